/*
 * Loads an image URL into an ImageView through Glide, showing the progress drawable while loading
 * and the no-image drawable on failure; the given context scopes the request.
 */
package com.wellatec.myfare.mobile.parse;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.R;

public class ImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.no_image))
                .into(imageView);
    }
}
