/*
 * Shows one home-screen tile per entry of the count list, splitting the given width evenly among
 * the tiles. Each position indexes into two parallel five-entry arrays: an icon and a title. The
 * count at that position shows as a badge when it is above zero. Tapping a tile opens the screen
 * for that position and finishes the current activity. setItem swaps in new counts and redraws.
 */
package com.wellatec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.Myfare_booking_reservelist_new;
import com.wellatec.ihome.mobile.release.Myfare_butler_tao;
import com.wellatec.ihome.mobile.release.Myfare_comm_tao;
import com.wellatec.ihome.mobile.release.Myfare_new_myinfo;
import com.wellatec.ihome.mobile.release.Myfare_repair_tao;
import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;

/**
 * Feature tiles of the home screen, one per unread counter in the order MyfareActivity builds
 * them: resident information (xno6+7+8+59+63), reservations (xno1), the service butler (xno60),
 * repairs (xno21+22) and community information.
 */
public class RecyclerViewMainFeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Icons and titles are parallel arrays indexed by position. The count list must therefore hold
     * at most five entries.
     */
    private final int[] drawable_Image = {
            R.drawable.person_icon_2x,
            R.drawable.pubilc_2x,
            R.drawable.my_doing,
            R.drawable.public_send_2x,
            R.drawable.notice_2x
    };
    private final int[] title = {
            R.string.住戶,
            R.string.service_booking,
            R.string.service_butler,
            R.string.service_repair,
            R.string.service_info
    };

    private Activity activity;
    private ArrayList<Integer> count;
    private int width;

    public RecyclerViewMainFeatureAdapter(Activity activity, ArrayList<Integer> count, int width) {
        this.activity = activity;
        this.count = count;
        this.width = width;
    }

    /**
     * The list's size sets both the number of tiles and the width of each new tile.
     */
    public void setItem(ArrayList<Integer> count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_itemview, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Integer division applies here, for example 1080 px across 5 tiles gives 216 px each.
        // This method is not called when the list is empty, because getItemCount then returns 0.
        layoutParams.width = width / count.size();
        view.setLayoutParams(layoutParams);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BodyViewHolder viewHolder = (BodyViewHolder) holder;
        // The position is captured when the view is bound and used both for the arrays and for the
        // click target.
        final int index = holder.getAdapterPosition();
        viewHolder.image_icon.setImageResource(drawable_Image[index]);
        viewHolder.text_title.setText(activity.getString(title[index]));
        // Zero or negative counts hide the badge, so a reused view never keeps an old number.
        if (count.get(index) > 0) {
            viewHolder.unread.setVisibility(View.VISIBLE);
            viewHolder.unread.setText(String.valueOf(count.get(index)));
        } else {
            viewHolder.unread.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Positions 0 to 3 have their own screens; any other position opens the community
                // screen.
                switch (index) {
                    case 0:
                        intent.setClass(activity, Myfare_new_myinfo.class);
                        break;
                    case 1:
                        intent.setClass(activity, Myfare_booking_reservelist_new.class);
                        break;
                    case 2:
                        intent.setClass(activity, Myfare_butler_tao.class);
                        break;
                    case 3:
                        intent.setClass(activity, Myfare_repair_tao.class);
                        break;
                    default:
                        intent.setClass(activity, Myfare_comm_tao.class);
                        break;
                }
                activity.startActivity(intent);
                // Finishing after the start removes the home screen from the back stack.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return count.size();
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        ImageView image_icon;
        TextView text_title;
        Button unread;

        BodyViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            text_title = itemView.findViewById(R.id.text_title);
            unread = itemView.findViewById(R.id.unread);
        }
    }
}
