package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.adapter.RecyclerViewAdapterPushMsgList;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;
import com.wellatec.sqlite.viewmodel.pushMsgThread;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javabeans.push_msg_list;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;
import tool.FnToolTime;

public class Myfare_pushmsg extends BaseActivity implements SQLiteThread<List<pushMsgListEntity>> {
    private Context cont;
    private SharedPreferences settings;
    private String iintid = "", custid = "", hid = "";
    private String msgc_no;
    private RecyclerView recycle;
    private ImageView no_data, img_edit;
    private EditText search;
    private String datetime = "";
    private Integer xno6 = 0;
    private JSONObject sms;
    private KProgressHUD hud;
    private RecyclerViewAdapterPushMsgList recyclerViewAdapterPushMsgList;
    private Callhttpback mVolleyService;
    private Boolean first_SQLite = true, SQLite_DATA = false;
    private Htmlcallback mResultCallback = null;
    private List<pushMsgListEntity> origin = new ArrayList<>();
    private List<pushMsgMemberListEntity> getSelfData = new ArrayList<>();
    /**
     * This listener is registered only between onResume and onPause, so preference changes made
     * while the screen is paused do not trigger a refresh.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            switch (key) {
                case "refresh_sms":
                    refresh();
                    break;
                case "xno6_group":
                    // xno6 is stored as a string and parsed; a non-numeric value throws
                    // NumberFormatException here.
                    xno6 = Integer.parseInt(settings.getString("xno6", "0"));
                    try {
                        // A stored value that is not JSON resets the per-group counters to an
                        // empty object instead of failing.
                        if (FnToolString.isJSON(settings.getString("xno6_group", ""))) {
                            sms = new JSONObject(settings.getString("xno6_group", ""));
                        } else {
                            sms = new JSONObject();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refresh();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pushmsg);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        img_edit = findViewById(R.id.img_edit);
        no_data = findViewById(R.id.no_data);
        search = findViewById(R.id.search);
        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(cont));
        cont = this;
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        hid = settings.getString("hid", "");
        // xno6 holds the total unread count and sms maps each group_id to its own unread count as
        // a string.
        xno6 = Integer.parseInt(settings.getString("xno6", "0"));
        if (!TextUtils.isEmpty(settings.getString("background_color", "")))
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        // msgc_no must be present in the launching intent; onKeyDown reads it without a null
        // check.
        msgc_no = (String) getIntent().getExtras().get("msgc_no");
        try {
            if (FnToolString.isJSON(settings.getString("xno6_group", ""))) {
                sms = new JSONObject(settings.getString("xno6_group", ""));
            } else {
                sms = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This starts the load chain: a null response with first_SQLite set runs the initial
        // database select.
        sqlFinish(null);
        // getSelfData is loaded off the main thread. An adapter created before this finishes
        // receives the empty initial list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pushMsgMemberListDao pushMsgMemberListDao = resident.getDatabase(Myfare_pushmsg.this).pushMsgMemberListDao();
                getSelfData = pushMsgMemberListDao.getSelfData(custid, iintid, hid);
            }
        }).start();
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String search_one = search.getText().toString();
                // Filtering works on a copy of origin, so clearing the search restores the full
                // list.
                List<pushMsgListEntity> temp = new ArrayList<>(origin);
                if (!TextUtils.isEmpty(s.toString())) {
                    // indexes of entries that do not match the search text
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < temp.size(); i++) {
                        try {
                            JSONArray jsonArray = new JSONArray(temp.get(i).getGroup_members_data());
                            // The prefix of mode before the first dot decides how an entry is
                            // matched. General entries match on the title. Committee or controller
                            // entries with one member match on "name(total)". Those with more
                            // members match on the second member's name. Any other mode is never
                            // filtered out.
                            if (TextUtils.equals(temp.get(i).getMode().split("\\.")[0], "general") && !title(temp.get(i)).toString().contains(search_one)) {
                                list.add(i);
                            } else {
                                if ((TextUtils.equals(temp.get(i).getMode().split("\\.")[0], "committee") && temp.get(i).getGroup_members_count() == 1)
                                        || (TextUtils.equals(temp.get(i).getMode().split("\\.")[0], "controller") && temp.get(i).getGroup_members_count() == 1)) {
                                    if ((temp.get(i).getMode().contains("general") ? jsonArray.getJSONObject(0).getString("name") : jsonArray.getJSONObject(0).getString("name") + "(" + jsonArray.getJSONObject(0).getString("total") + ")").contains(search_one)) {
                                    } else {
                                        list.add(i);
                                    }
                                }
                                if (((TextUtils.equals(temp.get(i).getMode().split("\\.")[0], "committee") && temp.get(i).getGroup_members_count() > 1)
                                        || (TextUtils.equals(temp.get(i).getMode().split("\\.")[0], "controller") && temp.get(i).getGroup_members_count() > 1))) {
                                    if (jsonArray.getJSONObject(1).getString("name").contains(search_one)) {
                                    } else {
                                        list.add(i);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Removal runs from the highest index down, so earlier indexes stay valid
                    // while entries are removed.
                    for (int k = list.size() - 1; k >= 0; k--) {
                        temp.remove(temp.get(list.get(k)));
                    }
                    recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(temp, Myfare_pushmsg.this, MyfareApp.access_token);
                    recycle.setAdapter(recyclerViewAdapterPushMsgList);
                } else {
                    recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(origin, Myfare_pushmsg.this, MyfareApp.access_token);
                    recycle.setAdapter(recyclerViewAdapterPushMsgList);
                }
            }
        });
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_pushmsg.this, Myfare_pushmsgdetailadd.class);
                startActivityForResult(intent, 0);
            }
        });

    }

    private void get_pushmsg_group(String TAG) {
        // An empty TAG means a full load, which shows the progress HUD. A non-empty TAG is sent as
        // updated_at to fetch only newer groups, with no HUD.
        if (TextUtils.isEmpty(TAG)) {
            if (!isFinishing()) {
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            }
            getData("https://push.example/laravel-push/api/device-list-chats/group?identity=customer&iintid=" + iintid + "&custid=" + custid);
        } else {
            getData("https://push.example/laravel-push/api/device-list-chats/group?identity=customer&iintid=" + iintid + "&custid=" + custid + "&updated_at=" + TAG);
        }
    }

    private void getData(String TAG) {
        mVolleyService.getDataVolley("device-list-chats/group", TAG, MyfareApp.access_token);
    }

    public void getData(String TAG, String TAG2, pushMsgListEntity item) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("identity", "customer");
            postData.put("iintid", iintid);
            postData.put("custid", custid);
            // Only the part of mode before the first dot is posted.
            postData.put("mode", item.getMode().split("\\.")[0]);
            mVolleyService.postDataVolleyJSON(TAG, TAG2, postData, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sqlFinish(List<pushMsgListEntity> response) {
        // The first call with null starts a database select, and its result comes back here with a
        // non-null list. The first non-null result draws the cached rows and asks the server for
        // changes. The second draws the rows again after the server data was inserted, and prunes
        // the unread counters.
        if (response == null && first_SQLite) {
            first_SQLite = false;
            pushMsgThread allpostAsyncTask = new pushMsgThread(this, null);
            allpostAsyncTask.connectionTestResult = Myfare_pushmsg.this;
            allpostAsyncTask.execute("select");
        } else {
            // SQLite_DATA tells the two non-null passes apart. It is set here and cleared on the
            // second pass, so the next select goes back to the first branch.
            if (!SQLite_DATA && response != null) {
                SQLite_DATA = true;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // This scans for the latest datetime among the cached rows; rows that fail to
                // parse are skipped. The server request below, however, uses the first row's
                // datetime.
                for (int i = 0; i < response.size(); i++) {
                    if (TextUtils.isEmpty(datetime)) {
                        datetime = response.get(i).getDatetime();
                    } else {
                        try {
                            Date first = simpleDateFormat.parse(datetime);
                            Date second = simpleDateFormat.parse(response.get(i).getDatetime());
                            if (first.before(second)) {
                                datetime = response.get(i).getDatetime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                List<pushMsgListEntity> newList = order_list(response);
                recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(newList, Myfare_pushmsg.this, MyfareApp.access_token);
                recyclerViewAdapterPushMsgList.setItem(getSelfData);
                recycle.setAdapter(recyclerViewAdapterPushMsgList);
                // The first row's datetime is passed, or an empty string when there are no cached
                // rows, which requests the full list.
                get_pushmsg_group(response.size() > 0 ? response.get(0).getDatetime() : "");
            } else {
                if (response != null) {
                    List<pushMsgListEntity> newList;
                    try {
                        SQLite_DATA = false;
                        newList = order_list(response);
                        no_data.setVisibility(newList.size() > 0 ? View.GONE : View.VISIBLE);
                        if (newList.size() > 0) {
                            // The edit button is shown only when the first entry's mode is exactly
                            // "committee" and the user has joined it. It is never hidden again
                            // here.
                            if (TextUtils.equals(newList.get(0).getMode(), "committee") && newList.get(0).getIs_join()) {
                                img_edit.setVisibility(View.VISIBLE);
                            }
                        }
                        // origin is the unfiltered source that the search box filters from; each
                        // refresh replaces it, so a search sees the current groups.
                        origin.clear();
                        origin.addAll(newList);
                        recyclerViewAdapterPushMsgList = new RecyclerViewAdapterPushMsgList(newList, Myfare_pushmsg.this, MyfareApp.access_token);
                        recyclerViewAdapterPushMsgList.setItem(getSelfData);
                        recycle.setAdapter(recyclerViewAdapterPushMsgList);
                        // drop unread counters of groups that are no longer in the list
                        List<String> setList = new ArrayList<>();
                        // A counter whose group id matches no row of the response is subtracted
                        // from xno6 and removed from sms. The removals are collected first and
                        // applied after the loop, so the key iterator is not changed while in use.
                        // If the response is empty the inner loop never runs, and nothing is
                        // pruned.
                        Iterator<String> sms_key = sms.keys();
                        while (sms_key.hasNext()) {
                            String group_id = sms_key.next();
                            String number = sms.getString(group_id);
                            for (int i = 0; i < response.size(); i++) {
                                if (TextUtils.equals(String.valueOf(response.get(i).getGroup_id()), group_id)) {
                                    break;
                                } else {
                                    if (i == response.size() - 1) {
                                        xno6 = xno6 - Integer.parseInt(number);
                                        setList.add(group_id);
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < setList.size(); i++) {
                            sms.remove(setList.get(i));
                        }
                        // The new total and per-group map are written back. This fires the
                        // "xno6_group" preference listener while it is registered, which reloads
                        // both values and refreshes.
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("xno6", xno6 + "");
                        editor.putString("xno6_group", sms.toString());
                        editor.apply();
                        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void InsertFinish(List<pushMsgListEntity> response) {
        // After an insert, the first completion with a null result repeats the server request from
        // the latest known datetime. Any other completion selects again, so the freshly inserted
        // rows are shown.
        if (!SQLite_DATA && response == null) {
            SQLite_DATA = true;
            get_pushmsg_group(datetime);
        } else {
            pushMsgThread allpostAsyncTask = new pushMsgThread(this, null);
            allpostAsyncTask.connectionTestResult = Myfare_pushmsg.this;
            allpostAsyncTask.execute("select");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opened with msgc_no "0", back opens the main activity before closing. With "1" it
            // just closes, and other values leave the screen open. Returning false does not
            // consume the key event.
            if (msgc_no.equals("0")) {
                Intent intent = new Intent(this, MyfareActivity.class);
                startActivity(intent);
                finish();
            } else if (msgc_no.equals("1")) {
                finish();
            }
        }
        return false;
    }

    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            public void notifySuccess(String TAG, String html) {
                try {
                    push_msg_list my = new Gson().fromJson(html, push_msg_list.class);
                    // TAG picks the request: the group list is parsed into entities and handed to
                    // an insert. A "device-group-members" reply refreshes on success and shows a
                    // join failure dialog otherwise.
                    if (TextUtils.equals(TAG, "device-list-chats/group")) {
                        if (TextUtils.equals(my.getResult(), "success")) {
                            List<pushMsgListEntity> data = new ArrayList<>();
                            for (int i = 0; i < my.getData().size(); i++) {
                                JSONArray data2 = new JSONArray();
                                // Every member is written as {name, total} with total as a string.
                                // These are the keys that title() and the search filter read back.
                                if (my.getData().get(i).getGroup_members().getData() != null) {
                                    for (int a = 0; a < my.getData().get(i).getGroup_members().getData().size(); a++) {
                                        if (a == 0 && my.getData().get(i).getGroup_members().getData().size() > 1) {
                                            data2.put(new JSONObject().put("name", my.getData().get(i).getGroup_members().getData().get(a).getName()).put("total", my.getData().get(i).getGroup_members().getData().get(a).getTotal() + ""));
                                        } else {
                                            data2.put(new JSONObject().put("name", my.getData().get(i).getGroup_members().getData().get(a).getName()).put("total", my.getData().get(i).getGroup_members().getData().get(a).getTotal() + ""));
                                        }
                                    }
                                }
                                // Every entity takes the response-level datetime, so all inserted
                                // rows share one updated_at value for the next incremental
                                // request.
                                data.add(new pushMsgListEntity(
                                        my.getDatetime(),
                                        my.getData().get(i).getId(),
                                        my.getData().get(i).getGroup_id() + "",
                                        settings.getString("iintid", ""),
                                        settings.getString("hid", ""),
                                        my.getData().get(i).getMode(),
                                        data2.toString(),
                                        my.getData().get(i).getGroup_members().getData() == null ? 0 : my.getData().get(i).getGroup_members().getData().size(),
                                        my.getData().get(i).isIs_show(),
                                        my.getData().get(i).isIs_join(),
                                        my.getData().get(i).getIcon(),
                                        my.getData().get(i).getPofile(),
                                        my.getData().get(i).getBadge(),
                                        my.getData().get(i).getContext(),
                                        my.getData().get(i).getCreate_date(), ""));
                            }
                            pushMsgThread allpostAsyncTask = new pushMsgThread(Myfare_pushmsg.this, data);
                            allpostAsyncTask.connectionTestResult = Myfare_pushmsg.this;
                            allpostAsyncTask.execute("insert");
                        }
                        // The divider is added only once, on the first group-list response.
                        DividerItemDecoration itemDecor = new DividerItemDecoration(cont, 1, new ColorDrawable(Color.parseColor("#000000")));
                        itemDecor.setHeight(1);
                        if (recycle.getItemDecorationCount() == 0) recycle.addItemDecoration(itemDecor);
                        if (hud != null) {
                            hud.dismiss();
                        }
                    } else if (TextUtils.equals(TAG, "device-group-members")) {
                        JSONObject response = new JSONObject(html);
                        if (TextUtils.equals(response.getString("result"), "success")) {
                            refresh();
                        } else {
                            ShowDialog(getString(R.string.system_message), getString(R.string.加入群組失敗));
                        }
                    }
                } catch (Exception e) {
                    if (hud != null) {
                        hud.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            // On a network error, the cached rows are still loaded from the database after the
            // dialog is shown.
            public void notifyError(String TAG, VolleyError error) {
                if (hud != null) hud.dismiss();
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
                pushMsgThread allpostAsyncTask = new pushMsgThread(Myfare_pushmsg.this, null);
                allpostAsyncTask.connectionTestResult = Myfare_pushmsg.this;
                allpostAsyncTask.execute("select");
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED. The screen then skips straight to an incremental
        // server fetch from the latest datetime.
        if (resultCode == 0) {
            SQLite_DATA = true;
            get_pushmsg_group(datetime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    /**
     * This resets both flags so the next sqlFinish(null) starts the whole select, fetch and insert
     * cycle again.
     */
    private void refresh() {
        first_SQLite = true;
        SQLite_DATA = false;
        sqlFinish(null);
    }

    // puts the committee group first and the controller group second, then formats date and content
    private List<pushMsgListEntity> order_list(List<pushMsgListEntity> response) {
        pushMsgListEntity com = null, con = null;
        List<pushMsgListEntity> all = response;
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).getMode().equals("committee")) {
                com = response.get(i);
                response.remove(i);
                break;
            }
        }
        if (com == null) {
            for (int i = 0; i < response.size(); i++) {
                if (response.get(i).getMode().contains("committee")) {
                    com = response.get(i);
                    response.remove(i);
                    break;
                }
            }
        }
        if (com != null) {
            response.add(0, com);
        }
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).getMode().equals("controller")) {
                con = response.get(i);
                response.remove(i);
                break;
            }
        }
        if (con == null) {
            for (int i = 0; i < response.size(); i++) {
                if (response.get(i).getMode().contains("controller")) {
                    con = response.get(i);
                    response.remove(i);
                    break;
                }
            }
        }
        // The controller goes to slot 1 only when something is already in front of it; with an
        // empty list it becomes the only entry, at index 0.
        if (con != null && response.size() >= 1) {
            response.add(1, con);
        } else if (con != null) {
            response.add(0, con);
        }
        if (all.size() == 0) all = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            String date = "", time = "";
            String[] split = FnToolTime.FnNowDateTimeForFileName().split(" ");
            String[] second_split = all.get(i).getCreate_date().split(" ");
            String[] third = split[0].split("-");
            String[] four = second_split[0].split("-");
            // A message from today shows as "HH:mm". One from this year shows as "MM-dd", and an
            // older one keeps "yyyy-MM-dd". For example, a create_date of "2020-03-05 14:07:33"
            // shown in another year stays "2020-03-05". Only one of date or time is ever set, so
            // concatenating them yields just that part.
            if (TextUtils.equals(split[0], second_split[0])) {
                String[] time_split = second_split[1].split(":");
                time = time_split[0] + ":" + time_split[1];
            } else {
                if (TextUtils.equals(third[0], four[0])) {
                    date = four[1] + "-" + four[2];
                } else {
                    date = second_split[0];
                }
            }
            String data = date + time, content = all.get(i).getContext();
            // Reply content holds the marker twice; only the text after the second marker is
            // shown. Content with fewer than two markers is kept whole.
            if (content.contains(BuildConfig.PUSH_MSG_REPLY_TAG)) {
                String[] split1 = content.split(BuildConfig.PUSH_MSG_REPLY_TAG);
                if (split1.length > 2) content = split1[2];
            }
            all.set(i, new pushMsgListEntity(
                    all.get(i).getDatetime(),
                    all.get(i).getId(),
                    all.get(i).getGroup_id(),
                    all.get(i).getIintid(),
                    all.get(i).getHid(),
                    all.get(i).getMode(),
                    all.get(i).getGroup_members_data(),
                    all.get(i).getGroup_members_count(),
                    all.get(i).getIs_show(),
                    all.get(i).getIs_join(),
                    all.get(i).getIcon(),
                    all.get(i).getProfile(),
                    all.get(i).getBadge(),
                    content, data, all.get(i).getDelete_time()));
        }
        return all;
    }

    /**
     * General groups are titled by the first member's name. Other groups are titled "name(total)",
     * for example "Alice(3)".
     */
    private StringBuilder title(pushMsgListEntity response) throws JSONException {
        StringBuilder title;
        if (response.getMode().contains("general")) {
            title = new StringBuilder(new JSONArray(response.getGroup_members_data()).getJSONObject(0).getString("name"));
        } else {
            title = new StringBuilder(new JSONArray(response.getGroup_members_data()).getJSONObject(0).getString("name"));
            title.append("(");
            title.append(new JSONArray(response.getGroup_members_data()).getJSONObject(0).getString("total"));
            title.append(")");
        }
        return title;
    }
}
