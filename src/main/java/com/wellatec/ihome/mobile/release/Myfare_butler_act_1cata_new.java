/*
 * Hosts a group-buying web page in a WebView and bridges native features to it through JsObject,
 * registered as "Android". Setup reads identity values from the MYFARE_MOBILE preferences, deletes
 * earlier export files, fixes today's PDF name and loads the start page, or a message page when
 * the launch intent asks for it. Bridge methods push identity values into page variables,
 * localStorage or form fields, often followed by the page's getlist(). pdf() captures the WebView
 * into a one-page PDF and opens a share chooser. picCall and picImgCall start the camera or
 * gallery, and onActivityResult sends a rotated, base64 JPEG back to the page's picBack().
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolFile;

@SuppressLint("JavascriptInterface")
public class Myfare_butler_act_1cata_new extends BaseActivity {
    // <editor-fold defaultstate="collapsed" desc="宣告 My Code">
    private WebView butler_newrec_wv;
    ConnectivityManager cManager;
    String url  = "https://portal.example/resident/teamgroup/tggoodstuff.html";
    String comid = "";   //館別id
    String iintid = "";  //住戶id
    String nickname = ""; //暱稱
    String custid = "";  //行動電話
    String cname = "";  //社區名字
    String hid = "";   //門牌
    /**
     * startActivityForResult receives these request codes, and onActivityResult matches them to
     * tell camera results from gallery results.
     */
    private final int CAMERA = 0x42;
    private final int PHOTO = 0x63;
    /**
     * createWebPrintJob writes this JPEG-encoded snapshot, and each export overwrites it.
     */
    private final String ImageFileName = "mamberlist.png";
    /**
     * setupComponentView sets this name once. It is the date as yyyyMMdd, a dash, cname, the
     * group-order suffix and .pdf.
     */
    private String pffFileName = "";
    /**
     * This path ends with a slash, so createPdf can join it to the file name with concat.
     */
    private final String pdfPathName = FnToolFile.FnGetExternalStorageRootDirectory() + "/iHome/";
    // </editor-fold>
    // --------------------------------------------------------------------------------
    // 進入點
    // --------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_butler_newrec);
        setupComponentView();
    }
    // --------------------------------------------------------------------------------
    // 宣告變數
    // --------------------------------------------------------------------------------
    @SuppressLint("SetJavaScriptEnabled")
    private void setupComponentView() {

        butler_newrec_wv = (WebView) findViewById(R.id.butler_newrec_wv);
        SharedPreferences settings_mobile = getSharedPreferences("MYFARE_MOBILE", 0);
        cname = settings_mobile.getString("cname", "");  //社區名字
        custid = settings_mobile.getString("custid", "");  //custid (手機號碼)
        comid = settings_mobile.getString("comid", "");
        iintid = settings_mobile.getString("iintid", "");
        nickname = settings_mobile.getString("iname", "");
        hid = settings_mobile.getString("hid", "");

        // Each launch deletes every entry FnGetFileList returns for the export folder. An
        // exception stops the loop and is only printed.
        if (FnToolFile.FnGetFileExists(pdfPathName)){
            try
            {
                File[] files = FnToolFile.FnGetFileList(pdfPathName);

                for(int i = 0; i < files.length; i++)
                {
                    files[i].delete();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        pffFileName = formatter.format(curDate).concat("-").concat(cname).concat("團購單").concat(".pdf");
        // onPageStarted uses this to check connectivity on every navigation.
        cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        butler_newrec_wv.loadUrl(url);
        butler_newrec_wv.getSettings().setJavaScriptEnabled(true); //允許使用js
        butler_newrec_wv.getSettings().setTextZoom(100);
        butler_newrec_wv.getSettings().setDomStorageEnabled(true);  //存取localstorage
        butler_newrec_wv.clearCache(true); //清除內部快取
        butler_newrec_wv.addJavascriptInterface(new JsObject(), "Android");
        butler_newrec_wv.setWebChromeClient(new WebChromeClient());
        butler_newrec_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                NetworkInfo netInfo = cManager.getActiveNetworkInfo();
                // With no active or available network, the load is stopped and a warning dialog is
                // shown.
                if(netInfo == null || !netInfo.isAvailable()){
                    butler_newrec_wv.stopLoading();
                    ShowDialog.ShowDialog("警告", "無網路，請檢查網路設置",Myfare_butler_act_1cata_new.this);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                butler_newrec_wv.post(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(settings_mobile.getString("background_color",""));
                        // The color is applied only when one is stored, and only to the first
                        // element with class header_01_green.
                        if(!settings_mobile.getString("background_color","").equals("")){
                           butler_newrec_wv.loadUrl(
                                "javascript:{ function theme(){" +
                                        "document.getElementsByClassName('header_01_green')[0].style.backgroundColor = '" +
                                        settings_mobile.getString("background_color", "") + "'} theme(); }");

                        }
                    }
                });

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself. tel: opens the
                // dialer with the number filled in. Any other scheme is swallowed by returning
                // true.
                if(url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // 此處理為撥打電話
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // 其他非 http(s) 連結一律攔截
                return true;
            }

        });
        // Without a type extra, getStringExtra returns null and equals throws, so the empty catch
        // keeps the start page. Only the exact value 訊息 switches to the message page.
        Intent intent = getIntent();  //從啟動的 Intent 取得參數
        try {
            if (intent.getStringExtra("type").equals("訊息")) {
                butler_newrec_wv.loadUrl("https://portal.example/resident/teamgroup/tgmymessage.html");
            }
        } catch (Exception e) {

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    /**
     * pdf列印
     */
    private void createWebPrintJob(final WebView webView) {
        // The bridge calls pdf() off the UI thread, and capture, drawing and sharing run on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is as large as the captured picture and uses 4 bytes per pixel. For
                // example, 1080 x 5000 needs about 21.6 MB.
                Picture picture = webView.capturePicture();
                //設置webview bitmap顯示
                Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                picture.draw(c);
                FileOutputStream fos = null;
                try {
                    // A failed snapshot write is only printed. The PDF is still built from the
                    // bitmap in memory.
                    File myFile = new File(pdfPathName, ImageFileName);
                    fos = new FileOutputStream(myFile);
                    b.compress(Bitmap.CompressFormat.JPEG,100,fos);
                    fos.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
                //建立PDF
                File pdfFile = createPdf(b);
                //pdf分享 / 儲存
                if(pdfFile != null){
                    // The authority is the package name plus .fileprovider and has to match the
                    // app's FileProvider. The read grant lets the chosen app open the file.
                    Uri uriPdfPath = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", pdfFile);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uriPdfPath);
                    share.setType("application/pdf");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "傳送檔案"));

                } else {
                    Toast.makeText(getApplicationContext(),"PDF匯出失敗",Toast.LENGTH_LONG).show();
                }
                // This runs after both success and failure, so the page's back and pdf buttons are
                // shown again either way.
                butler_newrec_wv.loadUrl("javascript: $('#back_btn').show();$('#pdf_btn').show();");
            }
        });


    }
    /**
     * 產生PDF
     */
    private File createPdf(Bitmap b){
        // Returns null when the file cannot be written or an exception is thrown before the file
        // is named.
        File myFile = null;
        PdfDocument document = null;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            document = new PdfDocument();

            // The page is sized in points equal to the bitmap's pixels. For example, a 1080 x 5000
            // bitmap gives a 1080 x 5000 page, numbered 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(b.getWidth(), b.getHeight(), 1).create();

            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#ffffff"));
            // Filling the page with white first means transparent parts of the capture appear
            // white.
            canvas.drawPaint(paint);

            b = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), true);

            paint.setColor(Color.BLUE);
            canvas.drawBitmap(b, 0, 0 , null);
            document.finishPage(page);

            myFile = new File(pdfPathName.concat(pffFileName));

            try (FileOutputStream out = new FileOutputStream(myFile)) {
                document.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
                myFile = null;
            }
            document.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return myFile;
    }

    // --------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is read from image.jpg in the external storage root, the same file picCall
        // gave the camera as EXTRA_OUTPUT.
        if (requestCode == CAMERA) {  //開啟相機
            if (resultCode == RESULT_OK) {
                Uri imgpath = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                //创建内容解析者
                ContentResolver contentResolver = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // For example, a 4000 x 3000 photo decodes as 2000 x 1500, a quarter of the
                // pixels.
                options.inSampleSize = 2;    //宽和高都变成原来的一半

                Bitmap bit = null;
                try (InputStream in = contentResolver.openInputStream(imgpath)) {
                    bit = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed decode leaves bit null, and createNewImg then returns without doing
                // anything.
                createNewImg(imgpath.getPath(), bit);
            }
        } else if (requestCode == PHOTO) {  //開啟手機相簿
            if (resultCode == RESULT_OK) {
                // 取得圖片的檔名位置
                Uri imgpath = data.getData();
                //创建内容解析者
                ContentResolver contentResolver = getContentResolver();

                // The file path of the picked URI is looked up only so EXIF orientation can be
                // read. With no DATA column or no row, imgpath1 stays null and no rotation is
                // applied.
                String imgpath1 = null;
                String[] proj = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(this, imgpath, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();
                if (cursor != null) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index >= 0 && cursor.moveToFirst()) {
                        imgpath1 = cursor.getString(column_index);
                    }
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;    //宽和高都变成原来的一半

                Bitmap bit = null;
                try (InputStream in = contentResolver.openInputStream(imgpath)) {
                    bit = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The cursor stays open through the decode and is closed before the image is
                // handed on.
                if (cursor != null) cursor.close();
                createNewImg(imgpath1, bit);
            }
        }
    }

    /**
     * Rotates the decoded image by its EXIF orientation, then hands it to the page as base64. The
     * tags ROTATE_90, ROTATE_180 and ROTATE_270 give those angles. Any other tag, mirrored ones
     * included, or an unreadable path gives 0. For example, a 2000 x 1500 bitmap tagged ROTATE_90
     * becomes 1500 x 2000. The script sets pic1 to the base64 string and then calls picBack().
     */
    private void createNewImg(String path, Bitmap bitmap) {
        Bitmap newBitmap = null;
        if (bitmap == null) return;
        try {
            int rotation = ExifInterface.ORIENTATION_UNDEFINED;
            if (path != null) {
                ExifInterface exif = new ExifInterface(path);
                rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
            }
            int rotationAngle = 0;
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.setRotate(rotationAngle);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            final String strbase = getBitmapStrBase64(newBitmap);
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    butler_newrec_wv.loadUrl("javascript:{var pic1 ='" + strbase + "';picBack();}");
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * JPEG at quality 100. NO_WRAP keeps the output on one line, because a line break would end
     * the single-quoted JS string built in createNewImg.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, and finishes the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (butler_newrec_wv.canGoBack()) {
                butler_newrec_wv.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class JsObject {
        //產生PDF
        @JavascriptInterface
        public void pdf(String msg) {
            try {
                //建立PDF存放目錄
                FnToolFile.FnMakeDirectory(pdfPathName);
            } catch (Exception ex){
                ex.printStackTrace();
            }
            createWebPrintJob(butler_newrec_wv);
        }

        @JavascriptInterface
        public void savedata() {
            // Each identity value is stored in localStorage before getlist() is called, so the
            // list loads with the values in place. The nickname is escaped with JSONObject.quote.
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    butler_newrec_wv.loadUrl(
                        "javascript:localStorage.setItem('comid', "+comid+");" +  //館別
                        "localStorage.setItem('iintid','"+iintid+"');" +   //住戶id
                        "localStorage.setItem('custid','"+custid+"');" +  //電話號碼
                        "localStorage.setItem('hid','"+hid+"');" +   //門牌
                        "localStorage.setItem('nickname',"+org.json.JSONObject.quote(nickname)+");" +
                        "localStorage.setItem('comname','"+cname+"');" +
                        "getlist();");
                }
            });
        }

        @JavascriptInterface
        public void inputNickname() {
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    // Both #nickname and #comhid get a hidden form input plus visible text holding
                    // the same value.
                    butler_newrec_wv.loadUrl("javascript:{$(\"#nickname\").html(\"<input type='hidden' name='contact_nickname' value='"+nickname+"'>"+nickname+"\");" +
                                                        "$(\"#comhid\").html(\"<input type='hidden' name='comhid' value='"+hid+"'>"+hid+"\");}");
                }
            });
        }

        @JavascriptInterface
        public void getComid() {
            // The page variable iintid receives custid, the stored phone value, and getlist() runs
            // after both variables are set. The nested post queues the script one more trip
            // through the UI message queue.
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    butler_newrec_wv.post(new Runnable() {
                        @Override
                        public void run() {
                            butler_newrec_wv.loadUrl("javascript:{var comid = '" + comid + "';var iintid = '" + custid + "';getlist();}");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void getIintid() {
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    butler_newrec_wv.post(new Runnable() {
                        @Override
                        public void run() {
                            // As in getComid, iintid is set from custid. The nickname is quoted as
                            // a JS string before getlist() runs.
                            butler_newrec_wv.loadUrl("javascript:{var iintid = '" + custid + "';var nickname = " + org.json.JSONObject.quote(nickname) + ";getlist();}");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void getNickname() {
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    butler_newrec_wv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the nickname variable is set here; no page function is called.
                            butler_newrec_wv.loadUrl("javascript:{var nickname = " + org.json.JSONObject.quote(nickname) + ";}");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void getComidandIintid() {
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    butler_newrec_wv.post(new Runnable() {
                        @Override
                        public void run() {
                            // This sets the same two variables as getComid but does not call
                            // getlist().
                            butler_newrec_wv.loadUrl("javascript:{var comid = '" + comid + "';var iintid = '" + custid + "';}");
                        }
                    });
                }
            });
        }
        //ALL
        @JavascriptInterface
        public void getAll(){
            // Fills the contact field with the nickname and replaces #com's options with a single
            // option, value comid and label cname.
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    butler_newrec_wv.loadUrl(
                            "javascript:{var comid = '" + comid + "';" +
                                    "var iintid = '" + custid + "';" +
                                    "document.getElementById('contact').value ='"+nickname+"';" +
                                    "document.getElementById('com').innerHTML ='<option value=\""+comid+"\">"+cname+"</option>';" + //社區名
                                    "}");

                }
            });
        }

        @JavascriptInterface
        public void getMy() {
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    // substr(1) drops the leading #, so a page URL ending in #3 calls
                    // getlist("3"), and an empty hash passes "".
                    butler_newrec_wv.loadUrl("javascript:{var iintid = '" + custid + "';getlist(window.location.hash.substr(1));}");
                }
            });
        }
        @JavascriptInterface  //成員加入的Call
        public void getMyMember(){
            butler_newrec_wv.post(new Runnable() {
                @Override
                public void run() {
                    // type is read from the page's own scope at the moment the script runs.
                    butler_newrec_wv.loadUrl("javascript:{var iintid = '" + custid + "';getlist(type);}");
                }
            });
        }
        //返回生活管家
        @JavascriptInterface
        public void backtolifebutler() {
            // This closes the activity without touching the WebView history.
            Myfare_butler_act_1cata_new.this.finish();
        }

        @JavascriptInterface
        public void picCall() {
            // The camera starts only when both permission checks pass. Otherwise nothing happens
            // here.
            if(CheckPermission.hasCameraPermission(Myfare_butler_act_1cata_new.this) && CheckPermission.hasStoragePermission(Myfare_butler_act_1cata_new.this)){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(),
                        "image.jpg");
                Uri imgPath = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgPath);
                //回調
                startActivityForResult(intent, CAMERA);
            }
        }
        @JavascriptInterface
        public void picImgCall() {
            // Below API 19 the picker uses ACTION_GET_CONTENT, and from 19 on it uses ACTION_PICK.
            // Both return the chosen image URI under PHOTO.
            if (Build.VERSION.SDK_INT < 19) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, PHOTO);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO);

            }
        }
    }

}
