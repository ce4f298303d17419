/*
 * Shows one day-plan task passed in through the launching Intent and loads its sub-entries from
 * the server into a list. onCreate reads the screen heading and the task fields from the Intent,
 * fills the header views, then calls getData. getData shows a spinner, queries the day-missions
 * endpoint with the stored company id and the task id, and hands the parsed body to
 * AdapterDayPlainSecond together with this activity and the task state. When an activity started
 * from here returns, request code 999 closes this screen and any other code reloads the list.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainSecond;
import com.kaopiz.kprogresshud.KProgressHUD;

import javabeans.work_plain_second;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tool.ProgressRequestBody;

public class MyfareDayPlainSecond extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {

    private TextView textView80,textStatus2,textDesc2,textDate,textFinishDate;
    private SharedPreferences settings;
    private Retrofit retrofit;
    public String desc;
    /**
     * Both come from the Intent extras in onCreate; state "1" is shown as completed.
     */
    private String id = "",state = "";
    private RecyclerView recyclerview;
    private KProgressHUD hud;
    private String title = "",btn_fininh_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_plain_second);
        settings = getSharedPreferences("MYFARE_MOBILE",0);

        // The endpoint paths begin with "/", so they resolve against the host root of this base
        // URL.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://fm.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        title = getIntent().getStringExtra("main_title");
        // Default finish label; the manager heading keeps it, and only the resident or committee
        // heading switches to the second label.
        btn_fininh_text = getString(R.string.finish_thing);

        if(TextUtils.equals(title,getString(R.string.manager_work))){
            btn_fininh_text = getString(R.string.finish_thing);
        }
        else if(TextUtils.equals(title,getString(R.string.resident_work))||TextUtils.equals(title,getString(R.string.committee_work))){
            btn_fininh_text = getString(R.string.finish_thing_);
        }

        findviewbyid();

        TextView textview = findViewById(R.id.title);
        textview.setText(title);

        Intent intent = getIntent();
        // This local title is the task's own title and shadows the field, which still holds the
        // screen heading already shown in the toolbar.
        String title =  intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        String date_work =  intent.getStringExtra("release");
        String dp_date =  intent.getStringExtra("finishDate");
        state = intent.getStringExtra("state");
        id = intent.getStringExtra("id");

        textView80.setText(title);
        textDesc2.setText(desc);
        textDate.setText(date_work);
        textFinishDate.setText(dp_date);//最後完成日期

        // Lets a long description scroll inside its own view instead of being cut off.
        textDesc2.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Only "1" shows the completed badge; any other value, including null when the extra is
        // absent, hides the badge, since TextUtils.equals accepts null.
        if(TextUtils.equals(state,"1")){
            textStatus2.setText("已完成");
            textStatus2.setTextColor(Color.parseColor("#ffffff"));
            textStatus2.setBackgroundResource(R.drawable.work_log_finish_background);
        }
        else{
            textStatus2.setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getData();

    }

    private void findviewbyid() {
        textView80 = findViewById(R.id.textView80);
        textStatus2 = findViewById(R.id.textStatus2);
        textDesc2 = findViewById(R.id.textDesc2);
        textDate = findViewById(R.id.textDate);
        textFinishDate = findViewById(R.id.textFinishDate);
        recyclerview = findViewById(R.id.recyclerview);
    }

    private void getData(){

        // The spinner is cancellable by the user and is dismissed in both the response and failure
        // callbacks.
        hud = KProgressHUD.create(MyfareDayPlainSecond.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        ApiService service = retrofit.create(ApiService.class);
        // The stored comid must be a decimal integer; when it is absent, parseInt receives the
        // empty default and throws NumberFormatException. Results are sorted by mission_date.
        Call<work_plain_second> call = service.get_list(Integer.parseInt(settings.getString("comid","")),id,"mission_date");
        call.enqueue(new retrofit2.Callback<work_plain_second>() {
            @Override
            public void onResponse(@NonNull Call<work_plain_second> call, @NonNull Response<work_plain_second> response) {

                // The adapter is set only when the body is non-null, the HTTP status is
                // successful, result is "success" and the list is non-null; in every other case
                // the list keeps its previous content and only the spinner closes.
                work_plain_second body = response.body();
                if(body!=null){
                    if(response.isSuccessful()){
                        if(TextUtils.equals(body.getResult(),"success")){
                            if(body.getList()!=null){
                                recyclerview.setLayoutManager(new LinearLayoutManager(MyfareDayPlainSecond.this));
                                // Draws a black divider of height 1 between rows.
                                DividerItemDecoration itemDecor = new DividerItemDecoration(MyfareDayPlainSecond.this, 1,new ColorDrawable(Color.parseColor("#000000")));
                                itemDecor.setHeight(1);
                                if(recyclerview.getItemDecorationCount() == 0){
                                    recyclerview.addItemDecoration(itemDecor);
                                }
                                recyclerview.setAdapter(new AdapterDayPlainSecond(MyfareDayPlainSecond.this,body,state,MyfareDayPlainSecond.this));
                            }

                        }
                    }
                }

                // Runs whatever the outcome of the checks above, so the spinner never stays open
                // after a response.
                if(hud!=null){
                    hud.dismiss();
                }

            }
            @Override
            public void onFailure(@NonNull Call<work_plain_second> call, @NonNull Throwable t) {
                Log.v("response onFailure ", " " + t.getMessage());
                if(hud!=null){
                    hud.dismiss();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 999 closes this screen; every other returning result reloads the list
        // through getData.
        if(requestCode == 999){
            finish();
        }
        else{
            getData();
        }

    }

    /**
     * Upload progress, errors and completion from ProgressRequestBody are ignored on this screen.
     */
    @Override
    public void onProgressUpdate(String info) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    private interface ApiService {
        /**
         * With encoded=true, the bracketed names such as filter[comid] and their values are sent
         * as written, without being percent-encoded again.
         */
        @GET("/mobile_api/work_info/v1/day-missions")
        Call<work_plain_second> get_list(@Query(value = "filter[comid]",encoded = true) int comid, @Query(value = "filter[dp_id]",encoded = true) String dp_id, @Query(value = "sort") String sort);

    }

    /**
     * Both getters return "" when the field is null or empty, so callers never receive null.
     */
    class finish_response{
        private String result,message;

        public String getResult() {
            if(TextUtils.isEmpty(result)){
                return "";
            }

            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMessage() {

            if(TextUtils.isEmpty(message)){
                return "";
            }

            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    private interface ApiServiceChangeState {
        @FormUrlEncoded
        @POST("/mobile_api/work_info/v1/day-updates")
        Call<finish_response> change_state(@Field("id") String id,@Field("comid") String comid,
                                           @Field("info") String info,@Field("state") int state);
    }

    private interface ApiServiceDelete {
        /**
         * The id is substituted into the path, and the DELETE request is allowed to carry a body.
         */
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/day-missions/{id}", hasBody = true)
        Call<finish_response> delData(@Path("id")String id);
    }

}
