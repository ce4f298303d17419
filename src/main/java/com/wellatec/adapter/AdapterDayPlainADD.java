/*
 * Backs a grid of attachment entries, each a string map with "name", "path" and "file" keys, shown
 * as a thumbnail with a half-transparent caption and a delete button. The constructor and setItem
 * both reorder the given list in place so that the first entry whose "file" is "1" comes first.
 * Each then keeps that same list object, which getData returns. Entries whose "file" is "0" load
 * their picture from "path", and every other entry shows a generic file icon. Tapping delete
 * removes that row, and when the removed row was the leading file entry it raises delete_file.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class AdapterDayPlainADD extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> list;
    private Context context;
    /**
     * Becomes true once the leading file entry is deleted; nothing in this class sets it back to
     * false.
     */
    public Boolean delete_file = false;

    public AdapterDayPlainADD(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;

        // move the first entry marked as a file to the front of the list
        for (int i = 0; i < list.size(); i++){
            if(TextUtils.equals(list.get(i).get("file"),"1")){
                // Inserting at 0 shifts the found entry to i+1, so removing i+1 drops the old
                // copy: [A, B, F, C] with F at index 2 becomes [F, A, B, F, C] and then [F, A, B,
                // C]. When i is 0 the list ends up unchanged.
                list.add(0, list.get(i));
                list.remove(i+1);
                break;
            }
        }
        this.list = list;
    }

    public ArrayList<HashMap<String, String>> getData(){
        return list;
    }

    public void setItem(ArrayList<HashMap<String, String>> list){
        // move the first entry marked as a file to the front of the list
        for (int i = 0; i < list.size(); i++){
            if(TextUtils.equals(list.get(i).get("file"),"1")){
                list.add(0, list.get(i));
                list.remove(i+1);
                break;
            }
        }
        this.list = list;
        // A full refresh is needed here because rows built from the previous list may already be
        // on screen.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_image_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                int pos = holder.getAdapterPosition();
                final ItemViewHolder item = (ItemViewHolder) holder;
                item.textbackground.setText(list.get(pos).get("name"));
                // An alpha of 128 out of 255 makes the caption background about half transparent.
                item.textbackground.getBackground().setAlpha(128);
                // Only an exact "0" loads the picture; a missing "file" key or any other value
                // takes the icon branch.
                if(TextUtils.equals(list.get(pos).get("file"),"0")){
                    // Disk and memory caching are both off, so the image at "path" is read afresh
                    // on every bind.
                    Glide.with(context)
                            .load(list.get(pos).get("path"))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)).into(item.img_background);
                }else{
                    Glide.with(context).load(R.drawable.file_icon)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(item.img_background);
                }
                item.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is the adapter position captured when this row was bound. After the
                        // removal the whole list is redrawn and the later rows move up one place.
                        HashMap<String, String> removed = list.remove(pos);
                        notifyDataSetChanged();
                        // Removing position 0 sets the flag only when that entry was the file.
                        if(pos == 0 && TextUtils.equals(removed.get("file"),"1")){
                            delete_file = true;
                        }
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the thumbnail, delete button and caption, looked up once for each inflated row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_background;
        ImageView imgDelete;
        TextView textbackground;

        ItemViewHolder(View v) {
            super(v);
            img_background = v.findViewById(R.id.img_background);
            imgDelete = v.findViewById(R.id.img_delete);
            textbackground = v.findViewById(R.id.textbackground);
        }
    }

}
