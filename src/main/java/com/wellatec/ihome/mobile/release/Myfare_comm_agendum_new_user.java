/*
 * Runs a form screen where a user writes an agendum entry (title, two descriptions, name, sex,
 * email) and may attach one photo, either taken with the camera or picked from the gallery. On
 * start it prefills name, email and sex from the "MYFARE_MOBILE" preferences and reads the ids it
 * later sends. onActivityResult records the chosen photo in sUploadFilePath and sets chkpic to
 * "1". The delete icon clears the path. Send checks three required fields, then doFileUpload shows
 * a blocking dialog and starts one of two upload tasks. The dc1 callback ends the flow: on success
 * it closes the screen with result 10, and on failure it shows an error.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.HttpCallback;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolImage;

public class Myfare_comm_agendum_new_user extends BaseActivity {
	private ImageView back, image_1, del1;
	private ImageButton take_camera,take_picture;
	private Button send;
	private RadioButton RadioButton_sir, RadioButton_lady;
	private EditText name, input_email, input_title, input_descript, input_descript1;
	AlertDialog send_alert;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static int TAKE_PICTURE = 2;
	private static int SELECT_IMAGE = 3;
	private SharedPreferences settings;
	private String sComid="",sHid="",siintid="";
	/**
	 * Empty means no photo is attached; this value is passed as the file path to the upload task
	 * even when empty.
	 */
	private String sUploadFilePath ="";
	/**
	 * Flag sent with the upload, "0" at start and set to "1" once a photo has been loaded.
	 */
	private String chkpic ="0";
	/**
	 * Whether this is empty decides which upload task doFileUpload starts.
	 */
	private String cmc_title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_comm_agendum_new);
		findviewbyid();

		//使用共用參數
		settings = getSharedPreferences("MYFARE_MOBILE", 0);
		cmc_title = settings.getString("committee_title","");
		SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE",0);
		sComid = settings.getString("comid","");
		sHid = settings.getString("hid","");
		siintid = settings.getString("iintid","");

		/** 背景顏色 **/
		ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
		// Colour is applied only when a value is stored; a non-empty value that Color.parseColor
		// cannot read makes it throw.
		if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
			constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
		}

		// Only a stored "1" selects sir; any other value, including a missing one, selects lady.
		if (settings.getString("sex","").equals("1"))
			RadioButton_sir.setChecked(true);
		else
			RadioButton_lady.setChecked(true);
		name.setText(settings.getString("iname", ""));
		input_email.setText(settings.getString("email", ""));

		take_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckPermission.hasCameraPermission(Myfare_comm_agendum_new_user.this) &&
						CheckPermission.hasStoragePermission(Myfare_comm_agendum_new_user.this)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Uses one fixed file name, so each capture overwrites the last;
					// onActivityResult rebuilds this same path to read the photo back.
					File file = new File(Environment
							.getExternalStorageDirectory(),
							"repair_image_" + 1 + ".jpg");
					// The camera app gets a content URI from the FileProvider registered under the
					// package name plus ".fileprovider", rather than a raw file path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
					startActivityForResult(intent, TAKE_PICTURE);
				} else {
					// Only tells the user that permission is needed; the OK button does nothing
					// and no permission request is made here.
					new AlertDialog.Builder(Myfare_comm_agendum_new_user.this, R.style.AppCompatAlertDialogStyle)
							.setTitle(getString(R.string.permission_require))
							.setMessage(getString(R.string.permission_take_picture))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) { }
									}).show();
				}

			}
		});

		take_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckPermission.hasStoragePermission(Myfare_comm_agendum_new_user.this)) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, SELECT_IMAGE);
				} else {
					new AlertDialog.Builder(Myfare_comm_agendum_new_user.this, R.style.AppCompatAlertDialogStyle)
							.setTitle(getString(R.string.permission_require))
							.setMessage(getString(R.string.permission_select_picture))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
				}
			}
		});

		image_1.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preview opens only while a photo is attached. It copies image_1's current bitmap
				// into a zoomable PhotoView, and a drawable that is not a BitmapDrawable ends in
				// the catch.
				if(!sUploadFilePath.equals("")){
					try{
						// 自訂一個 View 的 Layout
						final AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_comm_agendum_new_user.this);
						View myView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
						PhotoView image = (PhotoView) myView.findViewById(R.id.imageView);
						image.setImageBitmap(((BitmapDrawable)image_1.getDrawable()).getBitmap());
						builder.setView(myView);
						builder.create().show();
					}catch(Exception e){ e.printStackTrace();}
				}
			}
		});

		del1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After this, send uploads with an empty file path.
				sUploadFilePath = "";
				del1.setVisibility(ImageView.GONE);
				image_1.setImageDrawable(null);
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sUploadFilePath == null) {
					sUploadFilePath = "";
				}
				// Collects one line per missing field. For example, an empty name and an empty
				// title give a two-line message and block the upload.
				StringBuilder sb = new StringBuilder();
				if (name.getText().toString().equals("")) {
					sb.append(getString(R.string.請輸入姓名)).append("\n");
				}
				if (input_title.getText().toString().equals("")) {
					sb.append(getString(R.string.input_title)).append("\n");
				}
				if (input_descript.getText().toString().equals("")) {
					sb.append(getString(R.string.input_descript)).append("\n");
				}
				if (!sb.toString().equals("")) {
					new AlertDialog.Builder(Myfare_comm_agendum_new_user.this, R.style.AppCompatAlertDialogStyle)
							.setTitle(getString(R.string.add_reply))
							.setMessage(sb).setCancelable(false).setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) { }
							}).show();
				} else {
					// Sex is sent as "1" when sir is checked and "0" otherwise. The arguments must
					// keep this order because doFileUpload passes them positionally to the task.
					doFileUpload(sUploadFilePath,"comm_agendum_popup",sComid,name.getText().toString(),
							(RadioButton_sir.isChecked() ? "1" : "0"),input_descript.getText().toString(),
							input_email.getText().toString(),siintid,sHid,input_title.getText().toString(),chkpic,input_descript1.getText().toString(), cmc_title);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 8;
			File file = new File(
					Environment.getExternalStorageDirectory(),
					"repair_image_" + 1 + ".jpg");
			try {
				// store image to file and rotate image
				Bitmap rotateBitmap = FnToolImage.rotateImage(file.getPath(), true);
				FnToolImage.saveBitmap2file(rotateBitmap, "repair_image_" + 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try{
				// Disk and memory caching are turned off because every capture reuses the same
				// path, so a cached copy would show the previous photo.
				Glide.with(this).load(file).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(image_1);
				del1.setVisibility(ImageView.VISIBLE);
				// The path and flag are set only if the Glide call does not throw.
				sUploadFilePath = file.getPath();
				chkpic = "1";
			}catch (Exception e){ e.printStackTrace(); }

		} else if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
			try{
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column. A null cursor, a missing row or a missing column ends in the outer catch
				// and attaches nothing.
				Uri selectedImage = imageReturnedIntent.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String picturePath;
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} finally {
					// The cursor is closed even when reading the path fails.
					if (cursor != null) cursor.close();
				}
				File file  = new File(picturePath);
				// A path whose file does not exist is ignored, and the previous attachment stays
				// as it was.
				if(file.exists()){
					Glide.with(this).load(file).into(image_1);
					del1.setVisibility(ImageView.VISIBLE);
					sUploadFilePath = picturePath;
					chkpic = "1";
				}
			}catch (Exception e){ e.printStackTrace();}

		}
	}

	private void doFileUpload(String filepath ,String type,String comId,String name,String sex,String descript,String email,String iintId,String hid,String title,String chkPic,String descript1, String cmcTitle) {
		// This dialog cannot be cancelled and is dismissed in dc1.OnSuccess or dc1.onFail, so the
		// user waits on it until the upload ends.
		send_alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
				.setTitle(getString(R.string.add_reply))
				.setMessage(getString(R.string.data_sending)).setCancelable(false).show();
		// An empty committee title selects UploadAsync_comm_agendum_new_user, and any other value
		// selects UploadAsync_comm_agendum_new. Both tasks get the same thirteen values in the
		// same order, with dc1 as the callback.
		if (TextUtils.isEmpty(cmcTitle)) {
			UploadAsync_comm_agendum_new_user postTask = new UploadAsync_comm_agendum_new_user(this, dc1);
			postTask.execute(filepath,type,comId,name,sex,descript,email,iintId,hid,title,chkPic,descript1, cmcTitle);
		} else {
			UploadAsync_comm_agendum_new postTask = new UploadAsync_comm_agendum_new(this, dc1);
			postTask.execute(filepath,type,comId,name,sex,descript,email,iintId,hid,title,chkPic,descript1, cmcTitle);
		}
	}

	/**
	 * Must run after setContentView and before any listener is set in onCreate, because every
	 * listener uses these fields.
	 */
	private void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		take_camera = (ImageButton) findViewById(R.id.take_camera);
		take_picture = (ImageButton) findViewById(R.id.take_picture);
		image_1 = (ImageView) findViewById(R.id.image_1);
		del1 = (ImageView) findViewById(R.id.del1);
		send = (Button) findViewById(R.id.send);
		RadioButton_sir = (RadioButton) findViewById(R.id.RadioButton_sir);
		RadioButton_lady = (RadioButton) findViewById(R.id.RadioButton_lady);
		name = (EditText) findViewById(R.id.name);
		input_email = (EditText) findViewById(R.id.input_email);
		input_title = (EditText) findViewById(R.id.input_title);
		input_descript = (EditText) findViewById(R.id.input_descript);
		input_descript1 = (EditText) findViewById(R.id.input_descript1);
	}

	/**
	 * Receives the upload result from whichever task doFileUpload started.
	 */
	HttpCallback dc1 = new HttpCallback() {
		@Override
		public void OnSuccess(String t) throws JSONException {
			// send_alert is always set in doFileUpload before a task starts, so it is present
			// here.
			send_alert.dismiss();
			// Result code 10 tells the calling screen that an entry was sent.
			setResult(10);
			finish();
		}

		@Override
		public void onFail() {
			if (send_alert != null) send_alert.dismiss();
			// The form stays open with its inputs, so the user can press send again after the
			// error.
			new AlertDialog.Builder(Myfare_comm_agendum_new_user.this, R.style.AppCompatAlertDialogStyle)
					.setTitle(getString(R.string.更新錯誤)).setMessage(getString(R.string.請檢查網路連線))
					.setPositiveButton(getString(R.string.confirm), null).show();
		}
	};
}
