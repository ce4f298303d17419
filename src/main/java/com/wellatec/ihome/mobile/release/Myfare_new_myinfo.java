/*
 * Shows a web profile page in a WebView and links it to native features. On creation it reads
 * session values from the shared preferences file. It then picks a start page from the intent's
 * "type" extra or from the login type, and registers JsObject under the name "Android" so page
 * scripts can call back. Those callbacks save profile edits, reset unread counters, open the
 * camera, gallery, QR scanner or other screens, and clear the session on logout. Results come back
 * through onActivityResult, which passes photos as Base64 JPEG text, or scan text, to the page
 * through javascript: URLs.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnDeleteToken;
import tool.FnToolFile;
import tool.FnToolString;

/**
 * The string fields are copies of preference values taken once in setupComponentView. Later
 * preference writes from the bridge methods leave these copies unchanged until the activity is
 * created again.
 */
public class Myfare_new_myinfo extends BaseActivity {

	private WebView v_wb001;
	/**
	 * Start page used when logintype is "m"; url_f below is used for any other login type,
	 * including an empty one.
	 */
	private String url ="https://portal.example/myfare_resident/information/id_detail.html"; 
	private String url_f ="https://portal.example/myfare_resident/information/id_fb_detail.html"; 
	/**
	 * Preferences file "MYFARE_MOBILE", opened with mode 0 (private). The same file is reopened by
	 * name inside the bridge methods.
	 */
	SharedPreferences settings;
	
	ProgressBar progressBar;
	AlertDialog.Builder myAlertDialog;
	
	String iextid="";
	String passwd="";
	String custid="";
	String logintype="";
	String nickname="";
	String comname="";
	String hid="";
	String sex="";
	String email="";
	String loginacc;
	String loginpass;
	String iintid="";
	String comid="";
	/**
	 * Request codes used to route results in onActivityResult. The code 999 used by gotosms is
	 * written as a literal rather than a field.
	 */
	private final int CAMERA = 66;
    private final int PHOTO = 99;
    private static final int QR = 33;
    String getGcmMsgtype="";
    String language = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfare_webview);
		setupComponentView();
	}
	/**
	 * 產生元件實體及設定相關物件
	 */
	private void setupComponentView() {
		settings = getSharedPreferences("MYFARE_MOBILE", 0);
		iextid = settings.getString("iextid", "");
		passwd = settings.getString("iextpasswd", "");
		custid = settings.getString("custid", "");
		logintype = settings.getString("logintype", "");
		nickname = settings.getString("iname", "");
		comname = settings.getString("cname", "");
		hid = settings.getString("hid", "");
		sex = settings.getString("sex", "");
		email = settings.getString("email", "");
		loginacc = settings.getString("username", "");
		loginpass = settings.getString("password", "");
		iintid = settings.getString("iintid", "");
		comid = settings.getString("comid", "");
		int type = settings.getInt("language_type", 0);
        // A stored language_type of 0 selects "zh_TW"; any other value, including an unexpected
        // one, selects "en".
        language = (type == 0)? "zh_TW" : "en";
		Intent intent = getIntent();
		getGcmMsgtype = intent.getStringExtra("type");
		// A missing extra gives null, so it is replaced with "" and the equals() checks below
		// cannot throw.
		if (TextUtils.isEmpty(getGcmMsgtype)) {
			getGcmMsgtype = "";
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		// 取得連接內容
		v_wb001 = (WebView) findViewById(R.id.webView1);
		
        // On API 19 and up, images load at once on a hardware layer. Below that, image loading
        // stays off until onPageFinished turns it back on, so text shows first.
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
        	v_wb001.getSettings().setLoadsImagesAutomatically(true);
        	v_wb001.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
        	v_wb001.getSettings().setLoadsImagesAutomatically(false);
        	v_wb001.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        // A "type" extra opens a detail page directly. bill_detail takes the account from custid,
        // and the other three take an int "theid" extra. Bundle.getInt returns 0 when that key is
        // absent, so the page gets id=0.
        if(getGcmMsgtype.equals("bill_detail"))
        {
        	v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/bill_detail.html?"+"account="+custid);
        }
        else
        {
        	if(getGcmMsgtype.equals("pay_add_1"))
        	{
        		// pay_add_1 and pay_add_2 open the same page and differ only in status=1 versus
        		// status=2.
        		v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/pay_add.html?"+"type=1&status=1&id="+intent.getExtras().getInt("theid"));
        	}
        	else if(getGcmMsgtype.equals("pay_add_2"))
        	{
        		v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/pay_add.html?"+"type=1&status=2&id="+intent.getExtras().getInt("theid"));
        	}
        	else if(getGcmMsgtype.equals("auth_history_detail"))
        	{
        		v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/auth_history_detail.html?id="+intent.getExtras().getInt("theid"));
        	}
        	else
        	{
        		// With no recognised type, the login type chooses between the two profile pages.
        		if (logintype.equals("m")) {
            		v_wb001.loadUrl(url);
        		} else {
                    v_wb001.loadUrl(url_f);
                }
        	}
        
        }

		WebSettings webSettings = v_wb001.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextZoom(100);

		webSettings.setDomStorageEnabled(true);
        // Lets pages loaded from file: URLs read other file: URLs and any origin.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // true also clears disk-cached files, so assets are fetched again on each creation.
        v_wb001.clearCache(true);

		// Page scripts reach the JsObject methods as window.Android.<method>().
		v_wb001.addJavascriptInterface(new JsObject(), "Android");

		v_wb001.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// The bar is shown at creation and hidden only when a load reports 100; a load
				// that never reaches 100 leaves it visible.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		v_wb001.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
                // Only true on pre-API-19 devices, where image loading was turned off in
                // setupComponentView.
                if (!v_wb001.getSettings().getLoadsImagesAutomatically()) {
                    v_wb001.getSettings().setLoadsImagesAutomatically(true);
                }

                // Posting defers the theme scripts until after the finished-page callback returns.
                v_wb001.post(new Runnable() {
                    @Override
                    public void run() {

                        // With no stored background_color, the page keeps its own colours.
                        if(!TextUtils.isEmpty(settings.getString("background_color",""))) {
                            // Each script styles only the first element with that class. An
                            // element that is missing makes the script throw inside the page and
                            // has no effect on the app.
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('header_01_green')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                        }
                    }
                });


			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			// Empty body: keys the page does not handle are not acted on here.
			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			}
		});

		int sdkVersion = VERSION.SDK_INT;

	}

	/**
	 * Asks for logout confirmation. The dialog cannot be dismissed by back or outside touches, so
	 * the user must pick yes or no.
	 */
	public void ShowDialog() {
		try {
			myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setTitle(getString(R.string.logout));
			myAlertDialog.setCancelable(false);
			myAlertDialog.setMessage(getString(R.string.confirm_logout));
			myAlertDialog.setPositiveButton(getString(R.string.yes) + "，" + getString(R.string.logout),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							// Starts the token deletion, then clears stored preferences and the
							// page's localStorage, and returns to the startup screen.
							new FnDeleteToken().execute();
							// delete sharedpreferences
							FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
							//清除localStorage
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
								}
							});

							Intent intent = new Intent(Myfare_new_myinfo.this, Myfare_startup_webview.class);
							// Marks the startup screen as opened by logout; ShowDialog_1 and
							// relogin start it without this extra.
							intent.putExtra("logout", 1);
							startActivity(intent);

							// Finishing prevents back navigation from reaching this page with the
							// cleared session.
							finish();
						}
					});

			myAlertDialog.setNegativeButton(	getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			myAlertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shown after a password change. It has only a confirm button, so the user must go through the
	 * same cleanup as logout and sign in again.
	 */
	public void ShowDialog_1() {

        try {
    		myAlertDialog = new AlertDialog.Builder(this);
            
            myAlertDialog.setTitle(getString(R.string.edit_pd));
            myAlertDialog.setCancelable(false);
            myAlertDialog.setMessage(getString(R.string.edit_pd_success));
            myAlertDialog.setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            new FnDeleteToken().execute();
                            // delete sharedpreferences
                            FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);

                            //清除localStorage
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                                }
                            });

                            Intent intent = new Intent(Myfare_new_myinfo.this, Myfare_startup_webview.class);
                            startActivity(intent);
                            finish();
                        }
                    });
            myAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote its photo to image.jpg in the external storage root, the same file
        // picCall passed as EXTRA_OUTPUT. It is read back through a file URI.
        if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
            Uri mUri = Uri.fromFile(file);
            ContentResolver contentResolver = getContentResolver();
            BitmapFactory.Options options= new BitmapFactory.Options();
            // A sample size of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500, a
            // quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bm = null;
            try {
                InputStream in = contentResolver.openInputStream(mUri);
                try {
                    bm = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    if (in != null) in.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The file path lets createNewImg read the EXIF orientation from the original file.
            String imagePath = mUri.getPath();
            createNewImg(imagePath, bm);

        } else if (requestCode == PHOTO){
            // The gallery URI is resolved to a file path through the MediaStore DATA column, used
            // for EXIF. The bitmap itself is decoded from the content URI.
            if (resultCode == Activity.RESULT_OK){
                Uri img = data.getData();
                ContentResolver contentResolver = getContentResolver();
                String[] proj = { MediaStore.Images.Media.DATA };
                CursorLoader loader = new CursorLoader(this, img, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String result = cursor.getString(column_index);
                BitmapFactory.Options options= new BitmapFactory.Options();
                options.inSampleSize = 2;
                cursor.close();
                Bitmap bm = null;
                try {
                    InputStream in = contentResolver.openInputStream(img);
                    try {
                        bm = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        if (in != null) in.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                createNewImg(result, bm);
            }
        } else if (requestCode == QR) {
            if (resultCode == RESULT_OK) {
                // Line breaks are removed, ends trimmed, and every character that is not a letter
                // or digit is escaped, so the scan text becomes one quoted JavaScript string
                // argument.
                final String scanResult = toJsStringLiteral(data.getExtras().getString("result").replace("\n", "").trim());

                Log.e("", "javascript:{ getBarcodeStatus("+scanResult+"); }");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v_wb001.loadUrl("javascript:{ getBarcodeStatus("+scanResult+"); }");
                    }
                });
            }
        } else if (requestCode == 999) {
            // Returning from the message list started by gotosms refreshes the SMS badge. xno6
            // must hold a decimal integer string, or parseInt throws NumberFormatException.
            int xno6 = Integer.parseInt(settings.getString("xno6", "0"));
            if (xno6 > 0) {
                v_wb001.loadUrl("javascript:{show_push('sms_push', "+xno6+");}");
            } else {
                v_wb001.loadUrl("javascript:{hide_push('sms_push');}");
            }
        }
    }

    /**
     * Holds the last Base64 image text. The posted runnable reads this field when it runs, not
     * when it was posted.
     */
    String strbase = "";
    /**
     * A null bitmap means decoding failed, so nothing is sent to the page. A null path or
     * unreadable EXIF gives no rotation.
     */
    private void createNewImg(String path, Bitmap bm) {
        if (bm == null) {
            return;
        }
        try {
            ExifInterface ei = path == null ? null : new ExifInterface(path);
            // Only the three rotate tags change the angle. Other values, such as mirrored
            // orientations, leave it at 0.
            int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
            int rotatedDegree = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotatedDegree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotatedDegree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotatedDegree = 270;
            }

            Matrix matrix = new Matrix();
            int rw = bm.getWidth();
            int rh = bm.getHeight();

            matrix.setRotate(rotatedDegree);
            // filter=true smooths the rotated pixels. With an angle of 0, the copy keeps the same
            // size.
            Bitmap newImg = Bitmap.createBitmap(bm, 0, 0, rw, rh, matrix, true);

            // lower the JPEG quality step by step (down to 10) until the Base64 text is small enough
            int quality = 100;
            // The first try is quality 90, never 100. For example, if 90 gives 1,400,000
            // characters and 80 gives 900,000, the loop stops at 80. At quality 10 it stops even
            // if the text is still 1,000,000 or longer.
            do {
                quality = quality-10 > 0 ? quality-10 : 10;
                strbase = getBitmapStrBase64(newImg, quality);
            } while (strbase.length() >= 1000000 && quality > 10);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page must define picBack(), which reads the global pic1 set just before
                    // it.
                    v_wb001.loadUrl("javascript:{var pic1 ='"+strbase+"';picBack();}");
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves for the main activity instead of going back through WebView history. Other
        // keys go straight to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(Myfare_new_myinfo.this, MyfareActivity.class);
                startActivity(intent);
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private static String toJsStringLiteral(String s) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append("'").toString();
    }

    private String getBitmapStrBase64(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] byteArray = baos.toByteArray();
        // NO_WRAP keeps the text on one line, which it must be to fit inside the single-quoted
        // JavaScript string in createNewImg.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

	/**
	 * Methods exposed to page scripts. They are called on a background bridge thread, not the UI
	 * thread, so those that touch the WebView post their work to it.
	 */
	class JsObject {
		@JavascriptInterface
        public void getVid(){
            v_wb001.post(new Runnable() {
                @Override
                public void run() {

                    SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                    int xno6 = Integer.parseInt(settings.getString("xno6", "0"));
                    // A count above 0 shows the badge with that number; 0 or less hides it. point
                    // and managegee reset xno63 and xno7 to "0", which hides those badges on the
                    // next call.
                    if (xno6 > 0) {
                        v_wb001.loadUrl("javascript:{show_push('sms_push', " + xno6 + ");}");
                    } else {
                        v_wb001.loadUrl("javascript:{hide_push('sms_push');}");
                    }

                    int xno7 = Integer.parseInt(settings.getString("xno7", "0"));
                    if (xno7 > 0) {
                        v_wb001.loadUrl("javascript:{show_push('management_push', " + xno7 + ");}");
                    } else {
                        v_wb001.loadUrl("javascript:{hide_push('management_push');}");
                    }

                    int xno63 = Integer.parseInt(settings.getString("xno63", "0"));
                    if (xno63 > 0) {
                        v_wb001.loadUrl("javascript:{show_push('prepaid', " + xno63 + ");}");
                    } else {
                        v_wb001.loadUrl("javascript:{hide_push('prepaid');}");
                    }

                    // Passes the total from FnTotalOperationUnread to FnSetShortcutBadger for the
                    // app icon badge.
                    FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));

                    // The new thread only posts back to the UI thread, so the injection runs after
                    // the badge scripts queued above.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The nickname is read fresh from preferences, so a
                                        // save_nickname edit shows here. The other values come
                                        // from fields read at creation. Only the nickname and
                                        // email go through toJsStringLiteral. The "Bearer " prefix
                                        // is stripped from the access token before storing it. The
                                        // page must define findlist(), which runs last.
                                        v_wb001.loadUrl("javascript:{" +
                                                "var account = "+loginacc+";"+
                                                "$('.content_title_01:last-child').html('1.0.14\u7248 "+ new URL("https://portal.example").getHost()+"');" +
                                                "$('#nickname').text("+toJsStringLiteral(settings.getString("iname", ""))+");" +
                                                "localStorage.setItem('nickname'," + toJsStringLiteral(settings.getString("iname", "")) + ");" +
                                                "localStorage.setItem('comname','" + comname + "');" +
                                                "localStorage.setItem('hid','" + hid + "');" +
                                                "localStorage.setItem('sex','" + sex + "');" +
                                                "localStorage.setItem('email'," + toJsStringLiteral(email) + ");" +
                                                "localStorage.setItem('custid','" + custid + "');" +
                                                "localStorage.setItem('logintype','" + logintype + "');" +
                                                "localStorage.setItem('iintid','" + iintid + "');" +
                                                "localStorage.setItem('comid','" + comid + "');" +
                                                "localStorage.setItem('regid','" + settings.getString("registrationKey_FCM", "") + "');" +
                                                "localStorage.setItem('iextid','" + iextid + "');" +
                                                "localStorage.setItem('iextpasswd','" + passwd + "');" +
                                                "localStorage.setItem('access_token','" + (MyfareApp.access_token).replace("Bearer ","") + "');" +
                                                "findlist();" +
                                                "}");


                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).start();

                }
            });
        }

        @JavascriptInterface
        public void point() {
            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    // Clears the prepaid counter that getVid turns into the prepaid badge; apply
                    // writes to disk asynchronously.
                    editor.putString("xno63", "0");
                    editor.apply();
                }
            });
        }

        @JavascriptInterface
        public void managegee() {
            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    // Clears the counter behind the management_push badge.
                    editor.putString("xno7", "0");
                    editor.apply();
                }
            });
        }

        @JavascriptInterface
        public void gotosms() {
            Intent intent = new Intent(Myfare_new_myinfo.this, Myfare_pushmsg.class);
            intent.putExtra("msgc_no","1");
            // Opens the message list with msgc_no "1". onActivityResult's 999 branch refreshes the
            // SMS badge when it returns.
            startActivityForResult(intent, 999);
        }

        @JavascriptInterface
        public void getaccandtype()
        {
        	v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("","javascript:{account='" + custid + "';logintype='" + logintype + "';findlist();}");
                    // Sets the page's account and logintype globals before calling findlist().
                    v_wb001.loadUrl("javascript:{account='" + custid + "';logintype='" + logintype + "';findlist();}");
                }
            });
        }
        
		@JavascriptInterface
		public void back() {
			Intent intent = new Intent(Myfare_new_myinfo.this, MyfareActivity.class);
			startActivity(intent);
			Myfare_new_myinfo.this.finish();
		}
		
		@JavascriptInterface
		public void logout() {
            ShowDialog();
        }
		
		@JavascriptInterface
		public void change_logout() {
            ShowDialog_1();
        }
		
		/**
		 * Saves only to preferences. The sex field here keeps its old value, which getVid still
		 * injects until the activity is created again.
		 */
		@JavascriptInterface
		public void save_sex(String str) {
			
			SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
			SharedPreferences.Editor editor_1 = settings.edit();
			editor_1.putString("sex", str);
			editor_1.apply();
        }

        @JavascriptInterface
        public void qrCall(){
            // The scan result comes back under the QR code and is passed to the page's
            // getBarcodeStatus().
            Intent intent1 = new Intent(getApplicationContext(), CaptureActivity.class);
            intent1.putExtra("SCAN_MODE","QR_CODE_MODE");
            startActivityForResult(intent1, QR);
        }
		
		@JavascriptInterface
		public void copyToClipboard(String str) {
			Log.e("複製資訊", str);
        // Below API 11, only the text clipboard exists. Newer versions store a plain-text
        // ClipData. Both paths show the same toast.
        if (VERSION.SDK_INT < 11) {
            ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(str);
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.copy_paste),
                    Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData data = android.content.ClipData.newPlainText("text label", str);
            c.setPrimaryClip(data);
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.copy_paste),
                    Toast.LENGTH_SHORT).show();
        }
        }
		
		/**
		 * Saves only to preferences. getVid injects the email field read at creation, not this
		 * saved value.
		 */
		@JavascriptInterface
		public void save_email(String str) {
			
			SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
			SharedPreferences.Editor editor_1 = settings.edit();
			editor_1.putString("email", str);
			editor_1.apply();
        }
		
		@JavascriptInterface
		public void save_nickname(String str) {
			
			SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
			SharedPreferences.Editor editor_1 = settings.edit();
			// Stored under "iname", the key setupComponentView and getVid read as the nickname.
			editor_1.putString("iname", str);
			editor_1.apply();
        }
		
		@JavascriptInterface
		public void relogin() {
            // delete sharedpreferences
            FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
            
			//清除localStorage
			runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                }
            });

			Intent intent = new Intent(Myfare_new_myinfo.this, Myfare_startup_webview.class);
			startActivity(intent);
			Myfare_new_myinfo.this.finish();
        }
		
		@JavascriptInterface
		public void add_hid(String str,String str1)
		{
			try
			{
				SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
				SharedPreferences.Editor editor = settings.edit();
				
				// Malformed JSON throws here, and the catch below leaves both preference files
				// unchanged.
				JSONObject obj1 = new JSONObject(str1);

				JSONObject jo = new JSONObject();
				// optString stores "" for missing keys. The input key "ipasswd" is saved as
				// "iextpasswd", matching the key setupComponentView reads.
				jo.put("id",obj1.optString("id"));
				jo.put("comid",obj1.optString("comid"));
				jo.put("comname",obj1.optString("comname"));
				jo.put("hid",obj1.optString("hid"));
				jo.put("iintid",obj1.optString("iintid"));
				jo.put("iextid",obj1.optString("iextid"));
				jo.put("iextpasswd",obj1.optString("ipasswd"));
				jo.put("title",obj1.optString("title"));
				jo.put("ivalue","");
				jo.put("ivalue_bought","");
				jo.put("imoney","");
				jo.put("vip","");
				
				// com_array must already hold a JSON array. An empty or missing value makes new
				// JSONArray("") throw, and nothing is saved.
				JSONArray ja = new JSONArray(settings.getString("com_array", ""));
				ja.put(jo);
				editor.putString("com_array",ja.toString());
				// The main file is written before the per-household file. If a key is missing
				// below, getString throws after this apply, so the entry is kept but the household
				// file is not written.
				editor.apply();
				
				// Each household gets its own preferences file, named from comname plus hid passed
				// through FnCheckFileValid with "_".
				SharedPreferences settings_za = getSharedPreferences(FnToolString.FnCheckFileValid(obj1.getString("comname")+obj1.getString("hid"),"_"), 0);
				SharedPreferences.Editor editor_za = settings_za.edit();
				editor_za.putString("comid",obj1.getString("comid"));
				editor_za.putString("iintid",obj1.getString("iintid"));
				editor_za.putString("cname",obj1.getString("comname"));
				editor_za.putString("hid",obj1.getString("hid"));
				editor_za.putString("iextid",obj1.getString("iextid"));
				editor_za.putString("iextpasswd",obj1.getString("ipasswd"));
				
				// The household file gets login values copied from the main file, with custid
				// stored as both username and custid.
				editor_za.putString("username",settings.getString("custid", ""));
				editor_za.putString("password",settings.getString("custpass", ""));
				editor_za.putString("custid",settings.getString("custid", ""));
				editor_za.putString("custpass",settings.getString("custpass", ""));
				editor_za.putString("com_array", ja.toString());
				editor_za.apply();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void picCall() {
            // Returns without a message when either permission check fails, so the page gets no
            // result.
            if (!CheckPermission.hasCameraPermission(Myfare_new_myinfo.this) || !CheckPermission.hasStoragePermission(Myfare_new_myinfo.this)) {
                return;
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File imageFile = new File(Environment.getExternalStorageDirectory(),"image.jpg");
            // The camera app gets a FileProvider URI for image.jpg. onActivityResult reads the
            // same file, so both must use the same name and directory.
            Uri mUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName()+".fileprovider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(intent, CAMERA);

        }

        @JavascriptInterface
        public void picImgCall() {
            if (!CheckPermission.hasStoragePermission(Myfare_new_myinfo.this)) {
                return;
            }

            // Both paths ask for any image type, and the result comes back under PHOTO.
            if (Build.VERSION.SDK_INT < 19) {
                Intent intent = new Intent();  //abreria de imagenes
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, PHOTO);
            } else {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, PHOTO);
            }
        }

        @JavascriptInterface
        public void charge() {
            // This screen is not finished, so going back returns to this page.
            Intent intent = new Intent(Myfare_new_myinfo.this, Myfare_Electricityfee.class);
            startActivity(intent);
        }

    }
}
