/*
 * Shows the user's visitor reservations in two tabs, pending and history, loaded from a REST
 * endpoint using ids stored in shared preferences. onCreate binds the views, builds the tabs and
 * creates the Retrofit client. Every onResume reloads the per-reservation warning counters from
 * preferences and calls getData, which turns the response into string maps (one list per tab) plus
 * id-keyed lookups for images and weekdays. The cancelable flag and the tab listener pick which
 * list the adapter shows. next_page opens a detail screen, either on a tap or automatically when
 * the launching intent named a reservation id.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.reservation_visitor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.CircleTransform;
import tool.FnToolBar;
import tool.FnToolString;

/**
 * 預約紀錄
 */
public class VisitorListRecord extends BaseActivity {
    /**
     * Query parameters for the history request; read once in onCreate from the MYFARE_MOBILE
     * preferences, defaulting to empty strings.
     */
    private String comid, iintid, custid;

    private TabLayout tlTabTitle;
    private RecyclerView recyclerView;
    /**
     * Rows for the pending tab (status "appointment"). The list is rebuilt in place by each
     * response, and the tab listener wraps it in a new adapter.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Rows for the history tab (status "history"), rebuilt the same way as mList.
     */
    private ArrayList<HashMap<String, String>> mList_history = new ArrayList<>();
    /**
     * Last parsed response body. It is static, so it is shared by every instance of this class,
     * and every response replaces it, even when the body is null.
     */
    public static reservation_visitor reservation_visitor;
    /**
     * Reservation id to the toString() of a visitor's image list, such as "[a.jpg, b.jpg]"; the
     * adapter strips the brackets and shows the first entry.
     */
    private HashMap<String, String> hash_imgs = new HashMap<>();
    /**
     * Reservation id to the toString() of its weekday list; passed to the detail screens as the
     * "weekdays" extra.
     */
    private HashMap<String, String> hash_r_weekdays = new HashMap<>();
    /**
     * Scratch row reused while parsing; each iteration assigns a fresh HashMap, so rows already
     * added to the lists are never changed afterwards.
     */
    private HashMap<String, String> map = new HashMap<>();
    private ImageView back;
    /**
     * True while tab 0 (pending) is selected. It picks which list getData shows and is passed to
     * the detail screens.
     */
    private Boolean cancelable = false;

    /**
     * REST API
     */
    private Retrofit retrofit;

    /**
     * Preferences source for ids, theme colour and the warning counters.
     */
    private SharedPreferences settings;
    /**
     * Per-reservation counters keyed by id string, reloaded in onResume. A positive value for a
     * row's id shows that row's warning icon.
     */
    private JSONObject visit_arrive, visit;
    private int unreadCount;
    /**
     * Deep-link target from the launching intent. next_page clears both, so a later reload does
     * not open the same reservation again.
     */
    private String type, theid;

    /**
     * Single GET call returning both pending and history reservations for the given company, unit
     * and customer ids.
     */
    private interface ApiService {
        @GET("/icmc/api/reservation-visitor/history")
        Call<reservation_visitor> get_list(@Query("comid") String comid,
                                           @Query("iintid") String iintid,
                                           @Query("custid") String custid);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_list);

        // Ids default to empty strings when nothing has been stored; the request is still sent
        // with those empty values.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");

        Intent intent = getIntent();
        // Missing extras become empty strings, which the deep-link check in getData treats as "no
        // target".
        type = intent.hasExtra("type") ? intent.getStringExtra("type") : "";
        theid = intent.hasExtra("theid") ? intent.getStringExtra("theid") : "";

        // findView must run first, because initTab, the colour block and the click listeners below
        // all use the views it looks up.
        findView();
        // The listener is registered before the tabs are added, so the first addTab selects tab 0
        // and runs case 0: cancelable starts true and the empty pending list is shown until data
        // arrives.
        initTab();
        View foot = new FnToolBar().footer(VisitorListRecord.this, findViewById(R.id.linearlayout), this);
        ConstraintLayout cl_bg = findViewById(R.id.constraintLayout2);
        ConstraintLayout bottomNavigationView = foot.findViewById(R.id.toolbar);

        // 設定色彩
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            cl_bg.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            bottomNavigationView.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            tlTabTitle.setSelectedTabIndicatorColor(Color.parseColor(settings.getString("background_color", "")));
            // Unselected tab text stays black1; the selected text and the indicator take the
            // stored colour.
            tlTabTitle.setTabTextColors(getResources().getColor(R.color.black1), Color.parseColor(settings.getString("background_color", "")));
        }


        // Built once here. onResume always runs after onCreate, so getData never sees a null
        // client.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://visitor-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitorListRecord.this, VisitorAdd.class);
                startActivity(intent);
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to MyfareActivity and finishes this screen, so it is not kept on
                // the back stack.
                Intent intent = new Intent(VisitorListRecord.this, MyfareActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that warning icons reflect counters changed by other screens.
        // Stored text that is not JSON falls back to an empty object, which means no warnings.
        try {
            if (FnToolString.isJSON(settings.getString("visit_arrive", ""))) {
                visit_arrive = new JSONObject(settings.getString("visit_arrive", ""));
            } else {
                visit_arrive = new JSONObject();
            }

            if (FnToolString.isJSON(settings.getString("visit", ""))) {
                visit = new JSONObject(settings.getString("visit", ""));
            } else {
                visit = new JSONObject();
            }

            unreadCount = Integer.parseInt(settings.getString("xno62", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is refetched on every resume, not just at creation.
        getData();
    }

    /**
     * 取得遠端資料
     */
    private void getData() {
        // The request is asynchronous; Retrofit on Android delivers this callback on the main
        // thread, which is why it can touch the views directly.
        retrofit.create(ApiService.class).get_list(comid, iintid, custid).enqueue(new Callback<reservation_visitor>() {
            @Override
            public void onResponse(@NonNull Call<reservation_visitor> call, @NonNull Response<reservation_visitor> response) {
                reservation_visitor = response.body();
                // Lists and lookups are cleared before the success check, so an error response
                // leaves them empty.
                mList.clear();
                mList_history.clear();
                hash_r_weekdays.clear();
                hash_imgs.clear();
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                List<String> ary_a = new ArrayList<>();
                List<String> ary_h = new ArrayList<>();
                if (response.isSuccessful() && (null != reservation_visitor)) {
                    if (TextUtils.equals(reservation_visitor.getStatus(), "success")) {
                        for (int i = 0; i < reservation_visitor.getData().getAppointment().size(); i++) {
                            ary_a.add(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()));

                            map = new HashMap<>();
                            map.put("status", "appointment");
                            // Type "0" marks a single representative visitor standing for a larger
                            // party: 1 visitor with v_num 5 gives type "0" and v_num "5". With 3
                            // visitors, or 1 visitor and v_num 1, the type is "1" and v_num is the
                            // visitor count.
                            map.put("type", (reservation_visitor.getData().getAppointment().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getAppointment().get(i).getV_num() > 1) ? "0" : "1");
                            map.put("id", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()));
                            map.put("i_name", reservation_visitor.getData().getAppointment().get(i).getI_name());
                            map.put("v_type", reservation_visitor.getData().getAppointment().get(i).getV_type());
                            map.put("r_type", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getR_type()));
                            map.put("v_num", String.valueOf((reservation_visitor.getData().getAppointment().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getAppointment().get(i).getV_num() > 1) ?
                                    reservation_visitor.getData().getAppointment().get(i).getV_num() :
                                    reservation_visitor.getData().getAppointment().get(i).getVisitors().size()));
                            map.put("r_s_datetime", reservation_visitor.getData().getAppointment().get(i).getR_s_datetime());
                            map.put("r_e_datetime", reservation_visitor.getData().getAppointment().get(i).getR_e_datetime());

                            map.put("i_remarks", reservation_visitor.getData().getAppointment().get(i).getI_remarks());
                            // Only the first visitor's name, phone and car details are copied into
                            // the row; a reservation without visitors has no such keys.
                            if (reservation_visitor.getData().getAppointment().get(i).getVisitors().size() > 0) {
                                map.put("name", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getName());
                                map.put("cellphone", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCellphone());
                                map.put("parkType", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getParkType());
                                map.put("parkid", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getParkid());
                                map.put("carId", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCarId());
                                map.put("carLabel", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCarLabel());
                                map.put("carColor", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCarColor());
                            }

                            mList.add(map);
                            hash_r_weekdays.put(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()), reservation_visitor.getData().getAppointment().get(i).getR_weekdays().toString());
                            // Every visitor writes to the same id key, so the stored images are
                            // those of the last visitor; with three visitors, the third visitor's
                            // list wins.
                            for (int x = 0; x < reservation_visitor.getData().getAppointment().get(i).getVisitors().size(); x++) {
                                hash_imgs.put(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()), reservation_visitor.getData().getAppointment().get(i).getVisitors().get(x).getImgs().toString());
                            }

                            // 轉頁
                            if (!TextUtils.isEmpty(theid) && !TextUtils.isEmpty(type) && TextUtils.equals(theid, String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()))) {
                                next_page(map);
                            }
                        }

                        // Same flattening as the pending loop, but rows are marked "history" and
                        // go to mList_history.
                        for (int i = 0; i < reservation_visitor.getData().getHistory().size(); i++) {
                            ary_h.add(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()));

                            map = new HashMap<>();
                            map.put("status", "history");
                            map.put("type", (reservation_visitor.getData().getHistory().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getHistory().get(i).getV_num() > 1) ? "0" : "1");
                            map.put("id", String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()));
                            map.put("i_name", reservation_visitor.getData().getHistory().get(i).getI_name());
                            map.put("v_type", reservation_visitor.getData().getHistory().get(i).getV_type());
                            map.put("r_type", String.valueOf(reservation_visitor.getData().getHistory().get(i).getR_type()));
                            map.put("v_num", String.valueOf((reservation_visitor.getData().getHistory().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getHistory().get(i).getV_num() > 1) ?
                                    reservation_visitor.getData().getHistory().get(i).getV_num() :
                                    reservation_visitor.getData().getHistory().get(i).getVisitors().size()));
                            map.put("r_s_datetime", reservation_visitor.getData().getHistory().get(i).getR_s_datetime());
                            map.put("r_e_datetime", reservation_visitor.getData().getHistory().get(i).getR_e_datetime());

                            map.put("i_remarks", reservation_visitor.getData().getHistory().get(i).getI_remarks());
                            if (reservation_visitor.getData().getHistory().get(i).getVisitors().size() > 0) {
                                map.put("name", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getName());
                                map.put("cellphone", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCellphone());
                                map.put("parkType", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getParkType());
                                map.put("parkid", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getParkid());
                                map.put("carId", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCarId());
                                map.put("carLabel", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCarLabel());
                                map.put("carColor", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCarColor());
                            }

                            mList_history.add(map);
                            hash_r_weekdays.put(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()), reservation_visitor.getData().getHistory().get(i).getR_weekdays().toString());
                            for (int x = 0; x < reservation_visitor.getData().getHistory().get(i).getVisitors().size(); x++) {
                                hash_imgs.put(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()), reservation_visitor.getData().getHistory().get(i).getVisitors().get(x).getImgs().toString());
                            }

                            // 轉頁
                            if (!TextUtils.isEmpty(theid) && !TextUtils.isEmpty(type) && TextUtils.equals(theid, String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()))) {
                                next_page(map);
                            }
                        }

                        // 依預約及歷史 id 清除訪客已讀紀錄
                        FnToolString.FnClearVisitorRead(VisitorListRecord.this, ary_a, ary_h);

                        // The adapter is created only after both lists are complete; it holds the
                        // list reference, not a copy.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(VisitorListRecord.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new RecyclerViewAdapter((cancelable) ? mList : mList_history));

                        // 選取目前分頁
                        tlTabTitle.getTabAt((!cancelable) ? 1 : 0).select();
                    } else {
                        Log.v("getStatus ", "response error ");
                    }
                } else {
                    Log.v("response error ", " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<reservation_visitor> call, Throwable t) {
                Log.v("response onFailure ", " " + t.getMessage());
            }
        });
    }

    /**
     * Clears the deep-link target first, so a repeated getData cannot open the detail screen a
     * second time.
     */
    private void next_page(HashMap<String, String> map) {
        type = "";
        theid = "";
        // Type "0" rows open the single-visitor detail screen and pass the whole row; HashMap is
        // Serializable, so it fits in the extra. Other rows open the list detail screen with only
        // the status and the id.
        if (TextUtils.equals(map.get("type"), "0")) {
            Intent intent = new Intent(VisitorListRecord.this, VisitorDescRecord.class);
            intent.putExtra("status", map.get("status"));
            intent.putExtra("id", map.get("id"));
            intent.putExtra("data", map);

            // This is the current tab's flag, not one derived from the row's status.
            intent.putExtra("cancelable", cancelable);
            intent.putExtra("images", hash_imgs.get(map.get("id")));
            intent.putExtra("weekdays", hash_r_weekdays.get(map.get("id")));

            startActivity(intent);
        } else {
            Intent intent = new Intent(VisitorListRecord.this, VisitorDescRecordList.class);
            intent.putExtra("status", map.get("status"));
            intent.putExtra("id", map.get("id"));

            intent.putExtra("cancelable", cancelable);
            intent.putExtra("images", hash_imgs.get(map.get("id")));
            intent.putExtra("weekdays", hash_r_weekdays.get(map.get("id")));

            startActivity(intent);
        }
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab 0 shows pending rows and allows cancelling; tab 1 shows history. Each switch
            // builds a new adapter over the shared list.
            switch (tab.getPosition()) {
                case 0:
                    cancelable = true;
                    recyclerView.setAdapter(new RecyclerViewAdapter(mList));
                    break;
                case 1:
                    cancelable = false;
                    recyclerView.setAdapter(new RecyclerViewAdapter(mList_history));
                    break;
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    private TextView add;

    /**
     * 初始化Tab
     */
    private void initTab() {
        tlTabTitle.addOnTabSelectedListener(tabSelectedListener);
        tlTabTitle.setTabMode(TabLayout.MODE_FIXED);
        // The tags 0 and 1 match the positions the listener switches on.
        tlTabTitle.addTab(tlTabTitle.newTab().setText(getString(R.string.預約中)).setTag(0));
        tlTabTitle.addTab(tlTabTitle.newTab().setText(getString(R.string.歷史)).setTag(1));
    }

    /**
     * 綁定元件
     */
    private void findView() {
        tlTabTitle = findViewById(R.id.tlTabTitle);
        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.back);
        // The add button is the view with id textView92; it opens VisitorAdd.
        add = findViewById(R.id.textView92);
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> items;

        /**
         * Keeps the caller's list without copying it, so later clear() calls in getData change
         * what this adapter reads.
         */
        RecyclerViewAdapter(ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same main_visitor_list_item layout.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_visitor_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The position is read once at bind time; the click listener below uses this value.
            final int index = holder.getAdapterPosition();
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            /**
             * ICON (頭像 陪同)
             */
            if (TextUtils.equals(items.get(index).get("type"), "0") && hash_imgs.containsKey(items.get(index).get("id"))
                    && !TextUtils.isEmpty(hash_imgs.get(items.get(index).get("id")).replaceAll("\\[", "").replaceAll("\\]", ""))) {
                viewHolder.img_icon.setVisibility(View.VISIBLE);
                viewHolder.text_icon.setVisibility(View.INVISIBLE);
                Picasso.get()
                        .load(hash_imgs.get(items.get(index).get("id")).replaceAll("\\[", "").replaceAll("\\]", "").split(",")[0])
                        .transform(new CircleTransform(false))
                        .into(viewHolder.img_icon);
            } else {
                viewHolder.img_icon.setVisibility(View.INVISIBLE);
                viewHolder.text_icon.setVisibility(View.VISIBLE);
                // With no photo, the icon shows the first character of the representative's name,
                // or the 全 string for whole-group rows.
                viewHolder.text_icon.setText((TextUtils.equals(items.get(index).get("type"), "0")) ? items.get(index).get("name").substring(0, 1) : getString(R.string.全));
            }

            /**
             * 異常
             */
            int arr_ary = 0, vst_ary = 0;
            try {
                // Counters are stored as strings and parsed here. A JSONException resets both to
                // 0, so the warning stays hidden.
                arr_ary = (visit_arrive.has(items.get(index).get("id"))) ? Integer.parseInt(visit_arrive.getString(items.get(index).get("id"))) : 0;
                vst_ary = (visit.has(items.get(index).get("id"))) ? Integer.parseInt(visit.getString(items.get(index).get("id"))) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
                arr_ary = 0;
                vst_ary = 0;
            }

            // With visit_arrive {"12":"2"}, row id 12 parses 2 and shows the warning; a missing id
            // or a value of 0 hides it.
            if ((visit_arrive.has(items.get(index).get("id")) && arr_ary > 0)
                    || (visit.has(items.get(index).get("id")) && vst_ary > 0)) {
                viewHolder.img_warn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_warn.setVisibility(View.GONE);
            }

            /**
             * 預約名稱
             */
            viewHolder.text_name.setText((TextUtils.equals(items.get(index).get("type"), "0") ? items.get(index).get("name") : ""));

            /**
             * 預約類型
             */
            viewHolder.text_type.setText((TextUtils.equals(items.get(index).get("type"), "0") ? "代表" : "全部"));

            /**
             * 人數
             */
            viewHolder.text_count.setText(items.get(index).get("v_num"));

            /**
             * 來訪日
             */
            viewHolder.text_enter_time.setText(TextUtils.isEmpty(items.get(index).get("r_s_datetime")) ? getString(R.string.nothing) : items.get(index).get("r_s_datetime"));
            viewHolder.text_leave_time.setText(TextUtils.isEmpty(items.get(index).get("r_e_datetime")) ? getString(R.string.nothing) : items.get(index).get("r_e_datetime"));

            /**
             * On every item click.
             */
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reuses the deep-link path; next_page resets type and theid, which is
                    // harmless here.
                    next_page(items.get(index));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * 綁定元件
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_icon, text_type, text_count, text_enter_time, text_leave_time, text_name;
            ImageView img_icon, img_warn;

            /**
             * Looks up each row view once, so binding does not repeat findViewById calls.
             */
            ItemViewHolder(View itemView) {
                super(itemView);
                text_icon = itemView.findViewById(R.id.text_icon);
                img_icon = itemView.findViewById(R.id.img_icon);
                img_warn = itemView.findViewById(R.id.img_warn);
                text_type = itemView.findViewById(R.id.text_type);
                text_name = itemView.findViewById(R.id.text_name);
                text_count = itemView.findViewById(R.id.text_count);
                text_enter_time = itemView.findViewById(R.id.text_enter_time);
                text_leave_time = itemView.findViewById(R.id.text_leave_time);
            }
        }
    }
}
