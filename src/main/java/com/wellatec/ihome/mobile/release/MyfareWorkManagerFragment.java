/*
 * Loads day-plan work records filtered by the stored comid, splits them into unfinished and
 * finished lists, and shows both through one RecyclerView adapter; it can also delete a record by
 * id. onCreateView builds the Retrofit client and reads the preferences, so getData and delete
 * depend on it having run first. Each load clears the two shared lists, refills them with string
 * maps, reverses them, and either creates the adapter or passes it the same lists again. It then
 * scrolls back to the adapter's last clicked row. A delete reports its outcome in a dialog, and
 * confirming a successful delete reloads the data.
 */
package com.wellatec.ihome.mobile.release;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainManager;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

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

/**
 * 預定工作-未完成與已完成工作
 */
public class MyfareWorkManagerFragment extends Fragment {
    /**
     * Created on the first load that returns at least one record, then reused; later loads only
     * call setItem on it.
     */
    private AdapterDayPlainManager adapter_1;
    /**
     * Replaced by a new spinner on every getData call, so it always refers to the most recent
     * load.
     */
    private KProgressHUD hud;
    /**
     * Stays null until the first non-empty load; it also guards against adding the divider
     * decoration more than once.
     */
    private LinearLayoutManager manager_unfinish;
    private RecyclerView recycler;
    /**
     * Null when the fragment is built with the no-arg constructor, until onCreateView takes it
     * from getActivity().
     */
    private MyfareDayPlainActivity MyfareDayPlainActivity;

    /**
     * This list and finishdata are handed to the adapter as the same objects, and getData clears
     * and refills them in place.
     */
    private ArrayList<HashMap<String, String>> unfinishdata = new ArrayList<>(); //未完成
    private ArrayList<HashMap<String, String>> finishdata = new ArrayList<>();//已完成
    private Retrofit retrofit;
    private SharedPreferences settings;

    /**
     * Lets the framework re-create the fragment; the host activity is then looked up in
     * onCreateView.
     */
    public MyfareWorkManagerFragment() {
    }

    public MyfareWorkManagerFragment(MyfareDayPlainActivity MyfareDayPlainActivity) {
        this.MyfareDayPlainActivity = MyfareDayPlainActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_plain, container, false);
        findviewbyid(view);
        // Mode 0 is Context.MODE_PRIVATE; getData and delete read the "comid" setting from these
        // preferences.
        settings = getContext().getSharedPreferences("MYFARE_MOBILE", 0);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Falls back to the hosting activity when no activity was passed to the constructor,
        // provided it has the right type.
        if (MyfareDayPlainActivity == null && getActivity() instanceof MyfareDayPlainActivity) {
            MyfareDayPlainActivity = (MyfareDayPlainActivity) getActivity();
        }
        if (MyfareDayPlainActivity != null) {
            MyfareDayPlainActivity.hide_calendar(false);
        }
        getData();
        return view;
    }

    void reload_data() {
        getData();
    }

    private void getData() {
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        unfinishdata.clear();
        finishdata.clear();
        // "comid" must be stored as a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on the "" default. The second argument sends 3 as the work_type
        // filter.
        retrofit.create(ApiService.class).get_list(Integer.parseInt(settings.getString("comid", "")), 3).enqueue(new Callback<work_plain>() {
            @Override
            public void onResponse(@NonNull Call<work_plain> call, @NonNull Response<work_plain> response) {
                // An answer that comes after the screen was recreated belongs to a detached page.
                if (getContext() == null) return;
                // Retrofit gives a null body for unsuccessful responses, so both checks are needed
                // before reading the list.
                work_plain work_plain = response.body();

                if (response.isSuccessful() && work_plain != null) {
                    if (work_plain.getList() != null) {
                        for (int i = 0; i < work_plain.getList().size(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            // The "" + value concatenation turns a null field into the text
                            // "null", while next_year alone is mapped to "" when it is null or
                            // empty.
                            map.put("id", "" + work_plain.getList().get(i).getId());
                            map.put("comid", "" + work_plain.getList().get(i).getComid());
                            map.put("no", "" + work_plain.getList().get(i).getNo());
                            map.put("wp_id", "" + work_plain.getList().get(i).getWp_id());
                            map.put("year", "" + work_plain.getList().get(i).getYear());
                            map.put("month", "" + work_plain.getList().get(i).getMonth());
                            map.put("week", "" + work_plain.getList().get(i).getWeek());
                            map.put("day", "" + work_plain.getList().get(i).getDay());
                            map.put("bName", "" + work_plain.getList().get(i).getBName());
                            map.put("author", "" + work_plain.getList().get(i).getAuthor());
                            map.put("work_type", "" + work_plain.getList().get(i).getWork_type());
                            map.put("info", "" + work_plain.getList().get(i).getInfo());
                            map.put("result", "" + work_plain.getList().get(i).getResult());
                            map.put("plan_cost", "" + work_plain.getList().get(i).getPlan_cost());
                            map.put("file", "" + work_plain.getList().get(i).getFile());
                            map.put("pic1", "" + work_plain.getList().get(i).getPic1());
                            map.put("pic2", "" + work_plain.getList().get(i).getPic2());
                            map.put("pic3", "" + work_plain.getList().get(i).getPic3());
                            map.put("pic4", "" + work_plain.getList().get(i).getPic4());
                            map.put("pic5", "" + work_plain.getList().get(i).getPic5());
                            map.put("state", "" + work_plain.getList().get(i).getState());
                            map.put("next_year", TextUtils.isEmpty(work_plain.getList().get(i).getNext_year()) ? "" : work_plain.getList().get(i).getNext_year());
                            map.put("next_month", "" + work_plain.getList().get(i).getNext_month());
                            map.put("next_week", "" + work_plain.getList().get(i).getNext_week());
                            map.put("next_day", "" + work_plain.getList().get(i).getNext_day());
                            map.put("date", "" + work_plain.getList().get(i).getDate());
                            map.put("type", "" + work_plain.getList().get(i).getType());
                            map.put("del", "" + work_plain.getList().get(i).getDel());
                            map.put("fileUrl", "" + work_plain.getList().get(i).getFileUrl());
                            map.put("pic1Url", "" + work_plain.getList().get(i).getPic1Url());
                            // The URLs for pictures 2 to 5 are stored under the keys "pic1Ur2" to
                            // "pic1Ur5", so any reader of these maps must use those exact keys.
                            map.put("pic1Ur2", "" + work_plain.getList().get(i).getPic2Url());
                            map.put("pic1Ur3", "" + work_plain.getList().get(i).getPic3Url());
                            map.put("pic1Ur4", "" + work_plain.getList().get(i).getPic4Url());
                            map.put("pic1Ur5", "" + work_plain.getList().get(i).getPic5Url());
                            map.put("origin_pic1", "" + work_plain.getList().get(i).getOriginName().getPic1());
                            map.put("origin_pic2", "" + work_plain.getList().get(i).getOriginName().getPic2());
                            map.put("origin_pic3", "" + work_plain.getList().get(i).getOriginName().getPic3());
                            map.put("origin_pic4", "" + work_plain.getList().get(i).getOriginName().getPic4());
                            map.put("origin_pic5", "" + work_plain.getList().get(i).getOriginName().getPic5());
                            // A state of 0 goes to the unfinished list and 1 to the finished list;
                            // records with any other state are dropped from both.
                            if (work_plain.getList().get(i).getState() == 0) {
                                unfinishdata.add(map);
                            } else if (work_plain.getList().get(i).getState() == 1) {
                                finishdata.add(map);
                            }
                        }

                        // When both lists come back empty the adapter is not created; an existing
                        // adapter shares the cleared lists and is refreshed to show nothing.
                        if (unfinishdata.size() > 0 || finishdata.size() > 0) {
                            // Both lists are shown in reverse of the server's order, so a response
                            // of [A, B, C] is displayed as C, B, A.
                            Collections.reverse(unfinishdata);
                            Collections.reverse(finishdata);

                            // The layout manager and divider are set up only once, so reloads do
                            // not stack extra decorations on the RecyclerView.
                            if (manager_unfinish == null) {
                                manager_unfinish = new LinearLayoutManager(getContext());
                                recycler.setLayoutManager(manager_unfinish);

                                // A white divider is drawn between rows, with its height set to 1
                                // on the next line.
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffff")));
                                dividerItemDecoration.setHeight(1);
                                recycler.addItemDecoration(dividerItemDecoration);
                            }
                            if (adapter_1 == null) {
                                adapter_1 = new AdapterDayPlainManager(getContext(), MyfareWorkManagerFragment.this, unfinishdata, finishdata);
                                recycler.setAdapter(adapter_1);
                            } else {
                                // Passes the same list objects back after they have been refilled.
                                adapter_1.setItem(unfinishdata, finishdata);
                            }
                        } else if (adapter_1 != null) {
                            adapter_1.setItem(unfinishdata, finishdata);
                        }

                        // scroll back to the last clicked item
                        LinearLayoutManager manager = null;
                        int click_position = 0;
                        // A value of -1 means no click was recorded. When one was, the position is
                        // read first and then setClick_position() is called, so a later load does
                        // not reuse the stale value unless another click sets it.
                        if (adapter_1 != null && adapter_1.getClick_position() != -1) {
                            manager = manager_unfinish;
                            click_position = adapter_1.getClick_position();
                            adapter_1.setClick_position();
                        }

                        // The manager is non-null only when a click position was taken above, so
                        // the scroll runs only after a row was clicked.
                        if (recycler != null && manager != null) {
                            MyfareDayPlainActivity.MoveToPosition(manager, recycler, click_position);
                        }
                    }
                }

                // Runs for error bodies and empty lists too, so the spinner never stays up once
                // any response arrives on an attached fragment.
                if (hud != null) {
                    hud.dismiss();
                }

            }

            @Override
            public void onFailure(@NonNull Call<work_plain> call, @NonNull Throwable t) {
                // A network failure is only logged; the lists were already cleared when the load
                // started.
                Log.v("response onFailure ", " " + t.getMessage());
                if (hud != null) {
                    hud.dismiss();
                }
            }
        });
    }

    private void findviewbyid(View v) {
        recycler = v.findViewById(R.id.recycler);
    }

    /**
     * Sends a DELETE request for the given record id and reports the result in a non-cancellable
     * dialog.
     */
    public void delete(String id) {

        retrofit.create(ApiServiceDelete.class).delData(id).enqueue(new Callback<delete_response>() {
            @Override
            public void onResponse(@NonNull Call<delete_response> call, @NonNull Response<delete_response> response) {
                delete_response delete_response = response.body();
                // Only a result of exactly "success" counts. A null or missing result becomes ""
                // through getResult, so it falls to the error dialog.
                if (delete_response != null && TextUtils.equals(delete_response.getResult(), "success")) {
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.刪除成功))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The list is refreshed only after the user confirms the
                                    // success message.
                                    reload_data();
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.wrong))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }
            }

            @Override
            public void onFailure(@NonNull Call<delete_response> call, @NonNull Throwable t) {
                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.wrong))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            }
        });

    }

    private interface ApiService {
        /**
         * Both filters are sent as query parameters marked encoded, so their values go into the
         * URL unescaped; here both values are ints.
         */
        @GET("/mobile_api/work_info/v1/days")
        Call<work_plain> get_list(@Query(value = "filter[comid]", encoded = true) int comid, @Query(value = "filter[work_type]", encoded = true) int work_type);
    }

    private interface ApiServiceDelete {
        /**
         * The record id is placed into the path, for example "/mobile_api/work_info/v1/days/42"
         * for id "42".
         */
        @HTTP(hasBody = true, method = "DELETE", path = "/mobile_api/work_info/v1/days/{id}")
        Call<delete_response> delData(@Path(value = "id") String id);
    }
    /**
     * Filled from the delete response JSON by the Gson converter; both getters return "" for a
     * null or empty value, so callers never see null.
     */
    class delete_response {
        private String result; //success
        private String message;

        public String getResult() {
            return TextUtils.isEmpty(result) ? "" : result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMessage() {
            return TextUtils.isEmpty(message) ? "" : message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
