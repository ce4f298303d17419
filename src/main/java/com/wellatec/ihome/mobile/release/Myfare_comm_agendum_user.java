/*
 * Displays the signed-in user's list of agenda items, fetched from a web service in two steps.
 * onCreate reads the saved credentials from the "MYFARE_MOBILE" preferences and calls
 * get_iintid.php. The shared callback sees func "iintid", keeps comid and iintid, and requests
 * u_comm_user.php. The func "comm" reply fills mList, resets the stored xno42 counters, refreshes
 * the launcher badge and binds the RecyclerView. The add button and row taps open child
 * activities, and the result codes they return decide whether the list reloads, the activity
 * restarts or it closes.
 */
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

public class Myfare_comm_agendum_user extends BaseActivity {
    private ImageView back;
    private TextView add;
    private RecyclerView recycle;
    /**
     * One list instance shared with the adapter, which keeps a reference to it rather than a copy.
     * It is cleared at the start of every successful response, including the "iintid" one.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    private String uname, upass,uident;
    private Context cont;
    private String[] splitStringArray;
    private HashMap<String,String> item;
    private ProgressDialog mProgressDialog;
    /**
     * In-memory mirror of the stored "xno42" string, with xno42t holding the stored "xno42t" text;
     * all three xno42 fields are reset together after a list load or a row tap.
     */
    private Integer xno42=0;
    private String xno42s="",xno42t="",str42="";
    /**
     * comid and iintid stay null until the "iintid" response arrives, and the result-code-3 reload
     * trims them, so it depends on that response having come first. goback comes from the
     * launching intent and picks the back-key behaviour.
     */
    private String iintid,comid,checke="0", goback ="0";
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum);
        // Must run before Callhttpback is built, because the callback field is passed by value and
        // would otherwise be null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,Myfare_comm_agendum_user.this);
        cont = this;
        // Views are looked up here, after setContentView, so the listeners below attach to real
        // views.
        findviewbyid();
        SharedPreferences pref = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        uname = pref.getString("iextid", "");
        upass = pref.getString("iextpasswd","");
        uident = pref.getString("uident", "");
        xno42t = pref.getString("xno42t", "");
        xno42s = pref.getString("xno42", "");
        str42 = pref.getString("str42", "");
        ConstraintLayout con = findViewById(R.id.constraintLayout2);
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so only a
        // well-formed colour may be stored.
        if(!TextUtils.isEmpty(Objects.requireNonNull(pref.getString("background_color", "")))){
            con.setBackgroundColor(Color.parseColor(pref.getString("background_color", "")));
        }
        // An empty stored value leaves xno42 at its default 0; any other value goes through
        // Integer.valueOf, which throws NumberFormatException if the value is not numeric.
        if(xno42s.equals("")||xno42s.equals(null)){
            xno42s = "";
        }else{
            xno42 = Integer.valueOf(xno42s);
        }
        // The launcher must supply extras that include "goback", because getExtras() returns null
        // when the intent carries none.
        Bundle b = this.getIntent().getExtras();
        goback = b.getString("goback");
        progressDialog(Myfare_comm_agendum_user.this);
        // The password is stored Base64-encoded, so it is decoded here, and both values are
        // URL-encoded before the login lookup. The reply comes back through notifySuccess with
        // func "iintid".
        mVolleyService.getDataVolley("GETCALL", "https://app.example/mobile_and/get_iintid.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(Base64.decode(upass.trim())));

        // Opens the new-item screen with request code 0; its result code is handled in
        // onActivityResult.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_comm_agendum_user.this,Myfare_comm_agendum_new_user.class);
                startActivityForResult(intent, 0);
            }
        });

        // The on-screen back button only finishes, unlike the hardware back key, which consults
        // goback.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // On the back key, goback "0" returns to MyfareActivity and finishes, "1" opens
        // Myfare_comm_tao and leaves this screen on the stack, "10" only finishes, and any other
        // value does nothing. super is never called, so the default back handling does not run,
        // and other keys are ignored.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                switch(goback){
                    case "0":
                        Intent it = new Intent(Myfare_comm_agendum_user.this, MyfareActivity.class);
                        startActivity(it);
                        finish();
                        break;
                    case "1":
                        Intent it2 = new Intent(Myfare_comm_agendum_user.this, Myfare_comm_tao.class);
                        startActivity(it2);
                        break;
                    case   "10":
                        finish();
                        break;
                }
                return false;
        }
        return false;
    }
    /**
     * Shows a simple message box. Its confirm button has an empty listener, so pressing it only
     * closes the box.
     */
    public void ShowDialog(String Title, String data) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_comm_agendum_user.this);
            dialog.setTitle(Title);
            dialog.setMessage(data);
            dialog.setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
            dialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {//back
            finish();
        }
        else if (resultCode == 3){
            progressDialog(Myfare_comm_agendum_user.this);
            mVolleyService.getDataVolley("GETCALL", "https://app.example/mobile_and/u_comm_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim());
        }
        else if (resultCode == 10|| resultCode==0){//重整
            finish();
            startActivity(getIntent());
        }
    }
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    cancelProgressDialog();
                    mList.clear();
                    JSONObject jsonObj = new JSONObject(response);
                    String json_type = jsonObj.getString("func");
                    if(json_type.equals("comm")){
                        // checke becomes "1" when xno42t holds something other than "0"; for
                        // example "12,15" splits into ["12","15"].
                        if(!xno42t.equals("")&&!xno42t.equals(null))
                        {
                            if(!xno42t.equals("0"))
                            {
                                splitStringArray = xno42t.split(",");
                                checke = "1";
                            }
                        }
                        // "data" is read with getString and parsed again, which works whether the
                        // server sends an array or its string form.
                        JSONArray jArray= new JSONArray(jsonObj.getString("data"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            // A fresh map per row; getString throws JSONException for any missing
                            // key. The catch below then leaves mList partly filled and skips
                            // binding the adapter.
                            item = new HashMap<String,String>();
                            //次項號
                            item.put("seq", json_data.getString("seq"));
                            //主項編號
                            item.put("threadid", json_data.getString("threadid"));
                            //題目
                            item.put("ftitle", json_data.getString("ftitle"));
                            //發佈時間
                            item.put("fdatetime", json_data.getString("fdatetime"));
                            //回覆數
                            item.put("rep", json_data.getString("rep"));
                            //已執行
                            item.put("exe", json_data.getString("exe"));
                            //hid
                            item.put("hid", json_data.getString("hid"));
                            //業別
                            item.put("occupation", json_data.getString("occupation"));
                            //已翻譯
                            item.put("transed", json_data.getString("transed"));
                            //new
                            String chknew = "N";
                            item.put("chknew", chknew);
                            //完成已執行時間
                            String ctime = "";
                            item.put("ctime", ctime);
                            mList.add(item);
                        }
                        //remove xno42
                        SharedPreferences xno42p = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor xno42e = xno42p.edit();
                        xno42 = 0;
                        xno42t = "";
                        xno42s = "" + String.valueOf(xno42);
                        xno42e.putString("xno42t",xno42t );
                        xno42e.putString("xno42", xno42s);
                        xno42e.apply();
                        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
                        recycle.setLayoutManager(new LinearLayoutManager(cont));
                        // A new adapter is built on each load, so the rows shown always match the
                        // freshly filled mList.
                        recycle.setAdapter(new RecyclerViewAdapter(cont, mList));
                        DividerItemDecoration divider = new DividerItemDecoration(cont,1, new ColorDrawable(Color.parseColor("#ffffff")));
                        divider.setHeight(20);
                        // The RecyclerView keeps its decorations across reloads, so this check
                        // stops a second divider being stacked on each reload.
                        if (recycle.getItemDecorationCount() == 0) {
                            recycle.addItemDecoration(divider);
                        }
                        // An empty "data" array shows the no_data image instead of rows.
                        if(mList.size() == 0){
                            ImageView no_data = findViewById(R.id.no_data);
                            no_data.setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.no_data).setVisibility(View.GONE);
                        }
                    }else if(json_type.equals("iintid")){

                        // These IDs are kept for later reloads triggered by result code 3.
                        comid = jsonObj.getString("comid");
                        iintid = jsonObj.getString("iintid");
                        progressDialog(Myfare_comm_agendum_user.this);
                        mVolleyService.getDataVolley("GETCALL", "https://app.example/mobile_and/u_comm_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void notifyError(String tag,VolleyError error) {
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
            }
        };
    }
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> list;
        RecyclerViewAdapter(Context ctx, ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_comm_agendum_list, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder holders = (ItemViewHolder) holder;
            holders.context.setText(list.get(position).get("ftitle"));
            holders.date.setText(list.get(position).get("fdatetime"));
            // The label resource is followed by the "exe" value, and both spans start at the
            // label's length, so only the value is red and bold-italic. With a 7-character label
            // and exe "3", the spans cover index 7 to 8.
            SpannableString ssb = new SpannableString(getString(R.string.repair_reply)+ list.get(position).get("exe"));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            ssb.setSpan(foregroundColorSpan, getString(R.string.repair_reply).length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), getString(R.string.repair_reply).length(), ssb.length(), 0);
            holders.reply_count.setText(ssb);
            // The listener captures the position it was bound with, so it reads the row that was
            // bound at that position.
            holders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String threadid = list.get(position).get("threadid");
                        String transed = list.get(position).get("transed");
                        //remove xno42
                        SharedPreferences xno42p = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor xno42e = xno42p.edit();
                        xno42 = 0;
                        xno42t = "";
                        xno42s = "" + String.valueOf(xno42);
                        xno42e.putString("xno42t",xno42t );
                        xno42e.putString("xno42", xno42s);
                        xno42e.apply();
                        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
                        Intent intent = new Intent(Myfare_comm_agendum_user.this,Myfare_comm_agendum_detail.class);
                        intent.putExtra("threadid", threadid);
                        intent.putExtra("transed", transed);
                        intent.putExtra("title", getString(R.string.comm_button_9));
                        // Request code 0; the detail screen's result code drives onActivityResult.
                        startActivityForResult(intent, 0);
                    }catch (Exception e){
                    }
                }
            });
        }
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView context, date, reply_count;
            ConstraintLayout constraint_inside;
            ItemViewHolder(View pItem) {
                super(pItem);
                context = pItem.findViewById(R.id.context);
                date = pItem.findViewById(R.id.date);
                reply_count = pItem.findViewById(R.id.reply_count);
                constraint_inside = pItem.findViewById(R.id.constraint_inside);
            }
        }
        @Override
        public int getItemViewType(int position) {
            // All rows share one layout, so a single view type is enough.
            return 0;
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field, so cancelProgressDialog dismisses
     * only the latest one. The dialog is cancelable, which hides it without stopping the request.
     */
    private void progressDialog(Context ctx) {
        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    private void cancelProgressDialog() {
        // The null check guards a dismiss before any dialog has been created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void findviewbyid(){
        back = findViewById(R.id.back);
        add = findViewById(R.id.add);
        recycle = findViewById(R.id.recycle);
    }
}
