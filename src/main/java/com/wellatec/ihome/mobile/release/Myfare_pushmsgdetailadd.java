/*
 * Loads the device-group members for the signed-in customer, shows them in a RecyclerView grouped
 * under hid header rows, and lets the user open a chat with another member. onCreate sends the
 * member request, and the shared callback parses the reply into three fields: mList (the rows
 * shown), count (members per hid) and array_group_name (each member's talk modes). The adapter
 * reads all three when binding and when a row is tapped. Choosing an enabled mode calls
 * start_talk, which posts a new device group. The callback's "/device-groups" branch then opens
 * the chat screen with the group's id, mode, icon and title, and closes this one.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.Htmlcallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import javabeans.push_member_add_talk;
import javabeans.push_msg_member_list;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myfare_pushmsgdetailadd extends Activity {

    /**
     * Flat row list mixing two kinds of map: header rows hold only a "count" key whose value is a
     * hid, and member rows hold identity, uuid, username, title, hid, custid and profile.
     * getItemViewType tells them apart by the "count" key.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    /**
     * Member rows matching the last search; emptied at the start of every search click.
     */
    private ArrayList<HashMap<String, String>> search = new ArrayList<HashMap<String, String>>();
    /**
     * One map per (member, talk mode) pair, keyed "uuid" as the member's iintid and custid joined
     * together; the row click handler rebuilds the same joined key to find a member's modes.
     * Nothing in this class clears it.
     */
    private ArrayList<HashMap<String, String>> array_group_name = new ArrayList<HashMap<String, String>>();
    private ImageView back, img_picture, img_pic_edit, img_search;

    private EditText edit_search;
    private TextView text_title, textView148, text_count;
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    /**
     * item is scratch space reused while parsing; mode_trams maps each shown talk label back to
     * the mode key sent to the server.
     */
    private HashMap<String, String> item, hash_group_name = new HashMap<>(), mode_trams = new HashMap<>();
    /**
     * Members seen per hid; the first sighting of a hid also adds its header row, and header rows
     * read their total from here.
     */
    private HashMap<String, Integer> count = new HashMap<>();
    /**
     * Read from preferences in onCreate; sent as the owner in start_talk and compared with each
     * row's custid so the user's own row does nothing when tapped.
     */
    private String iintid = "", custid = "";
    private Context cont;
    private RecyclerView recyclerView;
    private ProgressDialog mProgressDialog;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_msg_member_list);
        findviewbyid();
        // The shared layout carries profile and title widgets that this screen hides.
        img_picture.setVisibility(View.GONE);
        img_pic_edit.setVisibility(View.GONE);
        text_title.setVisibility(View.GONE);
        text_count.setVisibility(View.GONE);
        textView148.setVisibility(View.GONE);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        // Keys are the localized labels, so the text of the entry picked in the mode dialog maps
        // straight back to "committee", "controller" or "general"; the row click handler must add
        // exactly these three strings.
        mode_trams.put(getString(R.string.group_talk),"committee");
        mode_trams.put(getString(R.string.manager_group_talk),"controller");
        mode_trams.put(getString(R.string.one_by_one_talk),"general");
        // The stored colour is applied only when present; Color.parseColor throws on a malformed
        // value.
        if(!TextUtils.isEmpty(settings.getString("background_color",""))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // Must run before the next line, because Callhttpback receives the field's current value
        // and would otherwise get null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        cont = this;
        SharedPreferences sharedPreferences = getSharedPreferences("MYFARE_MOBILE", 0);
        iintid = sharedPreferences.getString("iintid", "");
        custid = sharedPreferences.getString("custid", "");
        // Non-cancelable progress dialog; only cancelProgressDialog, called from both callback
        // paths, removes it.
        progressDialog(this);
        // The "device-group-members" tag is how notifySuccess routes this reply to the member-list
        // branch.
        mVolleyService.getDataVolley("device-group-members", "https://api.example/laravel-push/api/device-group-members/inhabitant?identity=customer&custid=+" + custid + "&iintid=" + iintid, MyfareApp.access_token);

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.clear();
                try {
                    String name = edit_search.getText().toString();
                    // An empty query shows the full list again, header rows included.
                    if (TextUtils.isEmpty(name)) {
                        recyclerView.setAdapter(new RecyclerViewAdapter(Myfare_pushmsgdetailadd.this, mList));
                    } else {
                        // Case-sensitive substring match on username or custid, e.g. query "12"
                        // keeps a row whose custid contains "12". Header rows have no "username"
                        // key and are skipped, so results show no hid headers.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).containsKey("username")) {
                                if (mList.get(i).get("username").contains(name) || mList.get(i).get("custid").contains(name)) {
                                    search.add(mList.get(i));
                                }
                            }
                        }
                        // The box is cleared after filtering, so a second click with it empty
                        // restores the full list.
                        edit_search.setText("");
                        recyclerView.setAdapter(new RecyclerViewAdapter(Myfare_pushmsgdetailadd.this, search));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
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
     * Simple message dialog whose single confirm button only closes it; builder or show failures
     * are printed and ignored.
     */
    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_pushmsgdetailadd.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single callback serves both requests; requestType decides whether a reply fills the list
     * or opens a chat.
     */
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    if (TextUtils.equals(requestType, "device-group-members")) {
                        // Only the member list empties the shown list; a "/device-groups" reply
                        // leaves it as it is.
                        mList.clear();
                        System.out.println("response = " + response);
                        push_msg_member_list push_msg_member_list = new Gson().fromJson(response, push_msg_member_list.class);
                        // Only a "success" result builds rows; any other result leaves the list
                        // empty and just dismisses the progress dialog.
                        if (TextUtils.equals(push_msg_member_list.getResult(), "success")) {
                            // Example: members with hids A, A, B give mList = [header A, member,
                            // member, header B, member] and count {A:2, B:1}, since each hid's
                            // header is inserted before its first member.
                            for (int i = 0; i < push_msg_member_list.getData().size(); i++) {

                                item = new HashMap<>();
                                if (!count.containsKey(push_msg_member_list.getData().get(i).getHid())) {
                                    count.put(push_msg_member_list.getData().get(i).getHid(), 1);
                                    item.put("count", push_msg_member_list.getData().get(i).getHid());
                                    mList.add(item);
                                    // A fresh map follows the header so the header and member rows
                                    // are separate objects.
                                    item = new HashMap<>();
                                } else {
                                    int int_count = count.get(push_msg_member_list.getData().get(i).getHid());
                                    count.put(push_msg_member_list.getData().get(i).getHid(), int_count + 1);
                                }
                                item.put("identity", push_msg_member_list.getData().get(i).getIdentity());
                                item.put("uuid", push_msg_member_list.getData().get(i).getIintid());
                                item.put("username", push_msg_member_list.getData().get(i).getUsername());
                                item.put("title", push_msg_member_list.getData().get(i).getTitle());
                                item.put("hid", push_msg_member_list.getData().get(i).getHid());
                                item.put("custid", push_msg_member_list.getData().get(i).getCustid());
                                item.put("profile", push_msg_member_list.getData().get(i).getProfile());
                                // Each item is one talk mode of this member with its enabled flag;
                                // a null items list simply gives the member no modes.
                                if(push_msg_member_list.getData().get(i).getItems() !=null) {
                                    for (int j = 0; j < push_msg_member_list.getData().get(i).getItems().size(); j++) {

                                        hash_group_name = new HashMap<>();
                                        // Joined key, e.g. iintid "7" with custid "X1" gives
                                        // "7X1"; the click handler compares against the same
                                        // concatenation.
                                        hash_group_name.put("uuid", push_msg_member_list.getData().get(i).getIintid()+push_msg_member_list.getData().get(i).getCustid());
                                        hash_group_name.put("mode", push_msg_member_list.getData().get(i).getItems().get(j).getMode());
                                        // Stored as the text "true" or "false", which the click
                                        // handler compares as strings.
                                        hash_group_name.put("status", String.valueOf(push_msg_member_list.getData().get(i).getItems().get(j).isStatus()));
                                        hash_group_name.put("group_id",push_msg_member_list.getData().get(i).getItems().get(j).getGroup_id());
                                        array_group_name.add(hash_group_name);
                                    }
                                }
                                mList.add(item);
                            }

                            // Layout manager, adapter and divider are set on every successful
                            // member reply; each call adds another divider decoration.
                            recyclerView.setLayoutManager(new LinearLayoutManager(cont));
                            recyclerView.setAdapter(new RecyclerViewAdapter(cont, mList));
                            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(cont, 1, new ColorDrawable(Color.parseColor("#000000")));
                            mDividerItemDecoration.setHeight(1);
                            recyclerView.addItemDecoration(mDividerItemDecoration);

                        }
                    } else if (TextUtils.equals("/device-groups", requestType)) {
                        Log.v(" response = ", " response = " + response);
                        push_member_add_talk post_device_groups = new Gson().fromJson(response, push_member_add_talk.class);
                        if (TextUtils.equals(post_device_groups.getResult(), "success")) {
                            Intent intent_talk = new Intent(Myfare_pushmsgdetailadd.this, Myfare_pushmsgdetail.class);
                            // Only the first group in the reply is used for the chat screen's
                            // extras.
                            intent_talk.putExtra("group_id", post_device_groups.getData().get(0).getGroup_id());
                            intent_talk.putExtra("mode", post_device_groups.getData().get(0).getMode());
                            intent_talk.putExtra("icon", post_device_groups.getData().get(0).getIcon());
                            StringBuilder title = new StringBuilder();
                            // The title depends on the mode text before its first dot, e.g.
                            // "controller.x" gives "controller". Committee shows first member name
                            // and total as "Name(5)". Controller appends " ⇋ " and the second name
                            // when there is one. General shows the first name only. Any other mode
                            // gives an empty title.
                            if(TextUtils.equals(post_device_groups.getData().get(0).getMode().split("\\.")[0],"committee")){
                                title.append(post_device_groups.getData().get(0).getGroup_members().getData().get(0).getName());
                                title.append("(");
                                title.append(post_device_groups.getData().get(0).getGroup_members().getData().get(0).getTotal());
                                title.append(")");
                            }else if(TextUtils.equals(post_device_groups.getData().get(0).getMode().split("\\.")[0],"controller")){
                                title.append(post_device_groups.getData().get(0).getGroup_members().getData().get(0).getName());
                                title.append("(");
                                title.append(post_device_groups.getData().get(0).getGroup_members().getData().get(0).getTotal());
                                title.append(")");
                                if(post_device_groups.getData().get(0).getGroup_members().getData().size() > 1) {
                                    title.append(" ⇋ ");
                                    title.append(post_device_groups.getData().get(0).getGroup_members().getData().get(1).getName());
                                }
                            }else if(TextUtils.equals(post_device_groups.getData().get(0).getMode().split("\\.")[0],"general")){
                                title.append(post_device_groups.getData().get(0).getGroup_members().getData().get(0).getName());
                            }
                            intent_talk.putExtra("title", title.toString());
                            startActivity(intent_talk);
                            // This screen is finished so going back from the chat skips it.
                            Myfare_pushmsgdetailadd.this.finish();
                        }else {
                            // A non-success reply keeps the user here with a failure message.
                            ShowDialog(getString(R.string.systemmessage), getString(R.string.Chat_room_creation_failed));
                        }
                    }

                    // Reached after either branch, and also for an unrecognized requestType.
                    cancelProgressDialog();
                } catch (Exception e) {
                    // Any parse or index error only dismisses the progress dialog; no message is
                    // shown.
                    e.printStackTrace();
                    cancelProgressDialog();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Shown for either request with the same fixed connection-failure text.
                ShowDialog("系統提示", "無法連線，請稍後在試。");
                cancelProgressDialog();
            }
        };
    }

    /**
     * Horizontal bar with maximum 100; no code here advances it, so it works as a busy indicator.
     */
    private void progressDialog(Context mContext) {
        mProgressDialog = new ProgressDialog(mContext, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage("處理中");
        mProgressDialog.setIndeterminate(false);//不明確的狀態
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//進度條或圓形
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check covers a call made before progressDialog has created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the "/device-groups" request body: the customer as owner with the chosen mode, and a
     * members array holding only the tapped member. Its "iintid" is read from the row's "uuid"
     * key, which the parser filled from getIintid. The reply arrives in the callback's
     * "/device-groups" branch. A JSONException is printed and no request is sent.
     */
    private void start_talk(String mode, HashMap<String, String> member) {
        try {
            JSONObject owner = new JSONObject();
            owner.put("identity", "customer");
            owner.put("iintid", iintid);
            owner.put("mode", mode);
            owner.put("custid", custid);
            JSONArray jsonArray_members = new JSONArray();
            JSONObject jsonObject_member = new JSONObject();
            jsonObject_member.put("identity", member.get("identity"));
            jsonObject_member.put("iintid", member.get("uuid"));
            jsonObject_member.put("custid", member.get("custid"));
            jsonArray_members.put(0, jsonObject_member);
            owner.put("members", jsonArray_members);
            mVolleyService.postDataVolleyJSON("/device-groups", "https://api.example/laravel-push/api/device-groups", owner, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the list it is given, mList or search, not a copy, and binds header or member rows by
     * view type.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> itemList;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> pdfFilesArrayList) {
            itemList = pdfFilesArrayList;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // View type 0 is a member row and 1 a hid header, matching getItemViewType; no other
            // value is produced.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_member_item, parent, false);
                return new ItemViewHolder(view);
            }
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hid_items, parent, false);
                return new ItemCountViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

            // Rows are read by the holder's adapter position at bind time.
            final int index = holder.getAdapterPosition();
            if (holder instanceof ItemCountViewHolder) {
                ((ItemCountViewHolder) holder).text_hid.setText(itemList.get(index).get("count"));
                ((ItemCountViewHolder) holder).text_count.setText("("+count.get(itemList.get(index).get("count"))+"人"+")");
            }else if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).text_name.setText(itemList.get(index).get("username"));
                ((ItemViewHolder) holder).text_cellphone.setText(TextUtils.isEmpty(itemList.get(index).get("custid"))? "":itemList.get(index).get("custid").substring(6,10));
                if(!TextUtils.isEmpty(itemList.get(index).get("profile"))) {
                    // The profile URL is fetched with the access token as Authorization header and
                    // circle-cropped; load errors fall back to the default person icon.
                    GlideUrl glideUrl = new GlideUrl(itemList.get(index).get("profile"), new LazyHeaders.Builder()
                            .addHeader("Authorization", MyfareApp.access_token)
                            .build());
                    Glide.with(getApplicationContext()).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(((ItemViewHolder) holder).img_icon);
                }else{
                    Glide.with(getApplicationContext()).load(R.drawable.sms_personal_2x).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(((ItemViewHolder) holder).img_icon);
                }
                ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the user's own row does nothing.
                        if(!TextUtils.equals(itemList.get(position).get("custid"),custid)) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_pushmsgdetailadd.this).setCancelable(true);
                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Myfare_pushmsgdetailadd.this, android.R.layout.simple_selectable_list_item);
                            // Offers one label per mode entry of this member whose status is
                            // "true"; modes other than the three known ones are ignored.
                            for (int i = 0; i < array_group_name.size(); i++) {
                                if (TextUtils.equals(itemList.get(index).get("uuid")+itemList.get(index).get("custid"), array_group_name.get(i).get("uuid"))) {
                                    switch (array_group_name.get(i).get("mode")) {
                                        case "committee":
                                            if(TextUtils.equals(array_group_name.get(i).get("status"),"true")) {
                                                arrayAdapter.add(getString(R.string.group_talk));
                                            }
                                            break;
                                        case "controller":
                                            if(TextUtils.equals(array_group_name.get(i).get("status"),"true")) {
                                                arrayAdapter.add(getString(R.string.manager_group_talk));
                                            }
                                            break;
                                        case "general":
                                            if(TextUtils.equals(array_group_name.get(i).get("status"),"true")) {
                                                arrayAdapter.add(getString(R.string.one_by_one_talk));
                                            }
                                            break;
                                    }
                                }
                            }
                            // With no enabled modes, this is the only choice in the dialog.
                            arrayAdapter.add(getString(R.string.Cancel));

                            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which_select) {
                                    // The last entry is "Cancel"
                                    if (arrayAdapter.getCount() - 1 != which_select) {
                                        // Confirmation dialog: the positive button, labelled
                                        // Cancel, only closes it, and the neutral button, labelled
                                        // confirm, starts the chat.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_pushmsgdetailadd.this, R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle(getString(R.string.system_message))
                                                .setMessage("確定要進入 " + arrayAdapter.getItem(which_select) + " ?")
                                                .setCancelable(false)
                                                .setPositiveButton(Myfare_pushmsgdetailadd.this.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .setNeutralButton(Myfare_pushmsgdetailadd.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The chosen label is mapped back to its mode key
                                                        // through mode_trams before posting.
                                                        start_talk(mode_trams.get(arrayAdapter.getItem(which_select)),itemList.get(index));
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Rows holding a "count" key are hid headers and use the header layout.
            if (itemList.get(position).containsKey("count")) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Member row views: avatar, custid digits and username.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;
            TextView text_cellphone, text_name;

            ItemViewHolder(View v) {
                super(v);
                img_icon = (ImageView) v.findViewById(R.id.img_icon);
                text_cellphone = (TextView) v.findViewById(R.id.text_cellphone);
                text_name = (TextView) v.findViewById(R.id.text_name);

            }
        }

        /**
         * Header row views: the hid and its member total.
         */
        private class ItemCountViewHolder extends RecyclerView.ViewHolder {
            TextView text_hid,text_count;

            ItemCountViewHolder(View view) {
                super(view);
                text_hid = (TextView) view.findViewById(R.id.text_hid);
                text_count = (TextView) view.findViewById(R.id.text_count);
            }
        }
    }

    /**
     * Must run before onCreate touches any of these views.
     */
    private void findviewbyid() {
        back = (ImageView) findViewById(R.id.back);
        edit_search = (EditText) findViewById(R.id.edit_search);
        img_search = (ImageView) findViewById(R.id.img_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        img_picture = (ImageView) findViewById(R.id.img_picture);
        img_pic_edit = (ImageView) findViewById(R.id.img_pic_edit);
        text_title = (TextView) findViewById(R.id.text_title);
        text_count = (TextView) findViewById(R.id.text_count);
        textView148 = (TextView) findViewById(R.id.textView148);
    }
}
