/*
 * Lets the user pick chat groups and individual residents as targets for a push message, then
 * hands the picks back to the caller as a result. Group rows come from a local SQLite query that
 * returns in sqlFinish. They are reordered with committee first and controller second, and only
 * then is the two-page pager built. Resident rows come from an HTTP request and are flattened into
 * mList, with one header row per hid. PagerAdapter.getItem stores each page it builds in this
 * class's fragment fields, and the search box and send button read those fields, so the send
 * button skips any page that was never built.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.viewmodel.pushMsgThread;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.push_msg_member_list;

import org.json.JSONArray;
import org.json.JSONException;

import tool.BaseFragment;
import tool.FnToolTime;

/**
 *  推送文章钟轉為好友
 *
 */

public class Myfare_Push_Transfer extends BaseFragment implements SQLiteThread<List<pushMsgListEntity>> {

    ImageView back;
    EditText search;
    TabLayout tablayout;
    ViewPager my_viewpage;
    /**
     * Hold the most recent instances built by PagerAdapter.getItem; they stay null until the pager
     * builds them.
     */
    Myfare_Push_Transfer_Fragment Myfare_Push_Transfer_Fragment;
    Myfare_Push_Transfer_Fragment2 Myfare_Push_Transfer_Fragment2;
    TextView textSend,text_count;
    PagerAdapter TabsPagerAdapter;

    /**
     * Parsed members of the group being titled, set by the search loop for each group and read by
     * title(), so title() only works after this is set.
     */
    private JSONArray array_group_name;
    /**
     * Group rows from SQLite after order_list has reordered them; null until sqlFinish receives a
     * non-empty result.
     */
    List<pushMsgListEntity> group;
    /**
     * Flat resident list in which a row holding only a "count" key with a hid acts as a header,
     * followed by member rows carrying identity, uuid, username, title, hid, custid and profile.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Reused buffer for the chat room filter, cleared on each keystroke.
     */
    List<pushMsgListEntity> search_data = new ArrayList<>();


    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    private HashMap<String, String> item, hash_group_name = new HashMap<>();

    /**
     * Number of members seen per hid; the first member of a hid triggers its header row.
     */
    private HashMap<String, Integer> count = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_pushmsgtransfer_list);


        // Must run right after setContentView, since the listeners below and sqlFinish use these
        // views.
        findviewbyid();
        //先載入一次群組資料列表
        pushMsgThread pushMsgThread = new pushMsgThread(Myfare_Push_Transfer.this, null);
        // Routes the query result back to sqlFinish on this object; the pager is only built there,
        // so the tabs have no pages until it returns.
        pushMsgThread.connectionTestResult = this;
        pushMsgThread.execute("select");

        SharedPreferences sp = Objects.requireNonNull(getSharedPreferences("MYFARE_MOBILE", 0));
        // Missing preference values default to empty strings, which then go into the request query
        // unchanged.
        String uuid = sp.getString("iintid", "");
        String custid = sp.getString("custid", "");

        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_Push_Transfer.this);
        // The response arrives in notifySuccess with request type "device-group-members", which
        // the callback checks before parsing.
        mVolleyService.getDataVolley("device-group-members", "https://push.example/laravel-push/api/device-group-members/inhabitant?identity=customer&custid=" + custid + "&iintid=" + uuid, MyfareApp.access_token);

        text_count.setText(getString(R.string.chat_room)+" ");

        //建立Fragment Title
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.chat_room)).setTag(0));
        // Both tabs are added up front; sqlFinish later removes the residents tab unless the first
        // group is a joined committee group.
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.住戶)).setTag(1));

        //文字匡搜尋事件
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter depends on the tab the user sees (the pager's current item).
                try {
                    // Page 0 filters chat groups by their computed title; any other page filters
                    // resident rows by username or custid.
                    switch (my_viewpage.getCurrentItem()) {
                        case 0:
                            search_data.clear();
                            //每個聊天室
                            for (int i = 0; group != null && i < group.size(); i++) {
                                String title = "";
                                // Stored in the shared field so that title() reads the same
                                // members.
                                array_group_name = new JSONArray(group.get(i).getGroup_members_data());

                                // The mode's part before the first dot decides the title.
                                // "general" uses title(). "committee" or "controller" with one
                                // member uses the first member's name, adding its total unless the
                                // full mode contains "general". With more members, the second
                                // member's name is used. Since && binds tighter than ||, each
                                // condition reads as (committee and count) or (controller and
                                // count).
                                if (TextUtils.equals(group.get(i).getMode().split("\\.")[0], "general")) {

                                    title = title(group.get(i)).toString();

                                } else if (TextUtils.equals(group.get(i).getMode().split("\\.")[0], "committee") && group.get(i).getGroup_members_count() == 1 ||
                                        TextUtils.equals(group.get(i).getMode().split("\\.")[0], "controller") && group.get(i).getGroup_members_count() == 1) {


                                    if (group.get(i).getMode().contains("general")) {
                                        title = array_group_name.getJSONObject(0).getString("name");
                                    } else {
                                        title = array_group_name.getJSONObject(0).getString("name") + "(" + array_group_name.getJSONObject(0).get("total") + ")";
                                    }

                                } else if (TextUtils.equals(group.get(i).getMode().split("\\.")[0], "committee") && group.get(i).getGroup_members_count() > 1 ||
                                        TextUtils.equals(group.get(i).getMode().split("\\.")[0], "controller") && group.get(i).getGroup_members_count() > 1) {


                                    title = array_group_name.getJSONObject(1).getString("name");
                                }

                                //取第一筆資料為群組總類
                                if (i==0&& TextUtils.equals(group.get(i).getMode(), "committee")) {
                                    // Position 0 with mode exactly "committee" is relabelled with
                                    // the first group label and the first member's total; position
                                    // 1 with a controller mode gets the second label the same way,
                                    // matching the order order_list produced.
                                    title = getString(R.string.group_1) + "(" + array_group_name.getJSONObject(0).get("total") + ")";

                                }else if(i==1&&(TextUtils.equals(group.get(i).getMode(), "controller")||group.get(i).getMode().contains("controller"))){
                                    title = getString(R.string.group_2) + "(" + array_group_name.getJSONObject(0).get("total") + ")";
                                }

                                // Case-sensitive substring match, e.g. query "ab" keeps title
                                // "abc(3)"; an empty query matches everything, but that case shows
                                // the full group list below instead.
                                if (title.contains(s.toString())) {
                                    search_data.add(group.get(i));
                                }
                            }

                            //有搜尋字顯示篩選結果, 否則顯示全部
                            if (Myfare_Push_Transfer_Fragment != null && !TextUtils.isEmpty(s.toString())) {
                                // Before the pager is built the fragment is null and the filter
                                // result is dropped.
                                Myfare_Push_Transfer_Fragment.setItem(search_data);
                            } else if (Myfare_Push_Transfer_Fragment != null && TextUtils.isEmpty(s.toString())) {
                                Myfare_Push_Transfer_Fragment.setItem(group);
                            }
                            break;
                        default:
                            if (!TextUtils.isEmpty(s.toString())) {

                                if (Myfare_Push_Transfer_Fragment2 == null)
                                    Myfare_Push_Transfer_Fragment2 = new Myfare_Push_Transfer_Fragment2(mList);

                                // Filtering works on a copy, so mList keeps every row for when the
                                // query is cleared.
                                ArrayList<HashMap<String, String>> list = new ArrayList<>(mList);
                                //移除不符合條件
                                List<Integer> remove_item = new ArrayList<>();
                                for (int i = 0, mList_size = list.size(); i < mList_size; i++) {

                                    //保留 hid 標題列
                                    if(!list.get(i).containsKey("count")) {
                                        // Header rows (those with "count") are always kept, so a
                                        // hid header stays even when none of its members match.
                                        if (list.get(i).get("username").contains(s.toString()) || list.get(i).get("custid").contains(s.toString())) {

                                        }else {
                                            remove_item.add(i);
                                        }
                                    }
                                }
                                // Indexes are removed from highest to lowest so earlier removals
                                // don't shift later ones, e.g. rows to drop at 1 and 3 are removed
                                // as 3 then 1.
                                Collections.reverse(remove_item);
                                for (Integer index : remove_item) {
                                    // The int cast selects remove(int index); passing the Integer
                                    // would call remove(Object) and look for an equal element
                                    // instead.
                                    list.remove((int) index);
                                }


                                Myfare_Push_Transfer_Fragment2.setItem(list);
                            } else {
                                if (Myfare_Push_Transfer_Fragment2 == null) {
                                    Myfare_Push_Transfer_Fragment2 = new Myfare_Push_Transfer_Fragment2(mList);
                                } else {
                                    // Clearing the query restores the unfiltered resident list.
                                    Myfare_Push_Transfer_Fragment2.setItem(mList);
                                }
                            }
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //確認發送
        textSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getObj = new Intent();
                //群組ID
                if (Myfare_Push_Transfer_Fragment != null) {
                    // Each extra is added only for a page the pager has built; otherwise that key
                    // is absent from the result.
                    getObj.putStringArrayListExtra("group_id", (ArrayList<String>) Myfare_Push_Transfer_Fragment.getSelectID());
                }
                //住戶
                if (Myfare_Push_Transfer_Fragment2 != null) {
                    getObj.putExtra("group_person", Myfare_Push_Transfer_Fragment2.getSelectID());
                }

                // The result is set before finish() so the caller receives these extras with code
                // 15.
                setResult(15, getObj);

                finish();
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
     * findViewById searches the layout set by setContentView, so this must run after it.
     */
    private void findviewbyid() {
        back = findViewById(R.id.back);
        search = findViewById(R.id.search);
        tablayout = findViewById(R.id.tablayout);
        my_viewpage = findViewById(R.id.my_viewpage);
        textSend = findViewById(R.id.textSend);
        text_count = findViewById(R.id.text_count);
    }

    @Override
    public void InsertFinish(List<pushMsgListEntity> data) {

    }

    @Override
    public void sqlFinish(List<pushMsgListEntity> data) {
        // A null or empty result leaves group null and builds no adapter. The tabs then stay
        // unbound.
        if (data != null) {
            if (data.size() > 0) {
                // order_list reorders and rewrites entries in the list passed in, and returns that
                // same list.
                group = order_list(data);
                // The residents tab survives only when the first group's mode is exactly
                // "committee" and it is joined; otherwise tab 1 is removed before the adapter
                // reads the tab count.
                if (group.size() > 0 && TextUtils.equals(group.get(0).getMode(), "committee")) {
                    if (group.get(0).getIs_join()) {

                    } else {
                        tablayout.removeTabAt(1);
                    }
                } else {
                    tablayout.removeTabAt(1);
                }

                //配置Adapter
                TabsPagerAdapter = new PagerAdapter
                        (getSupportFragmentManager(), tablayout.getTabCount());

                //綁定我們的Viewpager 與設定監聞事件 主動顯示出第幾個tab
                my_viewpage.setAdapter(TabsPagerAdapter);
                // Keeps the tab strip in step with swipes, while the tab listener below moves the
                // pager on taps.
                my_viewpage.addOnPageChangeListener(
                        new TabLayout.TabLayoutOnPageChangeListener(tablayout));

                tablayout
                        .addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                                my_viewpage.setCurrentItem(tab.getPosition());

                                // Runs after setCurrentItem so that the text watcher, fired by
                                // clearing the box, filters for the newly selected page.
                                search.setText("");
                                //選單選定
                                switch (tab.getPosition()) {
                                    case 0:
                                        // The count label belongs only to the chat room tab.
                                        text_count.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        text_count.setVisibility(View.GONE);
                                        break;
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
            }
        }
    }

    //訊息排序: 管委會置頂, 總幹事第二
    private List<pushMsgListEntity> order_list(List<pushMsgListEntity> data) {
        // have and have_2 record whether an exact mode match was found, so the looser contains()
        // search runs only when there is none.
        boolean have = false, have_2 = false;
        //管委會
        pushMsgListEntity pushMsgListEntity = null, pushMsgListEntity2 = null;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMode().equals("committee")) {//先找完全相同字串
                pushMsgListEntity = data.get(i);
                // The loop breaks right after remove, because the indexes after the removed
                // element have shifted.
                data.remove(i);
                have = true;
                break;
            }
        }
        if (!have) {//找不到完全相同抓有包含的
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getMode().contains("committee")) { //包含即可
                    pushMsgListEntity = data.get(i);
                    data.remove(i);
                    break;
                }
            }
        }
        if (pushMsgListEntity != null)
            data.add(0, pushMsgListEntity);


        //總幹事
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMode().equals("controller")) { //先找完全相同字串
                pushMsgListEntity2 = data.get(i);
                data.remove(i);
                have_2 = true;
                break;
            }
        }
        if (!have_2) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getMode().contains("controller")) { //包含即可
                    pushMsgListEntity2 = data.get(i);
                    data.remove(i);
                    break;
                }
            }

        }

        if (pushMsgListEntity2 != null) {
            // Controller goes to index 1, or index 0 when the list is empty. For example,
            // [committee, general, controller] becomes [committee, controller, general], while
            // [controller] alone becomes [] and then [controller].
            data.add(Math.min(1, data.size()), pushMsgListEntity2);
        }

        if (data.size() == 0) {
            data = new ArrayList<>();
        }

        for (int i = 0; i < data.size(); i++) {
            // The current time is fetched per row; the labels below expect it and each create date
            // to split on one space into a dash-separated date and a colon-separated time.
            String time = FnToolTime.FnNowDateTimeForFileName(), time_1, time_2;
            String[] time_array = time.split(" ");


            String[] time_array_data = data.get(i).getCreate_date().split(" ");

            // 1.是否為同一天(年月日) 2.是否為同年 3.不同年
            if (TextUtils.equals(time_array[0], time_array_data[0])) {
                // Same date part: hour and minute of the create time, e.g. time part "09:05:30"
                // gives "09:05".
                time_1 = time_array_data[1].split(":")[0] + ":" + time_array_data[1].split(":")[1];
            } else if (TextUtils.equals(time_array[0].split("-")[0], time_array_data[0].split("-")[0])) {
                // Same first date field but a different day: the second and third date fields
                // joined by a dash.
                time_1 = time_array_data[0].split("-")[1] + "-" + time_array_data[0].split("-")[2];
            } else {
                // Otherwise the whole date part is shown.
                time_1 = time_array_data[0];
            }

            //判斷@R_E_P_L_A_Y的字串擷取
            time_2 = data.get(i).getContext();
            if (time_2.contains(BuildConfig.PUSH_MSG_REPLY_TAG)) {

                // split() takes a regular expression, so the tag is matched as a pattern. With
                // three or more pieces the third is kept, e.g. "a<tag>b<tag>c" gives "c";
                // otherwise the context stays whole.
                String[] get_replay_array = time_2.split(BuildConfig.PUSH_MSG_REPLY_TAG);

                if (get_replay_array.length > 2) {
                    time_2 = get_replay_array[2];
                }

            }
            //修改後加入ArrayList<pushMsgListEntity>
            pushMsgListEntity pushMsgListEntity3 = new pushMsgListEntity(data.get(i).getDatetime(), data.get(i).getId(), data.get(i).getGroup_id(), data.get(i).getIintid(), data.get(i).getHid(), data.get(i).getMode(), data.get(i).getGroup_members_data(), data.get(i).getGroup_members_count(), data.get(i).getIs_show(), data.get(i).getIs_join(), data.get(i).getIcon(), data.get(i).getProfile(), data.get(i).getBadge(), time_2, time_1, data.get(i).getDelete_time());
            data.set(i, pushMsgListEntity3);
        }

        return data;
    }

    /**
     * Reads the array_group_name field rather than data3's own members, so the caller must first
     * parse the group into that field. Both branches take the first member's name; modes without
     * "general" append its total, e.g. name "A" with total 4 gives "A(4)".
     */
    public StringBuilder title(pushMsgListEntity data3) throws JSONException {
        StringBuilder title;

        if (data3.getMode().contains("general")) {
            title = new StringBuilder(array_group_name.getJSONObject(0).getString("name"));
        } else {
            title = new StringBuilder(array_group_name.getJSONObject(0).getString("name"));
            title.append("(").append(array_group_name.getJSONObject(0).getString("total")).append(")");
        }

        return title;
    }


    /**
     * The page count is fixed at construction from the tab count, which is 1 or 2 after sqlFinish.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int count, now_select = 0;

        PagerAdapter(@NonNull FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // This records the last page that was built, not the page currently shown.
            now_select = position;
            switch (position) {
                case 0:
                    // Each call builds a new page and overwrites the outer field, so search and
                    // send always use the latest instance.
                    Myfare_Push_Transfer_Fragment = new Myfare_Push_Transfer_Fragment(group);

                    return Myfare_Push_Transfer_Fragment;
                case 1:
                    Myfare_Push_Transfer_Fragment2 = new Myfare_Push_Transfer_Fragment2(mList);

                    return Myfare_Push_Transfer_Fragment2;
            }
            return null;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Delegates to the default, which reports pages as unchanged, so notifyDataSetChanged
            // does not rebuild them; page contents change through setItem.
            return super.getItemPosition(object);
        }

        public int now_tab() {
            return now_select;
        }
    }


    //住戶成員清單
    private void initVolleyCallback() {

        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {

                try {
                    // The list is emptied before the type check and parsing, so a failed parse
                    // leaves no resident rows.
                    mList.clear();
                    if (TextUtils.equals(requestType, "device-group-members")) {

                        Gson gson = new Gson();

                        push_msg_member_list data4 = gson.fromJson(response, push_msg_member_list.class);

                        if (TextUtils.equals(data4.getResult(), "success")) {//success

                            for (int i = 0; i < data4.getData().size(); i++) {
                                item = new HashMap<>();

                                //住戶
                                if (!count.containsKey((data4.getData().get(i).getHid()))) {
                                    // For the first member of a hid, a header row holding only
                                    // "count" is added and a fresh map is started for the member.
                                    // For example, hids H1, H1, H2 give [H1 header, m1, m2, H2
                                    // header, m3] and count {H1:2, H2:1}.
                                    count.put((data4.getData().get(i).getHid()), 1);
                                    item.put("count", data4.getData().get(i).getHid());

                                    mList.add(item);
                                    item = new HashMap<>();
                                } else {
                                    int count_for_hid = count.get(data4.getData().get(i).getHid());
                                    count.put((data4.getData().get(i).getHid()), count_for_hid + 1);
                                }

                                item.put("identity", data4.getData().get(i).getIdentity());
                                item.put("uuid", data4.getData().get(i).getIintid());
                                item.put("username", data4.getData().get(i).getUsername());
                                item.put("title", data4.getData().get(i).getTitle());
                                item.put("hid", data4.getData().get(i).getHid());
                                item.put("custid", data4.getData().get(i).getCustid());
                                item.put("profile", data4.getData().get(i).getProfile());

                                if (data4.getData().get(i).getItems() != null) {
                                    //該成員所有群組
                                    for (int j = 0; j < data4.getData().get(i).getItems().size(); j++) {

                                        hash_group_name = new HashMap<>();
                                        hash_group_name.put("uuid", data4.getData().get(i).getIintid() + data4.getData().get(i).getCustid());
                                        hash_group_name.put("mode", data4.getData().get(i).getItems().get(j).getMode());
                                        hash_group_name.put("status", String.valueOf(data4.getData().get(i).getItems().get(j).isStatus()));
                                        hash_group_name.put("group_id", data4.getData().get(i).getItems().get(j).getGroup_id());

                                    }
                                }
                                mList.add(item);

                            }
                            // A resident page opened before the list arrived gets it, as a tab
                            // switch hands it on.
                            if (Myfare_Push_Transfer_Fragment2 != null && my_viewpage.getCurrentItem() == 1) {
                                Myfare_Push_Transfer_Fragment2.setItem(mList);
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any exception, including a Gson parse error, is only logged.
                    e.printStackTrace();
                }
            }

            // A failed request leaves mList and the pages as they were.
            @Override
            public void notifyError(String requestType, VolleyError error) {

            }
        };
    }
}
