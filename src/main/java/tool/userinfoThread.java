/*
 * Asks the push server for the account's userinfo once, when constructed, and spreads the answer
 * through the app. The constructor reads lasttime and builds Retrofit, then get_data(tokens) posts
 * the device token, message time and an iintid-to-theID map. The answer's time is saved and each
 * household's images are queued on serialExecutor for PersonalImageSaveRunnable. With news on, the
 * mail counts, news and a visitor dialog are also handled, and then connectionTestResult is told
 * and "reloadActivity" is broadcast. A failed call, or an exception while handling the answer,
 * reloads the cached counters and JSON groups from preferences instead.
 */
package tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.Myfare_startup_webview;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import java.io.File;
import java.util.List;
import java.util.Objects;

import javabeans.userinfo;

import okhttp3.OkHttpClient;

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
import retrofit2.http.Header;
import retrofit2.http.POST;

public class userinfoThread {

    /**
     * Sent as msg_time; starts from the saved "lasttime" and is replaced by each answer's
     * mes_time, which is saved under the same key.
     */
    private String lasttime;


    /**
     * Must be an Activity: logout and StoreClickListener cast it to finish it.
     */
    Context context;
    SharedPreferences settings;
    /**
     * Decides need_news ("1" or "0") in the request and whether the answer's mail, news and
     * visitor fields are handled.
     */
    Boolean news;
    Notification notification_channel;
    String msgtype;
    private Retrofit retrofit;
    //callback
    public AsyncTaskMemResult<userinfo> connectionTestResult = null;

    /**
     * Last answer's body; StoreClickListener reads the store url from it, so it is null until an
     * answer is handled.
     */
    userinfo account_info;
    JSONObject sms,visit,visit_arrive;
    /**
     * Shared with PersonalImageSaveRunnable: the image loop leaves it at the household's server
     * image count and the runnable numbers appended pictures from there.
     */
    int index;
    JSONObject rsc;
    /**
     * Counts and texts held under the same-named preference keys, loaded by
     * get_data(SharedPreferences).
     */
    int xno1=0,xno3=0,xno6=0,xno7=0,xno8=0,xno21=0,xno22=0,xno41=0,xno42=0,xno51=0,xno52=0,xno53=0,xno54=0,xno55=0,xno56=0,xno57=0,xno43=0,xno59=0,xno60=0,xno61=0,xno62=0,xno63=0,xno64=0;
    String xno1t="",xno3t="",xno6t="",xno7t="",xno8t="",xno21t="",xno22t="",xno41t="",xno42t="",xno51t="",xno52t="",xno53t="",xno54t="",xno55t="",xno56t="",xno57t="",xno43t="",xno59t="",xno60t="",xno61t="",xno62t="",xno63t="",xno64t="";
    int count_item=0,count_zeny=0,readMail=0;
    String alreadyreadMail="",unreaditem="",unreadzeny="",str41="",str42="";

    /**
     * Starts the request at once; an exception here, such as an empty token table with no
     * MyfareApp.access_token, is only printed and no request is sent.
     */
    public userinfoThread(Context context,Boolean news,Notification notification_channel,String msgtype) {
        this.context=context;
        this.news=news;
        this.notification_channel=notification_channel;
        this.msgtype=msgtype;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        lasttime = settings.getString("lasttime","");
        // Marks a request in flight; both callbacks set it back to false.
        run=true;
        try {
            retrofit= new Retrofit.Builder()
                    .baseUrl("https://push.example")
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            FnToolString.copyMOBILE(context);
            get_data(resident.getDatabase(context).getAuthorizationToken().getAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form POST whose Authorization header gets the token exactly as passed, with no scheme added
     * here.
     */
    public interface userinfo_ {
        @FormUrlEncoded
        @POST("/laravel-push/oauth/userinfo")
        Call<userinfo> getuserinfo(@Header("Authorization") String authHeader,@Field("app_type") String app_type,@Field("device") String device,@Field("token") String token,@Field("msg_time") String msg_time,@Field("need_news") String need_news,@Field("msg_theid") String msg_theid);

    }


    public static boolean quake_dialog_show = false;
    public static String quake_msg="";
    public static boolean visitor_dialog_show = false;
    /**
     * Title and text of the visitor dialog, copied from each news answer.
     */
    public static String visitor_title="",visitor_msg="";

    public static int badgeCount = 0;
    /**
     * Leave id of the last visitor notice, set before the dialog shows and read by
     * VisitorListClickListener on confirm.
     */
    public static String theid = "";

    public static Boolean multiple_hid = false;
    /**
     * True from construction until the call answers or fails.
     */
    public static Boolean run = false;
    /** Writes and reads of the household images, one at a time in the order given. */
    public static final SerialExecutor serialExecutor = new SerialExecutor();
    /**
     * Sends the userinfo request asynchronously; the answer is handled in the callbacks below, not
     * returned.
     */
    private synchronized void get_data(List<authorizationTokenEntity> token) {
        // Maps each household's iintid to its theID from that household's own preferences; a
        // repeated iintid keeps the last theID.
        JSONObject iintid_theid = new JSONObject();
        try {
            // 取出SharedPreferences
            SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
            String com_array = settings.getString("com_array", "");
            JSONArray jsonarray=new JSONArray(com_array);
            for (int i=0;i<jsonarray.length();i++){
                String com = jsonarray.getJSONObject(i).getString("comname");
                String hid = jsonarray.getJSONObject(i).getString("hid");
                String shered_name = FnToolString.FnCheckFileValid(
                        com + hid,"_");
                // Only households whose preferences file already exists on disk are included.
                File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs/" + shered_name + ".xml");
                if (file.exists()) {
                    SharedPreferences settings1 = context.getSharedPreferences(shered_name, Context.MODE_PRIVATE);
                    String iintid = settings1.getString("iintid", "");
                    String theID = settings1.getString("theID", "");
                    iintid_theid.put(iintid,theID);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        userinfo_ userinfoInstance = retrofit.create(userinfo_.class);

        // The saved tokens are used only when MyfareApp.access_token is empty, and then only the
        // first; an empty list there throws.
        Call<userinfo> retrofitCall = userinfoInstance.getuserinfo(TextUtils.isEmpty(MyfareApp.access_token)? token.get(0).getAccess_token():MyfareApp.access_token,"sample_res","android",settings.getString("registrationKey_FCM",""),lasttime,(news?"1":"0"),iintid_theid.toString());
        retrofitCall.enqueue(new Callback<userinfo>() {
            @Override
            public void onResponse(Call<userinfo> call, Response<userinfo> response) {
            // Cleared first so it is false even when handling the answer fails.
            run = false;
            try{

                if(response != null) {
                    // A non-success answer has a null body, so the next line throws and the catch
                    // falls back to the saved values.
                    account_info = response.body();
                    lasttime = account_info.getMes_time();
                    settings.edit().putString("lasttime", lasttime).apply();
                    // Each household's company images, and its building images as {"inner_0": url, ...}, go to
                    // Room, merged with the pictures the user added; one household after another off the main
                    // thread, before home's banner reads them on the same executor.
                    final List<userinfo.DataBeanX.CustHidsBean> cust_hids = account_info.getData().getCust_hids();
                    // The list is taken before queuing, so the task works on this answer's
                    // households even if account_info is later replaced.
                    serialExecutor.execute(() -> {
                        for (userinfo.DataBeanX.CustHidsBean hid : cust_hids) {
                            if (hid.getCompany_image() != null && hid.getBuilding_image() != null && hid.getBuilding_image().getInners() != null) {
                                JSONObject inner = new JSONObject();
                                try {
                                    // For 3 urls this writes inner_0 to inner_2 and leaves index
                                    // at 3, which becomes innerCount and the first number for
                                    // appended pictures.
                                    for (index = 0; index < hid.getBuilding_image().getInners().size(); index++) {
                                        inner.put("inner_" + index, hid.getBuilding_image().getInners().get(index));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // run() is called directly inside the task, so households are
                                // written one at a time in list order.
                                new PersonalImageSaveRunnable(userinfoThread.this, hid.getHid(), hid.getIintid(), String.valueOf(hid.getComid()), index,
                                        hid.getCompany_image().getWhite(), hid.getCompany_image().getInner(), hid.getCompany_image().getStartup(), inner).run();
                            }
                        }
                    });
                    if (news){
                        // "" and "-1" become "0" so the fallback's Integer.valueOf reads a number;
                        // e.g. "-1" is saved as "0".
                        unreaditem = account_info.getData().getMail_item().equals("") || account_info.getData().getMail_item().equals("-1") ? "0" : account_info.getData().getMail_item();
                        unreadzeny = account_info.getData().getMail_zeny().equals("") || account_info.getData().getMail_zeny().equals("-1") ? "0" : account_info.getData().getMail_zeny();
                        // mail_special is saved as given, so a non-numeric value makes the
                        // fallback reset all three mail counts to 0.
                        alreadyreadMail = account_info.getData().getMail_special();
                        settings.edit().putString("alreadyreadMail",alreadyreadMail).apply();
                        settings.edit().putString("unreaditem",unreaditem).apply();
                        settings.edit().putString("unreadzeny",unreadzeny).apply();
                        settings.edit().putString("News",account_info.getData().getNews()).apply();
                        // An empty news text still overwrites "News" but leaves the old
                        // news_version in place.
                        if (!account_info.getData().getNews().equals("")){
                            settings.edit().putString("news_version",account_info.getData().getNews_version()).apply();
                        }
                        userinfoThread.visitor_title = account_info.getData().getVisitor_title();
                        userinfoThread.visitor_msg = account_info.getData().getVisitor_msg();
                        // A non-empty leave id opens, on the top activity's UI thread, a dialog
                        // whose confirm shows the visitor list and whose cancel does nothing.
                        if (account_info.getData().getLeave_id() != null && !account_info.getData().getLeave_id().isEmpty()){
                            userinfoThread.theid = account_info.getData().getLeave_id();
                            ActivityUtils.getTopActivity().runOnUiThread(() -> new AlertDialog.Builder(ActivityUtils.getTopActivity())
                                    .setTitle(userinfoThread.visitor_title)
                                    .setMessage(userinfoThread.visitor_msg)
                                    .setPositiveButton(R.string.confirm, new VisitorListClickListener(userinfoThread.this))
                                    .setNegativeButton(R.string.cancel, new EmptyClickListener(userinfoThread.this))
                                    .show());
                        }
                    }
                    if (connectionTestResult != null) {
                        connectionTestResult.Member_list(account_info);
                    }
                    // Sent after every handled answer, whether or not news was requested.
                    ActivityUtils.getTopActivity().sendBroadcast(new Intent("reloadActivity"));
                }
            }catch (Exception e){
                e.printStackTrace();
                try{
                    get_data(settings);
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
            }

            @Override
            public void onFailure(Call<userinfo> call, Throwable t) {
                // Retrofit calls this for network or conversion errors; the saved values are
                // loaded as the fallback.
                run = false;
                t.printStackTrace();
                try{
                    get_data(settings);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * FnDeleteToken starts, preferences are cleared, the startup web screen opens, and then the
     * context, which must be an Activity, is finished.
     */
    void logout(){
        new FnDeleteToken().execute();
        FnToolFile.clearSharedPreferences(context);
        Intent intent = new Intent(context, Myfare_startup_webview.class);
        context.startActivity(intent);
        ((Activity)context).finish();
    }


    /**
     * Fallback that loads the last saved state into fields: each JSON group becomes an empty
     * object when its saved text is not JSON, and each xno count goes through checkStringData
     * before Integer.valueOf.
     */
    private void get_data(SharedPreferences settings) throws JSONException {

        if (FnToolString.isJSON(settings.getString("xno6_group", ""))) {
            sms = new JSONObject(settings.getString("xno6_group", ""));
        }else{
            sms =new JSONObject();
        }
        if (FnToolString.isJSON(settings.getString("visit", ""))) {
            visit = new JSONObject(settings.getString("visit", ""));
        }else{
            visit =new JSONObject();
        }
        if (FnToolString.isJSON(settings.getString("visit_arrive", ""))) {
            visit_arrive = new JSONObject(settings.getString("visit_arrive", ""));
        }else{
            visit_arrive =new JSONObject();
        }
        if (FnToolString.isJSON(settings.getString("rsc", ""))) {
            rsc = new JSONObject(settings.getString("rsc", ""));
        }else{
            rsc =new JSONObject();
        }
        xno1 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno1", ""))));
        xno3 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno3", ""))));
        xno6 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno6", ""))));
        xno7 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno7", ""))));
        xno8 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno8", ""))));
        xno21 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno21", ""))));
        xno22 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno22", ""))));
        xno41 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno41", ""))));
        xno42 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno42", ""))));
        xno51 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno51", ""))));
        xno52 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno52", ""))));
        xno53 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno53", ""))));
        xno54 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno54", ""))));
        xno55 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno55", ""))));
        xno56 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno56", ""))));
        xno57 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno57", ""))));
        xno43 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno43", ""))));
        xno59 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno59", ""))));
        xno60 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno60", ""))));
        xno61 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno61", ""))));
        xno62 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno62", ""))));
        xno63 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno63", ""))));
        xno64 = Integer.valueOf(FnToolString.checkStringData(Objects.requireNonNull(settings.getString("xno64", ""))));
        try{
             // One bad value zeroes all three, even ones already parsed: with unreadzeny "x",
             // readMail and count_item are set and then reset to 0.
             readMail = Integer.valueOf(settings.getString("alreadyreadMail","0"));
             count_item = Integer.valueOf(settings.getString("unreaditem","0"));
             count_zeny = Integer.valueOf(settings.getString("unreadzeny","0"));
        }catch (Exception ignored){
             readMail = 0;
             count_item = 0;
             count_zeny = 0;
        }
        xno1t = settings.getString("xno1t", "");
        xno3t = settings.getString("xno3t", "");
        xno6t = settings.getString("xno6t", "");
        xno7t = settings.getString("xno7t", "");
        xno8t = settings.getString("xno8t", "");
        xno21t = settings.getString("xno21t", "");
        xno22t = settings.getString("xno22t", "");
        xno41t = settings.getString("xno41t", "");
        xno42t = settings.getString("xno42t", "");
        xno51t = settings.getString("xno51t", "");
        xno52t = settings.getString("xno52t", "");
        xno53t = settings.getString("xno53t", "");
        xno54t = settings.getString("xno54t", "");
        xno55t = settings.getString("xno55t", "");
        xno56t = settings.getString("xno56t", "");
        xno57t = settings.getString("xno57t", "");
        xno43t = settings.getString("xno43t", "");
        xno59t = settings.getString("xno59t", "");
        xno60t = settings.getString("xno60t", "");
        xno61t = settings.getString("xno61t", "");
        xno62t = settings.getString("xno62t", "");
        xno63t = settings.getString("xno63t", "");
        xno64t = settings.getString("xno64t", "");
        // Restores lasttime from the key, which holds the time saved by the most recent answer
        // that got that far.
        lasttime = settings.getString("lasttime", "");
    }
}
