/*
 * Loads a list for the stored comid from a remote PHP endpoint and shows it in a RecyclerView: one
 * header row, then one row per entry. onCreate builds the result callback, finds the views and
 * creates Callhttpback. getData then shows a progress dialog and passes the URL to
 * mVolleyService.getDataVolley. The notifySuccess and notifyError methods of mResultCallback
 * handle the outcome, and each one closes the dialog. On success the JSON is flattened into mList
 * and a new adapter is attached. Tapping an entry opens Myfare_comm_cmtlist_2detail, and a result
 * code of 2 coming back closes this screen as well.
 */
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;

public class Myfare_comm_cmtlist_1cata extends BaseActivity {
    /**
     * Built in onCreate from mResultCallback, so it can only be created after initVolleyCallback
     * has assigned that field.
     */
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    private ImageView back;
    private ProgressDialog mProgressDialog;
    private String cname;
    /**
     * Scratch map used while parsing. Each row gets a fresh HashMap, so maps already added to
     * mList are not overwritten.
     */
    private HashMap<String, String> item;
    /**
     * Row data shared with the adapter by reference: index 0 is the header map and indexes 1 and
     * up are entries. It is cleared at the start of each successful reply.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private RecyclerView recycle;
    /**
     * View-type codes returned by getItemViewType: position 0 maps to ITEM_TOP and every other
     * position maps to ITEM.
     */
    private int ITEM_TOP = 0;
    private int ITEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_cmtlist_1cata);
        initVolleyCallback();
        findviewbyid();
        // mResultCallback must already be assigned here. Java passes the field's current value, so
        // calling initVolleyCallback after this line would hand the service null.
        mVolleyService = new Callhttpback(mResultCallback, this);
        // Mode 0 is Context.MODE_PRIVATE. comid and cname fall back to empty strings when absent,
        // and an empty comid leaves the URL ending in "comid=".
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        String comid = settings.getString("comid", "");
        cname = settings.getString("cname", "");

        //桌面背景顏色
        ConstraintLayout mConstraintLayout;
        mConstraintLayout = findViewById(R.id.constraintLayout2);
        // A colour is applied only when one is saved. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, and that exception is not caught
        // here.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            mConstraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        getData("https://cmt.example/mobile_and/get_cmt_list.php?comid=" + comid);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData(String str) {
        // The dialog is shown before the call, so it is already on screen when either callback
        // closes it.
        progressDialog(this);
        mVolleyService.getDataVolley("getcall", str);
    }

    /**
     * Shows an alert whose only button just closes it. Any exception while building or showing it
     * is printed and swallowed.
     */
    public void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            });

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 from the detail screen is passed on to this screen's caller, and this
        // screen closes too. Other codes leave it open.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestName, String response) {
                try {
                    // The dialog is closed first, so it goes away even if the parsing below
                    // throws.
                    cancelProgressDialog();
                    // Clearing before the func check means a reply whose func is not cmt_list
                    // empties the list without touching the adapter.
                    mList.clear();
                    JSONObject POSTObj = new JSONObject(response);
                    // getString throws if func is missing, which sends control to the catch and
                    // the disconnect alert.
                    String str = POSTObj.getString("func");
                    if (str.equals("cmt_list")) {
                        item = new HashMap<>();
                        // Android's org.json returns the text "null" for a JSON null, so each
                        // field maps that text to an empty string. A field that is absent
                        // altogether throws instead.
                        item.put("cmtno", (TextUtils.equals(POSTObj.getString("cmtno"), "null") ? "" : POSTObj.getString("cmtno")));
                        item.put("cmtsdate", (TextUtils.equals(POSTObj.getString("cmtsdate"), "null") ? "" : POSTObj.getString("cmtsdate")));
                        item.put("cmtedate", (TextUtils.equals(POSTObj.getString("cmtedate"), "null") ? "" : POSTObj.getString("cmtedate")));

                        mList.add(item);
                        // The data value is read as text and parsed again as an array. With 3
                        // elements in it, mList ends up holding 4 maps, the header plus 3 entries.
                        JSONArray jsonArray = new JSONArray(POSTObj.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            item = new HashMap<>();

                            item.put("cmt_title", (json.getString("cmt_title").equals("null") ? "" : json.getString("cmt_title")));
                            item.put("iname", (json.getString("iname").equals("null") ? "" : json.getString("iname")));
                            item.put("hid", (json.getString("hid").equals("null") ? "" : json.getString("hid")));

                            // Flag entries that have no e-mail address
                            if (json.getString("email").equals("---No Email---")) {
                                item.put("chkemail", "NO");
                                // The email text is stored unchanged in both branches; only
                                // chkemail tells the two cases apart.
                                item.put("email", json.getString("email"));
                            } else {
                                item.put("chkemail", "YES");
                                item.put("email", json.getString("email"));
                            }

                            mList.add(item);
                        }

                        // A new layout manager and adapter are created on every successful reply,
                        // replacing any previous ones.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(Myfare_comm_cmtlist_1cata.this);

                        recycle.setLayoutManager(layoutManager);
                        RecyclerViewAdapter recycleAdapter = new RecyclerViewAdapter(Myfare_comm_cmtlist_1cata.this, mList);
                        recycle.setAdapter(recycleAdapter);
                        DividerItemDecoration decoration = new DividerItemDecoration(Myfare_comm_cmtlist_1cata.this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#ffffff")));
                        decoration.setHeight(20);//分隔線高度
                        recycle.addItemDecoration(decoration);

                        // The header row is always added before this check, so a size of 1
                        // means no entries and the no_data view is shown.
                        if (mList.size() <= 1) {
                            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is reported with the same message as a network error.
                    ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
            }
        };
    }

    private void progressDialog(Context context) {
        //讀取資料中..... Progress dialog
        mProgressDialog = new ProgressDialog(context);
        // The horizontal bar has a max of 100, and setCancelable(true) lets the user close the
        // dialog with Back before the reply arrives.
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        recycle = findViewById(R.id.recycle);
    }

    /**
     * Binds the flattened list, using the header layout at position 0 and the entry layout
     * everywhere else. It stores the same list object as mList, not a copy.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> list;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_TOP;
            } else {
                return ITEM;
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == ITEM_TOP) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_comm_cmtlist_1cata_list_head, viewGroup, false);
                return new HeaderItem(view);
            } else if (viewType == ITEM) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_comm_cmtlist_1cata_list, viewGroup, false);
                return new ContentItem(view);
            }
            // Reached only for a view type other than the two above, which getItemViewType never
            // returns.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof HeaderItem) {
                HeaderItem holder = (HeaderItem) viewHolder;
                holder.comname.setText(cname);
                // Start and end are joined by a tilde: "A" and "B" give "A~B", and an empty start
                // gives "~B".
                holder.date.setText(new StringBuilder(list.get(i).get("cmtsdate")).append("~").append(list.get(i).get("cmtedate")));
                holder.math.setText(list.get(i).get("cmtno"));

            } else if (viewHolder instanceof ContentItem) {
                ContentItem holder = (ContentItem) viewHolder;
                holder.title.setText(list.get(i).get("cmt_title"));
                // hid and iname are joined with no separator, so "7" and "Room" give "7Room".
                holder.hid_name.setText(new StringBuilder(list.get(i).get("hid")).append(list.get(i).get("iname")));
                // i is the position at bind time. Each rebind replaces the listener, so a recycled
                // view always uses its latest position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Myfare_comm_cmtlist_1cata.this, Myfare_comm_cmtlist_2detail.class);
                            // Header values come from index 0 and entry values from index i,
                            // because only the header map holds cmtno and the dates.
                            intent.putExtra("cmtno", list.get(0).get("cmtno"));
                            intent.putExtra("cmtsdate", list.get(0).get("cmtsdate"));
                            intent.putExtra("cmtedate", list.get(0).get("cmtedate"));
                            intent.putExtra("cmt_title", list.get(i).get("cmt_title"));
                            intent.putExtra("hid", list.get(i).get("hid"));
                            intent.putExtra("iname", list.get(i).get("iname"));
                            intent.putExtra("email", list.get(i).get("email"));
                            intent.putExtra("chkemail", list.get(i).get("chkemail"));
                            // The entry index counted without the header, so position 3 sends 2.
                            intent.putExtra("title_image", i - 1);
                            // Request code 0. The reply reaches onActivityResult, which checks
                            // only the result code.
                            startActivityForResult(intent, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // The header is counted too, so an empty data array still gives one row.
            return list.size();
        }

        private class HeaderItem extends RecyclerView.ViewHolder {
            TextView comname, date, math;

            HeaderItem(View itemView) {
                super(itemView);
                this.comname = itemView.findViewById(R.id.comname);
                this.date = itemView.findViewById(R.id.date);
                this.math = itemView.findViewById(R.id.math);
            }


        }

        private class ContentItem extends RecyclerView.ViewHolder {
            TextView title, hid_name;

            ContentItem(View itemView) {
                super(itemView);
                this.title = itemView.findViewById(R.id.title);
                this.hid_name = itemView.findViewById(R.id.hid_name);

            }
        }
    }
}
