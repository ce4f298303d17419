package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.callback.AsyncTaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javabeans.userinfo;

import org.jetbrains.annotations.NotNull;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolFile;
import tool.FnToolVideoLoop;
import tool.HTTPDownload;
import tool.UIUtil;
import tool.userinfoThread;

public class Myfare_comm_tao extends BaseActivity implements AsyncTaskMemResult<userinfo>, AsyncTaskResult<Boolean> {

    SharedPreferences settings;
    TextView title;
    ImageView back;
    RecyclerView recycle_view;

    private Runnable Runnable;
    private Handler mHandler;
    private int divid;
    private int divid_color;
    private String comid;
    private Boolean [] response = new Boolean[2];
    String cmc_title;
    ArrayList<Integer> image = new ArrayList<Integer>();
    ArrayList<String>  imgText = new ArrayList<String>();
    ConstraintLayout main;
    ArrayList<Integer> unread = new ArrayList<Integer>();

    private FnToolVideoLoop FnToolVideoLoop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        divid = 10;
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE",0);

        findviewbyid();
        if (TextUtils.equals("pujen_res","tao_res")) {

            new Thread(new Runnable() {
                public void run() {
                    userinfoThread ut = new userinfoThread(
                            Myfare_comm_tao.this,
                            true,
                            null,
                            "");
                    ut.connectionTestResult = Myfare_comm_tao.this;
                }
            }).start();

            ConstraintLayout include_layout = findViewById(R.id.include);
            include_layout.setVisibility(View.VISIBLE);
            FnToolVideoLoop = new FnToolVideoLoop();
            Runnable = FnToolVideoLoop.VideoLoop(Myfare_comm_tao.this,include_layout);
            mHandler = FnToolVideoLoop.getmHandler();

            main.setBackgroundResource(R.color.tao_background);
            recycle_view.setPadding((int) (UIUtil.getScreenWidth(this)*(0.1)),40,
                    (int) (UIUtil.getScreenWidth(this)*(0.1)),0);
            divid = 0;

            divid_color = getResources().getColor(R.color.tao_background);
        } else {
            divid_color = getResources().getColor(R.color.white);
            main.setBackgroundResource(R.color.white);
            recycle_view.setBackgroundResource(R.color.white);
        }

        DividerItemDecoration decoration = new DividerItemDecoration(this,
                1,new ColorDrawable(divid_color));
        decoration.setHeight(divid);
        recycle_view.addItemDecoration(decoration);

        FnToolBar toolBar = new FnToolBar();
        View footer = toolBar.footer(Myfare_comm_tao.this,
                findViewById(R.id.linearlayout),
                Myfare_comm_tao.this);

        ConstraintLayout cl_content = findViewById(R.id.constraintLayout);
        ConstraintLayout bottom_bar = footer.findViewById(R.id.toolbar);
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color","")))) {
            cl_content.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
            bottom_bar.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }

        comid = settings.getString("comid","");
        title.setText(getString(R.string.service_info));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent btn_back = new Intent(Myfare_comm_tao.this,MyfareActivity.class);
                startActivity(btn_back);
                Myfare_comm_tao.this.finish();
            }
        });

    }
    private void findviewbyid() {
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        recycle_view = findViewById(R.id.recycle_view);
        main = findViewById(R.id.main);
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (FnToolVideoLoop != null && Runnable != null) {
            mHandler.postDelayed(Runnable,FnToolVideoLoop.getmDelayedTime()); //啟動循環撥放
        }

        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        if (!TextUtils.isEmpty(settings.getString("committee_title",""))) {
            cmc_title = settings.getString("committee_title","");
            this.response[0] = true;
            this.response[1] = false;
        } else {
            cmc_title = "";
            this.response[0] = false;
            this.response[1] = true;
        }
        if (response[1]) {
            SharedPreferences.Editor editor_xno41 = settings.edit();
            editor_xno41.putString("xno41", "0");
            editor_xno41.apply();
        } else {
            SharedPreferences.Editor editor_xno42 = settings.edit();
            editor_xno42.putString("xno42", "0");
            editor_xno42.apply();
        }
        setRecyclerData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
        if (mHandler != null && Runnable != null)
            mHandler.removeCallbacks(Runnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent= new Intent(this,MyfareActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            setRecyclerData();
        }
    };

    private void setRecyclerData() {
        unread.clear();
        image.clear();
        imgText.clear();
        SharedPreferences shared = getSharedPreferences("MYFARE_MOBILE",0);
        unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno51", "0"))));
        unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno52", "0"))));
        unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno53", "0"))));
        unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno54", "0"))));
        unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno55", "0"))));
        unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno56", "0"))));
        unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno57", "0"))));
        unread.add(0);
        if (this.response[0]) {
            unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno41", "0"))));
        } else {
            unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno42", "0"))));
        }
        if (TextUtils.equals("pujen_res","pujen_res")) {
            unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno61", "0"))));
        }
        if (!TextUtils.isEmpty(cmc_title)) {
            unread.add(0);
        }
        imgText.add(getString(R.string.comm_button_1));
        imgText.add(getString(R.string.comm_button_2));
        imgText.add(getString(R.string.comm_button_3));
        imgText.add(getString(R.string.comm_button_4));
        imgText.add(getString(R.string.comm_button_5));
        imgText.add(getString(R.string.comm_button_6));
        imgText.add(getString(R.string.comm_button_7));
        imgText.add(getString(R.string.comm_button_8));
        if (this.response[0]) {
            imgText.add(getString(R.string.comm_button_10));
        } else {
            imgText.add(getString(R.string.comm_button_9));
        }
        if (TextUtils.equals("pujen_res","pujen_res")) {
            imgText.add(getString(R.string.warning_quake));
        }
        if (!TextUtils.isEmpty(cmc_title)) {
            imgText.add(getString(R.string.work_log));
        }
        if (TextUtils.equals("pujen_res", "tao_res")) {
            image.add(R.drawable.notice_tao_2x);
            image.add(R.drawable.art_tao_2x);
            image.add(R.drawable.environment_tao_2x);
            image.add(R.drawable.meeting_tao_2x);
            image.add(R.drawable.money_tao_2x);
            image.add(R.drawable.pubilc_tao_2x);
            image.add(R.drawable.rules_tao_2x);
            image.add(R.drawable.member_tao_2x);
            if (this.response[0]) {
                image.add(R.drawable.member_message_tao_2x);
            } else {
                image.add(R.drawable.feedback_tao_2x);
            }
            if (!TextUtils.isEmpty(cmc_title)) {
                image.add(R.drawable.diary_icon_tao_);
            }
        } else {
            image.add(R.drawable.notice_2x);
            image.add(R.drawable.art_2x);
            image.add(R.drawable.environment_2x);
            image.add(R.drawable.meeting_2x);
            image.add(R.drawable.money_2x);
            image.add(R.drawable.pubilc_2x);
            image.add(R.drawable.rules_2x);
            image.add(R.drawable.member_2x);
            if (this.response[0]) {
                image.add(R.drawable.member_message_2x);
            } else {
                image.add(R.drawable.message_2x);
            }
            if (TextUtils.equals("pujen_res","pujen_res")) {
                image.add(R.drawable.quakeicon);
            }
            if (!TextUtils.isEmpty(cmc_title)) {
                image.add(R.drawable.diary_icon);
            }
            image.add(R.drawable.quest);
            imgText.add(getString(R.string.questionnaire));
            unread.add(Integer.parseInt(Objects.requireNonNull(shared.getString("xno64", "0"))));
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recycle_view.setLayoutManager(layoutManager);
        recycle_view.setAdapter(new MainAdapter(this, imgText));
    }
    @Override
    public void Member_list(userinfo result) {
        if (TextUtils.equals(result.getResult(),"success")){
            if (!TextUtils.isEmpty(result.getData().getProfile())) {
                String profile = result.getData().getProfile().split("hash=")[1];
                if (!TextUtils.isEmpty(profile)) {
                    if (!TextUtils.equals(profile, settings.getString("background_self", ""))) {
                        File targetFile = new File(FnToolFile.FnGetAppDataDirectory(Myfare_comm_tao.this)+'/'+settings.getString("background_self", ""));
                        if (targetFile.exists())
                            targetFile.delete();
                        settings.edit().putString("background_self", profile).apply();
                        String url = "https://push.example/laravel-push/api/customers/profile?identity=customer&iintid=" + settings.getString("iintid","") + "&custid=" + settings.getString("custid", "") + "&width=200";
                        HTTPDownload httpDownload = new HTTPDownload();
                        httpDownload.connectionTestResult = Myfare_comm_tao.this;
                        httpDownload.imageDownload(getApplication(), url, FnToolFile.FnGetAppDataDirectory(Myfare_comm_tao.this) + "/", profile, MyfareApp.access_token);
                    }
                }
            }
            FnToolVideoLoop.image_background();
        }
    }

    @Override
    public void taskFinish(Boolean result) {
        if (result) {
            if (FnToolVideoLoop != null) {
                FnToolVideoLoop.reload_self_image();
            }
        }
    }

    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList <String> labels;
        private Context context;

        MainAdapter(Context context, ArrayList<String> labels) {
            this.context = context;
            this.labels = labels;
        }
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.life_itemview, parent,false);
            return new BodyViewHolder(view);
        }

        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;
            Button unread;

            BodyViewHolder(View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);
                unread = itemView.findViewById(R.id.unread);
            }
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
            BodyViewHolder viewHolder = (BodyViewHolder) holder;
            viewHolder.image_icon.setImageResource(image.get(position));
            viewHolder.text_title.setText(imgText.get(position));
            if (unread.get(position)>0) {
                viewHolder.unread.setVisibility(View.VISIBLE);
                viewHolder.unread.setText(String.valueOf(unread.get(position)));
            }
            if (TextUtils.equals(imgText.get(position), getString(R.string.questionnaire))) {
                if (!MyfareApp.Quest) {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            }
            viewHolder.image_icon.setOnClickListener(new View.OnClickListener() {
                Intent intent = new Intent();
                @Override
                public void onClick(View view) {
                    if(TextUtils.equals(imgText.get(position),getString(R.string.comm_button_1))){
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_webdoc.class);
                        intent.putExtra("comid",comid);
                        intent.putExtra("dtype","1");
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_2))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_webdoc.class);
                        intent.putExtra("comid",comid);
                        intent.putExtra("dtype","2");
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_3))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_webdoc.class);
                        intent.putExtra("comid",comid);
                        intent.putExtra("dtype","3");
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_4))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_webdoc.class);
                        intent.putExtra("comid",comid);
                        intent.putExtra("dtype","4");
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_5))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_webdoc.class);
                        intent.putExtra("comid",comid);
                        intent.putExtra("dtype","5");
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_6))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_webpublic.class);
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_7))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_webdoc.class);
                        intent.putExtra("comid",comid);
                        intent.putExtra("dtype","7");
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_8))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_cmtlist_1cata.class);
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_9))){
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_agendum_user.class);
                        intent.putExtra("goback","10");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.comm_button_10))){
                        intent.setClass(Myfare_comm_tao.this,Myfare_comm_agendum.class);
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.warning_quake))) {
                        intent.setClass(Myfare_comm_tao.this,Myfare_quake.class);
                        intent.putExtra("goback","1");
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.work_log))){
                        intent.setClass(Myfare_comm_tao.this, MyfareDayPlainActivity.class);
                        intent.putExtra("title",getString(R.string.work_log));
                    } else if (TextUtils.equals(imgText.get(position),getString(R.string.questionnaire))){
                        intent.setClass(Myfare_comm_tao.this, MyfareQuest.class);
                        intent.putExtra("goback","1");
                    }
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }
    }
}
