/*
 * Shows push-message groups as rows the user can tick, and collects the group IDs they select.
 * onCreateView inflates a RecyclerView and gives it an adapter over the group list. setItem later
 * swaps in a new list with a fresh adapter. Binding a row parses that entry's member JSON into a
 * shared field, picks an avatar and a small badge from the profile URL or icon string, builds a
 * title from mode and member count, and wires a click that toggles the group ID in record_select,
 * which getSelectID hands to callers.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.sqlite.entity.pushMsgListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

public class Myfare_Push_Transfer_Fragment extends Fragment {

    /**
     * Rows to display; setItem replaces it, and each adapter is given this same list reference.
     */
    private List<pushMsgListEntity> group;
    private Myfare_Push_Transfer activity;
    private final int TYPE_ITEM = 1;
    private ImageView no_data;
    /**
     * Selected group IDs in click order. It lives on the fragment, not the adapter, so selections
     * survive setItem installing a new adapter.
     */
    private List<String> record_select = new ArrayList<>();
    private RecyclerView recycle;
    /**
     * Member JSON of the row bound most recently. title() reads it instead of its argument, so it
     * is only correct right after onBindViewHolder parses the same entry.
     */
    private JSONArray array_group_name;

    /**
     * Public no-argument constructor with an empty list, as the Fragment framework needs when it
     * recreates fragments.
     */
    public Myfare_Push_Transfer_Fragment() {
        this(new ArrayList<>());
    }

    Myfare_Push_Transfer_Fragment(List<pushMsgListEntity> group) {
        this.group = group;
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later clicks, and any change
     * the caller makes alters what rows show as selected.
     */
    public List<String> getSelectID(){
        return record_select;
    }

    /**
     * Uses recycle, so it must be called after onCreateView; earlier it throws
     * NullPointerException. Existing selections are kept and re-shown on the new rows.
     */
    public void setItem(List<pushMsgListEntity> group){
        this.group = group;
        recycle.setAdapter(new RecyclerViewAdapter(getContext(),group));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);
        recycle = view.findViewById(R.id.recycle);
        no_data = view.findViewById(R.id.no_data);
        // Cast throws ClassCastException if the host activity is any other type.
        activity = (Myfare_Push_Transfer)getActivity();

        recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle.setAdapter(new RecyclerViewAdapter(getContext(),group));
        // Divider decoration is drawn with an opaque white drawable, and its height is set to 5.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
        itemDecorator.setHeight(5);
        recycle.addItemDecoration(itemDecorator);

        return view;

    }

    /**
     * Inner (non-static) class so rows can read and change the fragment's record_select and
     * array_group_name.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private Context context;
        private List<pushMsgListEntity> list;

        RecyclerViewAdapter(Context context, List<pushMsgListEntity> list){
            this.context = context;
            this.list = list;
        }

        /**
         * Every row reports TYPE_ITEM, so onCreateViewHolder always inflates transfer_items.
         */
        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            if(viewType == TYPE_ITEM){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_items, parent, false);
                return new ItemViewHolder(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            try {
                // Position captured at bind time; the click listener below reuses it to find the
                // row's group ID.
                final int fposition = holder.getAdapterPosition();

                if(holder instanceof ItemViewHolder) {
                    ItemViewHolder holder1 = (ItemViewHolder) holder;

                    // Cleared first so a recycled holder does not keep another row's title if
                    // parsing below throws.
                    holder1.textName.setText("");
                    try {
                    // Null or malformed JSON throws here. The inner catch then skips icons and
                    // title for this row, but the select icon and click handler below are still
                    // set.
                    array_group_name = new JSONArray(list.get(fposition).getGroup_members_data());

                    // A non-empty profile URL is fetched with the Authorization header from
                    // MyfareApp.access_token, circle-cropped, with a placeholder shown while
                    // loading.
                    if (!TextUtils.isEmpty(list.get(fposition).getProfile())) {
                        GlideUrl glideUrl = new GlideUrl(list.get(fposition).getProfile(), new LazyHeaders.Builder()
                                .addHeader("Authorization", MyfareApp.access_token)
                                .build());

                        Glide.with(context).
                                load(glideUrl).
                                apply(new RequestOptions().circleCrop()
                                        .placeholder(R.drawable.progress_animation)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(holder1.img_icon);
                    } else {
                        // With no profile, the avatar follows the icon string: "group", "many", or
                        // anything else, including null, which falls to the personal image since
                        // TextUtils.equals tolerates null.
                        if (TextUtils.equals(list.get(fposition).getIcon(), "group"))
                            Glide.with(context).load(R.drawable.sms_group_2x)
                                    .apply(new RequestOptions().circleCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(holder1.img_icon);
                        else if (TextUtils.equals(list.get(fposition).getIcon(), "many"))
                            Glide.with(context).load(R.drawable.sms_group_to_person_2x)
                                    .apply(new RequestOptions().circleCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(holder1.img_icon);
                        else
                            Glide.with(context).load(R.drawable.sms_personal_2x)
                                    .apply(new RequestOptions().circleCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(holder1.img_icon);
                    }

                    // The small badge is chosen from the icon string even when a profile photo was
                    // loaded, and is resized to 80 by 80.
                    if (TextUtils.equals(list.get(fposition).getIcon(), "group")) {
                        Glide.with(context).load(R.drawable.group_icon_2x)
                                .fitCenter()
                                .apply(new RequestOptions().override(80, 80)).into(holder1.img_small_icon);
                    } else if (TextUtils.equals(list.get(fposition).getIcon(), "many")) {
                        Glide.with(context).load(R.drawable.group_to_person_2x)
                                .apply(new RequestOptions().override(80, 80)).into(holder1.img_small_icon);
                    } else {
                        Glide.with(context).load(R.drawable.person_icon_2x)
                                .apply(new RequestOptions().override(80, 80)).into(holder1.img_small_icon);
                    }

                    // Only the part of mode before the first dot picks the rule, e.g.
                    // "committee.general" gives "committee". A null mode throws
                    // NullPointerException, which the inner catch absorbs, leaving the title
                    // empty.
                    if (TextUtils.equals(list.get(fposition).getMode().split("\\.")[0],"general")) {
                        holder1.textName.setText(title(list.get(fposition)));
                    } else if (TextUtils.equals(list.get(fposition).getMode().split("\\.")[0],"committee") &&
                            list.get(fposition).getGroup_members_count() == 1
                            || TextUtils.equals(list.get(fposition).getMode().split("\\.")[0],"controller") &&
                            list.get(fposition).getGroup_members_count() == 1) {

                        // A single-member committee or controller entry shows the first member's
                        // name. If mode contains "general" nothing is added; otherwise the total
                        // is appended, e.g. name "A" and total 12 give "A(12)".
                        holder1.textName.setText((list.get(fposition).getMode().contains("general"))?new StringBuilder(array_group_name.getJSONObject(0).getString("name")):new StringBuilder(array_group_name.getJSONObject(0).getString("name")).append("(")
                                .append(array_group_name.getJSONObject(0).get("total"))
                                .append(")"));
                    } else if (TextUtils.equals(list.get(fposition).getMode().split("\\.")[0],"committee") &&
                            list.get(fposition).getGroup_members_count() > 1 ||
                            TextUtils.equals(list.get(fposition).getMode().split("\\.")[0],"controller") &&
                                    list.get(fposition).getGroup_members_count() > 1) {

                        // With more than one member, the name comes from index 1, not 0. An array
                        // with a single entry throws JSONException here, which the catch below
                        // swallows, leaving the title empty.
                        holder1.textName.setText(array_group_name.getJSONObject(1).getString("name"));
                    }

                    // These position checks run last, so they replace any title set above: row 0
                    // with mode exactly "committee" shows the group_1 string plus the first
                    // entry's total, and row 1 whose mode contains "controller" shows group_2.
                    if(fposition == 0 && TextUtils.equals(list.get(fposition).getMode(),"committee"))
                        holder1.textName.setText(new StringBuilder(context.getString(R.string.group_1)).append("(").append(array_group_name.getJSONObject(0).get("total")).append(")"));
                    else if(fposition == 1 && (TextUtils.equals(list.get(fposition).getMode(),"controller") || list.get(fposition).getMode().contains("controller")))
                        holder1.textName.setText(new StringBuilder(context.getString(R.string.group_2)).append("(").append(array_group_name.getJSONObject(0).get("total")).append(")"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Set on every bind from record_select so a recycled holder shows this row's
                    // own state, not the previous one's.
                    if(record_select.contains(list.get(fposition).getGroup_id())){
                        Glide.with(Objects.requireNonNull(getActivity()))
                                .asBitmap()
                                .load(R.drawable.select_talk)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(holder1.imgSelect);
                    }else{
                        Glide.with(Objects.requireNonNull(getActivity()))
                                .asBitmap()
                                .load(R.drawable.unselect_talk)
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(holder1.imgSelect);
                    }



                    // Toggles the group's selection and updates the check icon
                    holder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the first matching ID is removed. Clicks alone keep at most one
                            // copy, because add runs only when the ID is absent.
                            if(record_select.contains(list.get(fposition).getGroup_id())){
                                for(int i =0;i<record_select.size();i++){
                                    if(TextUtils.equals(record_select.get(i),list.get(fposition).getGroup_id())){
                                        record_select.remove(i);
                                        break;
                                    }
                                }

                                Glide.with(Objects.requireNonNull(getActivity()))
                                        .asBitmap()
                                        .load(R.drawable.unselect_talk)
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(holder1.imgSelect);

                            }else{
                                // Appended at the end, so getSelectID lists groups in the order
                                // they were ticked.
                                record_select.add(list.get(fposition).getGroup_id());

                                Glide.with(Objects.requireNonNull(getActivity()))
                                        .asBitmap()
                                        .load(R.drawable.select_talk)
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(holder1.imgSelect);
                            }



                        }
                    });
                }

            }catch (Exception e){

                // A failure here stops binding midway, so the row may keep images or a listener
                // from its previous use.
                e.printStackTrace();
            }

        }

        /**
         * Holds the avatar, select mark, small badge and title views found once per inflated row.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder{
            ImageView img_icon;
            ImageView imgSelect;
            ImageView img_small_icon;
            TextView textName;
            ItemViewHolder(View view){
                super(view);
                img_icon = view.findViewById(R.id.img_icon);
                imgSelect = view.findViewById(R.id.imgSelect);
                img_small_icon = view.findViewById(R.id.img_small_icon);
                textName = view.findViewById(R.id.textName);
            }
        }

        /**
         * Counts the list given to this adapter, which is the fragment's group as of the adapter's
         * creation.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }


    }

    /**
     * Only data's mode is read; name and total come from the first element of array_group_name. A
     * mode containing "general" gives the name alone, otherwise "name(total)".
     */
    private StringBuilder title(pushMsgListEntity data) throws JSONException {
        return (data.getMode().contains("general"))?new StringBuilder(array_group_name.getJSONObject(0).getString("name")):new StringBuilder(array_group_name.getJSONObject(0).getString("name")).append("(")
                .append(array_group_name.getJSONObject(0).getString("total"))
                .append(")");
    }

}
