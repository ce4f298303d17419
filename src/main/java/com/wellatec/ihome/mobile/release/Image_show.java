/*
 * Full-screen viewer that reads raw image bytes from the base64_image extra, decodes them with
 * BitmapFactory and shows the result in a zoomable PhotoView, with a back button that closes the
 * screen.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;

import tool.BaseActivity;

public class Image_show extends BaseActivity {
    ImageView back;
    PhotoView imageView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview_laout);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = findViewById(R.id.imageView);
        Intent intent = getIntent();
        byte[] byteArray = intent.getByteArrayExtra("base64_image");

        // decodeByteArray returns null for bytes it cannot decode, so in that case the view is
        // left empty instead of getting a null bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        if (bitmap != null){
            imageView.setImageBitmap(bitmap);
        }
    }

}
