package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_mail_list extends BaseActivity {

    private ProgressDialog mProgressDialog;
    private ImageView back,search_button;
    private TextView title;
    private EditText search;
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> search_mList = new ArrayList<>();
    private HashMap<String, String> item;
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    private String goback = "0";
    private String pstate = "";
    private String comid;
    private SharedPreferences settings;
    private RecyclerView recycle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_received);
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        findViews();
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_mail_list.this);
        final Intent it = getIntent();
        // The launching intent must carry extras. goback is compared in onKeyDown, so a missing
        // "goback" value fails there.
        goback = it.getExtras().getString("goback");
        String type = it.getExtras().getString("type");
        // A stored xno3 that is not an integer throws NumberFormatException here, before any view
        // is wired.
        int xno3 = Integer.valueOf(settings.getString("xno3", "0"));
        comid = settings.getString("comid", "");

        if (type != null) {
            // The editor is applied only inside the two known cases. Any other non-null type
            // writes nothing, but the badge is still recomputed below.
            SharedPreferences.Editor data = settings.edit();
            switch (type) {
                case "received":
                    title.setText(getString(R.string.already_receive_mail));
                    pstate = "1";
                    data.putString("alreadyreadMail", "0");
                    // reads the stored value, the pending "0" is not applied yet
                    xno3 = xno3 - Integer.parseInt(settings.getString("alreadyreadMail", "0"));
                    data.putString("xno3", String.valueOf(xno3));
                    data.apply();
                    break;
                case "unreceived":
                    title.setText(getString(R.string.not_receive_mail));
                    pstate = "0";
                    // Each of the three keys must hold an integer string. A missing key counts as
                    // 0.
                    int unreadTotal = Integer.parseInt(settings.getString("unreaditem", "0"))+Integer.parseInt(settings.getString("unreadzeny", "0"))+Integer.parseInt(settings.getString("alreadyreadMail", "0"));
                    int remaining = xno3-unreadTotal;
                    // The stored value becomes unreadTotal, because xno3 - (xno3 - unreadTotal)
                    // reduces to it. For example, xno3 = 10 and unreadTotal = 4 give remaining =
                    // 6, and 4 is stored.
                    data.putString("xno3", String.valueOf(xno3-remaining));
                    data.putString("xno3t", "0");
                    data.apply();
                    break;
            }
            // This runs after the edits are applied, so the badge total sees the new xno3 values.
            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
        }

        try {
            ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
            // If parseColor rejects a stored value, it throws IllegalArgumentException. The
            // JSONException catch below does not handle that.
            if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
                constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            }

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Myfare_mail_list.this.finish();

                }
            });


            // The progress dialog is shown before the request is posted and is dismissed only in
            // notifySuccess.
            progressDialog(this);
            JSONObject sendObj = new JSONObject();
            sendObj.put("version", "1");
            sendObj.put("comid", comid);
            sendObj.put("iintid", settings.getString("iintid", ""));
            // The request fields go inside "data" as one JSON string, not as a nested object.
            // pstate picks received ("1") or unreceived ("0") mail. If type was null, it stays "".
            String closing = "{\"pstate\":\"" + pstate + "\",\"hid\":\"" + settings.getString("hid", "") + "\",\"iit2\":\"" + settings.getString("iintid", "") + "\",\"ptype\":\"1,2,3,4,5,6\" ,\"custid\": \"" + settings.getString("custid", "") + "\" }";
            sendObj.put("data", closing);
            mVolleyService.postDataVolley("POSTCALL", "https://mailroom.example/icmc/index.php/api/mail-reg/get-package-data", sendObj);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = search.getText().toString();

                if(!keyword.equals("")){
                    // The same search_mList is reused for every search, and a new adapter is
                    // attached each time.
                    search_mList.clear();
                    for(int i=0;i<mList.size();i++){
                        // The match is a case-sensitive substring test. All three keys are always
                        // filled when a row is built, so get never returns null here.
                        if(mList.get(i).get("extcode").contains(keyword) || mList.get(i).get("receiver").contains(keyword) || mList.get(i).get("hid_rec").contains(keyword)){
                            search_mList.add(mList.get(i));
                        }
                    }
                    recycle.setAdapter(new Myfare_mail_list.RecyclerViewAdapter(Myfare_mail_list.this, search_mList));

                }else{
                    recycle.setAdapter(new Myfare_mail_list.RecyclerViewAdapter(Myfare_mail_list.this, mList));
                }
            }
        });
    }

    private void findViews() {
        back =  findViewById(R.id.back);
        search =  findViewById(R.id.search);
        search_button =  findViewById(R.id.search_button);
        recycle=  findViewById(R.id.recycle);
        title = findViewById(R.id.title);
    }

    public void ShowDialog(String title, String input){
        try{

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(title);
            dialog.setMessage(input);
            dialog.setPositiveButton("確定",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            dialog.show();

        }catch(Exception e){e.printStackTrace();}
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goback values other than "0" and "1" do nothing here.
            if (goback.equals("0")) {

                // With goback "0", the main screen is started before this one closes.
                startActivity(new Intent(this, MyfareActivity.class));
                this.finish();
            } else if (goback.equals("1")) {

                this.finish();
            }
        }
        // The back key is never reported as consumed.
        return false;
    }
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback(){
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    cancelProgressDialog();
                    // The list is cleared before parsing. If the response fails to parse, mList
                    // stays empty.
                    mList.clear();
                    JSONObject jo = new JSONObject(response);
                    try{ Log.e("mail response",response);
                        String status = jo.getString("status");
                        if (status.equals("success")) {
                            String msg = jo.getString("msg");

                            JSONArray mailArray = new JSONArray(msg);

                            for (int i = 0; i < mailArray.length(); i++) {
                                JSONObject mail = mailArray.getJSONObject(i);
                                String ptype_temp = mail.getString("ptype");
                                String intcode_temp = mail.getString("intcode");

                                // Only ptype values up to 6 are kept, matching the six cases in
                                // onBindViewHolder. A non-numeric ptype throws, and the inner
                                // catch then drops the rest of the array.
                                if (Integer.parseInt(ptype_temp) <= 6) {

                                    String intcode = "";
                                    item = new HashMap<>();
                                    item.put("extcode", mail.getString("extcode"));
                                    item.put("rec_datetime", mail.getString("rec_datetime"));
                                    // A JSON null read with getString comes back as the text
                                    // "null". It is stored as "" so that onBindViewHolder can fall
                                    // back to rec_datetime.
                                    item.put("release_datetime", mail.getString("release_datetime").equals("null")?"":mail.getString("release_datetime"));
                                    item.put("receiver", mail.getString("receiver"));
                                    item.put("hid_r", mail.getString("hid"));
                                    item.put("hid_rec", mail.getString("hid") + " " + mail.getString("receiver"));
                                    // An intcode other than 0, 1 or 2 leaves the label empty.
                                    switch (intcode_temp) {
                                        case "0":
                                            intcode = "外->住戶";
                                            break;
                                        case "1":
                                            intcode = "住戶->外";
                                            break;
                                        case "2":
                                            intcode = "住戶->住戶";
                                            break;
                                    }
                                    item.put("ptype", ptype_temp);
                                    item.put("intcode", intcode);

                                    // optString yields "" when a key is absent. For is_privacy, ""
                                    // is not "0", so the restricted note is shown for that row.
                                    item.put("is_privacy", mail.optString("is_privacy"));
                                    item.put("overdue", mail.optString("overdue"));
                                    item.put("sender_privacy", mail.optString("sender_privacy"));
                                    item.put("receiver_privacy", mail.optString("receiver_privacy"));
                                    mList.add(item);

                                }
                            }

                            // The empty-state image is only ever made visible here. Nothing in
                            // this class hides it again.
                            if(mList.size() == 0) {
                                ImageView no_image = findViewById(R.id.no_image);
                                no_image.setVisibility(View.VISIBLE);
                            } else {
                                recycle.setLayoutManager(new LinearLayoutManager(Myfare_mail_list.this));
                                recycle.setAdapter(new Myfare_mail_list.RecyclerViewAdapter(Myfare_mail_list.this, mList));
                                // Each successful response adds another divider. Only one request
                                // is posted per onCreate.
                                DividerItemDecoration itemDecor_one = new DividerItemDecoration(Myfare_mail_list.this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffff")));
                                itemDecor_one.setHeight(10);
                                recycle.addItemDecoration(itemDecor_one);
                            }
                        }

                    }catch (Exception e){e.printStackTrace();}

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType,VolleyError error) {
                cancelProgressDialog();
                ShowDialog(Myfare_mail_list.this.getString(R.string.system_message),Myfare_mail_list.this.getString(R.string.disconnect));
            }
        };
    }


    private void progressDialog(Context context) {

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog can be cancelled by the user while the request is still pending.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private Context context;
        private ArrayList<HashMap<String, String>> dataList;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public int getItemViewType(int position) {

            // There is only one row layout, so every position shares view type 0.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_mail_received_list, parent, false);
            return new Myfare_mail_list.RecyclerViewAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast always holds, because onCreateViewHolder only creates ItemViewHolder.
            final Myfare_mail_list.RecyclerViewAdapter.ItemViewHolder holder_0 = (Myfare_mail_list.RecyclerViewAdapter.ItemViewHolder) holder;

            try {
                String data_2 = "";
                // A ptype outside 1 to 6 leaves the icon unchanged and the label empty.
                switch (dataList.get(position).get("ptype")){
                    case "1":
                        holder_0.icon_type.setImageResource(R.drawable.letter_2x);
                        data_2 = getString(R.string.信函);
                        break;
                    case "2":
                        holder_0.icon_type.setImageResource(R.drawable.print_2x);
                        data_2 = getString(R.string.印刷品);
                        break;
                    case "3":
                        holder_0.icon_type.setImageResource(R.drawable.package_s_2x);
                        data_2 = getString(R.string.小包);
                        break;
                    case "4":
                        holder_0.icon_type.setImageResource(R.drawable.package_b_2x);
                        data_2 = getString(R.string.包裹);
                        break;
                    case "5":
                        holder_0.icon_type.setImageResource(R.drawable.post_2x);
                        data_2 = getString(R.string.掛號);
                        break;
                    case "6":
                        holder_0.icon_type.setImageResource(R.drawable.letter_2x);
                        data_2 = getString(R.string.衣物);
                        break;
                }

                holder_0.ptype.setText(data_2);

                holder_0.name.setText(dataList.get(position).get("receiver"));
                holder_0.intcode.setText(dataList.get(position).get("intcode"));
                holder_0.extcode.setText(dataList.get(position).get("extcode"));
                // The release time is shown when present, otherwise the receive time.
                holder_0.date.setText(dataList.get(position).get("release_datetime").equals("") ? dataList.get(position).get("rec_datetime"):dataList.get(position).get("release_datetime"));
                if(!dataList.get(position).get("is_privacy").equals("0")) {
                    holder_0.note.setText(getString(R.string.limit_people));
                } else {
                    holder_0.note.setText("");
                }

                // Only unreceived lists get the "not collected" status image, and pstate is fixed
                // for the whole screen.
                if(pstate.equals("0")) {
                    holder_0.status.setImageResource(R.drawable.noget_3x);
                }

                holder_0.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent it = new Intent(context, Myfare_mail_received_detail.class);
                        it.putExtra("extcode", dataList.get(position).get("extcode"));
                        it.putExtra("hid", dataList.get(position).get("hid_r"));
                        it.putExtra("comid", comid);
                        // The detail screen gets the same received or unreceived mode as this
                        // list.
                        String nextType = pstate.equals("0")?"unreceived":"received";
                        it.putExtra("type", nextType);
                        // The result is requested with code 0.
                        startActivityForResult(it, 0);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView icon_type,status;
            TextView ptype,name,intcode,extcode,date,note;
            ItemViewHolder(View itemView) {
                super(itemView);
                icon_type = itemView.findViewById(R.id.icon_type);
                status = itemView.findViewById(R.id.status);
                name = itemView.findViewById(R.id.name);
                intcode = itemView.findViewById(R.id.intcode);
                ptype = itemView.findViewById(R.id.ptype);
                date = itemView.findViewById(R.id.date);
                extcode = itemView.findViewById(R.id.extcode);
                note = itemView.findViewById(R.id.note);
            }
        }
    }
}
