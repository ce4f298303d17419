/*
 * Shows one chat group's messages and lets the user send text and pictures, reply, forward,
 * search, and read the group's announcements. Incoming data takes a fixed path: set_chats passes a
 * server page to pushMsgDescThread to insert, InsertFinish selects from the local table, sqlFinish
 * merges the result into rows, and show_list builds the adapter list with a date row for each day.
 * The loading flag links these callbacks for older pages. Scrolling to the top calls load_more,
 * which sets loading and selects past the rows already held; when the table has nothing new,
 * sqlFinish asks the server for the next page, and show_list keeps the previously oldest message
 * in view. Volley requests are told apart in mResultCallback by their request-type string, while
 * Retrofit handles the picture upload and leaving the group. A change to refresh_sms refetches
 * page 1 while the screen is resumed.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.wellatec.adapter.PushMsgLong;
import com.wellatec.adapter.RecyclerViewAdapterAnnounce;
import com.wellatec.adapter.RecyclerViewAdapterFeature;
import com.wellatec.adapter.RecyclerViewAdaterPushMsgDetail;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;
import com.wellatec.sqlite.viewmodel.pushMsgDescThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javabeans.device_group_members;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import tool.BaseFragment;
import tool.CheckPermission;
import tool.FnToolImage;
import tool.FnToolString;
import tool.HTTPDownload;
import tool.pushmsg_person_dialog;

/**
 * One chat group's conversation: the messages kept in push_msg_desc (50 a page, newest first) and
 * fetched from the push service page by page, sending text and pictures, replies and forwards,
 * in-chat search, the feature menu and the group's announcements.
 */
public class Myfare_pushmsgdetail extends BaseFragment implements SQLiteThread<List<pushMsgDescEntity>> {
    /**
     * Volley requests append the endpoint name to this base. The Retrofit interface below repeats
     * the /laravel-push/api/ prefix in its own absolute paths on the same host.
     */
    private static final String PUSH_URL = "https://push.example/laravel-push/api/";
    /**
     * SELECT_IMAGE is a request code for the picker. SEARCH_RESULT and TRANSFER are compared with
     * resultCode in onActivityResult, so the search and forward screens must return them as their
     * result codes.
     */
    final int SELECT_IMAGE = 77;
    final int SEARCH_RESULT = 10;
    final int TRANSFER = 15;

    /**
     * Taken from the intent. load_announce parses it as an int, so it has to be numeric.
     */
    public String group_id = "";
    public String keyword = "";
    /**
     * change_search reads this flag to decide whether to show the search layout or the input row;
     * true means search mode.
     */
    public boolean search = false;

    ImageView back, img_feature, img_pic, img_reply_close;
    TextView text_title, text_cancel, text_tab_all, text_tab_member, text_send, text_reply_name, text_reply_desc, text_trans_cancel, text_trans_send;
    EditText edit_search, edit_msg;
    RecyclerView recycle, recycle_feature, recycle_announce, recycle_long;
    LinearLayout layout_search, layout_reply, layout_transfer, layout_input;
    FrameLayout frame_search, gray_background;
    LinearLayoutManager layoutManager;

    SharedPreferences settings;
    String iintid = "", custid = "", mode = "", icon = "", title = "";
    Htmlcallback mResultCallback = null;
    Callhttpback mVolleyService;
    Retrofit retrofit;
    RecyclerViewAdaterPushMsgDetail adapter;
    RecyclerViewAdapterAnnounce announceAdapter;
    Fragment search_fragment;
    /**
     * 0 runs Myfare_pushmsg_search_context (message text) and 1 runs Myfare_pushmsg_search_member
     * (members).
     */
    int search_tab = 0;

    /**
     * Loaded messages, newest first: always the newest rows of push_msg_desc, so its size is the
     * offset of the next older page.
     */
    List<pushMsgDescEntity> rows = new ArrayList<>();
    /**
     * Last member list from the server; click_icon passes it to the person dialog.
     */
    List<pushMsgMemberListEntity> member_list = new ArrayList<>();
    /**
     * Titles in the same order as announce_rows, so a position in the opened announcement list
     * indexes both lists.
     */
    List<String> announce_list = new ArrayList<>();
    List<pushMsgAnnounceEntity> announce_rows = new ArrayList<>();
    /**
     * Kept so that reloading in onResume redraws the list folded or open, as the user left it.
     */
    boolean announce_open = false;
    /**
     * server_page is the highest server page fetched and server_pages the total from the last
     * reply. newest_shown and oldest_shown are the ids at the two ends of rows at the last
     * show_list, used to decide the scroll. adapter_total is the row count at the last show_list.
     */
    int server_page = 0, server_pages = 1, newest_shown = 0, oldest_shown = 0, adapter_total = 0;
    /**
     * loading is true from load_more until an older page has been shown or has failed. no_more is
     * set once neither the table nor the server has older messages.
     */
    boolean loading = false, no_more = false;
    /**
     * Target theid of jump_id_str while older pages are loading; show_list retries the jump each
     * time while it is set.
     */
    String jump_theid = null;
    /**
     * long_entity is the message whose long-press menu is open. reply_entity is copied from it by
     * reply_data and cleared by close_reply.
     */
    pushMsgDescEntity long_entity, reply_entity;
    String reply_desc = "";

    SharedPreferences.OnSharedPreferenceChangeListener refreshListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the refresh_sms key triggers a refetch of page 1; all other keys are ignored.
            if (TextUtils.equals(key, "refresh_sms"))
                get_chats(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pushmsgdetail);
        findviewbyid();
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_pushmsgdetail.this);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://push.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        mode = intent.getStringExtra("mode");
        icon = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");
        text_title.setText(title);
        if (!TextUtils.isEmpty(settings.getString("background_color", "")))
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        // Run before anything is shown, so opening the group moves its unread count off the home
        // badge.
        clear_unread();

        layoutManager = new LinearLayoutManager(this);
        // show_list puts the oldest message first, so stacking from the end opens the list at the
        // bottom, where the newest messages are.
        layoutManager.setStackFromEnd(true);
        recycle.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdaterPushMsgDetail(this, new ArrayList<pushMsgDescEntity>(), false, MyfareApp.access_token);
        adapter.setOnItemClickListener(new RecyclerViewAdaterPushMsgDetail.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, pushMsgDescEntity item) {
                close_feature();
            }

            @Override
            public void onItemClickDownFile(pushMsgDescEntity item) {
                down_file(item);
            }
        });
        recycle.setAdapter(adapter);
        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A negative dy with no room left to scroll up means the user has reached the top
                // while scrolling up. load_more ignores repeat calls while a page is still in
                // flight.
                if (dy < 0 && !recyclerView.canScrollVertically(-1))
                    load_more();
            }
        });

        recycle_feature.setLayoutManager(new LinearLayoutManager(this));
        // The first dot-separated part of mode decides the committee variant of the feature menu.
        // For example, "committee.x" gives true and "customer" gives false.
        recycle_feature.setAdapter(new RecyclerViewAdapterFeature(this, this, TextUtils.equals(mode.split("\\.")[0], "committee"), true));
        recycle_long.setLayoutManager(new LinearLayoutManager(this));
        // With the flag off, announceAdapter stays null, which makes load_announce return at once.
        if (MyfareApp.push_announce) {
            announceAdapter = new RecyclerViewAdapterAnnounce(this);
            recycle_announce.setLayoutManager(new LinearLayoutManager(this));
            recycle_announce.setAdapter(announceAdapter);
        } else {
            recycle_announce.setVisibility(View.GONE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycle_feature.setVisibility(recycle_feature.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        text_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_text();
            }
        });
        img_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick_image();
            }
        });
        img_reply_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_reply();
            }
        });
        text_trans_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_transfer();
            }
        });
        text_trans_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forward screen only when at least one message is selected. Its result
                // comes back as resultCode TRANSFER.
                if (adapter.getSelect().size() > 0)
                    startActivityForResult(new Intent(Myfare_pushmsgdetail.this, Myfare_Push_Transfer.class), TRANSFER);
            }
        });
        gray_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_gray_background();
            }
        });
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search = false;
                change_search();
            }
        });
        text_tab_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_tab(0);
            }
        });
        text_tab_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_tab(1);
            }
        });
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    show_search();
                    return true;
                }
                return false;
            }
        });

        // Startup order: fetch the members, show whatever the local table already holds from
        // offset 0, then fetch server page 1, whose insert selects again and refreshes the list.
        get_members();
        select(0);
        get_chats(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(refreshListener);
        // Reloaded on every resume, so changes made in Myfare_Push_Announce appear when the user
        // comes back.
        load_announce();
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(refreshListener);
    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        img_feature = findViewById(R.id.img_feature);
        img_pic = findViewById(R.id.img_pic);
        img_reply_close = findViewById(R.id.img_reply_close);
        text_title = findViewById(R.id.text_title);
        text_cancel = findViewById(R.id.text_cancel);
        text_tab_all = findViewById(R.id.text_tab_all);
        text_tab_member = findViewById(R.id.text_tab_member);
        text_send = findViewById(R.id.text_send);
        text_reply_name = findViewById(R.id.text_reply_name);
        text_reply_desc = findViewById(R.id.text_reply_desc);
        text_trans_cancel = findViewById(R.id.text_trans_cancel);
        text_trans_send = findViewById(R.id.text_trans_send);
        edit_search = findViewById(R.id.edit_search);
        edit_msg = findViewById(R.id.edit_msg);
        recycle = findViewById(R.id.recycle);
        recycle_feature = findViewById(R.id.recycle_feature);
        recycle_announce = findViewById(R.id.recycle_announce);
        recycle_long = findViewById(R.id.recycle_long);
        layout_search = findViewById(R.id.layout_search);
        layout_reply = findViewById(R.id.layout_reply);
        layout_transfer = findViewById(R.id.layout_transfer);
        layout_input = findViewById(R.id.layout_input);
        frame_search = findViewById(R.id.frame_search);
        gray_background = findViewById(R.id.gray_background);
    }

    /**
     * Moves this group's unread count from xno6_group to xno6_detail, which home subtracts from
     * xno6.
     */
    private void clear_unread() {
        // Example for group 12: xno6_group {"12":"3"} and xno6_detail {"12":"2"} become {} and
        // {"12":"5"}. optInt accepts the counts stored as strings, and both keys are written in a
        // single apply.
        try {
            if (!FnToolString.isJSON(settings.getString("xno6_group", "")))
                return;
            JSONObject sms = new JSONObject(settings.getString("xno6_group", ""));
            if (!sms.has(group_id))
                return;
            JSONObject detail = FnToolString.isJSON(settings.getString("xno6_detail", "")) ? new JSONObject(settings.getString("xno6_detail", "")) : new JSONObject();
            detail.put(group_id, String.valueOf(detail.optInt(group_id) + sms.optInt(group_id)));
            sms.remove(group_id);
            settings.edit().putString("xno6_group", sms.toString()).putString("xno6_detail", detail.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void get_members() {
        // The first argument is the request type that notifySuccess switches on.
        mVolleyService.getDataVolley("device-group-members", PUSH_URL + "device-group-members?identity=customer&iintid=" + iintid + "&custid=" + custid + "&group_id=" + group_id, MyfareApp.access_token);
    }

    private void get_chats(int page) {
        // Page 1 holds the newest messages; higher pages are older.
        mVolleyService.getDataVolley("device-list-chats", PUSH_URL + "device-list-chats?identity=customer&iintid=" + iintid + "&custid=" + custid + "&group_id=" + group_id + "&page=" + page, MyfareApp.access_token);
    }

    private void select(int offset) {
        // Setting connectionTestResult routes the selected rows to sqlFinish. The offset is how
        // many of the newest rows to skip.
        pushMsgDescThread thread = new pushMsgDescThread(this, null, null, group_id);
        thread.connectionTestResult = this;
        thread.execute("select", String.valueOf(offset));
    }

    private void load_more() {
        // Only one older-page load at a time, and none once no_more is set.
        if (loading || no_more)
            return;
        loading = true;
        // rows holds a run of the newest rows, so its size is the next offset. For example, with
        // 100 rows loaded the select starts at 100.
        select(rows.size());
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    switch (requestType) {
                        case "device-group-members":
                            set_members(jsonObject.getJSONArray("data"));
                            break;
                        case "device-list-chats":
                            set_chats(jsonObject);
                            break;
                        case "device-chats":
                            // On success the input and the reply bar are cleared, and page 1 is
                            // fetched again so the sent message appears through the usual
                            // insert-and-select path.
                            if (TextUtils.equals(jsonObject.optString("result"), "success")) {
                                edit_msg.setText("");
                                close_reply();
                                get_chats(1);
                            } else {
                                ShowDialog(getString(R.string.systemmessage), getString(R.string.失敗));
                            }
                            break;
                        case "device-chats/transfer":
                            // The forward result is reported either way, and page 1 is refetched.
                            ShowDialog(getString(R.string.transfer), getString(TextUtils.equals(jsonObject.optString("result"), "success") ? R.string.成功 : R.string.失敗));
                            get_chats(1);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If a reply cannot be parsed during an older-page load, loading is cleared
                    // and the list redrawn, so reaching the top can try again.
                    if (loading) {
                        loading = false;
                        show_list(true);
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A failed request of any type shows the disconnect dialog, and a pending
                // older-page load is ended the same way.
                if (loading) {
                    loading = false;
                    show_list(true);
                }
                ShowDialog(getString(R.string.systemmessage), getString(R.string.disconnect));
            }
        };
    }

    private void set_members(JSONArray data) throws JSONException {
        List<pushMsgMemberListEntity> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject m = data.getJSONObject(i);
            // A missing items array is stored as "[]", and a missing or JSON-null deleted_at as
            // null.
            list.add(new pushMsgMemberListEntity(m.getInt("group_member_id"), m.getInt("group_id"), m.optString("identity"), m.optString("iintid"),
                    m.optString("hid"), m.optString("custid"), m.optString("title"), m.optString("username"), m.optString("profile"),
                    m.optJSONArray("items") == null ? "[]" : m.getJSONArray("items").toString(), m.isNull("deleted_at") ? null : m.getString("deleted_at")));
        }
        member_list = list;
        // The members go to the adapter together with its current items; set_chats does not change
        // them.
        adapter.setItem(adapter.getItem(), list);
        adapter.notifyDataSetChanged();
        // The member list is passed as the third argument with no message list, so the thread
        // stores members rather than messages.
        new pushMsgDescThread(this, null, list, group_id).execute("insert");
    }

    private void set_chats(JSONObject page) throws JSONException {
        JSONArray data = page.getJSONArray("data");
        // Math.max keeps the furthest page reached, so refetching page 1 after a send does not
        // send later older-page fetches back to page 2.
        server_page = Math.max(server_page, page.getInt("current_page"));
        server_pages = page.getInt("total_pages");
        List<pushMsgDescEntity> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject m = data.getJSONObject(i);
            // datetime and the paging fields come from the page envelope and are copied onto every
            // row of that page.
            pushMsgDescEntity item = new pushMsgDescEntity(page.optString("datetime"), m.getInt("id"), iintid, custid, group_id,
                    m.optString("from_identity"), m.optString("from_iintid"), m.optString("from_custid"), m.optString("to_identity"),
                    m.optString("theid"), m.optInt("is_read"), m.optString("hid"), m.optString("username"), m.optString("title"),
                    m.optString("profile"), m.optString("status"), m.optString("type"), m.optString("context"), m.optString("original_name"),
                    m.optString("mime_type"), m.optInt("width"), m.optInt("height"), m.optInt("size"), m.optString("url"), m.optString("create_date"),
                    page.optInt("total"), page.optInt("count"), page.optInt("per_page"), page.optInt("current_page"), page.optInt("total_pages"));
            item.setNext(page.optString("next"));
            list.add(item);
        }
        // A non-empty page is stored, and InsertFinish then selects from the table. An empty page
        // during an older load ends the load, and no_more is set once the last server page has
        // been reached.
        if (list.size() > 0) {
            pushMsgDescThread thread = new pushMsgDescThread(this, list, null, group_id);
            thread.connectionTestResult = this;
            thread.execute("insert");
        } else if (loading) {
            loading = false;
            no_more = server_page >= server_pages;
            show_list(true);
        }
    }

    @Override
    public void sqlFinish(List<pushMsgDescEntity> result) {
        // Example: 50 rows are held while loading and the select adds nothing new. If server_page
        // 1 is below server_pages 3, page 2 is fetched and the method returns with loading still
        // set; that page's insert then selects again from offset 50. Once the server is also
        // exhausted, no_more is set and the list is drawn.
        int before = rows.size();
        merge(result);
        if (loading && rows.size() == before) {
            if (server_page < server_pages) {
                get_chats(server_page + 1);
                return;
            }
            no_more = true;
        }
        // Captured before loading is cleared, so show_list knows to keep the view on the older
        // end.
        boolean older = loading;
        loading = false;
        show_list(older);
    }

    @Override
    public void InsertFinish(List<pushMsgDescEntity> result) {
        // During an older load, select the next older offset; otherwise select again from the
        // newest row.
        select(loading ? rows.size() : 0);
    }

    /**
     * An entry with the same id is replaced in place and any other is appended. The list is then
     * sorted newest first by create_date compared as text, which follows time order only for a
     * fixed-width form such as yyyy-MM-dd HH:mm:ss; on equal dates, the larger id comes first.
     */
    private void merge(List<pushMsgDescEntity> result) {
        for (pushMsgDescEntity item : result) {
            boolean found = false;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getId() == item.getId()) {
                    rows.set(i, item);
                    found = true;
                    break;
                }
            }
            if (!found)
                rows.add(item);
        }
        Collections.sort(rows, new Comparator<pushMsgDescEntity>() {
            @Override
            public int compare(pushMsgDescEntity o1, pushMsgDescEntity o2) {
                int order = o2.getCreate_date().compareTo(o1.getCreate_date());
                return order != 0 ? order : o2.getId() - o1.getId();
            }
        });
    }

    /**
     * Oldest message first, a date row (id -999) before each day, and the loading row (id 0) on
     * top while a full page may have older ones behind it.
     */
    private void show_list(boolean older) {
        List<pushMsgDescEntity> list = new ArrayList<>();
        String day = "";
        // Walks rows from the end so the oldest comes first. For example, rows from two days
        // become [date A, a1, a2, date B, b1].
        for (int i = rows.size() - 1; i >= 0; i--) {
            // The day is the text of create_date before the first space.
            String date = rows.get(i).getCreate_date().split(" ")[0];
            if (!TextUtils.equals(date, day)) {
                day = date;
                list.add(blank_row(-999, date));
            }
            list.add(rows.get(i));
        }
        // The loading row is added only when the count is a non-zero multiple of 50 and more may
        // exist. For example, 100 rows show it and 120 rows do not.
        if (rows.size() > 49 && rows.size() % 50 == 0 && !no_more)
            list.add(0, blank_row(0, ""));
        // setTotal receives how many rows were added since the last draw, for example 50 after one
        // older page.
        adapter.setTotal(rows.size() - adapter_total);
        adapter_total = rows.size();
        adapter.setItem(list, new ArrayList<pushMsgMemberListEntity>());
        adapter.notifyDataSetChanged();
        // With no rows there is nothing to scroll to, and the shown ids keep their old values.
        if (rows.size() == 0)
            return;
        // A pending jump comes first. An older load puts the previously oldest message at the top.
        // Otherwise the list moves to the bottom only when a new newest message has arrived.
        if (jump_theid != null) {
            jump_id_str(jump_theid);
        } else if (older) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == oldest_shown) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        } else if (rows.get(0).getId() != newest_shown) {
            recycle.scrollToPosition(list.size() - 1);
        }
        newest_shown = rows.get(0).getId();
        oldest_shown = rows.get(rows.size() - 1).getId();
    }

    private pushMsgDescEntity blank_row(int id, String create_date) {
        // Placeholder row that carries only an id (-999 for a date row, 0 for the loading row)
        // and, for date rows, the date.
        return new pushMsgDescEntity("", id, iintid, custid, group_id, "", "", "", "", "", 0, "", "", "", "", "", "", "", "", "", 0, 0, 0, "", create_date, 0, 0, 0, 0, 0);
    }

    private String name_of(pushMsgDescEntity item) {
        // Example: hid "A", title "" and username "B" give "A  B", since the empty title still
        // adds both spaces.
        return (item.getHid() + " " + item.getTitle().trim() + " " + item.getUsername()).trim();
    }

    private void send_text() {
        String text = edit_msg.getText().toString();
        // Text of only whitespace is not sent; any other text is sent as typed, untrimmed.
        if (TextUtils.isEmpty(text.trim()))
            return;
        try {
            String context = text;
            if (reply_entity != null) {
                JSONObject reply = new JSONObject();
                reply.put("profile", reply_entity.getProfile());
                reply.put("name", name_of(reply_entity));
                reply.put("theid", reply_entity.getTheid());
                reply.put("create_date", reply_entity.getCreate_date());
                reply.put("type", reply_entity.getType());
                // When the reply is to a picture, the quote carries the picture url; otherwise it
                // carries the text reply_data stored.
                reply.put("context", TextUtils.equals(reply_entity.getType(), "chat.image") ? reply_entity.getUrl() : reply_desc);
                // analyze_text splits on the same tag and reads parts 0 to 2, so this exact layout
                // must be kept on both sides.
                context = "reply" + BuildConfig.PUSH_MSG_REPLY_TAG + reply.toString() + BuildConfig.PUSH_MSG_REPLY_TAG + text;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity", "customer");
            jsonObject.put("iintid", iintid);
            jsonObject.put("custid", custid);
            jsonObject.put("group_id", group_id);
            jsonObject.put("type", "chat.text");
            jsonObject.put("context", context);
            mVolleyService.postDataVolleyJSON("device-chats", PUSH_URL + "device-chats", jsonObject, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void pick_image() {
        // One picture at a time. The picker returns to onActivityResult with request code
        // SELECT_IMAGE.
        if (CheckPermission.hasStoragePermission(this)) {
            ImagePicker.with(this)
                    .setFolderMode(true)
                    .setMultipleMode(false)
                    .setShowCamera(true)
                    .setFolderTitle(getString(R.string.repair_image))
                    .setDoneTitle(getString(R.string.confirm))
                    .setMaxSize(1)
                    .setRequestCode(SELECT_IMAGE)
                    .start();
        } else {
            ShowDialog(getString(R.string.permission_require), getString(R.string.permission_select_picture));
        }
    }

    private void send_image(String original_path) {
        // Every upload overwrites this one cache file.
        File file = new File(getCacheDir(), "chat_image.jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            Bitmap bitmap = FnToolImage.getimage(original_path, 480f, 800f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            // If writing the file fails, the upload is skipped and only the stack trace is
            // printed.
            return;
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("identity", FnToolString.toRequestBody("customer"));
        map.put("iintid", FnToolString.toRequestBody(iintid));
        map.put("custid", FnToolString.toRequestBody(custid));
        map.put("group_id", FnToolString.toRequestBody(group_id));
        map.put("type", FnToolString.toRequestBody("chat.image"));
        // Retrofit builds each part header as form-data; name="<key>", so this key yields
        // name="file"; filename="<original name>". The original name is sent with the recompressed
        // JPEG.
        map.put("file\"; filename=\"" + new File(original_path).getName(), RequestBody.create(file, MediaType.parse("image/jpg")));
        retrofit.create(ApiService.class).send_image(MyfareApp.access_token, map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    // Success means the body's result field equals "success"; it refreshes page 1
                    // like a text send does.
                    if (response.body() != null && TextUtils.equals(new JSONObject(response.body().string()).optString("result"), "success"))
                        get_chats(1);
                    else
                        ShowDialog(getString(R.string.上傳圖片), getString(R.string.wrong));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                ShowDialog(getString(R.string.上傳圖片), getString(R.string.disconnect));
            }
        });
    }

    private void down_file(final pushMsgDescEntity item) {
        // Without storage permission, nothing happens and no dialog is shown.
        if (!CheckPermission.hasStoragePermission(this))
            return;
        // Messages without an original name are saved as their theid plus ".jpg".
        final String name = TextUtils.isEmpty(item.getOriginal_name()) ? item.getTheid() + ".jpg" : item.getOriginal_name();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs on a worker thread. A result of -1 is shown as a connection
                // failure, and any other value shows the saved path.
                final int result = new HTTPDownload().downFile(item.getUrl(), "/Download/", name, MyfareApp.access_token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowDialog(getString(R.string.systemmessage), result == -1 ? getString(R.string.connect_fail) : Environment.getExternalStorageDirectory() + "/Download/" + name);
                    }
                });
            }
        }).start();
    }

    private void load_announce() {
        // Announcements are off in this build when the adapter was never created.
        if (announceAdapter == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Room query runs off the main thread. Only the list swap and the redraw go
                // back to the UI thread.
                final List<pushMsgAnnounceEntity> list = resident.getDatabase(Myfare_pushmsgdetail.this).pushMsgAnnDao().getAnnounce(Integer.parseInt(group_id));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        announce_list.clear();
                        announce_rows = list;
                        for (pushMsgAnnounceEntity item : list)
                            announce_list.add(item.getAnnTitle());
                        // Redrawn in the fold state the user left.
                        announce(announce_open);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the announcement list (the titles and the bar with list / add) or folds it to the
     * newest title.
     */
    public void announce(boolean open) {
        // Open example: two titles give [t1, t2, ""]. No titles give [announce label, ""]. Folded,
        // only the first title or the label is shown. The trailing empty string is the position of
        // the bar.
        announce_open = open;
        List<String> items = new ArrayList<>();
        if (open) {
            items.addAll(announce_list);
            if (items.size() == 0)
                items.add(getString(R.string.announce));
            items.add("");
        } else {
            items.add(announce_list.size() > 0 ? announce_list.get(0) : getString(R.string.announce));
        }
        announceAdapter.setItem(items);
        announceAdapter.notifyDataSetChanged();
    }

    public String announce_desc(int position) {
        // Positions past announce_rows, such as the label or the bar, give "".
        return position < announce_rows.size() ? announce_rows.get(position).getAnnContext() : "";
    }

    public String announce_date(int position) {
        return position < announce_rows.size() ? announce_rows.get(position).getStartTime() + " ~ " + announce_rows.get(position).getEndTime() : "";
    }

    public void intent_announce_list() {
        Intent intent = new Intent(this, Myfare_Push_Announce.class);
        intent.putExtra("group_id", group_id);
        startActivity(intent);
    }

    public void close_feature() {
        recycle_feature.setVisibility(View.GONE);
    }

    public void change_search() {
        if (search) {
            layout_search.setVisibility(View.VISIBLE);
            frame_search.setVisibility(View.VISIBLE);
            layout_input.setVisibility(View.GONE);
            edit_search.requestFocus();
        } else {
            // Leaving search clears the keyword and the field and removes the result fragment.
            // commitAllowingStateLoss lets this run even after the state has been saved.
            keyword = "";
            edit_search.setText("");
            layout_search.setVisibility(View.GONE);
            frame_search.setVisibility(View.GONE);
            layout_input.setVisibility(View.VISIBLE);
            if (search_fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(search_fragment).commitAllowingStateLoss();
                search_fragment = null;
            }
        }
    }

    /**
     * Highlights the chosen tab and reruns the search with the current text.
     */
    private void search_tab(int tab) {
        search_tab = tab;
        text_tab_all.setTextColor(getResources().getColor(tab == 0 ? R.color.main_top_bar : R.color.black1));
        text_tab_member.setTextColor(getResources().getColor(tab == 1 ? R.color.main_top_bar : R.color.black1));
        show_search();
    }

    private void show_search() {
        keyword = edit_search.getText().toString().trim();
        // An empty keyword leaves the previous results in place.
        if (TextUtils.isEmpty(keyword))
            return;
        // A new fragment each time replaces whatever frame_search held.
        search_fragment = search_tab == 0 ? new Myfare_pushmsg_search_context(true) : new Myfare_pushmsg_search_member();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_search, search_fragment).commitAllowingStateLoss();
    }

    public void go_member() {
        Intent intent = new Intent(this, Myfare_pushmsg_member_list.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("mode", mode);
        intent.putExtra("icon", icon);
        intent.putExtra("title", title);
        intent.putExtra("access_token", MyfareApp.access_token);
        startActivity(intent);
        // This chat is finished once the member list is open.
        finish();
    }

    public void leave_group() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage))
                .setMessage(getString(R.string.leave_group_confirm))
                .setNegativeButton(getString(R.string.Cancel), null)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first dot-separated part of mode is sent. The screen closes
                        // only when the reply's result is "success".
                        retrofit.create(ApiService.class).leave_group(MyfareApp.access_token, "customer", iintid, custid, mode.split("\\.")[0]).enqueue(new retrofit2.Callback<device_group_members>() {
                            @Override
                            public void onResponse(@NonNull Call<device_group_members> call, @NonNull Response<device_group_members> response) {
                                if (response.body() != null && TextUtils.equals(response.body().getResult(), "success"))
                                    finish();
                                else
                                    ShowDialog(getString(R.string.systemmessage), getString(R.string.失敗));
                            }

                            @Override
                            public void onFailure(@NonNull Call<device_group_members> call, @NonNull Throwable t) {
                                ShowDialog(getString(R.string.systemmessage), getString(R.string.disconnect));
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Shows the message with this theid, loading older pages until it is there.
     */
    public void jump_id_str(String theid) {
        if (TextUtils.isEmpty(theid))
            return;
        // Search is closed first, so the message list is what gets scrolled.
        if (search) {
            search = false;
            change_search();
        }
        // The adapter list includes the date rows and the loading row, so i is the adapter
        // position to scroll to.
        List<pushMsgDescEntity> list = adapter.getItem();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getTheid(), theid)) {
                jump_theid = null;
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
        // When the target is not yet loaded, it is remembered unless there is nothing older. Each
        // show_list after load_more calls this method again, so the loading repeats until the
        // message is found or no_more is set. A call made while another load is running keeps the
        // target for that load.
        jump_theid = no_more ? null : theid;
        load_more();
    }

    /**
     * A reply is "reply" + tag + the replied message as JSON + tag + the text; gives "reply",
     * its profile, name, theid, create_date, type, text (or picture url) and the reply text.
     */
    public ArrayList<String> analyze_text(String text) {
        ArrayList<String> reply_info = new ArrayList<>();
        // split treats the tag as a regular expression and drops trailing empty parts. Text that
        // does not start with "reply" and the tag, or whose quote is not JSON, gives an empty
        // list.
        String[] parts = text.split(BuildConfig.PUSH_MSG_REPLY_TAG);
        if (parts.length > 2 && TextUtils.equals(parts[0], "reply")) {
            try {
                JSONObject reply = new JSONObject(parts[1]);
                reply_info.add("reply");
                reply_info.add(reply.optString("profile"));
                reply_info.add(reply.optString("name"));
                reply_info.add(reply.optString("theid"));
                reply_info.add(reply.optString("create_date"));
                reply_info.add(reply.optString("type"));
                reply_info.add(reply.optString("context"));
                // parts[2] is the text typed with the reply, which makes 8 entries in all.
                reply_info.add(parts[2]);
            } catch (JSONException e) {
                reply_info.clear();
                e.printStackTrace();
            }
        }
        return reply_info;
    }

    public void dialog_long_click(pushMsgDescEntity entity, String text) {
        long_entity = entity;
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        // Copy is offered only for text messages. Reply and forward are offered for every type.
        if (TextUtils.equals(entity.getType(), "chat.text"))
            items.add(menu_item(getString(R.string.copy)));
        items.add(menu_item(getString(R.string.repair_reply)));
        items.add(menu_item(getString(R.string.transfer)));
        recycle_long.setAdapter(new PushMsgLong(this, items, entity, text));
        recycle_long.setVisibility(View.VISIBLE);
        gray_background.setVisibility(View.VISIBLE);
    }

    private HashMap<String, String> menu_item(String name) {
        HashMap<String, String> item = new HashMap<>();
        item.put("name", name);
        return item;
    }

    public void close_gray_background() {
        gray_background.setVisibility(View.GONE);
    }

    public void reply_data(String desc) {
        // Takes the message of the open long-press menu, so it must follow dialog_long_click.
        reply_entity = long_entity;
        reply_desc = desc;
        text_reply_name.setText(name_of(reply_entity));
        // For a picture, the bar shows a picture label; desc is still kept for the quote.
        text_reply_desc.setText(TextUtils.equals(reply_entity.getType(), "chat.image") ? getString(R.string.room_pic) : desc);
        layout_reply.setVisibility(View.VISIBLE);
        edit_msg.requestFocus();
    }

    private void close_reply() {
        reply_entity = null;
        reply_desc = "";
        layout_reply.setVisibility(View.GONE);
    }

    public void transfer(pushMsgDescEntity entity) {
        // Enters selection mode with this message already selected, so the count starts at 1.
        adapter.setSelect(true, entity);
        layout_input.setVisibility(View.GONE);
        layout_transfer.setVisibility(View.VISIBLE);
        trans_count(1);
    }

    public void trans_count(int count) {
        text_trans_send.setText(getString(R.string.transfer) + "(" + count + ")");
    }

    private void close_transfer() {
        adapter.setSelect(false, null);
        layout_transfer.setVisibility(View.GONE);
        layout_input.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private void send_transfer(Intent data) {
        try {
            // Forwards the theids of all selected messages to the groups and people chosen on the
            // forward screen.
            ArrayList<String> group_ids = data.getStringArrayListExtra("group_id");
            ArrayList<HashMap<String, String>> persons = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("group_person");
            JSONArray chats = new JSONArray();
            for (pushMsgDescEntity item : adapter.getSelect())
                chats.put(item.getTheid());
            JSONArray members = new JSONArray();
            if (persons != null) {
                for (HashMap<String, String> person : persons)
                    members.put(new JSONObject(person));
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity", "customer");
            jsonObject.put("iintid", iintid);
            jsonObject.put("custid", custid);
            jsonObject.put("chats", chats);
            // A missing group list is sent as an empty array.
            jsonObject.put("group_ids", group_ids == null ? new JSONArray() : new JSONArray(group_ids));
            jsonObject.put("members", members);
            mVolleyService.postDataVolleyJSON("device-chats/transfer", PUSH_URL + "device-chats/transfer", jsonObject, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Selection mode ends whether or not the request could be built.
        close_transfer();
    }

    public void click_icon(pushMsgDescEntity entity) {
        // The long-press menu is hidden and the grey overlay stays until the person dialog is
        // dismissed.
        recycle_long.setVisibility(View.GONE);
        gray_background.setVisibility(View.VISIBLE);
        pushmsg_person_dialog dialog = new pushmsg_person_dialog(this, R.style.MyDialog, entity, member_list);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close_markui();
            }
        });
        dialog.show();
    }

    public void close_markui() {
        gray_background.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search and forward results are matched on resultCode whatever the request code. The
        // picker is matched on its request code with RESULT_OK, and exactly one image is required.
        if (resultCode == SEARCH_RESULT && data != null) {
            jump_id_str(data.getStringExtra("id"));
        } else if (resultCode == TRANSFER && data != null) {
            send_transfer(data);
        } else if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            if (images != null && images.size() == 1)
                send_image(images.get(0).getPath());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the overlay, then search, then forward selection,
        // and only then the screen.
        if (gray_background.getVisibility() == View.VISIBLE) {
            close_gray_background();
        } else if (search) {
            search = false;
            change_search();
        } else if (layout_transfer.getVisibility() == View.VISIBLE) {
            close_transfer();
        } else {
            super.onBackPressed();
        }
    }

    private void ShowDialog(String title, String message) {
        // Network callbacks can arrive after the screen has gone; any exception while showing the
        // dialog is only printed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private interface ApiService {
        @HTTP(path = "/laravel-push/api/device-group-members", method = "DELETE", hasBody = true)
        @FormUrlEncoded
        Call<device_group_members> leave_group(@Header("Authorization") String token, @Field("identity") String identity,
                                               @Field("iintid") String iintid, @Field("custid") String custid, @Field("mode") String mode);

        /**
         * Multipart form. The Authorization header is passed in on each call rather than set once.
         */
        @POST("/laravel-push/api/device-chats")
        @Multipart
        Call<ResponseBody> send_image(@Header("Authorization") String token, @PartMap Map<String, RequestBody> map);
    }
}
