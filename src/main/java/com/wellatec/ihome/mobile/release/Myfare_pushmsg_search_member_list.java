/*
 * Shows the messages linked to one member within a group and lets the user pick one. onCreate
 * reads the member's name, custid, iintid and the group id from the launching intent, then runs
 * the SQLite task. That task shows a progress HUD, queries the message table in the background
 * with these ids and the custid and iintid stored in preferences, and turns each row into a
 * display-ready pushmsg_search_context. It shortens the date and strips the reply-marker text as
 * it does so. onPostExecute binds the rows to RecyclerViewAdapter or shows no_data. Tapping a row
 * returns its id as result code 10 and closes the screen.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.resident;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javabeans.pushmsg_search_context;

import org.jetbrains.annotations.NotNull;

import tool.BaseActivity;
import tool.FnToolTime;

public class Myfare_pushmsg_search_member_list extends BaseActivity {

    TextView text_name;
    RecyclerView recyclerView;
    ImageView no_data;
    KProgressHUD hud;
    /**
     * Identify the selected member and group. The from_* values come from the tapped row's extras,
     * and group_id comes from an int extra that defaults to 0 and is kept as a string for the
     * query.
     */
    String from_iintid, from_custid, name, group_id;
    Myfare_pushmsgdetail activity;
    SharedPreferences settings;
    /**
     * Filled by the background task with formatted rows. It is only appended to, so it holds one
     * query's results per screen instance.
     */
    List<pushmsg_search_context> data = new ArrayList<>();

    private final int TYPE_Context_ITEM = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_member);

        findviewbyid();
        // Supplies the custid and iintid passed to the query beside the selected member's ids.
        // Each falls back to an empty string when absent.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);


        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        from_iintid = intent.getStringExtra("from_iintid");
        from_custid = intent.getStringExtra("from_custid");

        text_name.setText(name);

        group_id = String.valueOf(intent.getIntExtra("group_id", 0));


        new SQLite().execute();


    }


    private void findviewbyid() {
        text_name = findViewById(R.id.text_name);
        recyclerView = findViewById(R.id.recyclerview);
        no_data = findViewById(R.id.no_data);
    }


    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private List<pushmsg_search_context> items;

        RecyclerViewAdapter(Context context, List<pushmsg_search_context> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_search_context, parent, false);
            return new Myfare_pushmsg_search_member_list.RecyclerViewAdapter.ItemViewContextHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            try {
                final int pos = holder.getAdapterPosition();
                Myfare_pushmsg_search_member_list.RecyclerViewAdapter.ItemViewContextHolder itemViewTextHolder = (Myfare_pushmsg_search_member_list.RecyclerViewAdapter.ItemViewContextHolder) holder;
                if (!TextUtils.isEmpty(items.get(pos).getProfile())) {
                    GlideUrl glideUrl = new GlideUrl(items.get(pos).getProfile(), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());
                    Glide.with(context).load(glideUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(itemViewTextHolder.img_icon);

                } else {
                    // With no profile URL, the default drawable is loaded directly. This also
                    // replaces any image left on a recycled row.
                    Glide.with(context).load(R.drawable.sms_personal_2x)
                            .apply(new RequestOptions().centerInside().circleCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(itemViewTextHolder.img_icon);
                }
                itemViewTextHolder.text_name.setText(items.get(pos).getUsername());

                if (items.get(position).getContext().contains(BuildConfig.PUSH_MSG_TAG)) {
                    // Tagged text: keep every second dot-separated segment starting at index 2
                    String[] context_string = items.get(position).getContext().replaceAll(BuildConfig.PUSH_MSG_TAG, "").split("\\.");
                    // For example, after the tag is removed, "a.b.c.d.e" splits into five parts,
                    // and indices 2 and 4 give "ce". Text with fewer than three parts yields an
                    // empty string.
                    StringBuilder text = new StringBuilder();
                    for (int idx = 2; idx < context_string.length; idx = idx + 2) {
                        text.append(context_string[idx]);
                    }
                    itemViewTextHolder.text_context.setText(text.toString());
                } else {
                    itemViewTextHolder.text_context.setText(items.get(position).getContext());
                }
                itemViewTextHolder.text_date.setText(items.get(pos).getCreate_date());
                itemViewTextHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent();
                        // Passes the tapped message's id back to the caller with result code 10
                        // and closes this screen.
                        intent.putExtra("id", items.get(pos).getTheid());
                        setResult(10, intent);
                        finish();


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemViewType(int position) {

            // There is only one row type, so onCreateViewHolder always inflates the same layout.
            return TYPE_Context_ITEM;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemViewContextHolder extends RecyclerView.ViewHolder {


            ImageView img_icon;
            TextView text_name, text_context, text_date;

            ItemViewContextHolder(View itemView) {
                super(itemView);
                img_icon = itemView.findViewById(R.id.img_icon);
                text_name = itemView.findViewById(R.id.text_name);
                text_context = itemView.findViewById(R.id.text_context);
                text_date = itemView.findViewById(R.id.text_date);
            }

        }
    }


    class SQLite extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD is created only once and shown while the query runs. onPostExecute dismisses
            // it whether or not rows were found.
            if (hud == null)
                hud = KProgressHUD.create(Myfare_pushmsg_search_member_list.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.請稍後))
                        .setDetailsLabel(getString(R.string.loading) + "...")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();


        }

        @Override
        protected Void doInBackground(String... strings) {
            // The query receives the group id, the selected member's custid and iintid, and the
            // stored custid and iintid, in that order.
            List<pushmsg_search_context.search_context> list = resident.getDatabase(getApplicationContext()).pushMsgDescDao()
                    .search_member_desc(group_id, from_custid, from_iintid, settings.getString("custid", ""), settings.getString("iintid", ""));
            for (int i = 0; i < list.size(); i++) {
                // The current time string and create_date must both be "date time", with
                // dash-separated date fields and colon-separated time fields. Otherwise the index
                // lookups below throw and the task fails.
                String date = FnToolTime.FnNowDateTimeForFileName();
                String create_date = list.get(i).getCreate_date();
                String[] string_date = date.split(" ");
                String[] create_string_date = create_date.split(" ");
                String[] Each_date = string_date[0].split("-");
                String[] Each_date1 = create_string_date[0].split("-");

                Calendar calendar = Calendar.getInstance();
                // Yesterday's date is built in yyyy-MM-dd form, so the comparison below only works
                // if create_date uses the same format.
                calendar.add(Calendar.DATE, -1);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                // Worked cases, with create_date "Y-M-D 14:30:05": if Y-M-D is today it becomes
                // "14:30"; if it is yesterday, the yesterday label; if it is another day this
                // year, "M-D"; otherwise "Y-M-D". The year is compared as the first dash field.
                String yesterdayString = simpleDateFormat.format(calendar.getTime());

                // Today: time only; yesterday: label; same year: month-day; otherwise full date
                if (TextUtils.equals(string_date[0], create_string_date[0]))
                    create_date = create_string_date[1].split(":")[0] + ":" + create_string_date[1].split(":")[1];
                else if (TextUtils.equals(yesterdayString, create_string_date[0]))
                    create_date = getString(R.string.yesterday);
                else if (TextUtils.equals(Each_date[0], Each_date1[0]))
                    create_date = Each_date1[1] + "-" + Each_date1[2];
                else
                    create_date = create_string_date[0];

                String context = list.get(i).getContext();
                // Reply text is split on the marker, and the third piece is kept. For example,
                // "a@R_E_P_L_A_Yb@R_E_P_L_A_Yc" becomes "c". With fewer than three pieces, the
                // text is left as it is.
                if (context.contains(BuildConfig.PUSH_MSG_REPLY_TAG)) {
                    String[] m_sub_each_replay = context.split(BuildConfig.PUSH_MSG_REPLY_TAG);
                    if (m_sub_each_replay.length > 2)
                        context = m_sub_each_replay[2];
                }


                // Every other field is copied unchanged from the query row. Only the date and the
                // context are rewritten.
                data.add(new pushmsg_search_context(list.get(i).getTheid(), list.get(i).getUsername(), list.get(i).getCustid(), list.get(i).getIintid(), list.get(i).getType(), context,
                        list.get(i).getOriginal_name(), create_date, list.get(i).getProfile()));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (hud != null)
                hud.dismiss();

            // A list is attached only when there is at least one row. An empty result just shows
            // the no_data image.
            if (data != null && data.size() > 0) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(new Myfare_pushmsg_search_member_list.RecyclerViewAdapter(getApplicationContext(), data));
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
                dividerItemDecoration.setHeight(5);
                recyclerView.addItemDecoration(dividerItemDecoration);
            } else
                no_data.setVisibility(View.VISIBLE);
        }
    }


}
