/*
 * Loads and filters one tab's announcements. onCreateView restores the status, attaches an adapter
 * over the shared list and copies the host's current search text, and then onResume and setKeyword
 * both call load. load reads the group's rows on a new thread. Then, on the UI thread, it rebuilds
 * list by comparing each end time with now and each title with the keyword, and notifies the
 * adapter. The host must be a Myfare_Push_Announce, because onCreateView casts to it and reads its
 * search field and group_id.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;
import com.wellatec.sqlite.resident;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One page of the announcement list: the group's announcements from push_msg_announce whose
 * title holds the keyword, all of them or only those by status.
 */
public class Myfare_Push_Announce_Fragment extends Fragment {

    private String status;
    RecyclerView recycle;
    /**
     * Cleared and filled only on the UI thread inside load, and shared by reference with the
     * adapter, so notifyDataSetChanged is enough after each rebuild.
     */
    List<pushMsgAnnounceEntity> list = new ArrayList<>();
    private ImageView no_data;
    Myfare_Push_Announce activity;
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    /**
     * Starts empty, which every title contains.
     */
    private String keyword = "";

    public Myfare_Push_Announce_Fragment() {
    }

    /**
     * Positions 0 to 2 map to status "0" (all), "1" (end not passed) and "2" (end passed). The
     * status is kept in the arguments too, so a page the fragment manager recreates keeps it.
     */
    Myfare_Push_Announce_Fragment(String s){ //constructor
        this.status = s;
        Bundle args = new Bundle();
        args.putString("status", s);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);
        status = getArguments().getString("status");
        recycle = view.findViewById(R.id.recycle);
        no_data = view.findViewById(R.id.no_data);
        activity = (Myfare_Push_Announce) getActivity();
        // Copies the search box at creation, so a page built after the user has typed starts
        // filtered.
        keyword = activity.search.getText().toString();

        recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle.setAdapter(new RecyclerViewAdapter(getContext(),list));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
        itemDecoration.setHeight(5);
        // Each inflated view brings a new RecyclerView, so one decoration is added per view.
        recycle.addItemDecoration(itemDecoration);



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /**
     * Called by the host on each search edit. It stores the keyword and reloads from the store
     * rather than filtering the current list.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        load();
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the query runs on the worker thread; group_id is parsed from the host's
                // string on every load.
                final List<pushMsgAnnounceEntity> rows = resident.getDatabase(activity).pushMsgAnnDao().getAnnounce(Integer.parseInt(activity.group_id));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Times are stored as "yyyy-MM-dd HH:mm", so they compare as text.
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
                        list.clear();
                        for (pushMsgAnnounceEntity item : rows) {
                            // A blank end time never counts as expired, so such entries appear
                            // under status 1 and not 2. For example, with now at 10:00, an end of
                            // 09:30 on the same day sorts lower and counts as expired.
                            boolean expired = !TextUtils.isEmpty(item.getEndTime()) && item.getEndTime().compareTo(now) < 0;
                            // Status 0 keeps every row. Otherwise status.equals("2") must equal
                            // expired, so status 1 keeps unexpired rows and status 2 keeps expired
                            // ones. The title must also contain the keyword, matched
                            // case-sensitively.
                            if ((status.equals("0") || status.equals("2") == expired) && item.getAnnTitle().contains(keyword))
                                list.add(item);
                        }
                        no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                        recycle.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }





    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<pushMsgAnnounceEntity> itemList;


        RecyclerViewAdapter(Context nContext, List<pushMsgAnnounceEntity> nList) {
            this.context = nContext;
            this.itemList = nList;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row is bound as TYPE_ITEM.
            return TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            if (viewType == TYPE_HEADER) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_count, parent, false);
                return new HeaderViewHolder(v);
            } else if (viewType == TYPE_ITEM) {
                    // Item rows use pushmsg_search_member and show only the title.
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_search_member, parent, false);
                    return new ItemViewHolder(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                holder.getAdapterPosition();
                if (holder instanceof HeaderViewHolder) {
                    HeaderViewHolder hHolder = (HeaderViewHolder) holder;
                    hHolder.text_count.setText(String.valueOf(getItemCount() - 1));
                } else if (holder instanceof ItemViewHolder) {
                    ItemViewHolder iHolder = (ItemViewHolder) holder;
                    // position indexes itemList directly, because every row is an item.
                    iHolder.text_name.setText(itemList.get(position).getAnnTitle());

                    iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public int getItemCount() {
            return itemList.size();
        }


        /**
         * header
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView text_count;

            HeaderViewHolder(final View v) {
                super(v);
                text_count = v.findViewById(R.id.text_count);
            }
        }

        /**
         * body
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_name;
            ImageView img_icon;

            ItemViewHolder(final View v) {
                super(v);
                img_icon = v.findViewById(R.id.img_icon);
                text_name = v.findViewById(R.id.text_name);

            }
        }

    }





}
