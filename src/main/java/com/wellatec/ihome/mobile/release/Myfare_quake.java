/*
 * Shows earthquake log entries for the comid kept in shared preferences. onCreate builds the
 * Volley callback first, creates the Callhttpback helper with it, then sends one GET request. The
 * reply arrives in notifySuccess or notifyError, and both dismiss the progress dialog that getData
 * opened. A successful reply is parsed into mList, a list of string maps, which
 * RecyclerViewAdapter reads by key to fill each row. Opening the screen also resets two stored
 * values and calls FnSetShortcutBadger with the FnTotalOperationUnread total.
 */
package com.wellatec.ihome.mobile.release;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_quake extends BaseActivity {
    RecyclerView recycle;
    ImageView back;
    private SharedPreferences settings;
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    private HashMap<String, String> item;
    /**
     * Shared by notifySuccess, which fills it, and the adapter, which holds the same reference; it
     * is cleared at the start of every successful callback.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_quake);
        // Must run before Callhttpback is constructed: mResultCallback starts as null, so swapping
        // these two lines would hand the helper a null callback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        recycle = findViewById(R.id.recycle);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String url = "https://service.example/mobile_api/iot/v1/earchquake-logs";
        // The comid filter falls back to an empty string when none is stored. For example, comid 7
        // gives ...earchquake-logs?filter[comid]=7&sort=-eq_time.
        url += "?filter[comid]=" + settings.getString("comid", "") + "&sort=" + "-eq_time";
        getData(url);

        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Clears xno61t and sets xno61 to "0" before FnTotalOperationUnread runs, so the total
        // computed below already sees the reset; apply updates the in-memory preferences at once
        // and writes to disk later.
        editor.putString("xno61t", "");
        editor.putString("xno61", "0");
        editor.apply();

        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
    }

    /**
     * Shows the dialog, then sends the request tagged "earchquake-logs"; the tag comes back as
     * requestType and selects the parsing branch in notifySuccess.
     */
    private void getData(String url) {
        progressDialog(this);
        mVolleyService.getDataVolley("earchquake-logs", url);
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    cancelProgressDialog();
                    mList.clear();

                    if (TextUtils.equals(requestType, "earchquake-logs")) {
                        JSONObject mjson_rp = new JSONObject(response);
                        // The data field is read with getString and parsed again as an array, so
                        // it must hold array text; if it does not, the JSONException lands in the
                        // catch below and no adapter is set.
                        JSONArray mjson = new JSONArray(mjson_rp.getString("data"));

                        for (int x = 0; x < mjson.length(); x++) {
                            JSONObject jsonObject = mjson.getJSONObject(x);

                            // Every entry must carry all five keys. getString throws on a missing
                            // one, which stops the loop and skips the adapter setup, leaving mList
                            // with only the entries read so far.
                            item = new HashMap<>();
                            item.put("comid", jsonObject.getString("comid"));
                            item.put("eq_time", jsonObject.getString("eq_time"));
                            item.put("eq_level", jsonObject.getString("eq_level"));
                            item.put("title", jsonObject.getString("title"));
                            item.put("msg", jsonObject.getString("msg"));
                            mList.add(item);
                        }

                        // An empty data array still reaches the adapter setup below, so the empty
                        // list and the no_data image are shown together.
                        if (mList.size() == 0){
                            ImageView no_data = findViewById(R.id.no_data);
                            no_data.setVisibility(View.VISIBLE);
                        }

                        recycle.setLayoutManager(new LinearLayoutManager(Myfare_quake.this));
                        recycle.setAdapter(new RecyclerViewAdapter(Myfare_quake.this, mList));
                        final DividerItemDecoration itemDecorator = new DividerItemDecoration(Myfare_quake.this, 1, new ColorDrawable(Color.parseColor("#ffffff")));
                        itemDecorator.setHeight(1);
                        recycle.addItemDecoration(itemDecorator);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On an error the list is left as it was and only the no_data image is shown.
                cancelProgressDialog();
                ImageView no_data = findViewById(R.id.no_data);
                no_data.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Uses the horizontal style with max 100, but nothing updates the progress; the user can
     * cancel it, and otherwise the callbacks dismiss it.
     */
    private void progressDialog(Context mContext) {
        mProgressDialog = new ProgressDialog(mContext, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check covers a callback that arrives when no dialog has been created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> list;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quake_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
            ItemViewHolder holder = (ItemViewHolder) rHolder;

            // Rows show only title and msg; comid, eq_time and eq_level are stored in each map but
            // not bound here.
            holder.title.setText(list.get(position).get("title"));
            holder.descript.setText(list.get(position).get("msg"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView title, descript;

            ItemViewHolder(View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.title);
                descript = itemView.findViewById(R.id.descript);
            }
        }
    }

}
