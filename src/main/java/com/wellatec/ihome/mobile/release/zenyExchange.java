/*
 * Hosts a web page in a WebView, chosen from the intent's type extra and barcode, and resets a
 * stored unread counter on entry. A JavaScript bridge named Android lets the page copy stored user
 * values into its localStorage, share text, close the screen and take a photo. The photo goes from
 * picCall to the camera app and back through onActivityResult, which decodes the saved file at
 * half size. createNewImg then rotates it by its EXIF orientation, encodes it as base64 JPEG and
 * passes it to the page's picBack function.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolString;

public class zenyExchange extends BaseActivity {

    /**
     * Default page, kept when the type extra is missing, empty or unmatched.
     */
    private String url = "https://app.example/myfare_resident/Laundry/reservation_forward_list.html?which=1";
    private String comid = "";
    private String iintid = "";
    private String phone = "";
    private String cname = "";
    private String hid = "";
    private String iname = "";
    private String page = "";
    private String count = "";
    WebView webview;
    private String language = "";

    private static final int PHOTO = 99;
    private static final int QR = 33;
    /**
     * Request code started by picCall and matched in onActivityResult.
     */
    private static final int CAMERA = 66;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_web);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //get shared preferences
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE",
                0);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        phone = settings.getString("custid", "");
        cname = settings.getString("cname", "");
        hid = settings.getString("hid", "");
        iname = settings.getString("iname", "");
        // Defaults to "0", so the subtraction below has a number to parse when the preference is
        // absent.
        count = settings.getString("xno3", "0");
        int lang = settings.getInt("language_type", 0);
        // 0 selects zh_TW; any other stored value selects en.
        language = lang == 0 ? "zh_TW" : "en";



        //取得intent資料
        Intent it = getIntent();
        try {
            //页面类型
            page = it.getStringExtra("type");
            SharedPreferences.Editor editor = settings.edit();
            //点击zeny消息后，zeny消息的未读数变为0，爱米购的消息未读数=总未读数-zeny消息数
            editor.putString("unreadzeny", "0");
            // settings still returns the old unreadzeny because the editor's change is not applied
            // yet, so this subtracts the previous unread count: xno3 "5" and unreadzeny "2" give
            // "3". A non-numeric value makes parseInt throw before apply, so neither preference
            // changes.
            editor.putString("xno3", String.valueOf((Integer.parseInt(count))- (Integer.parseInt(settings.getString("unreadzeny", "0")))));
            editor.apply();
            // 更新應用程序角标
            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
        }catch (Exception e){
            e.printStackTrace();
        }
        //跳转到不同的页面
        switch (page != null && !page.equals("") ? page : ""){
            case "未領取":
                // The barcode is URL-encoded so characters such as & or spaces cannot break the
                // query; status is 0 here and 1 for the 已交託 case.
                url = "https://app.example/myfare_resident/Laundry/reservation_barcode.html?which=1&barcode=" + Uri.encode(it.getStringExtra("barcode")) + "&status=0";
                break;
            case "已領取":
            // Both labels open the finish page with the same query.
            case "已轉交":
                url = "https://app.example/myfare_resident/Laundry/reservation_finish.html?which=1&barcode=" + Uri.encode(it.getStringExtra("barcode")) + "&status=0";
                break;
            case "已交託":
                url = "https://app.example/myfare_resident/Laundry/reservation_barcode.html?which=1&barcode=" + Uri.encode(it.getStringExtra("barcode")) + "&status=1";
                break;
            default:
                break;
        }
        webview = (WebView) findViewById(R.id.webView);
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webview.clearCache(true);
        // Exposes JsObject to page scripts as window.Android; only its @JavascriptInterface
        // methods are callable.
        webview.addJavascriptInterface(new JsObject(), "Android");
        webview.getSettings().setTextZoom(100);
        webview.setWebChromeClient(new WebChromeClient() {
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posted so the script runs after this callback returns; when background_color is
                // set it colors the first element with class navbar, and an empty value leaves the
                // page unchanged.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        //===========change navbar color===========
                        System.out.println(settings.getString("background_color", ""));
                        if (!settings.getString("background_color", "").equals("")) {
                            webview.loadUrl("javascript:" +
                                    "{ function theme(){" +
                                    "document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); " +
                                    "}");
                        }
                     //==========end change navbar color=========
                    }
                });
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // For Android versions that aren't JB
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            }
        }

    }

    //分享文字
    public void shareText(String text) {
        // The chooser wraps shareIntent, while the extra app entries come from a separate
        // text/plain ACTION_SEND query.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        PackageManager pm = getPackageManager();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(shareIntent, "標題");

        //列出所有可分享的app
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packagename = ri.activityInfo.name;
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent();
            // An explicit component sends the intent straight to that app's activity instead of
            // reopening a chooser.
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);

            // Label and icon come from the resolved activity, so each entry displays like a normal
            // chooser target.
            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }

        // Places the labeled intents at the front of the chooser, next to the targets found for
        // shareIntent itself.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

        startActivity(openInChooser);
    }

    //拍照结果处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        switch (requestCode) {
            case CAMERA:
                if (resultCode == Activity.RESULT_OK){
                    // Rebuilds the same external-storage file that picCall gave the camera; the
                    // result intent i is not read, because the camera wrote to that file.
                    Uri originalUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                    ContentResolver cr = this.getContentResolver();
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at half width and half height, e.g. a 4000 by 3000 photo becomes
                    // 2000 by 1500, about a quarter of the memory.
                    options.inSampleSize = 2;
                    try {
                        java.io.InputStream in = cr.openInputStream(originalUri);
                        try {
                            bitmap = BitmapFactory.decodeStream(in,null,options);
                        } finally {
                            // Closed in finally so the stream is released even when decoding
                            // throws.
                            if (in != null) in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failed open or decode leaves bitmap null, and createNewImg then returns
                    // without touching the page.
                    createNewImg(originalUri.getPath(),bitmap);
                }
                break;
        }
    }
    //拍照图片旋转角度
    private void createNewImg(String imgPath,Bitmap bitmap){
        if (bitmap == null) return;
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            // A missing tag yields 0, and any orientation other than the three rotations, mirrored
            // ones included, leaves degree at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            Matrix matrix = new Matrix();
            int w = bitmap.getWidth(); // 得到圖片的寬，高
            int h = bitmap.getHeight();
            matrix.setRotate(degree); // 旋轉degree度
            // Rotates the whole bitmap with filtering; at 90 or 270 degrees width and height swap,
            // so 2000 by 1500 becomes 1500 by 2000.
            final String base64 = getBitmapStrBase64((Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)));
            // loadUrl must run on the UI thread, so the script is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets pic1 to a JPEG data URL, then calls picBack on the page.
                    webview.loadUrl("javascript:{var pic1 ='data:image/jpeg;base64," + base64 + "';picBack();}");
                }
            });
        } catch (IOException e) {
            // When EXIF cannot be read, the image is not sent at all.
            e.printStackTrace();
        }

    }

    /**
     * Compresses to JPEG at quality 70 and base64-encodes with NO_WRAP, so the result has no line
     * breaks and fits inside the single-quoted JavaScript literal.
     */
    private static String getBitmapStrBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bao);
        byte[] ba = bao.toByteArray();
        return Base64.encodeToString(ba, Base64.NO_WRAP);
    }
    /**
     * Bridge methods run on a WebView background thread, so the ones that touch the WebView hop to
     * the UI thread.
     */
    class JsObject {

        @JavascriptInterface
        public void savedata() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Writes the values read in onCreate into the page's localStorage, passing
                    // iname through JSONObject.quote so quotes in it are escaped, then calls the
                    // page's main function.
                    webview.loadUrl("javascript:localStorage.setItem('comid', "+ comid + ");localStorage.setItem('iintid','"+ iintid + "');localStorage.setItem('phone', '"+ phone + "');localStorage.setItem('hid','"+ hid + "');localStorage.setItem('iname'," + org.json.JSONObject.quote(iname) + ");localStorage.setItem('zenyoritem','zeny');main();");
                }
            });
        }

        //==== open camera ====
        @JavascriptInterface
        public void picCall() {
            // Without both camera and storage permission this returns silently; no permission
            // request is made here.
            if (CheckPermission.hasCameraPermission(zenyExchange.this) && CheckPermission.hasStoragePermission(zenyExchange.this)) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                // The file is shared through the FileProvider whose authority is the package name
                // plus ".fileprovider", and the camera writes the full-size photo there.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
                startActivityForResult(camera, CAMERA);
            }
        }

        //分享文字
        @JavascriptInterface
        public void share(String str) {
            shareText(str);
        }

        @JavascriptInterface
        public void back() {
            // Closes the activity, giving the page a way to leave the screen.
            finish();
        }

    }

}
