/*
 * Loads one discussion thread's details for the signed-in user, optionally attaches a photo from
 * the camera or gallery, and posts the user's reply with name, sex and email. onCreate reads
 * stored credentials from shared preferences and the thread id and access key from the intent
 * extras. It then starts a Volley GET whose JSON reply, handled by the callback from
 * initVolleyCallback, fills the community, house and title fields. The OK button later passes
 * those fields to the upload task. A picture chosen in onActivityResult sets sUploadFilePath and
 * sets chkpic to "1" before upload, and a successful upload sets result code 10 and closes the
 * screen.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.callback.HttpCallback;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolImage;

public class Myfare_comm_agendum_popup_first_user extends BaseActivity {
    /**
     * Request code for the camera intent; it must differ from SELECT_IMAGE so onActivityResult can
     * tell the two results apart.
     */
    private static int TAKE_PICTURE = 2;
    private ProgressDialog mProgressDialog;
    private static int SELECT_IMAGE=3;
    /**
     * Rows that SpecialAdapter reads by position; cleared at the start of every successful GET
     * response.
     */
    private ArrayList<HashMap<String, String>> mList=new ArrayList<>();
	public String uname="";
	public String upass="";
	/**
	 * sComid through sOccu are filled from the GET response and stay empty until it arrives; the
	 * OK button sends whatever they hold at that moment.
	 */
	public String sComid="";
	public String sHid="";
	public String sName="";
	public String sSex="";
	public String siintid="";
    public String sThreadid="";
	/**
	 * Taken from the "accesskey" intent extra and sent to the upload task in its admin_logo slot.
	 */
	public String sAccessKey="";
    public String sTitle="";
	public String sOccu="";
	public String uident="";
    //單一圖像
    public String sUploadFilePath="";
    /**
     * "0" until a picture is taken or picked, then "1", so the upload task is told whether an
     * image is attached.
     */
    public String chkpic="0";
	private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;	
	private String iname;
	private String email="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_comm_agendum_popup_first);

        // Must run before Callhttpback is built, because the constructor receives mResultCallback;
        // with the order swapped it would get null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,this);

        // Missing keys become empty strings; upass is stored Base64-encoded and is decoded only
        // when the URL is built.
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE",0);
        uname = settings.getString("iextid", "");
        upass = settings.getString("iextpasswd", "");
        uident = settings.getString("uident", "");
        iname = settings.getString("iname", "");
        email = settings.getString("email", "");

		//-----接收參數---

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // Both extras are required: sThreadid is trimmed when the URL is built, so a missing extra
        // fails there.
        sThreadid = (String)bundle.get("sthreadid");
		sAccessKey = (String)bundle.get("accesskey");


        // Each parameter is trimmed and URI-encoded, and the password is decoded from Base64
        // first; getData keeps a progress dialog up until the callback answers.
        getData("https://service.example/mobile_and/get_comm_msg_popup_user.php?threadid=" + Uri.encode(sThreadid.trim()) + "&iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(Base64.decode(upass.trim())) + "&ident=" + Uri.encode(uident.trim()));

		Button btn_Pic = (Button)findViewById(R.id.main_comm_agendum_popup_first_btnPic);
		btn_Pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // The camera path needs storage permission as well, because the photo is written
                // to image.jpg on external storage; without both permissions, the dialog only
                // explains and its confirm button does nothing.
                if (CheckPermission.hasCameraPermission(Myfare_comm_agendum_popup_first_user.this) && CheckPermission.hasStoragePermission(Myfare_comm_agendum_popup_first_user.this)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                    // A FileProvider URI with authority package name plus ".fileprovider" lets the
                    // camera app write the file; onActivityResult reads the same path back.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
                    startActivityForResult(cameraIntent, TAKE_PICTURE);
                } else {
                    new AlertDialog.Builder(Myfare_comm_agendum_popup_first_user.this, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_take_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                }
			}
        });

		Button btn_File = (Button)findViewById(R.id.main_comm_agendum_popup_first_btnFile);
		btn_File.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (CheckPermission.hasStoragePermission(Myfare_comm_agendum_popup_first_user.this)) {
                    // The picked item's content URI comes back in onActivityResult, where it is
                    // resolved to a file path.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_comm_agendum_popup_first_user.this, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_select_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                }
            }
        });
		
		Button btn_ok= (Button)findViewById(R.id.main_comm_agendum_popup_first_btnOK);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TextView et_reply = (TextView)findViewById(R.id.main_comm_agendum_popup_first_EditReply);
				TextView et_email = (TextView)findViewById(R.id.main_comm_agendum_popup_first_EditEmail);
				TextView et_name = (TextView)findViewById(R.id.main_comm_agendum_popup_first_EditName);
				TextView et_result = (TextView)findViewById(R.id.main_comm_agendum_popup_first_Result);
				

		         String Et_reply = et_reply.getText().toString();
		         String Et_email = et_email.getText().toString();
		         String Et_name = et_name.getText().toString();
		         String Et_result = et_result.getText().toString();

		         RadioButton rb1;
					RadioButton rb2;
					rb1 = (RadioButton)findViewById(R.id.radio0);
					rb2 = (RadioButton)findViewById(R.id.radio1);
		         // The checked radio sets sex: rb1 gives "1", anything else gives "0", even when
		         // neither is checked; this replaces the sex value loaded from the server.
		         if(rb1.isChecked())
		         {
		        	 sSex="1";
		         }
		         else
		         {
		        	 sSex="0";
		         }
		         
		         if(sUploadFilePath==null)
		         {
		        	 sUploadFilePath="";
		         }
		         
		         // Reply and name must be non-empty and must not be the literal text "null"; email
		         // and the result field are optional.
		         if(!Et_reply.equals("") && !Et_reply.equals("null") && !Et_reply.isEmpty() && !Et_name.equals("") && !Et_name.equals("null") && !Et_name.isEmpty())
		         {	       
			         // Argument order matches doFileUpload: sOccu fills thead_user_in_charge, and
			         // the result field text fills thead_user_tel.
			         doFileUpload(sUploadFilePath, "comm_agendum_popup_admin", sComid, sThreadid, Et_name, sSex, Et_reply, sAccessKey, Et_email, siintid, sHid, sTitle ,chkpic, sOccu, Et_result);				        	 
		         }
		         else
		         {
		        	 String sShowMsg1="";
		        	 String sShowMsg2="";
		        	 // The flags pick one of three messages; the both-missing case is tested
		        	 // first, so its combined message wins over the single ones.
		        	 if(Et_reply.equals("") || Et_reply.equals("null") || Et_reply.isEmpty())
		        	 {
		        		 sShowMsg1="1";
		        	 }
		        	 if(Et_name.equals("") || Et_name.equals("null") || Et_name.isEmpty())
		        	 {
		        		 sShowMsg2="1";
		        	 }
		        	 if(sShowMsg1.equals("1") && sShowMsg2.equals("1"))
		        	 {
		        		 ShowDialog(getString(R.string.systemmessage),getString(R.string.請輸入回應內容與姓名));
		        	 }
		        	 else if(sShowMsg2.equals("1"))
		        	 {
		        		 ShowDialog(getString(R.string.systemmessage),getString(R.string.請輸入姓名));
		        	 }
		        	 else if(sShowMsg1.equals("1"))
		        	 {
		        		 ShowDialog(getString(R.string.systemmessage),getString(R.string.請輸入回應內容));
		        	 }
		         }
			}
        });
		
		Button btn_cancel= (Button)findViewById(R.id.main_comm_agendum_popup_first_btnCancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Closes without setting a result, so the caller receives the default
				 // RESULT_CANCELED.
				 finish();

			}
        });
	      
	}

	//----http request
	public void getData(String url) {
		// Each call creates a new dialog and replaces the field; both callback branches dismiss
		// it.
		progressDialog(this);
		mVolleyService.getDataVolley("GETCALL", url);
	}
	
	/**
	 * One-button alert whose confirm only closes it; any exception while building or showing it is
	 * printed and swallowed, so callers never see it.
	 */
	public void ShowDialog(String sTitle,String sMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(sTitle);
            builder.setMessage(sMessage);
            builder.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,int arg1) {						
					}
				});
            builder.show();
        } catch (Exception err){
           err.printStackTrace();
        }
    } 

	//----照像
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    super.onActivityResult(requestCode, resultCode, data);

	    if (requestCode == TAKE_PICTURE) {
	        if (resultCode==RESULT_OK) {
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inSampleSize = 8;
	            File bmpFile = new File(Environment.getExternalStorageDirectory(), "image.jpg");

                try {
					ImageView imageReciept = findViewById(R.id.imageView_Upload);
					imageReciept.setVisibility(View.VISIBLE);
                    // The captured file is rotated and saved by FnToolImage before display; an
                    // IOException there leaves sUploadFilePath and chkpic unchanged and shows an
                    // update error.
                    FnToolImage.saveBitmap2file(FnToolImage.rotateImage(bmpFile.getPath(),true), "image");

                    // Disk and memory caching are off because every capture reuses the same
                    // image.jpg path; a cached copy would show the earlier photo.
                    Glide.with(Myfare_comm_agendum_popup_first_user.this).load(bmpFile).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(imageReciept);
                    sUploadFilePath = bmpFile.getPath();
                    chkpic="1";
                } catch (IOException e) {
                    e.printStackTrace();
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.更新錯誤));
                }
            }
	    }
        // Gallery result: the URI is queried for the MediaStore DATA column to get a filesystem
        // path for the upload.
        if (requestCode == SELECT_IMAGE && resultCode==RESULT_OK) {
            //initialize the Uri
            Uri uri = data.getData();
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            String pathImg = null;
            if (cursor != null) {
                try {
                    int idx = cursor.getColumnIndex(projection[0]);
                    // An empty cursor (moveToFirst false) or a missing column (idx -1) leaves
                    // pathImg null.
                    if (cursor.moveToFirst() && idx >= 0) {
                        pathImg = cursor.getString(idx);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Without a path the pick is ignored and any earlier selection stays in place.
            if (pathImg == null) {
                return;
            }
            Log.d("DBG", pathImg);
            // The path and flag are set even if the file does not exist; only the preview depends
            // on exists().
            sUploadFilePath = pathImg;
            chkpic="1";

            File imgFile = new  File(pathImg);
            if(imgFile.exists()) {
                ImageView myImage = (ImageView) findViewById(R.id.imageView_Upload);
                myImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(imgFile).into(myImage);
            }
        }
	  }
	  
	  /**
	   * Hands the fifteen values, in the same order, to UploadAsync_comm_agendum_first_user, with
	   * dc1 as its completion callback.
	   */
	  private void doFileUpload(String imgPath,String imgType,String comid,String threadid,String resp_name,String resp_sex, String resp_msg, String admin_logo,String resp_email,String iintid,String community_hid,String thead_title,String chkpic,String thead_user_in_charge,String thead_user_tel)      {
	     	new UploadAsync_comm_agendum_first_user(Myfare_comm_agendum_popup_first_user.this,dc1).execute(imgPath,imgType,comid,threadid,resp_name,resp_sex, resp_msg, admin_logo,resp_email,iintid,community_hid,thead_title,chkpic,thead_user_in_charge,thead_user_tel);
	   }
	  /**
	   * On success, sets result 10 for the caller and closes; on failure, shows a network error
	   * and keeps the screen open so the user can retry.
	   */
	  HttpCallback dc1 = new HttpCallback()
		{
			@Override
		  	public void OnSuccess(String sResult) throws JSONException
		  	{
		  		Myfare_comm_agendum_popup_first_user.this.setResult(10);
		 		finish();	
		  	}
			
			@Override
			public void onFail()
		  	{
		  		ShowDialog(getString(R.string.更新錯誤),getString(R.string.請檢查網路連線));
		  	}
		};

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so MyfareApp is told about each resume and pause
        // of this screen.
        MyfareApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }

    private void initVolleyCallback()
	{
		// Handles the GET response started in onCreate; notifyError covers request failures.
		mResultCallback = new Htmlcallback() {
			@Override
			public void notifySuccess(String tag, String sResult) {
				

				try{
					// Dismissed first, so the dialog closes even when parsing below throws.
					cancelProgressDialog();
					mList.clear();					
			    	JSONObject obj = new JSONObject(sResult);	
			    	// Only func "popup_id" updates the screen; other values are ignored silently,
			    	// while a missing key throws JSONException and shows the disconnect message.
			    	if (obj.getString("func").equals("popup_id")){
			    		
			    		TextView tv_mid=(TextView)findViewById(R.id.main_comm_agendum_popup_first_textView5);
			    		TextView tv_comname=(TextView)findViewById(R.id.main_comm_agendum_popup_first_textView2);
			    		TextView tv_title=(TextView)findViewById(R.id.main_comm_agendum_popup_first_textView12);
			    		
			    		
			    		EditText edit_title=(EditText)findViewById(R.id.main_comm_agendum_popup_first_EditName);
			    		EditText edit_email=(EditText)findViewById(R.id.main_comm_agendum_popup_first_EditEmail);
			    		

						RadioButton rb_sex1=(RadioButton)findViewById(R.id.radio0);
						RadioButton rb_sex2=(RadioButton)findViewById(R.id.radio1);

			    		// Kept in fields because the OK button sends them to the upload task.
			    		sComid= obj.getString("comid");
			    		sHid=obj.getString("hid");
			    		sName=obj.getString("name");
			    		sSex=obj.getString("sex");
			    		siintid=obj.getString("iintid");
			    		sTitle=obj.getString("title");
						sOccu=obj.getString("cmt_title");
			    			
						tv_mid.setText(sHid);
			    		
						tv_comname.setText(obj.getString("community_name"));
			    		
						tv_title.setText(sTitle);
			    					    		

						// Name and email are prefilled from stored preferences, not from the
						// server; the sex radio follows the server value, where "1" checks the
						// first button and anything else checks the second.
						edit_title.setText(iname);
						edit_email.setText(email);

						if (obj.getString("sex").equals("1")) {
							rb_sex1.setChecked(true);
						} else {
							rb_sex2.setChecked(true);
						}
			    		
			    	}

				}catch(Exception e){
					e.printStackTrace();
					ShowDialog(getString(R.string.system_message),getString(R.string.disconnect));
				}				
			}

			@Override
			public void notifyError(String tag, VolleyError error) {
				// Dismissing here as well keeps the dialog from staying up after a failed request.
				cancelProgressDialog();
				Log.e("", " notifyError - " + error.getMessage());
				ShowDialog(getString(R.string.system_message),getString(R.string.disconnect));				
						
			}		
			
		};
	}   
		
	
	private void progressDialog(Context con) {
		mProgressDialog = new ProgressDialog(con);
		mProgressDialog.setMessage(getString(R.string.處理中));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Cancelable, so the user can dismiss it with back before the response arrives.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
	
	
	private void cancelProgressDialog() {
		// The null check covers a call made before any dialog was created.
		if(mProgressDialog!=null)
			mProgressDialog.dismiss();
	}
	
	//-----自定義adapter
		public class SpecialAdapter extends SimpleAdapter {
					
	        /**
	         * Index 0 is used for rows whose stat is "1", index 1 for all others.
	         */
	        private int[] colors = new int[] { 0x00FF, 0xD0FF0000 };
	        public SpecialAdapter(Context context,
					List<HashMap<String, String>> data, int resource,
					String[] from, int[] to)   {
				
				super(context, data, resource, from, to);
	 
				
			}
			

			@Override
	            public View getView(int position, View convertView, ViewGroup parent) {
	                View view = super.getView(position, convertView, parent);

	                // A row without a "stat" key yields null here and throws on equals.
	                if ( mList.get(position).get("stat").equals("1"))
		    		{
		    			int colorPos = 0;
		                view.setBackgroundColor(colors[colorPos]);
		    		}
		    		else
		    		{
		    			int colorPos = 1;
		                view.setBackgroundColor(colors[colorPos]);
		    			
		    		}
	                
					return view;

	            }
		}	

}
