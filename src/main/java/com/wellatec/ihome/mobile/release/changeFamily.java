/*
 * Lets the signed-in user pick one of several households and makes that household's saved settings
 * the active ones. The active session lives in the "MYFARE_MOBILE" preferences file, and each
 * household has its own preferences file named from its company name plus hid. The household list
 * is built from the JSON string stored under "com_array". It is rebuilt when the connection test
 * calls Member_list, and again when the "refresh_multiple_hid" key changes. Tapping a row first
 * saves the active settings back to the current household's file. It then loads the chosen
 * household's file into MYFARE_MOBILE and opens MyfareActivity.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;

import tool.DispUtility;
import tool.FnToolString;
import tool.UIUtil;
import tool.quake_dialog;
import tool.userinfoThread;

import utils.LanguageUtil;

/**
 * Serves as both the screen and the AsyncTaskMemResult callback, so the userinfoThread started in
 * onCreate can hand its userinfo result back through Member_list.
 */
public class changeFamily extends Activity implements AsyncTaskMemResult<userinfo> {
    private TextView title, textView78;
    private ImageView imageView32;
    /**
     * This field has the same name as the RecyclerView type. In expressions such as
     * RecyclerView.setAdapter the simple name resolves to this field, while in type positions such
     * as RecyclerView.Adapter it still means the androidx class.
     */
    private RecyclerView RecyclerView;
    /**
     * Holds one map per household, in the same order as the com_array JSON, with keys "name",
     * "iintid" and "count". Each rebuild clears and refills this same list, and the adapter keeps
     * a reference to it.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Points at MYFARE_MOBILE and is assigned in onCreate. It is null before that, which is why
     * attachBaseContext opens the file itself. onResume and onPause rely on onCreate having
     * already run.
     */
    private SharedPreferences settings;
    /**
     * Guards the divider decoration, because both the preference listener and Member_list rebuild
     * the list. Without this flag, each rebuild would add another decoration and the lines would
     * stack.
     */
    private Boolean recycler_divid = true;//第一次進來才去劃線
    /**
     * Registered only between onResume and onPause. It reacts to a change of the
     * "refresh_multiple_hid" key by rebuilding the household rows the same way Member_list does,
     * but without first saving the active settings.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            try {
                // Ignores every other key, so writes to MYFARE_MOBILE such as those made on a row
                // tap do not trigger a rebuild.
                if (TextUtils.equals(key, "refresh_multiple_hid")) {
                    mList.clear();
                    // When "com_array" is missing, the empty default is not valid JSON, so this
                    // throws and the catch below ends the rebuild with mList left empty.
                    JSONArray array = new JSONArray(settings.getString("com_array", ""));
                    for (int i = 0; i < array.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The display name is the company name, a space and the hid. For example,
                        // comname "A" and hid "3F" give "A 3F".
                        map.put("name", array.getJSONObject(i).getString("comname").concat(" ").concat(array.getJSONObject(i).getString("hid")));
                        map.put("iintid", array.getJSONObject(i).getString("iintid"));
                        // Here the name and hid are joined without a space, as when naming the
                        // household preference file, for example "A3F". The result is passed
                        // through FnCheckFileValid with "_", and the unread total from
                        // FnOperationUnread is stored as a string for the badge.
                        map.put("count", String.valueOf(FnToolString.FnOperationUnread(changeFamily.this, FnToolString.FnCheckFileValid(array.getJSONObject(i).getString("comname").concat(array.getJSONObject(i).getString("hid")), "_"))));
                        mList.add(map);
                    }

                    // A new layout manager and adapter are set on each rebuild, so no notify call
                    // is needed after refilling mList.
                    RecyclerView.setLayoutManager(new LinearLayoutManager(changeFamily.this));
                    RecyclerView.setAdapter(new RecyclerViewAdapter(changeFamily.this, mList));

                    // Only the first rebuild adds a divider; later rebuilds reuse the decoration
                    // already attached.
                    if (recycler_divid) {
                        //menu畫條線
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(changeFamily.this,
                                1, new ColorDrawable(Color.parseColor("#EFEFEF")));
                        dividerItemDecoration.setHeight(2); // 分隔線的高度
                        RecyclerView.addItemDecoration(dividerItemDecoration);
                        recycler_divid = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the DPI handling in DispUtility applies before the
        // layout is inflated.
        DispUtility.disabledDisplayDpiChange(getResources());
        setContentView(R.layout.change_family);
        findviewbyid();
        // MyFirebaseMessagingService's static fields act as a one-shot mailbox. A pending
        // earthquake message is shown here in a dialog that cannot be dismissed by back press or
        // outside touch.
        if (MyFirebaseMessagingService.quake_dialog_show) {
            quake_dialog dialog = new quake_dialog(this, R.style.AppCompatAlertDialogStyle, MyFirebaseMessagingService.quake_msg);
            dialog.setCancelable(false);
            dialog.show();
            // Clearing the flag and message right after showing means the next activity to check
            // them will not show the dialog again.
            MyFirebaseMessagingService.quake_dialog_show = false;
            MyFirebaseMessagingService.quake_msg = "";
        }

        // Handles a pending visitor notification in the same one-shot way, building the dialog on
        // whatever activity is on top.
        if (MyFirebaseMessagingService.visitor_dialog_show) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle(MyFirebaseMessagingService.visitor_title);
            builder.setMessage(MyFirebaseMessagingService.visitor_msg);
            // The "前往" button that opens the visitor record is added only when multiple_hid is
            // false. Otherwise the dialog offers just the confirm button.
            if (!MyFirebaseMessagingService.multiple_hid) {
                builder.setPositiveButton(getString(R.string.前往), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //訪客紀錄
                        Intent intent = new Intent(ActivityUtils.getTopActivity(), VisitorListRecord.class);
                        // VisitorListRecord receives "fcm" as the source type and the
                        // notification's theid.
                        intent.putExtra("type", "fcm");
                        intent.putExtra("theid", MyFirebaseMessagingService.theid);
                        ActivityUtils.getTopActivity().startActivity(intent);
                    }
                });
            }
            // The confirm button has an empty handler, so a tap only dismisses the dialog.
            builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
            // Resets the visitor mailbox after the dialog is shown. The theid field is left as it
            // is.
            MyFirebaseMessagingService.visitor_dialog_show = false;
            MyFirebaseMessagingService.multiple_hid = false;
            MyFirebaseMessagingService.visitor_title = "";
            MyFirebaseMessagingService.visitor_msg = "";
        }

        // Mode 0 is the value of Context.MODE_PRIVATE, so this is the same file the rest of the
        // class opens by name.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        // The heading is the saved iname, a space and the localized prompt string. With no saved
        // iname it starts with just a space.
        title.setText(settings.getString("iname", "").concat(" ").concat(getString(R.string.welcome_choose_comid)));
        // The Room-style database lookups run on a worker thread, and each Glide call is posted
        // back with runOnUiThread because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<authorizationTokenEntity> access = resident.getDatabase(changeFamily.this).getAuthorizationToken().getAll();
                    // Looks up the header image for the active household, keyed by its hid, iintid
                    // and comid in MYFARE_MOBILE.
                    final List<personalImageEntity> data = resident.getDatabase(changeFamily.this).personalImageDao().getData(settings.getString("hid", ""), settings.getString("iintid", ""), settings.getString("comid", ""));

                    // Without both an image row and a stored token there is nothing to request, so
                    // the bundled household icon is loaded instead.
                    if (data.size() == 0 || access.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(changeFamily.this)
                                        .load(R.drawable.multiplehidicon)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.progress_animation)
                                                .error(R.drawable.multiplehidicon)
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView32);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses only the first image row and the first token. The token
                                // goes into an Authorization header so the image request is
                                // authenticated.
                                GlideUrl glideUrl = new GlideUrl(data.get(0).getCompany_image_white(), new LazyHeaders.Builder()
                                        .addHeader("Authorization", access.get(0).getAccess_token())
                                        .build());
                                Glide.with(changeFamily.this)
                                        .load(glideUrl)
                                        .apply(new RequestOptions()
                                                .override(UIUtil.getScreenWidth(changeFamily.this) / 2, UIUtil.getScreenHeight(changeFamily.this) / 5)
                                                .placeholder(R.drawable.progress_animation)
                                                .error(R.drawable.multiplehidicon)
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(imageView32);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        //顏色
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            // Applies the saved theme colour only when one is stored. Color.parseColor throws
            // IllegalArgumentException for text it cannot parse, and nothing here catches that.
            textView78.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        //連線測試
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts the connection test and then sets this activity as its
                // connectionTestResult, the callback through which the household list reaches
                // Member_list.
                userinfoThread userinfoThread = new userinfoThread(getApplicationContext(), false, null, "");
                userinfoThread.connectionTestResult = changeFamily.this;
            }
        }).start();
    }

    /**
     * Receives the userinfo result of the connection test. It saves the active settings, rebuilds
     * the household rows from com_array, and stores the result's last time through FnWriteSp.
     */
    @Override
    public void Member_list(userinfo result) {
        try {
            mList.clear();
            // Saves the active MYFARE_MOBILE values into the current household's file before
            // anything else, so a later row tap starts from saved state.
            copyMOBILE();
            // If com_array is missing or invalid, the JSONException skips both the list rebuild
            // and the FnWriteSp call, leaving mList empty.
            JSONArray array = new JSONArray(settings.getString("com_array", ""));
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", array.getJSONObject(i).getString("comname").concat(" ").concat(array.getJSONObject(i).getString("hid")));
                map.put("iintid", array.getJSONObject(i).getString("iintid"));
                map.put("count", String.valueOf(FnToolString.FnOperationUnread(changeFamily.this, FnToolString.FnCheckFileValid(array.getJSONObject(i).getString("comname").concat(array.getJSONObject(i).getString("hid")), "_"))));
                mList.add(map);
            }
            RecyclerView.setLayoutManager(new LinearLayoutManager(changeFamily.this));
            RecyclerView.setAdapter(new RecyclerViewAdapter(changeFamily.this, mList)); //自定義的Adapter

            if (recycler_divid) {
                //menu畫條線
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(changeFamily.this,
                        1, new ColorDrawable(Color.parseColor("#EFEFEF")));
                dividerItemDecoration.setHeight(2); // 分隔線的高度
                RecyclerView.addItemDecoration(dividerItemDecoration);
                recycler_divid = false;
            }
            // Runs only after the list is rebuilt, with the last time taken from the userinfo
            // result's data.
            FnToolString.FnWriteSp(changeFamily.this, result.getData().getLast_time());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one row per household map. Each row shows the name and an unread badge, and a tap on a
     * row switches the active household.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> itemList;
        private Context context;

        /**
         * Keeps the list by reference, not as a copy, so it sees later changes the activity makes
         * to mList.
         */
        RecyclerViewAdapter(Context context1, ArrayList<HashMap<String, String>> itemList1) {
            context = context1;
            itemList = itemList1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates change_list without attaching it to the parent, as RecyclerView requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_list, parent, false);
            return new RecyclerViewAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // The row index is read once when the row is bound and captured by the click
                // listener below. Index i of itemList and index i of com_array describe the same
                // household, because both lists are built in the same order.
                int local = holder.getAdapterPosition();
                final RecyclerViewAdapter.ItemViewHolder myViewHolder = (RecyclerViewAdapter.ItemViewHolder) holder;

                try {
                    myViewHolder.hid_name.setTextSize(16);
                    myViewHolder.hid_name.setText(itemList.get(local).get("name"));
                    // The badge button is shown with the number only when count parses to more
                    // than 0. A count of 0 hides it and clears its text. A count that does not
                    // parse is caught by the inner try, so the click listener below is still
                    // attached.
                    if (Integer.parseInt(itemList.get(local).get("count")) > 0) {
                        myViewHolder.imageView1.setVisibility(View.VISIBLE);
                        myViewHolder.imageView1.setText(itemList.get(local).get("count"));
                    } else {
                        myViewHolder.imageView1.setVisibility(View.GONE);
                        myViewHolder.imageView1.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A tap does two things in order: it saves the current session to its household
                // file, then loads the chosen household into MYFARE_MOBILE. Reversing this order
                // would overwrite the saved session with the new household's values.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //把MYFARE_MOBILE目前的設定存回這一戶的設定檔
                        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                        // Names the outgoing household's file from the stored cname and hid, using
                        // "unknown" when no cname is stored. The switch below stores comname as
                        // cname, so saving and loading build the same file name.
                        SharedPreferences.Editor editor = getSharedPreferences(FnToolString.FnCheckFileValid(settings.getString("cname", "unknown") + settings.getString("hid", ""), "_"), Context.MODE_PRIVATE).edit();
                        editor.putString("customer_id", settings.getString("customer_id", ""));
                        editor.putString("real_username", settings.getString("real_username", ""));
                        editor.putString("uident", settings.getString("uident", ""));
                        editor.putString("username", settings.getString("username", ""));
                        editor.putString("password", settings.getString("password", ""));
                        // Unlike the other keys, "first" defaults to "1" when it is absent.
                        editor.putString("first", settings.getString("first", "1"));
                        editor.putString("show_title", settings.getString("show_title", ""));
                        editor.putString("cname", settings.getString("cname", ""));
                        editor.putString("hid", settings.getString("hid", ""));
                        editor.putString("iintid", settings.getString("iintid", ""));
                        editor.putString("dis_operate", settings.getString("dis_operate", ""));//0不免打擾
                        editor.putString("dis_operate2", settings.getString("dis_operate2", ""));//0登入到首頁
                        editor.putString("dis_operate3", settings.getString("dis_operate3", ""));
                        editor.putString("tempstate", settings.getString("tempstate", ""));
                        editor.putString("iname", settings.getString("iname", ""));
                        editor.putString("mobilepic", settings.getString("mobilepic", ""));//0不顯示
                        editor.putString("lasttime", settings.getString("lasttime", ""));
                        editor.putString("chkcount", settings.getString("chkcount", ""));
                        editor.putString("comurl", settings.getString("comurl", ""));
                        editor.putString("custid", settings.getString("custid", ""));
                        editor.putString("custpass", settings.getString("custpass", ""));
                        editor.putString("usertype", settings.getString("usertype", ""));
                        editor.putString("iextid", settings.getString("iextid", ""));
                        editor.putString("iextpasswd", settings.getString("iextpasswd", ""));
                        editor.putString("xno1", settings.getString("xno1", ""));
                        editor.putString("xno3", settings.getString("xno3", ""));
                        editor.putString("xno6", settings.getString("xno6", ""));
                        editor.putString("xno7", settings.getString("xno7", ""));
                        editor.putString("xno8", settings.getString("xno8", ""));
                        editor.putString("xno21", settings.getString("xno21", ""));
                        editor.putString("xno22", settings.getString("xno22", ""));
                        editor.putString("xno41", settings.getString("xno41", ""));
                        editor.putString("xno42", settings.getString("xno42", ""));
                        editor.putString("xno51", settings.getString("xno51", ""));
                        editor.putString("xno52", settings.getString("xno52", ""));
                        editor.putString("xno53", settings.getString("xno53", ""));
                        editor.putString("xno54", settings.getString("xno54", ""));
                        editor.putString("xno55", settings.getString("xno55", ""));
                        editor.putString("xno56", settings.getString("xno56", ""));
                        editor.putString("xno57", settings.getString("xno57", ""));
                        editor.putString("xno43", settings.getString("xno43", ""));
                        editor.putString("xno59", settings.getString("xno59", ""));
                        editor.putString("xno60", settings.getString("xno60", ""));
                        editor.putString("xno61", settings.getString("xno61", ""));
                        editor.putString("xno62", settings.getString("xno62", ""));
                        editor.putString("xno63", settings.getString("xno63", ""));
                        editor.putString("xno64", settings.getString("xno64", ""));

                        editor.putString("xno1t", settings.getString("xno1t", ""));
                        editor.putString("xno3t", settings.getString("xno3t", ""));
                        editor.putString("xno6t", settings.getString("xno6t", ""));
                        editor.putString("xno7t", settings.getString("xno7t", ""));
                        editor.putString("xno8t", settings.getString("xno8t", ""));
                        editor.putString("xno21t", settings.getString("xno21t", ""));
                        editor.putString("xno22t", settings.getString("xno22t", ""));
                        editor.putString("xno41t", settings.getString("xno41t", ""));
                        editor.putString("xno42t", settings.getString("xno42t", ""));
                        editor.putString("xno51t", settings.getString("xno51t", ""));
                        editor.putString("xno52t", settings.getString("xno52t", ""));
                        editor.putString("xno53t", settings.getString("xno53t", ""));
                        editor.putString("xno54t", settings.getString("xno54t", ""));
                        editor.putString("xno55t", settings.getString("xno55t", ""));
                        editor.putString("xno56t", settings.getString("xno56t", ""));
                        editor.putString("xno57t", settings.getString("xno57t", ""));
                        editor.putString("xno59t", settings.getString("xno59t", ""));
                        editor.putString("xno60t", settings.getString("xno60t", ""));
                        editor.putString("xno61t", settings.getString("xno61t", ""));
                        editor.putString("xno62t", settings.getString("xno62t", ""));
                        editor.putString("xno63t", settings.getString("xno63t", ""));
                        editor.putString("xno64t", settings.getString("xno64t", ""));

                        editor.putString("alreadyreadMail", settings.getString("alreadyreadMail", ""));
                        editor.putString("unreaditem", settings.getString("unreaditem", ""));
                        editor.putString("unreadzeny", settings.getString("unreadzeny", ""));
                        editor.putString("xno6_group", settings.getString("xno6_group", ""));
                        editor.putString("visit", settings.getString("visit", ""));
                        editor.putString("visit_arrive", settings.getString("visit_arrive", ""));
                        // These two keys are stored as boolean and int, so they must be read and
                        // written with matching types. A getString on them would throw
                        // ClassCastException.
                        editor.putBoolean("float_ball", settings.getBoolean("float_ball", false));
                        editor.putInt("language_type", settings.getInt("language_type", 0));
                        editor.putString("committee_title", settings.getString("committee_title", ""));
                        editor.putString("committee_name", settings.getString("committee_name", ""));
                        editor.putString("committee_email", settings.getString("committee_email", ""));
                        editor.putString("fcm_push_set", settings.getString("fcm_push_set", ""));
                        editor.putString("theID", settings.getString("theID", ""));
                        editor.putString("rsc", settings.getString("rsc", ""));
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so the values are readable right away.
                        editor.apply();

                        //切換組織
                        try {
                            // The chosen household is read from com_array at the captured index,
                            // not from the row map. That way fields the map does not hold, such as
                            // comid and iextpasswd, come straight from the JSON.
                            JSONArray array = new JSONArray(settings.getString("com_array", ""));
                            // Builds the same file name used when the rows were listed and when
                            // the session was saved, for example FnCheckFileValid("A3F", "_").
                            final String filename = FnToolString.FnCheckFileValid(array.getJSONObject(local).getString("comname") + array.getJSONObject(local).getString("hid"), "_");
                            SharedPreferences settings1 = getSharedPreferences(filename, Context.MODE_PRIVATE);
                            SharedPreferences settings2 = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = settings2.edit();
                            // Always resets "first" to "1" on a switch, whatever the household
                            // file holds.
                            editor2.putString("first", "1");
                            editor2.putString("customer_id", settings1.getString("customer_id", ""));
                            editor2.putString("real_username", settings1.getString("real_username", ""));
                            // A household file without its own uident or iname keeps the current
                            // session's value rather than blanking it.
                            editor2.putString("uident", settings1.getString("uident", settings2.getString("uident", "")));
                            // Identity fields come from the JSON entry, so they are correct even
                            // for a household that has never been saved. getString throws here if
                            // an entry lacks one of them.
                            editor2.putString("cname", array.getJSONObject(local).getString("comname"));
                            editor2.putString("hid", array.getJSONObject(local).getString("hid"));
                            editor2.putString("iintid", array.getJSONObject(local).getString("iintid"));
                            // A household with no saved file gets "0" for these flags and
                            // counters, where the save step above used "" instead.
                            editor2.putString("dis_operate", settings1.getString("dis_operate", "0"));//0不免打擾
                            editor2.putString("dis_operate2", settings1.getString("dis_operate2", "0"));//0登入到首頁
                            editor2.putString("dis_operate3", settings1.getString("dis_operate3", "0"));
                            editor2.putString("tempstate", settings1.getString("tempstate", ""));
                            editor2.putString("iname", settings1.getString("iname", settings2.getString("iname", "")));
                            editor2.putString("mobilepic", settings1.getString("mobilepic", "0"));//0不顯示
                            editor2.putString("lasttime", settings1.getString("lasttime", ""));
                            editor2.putString("chkcount", settings1.getString("chkcount", "0"));
                            // The iextid and iextpasswd values come from com_array, not from the
                            // household file.
                            editor2.putString("iextid", array.getJSONObject(local).getString("iextid"));
                            editor2.putString("iextpasswd", array.getJSONObject(local).getString("iextpasswd"));
                            editor2.putString("comid", array.getJSONObject(local).getString("comid"));
                            // optString returns an empty string instead of throwing when the JSON
                            // entry has no such key, so these fields may be absent.
                            editor2.putString("company_id", array.getJSONObject(local).optString("company_id"));
                            editor2.putString("xno1", settings1.getString("xno1", "0"));//0不顯示
                            editor2.putString("xno3", settings1.getString("xno3", "0"));//0不顯示
                            editor2.putString("xno6", settings1.getString("xno6", "0"));//0不顯示
                            editor2.putString("xno7", settings1.getString("xno7", "0"));//0不顯示
                            editor2.putString("xno8", settings1.getString("xno8", "0"));//0不顯示
                            editor2.putString("xno21", settings1.getString("xno21", "0"));//0不顯示
                            editor2.putString("xno22", settings1.getString("xno22", "0"));//0不顯示
                            editor2.putString("xno41", settings1.getString("xno41", "0"));//0不顯示
                            editor2.putString("xno42", settings1.getString("xno42", "0"));//0不顯示
                            editor2.putString("xno51", settings1.getString("xno51", "0"));//0不顯示
                            editor2.putString("xno52", settings1.getString("xno52", "0"));//0不顯示
                            editor2.putString("xno53", settings1.getString("xno53", "0"));//0不顯示
                            editor2.putString("xno54", settings1.getString("xno54", "0"));//0不顯示
                            editor2.putString("xno55", settings1.getString("xno55", "0"));//0不顯示
                            editor2.putString("xno56", settings1.getString("xno56", "0"));//0不顯示
                            editor2.putString("xno57", settings1.getString("xno57", "0"));//0不顯示
                            editor2.putString("xno43", settings1.getString("xno43", "0"));//0不顯示
                            editor2.putString("xno59", settings1.getString("xno59", "0"));//0不顯示
                            editor2.putString("xno60", settings1.getString("xno60", "0"));//0不顯示
                            editor2.putString("xno61", settings1.getString("xno61", "0"));//0不顯示
                            editor2.putString("xno62", settings1.getString("xno62", "0"));//0不顯示
                            editor2.putString("xno63", settings1.getString("xno63", "0"));//0不顯示
                            editor2.putString("xno64", settings1.getString("xno64", "0"));//0不顯示

                            editor2.putString("xno1t", settings1.getString("xno1t", ""));//功能名稱
                            editor2.putString("xno3t", settings1.getString("xno3t", ""));//功能名稱
                            editor2.putString("xno6t", settings1.getString("xno6t", ""));//功能名稱
                            editor2.putString("xno7t", settings1.getString("xno7t", ""));//功能名稱
                            editor2.putString("xno8t", settings1.getString("xno8t", ""));//功能名稱
                            editor2.putString("xno21t", settings1.getString("xno21t", ""));//功能名稱
                            editor2.putString("xno22t", settings1.getString("xno22t", ""));//功能名稱
                            editor2.putString("xno41t", settings1.getString("xno41t", ""));//功能名稱
                            editor2.putString("xno42t", settings1.getString("xno42t", ""));//功能名稱
                            editor2.putString("xno51t", settings1.getString("xno51t", ""));//功能名稱
                            editor2.putString("xno52t", settings1.getString("xno52t", ""));//功能名稱
                            editor2.putString("xno53t", settings1.getString("xno53t", ""));//功能名稱
                            editor2.putString("xno54t", settings1.getString("xno54t", ""));//功能名稱
                            editor2.putString("xno55t", settings1.getString("xno55t", ""));//功能名稱
                            editor2.putString("xno56t", settings1.getString("xno56t", ""));//功能名稱
                            editor2.putString("xno57t", settings1.getString("xno57t", ""));//功能名稱
                            editor2.putString("xno59t", settings1.getString("xno59t", ""));//功能名稱
                            editor2.putString("xno60t", settings1.getString("xno60t", ""));//功能名稱
                            editor2.putString("xno61t", settings1.getString("xno61t", ""));//功能名稱
                            editor2.putString("xno62t", settings1.getString("xno62t", ""));//功能名稱
                            editor2.putString("xno63t", settings1.getString("xno63t", ""));//功能名稱
                            editor2.putString("xno64t", settings1.getString("xno64t", ""));//功能名稱

                            editor2.putString("alreadyreadMail", settings1.getString("alreadyreadMail", "0"));//未讀信件
                            editor2.putString("unreaditem", settings1.getString("unreaditem", "0"));//未讀會議
                            editor2.putString("unreadzeny", settings1.getString("unreadzeny", "0"));//未讀通知
                            editor2.putString("xno6_group", settings1.getString("xno6_group", ""));//powergroup
                            editor2.putString("visit", settings1.getString("visit", ""));//視訊多重選單 1=顯示
                            editor2.putString("visit_arrive", settings1.getString("visit_arrive", ""));//來訪提醒選單 1=顯示
                            editor2.putBoolean("float_ball", settings1.getBoolean("float_ball", false));//懸浮球
                            editor2.putInt("language_type", settings1.getInt("language_type", 0));//0=繁體
                            editor2.putString("committee_title", array.getJSONObject(local).optString("committee_title"));//主委稱謂
                            editor2.putString("committee_name", array.getJSONObject(local).optString("committee_name"));//主委姓名
                            editor2.putString("committee_email", array.getJSONObject(local).optString("committee_email"));//主委信箱
                            // The saved fcm_push_set value wins; the JSON entry's value is used
                            // only when the household file has none.
                            editor2.putString("fcm_push_set", settings1.getString("fcm_push_set", array.getJSONObject(local).optString("fcm_push_set")));//推播歷史紀錄
                            editor2.putString("theID", settings1.getString("theID", ""));//轉播用theID
                            editor2.putString("rsc", settings1.getString("rsc", ""));//轉播用rsc
                            // The chosen household's settings must be in MYFARE_MOBILE before
                            // MyfareActivity starts, because it reads them from there. apply makes
                            // them visible in memory immediately.
                            editor2.apply();
                            // Finishing removes this picker from the back stack after the switch.
                            // On a JSONException nothing starts and the user stays on the list.
                            Intent intent = new Intent(changeFamily.this, MyfareActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the single change_list layout, so there is only one view type.
            return 0;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Caches the row's views. The unread badge is a Button with the id R.id.button, held in
         * the field imageView1.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView67;
            Button imageView1;
            TextView hid_name;

            ItemViewHolder(View itemView) {
                super(itemView);
                textView67 = itemView.findViewById(R.id.textView67);
                hid_name = itemView.findViewById(R.id.hid_name);
                imageView1 = itemView.findViewById(R.id.button);
            }
        }
    }

    /**
     * Copies the active MYFARE_MOBILE values into the file of the household they belong to. This
     * mirrors the save half of a row tap, with the same key list apart from comurl and usertype,
     * which only the tap copies.
     */
    private void copyMOBILE() {
        SharedPreferences settings2 = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // Uses the same name rule as the row tap: stored cname, defaulting to "unknown", plus hid,
        // passed through FnCheckFileValid with "_".
        SharedPreferences settings1 = getSharedPreferences(FnToolString.FnCheckFileValid(settings2.getString("cname", "unknown") + settings2.getString("hid", ""), "_"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings1.edit();
        editor2.putString("customer_id", settings2.getString("customer_id", ""));
        editor2.putString("real_username", settings2.getString("real_username", ""));
        editor2.putString("uident", settings2.getString("uident", ""));
        editor2.putString("username", settings2.getString("username", ""));
        editor2.putString("password", settings2.getString("password", ""));
        editor2.putString("first", settings2.getString("first", "1"));
        editor2.putString("show_title", settings2.getString("show_title", ""));
        editor2.putString("cname", settings2.getString("cname", ""));
        editor2.putString("hid", settings2.getString("hid", ""));
        editor2.putString("iintid", settings2.getString("iintid", ""));
        editor2.putString("dis_operate", settings2.getString("dis_operate", ""));//0不免打擾
        editor2.putString("dis_operate2", settings2.getString("dis_operate2", ""));//0登入到首頁
        editor2.putString("dis_operate3", settings2.getString("dis_operate3", ""));
        editor2.putString("tempstate", settings2.getString("tempstate", ""));
        editor2.putString("iname", settings2.getString("iname", ""));
        editor2.putString("mobilepic", settings2.getString("mobilepic", ""));//0不顯示
        editor2.putString("lasttime", settings2.getString("lasttime", ""));
        editor2.putString("chkcount", settings2.getString("chkcount", ""));
        editor2.putString("custid", settings2.getString("custid", ""));
        editor2.putString("custpass", settings2.getString("custpass", ""));
        editor2.putString("iextid", settings2.getString("iextid", ""));
        editor2.putString("iextpasswd", settings2.getString("iextpasswd", ""));
        editor2.putString("xno1", settings2.getString("xno1", ""));
        editor2.putString("xno3", settings2.getString("xno3", ""));
        editor2.putString("xno6", settings2.getString("xno6", ""));
        editor2.putString("xno7", settings2.getString("xno7", ""));
        editor2.putString("xno8", settings2.getString("xno8", ""));
        editor2.putString("xno21", settings2.getString("xno21", ""));
        editor2.putString("xno22", settings2.getString("xno22", ""));
        editor2.putString("xno41", settings2.getString("xno41", ""));
        editor2.putString("xno42", settings2.getString("xno42", ""));
        editor2.putString("xno51", settings2.getString("xno51", ""));
        editor2.putString("xno52", settings2.getString("xno52", ""));
        editor2.putString("xno53", settings2.getString("xno53", ""));
        editor2.putString("xno54", settings2.getString("xno54", ""));
        editor2.putString("xno55", settings2.getString("xno55", ""));
        editor2.putString("xno56", settings2.getString("xno56", ""));
        editor2.putString("xno57", settings2.getString("xno57", ""));
        editor2.putString("xno43", settings2.getString("xno43", ""));
        editor2.putString("xno59", settings2.getString("xno59", ""));
        editor2.putString("xno60", settings2.getString("xno60", ""));
        editor2.putString("xno61", settings2.getString("xno61", ""));
        editor2.putString("xno62", settings2.getString("xno62", ""));
        editor2.putString("xno63", settings2.getString("xno63", ""));
        editor2.putString("xno64", settings2.getString("xno64", ""));

        editor2.putString("xno1t", settings2.getString("xno1t", ""));
        editor2.putString("xno3t", settings2.getString("xno3t", ""));
        editor2.putString("xno6t", settings2.getString("xno6t", ""));
        editor2.putString("xno7t", settings2.getString("xno7t", ""));
        editor2.putString("xno8t", settings2.getString("xno8t", ""));
        editor2.putString("xno21t", settings2.getString("xno21t", ""));
        editor2.putString("xno22t", settings2.getString("xno22t", ""));
        editor2.putString("xno41t", settings2.getString("xno41t", ""));
        editor2.putString("xno42t", settings2.getString("xno42t", ""));
        editor2.putString("xno51t", settings2.getString("xno51t", ""));
        editor2.putString("xno52t", settings2.getString("xno52t", ""));
        editor2.putString("xno53t", settings2.getString("xno53t", ""));
        editor2.putString("xno54t", settings2.getString("xno54t", ""));
        editor2.putString("xno55t", settings2.getString("xno55t", ""));
        editor2.putString("xno56t", settings2.getString("xno56t", ""));
        editor2.putString("xno57t", settings2.getString("xno57t", ""));
        editor2.putString("xno59t", settings2.getString("xno59t", ""));
        editor2.putString("xno60t", settings2.getString("xno60t", ""));
        editor2.putString("xno61t", settings2.getString("xno61t", ""));
        editor2.putString("xno62t", settings2.getString("xno62t", ""));
        editor2.putString("xno63t", settings2.getString("xno63t", ""));
        editor2.putString("xno64t", settings2.getString("xno64t", ""));

        editor2.putString("alreadyreadMail", settings2.getString("alreadyreadMail", ""));
        editor2.putString("unreaditem", settings2.getString("unreaditem", ""));
        editor2.putString("unreadzeny", settings2.getString("unreadzeny", ""));
        editor2.putString("xno6_group", settings2.getString("xno6_group", ""));
        editor2.putString("visit", settings2.getString("visit", ""));
        editor2.putString("visit_arrive", settings2.getString("visit_arrive", ""));
        editor2.putBoolean("float_ball", settings2.getBoolean("float_ball", false));
        editor2.putInt("language_type", settings2.getInt("language_type", 0));
        editor2.putString("committee_title", settings2.getString("committee_title", ""));
        editor2.putString("committee_name", settings2.getString("committee_name", ""));
        editor2.putString("committee_email", settings2.getString("committee_email", ""));
        editor2.putString("fcm_push_set", settings2.getString("fcm_push_set", ""));
        editor2.putString("theID", settings2.getString("theID", ""));
        editor2.putString("rsc", settings2.getString("rsc", ""));
        // apply writes to disk in the background, so Member_list can continue to the rebuild
        // without waiting.
        editor2.apply();
    }

    /**
     * Must run after setContentView, because findViewById returns null until the layout is
     * inflated.
     */
    private void findviewbyid() {
        title = findViewById(R.id.title);
        RecyclerView = findViewById(R.id.list_view);
        textView78 = findViewById(R.id.textView78);
        imageView32 = findViewById(R.id.imageView32);
    }

    protected void onResume() {
        super.onResume();
        // Starts listening for the refresh key only while the screen is in the foreground, using
        // the settings assigned in onCreate.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
    }

    protected void onPause() {
        super.onPause();
        // Stops listening when the screen leaves the foreground, pairing with the registration in
        // onResume.
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Runs before onCreate, so the settings field is still null and the file is opened through
        // the incoming context.
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // A stored language_type of 0, which is also the default, wraps the context for "zh-hant".
        // Any other value wraps it for "en".
        super.attachBaseContext(LanguageUtil.attachBaseContext(context, settings.getInt("language_type", 0) == 0 ? "zh-hant" : "en"));
    }
}
