/*
 * Lists repair cases fetched from a remote service and lets the user open or delete them. onResume
 * starts get_repair_list, whose onPostExecute rebuilds the shared mList from the reply's "data"
 * array, merges in per-case unread counts from the stored "rsc" JSON, and then sets a new
 * RecyclerViewAdapter over that same list. The flag held in type adds the f_type filter to the
 * request and also decides whether rows get a long-press delete. A confirmed delete runs
 * delete_repair, which reloads the list only when the reply carries a "success" key.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import formdata.MultipartUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

/**
 * 報修紀錄: the user's repair cases, or with extra "public" the common-area cases of the community;
 * a row opens Myfare_repair_descript, a long press on an own case deletes it
 */
public class Myfare_repair_list extends BaseActivity {
    /**
     * Preferences file "MYFARE_MOBILE", which supplies comid, iintid, the optional background
     * colour and the unread-count map stored under "rsc".
     */
    private SharedPreferences settings;
    private RecyclerView recycle;
    /**
     * Raw "goback" extra; goBack opens MyfareActivity before finishing only when this is exactly
     * "0".
     */
    private String goback;
    /**
     * True when the activity was launched with "public"; it is read by the title, the list
     * request, the row-click extra and the long-press setup.
     */
    private boolean type;
    /**
     * Backing rows for the adapter, one map per case with the keys id, f_title, f_place, c_date
     * and unread; it is cleared and refilled on each successful load.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_list);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        goback = getIntent().getStringExtra("goback");
        type = getIntent().getBooleanExtra("public", false);

        ((TextView) findViewById(R.id.title)).setText(getString(type ? R.string.公領域追蹤 : R.string.service_repair_publist));
        // An empty or missing colour keeps the layout's own background; a non-empty value goes to
        // Color.parseColor, so it must be in a form that method accepts, such as "#ff336699".
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#ffdddddd")));
        divider.setHeight(2);
        recycle.addItemDecoration(divider);

        // Opens Myfare_repair_add; when the user comes back, onResume reloads the list so the new
        // case shows up.
        findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Myfare_repair_list.this, Myfare_repair_add.class));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new get_repair_list().execute();
    }

    /**
     * The on-screen back button and the hardware back key both call this, so they leave the screen
     * the same way.
     */
    private void goBack() {
        if (TextUtils.equals(goback, "0")) {
            startActivity(new Intent(this, MyfareActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    /**
     * 報修案件列表: own cases by userid, or the community's common-area (f_type 6) cases
     */
    private class get_repair_list extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // Fields are sent in the order comid, then f_type for a public list, then userid;
                // a public request still carries userid alongside f_type 6.
                MultipartUtility multipart = new MultipartUtility("https://service.example/rsc/index.php?r=rsc%2Fapi-list", "UTF-8");
                multipart.addFormField("comid", settings.getString("comid", ""), false);
                if (type) {
                    multipart.addFormField("f_type", "6", false);
                }
                multipart.addFormField("userid", settings.getString("iintid", ""), true);
                // Reply lines are joined with no separator, which is enough for a JSON body.
                List<String> response = multipart.finish();
                for (String line : response) {
                    stringBuilder.append(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // Returning null marks a transport failure, so onPostExecute shows a toast and
                // keeps the current rows instead of clearing them.
                return null;
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(Myfare_repair_list.this, "連線失敗", Toast.LENGTH_SHORT).show();
                return;
            }
            mList.clear();
            try {
                // "rsc" maps a case id to its unread count, and when it is missing or not valid
                // JSON an empty object is used, so every case defaults to "0"; for example, a
                // stored {"15":"3"} gives case 15 an unread value of "3".
                JSONObject rsc = FnToolString.isJSON(settings.getString("rsc", "")) ? new JSONObject(settings.getString("rsc", "")) : new JSONObject();
                JSONArray data = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject post = data.getJSONObject(i);
                    HashMap<String, String> item = new HashMap<>();
                    item.put("id", post.getString("id"));
                    item.put("f_title", post.getString("f_title"));
                    // f_place is read from the nested "extra" object rather than from the case
                    // itself.
                    item.put("f_place", post.getJSONObject("extra").getString("f_place"));
                    item.put("c_date", post.getString("c_date"));
                    item.put("unread", rsc.optString(post.getString("id"), "0"));
                    mList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty-state view is visible exactly when no row was parsed.
            findViewById(R.id.no_data).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            // A new adapter is built on each load instead of notifying the old one, and it wraps
            // mList itself rather than a copy.
            recycle.setAdapter(new RecyclerViewAdapter(Myfare_repair_list.this, mList));
        }
    }

    /**
     * 刪除報修案件: the same rsc api-delete call as a reply's delete, by case id and user
     */
    private class delete_repair extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // The case id and the user id travel in the URL query, and no form fields are
                // added before finish.
                MultipartUtility multipart = new MultipartUtility("https://repair-server.example/rsc/index.php?r=rsc%2Fapi-delete&id=" + strings[0] + "&user=" + settings.getString("iintid", ""), "UTF-8");
                List<String> response = multipart.finish();
                for (String line : response) {
                    stringBuilder.append(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // After an IO failure this returns "", which new JSONObject rejects, so
            // onPostExecute's catch leaves the list unchanged.
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only the presence of the "success" key is checked, not its value.
                if (new JSONObject(result).has("success")) {
                    new get_repair_list().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds mList rows to repair_list_item views; a tap opens the details for any row, and a long
     * press deletes only in a non-public list.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> itemList;

        /**
         * The list is held by reference, so the clear() at the start of a later load also empties
         * what this adapter shows until it is replaced.
         */
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.repair_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.text_title.setText(itemList.get(position).get("f_title"));
            itemHolder.text_desc.setText(itemList.get(position).get("f_place"));
            itemHolder.text_date.setText(itemList.get(position).get("c_date"));
            // The unread value is normalised by checkStringData and parsed as an int; a count such
            // as "3" shows the badge with that text, while zero or less hides it.
            String unread = FnToolString.checkStringData(itemList.get(position).get("unread"));
            if (Integer.parseInt(unread) > 0) {
                itemHolder.unread.setVisibility(View.VISIBLE);
                itemHolder.unread.setText(unread);
            } else {
                // Hiding the badge explicitly matters because a recycled holder may still show the
                // previous row's badge.
                itemHolder.unread.setVisibility(View.GONE);
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Myfare_repair_list.this, Myfare_repair_descript.class);
                    intent.putExtra("id", itemList.get(position).get("id"));
                    // Passing type on tells the detail screen whether the case came from the
                    // public list.
                    intent.putExtra("public", type);
                    startActivity(intent);
                }
            });
            // type stays fixed for the activity's life, so in a given list either every row has
            // the delete gesture or none does.
            if (!type) {
                itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(Myfare_repair_list.this, R.style.AppCompatAlertDialogStyle)
                                .setTitle(getString(R.string.repair_message))
                                .setMessage(getString(R.string.repair_confirm_delete_message))
                                .setCancelable(false)
                                .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new delete_repair().execute(itemList.get(position).get("id"));
                                    }
                                })
                                .setPositiveButton(getString(R.string.no), null)
                                .show();
                        // Returning true consumes the long press, so the row's click listener does
                        // not also fire.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Caches the four views of a row, with the Button unread used as a count badge.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_title, text_desc, text_date;
            Button unread;

            ItemViewHolder(View itemView) {
                super(itemView);
                text_title = itemView.findViewById(R.id.text_title);
                text_desc = itemView.findViewById(R.id.text_desc);
                text_date = itemView.findViewById(R.id.text_date);
                unread = itemView.findViewById(R.id.unread);
            }
        }
    }
}
