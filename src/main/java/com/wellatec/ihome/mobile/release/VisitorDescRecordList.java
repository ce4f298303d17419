package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Objects;

import javabeans.reservation_delete;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tool.BaseActivity;
import tool.CircleTransform;
import tool.FnToolString;

/**
 * 多位訪客的預約: the reservation, its visitors (each opens VisitorDescRecord) and its cancel
 */
public class VisitorDescRecordList extends BaseActivity {
    private String id, status;
    private JSONObject reservation;
    private JSONArray visitors = new JSONArray();
    private SharedPreferences settings;

    private interface ApiService {
        @POST("/icmc/api/reservation-visitor/delete")
        @FormUrlEncoded
        Call<reservation_delete> delete(@Field("id") String id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_record_list);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        status = intent.getStringExtra("status");

        if (!Objects.requireNonNull(settings.getString("background_color", "")).isEmpty()) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        try {
            // 預約中與歷史兩個 bean 欄位相同, 以 JSON 讀取
            Gson gson = new Gson();
            if (VisitorListRecord.reservation_visitor != null) {
                for (Object item : VisitorListRecord.reservation_visitor.getData().getAppointment()) {
                    JSONObject object = new JSONObject(gson.toJson(item));
                    if (TextUtils.equals(object.getString("id"), id)) reservation = object;
                }
                for (Object item : VisitorListRecord.reservation_visitor.getData().getHistory()) {
                    JSONObject object = new JSONObject(gson.toJson(item));
                    if (TextUtils.equals(object.getString("id"), id)) reservation = object;
                }
            }
            if (reservation != null) {
                show_reservation();
            }
            clear_unread();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerViewAdapter());

        View btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(TextUtils.equals(status, "appointment") && intent.getBooleanExtra("cancelable", false) ? View.VISIBLE : View.GONE);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(VisitorDescRecordList.this, R.style.AppCompatAlertDialogStyle)
                        .setMessage(getString(R.string.cancel_visitor) + "?")
                        .setPositiveButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancel_reservation();
                            }
                        })
                        .setNegativeButton(getString(R.string.pause_not_cancel), null)
                        .show();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void show_reservation() throws JSONException {
        visitors = reservation.getJSONArray("visitors");
        String[] week_name = {getString(R.string.週一), getString(R.string.週二), getString(R.string.週三), getString(R.string.週四),
                getString(R.string.週五), getString(R.string.週六), getString(R.string.週日)};
        StringBuilder weekdays = new StringBuilder();
        JSONArray r_weekdays = reservation.getJSONArray("r_weekdays");
        for (int i = 0; i < r_weekdays.length(); i++) {
            weekdays.append(week_name[Integer.parseInt(r_weekdays.getString(i)) - 1]).append(" ");
        }
        int r_type = reservation.getInt("r_type");
        ((TextView) findViewById(R.id.text_reservation_type)).setText(getString(r_type == 0 ? R.string.per_one_point : r_type == 1 ? R.string.cycle_time : R.string.unlimit));
        ((TextView) findViewById(R.id.text_visitor_type)).setText(reservation.optString("v_type"));
        ((TextView) findViewById(R.id.text_count)).setText(String.valueOf(visitors.length()));
        ((TextView) findViewById(R.id.text_start_time)).setText(orNothing(reservation.optString("r_s_datetime")));
        ((TextView) findViewById(R.id.text_end_time)).setText(orNothing(reservation.optString("r_e_datetime")));
        ((TextView) findViewById(R.id.text_repeat_time)).setText(orNothing(weekdays.toString()));
        ((TextView) findViewById(R.id.text_resident_explain)).setText(orNothing(reservation.optString("i_remarks")));
    }

    private String orNothing(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.nothing) : value;
    }

    /**
     * 與 VisitorDescRecord 相同: 開啟後清除此預約的訪客/抵達未讀
     */
    private void clear_unread() throws JSONException {
        JSONObject visit = FnToolString.isJSON(settings.getString("visit", "")) ? new JSONObject(settings.getString("visit", "")) : new JSONObject();
        JSONObject visit_arrive = FnToolString.isJSON(settings.getString("visit_arrive", "")) ? new JSONObject(settings.getString("visit_arrive", "")) : new JSONObject();
        int unreadCount = Integer.parseInt(FnToolString.checkStringData(settings.getString("xno62", "0")));
        findViewById(R.id.text_arrive).setVisibility(visit_arrive.has(id) ? View.VISIBLE : View.GONE);
        if (visit.has(id)) {
            unreadCount -= Integer.parseInt(visit.getString(id));
            visit.remove(id);
        }
        if (visit_arrive.has(id)) {
            unreadCount -= Integer.parseInt(visit_arrive.getString(id));
            visit_arrive.remove(id);
        }
        settings.edit().putString("xno62", String.valueOf(unreadCount))
                .putString("visit", visit.toString())
                .putString("visit_arrive", visit_arrive.toString()).apply();
        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
    }

    private void cancel_reservation() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.example").addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(ApiService.class).delete(id).enqueue(new Callback<reservation_delete>() {
            @Override
            public void onResponse(@NonNull Call<reservation_delete> call, @NonNull Response<reservation_delete> response) {
                reservation_delete data = response.body();
                if (response.isSuccessful() && data != null && TextUtils.equals(data.getStatus(), "success")) {
                    new AlertDialog.Builder(VisitorDescRecordList.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.reservations_del_record))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<reservation_delete> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_visitor_record_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            JSONObject visitor = visitors.optJSONObject(position);
            String name = visitor.optString("name");
            JSONArray imgs = visitor.optJSONArray("imgs");
            if (imgs != null && imgs.length() > 0 && !TextUtils.isEmpty(imgs.optString(0))) {
                viewHolder.img_icon.setVisibility(View.VISIBLE);
                viewHolder.text_icon.setVisibility(View.INVISIBLE);
                Picasso.get().load(imgs.optString(0)).transform(new CircleTransform(false)).into(viewHolder.img_icon);
            } else {
                viewHolder.img_icon.setVisibility(View.INVISIBLE);
                viewHolder.text_icon.setVisibility(View.VISIBLE);
                viewHolder.text_icon.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
            }
            viewHolder.text_name.setText(name);
            viewHolder.text_tell.setText(visitor.optString("cellphone"));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 空的 data 讓 VisitorDescRecord 依 id 與 index 讀取此位訪客; 取消在本頁
                    Intent intent = new Intent(VisitorDescRecordList.this, VisitorDescRecord.class);
                    intent.putExtra("data", new HashMap<String, String>());
                    intent.putExtra("index", position);
                    intent.putExtra("id", id);
                    intent.putExtra("status", status);
                    intent.putExtra("cancelable", false);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return visitors.length();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;
            TextView text_icon, text_name, text_tell;

            ItemViewHolder(View itemView) {
                super(itemView);
                img_icon = itemView.findViewById(R.id.img_icon);
                text_icon = itemView.findViewById(R.id.text_icon);
                text_name = itemView.findViewById(R.id.text_name);
                text_tell = itemView.findViewById(R.id.text_tell);
            }
        }
    }
}
