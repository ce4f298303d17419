/*
 * Shows an editable list of time ranges, each stored as one string with the start and end times
 * joined by "@@@". Binding splits that string into the two text views. Tapping either view opens a
 * CustomTimePickerDialog whose callback writes the picked time to that view and rebuilds the
 * stored string from both views. The delete icon removes the entry and rebinds the rows after it.
 * Edits go into the list object the adapter holds, so a caller reads the result back through
 * getItem.
 */
package com.wellatec.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tool.CustomTimePickerDialog;
import tool.FnToolString;

public class RecyclerViewAdapterPushSetTime extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> items;

    public RecyclerViewAdapterPushSetTime(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row; later picks and deletions then change this
     * new list.
     */
    public void setItem(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<String> getItem() {
        return this.items;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_time, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            // The position is captured once per bind and used by all three listeners below. The
            // delete path rebinds the rows after a removal, so their captured positions stay
            // current. Any exception during binding is printed by the catch below, and the row
            // keeps its old content.
            final int index = holder.getAdapterPosition();
            if (holder instanceof RecyclerViewAdapterPushSetTime.ItemViewHolder) {

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // A string with no separator still yields one part, so times[0] always exists; an
                // empty string yields one empty part.
                String[] times = items.get(index).split("@@@");

                itemViewHolder.edit_start_time.setText(times[0]);

                itemViewHolder.edit_start_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is built with the fixed arguments 0, 0 and true, not with
                        // values parsed from the row's current text.
                        new CustomTimePickerDialog(
                                context,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Each part goes through FnStringAddZero before the two
                                        // are joined with a colon.
                                        StringBuilder times = new StringBuilder()
                                                .append(FnToolString.FnStringAddZero(String.valueOf(hourOfDay))).append(":")
                                                .append(FnToolString.FnStringAddZero(String.valueOf(minute)));
                                        itemViewHolder.edit_start_time.setText(times);

                                        // The end part is read back from the end view. If no end
                                        // is set yet, the entry becomes something like "08:00@@@".
                                        // Split drops the trailing empty part, giving length 1, so
                                        // the end view shows empty on the next bind. No notify
                                        // call is made because the view already shows the new
                                        // text.
                                        items.set(index, times.toString() + "@@@" + itemViewHolder.edit_end_time.getText().toString());
                                    }
                                }
                                , 0// 顯示時間
                                , 0
                                , true).show();
                    }
                });

                // Only an entry with exactly two parts shows an end time; otherwise the view is
                // cleared so a recycled row does not keep the previous row's end time.
                if (items.get(index).split("@@@").length == 2) {

                    itemViewHolder.edit_end_time.setText(items.get(index).split("@@@")[1]);
                } else {

                    itemViewHolder.edit_end_time.setText("");
                }
                itemViewHolder.edit_end_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CustomTimePickerDialog(
                                context,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        StringBuilder times = new StringBuilder()
                                                .append(FnToolString.FnStringAddZero(String.valueOf(hourOfDay))).append(":")
                                                .append(FnToolString.FnStringAddZero(String.valueOf(minute)));
                                        itemViewHolder.edit_end_time.setText(times);

                                        // Mirror of the start picker: with no start set, the entry
                                        // becomes "@@@09:00", which splits into an empty start and
                                        // "09:00".
                                        items.set(index, itemViewHolder.edit_start_time.getText().toString() + "@@@" + times.toString());
                                    }
                                }
                                , 0// 顯示時間
                                , 0
                                , true
                                ).show();
                    }
                });
                itemViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against a captured position past the end of the list, such as a
                        // second tap on a row whose entry was already removed before the row was
                        // rebound.
                        if (items.size() > index) {

                            items.remove(index);
                            notifyItemRemoved(index);
                            // Rebinds every row from the removed position to the end so their
                            // listeners capture new positions. For example, with five entries,
                            // deleting position 1 leaves four and rebinds positions 1 to 3.
                            notifyItemRangeChanged(index, getItemCount() - index);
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

        TextView edit_start_time;
        TextView edit_end_time;
        ImageView img_delete;

        ItemViewHolder(View itemView) {
            super(itemView);

            edit_start_time = itemView.findViewById(R.id.edit_start_time);
            edit_end_time = itemView.findViewById(R.id.edit_end_time);
            img_delete = itemView.findViewById(R.id.img_delete);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
