/*
 * Shows the details of one mail item, picked by the extcode passed in the starting intent.
 * onCreate builds a shared response callback and hands it to Callhttpback. It then posts two
 * requests: a read marker tagged "update_read" and a package data request tagged "POSTCALL". Both
 * replies come back through notifySuccess or notifyError and are told apart only by that tag. The
 * package reply fills the text and image views and stores the signature in api_sign, which the
 * show_sign click handler reads later. The progress dialog opened by getData is closed by any
 * reply or error except the read marker's.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.Htmlcallback;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.UIUtil;

public class Myfare_mail_received_detail extends BaseActivity {

    /**
     * Preferences file "MYFARE_MOBILE". It supplies the ids sent in both requests and the optional
     * background colour, and it must be assigned before getData runs.
     */
    private SharedPreferences settings;

    /**
     * The receive_img views are only hidden for unreceived items; nothing in this class loads
     * images into them.
     */
    private ImageView back, icon_type, status, item_img, receive_img_1, receive_img_2, receive_img_3;
    private TextView title, receive_time, name, source_name, note, textView_extcode, textView_ptype, textView__intcode, cellphone, address, show_sign, receive_sign_type, already_sign_note, already_receive_time;
    private ImageView receive_line_1, receive_line_2, receive_line_3;
    /**
     * Taken from the intent extra "extcode". It is sent as-is as theid in the read marker and
     * URL-encoded inside the package request's data string.
     */
    private String extcode;

    /**
     * Replaced with a new dialog on every progressDialog call; only the latest one can be
     * dismissed through this field.
     */
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    /**
     * Stays null until initVolleyCallback runs, so that call must come before Callhttpback is
     * constructed.
     */
    private Htmlcallback mResultCallback = null;

    /**
     * Stays "" until a successful package reply sets it. It holds either an image URL (any text
     * containing "http") or content that SignView draws.
     */
    private String api_sign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_mail_received_detail);

        // Order matters here: building Callhttpback first would pass it a null callback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        // Views must be bound before the type switch and the back listener below use them.
        findViews();

        Intent mIntent = getIntent();
        // The starting intent must carry extras; if "type" is absent, neither layout branch below
        // runs.
        extcode = mIntent.getExtras().getString("extcode");
        String type = mIntent.getExtras().getString("type");

        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout2);
        // A stored colour is applied only when non-empty, and it must be a string Color.parseColor
        // accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        //update_read
        try {
            // The read marker identifies the device by its FCM registration key and the item by
            // extcode under msgtype "package". Its reply never touches the progress dialog.
            JSONObject postData = new JSONObject();
            postData.put("regid", settings.getString("registrationKey_FCM", ""));
            postData.put("custid", settings.getString("custid", ""));
            postData.put("msgtype", "package");
            postData.put("theid", extcode);
            mVolleyService.postDataVolley("update_read", "https://server.example/push/update_read.php", postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "unreceived" hides every receipt and signature view. "received" arms the show_sign
        // button. Any other value keeps the layout as inflated and attaches no sign handler.
        if (type != null) {
            switch (type) {
                case "unreceived":
                    title.setText(getString(R.string.not_receive_mail));
                    status.setImageResource(R.drawable.noget_3x);

                    show_sign.setVisibility(View.GONE);
                    receive_line_1.setVisibility(View.GONE);
                    receive_line_2.setVisibility(View.GONE);
                    receive_line_3.setVisibility(View.GONE);

                    receive_img_1.setVisibility(View.GONE);
                    receive_img_2.setVisibility(View.GONE);
                    receive_img_3.setVisibility(View.GONE);
                    receive_sign_type.setVisibility(View.GONE);
                    already_sign_note.setVisibility(View.GONE);
                    already_receive_time.setVisibility(View.GONE);
                    break;
                case "received":
                    title.setText(getString(R.string.already_receive_mail));
                    status.setImageResource(R.drawable.okget_3x);

                    // The signature viewer is a title-less white dialog, screen width by half the
                    // screen height. On a 1080x1920 screen that is 1080x960.
                    show_sign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                final Dialog dialogs = new Dialog(Myfare_mail_received_detail.this);
                                dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                dialogs.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {

                                    }
                                });
                                // Before the package reply arrives, api_sign is "", so this takes
                                // the SignView branch with empty content.
                                if (api_sign.contains("http")) {
                                    ImageView imageView = new ImageView(Myfare_mail_received_detail.this);
                                    // Picasso loads asynchronously, so the dialog is shown at once
                                    // and the image appears when it arrives. The empty callbacks
                                    // mean a failed load leaves the dialog blank.
                                    Picasso.get().load(api_sign).resize(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this) / 2).into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {

                                        }
                                    });
                                    dialogs.addContentView(imageView,
                                            new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_mail_received_detail.this),
                                                    UIUtil.getScreenHeight(Myfare_mail_received_detail.this) / 2));
                                    dialogs.show();
                                } else {
                                    // Any api_sign without "http" is passed to SignView as drawing
                                    // content rather than fetched.
                                    SignView signView=new SignView(Myfare_mail_received_detail.this);
                                    signView.setDrawContent(api_sign);
                                    dialogs.addContentView(signView,
                                            new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_mail_received_detail.this),
                                                    UIUtil.getScreenHeight(Myfare_mail_received_detail.this) / 2));
                                    dialogs.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Myfare_mail_received_detail.this.finish();
            }
        });

        // Runs right after the read marker is posted, so both requests are in flight together and
        // their replies may arrive in either order.
        getData("https://server.example/icmc/index.php/api/mail-reg/get-package-data");
    }

    /**
     * Binds each widget field to its layout id. Every other method assumes these fields are
     * non-null.
     */
    private void findViews() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        show_sign = (TextView) findViewById(R.id.show_sign);

        icon_type = (ImageView) findViewById(R.id.icon_type);
        status = (ImageView) findViewById(R.id.status);
        item_img = (ImageView) findViewById(R.id.item_img);
        textView_extcode = (TextView) findViewById(R.id.extcode);
        textView_ptype = (TextView) findViewById(R.id.ptype);
        source_name = (TextView) findViewById(R.id.source_name);
        address = (TextView) findViewById(R.id.address);
        cellphone = (TextView) findViewById(R.id.cellphone);
        note = (TextView) findViewById(R.id.note);
        receive_time = (TextView) findViewById(R.id.receive_time);
        name = (TextView) findViewById(R.id.name);
        textView__intcode = (TextView) findViewById(R.id.intcode);

        receive_line_1 = (ImageView) findViewById(R.id.receive_line_1);
        receive_line_2 = (ImageView) findViewById(R.id.receive_line_2);
        receive_line_3 = (ImageView) findViewById(R.id.receive_line_3);
        receive_img_1 = (ImageView) findViewById(R.id.receive_img_1);
        receive_img_2 = (ImageView) findViewById(R.id.receive_img_2);
        receive_img_3 = (ImageView) findViewById(R.id.receive_img_3);
        receive_sign_type = (TextView) findViewById(R.id.receive_sign_type);
        already_sign_note = (TextView) findViewById(R.id.already_sign_note);
        already_receive_time = (TextView) findViewById(R.id.already_receive_time);

    }

    /**
     * Shows the progress dialog first. If building the request throws, nothing is posted and the
     * dialog stays open, since only a package reply or package error dismisses it.
     */
    private void getData(String url) {

        progressDialog(this);

        try {
            // extcode is URL-encoded before it is embedded, so for example "A B" is sent as "A+B".
            String tempextcode = URLEncoder.encode(extcode, "UTF-8");
            JSONObject postData = new JSONObject();
            postData.put("version", "1");
            postData.put("comid", settings.getString("comid", ""));
            postData.put("iintid", settings.getString("iintid", ""));
            // data is sent as a string field that holds JSON text, not as a nested object. iintid
            // appears twice: as iintid at the top level and as iit2 inside data.
            postData.put("data", "{\"extcode\":\"" + tempextcode + "\""
                    + ",\"iit2\":\"" + settings.getString("iintid", "") + "\""
                    + ",\"hid\":\"" + settings.getString("hid", "") + "\""
                    + " , \"custid\" :\"" + settings.getString("custid", "") + "\" }");

            // Any tag other than "update_read" routes the reply to the package branch of
            // notifySuccess.
            mVolleyService.postDataVolley("POSTCALL", url, postData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button message box whose confirm button only closes it. Exceptions while
     * building or showing it are logged and swallowed.
     */
    public void ShowDialog(String title, String message) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_mail_received_detail.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int webView) {
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //呼叫json網址
    private void initVolleyCallback() {
        // A single callback serves both requests. requestType carries the tag given to
        // postDataVolley.
        mResultCallback = new Htmlcallback() {

            @Override
            public void notifySuccess(String requestType, String response) {

                try {

                    // Only a status other than "OK" shows the server's msg, in a dialog titled
                    // "update_read". A missing key throws and is logged below with no dialog.
                    if (requestType.equals("update_read")) {
                        JSONObject sObj = new JSONObject(response);
                        if (!sObj.getString("status").equals("OK")) {
                            ShowDialog("update_read", sObj.getString("msg"));
                        }
                    } else {
                        // The progress dialog is dismissed before parsing, so malformed replies
                        // still close it.
                        cancelProgressDialog();
                        JSONObject sObj = new JSONObject(response);
                        // Only status "success" is handled. Here msg is itself a string of
                        // JSON-array text and is parsed a second time. Any other status leaves the
                        // views unchanged and shows no message.
                        if (sObj.getString("status").equals("success")) {
                            JSONArray sAry = new JSONArray(sObj.getString("msg"));

                            // Every element writes to the same views, so with several elements the
                            // last one wins. An empty array leaves all views and api_sign
                            // untouched.
                            for (int i = 0; i < sAry.length(); i++) {
                                JSONObject content_data = sAry.getJSONObject(i);

                                textView_extcode.setText(content_data.getString("extcode"));

                                String type;
                                // ptype "1" to "6" sets both a label and an icon; "6" reuses the
                                // letter icon. Unknown codes clear the label but keep the layout's
                                // icon.
                                switch (content_data.getString("ptype")) {
                                    case "1":
                                        type = getString(R.string.信函);
                                        icon_type.setImageResource(R.drawable.letter_2x);
                                        break;
                                    case "2":
                                        type = getString(R.string.印刷品);
                                        icon_type.setImageResource(R.drawable.print_2x);
                                        break;
                                    case "3":
                                        type = getString(R.string.小包);
                                        icon_type.setImageResource(R.drawable.package_s_2x);
                                        break;
                                    case "4":
                                        type = getString(R.string.包裹);
                                        icon_type.setImageResource(R.drawable.package_b_2x);
                                        break;
                                    case "5":
                                        type = getString(R.string.掛號);
                                        icon_type.setImageResource(R.drawable.post_2x);
                                        break;
                                    case "6":
                                        type = getString(R.string.衣物);
                                        icon_type.setImageResource(R.drawable.letter_2x);
                                        break;
                                    default:
                                        type = "";
                                        break;
                                }

                                textView_ptype.setText(type);
                                // Shows hid and receiver separated by a space, so hid "12" and
                                // receiver "R" give "12 R".
                                name.setText(new StringBuilder(content_data.getString("hid")).append(" ").append(content_data.getString("receiver")));

                                String intcode_Name = "";
                                // intcode gives the direction: "0" outside to resident, "1"
                                // resident to outside, "2" resident to resident. Any other value
                                // shows an empty string.
                                switch (content_data.getString("intcode")) {
                                    case "0":
                                        intcode_Name = getString(R.string.外) + "->" + getString(R.string.住戶);
                                        break;
                                    case "1":
                                        intcode_Name = getString(R.string.住戶) + "->" + getString(R.string.外);
                                        break;
                                    case "2":
                                        intcode_Name = getString(R.string.住戶) + "->" + getString(R.string.住戶);
                                        break;
                                }
                                textView__intcode.setText(intcode_Name);

                                source_name.setText(new StringBuilder(getString(R.string.source_name)).append(content_data.getString("source")));

                                address.setText(content_data.getString("sender_addr"));

                                cellphone.setText(content_data.getString("sender_phone"));

                                note.setText(new StringBuilder(getString(R.string.nor_note)).append(content_data.getString("remark2")));
                                receive_time.setText(new StringBuilder(getString(R.string.receive_time)).append(content_data.getString("rec_datetime")));

                                //already
                                switch (content_data.getString("pstate")) {
                                    // pstate picks the sign-type label. State "1" reads remark3,
                                    // while "2", "3" and "99" read remark4. org.json returns a
                                    // JSON null as the text "null", which blanks the note. Other
                                    // states leave these three views unchanged.
                                    case "1":
                                        receive_sign_type.setText(getString(R.string.收件人領件簽收));
                                        already_sign_note.setText(content_data.getString("remark3").equals("null") ? "" : new StringBuilder(getString(R.string.already_note)).append(content_data.getString("remark3")));
                                        already_receive_time.setText(new StringBuilder(getString(R.string.already_receive_time)).append(content_data.getString("release_datetime")));
                                        break;
                                    case "2":
                                        receive_sign_type.setText(getString(R.string.代領人領件簽收));
                                        already_sign_note.setText(content_data.getString("remark4").equals("null") ? "" : new StringBuilder(getString(R.string.already_note)).append(content_data.getString("remark4")));
                                        already_receive_time.setText(new StringBuilder(getString(R.string.already_receive_time)).append(content_data.getString("release_datetime")));
                                        break;
                                    case "3":
                                        receive_sign_type.setText(getString(R.string.轉寄郵差簽收));
                                        already_sign_note.setText(content_data.getString("remark4").equals("null") ? "" : new StringBuilder(getString(R.string.already_note)).append(content_data.getString("remark4")));
                                        already_receive_time.setText(new StringBuilder(getString(R.string.already_receive_time)).append(content_data.getString("release_datetime")));
                                        break;
                                    case "99":
                                        receive_sign_type.setText(getString(R.string.未領取退件簽收));
                                        already_sign_note.setText(content_data.getString("remark4").equals("null") ? "" : new StringBuilder(getString(R.string.already_note)).append(content_data.getString("remark4")));
                                        already_receive_time.setText(new StringBuilder(getString(R.string.already_receive_time)).append(content_data.getString("release_datetime")));
                                        break;
                                }

                                // An empty item_img shows the nopic drawable and attaches no click
                                // handler. Otherwise an 800x600 centre-inside thumbnail loads and
                                // a tap opens a full view.
                                if (!TextUtils.equals(content_data.getString("item_img"), "")) {
                                    Picasso.get().load(content_data.getString("item_img")).resize(800, 600).centerInside().into(item_img);

                                    // The click handler captures this element's JSONObject, so it
                                    // re-reads the same item_img URL when tapped.
                                    item_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_mail_received_detail.this, R.style.TransparentAlertDialog);
                                                LayoutInflater inflater = (LayoutInflater) Myfare_mail_received_detail.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                                                View view1 = inflater.inflate(R.layout.imageview_laout, null);
                                                PhotoView photoView = view1.findViewById(R.id.imageView);
                                                // Glide sizes the image to screen width by
                                                // four-fifths of the screen height, so a 1080x1920
                                                // screen gives 1080x1536. It shows an animation
                                                // while loading and a fallback drawable on failure.
                                                Glide.with(Myfare_mail_received_detail.this)//string url
                                                        .asBitmap()
                                                        .load(content_data.getString("item_img"))
                                                        .apply(new RequestOptions()
                                                                .override(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this) - (UIUtil.getScreenHeight(Myfare_mail_received_detail.this) / 5))
                                                                .placeholder(R.drawable.progress_animation)
                                                                .error(R.drawable.pushmsg_no_image)
                                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                        .into(photoView);
                                                builder.setView(view1);

                                                AlertDialog alertDialog = builder.create();
                                                // The transparent background can only be applied
                                                // when a window exists; without one the dialog is
                                                // not shown.
                                                if (alertDialog != null && alertDialog.getWindow() != null) {
                                                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    alertDialog.show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    Picasso.get().load(R.drawable.nopic).resize(800, 600).centerInside().into(item_img);
                                }

                                // api_sign is set last, so a missing key earlier in the element
                                // throws and leaves the previous signature in place.
                                api_sign=content_data.getString("sign");
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any parse or missing-key failure only logs. The rest of the array is
                    // skipped, and views already set keep their values.
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Only the package request closes the progress dialog. The disconnect message
                // appears for both requests, so a failed read marker also shows it.
                if (!requestType.equals("update_read")) {
                    cancelProgressDialog();
                }
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
            }

        };
    }

    //loading
    private void progressDialog(Context context) {

        // Cancelable is true, so the user can close this dialog while the request continues; a
        // later reply still fills the views.
        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * The null check guards replies that arrive when no dialog has been created. Dismissing an
     * already closed dialog has no further effect.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
