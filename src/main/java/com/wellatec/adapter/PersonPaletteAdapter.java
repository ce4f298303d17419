/*
 * Shows a list of background images for the host screen. Row 0 is a fixed camera tile, and every
 * later row is an image from items, loaded either from an https URL or from a local file path.
 * Tapping an image row stores its position in click_position and redraws all rows. During binding,
 * the row whose position matches shows its selected marker and passes its path to the host through
 * setBackground. Camera taps and delete taps are forwarded to the host along with the list and
 * position.
 */
package com.wellatec.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfarePersonPalette;
import com.wellatec.ihome.mobile.release.R;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PersonPaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entry 0 stands for the camera tile, and this adapter does not read its value; entries from 1
     * on are https URLs or absolute file paths.
     */
    private List<String> items;
    private MyfarePersonPalette context;
    /**
     * Half of the layout's width for the camera tile, computed on the first bind and then reused
     * so that rebinding row 0 does not halve it again; for example, a 200px layout width gives 100
     * on every bind.
     */
    private int width = 0;
    /**
     * Position of the selected image row. It starts at 0, the camera tile, so no image is marked
     * selected and setBackground is not called until the user taps an image.
     */
    private int click_position =0;

    public PersonPaletteAdapter(MyfarePersonPalette context, List<String> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must call a notify
     * method afterwards.
     */
    public void setItem(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 reports type 1 and all others type 0, though onCreateViewHolder inflates the same
        // layout for both.
        return position == 0 ? 1 : 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_image_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // Position read from the holder and captured by the click listeners below, so each
            // listener acts on the row it was bound for.
            int p = holder.getAdapterPosition();
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder view = (ItemViewHolder) holder;

                // The first tile is the half-width "take picture" button
                if (p==0){
                    ViewGroup.LayoutParams params = view.img_background.getLayoutParams();

                    if (width==0){
                        width = (params.width/2);
                    }

                    params.width = width;
                    view.img_background.setLayoutParams(params);

                    view.img_background.setImageResource(R.drawable.main_takepicture_3x);
                    view.img_background.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The camera tile is black-tinted. It has its own view type, so its holder is
                    // never reused for image rows.
                    view.img_background.setColorFilter(Color.parseColor("#000000"));
                    view.img_background.setBackgroundResource(R.drawable.image_border_take_picture);
                    view.textbackground.setVisibility(View.GONE);
                    view.img_delete.setVisibility(View.GONE);

                    view.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.take_picture();
                        }
                    });
                }else{
                    // Binding the selected row is what applies the background, so each rebind of
                    // that row calls setBackground again.
                    if (click_position == p){
                        view.textbackground.setVisibility(View.VISIBLE);
                        context.setBackground(items.get(p));
                    }else{
                        view.textbackground.setVisibility(View.GONE);
                    }

                    // A string containing https: is fetched with the value of
                    // MyfareApp.access_token, read at bind time, as the Authorization header.
                    if (items.get(p).contains("https:")) {
                        GlideUrl glideUrl = new GlideUrl(items.get(p), new LazyHeaders.Builder()
                                .addHeader("Authorization", MyfareApp.access_token)
                                .build());


                        Glide.with(context).load(glideUrl)
                                .apply(new RequestOptions().transform(new RoundedCorners(10))
                                        .placeholder(R.drawable.progress_animation)
                                        .error(R.drawable.no_image)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                ).into(view.img_background);
                    } else {
                        // Any other string is split into folder and file name: /data/pics/a.jpg
                        // gives the name a.jpg and the folder /data/pics. FileProvider then turns
                        // the file into a content URI under the authority packageName +
                        // .fileprovider; if the file lies outside the provider's configured paths,
                        // getUriForFile throws and the catch below only logs it.
                        String[] split = items.get(p).split("/");
                        String path = items.get(p).replace("/" + split[split.length - 1], "");
                        File file_photo = new File(path, split[split.length - 1]);
                        Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file_photo);

                        Glide.with(context).load(photoURI).apply(new RequestOptions().transform(new RoundedCorners(10))
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.no_image)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        ).into(view.img_background);
                    }

                    // The count includes the camera tile, so more than two rows means at least two
                    // images; with one image left, the delete icon is hidden.
                    if (getItemCount()>2){
                        view.img_delete.setVisibility(View.VISIBLE);

                        view.img_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hands the whole list and this row's position to the host, which
                                // performs the removal.
                                context.delete_image(items,p);
                            }
                        });
                    }else{
                        view.img_delete.setVisibility(View.GONE);
                    }

                    view.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the row already selected does nothing. notifyDataSetChanged
                            // only schedules a rebind, so rows are redrawn on the next layout
                            // pass, after click_position has been updated.
                            if (click_position!=p){
                                notifyDataSetChanged();
                                click_position=p;
                            }
                        }


                    });
                }
            }
        } catch (Exception e) {
            // Any failure while binding is only logged, so the row can be left partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the image, delete icon and selection label views of palette_image_items for both row
     * kinds.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_background;
        ImageView img_delete;
        TextView textbackground;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            img_background = (ImageView) itemView.findViewById(R.id.img_background);
            img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
            textbackground = (TextView) itemView.findViewById(R.id.textbackground);
        }
    }
}
