/*
 * Shows the most recent draw of one of three number games, chosen by the "title" extra that the
 * launching screen passes in. onCreate binds the views, builds the response callback, picks a
 * header image and request URL by comparing the title with three string resources, then calls
 * getData, which opens a progress dialog and sends a GET through Callhttpback. On success the
 * callback reads the first element of the reply's "data" array into the term, date and number
 * fields, and loadingUI reveals five or seven number slots depending on the game. The history link
 * opens the companion list screen with the same title.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;

public class Myfare_butler_reward_superlotto extends BaseActivity {

    /**
     * SL_textno1 to SL_textno7 receive the drawn numbers in reply order; SL_textno6 and SL_textno7
     * are only filled and made visible for the seven-number replies.
     */
    private TextView SL_textcount, SL_textdate, SL_textno1, SL_textno2, SL_textno3, SL_textno4, SL_textno5, SL_textno6, SL_textno7, history;
    private ImageView back, main_image, imageView58, imageView59, imageView60, imageView61, imageView62, imageView63, imageView64;
    private TextView title;

    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    private ProgressDialog mProgressDialog;

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_butler_reward_superlotto);

        findviewbyid();
        // initVolleyCallback has to run first, because the constructor below receives the current
        // value of mResultCallback; building Callhttpback earlier would hand it null instead of
        // the listener.
        initVolleyCallback();
        mVolleyService = new Callhttpback(this.mResultCallback, this);

        // A colour saved under "background_color" overrides the layout background; the string goes
        // to Color.parseColor, so it must be in a form that method accepts, such as "#RRGGBB".
        SharedPreferences data = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        ConstraintLayout group_main2 = findViewById(R.id.constraintLayout2);

        if (!TextUtils.isEmpty(Objects.requireNonNull(data.getString("background_color", "")))) {
            group_main2.setBackgroundColor(Color.parseColor(data.getString("background_color", "")));
        }

        final String sTitle = getIntent().getStringExtra("title");
        title.setText(sTitle);

        if (sTitle.equals(getString(R.string.Power_invoice))) {
            main_image.setImageResource(R.drawable.superlotto1);
            url = "https://lotto-service.example/mobile_and/get_lotto_638.php";
        } else if (sTitle.equals(getString(R.string.Big_Lottery_invoice))) {
            main_image.setImageResource(R.drawable.superlotto2);
            url = "https://lotto-service.example/mobile_and/get_lotto_649.php";
        } else if (sTitle.equals(getString(R.string.invoice_539))) {
            main_image.setImageResource(R.drawable.superlotto3);
            url = "https://lotto-service.example/mobile_and/get_lotto_539.php";
        }

        // The progress dialog opens now and closes in notifySuccess or notifyError.
        getData(url);

        // The history screen receives the same title, so it repeats the same matching and fetches
        // the same game's endpoint.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newActivity = new Intent(Myfare_butler_reward_superlotto.this, Myfare_butler_reward_superlotto_history.class);
                newActivity.putExtra("title", sTitle);
                startActivityForResult(newActivity, 0);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call creates a new progress dialog and stores it in mProgressDialog, so
     * cancelProgressDialog dismisses only the latest one.
     */
    public void getData(String urlLive) {
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", urlLive);
    }

    /**
     * Builds a one-button alert whose confirm button only closes it; any exception while building
     * or showing it is printed, so the caller carries on.
     */
    public void ShowDialog(String title, String msg) {
        try {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle(title);
            dlgAlert.setMessage(msg);
            dlgAlert.setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dlgAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The anonymous callback reaches the activity's views and dialogs through the enclosing
     * instance.
     */
    private void initVolleyCallback() {

        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Dismissed before parsing, so the dialog closes even when the reply is
                    // malformed and the catch below swallows the exception.
                    cancelProgressDialog();
                    JSONObject js = new JSONObject(response);
                    String func = js.getString("func");

                    // The two seven-number games share layout type 0, and lotto_539 uses type 1
                    // with five numbers. A reply with any other func leaves every field untouched,
                    // since loadingUI is never called.
                    if (func.equals("lotto_638") || func.equals("lotto_649")) {
                        loadingUI(0);
                        JSONArray Dataarr = new JSONArray(js.getString("data"));
                        // Runs once, for index 0, the draw shown on this screen. All values are
                        // read before any setText, and getString throws on a missing key, so a
                        // draw lacking any of term, date or no1 to no7 updates no field. An empty
                        // array also throws. In both cases the exception is printed.
                        for (int i = 0; i < 1; i++) {
                            JSONObject obj = Dataarr.getJSONObject(i);
                            String term = obj.getString("term");
                            String date = obj.getString("date");
                            String no1 = obj.getString("no1");
                            String no2 = obj.getString("no2");
                            String no3 = obj.getString("no3");
                            String no4 = obj.getString("no4");
                            String no5 = obj.getString("no5");
                            String no6 = obj.getString("no6");
                            String no7 = obj.getString("no7");

                            SL_textcount.setText(term);
                            SL_textdate.setText(date);
                            SL_textno1.setText(no1);
                            SL_textno2.setText(no2);
                            SL_textno3.setText(no3);
                            SL_textno4.setText(no4);
                            SL_textno5.setText(no5);
                            SL_textno6.setText(no6);
                            SL_textno7.setText(no7);

                        }
                    } else if (func.equals("lotto_539")) {
                        loadingUI(1);
                        JSONArray Dataarr = new JSONArray(js.getString("data"));
                        // Same single pass as above, reading five numbers. no6 and no7 are not
                        // read, and loadingUI(1) does not make their fields visible.
                        int repeat = 1;
                        for (int i = 0; i < repeat; i++) {
                            JSONObject obj = Dataarr.getJSONObject(i);
                            String term = obj.getString("term");
                            String date = obj.getString("date");
                            String no1 = obj.getString("no1");
                            String no2 = obj.getString("no2");
                            String no3 = obj.getString("no3");
                            String no4 = obj.getString("no4");
                            String no5 = obj.getString("no5");

                            SL_textcount.setText(term);
                            SL_textdate.setText(date);
                            SL_textno1.setText(no1);
                            SL_textno2.setText(no2);
                            SL_textno3.setText(no3);
                            SL_textno4.setText(no4);
                            SL_textno5.setText(no5);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On a failed request the dialog closes and an alert reports the lost connection;
                // the draw fields keep their previous state.
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
            }
        };
    }

    /**
     * The dialog is cancelable, but no cancel listener is set, so backing out of it does not stop
     * the request; the success or error callback still calls cancelProgressDialog afterwards.
     */
    private void progressDialog(Context context) {
        // prepare the dialog box
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        // set message of the dialog
        mProgressDialog.setMessage(getString(R.string.處理中));
        // determinate progress up to 100
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // set progress style
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // allow cancelling, then show it
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Only switches views to VISIBLE and never hides any. Example: type 1 (lotto_539) shows the
     * count, date, five numbers and imageView60 to imageView64; type 0 also shows the sixth and
     * seventh numbers with imageView58 and imageView59.
     */
    private void loadingUI(int type) {

        SL_textcount.setVisibility(View.VISIBLE);
        SL_textdate.setVisibility(View.VISIBLE);
        SL_textno1.setVisibility(View.VISIBLE);
        SL_textno2.setVisibility(View.VISIBLE);
        SL_textno3.setVisibility(View.VISIBLE);
        SL_textno4.setVisibility(View.VISIBLE);
        SL_textno5.setVisibility(View.VISIBLE);

        if (type == 0) {
            SL_textno6.setVisibility(View.VISIBLE);
            SL_textno7.setVisibility(View.VISIBLE);
            imageView58.setVisibility(View.VISIBLE);
            imageView59.setVisibility(View.VISIBLE);
        }

        imageView60.setVisibility(View.VISIBLE);
        imageView61.setVisibility(View.VISIBLE);
        imageView62.setVisibility(View.VISIBLE);
        imageView63.setVisibility(View.VISIBLE);
        imageView64.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before onCreate touches title, main_image, history or back, since those fields stay
     * null until these lookups assign them.
     */
    private void findviewbyid() {

        history = findViewById(R.id.main_butler_reward_superlotto_imbtn1);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        main_image = findViewById(R.id.main_image);
        SL_textcount = findViewById(R.id.main_butler_reward_superlotto_textView2);
        SL_textdate = findViewById(R.id.main_butler_reward_superlotto_textView4);
        SL_textno1 = findViewById(R.id.main_butler_reward_superlotto_textView7);
        SL_textno2 = findViewById(R.id.main_butler_reward_superlotto_textView8);
        SL_textno3 = findViewById(R.id.main_butler_reward_superlotto_textView9);
        SL_textno4 = findViewById(R.id.main_butler_reward_superlotto_textView10);
        SL_textno5 = findViewById(R.id.main_butler_reward_superlotto_textView11);
        SL_textno6 = findViewById(R.id.main_butler_reward_superlotto_textView12);
        SL_textno7 = findViewById(R.id.main_butler_reward_superlotto_textView13);
        imageView58 = findViewById(R.id.imageView58);
        imageView59 = findViewById(R.id.imageView59);
        imageView60 = findViewById(R.id.imageView60);
        imageView61 = findViewById(R.id.imageView61);
        imageView62 = findViewById(R.id.imageView62);
        imageView63 = findViewById(R.id.imageView63);
        imageView64 = findViewById(R.id.imageView64);
    }
}
