/*
 * Shows the announcement panel of a message group as a list of titles, asking the host
 * Myfare_pushmsgdetail for each row's description and date. With a single row, the panel is a
 * collapsed header whose arrow calls announce(true) on the host. With more rows, titles fill every
 * position but the last, which is a bar with actions to collapse through announce(false), add an
 * announcement in Myfare_Push_ADD, or open the full list. Rows are replaced through setItem.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.Myfare_Push_ADD;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerViewAdapterAnnounce extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The same object as context, cast once so host methods can be called; passing any other
     * Context type to the constructor throws ClassCastException.
     */
    private Myfare_pushmsgdetail Myfare_pushmsgdetail;
    /**
     * Starts with one empty title, so the adapter first shows the collapsed header.
     */
    private List<String> items = new ArrayList<>();
    private Boolean drag = false;

    public RecyclerViewAdapterAnnounce(Context context) {
        this.context = context;
        Myfare_pushmsgdetail = (Myfare_pushmsgdetail) context;

        items.add("");
    }

    /**
     * Replaces the rows without notifying; the caller must refresh the adapter.
     */
    public void setItem(List<String> items) {
        this.items = items;
    }

    // The last row, when there is more than one, is the feature bar
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 rows, positions 0 and 1 give 0 and position 2 gives 1; with 1 row,
        // position 0 gives 0 because the header must stay a title row.
        if ((items.size() - 1 != position)||position==0) {
            return 0;
        } else {
            return 1;
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Type 0 inflates a title row and type 1 the feature bar, matching the holder classes
        // checked in onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.announce_title, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.announce_feature, parent, false);
            return new BottomViewHolder(view);
        }
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            int p = holder.getAdapterPosition();
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder view = (ItemViewHolder) holder;

                // Only a lone first row is drawn collapsed: no description or date, a down arrow,
                // and a tap asks the host to expand.
                if (p == 0&&getItemCount()==1) {
                    view.textDesc.setVisibility(View.GONE);
                    view.textDate.setVisibility(View.GONE);
                    view.img_arrow.setImageResource(R.drawable.arrow_bottom);

                    view.img_arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Myfare_pushmsgdetail.announce(true);
                        }
                    });
                } else {
                    // In the expanded list, the same row kind shows the full announcement with a
                    // delete icon in place of the arrow.
                    view.textDesc.setVisibility(View.VISIBLE);
                    view.textDate.setVisibility(View.VISIBLE);

                    // The description and date of the announcement at this row come from the host.
                    view.textDesc.setText(Myfare_pushmsgdetail.announce_desc(p));
                    view.textDate.setText(Myfare_pushmsgdetail.announce_date(p));

                    view.img_arrow.setImageResource(R.drawable.delete);

                    view.img_arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // The title comes from items, while the description and date come from the host by
                // the same position p.
                view.textTitle.setText(items.get(p));

                view.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (holder instanceof BottomViewHolder) {
                BottomViewHolder view = (BottomViewHolder) holder;

                // The bar's arrow collapses the panel through the host.
                view.imgArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Myfare_pushmsgdetail.announce(false);
                    }
                });

                view.textAnnounce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the add-announcement screen for the host's current group, passing
                        // its group_id as an extra.
                        Intent intent = new Intent(Myfare_pushmsgdetail, Myfare_Push_ADD.class);
                        intent.putExtra("group_id", Myfare_pushmsgdetail.group_id);
                        Myfare_pushmsgdetail.startActivity(intent);
                    }
                });

                view.textList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Myfare_pushmsgdetail.intent_announce_list();
                    }
                });
            }
        } catch (Exception e) {
            // Binding errors are only logged.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views of announce_title, used for both the collapsed header and the expanded rows.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle, textDesc, textDate;
        ImageView img_horn, img_arrow;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            img_horn = (ImageView) itemView.findViewById(R.id.img_horn);
            img_arrow = (ImageView) itemView.findViewById(R.id.img_arrow);
            textTitle = (TextView) itemView.findViewById(R.id.textTitle);
            textDesc = (TextView) itemView.findViewById(R.id.textDesc);
            textDate = (TextView) itemView.findViewById(R.id.textDate);
        }
    }

    /**
     * Views of announce_feature, the bar shown as the last row.
     */
    private class BottomViewHolder extends RecyclerView.ViewHolder {
        TextView textList, textAnnounce;
        ImageView imgArrow;

        BottomViewHolder(@NonNull View itemView) {
            super(itemView);

            textList = (TextView) itemView.findViewById(R.id.textList);
            textAnnounce = (TextView) itemView.findViewById(R.id.textAnnounce);
            imgArrow = (ImageView) itemView.findViewById(R.id.imgArrow);
        }
    }
}
