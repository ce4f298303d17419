/*
 * Lists questionnaire notices for the signed-in customer and reloads them whenever the screen
 * resumes or a stored notice counter changes. onCreate sets up the views, the Retrofit client, the
 * spinner and the row spacing. onResume clears the counter stored under xno64, registers a
 * preference listener and calls api_data. api_data posts the stored customer ids, copies each
 * returned item into a string map and replaces the adapter. The listener is registered only
 * between onResume and onPause, so changes made while paused are caught by the reset and reload on
 * the next resume.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.RecyclerViewAdapterQuestList;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javabeans.quest_list;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tool.BaseActivity;

public class MyfareQuest extends BaseActivity {

    RecyclerView recycle;
    Retrofit retrofit;
    ImageView back;
    KProgressHUD hud;
    SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quest_list);
        findviewbyid();
        settings = getSharedPreferences("MYFARE_MOBILE",0);

        // The spinner is created only here, so only the first load shows it; later loads from
        // onResume or the listener run without a spinner.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // A white divider of height 32 acts as spacing between rows; it is added once here, so
        // repeated reloads do not stack extra spacing.
        DividerItemDecoration itemDecor = new DividerItemDecoration(this, 1,new ColorDrawable(Color.parseColor("#ffffff")));
        itemDecor.setHeight(32);
        recycle.addItemDecoration(itemDecor);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //find view by id
    private void findviewbyid() {
        back = findViewById(R.id.back);
        recycle = findViewById(R.id.recycle);
        // The client is built here, before onResume can call api_data.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://fm.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    //api
    private interface ApiServiceGetQuestList {
        @FormUrlEncoded
        @POST("/questionnaire/api/survey/noticelist")
        Call<ArrayList<quest_list>> Quest_list(@Field("msgtype") String msgtype, @Field("t") String custid, @Field("tt") String iintid);
    }

    private void api_data(){

        ApiServiceGetQuestList service = retrofit.create(ApiServiceGetQuestList.class);
        // custid and iintid are sent as empty strings when they are not stored.
        Call<ArrayList<quest_list>> call = service.Quest_list("questionnaire",
                settings.getString("custid",""),settings.getString("iintid","")
        );

        call.enqueue(new Callback<ArrayList <quest_list>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<quest_list>> call, @NonNull Response<ArrayList<quest_list>> response) {

                // Closed before parsing, so the spinner disappears even if building the rows
                // fails.
                if (hud != null) hud.dismiss();

                if(response.isSuccessful() && response.body() != null){

                    List<HashMap<String, String>> list = new ArrayList<>();
                    // An exception ends the loop, but the rows already added are still shown; for
                    // example, a failure on the third item still displays the first two.
                    try {
                        for(int u = 0; u < response.body().size(); u++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", response.body().get(u).getTitle());
                            map.put("context",response.body().get(u).getContext());
                            map.put("send_date", response.body().get(u).getSend_date());
                            map.put("event_id", response.body().get(u).getEvent_id());
                            map.put("event_url", response.body().get(u).getEvent_url());
                            map.put("survey_url", response.body().get(u).getSurvey_url());
                            map.put("survey", String.valueOf(response.body().get(u).getSurvey()));
                            map.put("system", response.body().get(u).getSystem());
                            list.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each call installs a new adapter, so a reload replaces the previous rows
                    // instead of appending to them.
                    recycle.setLayoutManager(new LinearLayoutManager(MyfareQuest.this));
                    recycle.setAdapter(new RecyclerViewAdapterQuestList(list,MyfareQuest.this));

                }

            }

            @Override
            public void onFailure(@NonNull Call<ArrayList <quest_list>> call, @NonNull Throwable t) {
                Log.v("response onFailure ", " " + t.getMessage());
                if(hud!=null) hud.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        //reset notify
        SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE",0).edit();
        // The counter is cleared because the list is reloaded right after.
        editor.putString("xno64","0");
        editor.apply();

        api_data();
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);

    }

    //監聽呼叫API
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
            // Only the xno64 key reacts: the list is reloaded and the counter is written back to
            // "0".
            if (TextUtils.equals(key,"xno64")) {

                api_data();
                SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE",0).edit();
                editor.putString("xno64","0");
                editor.apply();
            }
        }
    };
}
