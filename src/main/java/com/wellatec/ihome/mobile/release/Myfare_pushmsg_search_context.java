/*
 * Shows search results for one message group as a RecyclerView list: optionally a count row and
 * the members whose names match, then a count row and the matching messages. setdata stores the
 * group id and keyword and starts the SQLite task. That task queries the local database off the
 * main thread, builds one flat list whose entries are tagged by sentinel ids, and hands it to a
 * new RecyclerViewAdapter. The adapter picks a row layout from each entry's id and colours the
 * keyword green. Taps open a member's message list or call back into the host activity, which is
 * cast to Myfare_pushmsgdetail and, when all is set, supplies the group id and keyword for the
 * first load.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javabeans.pushmsg_search_context;

import org.jetbrains.annotations.NotNull;

import tool.FnToolTime;

public class Myfare_pushmsg_search_context extends Fragment {

    /**
     * Read back from the arguments in onCreateView; doInBackground checks it to decide whether
     * member rows are built.
     */
    private Boolean all;
    /**
     * These four values are the view types that getItemViewType returns and onCreateViewHolder
     * switches on; the first two are compared there as the literals 0 and 1, so renumbering them
     * means changing both places.
     */
    private final int TYPE_Member_Header=0;
    private final int TYPE_Member_ITEM=1;
    private final int TYPE_Context_HEADER=2;
    private final int TYPE_Context_ITEM=3;
    /**
     * Host activity, cast in onCreateView; message taps call its jump_id_str.
     */
    private Myfare_pushmsgdetail activity;
    private ImageView no_data;
    private RecyclerView recycle;
    private SharedPreferences settings;
    /**
     * Flat result list shared by the task and the adapter: it is replaced in onPreExecute, filled
     * in doInBackground and passed to the adapter in onPostExecute.
     */
    private List<pushmsg_search_context> context_list= new ArrayList<>();
    /**
     * Written on the background thread by the member query; its entries are copied into
     * context_list as member rows.
     */
    private List<pushMsgMemberListEntity> member_list= new ArrayList<>();
    /**
     * Last keyword passed to setdata; onBindViewHolder reads it at bind time to place the
     * highlight, matching case-insensitively.
     */
    private String keyword="";
    /**
     * No-argument constructor, used by the fragment framework when it recreates the fragment.
     */
    public Myfare_pushmsg_search_context() {
    }

    /**
     * When all is true, the fragment loads from the activity's group_id and keyword as it is
     * created and also lists matching members. When false, it lists messages only and waits for
     * setdata. all is kept in the arguments too, so a fragment the fragment manager recreates keeps it.
     */
    Myfare_pushmsg_search_context(Boolean all){
        this.all=all;
        Bundle args = new Bundle();
        args.putBoolean("all", all);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout that holds the recycle list and the no_data image.
        View rootView = inflater.inflate(R.layout.repair_descript_itemheader, container, false);
        all = getArguments().getBoolean("all");
        // 初始化元件
        recycle=rootView.findViewById(R.id.recycle);
        no_data=rootView.findViewById(R.id.no_data);
        activity=(Myfare_pushmsgdetail)getActivity();
        // Nothing loads while there is no host; group_id arrives from the activity as a string, so
        // a non-numeric value throws NumberFormatException in parseInt.
        if(activity!=null) {
            if(all)
                setdata(Integer.parseInt(activity.group_id), activity.keyword);
        }
        return rootView;
    }
    /**
     * Kept for member taps, which pass it to the member list screen as the group_id extra.
     */
    private int group_id;

    /**
     * Each call records the search terms and starts a fresh SQLite task with the group id as text
     * in params[0] and the keyword in params[1]; the list changes only when that task finishes.
     */
    public void setdata(int group_id,String keyword){
        this.keyword=keyword;
        this.group_id=group_id;
        new SQLite().execute(String.valueOf(group_id),keyword);
    }



    /**
     * Runs both database queries on a background thread, builds context_list in display order,
     * then shows it or the no_data image in onPostExecute.
     */
    class SQLite extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getContext()!=null){
                // This preference file supplies the custid and iintid used by the message query in
                // doInBackground.
                settings = getContext().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                text_yesterday=getString(R.string.yesterday);
            }
            // Replaced on the main thread before the background work appends, so a repeated search
            // starts from an empty list and the list held by the shown adapter stays intact.
            context_list = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Member rows exist only in the all mode; an empty member result adds neither a header
            // nor rows.
            if(all){
                pushMsgMemberListDao pushMsgMemberList=resident.getDatabase(getContext()).pushMsgMemberListDao();
                // The member query takes the numeric group id and the keyword.
                member_list=pushMsgMemberList.searchMemberData(Integer.parseInt(params[0]),params[1]);
                for(int i=0;i<member_list.size();i++){
                    // The -999 header is added just before the first member, and its username slot
                    // holds the total match count, for example "3" for three members.
                    if(i==0)
                        context_list.add(new pushmsg_search_context("-999",String.valueOf(member_list.size()),"","","","","","","")); //取得成員人數
                    context_list.add(new pushmsg_search_context( //詳細成員資訊
                            "-1000",member_list.get(i).getUsername(),member_list.get(i).getCustid(),member_list.get(i).getIintid(),"","",""
                            ,"",member_list.get(i).getProfile()));
                }

            }


            //查幾筆ID 補該ID的DESC
            List<pushmsg_search_context.search_context> rows =resident.getDatabase(getContext()).pushMsgDescDao().search_desc(params[0],settings.getString("custid",""),settings.getString("iintid",""),params[1]);
            // Message rows follow any member rows; the -1001 header goes in before the first
            // message and carries the row count the same way, so zero messages add no header.
            for(int i=0;i<rows.size();i++){
                if(i==0)
                    context_list.add(new pushmsg_search_context("-1001",String.valueOf(rows.size()),"","","","","","","")); //取得訊息笔數

                // Splits the current date-time and the row's create_date at the space, then each
                // date part at '-', giving the year, month and day pieces that the label choice
                // below compares.
                String[]  split_nowdate= FnToolTime.FnNowDateTimeForFileName().split(" ");
                String[] db_date=rows.get(i).getCreate_date().split(" ");
                String[] split_date=split_nowdate[0].split("-");
                String[] split_date_db=db_date[0].split("-");

                // Yesterday is today minus one day, formatted as yyyy-MM-dd in the default locale
                // so it can be compared with the stored date part.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1 );
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String current_date=sdf.format(calendar.getTime());

                // If the row is from today, it shows "HH:mm" (for example, "2023-05-04 13:07:22"
                // gives "13:07"). If it is from yesterday, it shows the text_yesterday label. If
                // it is from the same year, it shows "MM-dd". text_yesterday is filled in onPreExecute.
                String date=TextUtils.equals(split_nowdate[0],db_date[0])?db_date[1].split(":")[0]+":"+db_date[1].split(":")[1]:
                        TextUtils.equals(current_date,db_date[0])?text_yesterday:
                                TextUtils.equals(split_date[0],split_date_db[0])?split_date_db[1]+"-"+split_date_db[2]:db_date[0];

                // When the content holds the reply tag, it is split on that tag (split treats it
                // as a regex) and only the third piece is kept; for "aTAGbTAGc" that is "c". With
                // fewer than three pieces the content stays whole.
                String context=rows.get(i).getContext();
                if(rows.get(i).getContext().contains(BuildConfig.PUSH_MSG_REPLY_TAG)){
                    String[] context_split=context.split(BuildConfig.PUSH_MSG_REPLY_TAG);
                    if(context_split.length>2){
                        context=context_split[2];
                    }
                }
                // The formatted date goes into the create_date slot, and the adapter prints it
                // unchanged.
                context_list.add(new pushmsg_search_context(rows.get(i).getTheid(),rows.get(i).getUsername(),rows.get(i).getCustid(),rows.get(i).getIintid()
                        ,rows.get(i).getType(),context,rows.get(i).getOriginal_name(),date,rows.get(i).getProfile()));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The layout manager and adapter are set on every successful search. A 5px white
            // divider is added only once.
            if(context_list!=null&&context_list.size()>0){
                //顯示
                no_data.setVisibility(View.GONE);
                recycle.setLayoutManager(new LinearLayoutManager(getContext()));
                recycle.setAdapter(new RecyclerViewAdapter(getContext(),context_list));
                if(recycle.getItemDecorationCount()==0){
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1,new ColorDrawable(Color.parseColor("#ffffffff")));
                    itemDecoration.setHeight(5);
                    recycle.addItemDecoration(itemDecoration);
                }
            }else {
                // An empty result only shows the no_data image; the adapter already set on recycle
                // is left in place.
                no_data.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Label for yesterday's messages; set in onStart and again in onPreExecute so it is ready
     * before doInBackground formats dates.
     */
    private String text_yesterday="";
    @Override
    public void onStart() {
        super.onStart();
        // Resources are read only while the fragment is attached, since getString needs a host.
        if(isAdded())
            text_yesterday=getString(R.string.yesterday);
    }

    /**
     * Binds the flat list built by SQLite; each entry's theid selects one of four row kinds, and
     * header rows hold their count string in the username slot.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        /**
         * The same list object the task filled, passed in directly.
         */
        private List<pushmsg_search_context> items;

        RecyclerViewAdapter(Context context, List<pushmsg_search_context> items) {
            this.context = context;
            this.items = items;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // Both header kinds inflate member_count; the holder class created here is what tells
            // them apart at bind time.
            if (viewType==0) {
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.member_count, parent, false);
                return new HeaderViewMemberHolder(headerView);
            } else if(viewType==1) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pushmsg_search_member, parent, false);
                return new ItemViewMemberHolder(itemView);
            } else if(viewType==TYPE_Context_HEADER) {
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.member_count, parent, false);
                return new HeaderViewContextHolder(headerView);
            }else if(viewType==TYPE_Context_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pushmsg_search_context, parent, false);
                return new ItemViewContextHolder(itemView);
            }
            // Reached only for a type outside the four constants, which getItemViewType does not
            // return.
            return null;
        }


        @Override
        public void  onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // Any exception while binding is printed, and the row keeps whatever it showed before.
            try {

                // Header rows show the count string stored in the username slot.
                if (holder instanceof HeaderViewMemberHolder) {
                    ((HeaderViewMemberHolder) holder).text_count.setText(items.get(position).getUsername());
                } else if (holder instanceof ItemViewMemberHolder) {
                    // Profile images load with an Authorization header holding the app's access
                    // token and are cropped to a circle; DiskCacheStrategy.RESOURCE caches the
                    // transformed image.
                    if (!TextUtils.isEmpty(items.get(position).getProfile())) {
                        GlideUrl url = new GlideUrl(items.get(position).getProfile(),
                                new LazyHeaders.Builder()
                                        .addHeader("Authorization", MyfareApp.access_token)
                                        .build());
                        Glide
                                .with(context)
                                .load(url)
                                .apply (new RequestOptions()
                                        .placeholder(R.drawable.progress_animation)
                                        .centerInside().circleCrop()
                                        .error(R.drawable.sms_personal_2x)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(((ItemViewMemberHolder) holder).img_icon);
                    } else {
                        // Clearing the pending Glide request stops a recycled row from later
                        // showing an earlier row's photo.
                        Glide.with(context).clear(((ItemViewMemberHolder) holder).img_icon);
                        ((ItemViewMemberHolder) holder).img_icon.setImageResource(R.drawable.sms_personal_2x);
                    }
                    // The match is case-insensitive; on a hit the span covers keyword.length()
                    // characters from the first match, so keyword "an" in "Joanna" colours indexes
                    // 2 to 4.
                    if(!items.get(position).getUsername().toLowerCase().contains(keyword.toLowerCase())){//發話者
                        ((ItemViewMemberHolder) holder).text_name.setText(items.get(position).getUsername());
                    }else {
                        int star = items.get(position).getUsername().toLowerCase().indexOf(keyword.toLowerCase());
                        SpannableString spannableString = new SpannableString(items.get(position).getUsername());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#72B73C"));//顏色
                        spannableString.setSpan(colorSpan, star, star + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//star~star + keyword.length()是要變色的文字範圍
                        ((ItemViewMemberHolder) holder).text_name.setText(spannableString);
                    }
                    ((ItemViewMemberHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {//連到某人聊天紀錄
                        @Override
                        public void onClick(View view) {
                            // Opens the member's message list with the name, from_iintid,
                            // from_custid and group_id extras, using request code 10.
                            Intent intent=new Intent(getContext(),Myfare_pushmsg_search_member_list.class);
                            intent.putExtra("name",items.get(position).getUsername());
                            intent.putExtra("from_iintid",items.get(position).getIintid());
                            intent.putExtra("from_custid",items.get(position).getCustid());
                            intent.putExtra("group_id",group_id);
                            startActivityForResult(intent,10);
                        }
                    });

                } else if (holder instanceof HeaderViewContextHolder) {
                    ((HeaderViewContextHolder) holder).text_count.setText(items.get(position).getUsername());
                    ((HeaderViewContextHolder) holder).textView10.setText(context.getString(R.string.message));
                }else if (holder instanceof ItemViewContextHolder) {
                    //訊息圖片
                    if (!TextUtils.isEmpty(items.get(position).getProfile())) {
                        GlideUrl url = new GlideUrl(items.get(position).getProfile(),
                                new LazyHeaders.Builder()
                                        .addHeader("Authorization", MyfareApp.access_token)
                                        .build());
                        Glide
                                .with(context)
                                .load(url)
                                .apply (new RequestOptions()
                                        .placeholder(R.drawable.progress_animation)
                                        .centerInside().circleCrop()
                                        .error(R.drawable.sms_personal_2x)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(((ItemViewContextHolder) holder).img_icon);
                    } else {
                        Glide.with(context).clear(((ItemViewContextHolder) holder).img_icon);
                        ((ItemViewContextHolder) holder).img_icon.setImageResource(R.drawable.sms_personal_2x);
                    }
                    //發送者名稱
                    ((ItemViewContextHolder) holder).text_name.setText(items.get(position).getUsername());
                    //訊息內容
                    if(!items.get(position).getContext().toLowerCase().contains(keyword.toLowerCase())){
                        ((ItemViewContextHolder) holder).text_context.setText(items.get(position).getContext());
                    }else if(items.get(position).getContext().contains(BuildConfig.PUSH_MSG_TAG)){
                        // Tagged content: the tag is removed (replaceAll treats it as a regex),
                        // the rest is split on '.', and the pieces at indexes 2, 4, 6 and so on
                        // are joined, so "x.y.A.z.B" gives "AB". This branch runs only when the
                        // raw content contains the keyword, but the colour is applied only if the
                        // keyword is also found in the joined text.
                        String tag_eng=items.get(position).getContext().replaceAll(BuildConfig.PUSH_MSG_TAG,"");
                        String[] tags= tag_eng.split("\\.");
                        StringBuilder tag=new StringBuilder();
                        for(int i=2;i<tags.length;i+=2){
                            tag.append(tags[i]);
                        }
                        int star = tag.toString().toLowerCase().indexOf(keyword.toLowerCase());
                        SpannableString spannableString = new SpannableString(tag.toString());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#72B73C"));//顏色
                        if(star>=0)
                            spannableString.setSpan(colorSpan, star, star + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//star~star + keyword.length()是要變色的文字範圍
                        ((ItemViewContextHolder) holder).text_context.setText(spannableString);
                    }else {
                        // Plain content that contains the keyword: the first match is coloured the
                        // same green as member names.
                        int star = items.get(position).getContext().toLowerCase().indexOf(keyword.toLowerCase());
                        SpannableString spannableString = new SpannableString(items.get(position).getContext());
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#72B73C"));//顏色
                        spannableString.setSpan(colorSpan, star, star + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//star~star + keyword.length()是要變色的文字範圍
                        ((ItemViewContextHolder) holder).text_context.setText(spannableString);
                    }
                    //訊息時間
                    ((ItemViewContextHolder) holder).text_date.setText(items.get(position).getCreate_date());
                    //訊息點選事件
                    ((ItemViewContextHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A message tap hands that message's id to the host activity's
                            // jump_id_str.
                            activity.jump_id_str(items.get(position).getTheid());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Sentinel ids written in doInBackground mark the two header kinds and the member
            // rows; any other id is treated as a message.
            if(TextUtils.equals(items.get(position).getTheid(),"-999")){ //為成員數量
                return TYPE_Member_Header;
            }else if(TextUtils.equals(items.get(position).getTheid(),"-1000")){ //為成員
                return TYPE_Member_ITEM;
            }else if(TextUtils.equals(items.get(position).getTheid(),"-1001")){ //為訊息數量
                return TYPE_Context_HEADER;
            }
            return TYPE_Context_ITEM;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Views for one matching member: photo and name, looked up once when the holder is
         * created.
         */
        private class ItemViewMemberHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;//照片
            TextView text_name;//name
            ItemViewMemberHolder(View itemView) {
                super(itemView);
                img_icon = itemView.findViewById(R.id.img_icon);
                text_name = itemView.findViewById(R.id.text_name);
            }
        }

        //成員Header
        private class HeaderViewMemberHolder extends RecyclerView.ViewHolder {
            TextView text_count;
            TextView textView10;
            HeaderViewMemberHolder(View headerView) {
                super(headerView);
                text_count = headerView.findViewById(R.id.text_count);
                textView10 = headerView.findViewById(R.id.textView10);
            }
        }

        //訊息Header
        private class HeaderViewContextHolder extends RecyclerView.ViewHolder {
            /**
             * Uses the same member_count views as the member header; onBindViewHolder sets
             * textView10 to the message label.
             */
            TextView text_count;
            TextView textView10;
            HeaderViewContextHolder(View headerView) {
                super(headerView);
                text_count = headerView.findViewById(R.id.text_count);
                textView10 = headerView.findViewById(R.id.textView10);
            }
        }
        //訊息items
        private class ItemViewContextHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;//照片
            TextView text_name;//name
            TextView text_context;//內容
            TextView text_date;//時間
            /**
             * text_date receives the date string that doInBackground already formatted.
             */
            ItemViewContextHolder(View itemView) {
                super(itemView);
                img_icon = itemView.findViewById(R.id.img_icon);
                text_name = itemView.findViewById(R.id.text_name);
                text_context = itemView.findViewById(R.id.text_context);
                text_date = itemView.findViewById(R.id.text_date);
            }
        }

    }

}
