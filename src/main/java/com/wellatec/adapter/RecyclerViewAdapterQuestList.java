/*
 * Lists survey entries, each a map of strings, and opens a web view screen for an entry when its
 * row is tapped. Binding reads the survey, system, title, context and send_date keys into the
 * row's views. The click handler reads survey_url, title and context again at tap time and passes
 * them as intent extras.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.MyfareQuestWebview;
import com.wellatec.ihome.mobile.release.R;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerViewAdapterQuestList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HashMap<String, String>> items;
    private Context context;

    public RecyclerViewAdapterQuestList(List<HashMap<String, String>> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        // getItemViewType always returns 0, so the case below is always taken and the null
        // starting value is never returned.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_item, parent, false);
                holder = new ItemViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        try {
            // Captured at bind time; the click handler looks the entry up by this position when
            // tapped, so it reads whatever the list holds at that position then.
            final int index = holder.getAdapterPosition();
            if (holder instanceof RecyclerViewAdapterQuestList.ItemViewHolder) {

                RecyclerViewAdapterQuestList.ItemViewHolder itemViewHolder = (RecyclerViewAdapterQuestList.ItemViewHolder) holder;

                // The icon tint is set with a fixed color on every bind.
                itemViewHolder.imageView65.setColorFilter(Color.parseColor("#34495E"));

                // TextUtils.equals allows null, so a missing survey key matches neither case. Any
                // value other than "0" or "1" leaves the status text and background as they were,
                // which on a recycled row are the previous row's.
                if (TextUtils.equals(items.get(index).get("survey"), "0")) {
                    itemViewHolder.text_status.setText(context.getString(R.string.未填寫));
                    itemViewHolder.text_status.setBackgroundResource(R.drawable.quest_status);
                } else if (TextUtils.equals(items.get(index).get("survey"), "1")) {
                    itemViewHolder.text_status.setText(context.getString(R.string.已填寫));
                    itemViewHolder.text_status.setBackgroundResource(R.drawable.quest_status_ok);
                }

                // A missing key gives null, which a TextView shows as empty text.
                itemViewHolder.text_type.setText(items.get(index).get("system"));

                itemViewHolder.text_title.setText(items.get(index).get("title"));

                itemViewHolder.text_desc.setText(items.get(index).get("context"));

                itemViewHolder.text_date.setText(items.get(index).get("send_date"));

                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // TextUtils.isEmpty is true for both null and "", so a tap on an entry
                        // without a survey URL does nothing.
                        if (!TextUtils.isEmpty(items.get(index).get("survey_url"))) {

                            Intent intent = new Intent();
                            intent.setClass(context, MyfareQuestWebview.class);
                            intent.putExtra("url", items.get(index).get("survey_url"));
                            intent.putExtra("title", items.get(index).get("title"));
                            // The entry's "context" key goes into the "desc" extra; it is
                            // unrelated to the adapter's Context field.
                            intent.putExtra("desc", items.get(index).get("context"));
                            context.startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    //    -----NORMAL CARD HOLDER-----
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView text_title, text_type, text_desc, text_date, text_status;
        ImageView imageView65;

        ItemViewHolder(View itemView) {
            super(itemView);

            text_title = itemView.findViewById(R.id.text_title);
            text_type = itemView.findViewById(R.id.text_type);
            text_desc = itemView.findViewById(R.id.text_desc);
            text_date = itemView.findViewById(R.id.text_date);
            text_status = itemView.findViewById(R.id.text_status);
            imageView65 = itemView.findViewById(R.id.imageView65);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
