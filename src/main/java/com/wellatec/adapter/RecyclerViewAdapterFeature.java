/*
 * Builds the feature menu of a message group screen as a list of localized labels. Search always
 * comes first, followed by member, leave and announce in that order when their flags allow. Each
 * label is matched back against strings read from the host to choose its icon and what a tap does.
 * Every tap first calls the host's close_feature before running the chosen action.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerViewAdapterFeature extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Menu labels in display order, built once in the constructor and not changed afterwards.
     */
    private List<String> items = new ArrayList<>();
    private Myfare_pushmsgdetail Myfare_pushmsgdetail;

    /**
     * Labels are read through context but compared in onBindViewHolder with strings read through
     * context1, so both must resolve the same resources and locale. MyfareApp.push_announce is
     * read only here, so changing it later does not alter an existing menu. Example: leave true,
     * member false and push_announce false give search, then leave.
     */
    public RecyclerViewAdapterFeature(Context context, Myfare_pushmsgdetail context1, boolean leave, boolean member) {
        Myfare_pushmsgdetail = context1;

        items.add(context.getString(R.string.push_search));

        if (member)
            items.add(context.getString(R.string.member));

        if (leave)
            items.add(context.getString(R.string.main_pushmsgdetail_btname));

        if (MyfareApp.push_announce)
            items.add(context.getString(R.string.announce));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_feature, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Position captured by the click listener below, so a tap matches the label this row
            // shows.
            int p = holder.getAdapterPosition();
            // The cast holds because onCreateViewHolder only creates ItemViewHolder.
            ItemViewHolder view = (ItemViewHolder) holder;

            if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.push_search))) {
                view.img_icon.setImageResource(R.drawable.search_pushmsg);
            } else if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.member))) {
                view.img_icon.setImageResource(R.drawable.people_pushmsg);
            } else if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.main_pushmsgdetail_btname))) {
                view.img_icon.setImageResource(R.drawable.leave_pushmsg);
            } else if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.announce))) {
                view.img_icon.setImageResource(R.drawable.announce);
            }

            view.text_feature.setText(items.get(p));

            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Myfare_pushmsgdetail.close_feature();

                    if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.push_search))) {
                        Myfare_pushmsgdetail.search = true;
                        Myfare_pushmsgdetail.change_search();
                    } else if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.member))) {
                        Myfare_pushmsgdetail.go_member();
                    } else if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.main_pushmsgdetail_btname))) {
                        Myfare_pushmsgdetail.leave_group();
                    } else if (TextUtils.equals(items.get(p), Myfare_pushmsgdetail.getString(R.string.announce))) {
                        Myfare_pushmsgdetail.intent_announce_list();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while binding are only logged.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views of pushmsg_feature: the icon and the label.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;
        TextView text_feature;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            text_feature = (TextView) itemView.findViewById(R.id.text_feature);
        }
    }
}
