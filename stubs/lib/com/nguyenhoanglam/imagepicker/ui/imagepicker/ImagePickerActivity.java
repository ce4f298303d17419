// Stand-in for nguyenhoanglam ImagePicker's activity (not served by any registry): lets the user choose images through
// the platform's content picker, copies each into the save-path folder of the app's files and returns them as Images
// in the "ImagePickerImages" extra. Its window takes the title, colours and keep-screen-on setting it is given.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.WindowManager;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    static final String TOOLBAR_COLOR = "toolbarColor";
    static final String STATUS_BAR_COLOR = "statusBarColor";
    static final String TOOLBAR_TEXT_COLOR = "toolbarTextColor";
    static final String TOOLBAR_ICON_COLOR = "toolbarIconColor";
    static final String PROGRESS_BAR_COLOR = "progressBarColor";
    static final String BACKGROUND_COLOR = "backgroundColor";
    static final String CAMERA_ONLY = "cameraOnly";
    static final String MULTIPLE_MODE = "multipleMode";
    static final String FOLDER_MODE = "folderMode";
    static final String SHOW_CAMERA = "showCamera";
    static final String FOLDER_TITLE = "folderTitle";
    static final String IMAGE_TITLE = "imageTitle";
    static final String DONE_TITLE = "doneTitle";
    static final String LIMIT_MESSAGE = "limitMessage";
    static final String MAX_SIZE = "maxSize";
    static final String SAVE_PATH = "savePath";
    static final String ALWAYS_SHOW_DONE_BUTTON = "alwaysShowDoneButton";
    static final String KEEP_SCREEN_ON = "keepScreenOn";
    private static final String IMAGES = "ImagePickerImages";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent settings = getIntent();
        setTitle(settings.getStringExtra(settings.getBooleanExtra(FOLDER_MODE, false) ? FOLDER_TITLE : IMAGE_TITLE));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor(settings.getStringExtra(STATUS_BAR_COLOR)));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(settings.getStringExtra(BACKGROUND_COLOR))));
        if (settings.getBooleanExtra(KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (savedInstanceState == null) {
            // The platform's content picker replaces the library's own gallery and camera screens
            // here. Camera-only, show-camera, done title and always-show-done therefore have no
            // effect, and folder mode only chooses the window title.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, settings.getBooleanExtra(MULTIPLE_MODE, false)), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent settings = getIntent();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else {
            uris.add(data.getData());
        }
        int limit = settings.getBooleanExtra(MULTIPLE_MODE, false) ? settings.getIntExtra(MAX_SIZE, uris.size()) : 1;
        // Picks beyond the limit are dropped after the limit message is shown, while the library
        // stops the user from selecting more than the maximum while picking.
        if (uris.size() > limit) {
            Toast.makeText(this, settings.getStringExtra(LIMIT_MESSAGE), Toast.LENGTH_SHORT).show();
        }
        File folder = new File(getFilesDir(), settings.getStringExtra(SAVE_PATH));
        folder.mkdirs();
        ArrayList<Image> images = new ArrayList<>();
        try {
            for (Uri uri : uris.subList(0, Math.min(limit, uris.size()))) {
                File file = new File(folder, new File(displayName(uri)).getName());
                copy(uri, file);
                images.add(new Image(file.getPath()));
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(IMAGES, images));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    private void copy(Uri uri, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
