// Stand-in for jaiselrahman FilePicker (not served by any registry): lets the user choose files through the platform's
// document picker, copies each into the cache folder under its own name and returns them as MediaFiles in MEDIA_FILES.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";
    private static final int PICK = 1;
    private Configurations configs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (savedInstanceState == null) {
            List<String> types = new ArrayList<>();
            if (configs.isShowImages()) {
                types.add("image/*");
            }
            if (configs.isShowVideos()) {
                types.add("video/*");
            }
            if (configs.isShowFiles()) {
                for (String suffix : configs.getSuffixes()) {
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                    if (type != null) {
                        types.add(type);
                    }
                }
            }
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, configs.getMaxSelection() > 1);
            // The picker opens where the file chosen before came from.
            if (!configs.getSelectedMediaFiles().isEmpty()) {
                pick.putExtra(DocumentsContract.EXTRA_INITIAL_URI, configs.getSelectedMediaFiles().get(0).getUri());
            }
            startActivityForResult(pick, PICK);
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
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else {
            uris.add(data.getData());
        }
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                if (mediaFiles.size() == configs.getMaxSelection()) {
                    break;
                }
                File file = new File(getCacheDir(), new File(displayName(uri)).getName());
                copy(uri, file);
                if (file.length() > 0 || !configs.isSkipZeroSizeFiles()) {
                    // The MediaFile path names the copy in the cache folder, while the library's
                    // MediaFile paths name the file where it is stored on the device.
                    mediaFiles.add(new MediaFile(file.getPath(), uri));
                }
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, mediaFiles));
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
