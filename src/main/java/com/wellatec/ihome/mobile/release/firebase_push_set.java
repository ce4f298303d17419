/*
 * Lets the user turn push notifications on or off for each feature, and saves the choice both on
 * the push server and locally. The switches start from the JSON in the fcm_push_set preference and
 * are shown through the adapter, which also builds the result object. Save posts that object with
 * the identity and ids. The same object is written back to the preference and the Room table only
 * after the server answers result "success", so a failed save leaves the old settings in place.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.adapter.RecyclerViewAdapterSetFCM;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.dao.fcmSetDao;
import com.wellatec.sqlite.entity.fcmSetEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

/**
 * 推播通知設定: one switch per feature, starting from the household's saved settings (the fcm_push_set
 * preference, its notify_setting at sign-in), kept in Room's fcm_push_set and sent to the push server,
 * which then marks each push is_show
 */
public class firebase_push_set extends BaseActivity {
    /**
     * Server keys in the same order as feature_name in onCreate. Index i pairs a label with its
     * key here and again when saving, so both arrays must change together.
     */
    private static final String[] SET_KEY = {"set_comm_push", "set_pub_push", "set_mail_push", "set_repair_push",
            "set_pushmsg_push", "set_visitor_push", "set_housekeeper_push"};

    private SharedPreferences settings;
    private fcmSetDao fcmSetDao;
    private RecyclerView recyclerview;
    private RecyclerViewAdapterSetFCM adapter;
    private List<fcmSetEntity> items = new ArrayList<>();
    private Callhttpback mVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_push_set);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        fcmSetDao = resident.getDatabase(this).fcmSetDao();
        // The callback field is initialized at construction, before onCreate runs, so it is ready
        // to hand over here.
        mVolleyService = new Callhttpback(mResultCallback, this);

        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        final String[] feature_name = {getString(R.string.service_info), getString(R.string.comm_button_6),
                getString(R.string.service_mail), getString(R.string.service_repair), getString(R.string.chat_room),
                getString(R.string.visitor_notify_me), getString(R.string.butler_waithandle)};
        JSONObject saved;
        try {
            // An empty or malformed preference throws here and falls back to an empty object.
            saved = new JSONObject(settings.getString("fcm_push_set", ""));
        } catch (JSONException e) {
            saved = new JSONObject();
        }
        // 尚未設定過時全部開啟
        for (int i = 0; i < feature_name.length; i++) {
            // optBoolean turns each missing key into true. For example, a saved
            // {"set_mail_push":false} leaves only the third switch off.
            items.add(new fcmSetEntity(feature_name[i], saved.optBoolean(SET_KEY[i], true)));
        }
        adapter = new RecyclerViewAdapterSetFCM(items);
        recyclerview.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                try {
                    // Copied through its text, so the extra fields go on a new object rather than
                    // on the one get_setResult returned.
                    JSONObject body = new JSONObject(adapter.get_setResult().toString());
                    body.put("identity", "customer");
                    body.put("iintid", settings.getString("iintid", ""));
                    body.put("custid", settings.getString("custid", ""));
                    mVolleyService.postDataVolleyJSON("notify-settings", "https://push.example/laravel-push/api/notify-settings", body, MyfareApp.access_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Htmlcallback mResultCallback = new Htmlcallback() {
        @Override
        public void notifySuccess(String requestType, String response) {
            try {
                // Any result other than "success", or a response that isn't JSON with a result
                // key, shows the failure message.
                if (TextUtils.equals(new JSONObject(response).getString("result"), "success")) {
                    // The result is read from the adapter again and stored under the same keys, so
                    // the preference text saved below feeds the next onCreate.
                    final JSONObject result = adapter.get_setResult();
                    final List<fcmSetEntity> save = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        // A key missing from the result makes getBoolean throw here, which lands
                        // in the failure branch before anything is saved.
                        save.add(new fcmSetEntity(items.get(i).getFeature_name(), result.getBoolean(SET_KEY[i])));
                    }
                    // Room rejects queries on the main thread by default, so the table is replaced
                    // on a worker thread: deleteAll then insert leaves one row per switch.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            fcmSetDao.deleteAll();
                            fcmSetDao.insert(save);
                        }
                    }).start();
                    settings.edit().putString("fcm_push_set", result.toString()).apply();
                    // The dialog can't be dismissed without confirming, and only confirming closes
                    // the screen.
                    new AlertDialog.Builder(firebase_push_set.this)
                            .setMessage(getString(R.string.set_finish))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                } else {
                    showMessage(getString(R.string.失敗));
                }
            } catch (JSONException e) {
                showMessage(getString(R.string.失敗));
            }
        }

        @Override
        public void notifyError(String requestType, VolleyError error) {
            showMessage(getString(R.string.disconnect));
        }
    };

    private void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.system_message))
                .setMessage(message)
                .setPositiveButton(getString(R.string.confirm), null)
                .show();
    }
}
