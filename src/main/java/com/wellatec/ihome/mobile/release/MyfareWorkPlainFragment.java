/*
 * Loads one day's work-plan entries for the stored company id from a REST endpoint and lists them
 * in a RecyclerView, split into three categories the host switches between. onCreateView records
 * today's date and starts the first getData call. The Retrofit callback sorts each entry into one
 * of three list fields, and set_recyclerview_data points the single adapter at the list for the
 * current selection. A successful delete leads to reload_data for the same stored date. The host
 * activity is called back to hide its own progress indicator and to scroll the list.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainUnFinish;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javabeans.work_plain;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tool.FnToolString;

/**
 * Call getData, reload_data, delete and set_recyclerview_data only after onCreateView, since they
 * need retrofit, settings and recycler, which are assigned there.
 */
public class MyfareWorkPlainFragment extends Fragment {

    /**
     * Host activity used for hide_hud and MoveToPosition; it is set by the one-argument
     * constructor, or by onAttach when the context is that activity type.
     */
    private MyfareDayPlainActivity MyfareDayPlainActivity = null;
    private Retrofit retrofit;
    /**
     * Selected date. month is zero-based (today's month minus one), and getData adds one before
     * sending it to the server.
     */
    private int year = 0, month = 0, day = 0;
    private SharedPreferences settings;
    private KProgressHUD hud;
    private RecyclerView recycler;
    private AdapterDayPlainUnFinish Adapter;
    /**
     * Created after the first getData call is enqueued. Retrofit on Android delivers callbacks on
     * the main thread, so this is normally set by the time the response uses it.
     */
    LinearLayoutManager LinearLayoutManager;
    /**
     * Three buckets filled by getData: unfinished entries missing a result or any next date part,
     * unfinished entries with all of them filled, and finished entries. The same list objects are
     * cleared and refilled, so an adapter built on one keeps seeing its contents.
     */
    ArrayList<HashMap<String, String>> unfinish_data = new ArrayList<>();
    ArrayList<HashMap<String, String>> unfinish_write_data = new ArrayList<>();
    ArrayList<HashMap<String, String>> finish_data = new ArrayList<>();
    /**
     * Set once the divider decoration is added, so repeated set_recyclerview_data calls don't
     * stack dividers on the list.
     */
    private boolean divid = false;
    /**
     * Last category chosen; every response redisplays this one.
     */
    private int now_select=0;

    public MyfareWorkPlainFragment() {
    }

    /**
     * Lets the host pass itself in before attachment; onAttach may overwrite it with the attaching
     * context.
     */
    MyfareWorkPlainFragment(MyfareDayPlainActivity obj) {
        MyfareDayPlainActivity = obj;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MyfareDayPlainActivity) {
            MyfareDayPlainActivity = (MyfareDayPlainActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.work_plain,container, false);

        findviewbyid(rootView);

        // Holds the company id that getData reads under the key comid.
        settings = getContext().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        retrofit = new Retrofit.Builder()
                .baseUrl("https://workplan.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Today's date is formatted with 年/月/日 separators and then split apart again. For a
        // formatted month field of 03, the split gives 3, which is stored as 2 because month is
        // kept zero-based.
        String date = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault()).format(new Date());
        year = Integer.parseInt(date.split("年")[0]);
        month = Integer.parseInt(date.split("年")[1].split("月")[0])-1;
        day = Integer.parseInt(date.split("月")[1].split("日")[0]);

        // The first load is enqueued before the layout manager exists; the callback runs later and
        // finds it set.
        getData(year,month,day);

        LinearLayoutManager = new LinearLayoutManager(getContext());
        return rootView;
    }

    /**
     * Refetches the stored date, for example after a delete or after setData changed it.
     */
    void reload_data(){
        getData(year, month, day);
    }

    /**
     * Only stores the date; the caller must then call reload_data to fetch it. month must be
     * zero-based, like the field.
     */
    void setData(int year, int month, int day){
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Joins the stored fields with hyphens, leaving the month zero-based and unpadded. January of
     * year Y, day 5, gives Y-0-5.
     */
    String get_date(){
        return this.year+"-"+this.month+"-"+this.day;
    }

    /**
     * Takes a zero-based month. It clears the current rows, shows a spinner, and requests the
     * entries for that day asynchronously.
     */
    public void getData(int year, int month, int day){

        // Unpadded label passed to the host only on failure. show_date runs the month through
        // FnStringAddZero and is passed on a response.
        final String date = year + "年" + (month+1)+"月"+day+"日";
        final String show_date = year+"年"+ FnToolString.FnStringAddZero(String.valueOf(month+1))+"月"+day+"日";

        // Emptying the lists and notifying the adapter first means an unsuccessful or failed
        // request leaves an empty list, not the previous day's rows.
        unfinish_data.clear();
        unfinish_write_data.clear();
        finish_data.clear();
        if(Adapter != null) Adapter.notifyDataSetChanged();

        // A new spinner is built only if none is showing, so overlapping reloads share one
        // indicator.
        if(hud == null || !hud.isShowing()){
            hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        // Sends the stored company id parsed to int, work type 0, and a one-based month.
        retrofit.create(ApiService.class).get_list(
                Integer.parseInt(settings.getString("comid", "")),
                0,
                year,
                (month+1),
                day
        ).enqueue(new Callback<work_plain>() {
            @Override
            public void onResponse(@NonNull Call<work_plain> call, @NonNull Response<work_plain> response) {
                // An answer that comes after the screen was recreated belongs to a detached page.
                if (getContext() == null) return;
                // body() is null for an unsuccessful HTTP status, so both checks must pass before
                // any parsing.
                final work_plain work = response.body();
                if (response.isSuccessful() && work != null) {
                    // Only a result of success with a non-null list fills the buckets. Otherwise
                    // the buckets stay empty, but the spinner is still dismissed below.
                    if (TextUtils.equals(work.getResult(), "success") && work.getList() != null) {
                        for(int i=0; i<work.getList().size(); i++){
                            // Each entry becomes a map of strings. Appending an empty string turns
                            // a null field into the text null, except next_year, which maps null
                            // or empty to an empty string.
                            HashMap<String, String> temp = new HashMap<String, String>();

                            temp.put("id", work.getList().get(i).getId()+"");
                            temp.put("comid", work.getList().get(i).getComid()+"");
                            temp.put("no", work.getList().get(i).getNo()+"");
                            temp.put("wp_id", work.getList().get(i).getWp_id()+"");
                            temp.put("year", work.getList().get(i).getYear()+"");
                            temp.put("month", work.getList().get(i).getMonth()+"");
                            temp.put("week", work.getList().get(i).getWeek()+"");
                            temp.put("day", work.getList().get(i).getDay()+"");
                            temp.put("bName", work.getList().get(i).getBName()+"");
                            temp.put("author", work.getList().get(i).getAuthor()+"");
                            temp.put("work_type", work.getList().get(i).getWork_type()+"");
                            temp.put("info", work.getList().get(i).getInfo()+"");
                            temp.put("result", work.getList().get(i).getResult()+"");
                            temp.put("plan_cost", work.getList().get(i).getPlan_cost()+"");
                            temp.put("file", work.getList().get(i).getFile()+"");
                            temp.put("pic1", work.getList().get(i).getPic1()+"");
                            temp.put("pic2", work.getList().get(i).getPic2()+"");
                            temp.put("pic3", work.getList().get(i).getPic3()+"");
                            temp.put("pic4", work.getList().get(i).getPic4()+"");
                            temp.put("pic5", work.getList().get(i).getPic5()+"");
                            temp.put("state", work.getList().get(i).getState()+"");
                            temp.put("next_year", TextUtils.isEmpty(work.getList().get(i).getNext_year()) ? "" : work.getList().get(i).getNext_year());
                            temp.put("next_month", work.getList().get(i).getNext_month()+"");
                            temp.put("next_week", work.getList().get(i).getNext_week()+"");
                            temp.put("next_day", work.getList().get(i).getNext_day()+"");
                            temp.put("date", work.getList().get(i).getDate()+"");
                            temp.put("type", work.getList().get(i).getType()+"");
                            temp.put("del", work.getList().get(i).getDel()+"");
                            temp.put("fileUrl", work.getList().get(i).getFileUrl()+"");
                            temp.put("pic1Url", work.getList().get(i).getPic1Url()+"");
                            // The second to fifth picture URLs are stored under the keys pic1Ur2
                            // through pic1Ur5.
                            temp.put("pic1Ur2", work.getList().get(i).getPic2Url()+"");
                            temp.put("pic1Ur3", work.getList().get(i).getPic3Url()+"");
                            temp.put("pic1Ur4", work.getList().get(i).getPic4Url()+"");
                            temp.put("pic1Ur5", work.getList().get(i).getPic5Url()+"");

                            // Original file names come from the nested object returned by
                            // getOriginName.
                            temp.put("file_name", work.getList().get(i).getOriginName().getFile()+"");
                            temp.put("origin_pic1", work.getList().get(i).getOriginName().getPic1()+"");
                            temp.put("origin_pic2", work.getList().get(i).getOriginName().getPic2()+"");
                            temp.put("origin_pic3", work.getList().get(i).getOriginName().getPic3()+"");
                            temp.put("origin_pic4", work.getList().get(i).getOriginName().getPic4()+"");
                            temp.put("origin_pic5", work.getList().get(i).getOriginName().getPic5()+"");

                            //0是未完成，1是已完成
                            if(work.getList().get(i).getState() == 0 &&
                                    (TextUtils.isEmpty(work.getList().get(i).getResult()) ||
                                    TextUtils.isEmpty(work.getList().get(i).getNext_year()) ||
                                    TextUtils.isEmpty(work.getList().get(i).getNext_month()) ||
                                    TextUtils.isEmpty(work.getList().get(i).getNext_day()))){
                                // Bucket 0: state 0 and at least one of result, next_year,
                                // next_month or next_day is empty. next_week is not part of this
                                // test.
                                unfinish_data.add(temp);
                            }else if(work.getList().get(i).getState() == 0 &&
                                    !TextUtils.isEmpty(work.getList().get(i).getResult()) &&
                                    !TextUtils.isEmpty(work.getList().get(i).getNext_year()) &&
                                    !TextUtils.isEmpty(work.getList().get(i).getNext_month()) &&
                                    !TextUtils.isEmpty(work.getList().get(i).getNext_day())){
                                // Bucket 1: state 0 with all four fields filled. This test is the
                                // complement of the one above, so every state-0 entry lands in
                                // exactly one of the two.
                                unfinish_write_data.add(temp);
                            }else if(work.getList().get(i).getState() == 1) {
                                // Bucket 2: state 1. An entry with any other state value is left
                                // out of all three lists.
                                finish_data.add(temp);
                            }
                        }

                        // Each bucket is reversed, so it displays in the opposite of the server's
                        // order.
                        Collections.reverse(unfinish_data);
                        Collections.reverse(unfinish_write_data);
                        Collections.reverse(finish_data);
                        // Redisplays whichever category was last selected, so a reload keeps the
                        // user's tab.
                        set_recyclerview_data(now_select);
                    }
                }

                // Runs for every response, whether or not it was successful.
                if(hud != null && hud.isShowing()) hud.dismiss();
                // The host gets the padded show_date here, while onFailure passes the unpadded
                // date.
                MyfareDayPlainActivity.hide_hud(show_date);

                // The scroll target defaults to the top. If the adapter recorded a clicked row
                // (anything other than -1), that position is used and setClick_position is called
                // on the adapter.
                int click_postion = 0;
                if(Adapter != null) {
                    if(Adapter.getClick_position() != -1){
                        click_postion = Adapter.getClick_position();
                        Adapter.setClick_position();
                        if(Adapter != null) Adapter.setClick_position();
                    }
                }
                // MoveToPosition is skipped until both the list view and its layout manager exist.
                if(recycler != null && LinearLayoutManager != null){
                    MyfareDayPlainActivity.MoveToPosition(LinearLayoutManager, recycler, click_postion);
                }
            }

            @Override
            public void onFailure(@NonNull Call<work_plain> call, @NonNull Throwable t) {
                // Only the indicators are handled here; the lists stay empty from the clear done
                // before the request.
                MyfareDayPlainActivity.hide_hud(date);
                if(hud != null && hud.isShowing()) hud.dismiss();
            }
        });
    }

    /**
     * select 0 shows unfinish_data, 1 shows unfinish_write_data, and any other value shows
     * finish_data. The adapter is created once, on whichever list is chosen first, and later calls
     * swap its items through setItem.
     */
    void set_recyclerview_data(int select){
        this.now_select = select;
        // The layout manager is reassigned on every call once it exists.
        if(LinearLayoutManager != null) recycler.setLayoutManager(LinearLayoutManager);
        if(!divid) {
            // Black divider drawable of height 1 between rows; the divid flag ensures it is added
            // only once.
            DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                    1,new ColorDrawable(Color.parseColor("#000000")));
            divider.setHeight(1);
            recycler.addItemDecoration(divider);
            divid = true;
        }
        if(select == 0) {
            if(Adapter == null) {
                Adapter = new AdapterDayPlainUnFinish(getContext(),this,unfinish_data);
                recycler.setAdapter(Adapter);
            }else{
                Adapter.setItem(unfinish_data);
            }
        }else if(select == 1){
            if(Adapter == null) {
                Adapter = new AdapterDayPlainUnFinish(getContext(),this,unfinish_write_data);
                recycler.setAdapter(Adapter);
            }else{
                Adapter.setItem(unfinish_write_data);
            }
        }else{
            if(Adapter == null) {
                Adapter = new AdapterDayPlainUnFinish(getContext(),this,finish_data);
                recycler.setAdapter(Adapter);
            }else{
                Adapter.setItem(finish_data);
            }
        }
        // The chosen category is also written into the adapter's state field.
        Adapter.state = select;
    }

    private void findviewbyid(View view){
        recycler = view.findViewById(R.id.recycler);
    }

    /**
     * Deletes one entry by id. On a success result, confirming the dialog reloads the stored date.
     * Any other result, or a network failure, shows an error dialog and leaves the list unchanged.
     */
    public void delete(String id){
        retrofit.create(ApiServiceDelete.class).delData(id).enqueue(new Callback<delete_response>() {
            @Override
            public void onResponse(@NonNull Call<delete_response> call,
                                   @NonNull Response<delete_response> response) {
                final delete_response data = response.body();
                // getResult never returns null, so a missing field compares as an empty string and
                // takes the error branch.
                if(data != null && TextUtils.equals(data.getResult(),"success")){
                    new AlertDialog.Builder(getContext(),R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.刪除成功))
                            .setCancelable(false)
                            .setPositiveButton(
                                    getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            reload_data();
                                        }
                                    })
                            .show();
                }else{
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.wrong))
                            .setCancelable(false)
                            .setPositiveButton(
                                    getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dlg, int arg2) {
                                        }
                                    })
                            .show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<delete_response> call,
                                  @NonNull Throwable t) {
                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.wrong))
                        .setCancelable(false)
                        .setPositiveButton(
                                getString(R.string.confirm),
                                                new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dlg, int arg2) {
                                        }
                                                })
                                .show();
            }
        });
    }

    /**
     * Gson model for the delete reply. Both getters turn a null or empty field into an empty
     * string.
     */
    class delete_response{
        private String result;
        private String message;

        public String getResult(){
            if(TextUtils.isEmpty(result)) return "";
            return result;
        }

        public void setResult(String _result){
            this.result = _result;
        }

        public String getMessage(){
            if(TextUtils.isEmpty(message)) return "";
            return message;
        }

        public void setMessage(String _message){
            this.message = _message;
        }

    }

    /**
     * The leading slash resolves the path against the root of the base URL's host. encoded=true
     * makes Retrofit send the bracketed filter names without percent-encoding them.
     */
    private interface ApiService{
        @GET("/mobile_api/work_info/v1/days")
        Call<work_plain> get_list(
                @Query(encoded=true, value="filter[comid]") int comid,
                @Query(encoded=true, value="filter[work_type]") int work_type,
                @Query(encoded=true, value="filter[year]") int year,
                @Query(encoded=true, value="filter[month]") int month,
                @Query(encoded=true, value="filter[day]") int day
        );
    }

    /**
     * Sends a DELETE request with the entry id placed into the path.
     */
    private interface ApiServiceDelete{
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/days/{id}", hasBody = true)
        Call<delete_response> delData(
                @Path("id") String id
        );
    }

}
