/*
 * Shows the resident QR image inside a toolbar screen that can be tinted, and reacts to scan
 * results. onCreate wires the back arrow, builds the toolbar through FnToolBar and applies the
 * saved background_color to three layouts. It then builds the person payload from the
 * MYFARE_MOBILE preferences and fetches its QR picture with Volley. onActivityResult takes a scan
 * result for request code 3, keeps its first comma field and opens Drawqrcode_webview with it, the
 * stored username and comid. onDestroy cancels all pending requests.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Objects;

import tool.BaseActivity;
import tool.FnToolBar;

public class Drawqrcode_list extends BaseActivity {
    /**
     * Created in onCreate and emptied in onDestroy.
     */
    RequestQueue mQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //設置 View
        setContentView(R.layout.qr);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", 0);
        //引入 toolbar
        FnToolBar f = new FnToolBar();
        ConstraintLayout qr_layout = findViewById(R.id.linearlayout);
        // The view returned by f.qr is searched for the toolbar layout below, so tb belongs to
        // that view rather than being looked up on the activity.
        View tvToolbar = f.qr(this, qr_layout, this);
        ConstraintLayout  drawqrcode_list_layout = findViewById(R.id.constraintLayout);
        ConstraintLayout tb = tvToolbar.findViewById(R.id.toolbar);
        // The colour is applied only when the preference is non-empty; Color.parseColor reads
        // forms such as #RRGGBB and throws IllegalArgumentException for text it cannot read.
        if (!TextUtils.isEmpty(Objects.requireNonNull(sp.getString("background_color", "")))) {
            drawqrcode_list_layout.setBackgroundColor(Color.parseColor(sp.getString("background_color", "")));
            tb.setBackgroundColor(Color.parseColor(sp.getString("background_color", "")));
            qr_layout.setBackgroundColor(Color.parseColor(sp.getString("background_color", "")));
        }

        mQueue = Volley.newRequestQueue(getApplicationContext());
        String hid, iintid, comid;// 社群ID,用戶id
        hid = sp.getString("hid", "");
        comid = sp.getString("comid", "");
        iintid = sp.getString("iintid", "");
        String iname = sp.getString("iname", "");
        String username = sp.getString("username", "");
        // Same field order as DrawQRCode, so both screens produce the same payload from the same
        // preferences, e.g. person:12:3:7:A:b.
        String info1 = "person:" + hid + ":" + iintid + ":" + comid + ":" + iname + ":" + username;
        byte[] buffb1 = info1.getBytes();

        byte[] buffd2 = android.util.Base64.encode(buffb1, android.util.Base64.DEFAULT);
        String info = "person" + new String(buffd2);
        // Requested at 480x480 and decoded below at up to 480x480 in RGB_565, which uses two bytes
        // per pixel.
        String url = "https://chart.googleapis.com/chart?chs=480x480&cht=qr&chl=" + android.net.Uri.encode(info) + "&choe=UTF-8";
        // 加載圖片
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    // Volley calls this on the main thread, so the view can be updated directly.
                    public void onResponse(Bitmap bitmap) {
                        ImageView img = findViewById(R.id.myImageView1);
                        img.setImageBitmap(bitmap);
                    }
                },
                480,
                480,
                ImageView.ScaleType.FIT_CENTER,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TagDrawqrcode", "QR image request failed", error);
                    }
                }
        );

        // **************** 信息佇列End ******************
        mQueue.add(imageRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TagDrawqrcode", "scanResult111" + requestCode);
        SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", 0);
        String ausername = sp.getString("username", "");
        String comid = sp.getString("comid", "");
        // Only request code 3 is handled; other codes and a null data intent leave the screen
        // unchanged.
        if (requestCode == 3) {//處理掃碼返回結果
            if (data != null) {
                try {
                    //處理掃描結果
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String scanResult = bundle.getString("result");
                        // split keeps the first comma-separated field as seq, and a result with no
                        // comma yields the whole string in seq[0]. A missing result makes split
                        // throw, which the catch below turns into a printed stack trace with no
                        // activity started.
                        String[] seq = scanResult.split(",");
                        Log.e("TagDrawqrcode", "scanResult=" + scanResult);

                        Intent i1 = new Intent();
                        // Username and comid come from preferences, not from the scan; only seq
                        // comes from the scanned text, and all three go out as extras named
                        // ausername, comid and seq.
                        i1.setClass(this, Drawqrcode_webview.class);
                        i1.putExtra("ausername", ausername);
                        i1.putExtra("comid", comid);
                        i1.putExtra("seq", seq[0]);
                        startActivity(i1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling every request stops the image listener from running after the activity is
        // destroyed.
        if (mQueue != null) {
            mQueue.cancelAll(new RequestQueue.RequestFilter() {

                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mQueue.stop();
        }
        super.onDestroy();
    }

}
