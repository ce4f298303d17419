/*
 * Shows the signed-in resident's identity as a QR image. onCreate reads identity fields from the
 * MYFARE_MOBILE preferences, joins them behind a "person:" prefix and Base64-encodes the result.
 * It then asks a remote chart service, through Volley, for a 480x480 QR picture and puts it in
 * myImageView1 when it arrives. onDestroy cancels every queued request so a late response does not
 * reach a finished screen. encodeAsBitmap turns a string into a bitmap locally with ZXing, and
 * guessAppropriateEncoding picks its character set; the surface callbacks only log.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

import tool.BaseActivity;

public class DrawQRCode extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Identity values filled from preferences in onCreate; each defaults to the empty string when
     * its key is absent.
     */
    public String hid, cname, uident, iintid, user_type, info1, comid;// 社群ID,用戶id
    public int w1;
    /**
     * Volley queue created in onCreate and cancelled in onDestroy; it carries the QR image
     * request.
     */
    RequestQueue mQueue;
    private String TAG = "HIPPO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 設置 View 檔案
        setContentView(R.layout.drawqrcode);
// **************** 接收物件初始化内容 ******************
        mQueue = Volley.newRequestQueue(getApplicationContext());
        // Mode 0 keeps the store private to this app; Drawqrcode_list reads the same store and
        // keys.
        SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", 0);
        uident = sp.getString("uident", "");
        cname = sp.getString("cname", "");
        hid = sp.getString("hid", "");
        comid = sp.getString("comid", "");
        iintid = sp.getString("iintid", "");
        user_type = sp.getString("uident", "");

// 螢幕解析度的物件初始化内容
        DisplayMetrics dm = new DisplayMetrics();
        // 取得螢幕解析度的方法
        getWindowManager().getDefaultDisplay().getMetrics(dm);
// **************** 接收物件初始化内容End ******************
        String iname = sp.getString("iname", "");
        String username = sp.getString("username", "");
        // Fields are colon-separated in a fixed order, e.g. hid 12, iintid 3, comid 7, iname A and
        // username b give person:12:3:7:A:b; an empty preference still leaves its colon, so
        // positions stay fixed.
        info1 = "person:" + hid + ":" + iintid + ":" + comid + ":" + iname + ":" + username;
        Log.e("info1", info1);
        // getBytes uses the platform default charset, which on Android is UTF-8, so names outside
        // ASCII become multi-byte sequences before Base64.
        byte buffb1[] = info1.getBytes();

        byte buffd1[] = android.util.Base64.encode(buffb1, android.util.Base64.DEFAULT);

        // The Base64 text is prefixed with person again, so the QR content is person followed by
        // an encoded block that itself decodes to text starting with person:.
        String info = "person" + new String(buffd1);
        // chs asks the service for a 480x480 image and chl carries the payload built above.
        String url = "https://chart.googleapis.com/chart?chs=480x480&cht=qr&chl=" + android.net.Uri.encode(info) + "&choe=UTF-8";
        // 加載圖片
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    // Volley delivers responses on the main thread, so the bitmap can be set on
                    // the view directly.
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
                        Log.e(TAG, "QR image request failed", error);
                    }
                }
        );

        // 將圖片加至信息佇列中
        mQueue.add(imageRequest);
// **************** 信息佇列End ******************
    }
// ***************** 返回按钮 初始化内容 *********************

    /**
     * 返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; false is returned for every key, so no key event is reported as
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回事件
            finish();
        }
        return false;
    }

    /**
     * Builds the bitmap locally: ZXing fills a BitMatrix, and each set module becomes the BLACK
     * value and each clear one WHITE. Pixels are stored row by row, so (x, y) lands at index
     * y*width+x; e.g. (1, 2) in a 3-wide matrix is index 7. Width and height are read back from
     * the matrix rather than reusing the requested sizes. A WriterException from encode propagates
     * to the caller.
     */
    static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF008000;
        String contentsToEncode = contents;
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new HashMap<>(2);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = writer.encode(contentsToEncode, format, desiredWidth,
                desiredHeight, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns UTF-8 as soon as one character lies above 0xFF, such as any CJK character. Latin-1
     * text such as abc returns null, which leaves hints null so the writer uses its default
     * character set.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * The three surface callbacks only write to the log under the HIPPO tag.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "Surface Changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "Surface Changed");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "Surface Destroyed");
    }

    /**
     * Returns a blank ARGB_8888 bitmap of the given size; the Canvas wraps it but nothing is
     * drawn, so the bitmap comes back untouched.
     */
    public Bitmap getCanvasBmp(int width, int height) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // A filter that accepts every request makes cancelAll drop all pending work on this queue,
        // so the image listener is not delivered after the activity is gone.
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
