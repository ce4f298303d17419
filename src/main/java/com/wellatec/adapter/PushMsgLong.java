/*
 * Lists the actions of a long-press menu on a pushed message, one row per map in itemList,
 * labelled with the map's name value. That label is compared with localized strings to pick both
 * the row's icon and what a tap does, so names must equal those strings exactly. Each tap first
 * calls close_gray_background on the host. Depending on the label, it then copies the message
 * text, starts a reply with it, or hands the stored message entity to the host's transfer.
 */
package com.wellatec.adapter;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.pushMsgDescEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class PushMsgLong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> itemList;
    private Myfare_pushmsgdetail context;
    /**
     * Message record passed to the host when the transfer action is chosen.
     */
    private pushMsgDescEntity pushMsgDescEntity;
    /**
     * Message text used by the copy and reply actions.
     */
    private String desc;


    public PushMsgLong(Myfare_pushmsgdetail context, ArrayList<HashMap<String, String>> itemList, com.wellatec.sqlite.entity.pushMsgDescEntity pushMsgDescEntity,String desc) {
        this.context = context;
        this.itemList = itemList;
        this.pushMsgDescEntity = pushMsgDescEntity;
        this.desc = desc;
    }

    /**
     * Replaces the list without notifying; the caller must refresh the adapter.
     */
    public void setItem(ArrayList<HashMap<String, String>> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_long_click, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Position captured by the click listener, so a tap reads the same map this row was
            // bound with.
            int p = holder.getAdapterPosition();
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder view = (ItemViewHolder) holder;

                view.textFeature.setText(itemList.get(p).get("name"));

                // Stays 0 when the name matches none of the four known labels.
                int img = 0;
                if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.copy))) {
                    img = R.drawable.long_click_1;
                } else if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.repair_reply))) {
                    img = R.drawable.long_click_2;
                } else if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.transfer))) {
                    img = R.drawable.long_click_3;
                } else if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.set_announce))) {
                    img = R.drawable.long_click_4;
                }

                Glide.with(context)
                        .load(img)
                        .apply(new RequestOptions())
                        .into(view.imgIcon);

                view.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.close_gray_background();
                        if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.copy))) {
                            // On API 11 and later, the content ClipboardManager takes a ClipData;
                            // older releases only have the text ClipboardManager imported above,
                            // whose setText stores the string directly. Both paths show the same
                            // copied toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text label", desc);
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(context, context.getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();
                            } else {
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(desc);
                                Toast.makeText(context, context.getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();
                            }

                        } else if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.repair_reply))) {
                            context.reply_data(desc);
                        } else if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.transfer))) {
                            context.transfer(pushMsgDescEntity);
                        } else if (TextUtils.equals(itemList.get(p).get("name"), context.getString(R.string.set_announce))) {

                        }
                    }
                });

            }
        } catch (Exception e) {
            // Errors while binding are only logged.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds the icon and label views of pushmsg_long_click.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView textFeature;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            textFeature = (TextView) itemView.findViewById(R.id.textFeature);
        }
    }
}
