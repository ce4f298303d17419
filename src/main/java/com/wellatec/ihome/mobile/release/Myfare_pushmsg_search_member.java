/*
 * Lists the members of one group whose names match a search keyword, reading them from the local
 * database and showing them in a RecyclerView. onCreateView takes the group id and keyword from
 * the host Myfare_pushmsgdetail and calls setdata, which stores them and starts the SQLite task.
 * That task's background step replaces the shared list; its post step puts a sentinel header row
 * first and attaches RecyclerViewAdapter, or shows the no_data image. The adapter shows a member
 * count in the header, highlights the keyword in each name, and opens
 * Myfare_pushmsg_search_member_list for a tapped member.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Myfare_pushmsg_search_member extends Fragment {


    RecyclerView recycle;
    Myfare_pushmsgdetail activity;
    /**
     * Replaced as a whole by the background query. After onPostExecute it holds a header sentinel
     * at index 0, followed by the members.
     */
    List<pushMsgMemberListEntity> list = new ArrayList<>();

    private ImageView no_data;

    /**
     * View types returned by getItemViewType. The header type is chosen by the -999 group_id
     * sentinel, not by position.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    /**
     * Search state set by setdata. keyword drives name highlighting at bind time, and group_id is
     * passed on to the message list screen on tap.
     */
    private String keyword = "";
    private int group_id;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);

        recycle = view.findViewById(R.id.recycle);
        no_data = view.findViewById(R.id.no_data);

        // The host must be Myfare_pushmsgdetail, because getActivity() is cast to it directly. Its
        // group_id is a string that must parse as an int, or parseInt throws here.
        activity = (Myfare_pushmsgdetail) getActivity();


        if (activity != null)
            setdata(Integer.parseInt(activity.group_id), activity.keyword);

        return view;

    }

    /**
     * Stores the fields before starting the task, so the adapter built in onPostExecute reads the
     * new keyword and group. The query runs off the main thread, and the rows appear only when it
     * finishes.
     */
    public void setdata(int group_id, String keyword) {
        this.keyword = keyword;
        this.group_id = group_id;
        new SQLite().execute(String.valueOf(group_id), keyword);
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private List<pushMsgMemberListEntity> items;

        RecyclerViewAdapter(Context context, List<pushMsgMemberListEntity> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_count, parent, false);
                return new HeaderViewHolder(view);
            } else if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_search_member, parent, false);
                return new ItemViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            try {
                final int pos = holder.getAdapterPosition();
                // The header shows the member count, which is the row count minus the sentinel
                // row; for example, 4 rows show as 3.
                if (holder instanceof HeaderViewHolder) {

                    ((HeaderViewHolder) holder).text_count.setText(String.valueOf(getItemCount() - 1));


                } else if (holder instanceof ItemViewHolder) {
                    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    // The avatar loads only when a profile URL exists, with the stored access
                    // token sent as an Authorization header. While loading it shows a progress
                    // drawable, and on error the default person drawable.
                    if (!TextUtils.isEmpty(items.get(pos).getProfile())) {
                        GlideUrl glideUrl = new GlideUrl(items.get(pos).getProfile(), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());
                        Glide.with(context).load(glideUrl)
                                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(itemViewHolder.img_icon);
                    } else {
                        Glide.with(context).clear(itemViewHolder.img_icon);
                        itemViewHolder.img_icon.setImageResource(R.drawable.sms_personal_2x);
                    }
                    // The match ignores case. An empty keyword is contained in every name and
                    // gives a zero-length span at 0, so nothing is coloured.
                    if (!items.get(pos).getUsername().toLowerCase().contains(keyword.toLowerCase())) {
                        itemViewHolder.text_name.setText(items.get(pos).getUsername());
                    } else {
                        // Highlight the matched keyword inside the user name
                        int find = items.get(pos).getUsername().toLowerCase().indexOf(keyword.toLowerCase());
                        SpannableString spannableString = new SpannableString(items.get(pos).getUsername());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#72B73C"));
                        // The span covers keyword.length() characters from the lowercase match
                        // index. For example, name "Alice" with keyword "LI" gives find 1 and
                        // colours characters 1 to 3, "li".
                        spannableString.setSpan(foregroundColorSpan, find, find + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemViewHolder.text_name.setText(spannableString);
                    }

                    // pos is captured at bind time. The extras identify the tapped member and the
                    // group, and request code 10 starts a screen that returns result code 10 with
                    // a chosen message id.
                    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), Myfare_pushmsg_search_member_list.class);
                            intent.putExtra("name", items.get(pos).getUsername());
                            intent.putExtra("from_iintid", items.get(pos).getIintid());
                            intent.putExtra("from_custid", items.get(pos).getCustid());
                            intent.putExtra("group_id", group_id);
                            startActivityForResult(intent, 10);
                        }
                    });

                }

            } catch (Exception e) {
                // Any failure while binding, such as a null username, is only logged, and the row
                // is left unfilled.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Rows are classified by the sentinel group_id that onPostExecute inserts.
            if (items.get(position).getGroup_id() == -999) //-999 是HEADER
                return TYPE_HEADER;
            else
                return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {

            TextView text_count;

            HeaderViewHolder(View itemView) {
                super(itemView);

                text_count = itemView.findViewById(R.id.text_count);

            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView img_icon;
            TextView text_name;

            ItemViewHolder(View itemView) {
                super(itemView);

                img_icon = itemView.findViewById(R.id.img_icon);
                text_name = itemView.findViewById(R.id.text_name);

            }
        }


    }


    class SQLite extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... strings) {
            // Runs off the main thread. The DAO result replaces the shared list field, which
            // onPostExecute then reads on the main thread.
            pushMsgMemberListDao pushMsgMemberListDao = resident.getDatabase(getContext()).pushMsgMemberListDao();
            list = pushMsgMemberListDao.searchMemberData(Integer.parseInt(strings[0]), strings[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null or empty result shows the no_data image and attaches no adapter. Otherwise a
            // -999 sentinel entity is put first. Checking index 0 keeps a list that already starts
            // with one from getting a second header.
            if (list != null && list.size() > 0) {
                if (list.get(0).getGroup_id() != -999)
                    list.add(0, new pushMsgMemberListEntity(0, -999, "", "", "", "", "", "", "", "", ""));

                recycle.setLayoutManager(new LinearLayoutManager(getContext()));
                recycle.setAdapter(new RecyclerViewAdapter(getContext(), list));
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
                dividerItemDecoration.setHeight(5);
                recycle.addItemDecoration(dividerItemDecoration);
            } else
                no_data.setVisibility(View.VISIBLE);

        }
    }


}
