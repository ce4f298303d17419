/*
 * Shows a form for one visitor entry (name, phone, car type and parking spot, car details and up
 * to five photos) and saves it to the local database through addVisitorDao. onCreate reads the
 * car-type and parking maps from the launching Intent. An "index" extra switches to edit mode,
 * where SQLiteThread first loads that record and onPostExecute fills the form. Photos come from
 * the camera or gallery through take_picture, return in onActivityResult keyed by request code,
 * and are stored as Base64 JPEG strings. Saving runs SQLiteThread in the background, and its null
 * result makes onPostExecute close the screen.
 */
package com.wellatec.ihome.mobile.release;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.resident;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolImage;

/**
 * Much of the form's state lives in its views: a visible img_delN icon marks photo slot N as
 * filled, and the text of text_car_type is the key used in both Intent maps.
 */
public class VisitorAddPerDetail extends BaseActivity {

    /**
     * By the order they are saved and loaded, editText3 holds the cellphone, editText5 the car id,
     * editText6 the car label and editText7 the car color.
     */
    EditText edit_name, editText3, editText5, editText6, editText7;
    /**
     * text_car_type shows a car type name, which is a key of visitor_car_type_value, and
     * text_car_park shows a parking spot for that type; both are filled from dialogs rather than
     * typed.
     */
    TextView text_car_type, text_car_park, textView103;
    SharedPreferences settings;
    /**
     * img_pic1 to img_pic5 show the five photo slots and img_delN is the remove icon for slot N; a
     * visible img_delN means slot N holds a picture that will be saved.
     */
    ImageView back, img_pic1, img_pic2, img_pic3, img_pic4, img_pic5, img_del1, img_del2, img_del3, img_del4, img_del5;
    Button btn_send;
    HashMap<String, String> data = new HashMap<>();
    /**
     * Backing lists for the car-type dialog and the parking-spot dialog; each is cleared and
     * refilled every time its dialog opens.
     */
    ArrayAdapter<String> arrayAdapter_car_type, arrayAdapter_car_type_values;
    /**
     * Maps a car type name shown to the user to the value stored in the record; onCreate replaces
     * this empty map with the one from the Intent.
     */
    HashMap<String, String> visitor_car_type_value = new HashMap<>();
    HashMap<String, String> car_park = new HashMap<>();
    HashMap<String, String> visitor_car_type_flr = new HashMap<>();
    addVisitorDao addVisitorDao;
    /**
     * Index of the record being edited, used by the update branch of SQLiteThread; it is 99999
     * when the Intent has no "index" extra.
     */
    int index = 0;
    /**
     * True only when the Intent carried an "index" extra; it decides whether the record is loaded,
     * the button label, and update versus add.
     */
    Boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_reservation_all_add);
        // The DAO has to exist before the edit-mode load is started below, because the background
        // task reads this field.
        addVisitorDao = resident.getDatabase(VisitorAddPerDetail.this).addVisitorDao();

        // This preference file is read here only for the optional background color.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        findviewbyid();

        arrayAdapter_car_type = new ArrayAdapter<>(VisitorAddPerDetail.this, android.R.layout.simple_selectable_list_item);
        arrayAdapter_car_type_values = new ArrayAdapter<>(VisitorAddPerDetail.this, android.R.layout.simple_selectable_list_item);
        Intent intent = getIntent();
        // These casts replace the empty maps set at declaration with whatever maps the caller
        // serialized into the Intent.
        visitor_car_type_value = (HashMap) intent.getSerializableExtra("visitor_car_type_value");
        visitor_car_type_flr = (HashMap) intent.getSerializableExtra("visitor_car_type_flr");
        car_park = (HashMap) intent.getSerializableExtra("car_park");
        index = intent.getIntExtra("index", 99999);
        // 99999 is only a fallback, because edit mode depends on whether the extra exists at all;
        // an index of 99999 passed explicitly still counts as an edit.
        isEdit = intent.hasExtra("index");

        // The load runs off the main thread; onPostExecute then fills the form, or closes the
        // screen if the DAO returns null.
        if (isEdit)
            new SQLiteThread().execute("histroy_data", String.valueOf(index));

        ConstraintLayout constraintlayout = findViewById(R.id.constraintLayout2);
        // An empty or absent color keeps the layout's own background; otherwise the stored string
        // must be in a format Color.parseColor accepts.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
            constraintlayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        // The first slot uses code 6 rather than 1, so its camera and gallery request codes are 6
        // and 16; onActivityResult maps both of them back to img_pic1.
        img_pic1.setOnClickListener(view -> take_picture(6));
        img_pic2.setOnClickListener(view -> take_picture(2));
        img_pic3.setOnClickListener(view -> take_picture(3));
        img_pic4.setOnClickListener(view -> take_picture(4));
        img_pic5.setOnClickListener(view -> take_picture(5));

        // Removing a photo restores the placeholder and hides the icon; hiding the icon is what
        // keeps the slot out of the next save, since the send button checks visibility and not the
        // image.
        img_del1.setOnClickListener(view -> {
            img_pic1.setImageResource(R.drawable.photo_visitor);
            img_del1.setVisibility(View.GONE);
        });

        img_del2.setOnClickListener(view -> {
            img_pic2.setImageResource(R.drawable.photo_visitor);
            img_del2.setVisibility(View.GONE);
        });

        img_del3.setOnClickListener(view -> {
            img_pic3.setImageResource(R.drawable.photo_visitor);
            img_del3.setVisibility(View.GONE);
        });

        img_del4.setOnClickListener(view -> {
            img_pic4.setImageResource(R.drawable.photo_visitor);
            img_del4.setVisibility(View.GONE);
        });

        img_del5.setOnClickListener(view -> {
            img_pic5.setImageResource(R.drawable.photo_visitor);
            img_del5.setVisibility(View.GONE);
        });

        // This first fill only counts the car types; the list is rebuilt each time the dialog
        // opens.
        for (Object key : visitor_car_type_value.keySet()) {
            arrayAdapter_car_type.add(key.toString());
        }

        // With no car types the car-type row is hidden; otherwise the parking row is made visible.
        if (arrayAdapter_car_type.getCount() <= 0) {
            findViewById(R.id.textView138).setVisibility(View.GONE);
            text_car_type.setVisibility(View.GONE);
        } else {
            findViewById(R.id.textView140).setVisibility(View.VISIBLE);
            text_car_park.setVisibility(View.VISIBLE);
        }

        text_car_type.setOnClickListener(view -> {
            // Clearing first stops repeated openings from adding every key twice.
            arrayAdapter_car_type.clear();
            for (Object key : visitor_car_type_value.keySet()) {
                arrayAdapter_car_type.add(key.toString());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddPerDetail.this).setCancelable(true);
            // The dialog passes the tapped position as id, which indexes the adapter directly.
            builder.setAdapter(arrayAdapter_car_type, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    text_car_type.setText(arrayAdapter_car_type.getItem(id));
                    // Parking spots depend on the car type, so choosing a new type discards the
                    // spot picked before.
                    text_car_park.setText("");
                }
            });
            builder.show();
        });

        text_car_park.setOnClickListener(v -> {
            // Nothing opens until a type is chosen, because the spot list is looked up by the
            // type's name.
            if (!TextUtils.isEmpty(text_car_type.getText().toString())) {
                arrayAdapter_car_type_values.clear();
                // For a type mapped to "P1@@P2" the dialog lists P1 and then P2.
                for (String item : car_park.get(VisitorAddPerDetail.this.text_car_type.getText().toString()).split("@@"))
                    arrayAdapter_car_type_values.add(item);

                AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddPerDetail.this).setCancelable(true);
                builder.setAdapter(arrayAdapter_car_type_values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        text_car_park.setText(arrayAdapter_car_type_values.getItem(id));
                    }
                });
                builder.show();
            }
        });

        btn_send.setText(getString(isEdit ? R.string.編輯 : R.string.add));

        btn_send.setOnClickListener(view -> {
            // The name is the only required field; every other input may be empty.
            if (!TextUtils.isEmpty(edit_name.getText().toString())) {
                try {
                    if (isEdit) {
                        // Both branches pass the same twelve values after the operation name.
                        // Their order must match params[1] to params[12] in doInBackground and the
                        // entity and update signatures: name, phone, car type value, car color,
                        // parking spot, car label, car id, then photos 1 to 5. A car type name
                        // with no mapped value is saved as "xx", and a slot whose delete icon is
                        // hidden is saved as an empty string.
                        new SQLiteThread().execute("update", edit_name.getText().toString()
                                , editText3.getText().toString()
                                , TextUtils.isEmpty(visitor_car_type_value.get(text_car_type.getText().toString())) ? "xx" : visitor_car_type_value.get(text_car_type.getText().toString())
                                , editText7.getText().toString()
                                , text_car_park.getText().toString()
                                , editText6.getText().toString()
                                , editText5.getText().toString()
                                , img_del1.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic1.getDrawable()).getBitmap()) : ""
                                , img_del2.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic2.getDrawable()).getBitmap()) : ""
                                , img_del3.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic3.getDrawable()).getBitmap()) : ""
                                , img_del4.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic4.getDrawable()).getBitmap()) : ""
                                , img_del5.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic5.getDrawable()).getBitmap()) : ""
                        );
                    } else {
                        // For a new record the index is assigned later in the background task, not
                        // here.
                        new SQLiteThread().execute("add", edit_name.getText().toString()
                                , editText3.getText().toString()
                                , TextUtils.isEmpty(visitor_car_type_value.get(text_car_type.getText().toString())) ? "xx" : visitor_car_type_value.get(text_car_type.getText().toString())
                                , editText7.getText().toString()
                                , text_car_park.getText().toString()
                                , editText6.getText().toString()
                                , editText5.getText().toString()
                                , img_del1.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic1.getDrawable()).getBitmap()) : ""
                                , img_del2.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic2.getDrawable()).getBitmap()) : ""
                                , img_del3.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic3.getDrawable()).getBitmap()) : ""
                                , img_del4.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic4.getDrawable()).getBitmap()) : ""
                                , img_del5.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic5.getDrawable()).getBitmap()) : ""
                        );

                    }
                } catch (Exception e) {
                    // The BitmapDrawable cast or the encoding can throw here; the error is only
                    // printed, nothing is saved and the user sees no message.
                    e.printStackTrace();
                }
            } else {
                // Blocks the save with a message; the OK button only dismisses the dialog.
                new android.app.AlertDialog.Builder(VisitorAddPerDetail.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.systemmessage))
                        .setMessage(getString(R.string.姓名欄位必填))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        });
        // Leaving this way discards the form without saving.
        back.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Has to run after setContentView, because every lookup reads the inflated layout, and before
     * onCreate uses any of these views.
     */
    private void findviewbyid() {
        back = findViewById(R.id.back);
        btn_send = findViewById(R.id.btn_send);
        img_pic1 = findViewById(R.id.img_pic1);
        img_pic2 = findViewById(R.id.img_pic2);
        img_pic3 = findViewById(R.id.img_pic3);
        img_pic4 = findViewById(R.id.img_pic4);
        img_pic5 = findViewById(R.id.img_pic5);
        img_del1 = findViewById(R.id.img_del1);
        img_del2 = findViewById(R.id.img_del2);
        img_del3 = findViewById(R.id.img_del3);
        img_del4 = findViewById(R.id.img_del4);
        img_del5 = findViewById(R.id.img_del5);
        textView103 = findViewById(R.id.textView103);
        text_car_type = findViewById(R.id.text_car_type);
        text_car_park = findViewById(R.id.text_car_park);
        edit_name = findViewById(R.id.edit_name);
        editText3 = findViewById(R.id.editText3);
        editText5 = findViewById(R.id.editText5);
        editText6 = findViewById(R.id.editText6);
        editText7 = findViewById(R.id.editText7);
    }

    /**
     * Shows a camera, gallery or cancel chooser for one photo slot. The slot number is sent as the
     * request code: index itself for the camera and 10 + index for the gallery, so slot 2 gives 2
     * or 12.
     */
    private void take_picture(final int index) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(VisitorAddPerDetail.this, android.R.layout.simple_selectable_list_item);
        arrayAdapter.add(getString(R.string.camera));
        arrayAdapter.add(getString(R.string.room_pic));
        arrayAdapter.add(getString(R.string.Cancel));
        // The dialog is cancelable, so tapping outside it closes it with no action.
        AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddPerDetail.this).setCancelable(true);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:
                        // The capture is written to a shared file, so storage permission is
                        // checked along with camera permission.
                        if (CheckPermission.hasCameraPermission(VisitorAddPerDetail.this) && CheckPermission.hasStoragePermission(VisitorAddPerDetail.this)) {
                            Intent _intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // Each slot has one fixed file, visitor_image<index>.jpg at the
                            // external storage root; a new capture overwrites it, and
                            // onActivityResult rebuilds the same path from the request code.
                            File fi = new File(Environment.getExternalStorageDirectory(), "visitor_image" + index + ".jpg");
                            // The camera app gets a content URI from this app's FileProvider,
                            // whose authority is the package name plus ".fileprovider", so that
                            // provider has to cover this path.
                            _intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", fi));
                            startActivityForResult(_intent, index);
                        } else {
                            new android.app.AlertDialog.Builder(VisitorAddPerDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.permission_require))
                                    .setMessage(getString(R.string.permission_take_picture))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                        break;
                    case 1:
                        if (CheckPermission.hasStoragePermission(VisitorAddPerDetail.this)) {
                            // The gallery returns a content URI, which onActivityResult resolves
                            // to a file path.
                            Intent intent_1 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent_1, 10 + index);
                        } else {
                            new android.app.AlertDialog.Builder(VisitorAddPerDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.permission_require))
                                    .setMessage(getString(R.string.permission_select_picture))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                        break;
                    // Cancel (item 2) and any other choice do nothing.
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (resultCode == RESULT_OK) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    // This is the same path take_picture gave the camera, rebuilt from the request
                    // code.
                    File file = new File(Environment.getExternalStorageDirectory(), "visitor_image" + requestCode + ".jpg");

                    try {
                        // The captured file is passed through FnToolImage before it is shown; if
                        // that throws IOException, the error is printed and display still goes
                        // ahead.
                        FnToolImage.saveBitmap2file(FnToolImage.rotateImage(file.getPath(), true), "visitor_image" + requestCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    switch (requestCode) {
                        case 2:
                            try {
                                // Picasso loads in the background and scales the image down to fit
                                // within 600x400 while keeping its aspect ratio; the delete icon
                                // is shown at once, so the slot counts as filled for saving.
                                Picasso.get()
                                        .load(file)
                                        .resize(600, 400)
                                        .centerInside()
                                        .into(img_pic2);
                                img_del2.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                Picasso.get()
                                        .load(file)
                                        .resize(600, 400)
                                        .centerInside()
                                        .into(img_pic3);
                                img_del3.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            try {
                                Picasso.get()
                                        .load(file)
                                        .resize(600, 400)
                                        .centerInside().into(img_pic4);
                                img_del4.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            try {
                                Picasso.get()
                                        .load(file)
                                        .resize(600, 400)
                                        .centerInside().into(img_pic5);
                                img_del5.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6:
                            try {
                                Picasso.get()
                                        .load(file)
                                        .resize(600, 400)
                                        .centerInside().into(img_pic1);
                                img_del1.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                if (resultCode == RESULT_OK) {
                    try {
                        // Looks up the file path in the MediaStore DATA column of the picked
                        // image's row.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String filePath;
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            filePath = cursor.getString(columnIndex);
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }
                        File file = new File(filePath);
                        // A path that no longer points to an existing file leaves the slot
                        // unchanged.
                        if (file.exists()) {
                            switch (requestCode) {
                                case 12:
                                    Picasso.get()
                                            .load(file)
                                            .resize(600, 400)
                                            .centerInside().into(img_pic2);
                                    img_del2.setVisibility(View.VISIBLE);
                                    break;
                                case 13:
                                    Picasso.get()
                                            .load(file)
                                            .resize(600, 400)
                                            .centerInside().into(img_pic3);
                                    img_del3.setVisibility(View.VISIBLE);
                                    break;
                                case 14:
                                    Picasso.get()
                                            .load(file)
                                            .resize(600, 400)
                                            .centerInside().into(img_pic4);
                                    img_del4.setVisibility(View.VISIBLE);
                                    break;
                                case 15:
                                    Picasso.get()
                                            .load(file)
                                            .resize(600, 400)
                                            .centerInside().into(img_pic5);
                                    img_del5.setVisibility(View.VISIBLE);
                                    break;
                                case 16:
                                    Picasso.get()
                                            .load(file)
                                            .resize(600, 400)
                                            .centerInside().into(img_pic1);
                                    img_del1.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // A missing result Intent, a null cursor or an unreadable row ends up
                        // here, and the slot is left as it was.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Reverses getBitmapStrBase64 when a saved record is loaded; BitmapFactory returns null for
     * bytes it cannot decode, which leaves the ImageView with no image.
     */
    private Bitmap getBase64toBitmap(String imageDataBytes) {
        byte[] decodedString = Base64.decode(imageDataBytes, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Encodes a photo for storage as JPEG at quality 70; NO_WRAP keeps the Base64 text on one line
     * with no newline characters.
     */
    private String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Runs one database operation per execute, named by params[0]: "histroy_data" with the index
     * in params[1], or "add" and "update" with the twelve form values in params[1] to params[12].
     * Only the load returns a list; the other branches return null, which onPostExecute takes as
     * the signal to close the screen.
     */
    private class SQLiteThread extends AsyncTask<String, Integer, List<addVisitorEntity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<addVisitorEntity> doInBackground(String... params) {
            switch (params[0]) {
                case "histroy_data":
                    // Loads the record with the given index, parsed back from the string that
                    // onCreate passed.
                    return addVisitorDao.getSelect(Integer.parseInt(params[1]));
                case "add":
                    // The new index is one above the current maximum, so if records 1 to 3 are
                    // stored the next one is 4; reading the maximum and inserting are two separate
                    // DAO calls.
                    addVisitorEntity addVisitor = new addVisitorEntity(addVisitorDao.getMaxIndex() + 1, params[1]
                            , params[2]
                            , params[3]
                            , params[4]
                            , params[5]
                            , params[6]
                            , params[7]
                            , params[8]
                            , params[9]
                            , params[10]
                            , params[11]
                            , params[12]);
                    addVisitorDao.insert(addVisitor);
                    break;
                case "update":
                    // Update uses the activity's index field, not a parameter, so it changes the
                    // record that onCreate loaded.
                    addVisitorDao.updateData(index, params[1]
                            , params[2]
                            , params[3]
                            , params[4]
                            , params[5]
                            , params[6]
                            , params[7]
                            , params[8]
                            , params[9]
                            , params[10]
                            , params[11]
                            , params[12]);
                    break;
            }
            // Unknown operation names also reach this null return.
            return null;
        }

        @Override
        protected void onPostExecute(List<addVisitorEntity> list) {
            try {
                if (list != null) {
                    edit_name.setText(list.get(0).getName());
                    editText3.setText(list.get(0).getCellphone());
                    // The car type is stored as its value and shown by the name that maps to it;
                    // "xx", stored when no car type was chosen, maps to none.
                    for (String key : visitor_car_type_value.keySet())
                        if (TextUtils.equals(visitor_car_type_value.get(key), list.get(0).getParkType()))
                            text_car_type.setText(key);
                    // The stored spot is shown as it is, without checking that it belongs to the
                    // displayed type.
                    text_car_park.setText(list.get(0).getParkid());
                    editText5.setText(list.get(0).getCarId());
                    editText6.setText(list.get(0).getCarLabel());
                    editText7.setText(list.get(0).getCarColor());

                    // An empty string marks an empty slot; a filled slot also shows its delete
                    // icon, so a later save keeps the photo.
                    if (!TextUtils.isEmpty(list.get(0).getImage1())) {
                        img_del1.setVisibility(View.VISIBLE);
                        img_pic1.setImageBitmap(getBase64toBitmap(list.get(0).getImage1()));
                    }

                    if (!TextUtils.isEmpty(list.get(0).getImage2())) {
                        img_del2.setVisibility(View.VISIBLE);
                        img_pic2.setImageBitmap(getBase64toBitmap(list.get(0).getImage2()));
                    }
                    if (!TextUtils.isEmpty(list.get(0).getImage3())) {
                        img_del3.setVisibility(View.VISIBLE);
                        img_pic3.setImageBitmap(getBase64toBitmap(list.get(0).getImage3()));
                    }
                    if (!TextUtils.isEmpty(list.get(0).getImage4())) {
                        img_del4.setVisibility(View.VISIBLE);
                        img_pic4.setImageBitmap(getBase64toBitmap(list.get(0).getImage4()));
                    }
                    if (!TextUtils.isEmpty(list.get(0).getImage5())) {
                        img_del5.setVisibility(View.VISIBLE);
                        img_pic5.setImageBitmap(getBase64toBitmap(list.get(0).getImage5()));
                    }
                }else{
                    // Add and update return null, so a finished save returns to the previous
                    // screen.
                    finish();
                }
            } catch (Exception e) {
                // A failure while filling leaves in place whatever fields were set before it.
                e.printStackTrace();
            }
        }
    }
}
