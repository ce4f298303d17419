/*
 * Shows a selectable list of people grouped under header rows. A row map holding a "count" key is
 * a header, keyed by that value, and any other row is a person, keyed by "hid". On every bind the
 * adapter reads three pieces of fragment state: count (people per hid, shown beside each header),
 * record_select (positions of ticked people in the current list) and settings (which decide what
 * rows may be ticked). setItem swaps in a new list, rebuilds count, drops headers that no later
 * member matches and carries ticks over by row content. getSelectID turns the ticked positions
 * into identity maps. onCreateView must run first, since setItem and the tap handler use the views
 * and preferences it sets.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 *
 * 群組選單
 *
 */

public class Myfare_Push_Transfer_Fragment2 extends Fragment {

    /**
     * Assigned in onCreateView, which must run before setItem uses it.
     */
    private RecyclerView recycle;
    // data source
    private ArrayList<HashMap<String, String>> mList;
    private ImageView no_data;
    private HashMap<String, String> item;
    private SharedPreferences settings;
    /**
     * Positions into mList, in the order they were ticked; they are only valid for the list now
     * shown, which is why setItem remaps them.
     */
    private List<Integer> record_select = new ArrayList<>();//被選中的人員
    /**
     * List shown when setItem receives an empty list; its rows are counted by hid in the same way
     * as mList rows.
     */
    private final ArrayList<HashMap<String, String>> origin = new ArrayList<>();
    /**
     * Number of person rows per hid, rebuilt by setItem; a header is shown only if its key is
     * present here, e.g. two person rows with hid "A" give A→2.
     */
    private HashMap<String, Integer> count = new HashMap<>();

    /**
     * Starts with an empty data source when the fragment is built through its public no-arg
     * constructor.
     */
    public Myfare_Push_Transfer_Fragment2() {
        this(new ArrayList<>());
    }

    /**
     * The caller's list object itself becomes mList; no copy is made.
     */
    Myfare_Push_Transfer_Fragment2(ArrayList<HashMap<String, String>> storeDatas) {
        this.mList = storeDatas;
    }

    // get the data source id
    public ArrayList<HashMap<String, String>> getSelectID() {
        // One map per ticked position, in tick order; the row's "uuid" is returned under the key
        // "iintid", while "identity" and "custid" keep their names.
        ArrayList<HashMap<String, String>> selectId = new ArrayList<>();
        // Each position indexes mList directly, so record_select must match the list now shown.
        for (int i : this.record_select) {

            HashMap<String, String> tmpItem = new HashMap<>();
            tmpItem.put("identity", mList.get(i).get("identity"));
            tmpItem.put("iintid", mList.get(i).get("uuid"));
            tmpItem.put("custid", mList.get(i).get("custid"));

            selectId.add(tmpItem);
        }

        return selectId;
    }

    /**
     * An empty list shows origin, with the empty-state image while origin holds no row. Otherwise
     * the list becomes the data source, with counts rebuilt and childless group headers dropped.
     */
    public void setItem(ArrayList<HashMap<String, String>> newItem) {

        if (newItem.size() == 0) {
            // Count is rebuilt from origin alone, because header rows read it by key.
            count.clear();

            for (int i = 0; i < origin.size(); i++) {
                item = new HashMap<>();
                // The first row of an hid stores 1 and each later one adds 1, so rows A, A, B give
                // A→2, B→1.
                if (!count.containsKey(origin.get(i).get("hid"))) {
                    count.put(origin.get(i).get("hid"), 1);
                    item.put("count", origin.get(i).get("hid"));
                    item = new HashMap<>();
                } else {
                    int total = count.get(origin.get(i).get("hid"));
                    total++;
                    count.put(origin.get(i).get("hid"), total);
                }

            }
            // The empty-state image depends on origin, not on the empty list passed in.
            no_data.setVisibility(origin.size() == 0 ? View.VISIBLE : View.GONE);
            recycle.setAdapter(new RecyclerViewAdapter(getContext(), origin));
        } else {
            // The chosen people are kept by row, since their positions change with the new list.
            List<HashMap<String, String>> selected = new ArrayList<>();
            // Positions past the end of the old list are skipped.
            for (int i : record_select) {
                if (i < mList.size()) selected.add(mList.get(i));
            }
            // The new list object is used as it is and is pruned in place below, so the caller's
            // list loses the removed headers too.
            mList = newItem;
            record_select.clear();
            count.clear();
            // Keys of headers not yet matched by a later person row; a key is added once per
            // header seen.
            List<String> remove_count = new ArrayList<>();
            List<Integer> remove = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                // Rows with a "count" key are headers and are not counted.
                if (!mList.get(i).containsKey("count")) {
                    item = new HashMap<>();
                    if (!count.containsKey(mList.get(i).get("hid"))) {
                        count.put(mList.get(i).get("hid"), 1);
                        item.put("count", mList.get(i).get("hid"));
                        item = new HashMap<>();
                    } else {
                        int total = count.get(mList.get(i).get("hid"));
                        total++;
                        count.put(mList.get(i).get("hid"), total);
                    }

                    // A person row clears one pending header with its hid, so a header survives
                    // only if a member comes after it; a member placed before its header does not
                    // clear it.
                    for (int q = 0; q < remove_count.size(); q++) {
                        if (remove_count.get(q).equals(mList.get(i).get("hid"))) {
                            remove_count.remove(q);
                            break;
                        }
                    }
                } else {
                    remove_count.add(mList.get(i).get("count"));
                }
            }
            // Every header whose key is still pending is marked, including all headers that share
            // that key.
            for (String q : remove_count) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).containsKey("count")) {
                        if (mList.get(i).get("count").equals(q)) {
                            remove.add(i);
                        }
                    }
                }
            }

            // Highest index first, so each removal leaves the smaller marked indexes pointing at
            // the same rows. E.g. [header B, header A, person A]: B stays pending, index 0 is
            // marked and removed, giving [header A, person A] with A→1.
            Collections.sort(remove, Collections.reverseOrder());
            for (int k : remove) {
                if (mList.size() - 1 > k) {
                    mList.remove(k);
                }
            }

            // Rows are found by HashMap equality of their contents; a row missing from the new
            // list loses its tick, and among equal rows the first one gets it.
            for (HashMap<String, String> row : selected) {
                if (mList.contains(row)) record_select.add(mList.indexOf(row));
            }
            // The adapter works on mList itself, once pruning and remapping are done.
            recycle.setAdapter(new RecyclerViewAdapter(getContext(), mList));

            no_data.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the recycle and no_data views used below.
        View innerView = inflater.inflate(R.layout.repair_descript_itemheader, container, false);

        // get  id
        recycle = innerView.findViewById(R.id.recycle);
        no_data = innerView.findViewById(R.id.no_data);

        // Set layout manager
        recycle.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getContext())));

        // Setup adapter
        recycle.setAdapter(new RecyclerViewAdapter(Objects.requireNonNull(getContext()), mList));

        // Config spacing line
        DividerItemDecoration item = new DividerItemDecoration(Objects.requireNonNull(getContext()), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
        item.setHeight(5);
        recycle.addItemDecoration(item);

        // Held for the tap handler, which compares each row with the stored custid, iintid and
        // hid.
        settings = getActivity().getSharedPreferences("MYFARE_MOBILE", 0);

        return innerView;
    }

    /**
     * Binds either person or header rows from the list it is given, and reads count, record_select
     * and settings from the enclosing fragment at bind and tap time.
     */
    @SuppressWarnings("all")
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The same list object that was passed in, not a copy.
         */
        private ArrayList<HashMap<String, String>> items;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> storeDatas) {
            this.items = storeDatas;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent      , int viewType)   {

            // Types come from getItemViewType: 0 for a person, 1 for a header.
            if(viewType == 0){// TYPE = '0'
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_member_item, parent, false);
                return new ItemViewHolder(view);
            }
            if(viewType == 1){// TYPE = '1'
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hid_items, parent, false);
                return new ItemCountViewHolder(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder            (@NonNull RecyclerView.ViewHolder holder, final int position) {
            // The tap handler below captures this index, and record_select is keyed by it.
            final int index = holder.getAdapterPosition();

            if(holder instanceof ItemCountViewHolder){

                ItemCountViewHolder itemCountViewHolder = ((ItemCountViewHolder) holder);

                itemCountViewHolder.text_hid.setText(items.get(index).get("count"));

                // A header with no counted member is hidden but still takes a position in the
                // list.
                if(!count.containsKey(items.get(index).get("count"))){
                    itemCountViewHolder.itemView.setVisibility(View.GONE);
                }else{
                    itemCountViewHolder.itemView.setVisibility(View.VISIBLE);
                }
                // Shows the member count, e.g. "(3人)" for an hid counted three times.
                itemCountViewHolder.text_count.setText("("+count.get(items.get(index).get("count"))+"人"+")");

            }else if(holder instanceof Myfare_Push_Transfer_Fragment2.RecyclerViewAdapter.ItemViewHolder) {/*TYPE = '0'*/
                final Myfare_Push_Transfer_Fragment2.RecyclerViewAdapter.ItemViewHolder items_holder = ((Myfare_Push_Transfer_Fragment2.RecyclerViewAdapter.ItemViewHolder) holder);
                items_holder.text_name.setText(this.items.get(index).get("username"));
                // Shows characters 6 to 9 of custid, so "ABCDEF1234" shows "1234"; a non-empty
                // custid shorter than 10 characters makes substring throw.
                items_holder.text_cellphone.setText( TextUtils.isEmpty(this.items.get(index).get("custid")) ? "" : Objects.requireNonNull(this.items.get(index).get("custid")).substring(6,10));

                items_holder.imgSelect.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(this.items.get(index).get("profile"))){// Load the profile picture

                    // The profile image is fetched with the stored access token as its
                    // Authorization header and cropped to a circle, with the default icon on
                    // error.
                    GlideUrl glideUrl = new GlideUrl(this.items.get(index).get("profile"), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());

                    Glide.with(Objects.requireNonNull(getContext())).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(items_holder.img_icon);
                }else{

                    // With no profile URL, the default icon is loaded directly.
                    Glide.with(Objects.requireNonNull(getContext())).load(R.drawable.sms_personal_2x).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(items_holder.img_icon);
                }

                // 是否被選中
                if(record_select.contains(index)) {
                    // The tick icon is redrawn from record_select on each bind, since a recycled
                    // holder may still show another row's icon.
                    Glide.with(Objects.requireNonNull(getActivity())).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(items_holder.imgSelect);
                }else{
                    Glide.with(Objects.requireNonNull(getActivity())).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(items_holder.imgSelect);
                }

                items_holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // A row ignores taps when its custid equals the stored custid and its
                        // iintid or hid also equals the stored one; every other person row
                        // toggles.
                        if (!((TextUtils.equals(settings.getString("custid", ""), items.get(index).get("custid"))) &&
                                ((TextUtils.equals(settings.getString("iintid", ""), items.get(index).get("iintid"))) ||
                                (TextUtils.equals(settings.getString("hid", ""), items.get(index).get("hid")))))) {

                            if (record_select.contains(index)) {

                                // Removed by matching value in a loop, because
                                // record_select.remove(index) with an int would remove by position
                                // instead.
                                for (int i = 0; i < record_select.size(); i++) {
                                    if (record_select.get(i) == index) {
                                        record_select.remove(i);
                                        break;
                                    }
                                }
                                Glide.with(Objects.requireNonNull(getActivity())).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(items_holder.imgSelect);

                            } else {

                                // Appended at the end, so getSelectID returns people in tap order.
                                record_select.add(index);
                                Glide.with(Objects.requireNonNull(getActivity())).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(items_holder.imgSelect);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any row map with a "count" key is a header, whatever its value.
            if(items.get(position).containsKey("count")){
                return 1;
            }else{
                return 0;
            }
        }

        @Override
        public int getItemCount()   {
            return items.size();
        }

        /**
         * Views of a person row: icon, tick, name and the custid digits.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder{

            ImageView img_icon;
            ImageView imgSelect;
            TextView text_name;
            TextView text_cellphone;

            ItemViewHolder(View view){
                super(view);
                img_icon        = view.findViewById(R.id.img_icon);
                imgSelect       = view.findViewById(R.id.imgSelect);
                text_cellphone  = view.findViewById(R.id.text_cellphone);
                text_name       = view.findViewById(R.id.text_name);
            }
        }

        /**
         * Views of a header row: its hid and its member count.
         */
        private class ItemCountViewHolder extends RecyclerView.ViewHolder{

            TextView text_hid;
            TextView text_count;

            ItemCountViewHolder(View view){
                super(view);
                text_hid         = view.findViewById(R.id.text_hid);
                text_count       = view.findViewById(R.id.text_count);
            }
        }
    }


}
