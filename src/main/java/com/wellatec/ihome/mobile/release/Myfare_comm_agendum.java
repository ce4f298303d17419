package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_comm_agendum extends BaseActivity {

    private ImageView back;
    private TextView add,title;

    private String uname;        // iextID
    private String upass;        // iextPasswd  
    private String xno41s;       // 最新公告編號-字串
    private String xno41t;       // 最新公告編號清單


    private HashMap<String, String> item;


    private ArrayList<HashMap<String,String>> mList = new ArrayList<>();

    private Integer xno41 = 0;

    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;

    private RecyclerView recycle;
    private Context cont;
    private ProgressDialog mProgressDialog;
    private String[] splitStringArray;

    private String iintid,goback = "0";
    private String comid;
    private String str41 = "";


    @Override
    protected void onCreate(final Bundle savedStateInstance) {

        super.onCreate(savedStateInstance);
        setContentView(R.layout.main_comm_agendum);

        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,this);


        this.cont = this;
        SharedPreferences prefs = this.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        findviewbyid();

        uname  = prefs.getString("iextid", "");
        upass  = prefs.getString("iextpasswd", "");

        xno41t = prefs.getString("xno41t", "");
        xno41s = prefs.getString("xno41", "");
        str41  = prefs.getString("str41", "");

        title.setText(this.getString(R.string.comm_button_10));
        ConstraintLayout layout = findViewById(R.id.constraintLayout2);

        if (!TextUtils.isEmpty(Objects.requireNonNull(prefs.getString("background_color", "")))) {
            layout.setBackgroundColor(Color.parseColor(prefs.getString("background_color", "")));
        }

        if(!xno41s.equals("") && !xno41s.equals(null)){
            xno41    = Integer.valueOf(xno41s);
        }else{
            xno41s   = ""; 
        }

        // 傳進來的動作
        goback = getIntent().getExtras().getString("goback");


            // 處理中
            progressDialog(Myfare_comm_agendum.this);
            mVolleyService.getDataVolley("GETCALL","https://app.example/mobile_and/get_iintid.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(Base64.decode(upass.trim())));

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void
            onClick(View v) {

                Intent activity = new Intent(Myfare_comm_agendum.this,Myfare_comm_agendum_new_user.class);
                startActivityForResult(activity,0);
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
     * Function:    onKeyDown
     * Description: 點下實體按鈕之後要有的動作
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 按下Back 來的, 回住戶首頁.
            if (goback.equals("0")) {

                Intent activity = new Intent(Myfare_comm_agendum.this, MyfareActivity.class);
                startActivity(activity);
                finish();

                // 按下Back 返回來的, 就直接Finish
            }else if (goback.equals("1")){

                finish();
            }
        }
        return false;
    }

    /**
     * Function:    ShowDialog
     * Description: 中文訊息框
     * @Tag:        Interface
     **/
    public void ShowDialog(String param1, String param2){
        try{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(param1);
            dialog.setMessage(param2);
            dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialoginterface, int i){

                }
            });
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*
     * Function:    onActivityResult
     * Description: 接收子月面傳回的資訊與畫面
     * @Param:      requestCode - 請求編號
     * @Param:      resultCode - 回傳編號
     * @Param:      data - 接收子畫面的參數
     * @Tag:        Interface
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 1){
           finish();
        }else if(resultCode == 3){
        // 處理中
            progressDialog(Myfare_comm_agendum.this);
            mVolleyService.getDataVolley("GETCALL","https://app.example/mobile_and/u_comm_admin.php?comid=" + comid.trim() + "&iintid=" + iintid.trim());
        }else if(resultCode == 10 || resultCode == 0){
            finish();
            startActivity(getIntent());
        }

    }
 
    /**
     * Function:    initVolleyCallback
     * Description: volley接收server端參數
     * @Tag:        Volley
     **/
    private void initVolleyCallback(){

        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {

                try{

                    cancelProgressDialog();

                    mList.clear();

                    // 將叫rray轉json
                    JSONObject json = new JSONObject(response);

                    if(json.getString("func").equals("comm")){

                        //分割出公告
                        if(!xno41t.equals("") && !xno41t.equals(null) && !xno41t.equals("0")){
                            System.out.println("xno41t = " + xno41t);

                            splitStringArray = xno41t.split(",");
                        }


                        // 將json屬ujson array裡的內容抓出到json obj
                        JSONArray jResults = new JSONArray(json.getString("data"));

                        // 將json obj內的值一個一個取出到list上
                        for (int r=0;r<jResults.length();r++)
                        {
                            JSONObject obj = jResults.getJSONObject(r);

                            item = new HashMap<>();

                            // seq = 在MYSQL裡的序號
                            item.put("seq",       obj.getString("seq"));
                            // threadid = 同一個主旨討論串
                            item.put("threadid",  obj.getString("threadid"));
                            // ftitle = 主旨
                            item.put("ftitle",  obj.getString("ftitle"));
                            // fdatetime = 日期
                            item.put("fdatetime",  obj.getString("fdatetime"));
                            // rep = 報修回覆內容
                            item.put("rep",       obj.getString("rep"));
                            // exe = 管家回覆內容
                            item.put("exe",       obj.getString("exe"));
                            // hid = 留言者
                            item.put("hid",       obj.getString("hid"));
                            // occupation = 留言者的職稱
                            item.put("occupation",       obj.getString("occupation"));


                            // 預設為非新訊息
                            item.put("chknew","N");
                            item.put("ctime","");

                            // 是否翻譯的欄位
                            item.put("transed", obj.getString("transed"));

                            mList.add(item);
                        }

                        SharedPreferences prefs = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                        SharedPreferences.Editor editor=prefs.edit();

                        /*
                         * xno41 = 最新公告編號
                         * xno41t = 最新公告編號(拆開值)
                         */
                        xno41  = 0;
                        xno41t = "";  
                        xno41s = xno41 + "";

                        editor.putString("xno41t",    xno41t);  
                        editor.putString("xno41", xno41s);

                        /*
                         * 提交資料
                         */
                        editor.apply();

                        // 更新桌面圖示的未讀數字
                        FnToolString.FnSetShortcutBadger(Myfare_comm_agendum.this.getApplicationContext(), FnToolString.FnTotalOperationUnread(Myfare_comm_agendum.this.getApplicationContext()));

                        //顯示
                        recycle.setLayoutManager(new LinearLayoutManager(cont));
                        recycle.setAdapter(new RecyclerViewAdapter(cont,mList));
                        DividerItemDecoration divide = new DividerItemDecoration(cont, LinearLayoutManager.VERTICAL,new ColorDrawable(Color.parseColor("#ffffff")));
                        divide.setHeight(20);

                        if(recycle.getItemDecorationCount() == 0){
                            recycle.addItemDecoration(divide);
                        }

                        if(mList.size() == 0){

                            ImageView error = findViewById(R.id.no_data);
                            error.setVisibility(View.VISIBLE);
                        }else{
                            ImageView error = findViewById(R.id.no_data);
                            error.setVisibility(View.GONE);
                        }

                    }else if (json.getString("func").equals("iintid")){

                        comid = json.getString("comid");
                        iintid = json.getString("iintid");

                        // 處理中
                        progressDialog(Myfare_comm_agendum.this);
                        mVolleyService.getDataVolley("GETCALL","https://app.example/mobile_and/u_comm_admin.php?comid=" + comid.trim() + "&iintid=" + iintid.trim());

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType,VolleyError error) {
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message),getString(R.string.disconnect));
            }
        };
    }

    /*
     * Function:    progressDialog
     * Description: 處理中訊息框
     * @Tag:        Volley
     **/
    private void progressDialog(Context context){

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }

    /*
     * Function:    cancelProgressDialog
     * Description: 關閉處理中訊息框
     * @Tag:        Volley
     **/
    private void cancelProgressDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    private void findviewbyid(){

        back = findViewById(R.id.back);
        add  = findViewById(R.id.add);
        recycle  = findViewById(R.id.recycle);
        title  = findViewById(R.id.title);
    }


    /**
     * 利用Recycleview
     * Class Adapter繼承自RecyclerView.Adapter
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HashMap<String, String>> list;



        RecyclerViewAdapter(Context cont, ArrayList<HashMap<String, String>> data) {
            this.list = data;

        }

        /*
         * ViewHolder：
         * 1.內部紀錄一筆單獨的資料內容
         * 2.還有辦法定義畫面元素要怎麼處理
         * 3.再由adapter綁定顯示於指定ListView(或UI元件)中
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView context,date,reply_count;
            ConstraintLayout constraint_inside;


            ItemViewHolder(View itemView) {
                super(itemView);

                context         = itemView.findViewById(R.id.context);
                date        = itemView.findViewById(R.id.date);
                reply_count = itemView.findViewById(R.id.reply_count);
                constraint_inside = itemView.findViewById(R.id.constraint_inside);

            }

        }

        // 傳送要USE哪些layout
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder
        (ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_comm_agendum_list, parent, false);
            return new ItemViewHolder(view);
        }
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

                ((ItemViewHolder)holder).context.setText(list.get(position).get("ftitle"));
                ((ItemViewHolder)holder).date.setText(list.get(position).get("fdatetime"));

                Spannable word = new SpannableString(getString(R.string.repair_reply)+list.get(position).get("exe"));

                word.setSpan(new ForegroundColorSpan(Color.RED), getString(R.string.repair_reply).length() ,  word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                word.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), getString(R.string.repair_reply).length() ,  word.length(), 0);

                ((ItemViewHolder) holder).reply_count.setText(word);

                ((ItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            try {

                                String threadid = list.get(position).get("threadid");
                                String transed = list.get(position).get("transed");
                                SharedPreferences prefs = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();

                                // 有未讀公告編號時, 清除未讀記錄
                                if ((splitStringArray != null) && (splitStringArray.length > 0)) {

                                    xno41  = 0;
                                    xno41t = "";  
                                    xno41s = xno41 + "";

                                    editor.putString("xno41t", xno41t);
                                    editor.putString("xno41", xno41s);

                                    /*
                                     * 提交資料
                                     */
                                    editor.apply();

                                    // 更新桌面圖示的未讀數字
                                    FnToolString.FnSetShortcutBadger(Myfare_comm_agendum.this.getApplicationContext(), FnToolString.FnTotalOperationUnread(Myfare_comm_agendum.this.getApplicationContext()));

                                }


                                Intent activity = new Intent(Myfare_comm_agendum.this, Myfare_comm_agendum_detail.class);
                                activity.putExtra("threadid",     threadid);
                                activity.putExtra("transed",      transed);

                                activity.putExtra("title",      getString(R.string.comm_button_10));


                                startActivityForResult(activity, 0);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
