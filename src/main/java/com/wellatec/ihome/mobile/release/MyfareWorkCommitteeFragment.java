/*
 * Shows a community's work plans in a list. onCreateView finds the views, builds a Retrofit client
 * with Gson, calls hide_calendar(false) on the host MyfareDayPlainActivity and starts getData.
 * getData fetches the plans filtered by the comid stored in preferences, copies each plan into a
 * map of strings, reverses their order and binds them to AdapterDayPlainCommittee. The data list
 * is shared with that adapter: it is cleared at the start of each fetch and refilled in the reply
 * callback. delete sends a DELETE for one plan and, once the user confirms the success dialog,
 * calls reload_data to fetch the list again.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.AdapterDayPlainCommittee;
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

public class MyfareWorkCommitteeFragment extends Fragment {

    private RecyclerView recycler;
    private SharedPreferences settings;
    private ConstraintLayout layout;
    private TextView textBackground;
    private KProgressHUD hud;
    private Retrofit retrofit;
    /**
     * Owned by this fragment and handed to each new adapter; getData clears it in place, so the
     * adapter keeps the same list object while it is refilled.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<>();
    /**
     * The host, set by the one-argument constructor or, when the no-argument constructor was used,
     * looked up from getActivity in onCreateView.
     */
    private MyfareDayPlainActivity MyfareDayPlainActivity;
    /**
     * The system needs a public no-argument constructor to recreate the fragment; in that case the
     * host is found in onCreateView.
     */
    public MyfareWorkCommitteeFragment(){
    }

    public MyfareWorkCommitteeFragment(MyfareDayPlainActivity MyfareDayPlainActivity){
        this.MyfareDayPlainActivity = MyfareDayPlainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.work_plain, container,false);
        findviewbyid(v);
        // The same preferences file the sign-in screen writes; getData reads comid from it.
        settings = getContext().getSharedPreferences("MYFARE_MOBILE", 0);
        layout = v.findViewById(R.id.constraint_main);

        // Built for each new view; ApiService and ApiServiceDelete both use absolute paths against
        // this base URL.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Covers fragments made with the no-argument constructor; under any other host class the
        // field stays null and the calendar call is skipped.
        if(MyfareDayPlainActivity==null && getActivity() instanceof MyfareDayPlainActivity){
            MyfareDayPlainActivity = (MyfareDayPlainActivity) getActivity();
        }
        if(MyfareDayPlainActivity!=null){
            MyfareDayPlainActivity.hide_calendar(false);
        }
        getData();
        return v;
    }

    /**
     * Refetches the list, for example after the confirm button of the delete success dialog.
     */
    void reload_data(){
        getData();
    }

    private void getData(){
        // The user can dismiss this HUD, but that does not cancel the enqueued call.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Clears the rows and notifies the current adapter right away, so old entries vanish while
        // the new list loads.
        data.clear();
        if(recycler.getAdapter()!=null){
            recycler.getAdapter().notifyDataSetChanged();
        }
        // comid must already be stored as an integer string, because the empty default makes
        // parseInt throw before any request is made. work_type 2 and state 0 are fixed filters.
        Call<work_plain> standCall = retrofit.create(ApiService.class).get_list(Integer.parseInt(settings.getString("comid", "")),2,0);
        standCall.enqueue(new Callback<work_plain>() {
            @Override
            public void onResponse(@NonNull Call<work_plain> call, @NonNull Response<work_plain> response) {
                // An answer that comes after the screen was recreated belongs to a detached page.
                if (getContext() == null) return;
                work_plain SR = response.body();
                // An unsuccessful status code, a missing body or a null list skips binding and
                // leaves the cleared list on screen; the HUD is closed either way.
                if(response.isSuccessful() && SR!=null && SR.getList()!=null){
                    for(int i=0;i<SR.getList().size();i++){
                        HashMap<String, String > hash = new HashMap<>();
                        // Each value is turned into a string by concatenation, so numbers become
                        // their decimal text and a null field becomes the text "null".
                        hash.put("id",""+SR.getList().get(i).getId());
                        hash.put("comid",""+SR.getList().get(i).getComid());
                        hash.put("no",""+SR.getList().get(i).getNo());
                        hash.put("wp_id",""+SR.getList().get(i).getWp_id());
                        hash.put("year",""+SR.getList().get(i).getYear());
                        hash.put("month",""+SR.getList().get(i).getMonth());
                        hash.put("week",""+SR.getList().get(i).getWeek());
                        hash.put("day",""+SR.getList().get(i).getDay());
                        hash.put("bName",""+SR.getList().get(i).getBName());
                        hash.put("author",""+SR.getList().get(i).getAuthor());
                        hash.put("work_type",""+SR.getList().get(i).getWork_type());
                        hash.put("info",""+SR.getList().get(i).getInfo());
                        hash.put("result",""+SR.getList().get(i).getResult());
                        hash.put("plan_cost",""+SR.getList().get(i).getPlan_cost());
                        hash.put("file",""+SR.getList().get(i).getFile());
                        hash.put("pic1",""+SR.getList().get(i).getPic1());
                        hash.put("pic2",""+SR.getList().get(i).getPic2());
                        hash.put("pic3",""+SR.getList().get(i).getPic3());
                        hash.put("pic4",""+SR.getList().get(i).getPic4());
                        hash.put("pic5",""+SR.getList().get(i).getPic5());
                        hash.put("state",""+SR.getList().get(i).getState());
                        hash.put("next_year",""+SR.getList().get(i).getNext_year());
                        hash.put("next_month",""+SR.getList().get(i).getNext_month());
                        hash.put("next_week",""+SR.getList().get(i).getNext_week());
                        hash.put("next_day",""+SR.getList().get(i).getNext_day());
                        hash.put("date",""+SR.getList().get(i).getDate());
                        hash.put("type",""+SR.getList().get(i).getType());
                        hash.put("del",""+SR.getList().get(i).getDel());
                        hash.put("fileUrl",""+SR.getList().get(i).getFileUrl());
                        hash.put("pic1Url",""+SR.getList().get(i).getPic1Url());
                        // The URL keys for pictures 2 to 5 are pic1Ur2 to pic1Ur5, and readers of
                        // the map must use these exact keys.
                        hash.put("pic1Ur2",""+SR.getList().get(i).getPic2Url());
                        hash.put("pic1Ur3",""+SR.getList().get(i).getPic3Url());
                        hash.put("pic1Ur4",""+SR.getList().get(i).getPic4Url());
                        hash.put("pic1Ur5",""+SR.getList().get(i).getPic5Url());

                        // getResident and getOriginName are dereferenced directly, so every item
                        // needs both nested objects.
                        hash.put("member",""+SR.getList().get(i).getResident().getMember());
                        hash.put("name",""+SR.getList().get(i).getResident().getName());
                        hash.put("house",""+SR.getList().get(i).getResident().getHouse());
                        hash.put("season",""+SR.getList().get(i).getResident().getSeason());

                        hash.put("origin_pic1",""+SR.getList().get(i).getOriginName().getPic1());
                        hash.put("origin_pic2",""+SR.getList().get(i).getOriginName().getPic2());
                        hash.put("origin_pic3",""+SR.getList().get(i).getOriginName().getPic3());
                        hash.put("origin_pic4",""+SR.getList().get(i).getOriginName().getPic4());
                        hash.put("origin_pic5",""+SR.getList().get(i).getOriginName().getPic5());
                        data.add(hash);
                    }

                    LinearLayoutManager layoutManager = new LinearLayoutManager(MyfareWorkCommitteeFragment.this.getContext());
                    AdapterDayPlainCommittee adapterSetBooking = null;
                    //然後反轉陣列
                    if(data.size()>0){
                        // Reverses the order so the last item the server returned is shown first:
                        // for a server order of a, b, c the rows read c, b, a.
                        Collections.reverse(data);
                        // The layout manager and a fresh adapter are attached only when there are
                        // rows; with none, the adapter notified at the start of getData stays
                        // attached over the now empty list.
                        recycler.setLayoutManager(layoutManager);
                        adapterSetBooking = new AdapterDayPlainCommittee(getContext(),MyfareWorkCommitteeFragment.this,data);
                        recycler.setAdapter(adapterSetBooking);

                        // A black divider with a height of 1, placed between rows of the vertical
                        // list.
                        DividerItemDecoration verticalDecoration =new DividerItemDecoration(getContext(),RecyclerView.VERTICAL,
                                new ColorDrawable(Color.parseColor("#000000")));
                        //分隔線高度
                        verticalDecoration.setHeight(1);
                        //加入分隔線
                        if(recycler.getItemDecorationCount()==0){
                            // Added only while the recycler has no decoration, so repeated reloads
                            // do not stack dividers.
                            recycler.addItemDecoration(verticalDecoration);
                        }
                    }

                    // When the new adapter reports a click position other than -1, the host's
                    // MoveToPosition scrolls the recycler to that row, and setClick_position is
                    // called on the adapter afterwards.
                    if(adapterSetBooking!=null && adapterSetBooking.getClick_position()!=-1){
                        MyfareDayPlainActivity.MoveToPosition(layoutManager,recycler,adapterSetBooking.getClick_position());
                        adapterSetBooking.setClick_position();
                    }
                }
                // Reached on every reply that passes the context check, whatever its body.
                if(hud!=null){
                    hud.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<work_plain> call, @NonNull Throwable t) {
                // On a network or conversion failure the callback only logs and closes the HUD, so
                // the list stays cleared.
                Log.v("response onFailure ", " " + t.getMessage());
                if(hud!=null){
                    hud.dismiss();
                }
            }
        });
    }

    /**
     * Gson fills result and message from the delete reply; the getters return "" for null or empty
     * values, so callers can compare them without null checks.
     */
    class delete_response{
        private String result;
        private String message;
        public String getResult() {
            if(TextUtils.isEmpty(result)){
                return "";
            }else{
                return result;
            }
        }
        public void setResult(String result) {
            this.result = result;
        }
        public String getMessage() {
            if(TextUtils.isEmpty(message)){
                return "";
            }else{
                return message;
            }
        }
        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Runs before getData, which needs recycler to be set.
     */
    private void findviewbyid(View v){
        recycler = v.findViewById(R.id.recycler);
        textBackground = v.findViewById(R.id.textBackground);
    }

    /**
     * Sends a DELETE for one plan id. The reply counts as success only when result is exactly
     * "success"; anything else, including a missing body, shows the generic error dialog.
     */
    public void delete(String id){
        Call<delete_response> canceldataCall = retrofit.create(ApiServiceDelete.class).delData(id);
        canceldataCall.enqueue(new Callback<delete_response>() {
            @Override
            public void onResponse(@NonNull Call<delete_response> call, @NonNull Response<delete_response> response) {
                delete_response r = response.body();
                if(r!=null && TextUtils.equals(r.getResult(), "success")){
                    // The dialog cannot be cancelled, so the list is refetched only through its
                    // confirm button, which calls reload_data.
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.刪除成功))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    reload_data();
                                }
                            })
                            .show();
                }else{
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
            public void onFailure(@NonNull Call<MyfareWorkCommitteeFragment.delete_response> call, @NonNull Throwable t) {
                // A network failure shows the same error dialog as a rejected delete, and nothing
                // is reloaded.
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
    /**
     * Puts the id in the path; no body parameter is declared.
     */
    private interface ApiServiceDelete {
        @HTTP(method = "DELETE", path = "/mobile_api/work_info/v1/days/{id}", hasBody = true)
        Call<MyfareWorkCommitteeFragment.delete_response> delData(@Path("id") String id);
    }
    /**
     * With encoded = true the values are inserted as given, and all three are ints, so nothing
     * needs escaping; a request looks like filter[comid]=12&filter[work_type]=2&filter[state]=0.
     */
    private interface ApiService {
        @GET("/mobile_api/work_info/v1/days")
        Call<work_plain> get_list(@Query(encoded = true, value = "filter[comid]") int comid, @Query(encoded = true, value = "filter[work_type]") int work_type,@Query(encoded = true, value = "filter[state]") int state);
    }
}
