/*
 * Second step of a visitor reservation: it lists the visitors kept in the local visitor table,
 * opens VisitorAddPerDetail to add or edit one, and posts the whole reservation with them.
 * onCreate reads the schedule passed as JSON and the weekday flags, then fetches the car settings.
 * The three car maps filled from that answer go with every VisitorAddPerDetail launch and are used
 * again when the request is built. onResume reloads the list on a background thread each time the
 * screen returns. A successful create clears the table and returns to VisitorListRecord.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

/**
 * The second screen of 新增訪客預約: the visitors of this reservation (kept in Room's visitor_add_picture, added and
 * edited in VisitorAddPerDetail) and the submit of the schedule from VisitorAdd with them
 */
public class VisitorAddDetail extends BaseActivity {
    /**
     * Base address of both calls made here, car-setting and create.
     */
    private static final String URL = "https://visitor-api.example/icmc/api/reservation-visitor/";

    private SharedPreferences settings;
    private addVisitorDao addVisitorDao;
    /**
     * Schedule from VisitorAdd; send reads its type, start_time, leave_time and i_remark keys.
     */
    private JSONObject data;
    /**
     * True only when the activity is first created, not after it is recreated from saved state; it
     * makes the first onResume wipe the visitor table.
     */
    private boolean fresh;
    private Boolean[] aweek;
    /**
     * load_visitors replaces this list on the UI thread rather than changing it; the adapter reads
     * it by position.
     */
    private List<addVisitorEntity> visitors = new ArrayList<>();
    private RecyclerView recyclerView;
    private Callhttpback mVolleyService;
    // 車種顯示名稱 -> 值 / 樓層 / 車位 ("A1@@A2")
    private HashMap<String, String> visitor_car_type_value = new HashMap<>();
    private HashMap<String, String> visitor_car_type_flr = new HashMap<>();
    private HashMap<String, String> car_park = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_add_detail);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        addVisitorDao = resident.getDatabase(this).addVisitorDao();
        mVolleyService = new Callhttpback(mResultCallback, this);

        try {
            data = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            // Text that is not a JSON object gives an empty schedule, so every optString in send
            // returns an empty string.
            data = new JSONObject();
        }
        aweek = (Boolean[]) getIntent().getSerializableExtra("aweek");

        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // After recreation, for example on rotation, the visitors already saved are kept.
        fresh = savedInstanceState == null;
        // The answer fills the three car maps in mResultCallback; tapping add before it arrives
        // passes empty maps to the editor.
        mVolleyService.getDataVolley("car-setting", URL + "car-setting?comid=" + settings.getString("comid", ""));

        findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(per_detail());
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reservation with no visitors is refused here, before any request is built.
                if (visitors.isEmpty()) {
                    showMessage(getString(R.string.visitor_add_empty));
                } else {
                    send();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The table is read, and on a first showing cleared, off the UI thread; load_visitors
        // hands the result back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 新的一筆預約: 先清掉上次留下的訪客
                if (fresh) {
                    // Cleared before the delete, so later resumes, such as returning from
                    // VisitorAddPerDetail, keep the visitors just added.
                    fresh = false;
                    addVisitorDao.deleteAll();
                }
                load_visitors();
            }
        }).start();
    }

    private void load_visitors() {
        final List<addVisitorEntity> list = addVisitorDao.getAll();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Swapping the list and the adapter together on the UI thread keeps getItemCount
                // in step with what is shown.
                visitors = list;
                recyclerView.setAdapter(new RecyclerViewAdapter());
            }
        });
    }

    /**
     * Every launch of the editor, for a new or an existing visitor, carries the three car maps as
     * extras.
     */
    private Intent per_detail() {
        Intent intent = new Intent(this, VisitorAddPerDetail.class);
        intent.putExtra("visitor_car_type_value", visitor_car_type_value);
        intent.putExtra("visitor_car_type_flr", visitor_car_type_flr);
        intent.putExtra("car_park", car_park);
        return intent;
    }

    /**
     * 預約內容與訪客, 欄位與 history 讀回的相同
     */
    private void send() {
        try {
            JSONObject body = new JSONObject();
            body.put("comid", settings.getString("comid", ""));
            body.put("iintid", settings.getString("iintid", ""));
            body.put("hid", settings.getString("hid", ""));
            body.put("custid", settings.getString("custid", ""));
            body.put("i_name", settings.getString("iname", ""));
            body.put("i_remarks", data.optString("i_remark"));
            String type = data.optString("type");
            // A type of per sends 0 and week sends 1; anything else, including a missing type,
            // sends 2.
            body.put("r_type", TextUtils.equals(type, "per") ? 0 : TextUtils.equals(type, "week") ? 1 : 2);
            body.put("r_s_datetime", data.optString("start_time"));
            body.put("r_e_datetime", data.optString("leave_time"));
            body.put("v_num", visitors.size());
            // aweek: 0 = 週日 .. 6 = 週六; r_weekdays: "1" = 週一 .. "7" = 週日
            JSONArray r_weekdays = new JSONArray();
            if (TextUtils.equals(type, "week") && aweek != null) {
                // Monday is read first, and i % 7 maps 7 to index 0, so Sunday is sent last as
                // "7". For example, flags set for Sunday and Wednesday give ["3","7"].
                for (int i = 1; i <= 7; i++) {
                    if (aweek[i % 7]) {
                        r_weekdays.put(String.valueOf(i));
                    }
                }
            }
            body.put("r_weekdays", r_weekdays);
            JSONArray array = new JSONArray();
            for (addVisitorEntity visitor : visitors) {
                JSONObject object = new JSONObject();
                object.put("name", visitor.getName());
                object.put("cellphone", visitor.getCellphone());
                // A parkType of "xx" is sent as an empty string.
                object.put("parkType", TextUtils.equals(visitor.getParkType(), "xx") ? "" : visitor.getParkType());
                object.put("parkid", visitor.getParkid());
                object.put("carId", visitor.getCarId());
                object.put("carLabel", visitor.getCarLabel());
                object.put("carColor", visitor.getCarColor());
                String flr = "";
                // Finds the display name whose value equals the visitor's parkType and sends that
                // type's floor. With no match flr stays empty; if several names share the value,
                // the last one iterated wins.
                for (Map.Entry<String, String> entry : visitor_car_type_value.entrySet()) {
                    if (TextUtils.equals(entry.getValue(), visitor.getParkType())) {
                        flr = visitor_car_type_flr.get(entry.getKey());
                    }
                }
                object.put("flr", flr);
                JSONArray imgs = new JSONArray();
                // Only non-empty image slots are sent, in slot order, so imgs may hold fewer than
                // five entries.
                for (String image : new String[]{visitor.getImage1(), visitor.getImage2(), visitor.getImage3(), visitor.getImage4(), visitor.getImage5()}) {
                    if (!TextUtils.isEmpty(image)) {
                        imgs.put(image);
                    }
                }
                object.put("imgs", imgs);
                array.put(object);
            }
            body.put("visitors", array);
            // Stays disabled until an answer arrives; each failure branch in mResultCallback
            // enables it again.
            findViewById(R.id.btn_send).setEnabled(false);
            mVolleyService.postDataVolleyJSON("create", URL + "create", body, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback serves both requests, told apart by requestType; any answer that is not
     * car-setting is handled as the create result.
     */
    private Htmlcallback mResultCallback = new Htmlcallback() {
        @Override
        public void notifySuccess(String requestType, String response) {
            try {
                JSONObject object = new JSONObject(response);
                if (TextUtils.equals(requestType, "car-setting")) {
                    JSONArray car = object.getJSONArray("data");
                    for (int i = 0; i < car.length(); i++) {
                        JSONObject type = car.getJSONObject(i);
                        // Each car type is keyed by its display name. For example, {name: Car,
                        // value: 1, flr: B1, parks: [A1, A2]} stores value 1, floor B1 and parks
                        // "A1@@A2" under Car.
                        visitor_car_type_value.put(type.getString("name"), type.getString("value"));
                        visitor_car_type_flr.put(type.getString("name"), type.optString("flr"));
                        StringBuilder parks = new StringBuilder();
                        JSONArray park = type.getJSONArray("parks");
                        for (int j = 0; j < park.length(); j++) {
                            // The separator goes before every park except the first, so a single
                            // park has no separator and an empty list stores an empty string.
                            parks.append(j > 0 ? "@@" : "").append(park.getString(j));
                        }
                        car_park.put(type.getString("name"), parks.toString());
                    }
                } else if (TextUtils.equals(object.getString("status"), "success")) {
                    // The stored visitors are cleared once the reservation exists, so the next
                    // reservation starts empty.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addVisitorDao.deleteAll();
                        }
                    }).start();
                    new AlertDialog.Builder(VisitorAddDetail.this, R.style.AppCompatAlertDialogStyle)
                            .setMessage(getString(R.string.成功))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(VisitorAddDetail.this, VisitorListRecord.class);
                                    // CLEAR_TOP returns to a VisitorListRecord already in the task
                                    // and closes the screens above it; finish closes this one as
                                    // well.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                } else {
                    findViewById(R.id.btn_send).setEnabled(true);
                    showMessage(getString(R.string.失敗));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An answer that cannot be parsed re-enables sending but shows no message.
                findViewById(R.id.btn_send).setEnabled(true);
            }
        }

        @Override
        public void notifyError(String requestType, VolleyError error) {
            // A network error on either request re-enables sending and shows the disconnect
            // message.
            findViewById(R.id.btn_send).setEnabled(true);
            showMessage(getString(R.string.disconnect));
        }
    };

    private void showMessage(String message) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage))
                .setMessage(message)
                .setPositiveButton(getString(R.string.confirm), null)
                .show();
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
            final addVisitorEntity visitor = visitors.get(position);
            // The first image, stored as Base64, becomes the list icon. Without one, the first
            // character of the name is shown instead, or nothing when the name is empty.
            if (!TextUtils.isEmpty(visitor.getImage1())) {
                byte[] image = Base64.decode(visitor.getImage1(), Base64.DEFAULT);
                viewHolder.img_icon.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                viewHolder.img_icon.setVisibility(View.VISIBLE);
                viewHolder.text_icon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.img_icon.setVisibility(View.INVISIBLE);
                viewHolder.text_icon.setVisibility(View.VISIBLE);
                viewHolder.text_icon.setText(TextUtils.isEmpty(visitor.getName()) ? "" : visitor.getName().substring(0, 1));
            }
            viewHolder.text_name.setText(visitor.getName());
            viewHolder.text_tell.setText(visitor.getCellphone());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = per_detail();
                    // The index tells the editor which stored visitor to open; the add button
                    // opens the same screen without it.
                    intent.putExtra("index", visitor.getNow_id());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return visitors.size();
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
