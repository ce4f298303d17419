package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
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
import tool.UIUtil;

public class Myfare_comm_webdoc extends BaseActivity {
    private Callhttpback mVolleyService;
    private ProgressDialog mProgressDialog;
    private RecyclerView recycle;
    private ImageView back;
    private String comid;
    private int threadid;
    private String dtype;
    private int webtype;
    private String[] splitStringArray;
    private String uname;
    private String upass;
    private String uident;
    private ArrayList<HashMap<String,String>> mList = new ArrayList<>();;
    private HashMap<String,String> item;
    private String checke="0";
    private String chknew="N";
    int chk_count;
    private String ctime="";
    private String iintid;
    private Context cont;
    private String goback="0";
    Integer xno51 =0;Integer xno52 =0;Integer xno53=0;Integer xno54 =0; Integer xno55 =0;Integer xno56 =0; Integer xno57 =0;
    String xno51s ="";String xno52s ="";String xno53s =""; String xno54s ="";String xno55s ="";String xno56s ="";String xno57s ="";
    String xno3t ="";
    String xno51t ="";String xno52t ="";String xno53t ="";
    String xno54t ="";String xno55t ="";String xno56t ="";String xno57t ="";
    private Htmlcallback mResultCallback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_webdoc);
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        cont = this;
        threadid=0;
        webtype=0;
        SharedPreferences setting = getSharedPreferences("MYFARE_MOBILE", 0);
        uname = setting.getString("iextid", "");
        upass = setting.getString("iextpasswd", "");
        uident = setting.getString("uident", "");
        ConstraintLayout layout = findViewById(R.id.constraintLayout2);
        if(!TextUtils.isEmpty(Objects.requireNonNull(setting.getString("background_color", "")))){
            layout.setBackgroundColor(Color.parseColor(setting.getString("background_color", "")));
        }

        Intent intent = getIntent();
        comid = intent.getStringExtra("comid");
        dtype = intent.getStringExtra("dtype");
        goback = intent.getStringExtra("goback");

        recycle = findViewById(R.id.recycle);
        if(TextUtils.equals("harbor_res", "meadow_res")){
            recycle.setPadding((int) (0.05 * (double) UIUtil.getScreenWidth(this)),
                    0, (int) (0.05 * (double) UIUtil.getScreenWidth(this)), 0);
        }

        TextView xtitle = findViewById(R.id.main_comm_webdoc_title);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switch (dtype) {
            case "1":
                xtitle.setText(getString(R.string.comm_button_1));
                xno51t = setting.getString("xno51t", "");
                xno51s = setting.getString("xno51", "");
                if (TextUtils.isEmpty(xno51s)) {
                    xno51s = "";
                } else {
                    xno51 = Integer.valueOf(xno51s);
                }
                break;
            case "2":
                xtitle.setText(getString(R.string.comm_button_2));
                xno52t = setting.getString("xno52t", "");
                xno52s = setting.getString("xno52", "");
                if (TextUtils.isEmpty(xno52s)) {
                    xno52s = "";
                } else {
                    xno52 = Integer.valueOf(xno52s);
                }
                break;
            case "3":
                xtitle.setText(getString(R.string.comm_button_3));
                xno53t = setting.getString("xno53t", "");
                xno53s = setting.getString("xno53", "");
                if (TextUtils.isEmpty(xno53s)) {
                    xno53s = "";
                } else {
                    xno53 = Integer.valueOf(xno53s);
                }
                break;
            case "4":
                xtitle.setText(getString(R.string.comm_button_4));
                xno54t = setting.getString("xno54t", "");
                xno54s = setting.getString("xno54", "");
                if (TextUtils.isEmpty(xno54s)) {
                    xno54s = "";
                } else {
                    xno54 = Integer.valueOf(xno54s);
                }
                break;
            case "5":
                xtitle.setText(getString(R.string.comm_button_5));
                xno55t = setting.getString("xno55t", "");
                xno55s = setting.getString("xno55", "");
                if (TextUtils.isEmpty(xno55s)) {
                    xno55s = "";
                } else {
                    xno55 = Integer.valueOf(xno55s);
                }
                break;
            case "6":
                xtitle.setText(getString(R.string.comm_button_6));
                xno56t = setting.getString("xno56t", "");
                xno56s = setting.getString("xno56", "");
                if (TextUtils.isEmpty(xno56s)) {
                    xno56s = "";
                } else {
                    xno56 = Integer.valueOf(xno56s);
                }
                break;
            case "7":
                xtitle.setText(getString(R.string.comm_button_7));
                xno57t = setting.getString("xno57t", "");
                xno57s = setting.getString("xno57", "");
                if (TextUtils.isEmpty(xno57s)) {
                    xno57s = "";
                } else {
                    xno57 = Integer.valueOf(xno57s);
                }
                break;
        }
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", "https://service.example/mobile_and/get_iintid.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(Base64.decode(upass.trim())));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    public void ShowDialog(String msg1, String msg2) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(msg1);
            dialog.setMessage(msg2);
            dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {
                try {
                    cancelProgressDialog();
                    mList.clear();
                    JSONObject obj = new JSONObject(response);
                    if (TextUtils.equals(requestType, "com_info")) {
                        String datas = obj.getString("data");
                        JSONArray oparray = new JSONArray(datas);
                        for (int x = 0; x < oparray.length(); x++) {
                            JSONObject oparr = oparray.getJSONObject(x);
                            item = new HashMap<>();
                            item.put("dtype", oparr.getString("type"));
                            item.put("ddatetime", oparr.getString("datetime"));
                            item.put("dfilename", oparr.getString("file"));
                            item.put("title", oparr.getString("title"));
                            item.put("ddesc", oparr.getString("desc"));
                            item.put("chknew", "N");
                            item.put("ctime", "");
                            item.put("f_type", oparr.getString("f_type"));
                            if (checke.equals("1")) {
                                for (String value : splitStringArray) {
                                    if (oparr.getString("ddatetime").equals(value)) {
                                        item.put("ctime", value);
                                        item.put("chknew", "Y");
                                        chk_count++;
                                    }
                                }
                            }
                            mList.add(item);
                        }

                        webtype = 0;
                        if (chk_count == 0) {
                            SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                            SharedPreferences.Editor editor  = settings.edit();
                            switch (dtype) {
                                case "1":
                                    xno51 = 0;
                                    xno51t = "";
                                    xno51s = xno51 + "";
                                    editor.putString("xno51t", xno51t);
                                    editor.putString("xno51", xno51s);
                                    editor.apply();
                                    break;
                                case "2":
                                    xno52 = 0;
                                    xno52t = "";
                                    xno52s = xno52 + "";
                                    editor.putString("xno52t", xno52t);
                                    editor.putString("xno52", xno52s);
                                    editor.apply();
                                    break;
                                case "3":
                                    xno53t = "";
                                    xno53 = 0;
                                    xno53s = xno53 + "";
                                    editor.putString("xno53t", xno53t);
                                    editor.putString("xno53", xno53s);
                                    editor.apply();
                                    break;
                                case "4":
                                    xno54 = 0;
                                    xno54t = "";
                                    xno54s = xno54 + "";
                                    editor.putString("xno54t", xno54t);
                                    editor.putString("xno54", xno54s);
                                    editor.apply();
                                    break;
                                case "5":
                                    xno55 = 0;
                                    xno55t = "";
                                    xno55s = xno55 + "";
                                    editor.putString("xno55t", xno55t);
                                    editor.putString("xno55", xno55s);
                                    editor.apply();
                                    break;
                                case "6":
                                    xno56 = 0;
                                    xno56t = "";
                                    xno56s = xno56 + "";
                                    editor.putString("xno56t", xno56t);
                                    editor.putString("xno56", xno56s);
                                    editor.apply();
                                    break;
                                case "7":
                                    xno57 = 0;
                                    xno57t = "";
                                    xno57s = xno57 + "";
                                    editor.putString("xno57t", xno57t);
                                    editor.putString("xno57", xno57s);
                                    editor.apply();
                                    break;
                            }
                        }
                        recycle.setLayoutManager(new LinearLayoutManager(Myfare_comm_webdoc.this));
                        recycle.setAdapter(new RecyclerViewAdapter(Myfare_comm_webdoc.this, mList));
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#000000"));
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Myfare_comm_webdoc.this, 1, colorDrawable);
                        dividerItemDecoration.setHeight(1);
                        recycle.addItemDecoration(dividerItemDecoration);
                        if (mList.size() == 0) {
                            ImageView iv = findViewById(R.id.no_data);
                            iv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String func = obj.getString("func");
                        if (func.equals("webdoc_custom")) {

                        } else if (func.equals("iintid")) {

                            comid = obj.getString("comid");
                            iintid = obj.getString("iintid");
                            progressDialog(Myfare_comm_webdoc.this);
                            mVolleyService.getDataVolley("com_info",
                                    "https://service.example/mobile_api/com_info/v1/communities?" +
                                            "sort=-ddatetime" +
                                            "&filter[comid]=" + comid +
                                            "&filter[dtype]=" + dtype );
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public void notifyError(String requestType,VolleyError error) {
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
            }
        };
    }

    private void progressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<HashMap<String, String>> dataList;

        //建構子
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> inputList) {
            this.context = context;
            this.dataList = inputList;
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_comm_webdoc_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            try {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                //設定view內要顯示的資料，例如textview
                itemViewHolder.main_comm_webdoc_list_textView1.setText(dataList.get(position).get("ddatetime"));
                itemViewHolder.main_comm_webdoc_list_textView2.setText(dataList.get(position).get("title"));
                if (itemViewHolder.main_comm_webdoc_list_textView3!=null){
                    itemViewHolder.main_comm_webdoc_list_textView3.setText(dataList.get(position).get("ddesc"));
                }
                if(dtype.equals("7")){
                    if(TextUtils.isEmpty(dataList.get(position).get("ddatetime"))){
                        itemViewHolder.main_comm_webdoc_list_textView1.setVisibility(View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String furl = dataList.get(position).get("dfilename");
                            ctime = dataList.get(position).get("ctime");
                            chknew= dataList.get(position).get("chknew");

                            int dtypeNo = 0;
                            SharedPreferences setting = getSharedPreferences("MYFARE_MOBILE", 0);
                            SharedPreferences.Editor editor = setting.edit();
                            switch (dtype) {
                                case "1":
                                    dtypeNo = 1;
                                    break;
                                case "2":
                                    dtypeNo = 2;
                                    break;
                                case "3":
                                    dtypeNo = 3;
                                    break;
                                case "4":
                                    dtypeNo = 4;
                                    break;
                                case "5":
                                    dtypeNo = 5;
                                    break;
                                case "6":
                                    dtypeNo = 6;
                                    break;
                                case "7":
                                    dtypeNo = 7;
                                    break;
                            }
                            switch (dtypeNo) {
                                case 1:
                                    editor.putString("xno51t", "");
                                    editor.putString("xno51", "0");
                                    editor.apply();
                                    break;
                                case 2:
                                    editor.putString("xno52t", "");
                                    editor.putString("xno52", "0");
                                    editor.apply();
                                    break;
                                case 3:
                                    editor.putString("xno53t", "");
                                    editor.putString("xno53", "0");
                                    editor.apply();
                                    break;
                                case 4:
                                    editor.putString("xno54t", "");
                                    editor.putString("xno54", "0");
                                    editor.apply();
                                    break;
                                case 5:
                                    editor.putString("xno55t", "");
                                    editor.putString("xno55", "0");
                                    editor.apply();
                                    break;
                                case 6:
                                    editor.putString("xno56t", "");
                                    editor.putString("xno56", "0");
                                    editor.apply();
                                    break;
                                case 7:
                                    editor.putString("xno57t", "");
                                    editor.putString("xno57", "0");
                                    editor.apply();
                                    break;
                            }

                            FnToolString.FnSetShortcutBadger(Myfare_comm_webdoc.this.getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));


                            //點開帶入網址，依 f_type 分辨類型
                            if (TextUtils.equals(dataList.get(position).get("f_type"),"0")) {
                                Intent intent = new Intent();
                                intent.setClass(Myfare_comm_webdoc.this, Myfare_butler_movie_2a4docket.class);
                                intent.putExtra("url",furl);
                                intent.putExtra("title",dataList.get(position).get("title"));
                                intent.putExtra("desc",dataList.get(position).get("ddesc"));
                                intent.putExtra("type",true);
                                startActivity(intent);
                            } else if (URLUtil.isValidUrl(furl)) {
                                Intent intent = new Intent();
                                intent.setClass(Myfare_comm_webdoc.this, Myfare_butler_movie_2a4docket.class);
                                intent.putExtra("url",furl);
                                intent.putExtra("title",dataList.get(position).get("title"));
                                intent.putExtra("desc",dataList.get(position).get("ddesc"));
                                startActivity(intent);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return this.dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }


        //內部類別，view的位置放置共用的元件，修改此區塊，外面的item版面也會更動

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView main_comm_webdoc_list_textView1;
            TextView main_comm_webdoc_list_textView2;
            TextView main_comm_webdoc_list_textView3;

            ItemViewHolder(View itemView) {
                super(itemView);
                main_comm_webdoc_list_textView2 = itemView.findViewById(R.id.main_comm_webdoc_list_textView2);
                main_comm_webdoc_list_textView3 = itemView.findViewById(R.id.main_comm_webdoc_list_textView3);
                main_comm_webdoc_list_textView1 = itemView.findViewById(R.id.main_comm_webdoc_list_textView1);
            }

        }
    }
}
