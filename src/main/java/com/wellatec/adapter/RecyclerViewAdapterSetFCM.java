/*
 * Shows one switch per push notification setting and collects the choices in a JSONObject for the
 * caller. The constructor fills seven fixed keys from the open flags of the first seven entries.
 * Binding sets each switch from that object, and each toggle writes back into it, so get_setResult
 * reflects every change made on screen. The entity list itself is never changed.
 */
package com.wellatec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.fcmSetEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewAdapterSetFCM extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<fcmSetEntity> items;
    /**
     * Holds the seven settings keyed by name; it is the single record of the user's choices and is
     * read back on every bind.
     */
    private JSONObject send_result = new JSONObject();

    public RecyclerViewAdapterSetFCM(List<fcmSetEntity> items) {
        this.items = items;
        try {
            // Each key takes the open flag of the entry at the matching position, or true when the
            // list is too short. For example, with three entries, the first three keys come from
            // the entries and the other four are true.
            send_result.put("set_comm_push", items.size()>0 ? this.items.get(0).getOpen() : true);
            send_result.put("set_pub_push", items.size()>1 ? this.items.get(1).getOpen() : true);
            send_result.put("set_mail_push", items.size()>2 ? this.items.get(2).getOpen() : true );
            send_result.put("set_repair_push", items.size()>3 ? this.items.get(3).getOpen() : true);
            send_result.put("set_pushmsg_push", items.size()>4 ? this.items.get(4).getOpen() : true);
            send_result.put("set_visitor_push", items.size()>5 ? this.items.get(5).getOpen() : true);
            send_result.put("set_housekeeper_push", items.size()>6 ? this.items.get(6).getOpen() : true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the field itself, so later toggles still change the object the caller holds.
     */
    public JSONObject get_setResult() {

        return send_result;
    }

    /**
     * Maps a row position to the same key the constructor and the toggle handler use; positions
     * past 6 have no key and give null.
     */
    private String settingKey(int index) {
        switch (index) {
            case 0: return "set_comm_push";
            case 1: return "set_pub_push";
            case 2: return "set_mail_push";
            case 3: return "set_repair_push";
            case 4: return "set_pushmsg_push";
            case 5: return "set_visitor_push";
            case 6: return "set_housekeeper_push";
            default: return null;
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fcm_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            final int index = holder.getAdapterPosition();
            if (holder instanceof ItemViewHolder) {

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.title.setText(items.get(index).getFeature_name());

                // The old listener is cleared before the switch is set, so a recycled row does not
                // report the new checked state under the old row's index.
                itemViewHolder.switch_choose.setOnCheckedChangeListener(null);
                String key = settingKey(index);
                // The constructor sets every key from 0 to 6, so the entry's own flag is never
                // needed as the optBoolean fallback for those rows. Rows from position 7 on show
                // the entry's flag directly.
                itemViewHolder.switch_choose.setChecked(key != null ? send_result.optBoolean(key, items.get(index).getOpen()) : items.get(index).getOpen());

                itemViewHolder.switch_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // The switches update only send_result. Binding reads each row's state
                            // back from send_result, so a toggle survives scrolling.
                            switch (index) {

                                // Only positions 0 to 6 are recorded. A toggle on a later row
                                // changes the switch on screen but nothing in send_result, and
                                // binding that row again shows the entry's own flag.
                                case 0:
                                    send_result.put("set_comm_push", isChecked);
                                    break;
                                case 1:
                                    send_result.put("set_pub_push", isChecked);
                                    break;
                                case 2:
                                    send_result.put("set_mail_push", isChecked);
                                    break;
                                case 3:
                                    send_result.put("set_repair_push", isChecked);
                                    break;
                                case 4:
                                    send_result.put("set_pushmsg_push", isChecked);
                                    break;
                                case 5:
                                    send_result.put("set_visitor_push", isChecked);
                                    break;
                                case 6:
                                    send_result.put("set_housekeeper_push", isChecked);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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
        // There is one row type, so every row uses the fcm_items layout.
        return 0;
    }

    //    -----NORMAL CARD HOLDER-----
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        Switch switch_choose;

        ItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textTitle);
            switch_choose = itemView.findViewById(R.id.switch_choose);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
