/*
 * Shows a chat-style message history in a RecyclerView. Each message gets one of six row layouts,
 * picked from its status (in or out), its type (chat.text, chat.image or chat.file) and its id
 * (-999 marks a date separator); when another page may exist, a loading row takes the top slot.
 * onBindViewHolder fills each row with the sender title, an HH:mm time, avatars and images loaded
 * through Glide with an Authorization header, mention-coloured or quoted-reply text, or a file
 * name with a readable size. Taps and long taps go back to the hosting Myfare_pushmsgdetail screen
 * or to the OnItemClickListener, and a shared select list tracks the messages the user ticks. The
 * recyclerView field is only set while the adapter is attached.
 */
package com.wellatec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.BuildConfig;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.github.chrisbanes.photoview.PhotoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself; its onClick resolves the tapped row through the
 * recyclerView field, so it only works between onAttachedToRecyclerView and
 * onDetachedFromRecyclerView.
 */
public class RecyclerViewAdaterPushMsgDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied. The constructor, setItem and getItem all share the caller's
     * list, so changes made outside show up on the next bind.
     */
    private List<pushMsgDescEntity> itemList;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; a code
     * outside these six, such as the 999 fallback, matches no branch there.
     */
    private final int ITEM_LEFT = 0;
    private final int ITEM_RIGHT = 1;
    private final int ITEM_TIME = 2;
    private final int ITEM_LEFT_FILE = 3;
    private final int ITEM_RIGHT_FILE = 4;
    private final int ITEM_FOOTER = 5;
    /**
     * The hosting screen. It is the Glide and dialog context and also receives the callbacks
     * analyze_text, click_icon, dialog_long_click, jump_id_str and trans_count.
     */
    private Myfare_pushmsgdetail mContext;
    /**
     * Assigned in onAttachedToRecyclerView and set back to null on detach; onClick and the layout
     * listener dereference it without a null check.
     */
    private RecyclerView recyclerView;
    /**
     * Looked up by group member id to turn mention ids into display names. setItem appends to it
     * instead of replacing it, so repeated calls add up.
     */
    private List<pushMsgMemberListEntity> member_list = new ArrayList<>();
    /**
     * When no_data is true, the loading footer never appears. last_image starts true and lets the
     * layout listener scroll to the bottom at most once.
     */
    private Boolean no_data,last_image=true;
    /**
     * Sent as the Authorization header on the Glide requests for avatars and images, except the
     * quoted-image load in outgoing rows, which uses the app-wide token.
     */
    private String access_Token;
    /**
     * Running total fed by setTotal, starting at 0; getItemViewType only allows the footer while
     * it is a multiple of 50.
     */
    private int count;
    /**
     * Messages the user has ticked, shared by every row. Binding tests membership with contains
     * (equals), while unticking removes the first entry with the same id.
     */
    private List<pushMsgDescEntity> select = new ArrayList<>();
    /**
     * Controls whether the selection tick is visible on every row; only setSelect changes it.
     */
    private Boolean show_select = false;

    /**
     * Adds to the total instead of replacing it. Two calls of setTotal(50) leave count at 100,
     * which still passes the count % 50 == 0 footer test; 50 followed by 30 gives 80, which hides
     * the footer.
     */
    public void setTotal(int total){
        count +=total;
    }

    /**
     * Switches selection mode and redraws every row. The item is always added first, with no
     * duplicate check. When isselect is false, the list is cleared straight after, so leaving
     * selection mode drops every selection, this item included.
     */
    public void setSelect(boolean isselect,pushMsgDescEntity item){
        show_select = isselect;
        select.add(item);
        if (!isselect)
            select.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the selection ordered by ascending id and leaves select untouched. The ids are
     * sorted, then every selected entry whose id equals each sorted id in turn is appended: ids 7,
     * 3, 5 come back as 3, 5, 7. Two entries sharing one id put that id into ids twice, so each of
     * them is appended twice.
     */
    public List<pushMsgDescEntity> getSelect(){
        List<Integer> ids=new ArrayList<>();
        List<pushMsgDescEntity> list = new ArrayList<>();
        for (int i=0;i<select.size();i++){
            ids.add(select.get(i).getId());
        }
        Collections.sort(ids);
        for (int i=0;i<ids.size();i++){
            for (int j=0;j<select.size();j++){
                if (ids.get(i) == select.get(j).getId())
                    list.add(select.get(j));
            }
        }
        return list;
    }

    /**
     * Returns the live list this adapter reads from, not a copy.
     */
    public List<pushMsgDescEntity> getItem(){
        return itemList;
    }

    /**
     * Replaces the message list by reference but appends member to member_list. It does not notify
     * the RecyclerView, so the caller has to trigger the refresh.
     */
    public void setItem(List<pushMsgDescEntity> list,List<pushMsgMemberListEntity> member){
        itemList = list;
        member_list.addAll(member);
    }

    /**
     * no_data is fixed here and decides for the adapter's lifetime whether the footer can appear.
     * token becomes the Authorization header for image requests.
     */
    public RecyclerViewAdaterPushMsgDetail(Myfare_pushmsgdetail mContext, List<pushMsgDescEntity> itemList,Boolean no_data,String token) {
        this.mContext = mContext;
        this.no_data = no_data;
        access_Token = token;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
         if (viewType == ITEM_LEFT) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_pushmsgdetail_list, parent, false);
        return new HeaderItemLeft(v);
    }
        else if (viewType == ITEM_RIGHT) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_pushmsgdetail_list_cmc, parent, false);
        return new HeaderItemRight(v);
    }
        else if (viewType == ITEM_TIME) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_date, parent, false);
        return new year_month_date(v);
    }
        else if (viewType == ITEM_RIGHT_FILE) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsgdetail_right_file, parent, false);
        return new HeaderItemRight_File(v);
    }
        else if (viewType == ITEM_LEFT_FILE) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsgdetail_left_file, parent, false);
        return new HeaderItemLeft_File(v);
    }
        else if (viewType == ITEM_FOOTER) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.loading_item, parent, false);
        return new FooterViewHolder(v);
    }
        // Reached only for a view type none of the branches above handles, such as the 999
        // fallback from getItemViewType.
        return null;
}

    /**
     * The checks run in order: footer test first, then status "in" or "out", where chat.file picks
     * the file layout, then id -999 for date rows. A row with status in or out and id -999 is
     * therefore drawn as a message, not as a date separator.
     */
    @Override
    public int getItemViewType( int position) {
        // The footer replaces whatever item sits at position 0. That happens when count % 50 == 0,
        // at least 50 items are loaded, no_data is false and row 0 is not a date row. For example,
        // count 50 with 60 items and a first id of 12 gives a footer; a count never set (0) also
        // passes the modulo test.
        if ((position == 0)&&(count%50==0)&&(itemList.size()>49)&& !no_data && itemList.get(position).getId()!=-999 ) {
            return ITEM_FOOTER;
        }
        else if (TextUtils.equals(itemList.get(position).getStatus(), "in")) {
        if (TextUtils.equals(itemList.get(position).getType(),"chat.file"))
            return ITEM_LEFT_FILE;
        else
            return ITEM_LEFT;
    }
        else if (TextUtils.equals(itemList.get(position).getStatus(), "out")) {
        if (TextUtils.equals(itemList.get(position).getType(),"chat.file"))
            return ITEM_RIGHT_FILE;
        else
            return ITEM_RIGHT;
    }
        else if (itemList.get(position).getId() == -999)
        return ITEM_TIME;
        else
        return 999;
}

    /**
     * Dispatches on the holder's class. position comes from getAdapterPosition and is captured by
     * every click listener below, while the text parsing reads raw_position; both index the same
     * itemList.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int raw_position) {
        int position = viewHolder.getAdapterPosition();
        //left
        if (viewHolder instanceof HeaderItemLeft) {
            HeaderItemLeft v = (HeaderItemLeft) viewHolder;

            // The title is hid, the trimmed title and the username, plus "-" and characters 6 to 9
            // of from_custid when it is present. A 12-character from_custid contributes 4
            // characters, an 8-character one contributes characters 6 and 7, and a 5-character one
            // gives an empty substring, leaving a bare trailing "-".
            StringBuilder title_b= new StringBuilder(itemList.get(position).getHid());
            title_b.append(" ").append(itemList.get(position).getTitle().trim()).append(" ").append(itemList.get(position).getUsername());
            if (!TextUtils.isEmpty(itemList.get(position).getFrom_custid()))
                title_b.append("-").append(itemList.get(position).getFrom_custid().substring(Math.min(6, itemList.get(position).getFrom_custid().length()), Math.min(10, itemList.get(position).getFrom_custid().length())));
            v.title.setText(title_b);
            // Expects create_date in the form "date time". It takes the part after the first space
            // and keeps hour and minute, so 14:07:33 shows as 14:07. Without a space or a colon,
            // the array indexing throws ArrayIndexOutOfBoundsException.
            String[] time_parts = itemList.get(position).getCreate_date().split(" ")[1].split(":");
            v.time.setText(new StringBuilder().append(time_parts[0]).append(":").append(time_parts[1]));
            // The avatar loads from the profile URL with the token header and is cropped to a
            // circle; the bundled person icon is the error image and is also used directly when
            // profile is empty.
            if (!TextUtils.isEmpty(itemList.get(position).getProfile())) {
                GlideUrl glideUrl = new GlideUrl(itemList.get(position).getProfile(), new LazyHeaders.Builder()
                        .addHeader("Authorization",access_Token)
                        .build());
                Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_person_icon);
            }
            else {
                Glide.with(mContext).load(R.drawable.sms_personal_2x).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_person_icon);
            }
            // A tap reaches click_icon only while the app-wide MyfareApp.pushmsg_time_set flag is
            // true; the flag is read at tap time, not at bind time.
            v.img_person_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //personal
                    if (MyfareApp.pushmsg_time_set)
                        mContext.click_icon(itemList.get(position));
                }
            });
            // Text message: the image and download views are hidden, then one of three layouts
            // follows: plain text, a quoted reply, or text with mentions.
            if (TextUtils.equals(itemList.get(position).getType(),"chat.text")){
                v.descript.setVisibility(View.VISIBLE);
                v.img_image.setVisibility(View.GONE);
                if (v.text_download!=null)
                    v.text_download.setVisibility(View.GONE);
                // split takes its argument as a regular expression. Both arrays have length 1 when
                // neither marker occurs. Because split drops trailing empty strings, a marker that
                // appears only at the very end also gives length 1.
                String[] tag_split= itemList.get(raw_position).getContext().split(BuildConfig.PUSH_MSG_TAG);
                String[] reply_split= itemList.get(raw_position).getContext().split(BuildConfig.PUSH_MSG_REPLY_TAG);
                // The plain layout hides every reply view, so a recycled holder that last showed a
                // reply does not keep it.
                if (tag_split.length ==1 && reply_split.length ==1) {
                    v.descript.setText(itemList.get(raw_position).getContext());
                    v.descript.setVisibility(View.VISIBLE);
                    v.textReplyTop.setVisibility(View.GONE);
                    v.textReplyDottom.setVisibility(View.GONE);
                    v.textView70.setVisibility(View.GONE);
                    v.textReplyName.setVisibility(View.GONE);
                    v.textReplyDesc.setVisibility(View.GONE);
                    v.img_reply_icon.setVisibility(View.GONE);
                    v.imgImage.setVisibility(View.GONE);
                    v.constraintLayout5.setVisibility(View.GONE);
                }
                else {
                    // The list from analyze_text is read by index. 0 must be "reply". 1 is the
                    // quoted sender's avatar URL, 2 the quoted name, 3 the id passed to
                    // jump_id_str, 5 the quoted message type, 6 the quoted text or image URL, and
                    // 7 this message's own text. A list whose first entry is not "reply" falls
                    // through to the mention layout.
                    ArrayList<String> reply_info=mContext.analyze_text(itemList.get(raw_position).getContext());
                    if (reply_info.size()>0 && (TextUtils.equals(reply_info.get(0),"reply"))){
                        v.descript.setVisibility(View.GONE);
                        v.textReplyTop.setVisibility(View.VISIBLE);
                        v.textReplyDottom.setVisibility(View.VISIBLE);
                        v.textView70.setVisibility(View.VISIBLE);
                        v.textReplyName.setVisibility(View.VISIBLE);
                        v.textReplyDesc.setVisibility(View.VISIBLE);
                        v.img_reply_icon.setVisibility(View.VISIBLE);
                        v.imgImage.setVisibility(View.VISIBLE);
                        v.constraintLayout5.setVisibility(View.VISIBLE);
                        // The quoted sender's avatar carries the token header. When index 1 is
                        // empty, the default icon is used without an error image.
                        if (!TextUtils.isEmpty(reply_info.get(1))) {
                            GlideUrl glideUrl = new GlideUrl(reply_info.get(1), new LazyHeaders.Builder()
                                    .addHeader("Authorization",access_Token)
                                    .build());
                            Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_reply_icon);
                        }
                        else {
                            Glide.with(mContext).load(R.drawable.sms_personal_2x).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_reply_icon);
                        }
                        v.textReplyName.setText(reply_info.get(2));
                        // A quoted image is summarised by the room_pic string; anything else shows
                        // the quoted text from index 6.
                        v.textReplyDesc.setText(TextUtils.equals(reply_info.get(5), "chat.image") ? mContext.getString(R.string.room_pic) : reply_info.get(6));
                        // The message's own text holds a mention marker, and only the first
                        // mention is resolved. tag_parts is that text with the markers removed,
                        // split on "."; for instance "see .12.now" splits into "see ", "12" and
                        // "now". tag_parts[1] must parse as an int, because the
                        // NumberFormatException from Integer.parseInt is not caught here.
                        if (reply_info.size()>7 && reply_info.get(7).contains(BuildConfig.PUSH_MSG_TAG)) {
                            String[] tag_parts = reply_info.get(7).replaceAll(BuildConfig.PUSH_MSG_TAG, "").split("\\.");
                            // Splitting the raw text on the marker gives reply_tag[0], the text
                            // before the first marker, and reply_tag[2], the text after the
                            // second. The final text is reply_tag[0] + "@name" + reply_tag[2], so
                            // whatever sat between the markers is replaced by the name.
                            String[] reply_tag = reply_info.get(7).split(BuildConfig.PUSH_MSG_TAG);
                            SpannableString text = null;
                            StringBuilder text_b = new StringBuilder();
                            text_b.append(tag_parts[0]);
                            // This joined text is only used for the emptiness test below; when a
                            // member matches, it is replaced by the rebuilt mention text.
                            for (int i = 2; i < tag_parts.length; i += 2) {
                                text_b.append(tag_parts[i]);
                            }
                            text = new SpannableString(text_b.toString());
                            String contact_info_user = "";
                            if (!TextUtils.isEmpty(text)) {
                                // Finds the member whose group member id equals the first parsed
                                // id. Agents show as @username; everyone else shows as @hid title
                                // username, with hid and its space left out when hid is empty. The
                                // loop stops at the first member whose name is found in the
                                // rebuilt text.
                                for (int i = 0; i < member_list.size(); i++) {
                                    if (member_list.get(i).getGroup_member_id() == Integer.parseInt(tag_parts[1])) {
                                        if (TextUtils.equals(member_list.get(i).getIdentity(), "agent"))
                                            contact_info_user = "@" + member_list.get(i).getUsername();
                                        else
                                            contact_info_user ="@"+(TextUtils.isEmpty(member_list.get(i).getHid()) ? "" : member_list.get(i).getHid() + " ")+ member_list.get(i).getTitle()+" "+member_list.get(i).getUsername();
                                        if (reply_tag.length > 2) {
                                            String mention_text = reply_tag[0] + contact_info_user + reply_tag[2];
                                            text = new SpannableString(mention_text);
                                        }
                                        else {
                                            String mention_text = reply_tag[0] + contact_info_user;
                                            text = new SpannableString(mention_text);
                                        }
                                        int mention_index = text.toString().indexOf(contact_info_user);
                                        if (mention_index != -1) {
                                            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#2276D2"));
                                            // The colour span starts one character before the
                                            // name, clamped at 0, and ends right after it. For a
                                            // mention found at index 4 with a name 6 characters
                                            // long, the coloured range is 3 up to 10, end
                                            // excluded.
                                            int span_start = mention_index - 1;
                                            if (span_start < 0)
                                                span_start = 0;
                                            text.setSpan(foregroundSpan, span_start, mention_index + contact_info_user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        }
                                    }
                                }
                            }
                            v.textReplyDottom.setText(text);
                        }
                        else
                            v.textReplyDottom.setText(reply_info.get(7));

                        // The quoted image loads as a thumbnail by appending "&width=100" to the
                        // trimmed URL from index 6.
                        if (TextUtils.equals(reply_info.get(5), "chat.image")){
                            GlideUrl glideUrl = new GlideUrl(reply_info.get(6).trim()+"&width=100", new LazyHeaders.Builder()
                                    .addHeader("Authorization",access_Token)
                                    .build());
                            Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.imgImage);
                        }

                        // Tapping the quote box calls jump_id_str with index 3 of the parsed
                        // reply.
                        v.constraintLayout5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.jump_id_str(reply_info.get(3));
                            }
                        });
                    }

                    else {
                        // Mention layout, for text that has a marker but did not parse as a reply;
                        // every reply view is hidden first so a recycled holder shows none of
                        // them.
                        v.descript.setVisibility(View.VISIBLE);
                        v.textReplyTop.setVisibility(View.GONE);
                        v.textReplyDottom.setVisibility(View.GONE);
                        v.textView70.setVisibility(View.GONE);
                        v.textReplyName.setVisibility(View.GONE);
                        v.textReplyDesc.setVisibility(View.GONE);
                        v.img_reply_icon.setVisibility(View.GONE);
                        v.imgImage.setVisibility(View.GONE);
                        v.constraintLayout5.setVisibility(View.GONE);
                        SpannableString text = null;
                        // The text is split the same way, but here every odd part is parsed as a
                        // member id, in order. The parts "a ", "12", " b ", "7", "x" give the ids
                        // 12 and 7 and the text "a  b x". An odd part that is not a number is
                        // logged and skipped, while the even part after it is still appended. An
                        // id in the last part, with nothing after it, is neither appended nor
                        // parsed.
                        String[] tag_parts = itemList.get(raw_position).getContext().replaceAll(BuildConfig.PUSH_MSG_TAG, "").split("\\.");
                        // A list of one-entry maps keyed "id"; it keeps the mentions' order and
                        // duplicates, so one member mentioned twice appears twice.
                        ArrayList<HashMap<String, Integer>> object_id_index = new ArrayList<>();
                        StringBuilder text_b = new StringBuilder();
                        text_b.append(tag_parts[0]);
                        for (int i = 2; i < tag_parts.length; i += 2) {
                            text_b.append(tag_parts[i]);
                            try {
                                HashMap<String, Integer> id_entry = new HashMap<>();
                                id_entry.put("id", Integer.parseInt(tag_parts[i - 1]));
                                object_id_index.add(id_entry);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                        text = new SpannableString(text_b.toString());
                        String contact_info_user = "";
                        if (!TextUtils.isEmpty(text)) {
                            // For each member, every matching id is searched for in order.
                            // new_object_id_index, created fresh for each member, stores where
                            // that member's previous highlight ended, so the next search starts
                            // after it. In "@abc hi @abc", with two ids for the same member, the
                            // first search from 0 finds 0 and stores 4; the second search from 4
                            // finds 8.
                            for (int i = 0; i < member_list.size(); i++) {
                                // remembers per member id where the last highlighted mention ended
                                JSONObject new_object_id_index = new JSONObject();
                                try {
                                    for (int j = 0; j < object_id_index.size(); j++) {
                                        if (member_list.get(i).getGroup_member_id() == Objects.requireNonNull(object_id_index.get(j).get("id"))) {
                                            if (TextUtils.equals(member_list.get(i).getIdentity(), "agent"))
                                                contact_info_user = "@" + member_list.get(i).getUsername();
                                            else
                                                contact_info_user = "@"+(TextUtils.isEmpty(member_list.get(i).getHid()) ? "" : member_list.get(i).getHid() + " ")+ member_list.get(i).getTitle()+" "+member_list.get(i).getUsername();

                                            int mention_index = text.toString().indexOf(contact_info_user, new_object_id_index.has(String.valueOf(Objects.requireNonNull(object_id_index.get(j).get("id")))) ? Integer.parseInt(new_object_id_index.getString(String.valueOf(Objects.requireNonNull(object_id_index.get(j).get("id"))))) : 0);

                                            if (mention_index != -1) {
                                                new_object_id_index.put(String.valueOf(Objects.requireNonNull(object_id_index.get(j).get("id"))), String.valueOf(contact_info_user.length() + mention_index));
                                                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#2276D2"));
                                                // The ternary always yields mention_index, because
                                                // it takes 0 only when mention_index is 0, so the
                                                // span covers exactly the "@name" text.
                                                int span_start = mention_index - 1 < 0 ? 0 : mention_index;
                                                text.setSpan(foregroundSpan, span_start, mention_index + contact_info_user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        v.descript.setText(text);
                    }
                }
                // The long tap passes the message and whichever text is visible, descript or the
                // reply body, so the text handed to dialog_long_click matches the shown layout.
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        String escape_str = "";
                        if (v.descript.getVisibility() == View.VISIBLE)
                            escape_str = v.descript.getText().toString();
                        else
                            escape_str = v.textReplyDottom.getText().toString();
                        mContext.dialog_long_click(itemList.get(position), escape_str);
                        return true;
                    }
                });
            }
            else if (TextUtils.equals(itemList.get(position).getType(),"chat.image")){

                // Image message. An empty url loads the no-image drawable. Otherwise a thumbnail
                // is requested with "&width=100" and the token header, forced to 300 by 300 with
                // 10-pixel rounded corners.
                if (TextUtils.isEmpty(itemList.get(position).getUrl()))
                    Glide.with(mContext)
                            .asBitmap()
                            .load(R.drawable.pushmsg_no_image)
                            .apply(new RequestOptions().transform(new RoundedCorners(10)).override(300, 300).placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(v.img_image);
                else{
                    GlideUrl glideUrl = new GlideUrl(itemList.get(position).getUrl()+"&width=100", new LazyHeaders.Builder()
                            .addHeader("Authorization",access_Token)
                            .build());
                    Glide.with(mContext)
                            .asBitmap()
                            .load(glideUrl)
                            .apply(new RequestOptions().transform(new RoundedCorners(10)).override(300, 300).placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(v.img_image);
                }
                // The image layout hides the text and reply views and shows the image with its
                // download link.
                v.descript.setVisibility(View.GONE);
                v.textReplyTop.setVisibility(View.GONE);
                v.textReplyDottom.setVisibility(View.GONE);
                v.textView70.setVisibility(View.GONE);
                v.textReplyName.setVisibility(View.GONE);
                v.textReplyDesc.setVisibility(View.GONE);
                v.img_reply_icon.setVisibility(View.GONE);
                v.constraintLayout5.setVisibility(View.GONE);
                v.img_image.setVisibility(View.VISIBLE);
                v.text_download.setVisibility(View.VISIBLE);
                // descript is hidden in this layout, so the string passed on comes from
                // textReplyDottom.
                v.img_image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        String escape_str = "";
                        if (v.descript.getVisibility() == View.VISIBLE)
                            escape_str = v.descript.getText().toString();
                        else
                            escape_str = v.textReplyDottom.getText().toString();
                        mContext.dialog_long_click(itemList.get(position), escape_str);
                        return true;
                    }
                });
                // Opens the full image only when the thumbnail view has a drawable. Glide puts the
                // placeholder there while loading, so a tap during loading also passes.
                v.img_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (v.img_image.getDrawable() != null) {
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.TransparentAlertDialog);
                            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mView = mInflater.inflate(R.layout.imageview_laout, null);
                            final PhotoView imageViewInput = mView.findViewById(R.id.imageView);
                            // The full image uses the URL without the width parameter, is sized to
                            // the item's stored width and height, and is shown in a zoomable
                            // PhotoView inside a transparent dialog.
                            GlideUrl glideUrl = new GlideUrl(itemList.get(position).getUrl(), new LazyHeaders.Builder()
                                    .addHeader("Authorization",access_Token)
                                    .build());
                            Glide.with(mContext).asBitmap().load(glideUrl).apply(new RequestOptions().override(itemList.get(position).getWidth(), itemList.get(position).getHeight()).placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageViewInput);
                            mBuilder.setView(mView);
                            AlertDialog dialog = mBuilder.create();

                            // The dialog is shown only when it has a window, because the
                            // transparent background is set on that window first.
                            if (dialog != null) {
                                if (dialog.getWindow() != null) {
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    dialog.show();
                                }
                            }
                        }
                    }
                });

                // The download goes to onItemClickListener with no null check here, so
                // setOnItemClickListener must have been called before this tap.
                v.text_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (v.img_image.getDrawable() != null) {
                            onItemClickListener.onItemClickDownFile(itemList.get(position));
                        }
                    }
                });
            }

            // Every row draws its tick from show_select and from the shared select list, so a
            // recycled holder always reflects the current selection.
            if (show_select)
                v.img_select.setVisibility(View.VISIBLE);
            else
                v.img_select.setVisibility(View.GONE);

            if (select.contains(itemList.get(position)))
                Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            else
                Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            v.img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap toggles membership. contains matches by equals, while removal drops
                    // the first entry with the same id. The tick icon is swapped at once, and
                    // trans_count receives the new selection size.
                    if (select.contains(itemList.get(position))){
                        for (int i=0;i<select.size();i++){
                            if (select.get(i).getId() == itemList.get(position).getId()) {
                                select.remove(i);
                                break;
                            }
                        }
                        Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    else {
                        select.add(itemList.get(position));
                        Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    mContext.trans_count(select.size());
            }});

        }
        //right
        else if (viewHolder instanceof HeaderItemRight) {
            HeaderItemRight v = (HeaderItemRight) viewHolder;
            // Outgoing bubble. Its title builds the same way as for incoming rows, but is only
            // shown when the status is not out.
            StringBuilder title_b= new StringBuilder(itemList.get(position).getHid());
            title_b.append(" ").append(itemList.get(position).getTitle()).append(" ").append(itemList.get(position).getUsername());
            if (!TextUtils.isEmpty(itemList.get(position).getFrom_custid()))
                title_b.append("-").append(itemList.get(position).getFrom_custid().substring(Math.min(6, itemList.get(position).getFrom_custid().length()), Math.min(10, itemList.get(position).getFrom_custid().length())));
            // getItemViewType sends only rows with status out to this holder, so this test blanks
            // the title.
            v.title.setText(TextUtils.equals(itemList.get(position).getStatus(), "out") ? "" : title_b);
            String[] time_parts = itemList.get(position).getCreate_date().split(" ")[1].split(":");
            v.time.setText(new StringBuilder().append(time_parts[0]).append(":").append(time_parts[1]));

            // The read marker is hidden when is_read is 0 or less, shows only the read label at 1,
            // and adds the count above that: 3 shows the label followed by 3.
            if (itemList.get(position).getIs_read() <= 0){
                v.text_isread.setText("");
                v.text_isread.setVisibility(View.GONE);
            }
            else if(itemList.get(position).getIs_read() == 1){
                v.text_isread.setText(new StringBuilder().append(mContext.getString(R.string.read)));
                v.text_isread.setVisibility(View.VISIBLE);
            }
            else {
                v.text_isread.setText(new StringBuilder().append(mContext.getString(R.string.read)).append(itemList.get(position).getIs_read()));
                v.text_isread.setVisibility(View.VISIBLE);
            }

            // The avatar needs status in, so for the out rows routed here it stays hidden.
            if (!TextUtils.isEmpty(itemList.get(position).getProfile()) && TextUtils.equals(itemList.get(position).getStatus(), "in")) {
                GlideUrl glideUrl = new GlideUrl(itemList.get(position).getProfile(), new LazyHeaders.Builder()
                        .addHeader("Authorization",access_Token)
                        .build());
                Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_person_icon);
                v.img_person_icon.setVisibility(View.VISIBLE);
            }
            else {
                v.img_person_icon.setVisibility(View.GONE);
            }

            // The text parsing below works the same way as for incoming bubbles.
            if (TextUtils.equals(itemList.get(position).getType(),"chat.text")){
                v.descript.setVisibility(View.VISIBLE);
                v.img_image.setVisibility(View.GONE);
                if (v.text_download!=null)
                    v.text_download.setVisibility(View.GONE);
                String[] tag_split= itemList.get(raw_position).getContext().split(BuildConfig.PUSH_MSG_TAG);
                String[] reply_split= itemList.get(raw_position).getContext().split(BuildConfig.PUSH_MSG_REPLY_TAG);
                if (tag_split.length ==1 && reply_split.length ==1) {
                    v.descript.setText(itemList.get(raw_position).getContext());
                    v.descript.setVisibility(View.VISIBLE);
                    v.textReplyTop.setVisibility(View.GONE);
                    v.textReplyDottom.setVisibility(View.GONE);
                    v.textView70.setVisibility(View.GONE);
                    v.textReplyName.setVisibility(View.GONE);
                    v.textReplyDesc.setVisibility(View.GONE);
                    v.img_reply_icon.setVisibility(View.GONE);
                    v.imgImage.setVisibility(View.GONE);
                    v.constraintLayout5.setVisibility(View.GONE);
                }
                else {
                    ArrayList<String> reply_info=mContext.analyze_text(itemList.get(raw_position).getContext());
                    if (reply_info.size()>0 && (TextUtils.equals(reply_info.get(0),"reply"))){
                        v.descript.setVisibility(View.GONE);
                        v.textReplyTop.setVisibility(View.VISIBLE);
                        v.textReplyDottom.setVisibility(View.VISIBLE);
                        v.textView70.setVisibility(View.VISIBLE);
                        v.textReplyName.setVisibility(View.VISIBLE);
                        v.textReplyDesc.setVisibility(View.VISIBLE);
                        v.img_reply_icon.setVisibility(View.VISIBLE);
                        v.imgImage.setVisibility(View.VISIBLE);
                        v.constraintLayout5.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(reply_info.get(1))) {
                            GlideUrl glideUrl = new GlideUrl(reply_info.get(1), new LazyHeaders.Builder()
                                    .addHeader("Authorization",access_Token)
                                    .build());
                            Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_reply_icon);
                        }
                        else {
                            Glide.with(mContext).load(R.drawable.sms_personal_2x).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_reply_icon);
                        }
                        v.textReplyName.setText(reply_info.get(2));
                        v.textReplyDesc.setText(TextUtils.equals(reply_info.get(5), "chat.image") ? mContext.getString(R.string.room_pic) : reply_info.get(6));

                        if (reply_info.size()>7 && reply_info.get(7).contains(BuildConfig.PUSH_MSG_TAG)) {
                            String[] tag_parts = reply_info.get(7).replaceAll(BuildConfig.PUSH_MSG_TAG, "").split("\\.");
                            String[] reply_tag = reply_info.get(7).split(BuildConfig.PUSH_MSG_TAG);
                            SpannableString text = null;
                            StringBuilder text_b = new StringBuilder();
                            text_b.append(tag_parts[0]);
                            for (int i = 2; i < tag_parts.length; i += 2) {
                                text_b.append(tag_parts[i]);
                            }
                            text = new SpannableString(text_b.toString());

                            String contact_info_user = "";
                            if (!TextUtils.isEmpty(text)) {
                                for (int i = 0; i < member_list.size(); i++) {
                                    if (member_list.get(i).getGroup_member_id() == Integer.parseInt(tag_parts[1])) {
                                        if (TextUtils.equals(member_list.get(i).getIdentity(), "agent"))
                                            contact_info_user = "@" + member_list.get(i).getUsername();
                                        else
                                            contact_info_user ="@"+(TextUtils.isEmpty(member_list.get(i).getHid()) ? "" : member_list.get(i).getHid() + " ")+ member_list.get(i).getTitle()+" "+member_list.get(i).getUsername();

                                        if (reply_tag.length > 2) {
                                            String mention_text = reply_tag[0] + contact_info_user + reply_tag[2];
                                            text = new SpannableString(mention_text);
                                        }
                                        else {
                                            String mention_text = reply_tag[0] + contact_info_user;
                                            text = new SpannableString(mention_text);
                                        }
                                        int mention_index = text.toString().indexOf(contact_info_user);
                                        if (mention_index != -1) {
                                            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#2276D2"));
                                            int span_start = mention_index - 1;
                                            if (span_start < 0)
                                                span_start = 0;
                                            text.setSpan(foregroundSpan, span_start, mention_index + contact_info_user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            break;
                                        }
                                    }
                                }
                            }
                            v.textReplyDottom.setText(text);
                        }
                        else
                            v.textReplyDottom.setText(reply_info.get(7));

                        // The quoted thumbnail here uses the app-wide MyfareApp.access_token
                        // instead of the token given to the constructor, and shows the progress
                        // animation on error.
                        if (TextUtils.equals(reply_info.get(5), "chat.image")){
                            GlideUrl glideUrl = new GlideUrl(reply_info.get(6).trim()+"&width=100", new LazyHeaders.Builder()
                                    .addHeader("Authorization",MyfareApp.access_token)
                                    .build());
                            Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().error(R.drawable.progress_animation).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.imgImage);
                        }

                        v.constraintLayout5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.jump_id_str(reply_info.get(3));
                            }
                        });
                    }
                    else {
                        v.descript.setVisibility(View.VISIBLE);
                        v.textReplyTop.setVisibility(View.GONE);
                        v.textReplyDottom.setVisibility(View.GONE);
                        v.textView70.setVisibility(View.GONE);
                        v.textReplyName.setVisibility(View.GONE);
                        v.textReplyDesc.setVisibility(View.GONE);
                        v.img_reply_icon.setVisibility(View.GONE);
                        v.imgImage.setVisibility(View.GONE);
                        v.constraintLayout5.setVisibility(View.GONE);
                        SpannableString text = null;
                        String[] tag_parts = itemList.get(raw_position).getContext().replaceAll(BuildConfig.PUSH_MSG_TAG, "").split("\\.");
                        ArrayList<HashMap<String, Integer>> object_id_index = new ArrayList<>();
                        StringBuilder text_b = new StringBuilder();
                        text_b.append(tag_parts[0]);
                        for (int i = 2; i < tag_parts.length; i += 2) {
                            text_b.append(tag_parts[i]);
                            try {
                                HashMap<String, Integer> id_entry = new HashMap<>();
                                id_entry.put("id", Integer.parseInt(tag_parts[i - 1]));
                                object_id_index.add(id_entry);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                        text = new SpannableString(text_b.toString());
                        String contact_info_user = "";
                        if (!TextUtils.isEmpty(text)) {
                            for (int i = 0; i < member_list.size(); i++) {
                                // remembers per member id where the last highlighted mention ended
                                JSONObject new_object_id_index = new JSONObject();
                                try {
                                    for (int j = 0; j < object_id_index.size(); j++) {
                                        if (member_list.get(i).getGroup_member_id() == Objects.requireNonNull(object_id_index.get(j).get("id"))) {
                                            if (TextUtils.equals(member_list.get(i).getIdentity(), "agent"))
                                                contact_info_user = "@" + member_list.get(i).getUsername();
                                            else
                                                contact_info_user ="@"+(TextUtils.isEmpty(member_list.get(i).getHid()) ? "" : member_list.get(i).getHid() + " ")+ member_list.get(i).getTitle()+" "+member_list.get(i).getUsername();

                                            int mention_index = text.toString().indexOf(contact_info_user, new_object_id_index.has(String.valueOf(Objects.requireNonNull(object_id_index.get(j).get("id")))) ? Integer.parseInt(new_object_id_index.getString(String.valueOf(Objects.requireNonNull(object_id_index.get(j).get("id"))))) : 0);

                                            if (mention_index != -1) {
                                                new_object_id_index.put(String.valueOf(Objects.requireNonNull(object_id_index.get(j).get("id"))), String.valueOf(contact_info_user.length() + mention_index));
                                                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#2276D2"));
                                                int span_start = mention_index - 1 < 0 ? 0 : mention_index;
                                                text.setSpan(foregroundSpan, span_start, mention_index + contact_info_user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        v.descript.setText(text);
                    }
                }
                // The long tap hands over the message with the text of the visible view, as for
                // incoming text.
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        String escape_str = "";
                        if (v.descript.getVisibility() == View.VISIBLE)
                            escape_str = v.descript.getText().toString();
                        else
                            escape_str = v.textReplyDottom.getText().toString();
                        mContext.dialog_long_click(itemList.get(position), escape_str);
                        return true;
                    }
                });
            }

        else if (TextUtils.equals(itemList.get(position).getType(),"chat.image")){

            if (TextUtils.isEmpty(itemList.get(position).getUrl()))
                Glide.with(mContext)
                        .asBitmap()
                        .load(R.drawable.pushmsg_no_image)
                        .apply(new RequestOptions().transform(new RoundedCorners(10)).override(300, 300).placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(v.img_image);
            else{
                GlideUrl glideUrl = new GlideUrl(itemList.get(position).getUrl()+"&width=100", new LazyHeaders.Builder()
                        .addHeader("Authorization",access_Token)
                        .build());
                Glide.with(mContext)
                        .asBitmap()
                        .load(glideUrl)
                        .apply(new RequestOptions().transform(new RoundedCorners(10)).override(300, 300).placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(v.img_image);
            }
            v.descript.setVisibility(View.GONE);
            v.textReplyTop.setVisibility(View.GONE);
            v.textReplyDottom.setVisibility(View.GONE);
            v.textView70.setVisibility(View.GONE);
            v.textReplyName.setVisibility(View.GONE);
            v.textReplyDesc.setVisibility(View.GONE);
            v.img_reply_icon.setVisibility(View.GONE);
            v.constraintLayout5.setVisibility(View.GONE);
            v.img_image.setVisibility(View.VISIBLE);
            v.text_download.setVisibility(View.VISIBLE);
            v.img_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    String escape_str = "";
                    if (v.descript.getVisibility() == View.VISIBLE)
                        escape_str = v.descript.getText().toString();
                    else
                        escape_str = v.textReplyDottom.getText().toString();
                    mContext.dialog_long_click(itemList.get(position), escape_str);
                    return true;
                }
            });
            v.img_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (v.img_image.getDrawable() != null) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.TransparentAlertDialog);
                        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View mView = mInflater.inflate(R.layout.imageview_laout, null);
                        final PhotoView imageViewInput = mView.findViewById(R.id.imageView);
                        GlideUrl glideUrl = new GlideUrl(itemList.get(position).getUrl(), new LazyHeaders.Builder()
                                .addHeader("Authorization",access_Token)
                                .build());
                        Glide.with(mContext).asBitmap().load(glideUrl).apply(new RequestOptions().override(itemList.get(position).getWidth(), itemList.get(position).getHeight()).placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageViewInput);
                        mBuilder.setView(mView);
                        AlertDialog dialog = mBuilder.create();

                        if (dialog != null) {
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.show();
                            }
                        }}
                }
            });
            v.text_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (v.img_image.getDrawable() != null)
                        onItemClickListener.onItemClickDownFile(itemList.get(position));
                }
            });
        }

            // Selection tick state and toggle, shared with every other row type through select.
            if (show_select)
                v.img_select.setVisibility(View.VISIBLE);
            else
                v.img_select.setVisibility(View.GONE);
            if (select.contains(itemList.get(position)))
                Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            else
                Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            v.img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (select.contains(itemList.get(position))){
                        for (int i=0;i<select.size();i++){
                            if (select.get(i).getId() == itemList.get(position).getId()) {
                                select.remove(i);
                                break;
                            }
                        }
                        Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    else {
                        select.add(itemList.get(position));
                        Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    mContext.trans_count(select.size());
                }});
        }
        else if (viewHolder instanceof HeaderItemRight_File) {
            // Outgoing file row. The descript view shows the original file name, and a tap starts
            // the download.
            HeaderItemRight_File v = (HeaderItemRight_File) viewHolder;

            StringBuilder title_b= new StringBuilder(itemList.get(position).getHid());
            title_b.append(" ").append(itemList.get(position).getTitle()).append(" ").append(itemList.get(position).getUsername());
            if (!TextUtils.isEmpty(itemList.get(position).getFrom_custid()))
                title_b.append("-").append(itemList.get(position).getFrom_custid().substring(Math.min(6, itemList.get(position).getFrom_custid().length()), Math.min(10, itemList.get(position).getFrom_custid().length())));
            // The status is read through raw_position here, while the rest of the row uses
            // position.
            v.title.setText(TextUtils.equals(itemList.get(raw_position).getStatus(), "out") ? "" : title_b);
            String[] time_parts = itemList.get(position).getCreate_date().split(" ")[1].split(":");
            v.time.setText(new StringBuilder().append(time_parts[0]).append(":").append(time_parts[1]));
            v.descript.setText(itemList.get(position).getOriginal_name());
            if (!TextUtils.isEmpty(itemList.get(position).getProfile()) && TextUtils.equals(itemList.get(raw_position).getStatus(), "in")) {
                GlideUrl glideUrl = new GlideUrl(itemList.get(position).getProfile(), new LazyHeaders.Builder()
                        .addHeader("Authorization",access_Token)
                        .build());
                Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_person_icon);
                v.img_person_icon.setVisibility(View.VISIBLE);
            }
            else
                v.img_person_icon.setVisibility(View.GONE);
            // The size text is written only when size is above 0, through readableFileSize; 2048
            // shows as "2 kB".
            if (itemList.get(position).getSize() > 0)
                v.text_size.setText(readableFileSize(itemList.get(position).getSize()));

            // An empty url shows the connect_fail message instead of downloading. Any exception,
            // including one from a missing listener, is caught and logged.
            v.descript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (TextUtils.isEmpty(itemList.get(position).getUrl()))
                            ShowDialog(mContext.getString(R.string.systemmessage),mContext.getString(R.string.connect_fail));
                        else
                            onItemClickListener.onItemClickDownFile(itemList.get(position));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            if (show_select)
                v.img_select.setVisibility(View.VISIBLE);
            else
                v.img_select.setVisibility(View.GONE);
            if (select.contains(itemList.get(position)))
                Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            else
                Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            v.img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (select.contains(itemList.get(position))){
                        for (int i=0;i<select.size();i++){
                            if (select.get(i).getId() == itemList.get(position).getId()) {
                                select.remove(i);
                                break;
                            }
                        }
                        Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    else {
                        select.add(itemList.get(position));
                        Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    mContext.trans_count(select.size());
                }});
            // The long tap is always consumed, by returning true, but reaches dialog_long_click
            // only when the file has a url.
            v.descript.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    String escape_str = "";
                    if (v.descript.getVisibility() == View.VISIBLE)
                        escape_str = v.descript.getText().toString();
                    if (!TextUtils.isEmpty(itemList.get(position).getUrl()))
                        mContext.dialog_long_click(itemList.get(position),  escape_str);
                    return true;
                }
            });
        }
        else if (viewHolder instanceof HeaderItemLeft_File) {
            // Incoming file row. It is laid out like the outgoing one, but the title and avatar
            // are always filled and a tap on the avatar opens the member.
            HeaderItemLeft_File v = (HeaderItemLeft_File) viewHolder;

            StringBuilder title_b= new StringBuilder(itemList.get(position).getHid());
            title_b.append(" ").append(itemList.get(position).getTitle()).append(" ").append(itemList.get(position).getUsername());
            if (!TextUtils.isEmpty(itemList.get(position).getFrom_custid()))
                title_b.append("-").append(itemList.get(position).getFrom_custid().substring(Math.min(6, itemList.get(position).getFrom_custid().length()), Math.min(10, itemList.get(position).getFrom_custid().length())));
            v.title.setText(title_b);

            String[] time_parts = itemList.get(position).getCreate_date().split(" ")[1].split(":");
            v.time.setText(new StringBuilder().append(time_parts[0]).append(":").append(time_parts[1]));
            v.descript.setText(itemList.get(position).getOriginal_name());
            if (!TextUtils.isEmpty(itemList.get(position).getProfile())) {
                GlideUrl glideUrl = new GlideUrl(itemList.get(position).getProfile(), new LazyHeaders.Builder()
                        .addHeader("Authorization",access_Token)
                        .build());
                Glide.with(mContext).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_person_icon);
            }
            else {
                // The fallback avatar here has no placeholder and no circle crop, unlike the
                // loaded one.
                Glide.with(mContext).load(R.drawable.sms_personal_2x).apply(new RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_person_icon);
            }
            v.img_person_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //personal
                    if (MyfareApp.pushmsg_time_set)
                        mContext.click_icon(itemList.get(position));
                }
            });
            if (itemList.get(position).getSize() > 0)
                v.text_size.setText(readableFileSize(itemList.get(position).getSize()));

            v.descript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (TextUtils.isEmpty(itemList.get(position).getUrl()))
                            ShowDialog(mContext.getString(R.string.systemmessage),mContext.getString(R.string.connect_fail));
                        else
                            onItemClickListener.onItemClickDownFile(itemList.get(position));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            if (show_select)
                v.img_select.setVisibility(View.VISIBLE);
            else
                v.img_select.setVisibility(View.GONE);
            if (select.contains(itemList.get(position)))
                Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            else
                Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
            v.img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (select.contains(itemList.get(position))){
                        for (int i=0;i<select.size();i++){
                            if (select.get(i).getId() == itemList.get(position).getId()) {
                                select.remove(i);
                                break;
                            }
                        }
                        Glide.with(mContext).asBitmap().load(R.drawable.unselect_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    else {
                        select.add(itemList.get(position));
                        Glide.with(mContext).asBitmap().load(R.drawable.select_talk).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(v.img_select);
                    }
                    mContext.trans_count(select.size());
                }});
            v.descript.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    String escape_str = "";
                    if (v.descript.getVisibility() == View.VISIBLE)
                        escape_str = v.descript.getText().toString();
                    if (!TextUtils.isEmpty(itemList.get(position).getUrl()))
                        mContext.dialog_long_click(itemList.get(position), escape_str);
                    return true;
                }
            });
        }
        else if (viewHolder instanceof year_month_date) {
            // Date separator rows show the whole create_date string as it is.
            year_month_date v = (year_month_date) viewHolder;
            v.textView83.setText(itemList.get(position).getCreate_date());
        }
        else if (viewHolder instanceof FooterViewHolder) {
            // The footer row is a static loading view; binding it only prints "loading" to
            // standard output.
            System.out.println("loading");
        }
    }

    @Override
    public int getItemCount() {
        // The count includes date rows and the footer slot, because both live inside itemList.
        return itemList.size();
    }

    /**
     * Null until setOnItemClickListener is called. onClick checks for null, but the download paths
     * call it directly.
     */
    private OnItemClickListener onItemClickListener;

    @Override
    public void onClick(View v) {
        // Converts the tapped child view into its adapter position before looking up the item.
        int position = recyclerView.getChildAdapterPosition(v);
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(recyclerView, v, position,itemList.get(position));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks for a row tap and for a file or image download request; both receive the message.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position,pushMsgDescEntity item);
        void onItemClickDownFile(pushMsgDescEntity item);
    }

    /**
     * Holds the loading row; it has no views to bind.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for incoming text and image bubbles: the header, the message body, the quoted-reply
     * preview and the selection tick.
     */
    private class HeaderItemLeft extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView descript;
        ImageView img_image;
        ImageView img_person_icon;
        TextView text_download;
        TextView textReplyTop;
        TextView textReplyDottom;
        TextView textView70;
        ImageView img_reply_icon;
        ImageView imgImage;
        TextView textReplyName;
        TextView textReplyDesc;
        ConstraintLayout constraintLayout5;
        ImageView img_select;
        HeaderItemLeft(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            time = v.findViewById(R.id.time);
            descript = v.findViewById(R.id.descript);
            img_image = v.findViewById(R.id.img_image);
            img_person_icon = v.findViewById(R.id.img_person_icon);
            text_download = v.findViewById(R.id.text_download);
            textReplyTop = itemView.findViewById(R.id.textReplyTop);
            textReplyDottom = itemView.findViewById(R.id.textReplyDottom);
            textReplyDottom = itemView.findViewById(R.id.textReplyDottom);
            textView70 = itemView.findViewById(R.id.textView70);
            img_reply_icon = itemView.findViewById(R.id.img_reply_icon);
            imgImage = itemView.findViewById(R.id.imgImage);
            textReplyName = itemView.findViewById(R.id.textReplyName);
            textReplyDesc = itemView.findViewById(R.id.textReplyDesc);
            constraintLayout5 = itemView.findViewById(R.id.constraintLayout5);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }

    /**
     * Holder for outgoing bubbles, adding the read marker text_isread.
     */
    private class HeaderItemRight extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView text_isread;
        TextView descript;
        ImageView img_image;
        ImageView img_person_icon;
        TextView text_download;
        TextView textReplyTop;
        TextView textReplyDottom;
        TextView textView70;
        ImageView img_reply_icon;
        ImageView imgImage;
        TextView textReplyName;
        TextView textReplyDesc;
        ConstraintLayout constraintLayout5;
        ImageView img_select;
        HeaderItemRight(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            time = v.findViewById(R.id.time);
            text_isread = v.findViewById(R.id.text_isread);
            descript = v.findViewById(R.id.descript);
            img_image = v.findViewById(R.id.img_image);
            img_person_icon = v.findViewById(R.id.img_person_icon);
            text_download = v.findViewById(R.id.text_download);
            textReplyTop = v.findViewById(R.id.textReplyTop);
            textReplyDottom = v.findViewById(R.id.textReplyDottom);
            textReplyDottom = v.findViewById(R.id.textReplyDottom);
            textView70 = v.findViewById(R.id.textView70);
            img_reply_icon = v.findViewById(R.id.img_reply_icon);
            imgImage = v.findViewById(R.id.imgImage);
            textReplyName = v.findViewById(R.id.textReplyName);
            textReplyDesc = v.findViewById(R.id.textReplyDesc);
            constraintLayout5 = v.findViewById(R.id.constraintLayout5);
            img_select = v.findViewById(R.id.img_select);
        }
    }

    /**
     * Holder for outgoing file rows: file name, size, read marker and selection tick.
     */
    private class HeaderItemRight_File extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView text_isread;
        TextView descript;
        TextView text_size;
        ImageView img_person_icon;
        ImageView img_select;
        HeaderItemRight_File(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            time = v.findViewById(R.id.time);
            text_isread = v.findViewById(R.id.text_isread);
            descript = v.findViewById(R.id.descript);
            text_size = v.findViewById(R.id.text_size);
            img_person_icon = v.findViewById(R.id.img_person_icon);
            img_select = v.findViewById(R.id.img_select);
        }
    }

    /**
     * Holder for incoming file rows, without a read marker.
     */
    private class HeaderItemLeft_File extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView descript;
        TextView text_size;
        ImageView img_person_icon;
        ImageView img_select;
        HeaderItemLeft_File(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            time = v.findViewById(R.id.time);
            descript = v.findViewById(R.id.descript);
            text_size = v.findViewById(R.id.text_size);
            img_person_icon = v.findViewById(R.id.img_person_icon);
            img_select = v.findViewById(R.id.img_select);
        }
    }

    /**
     * Holder for date separator rows; its only view is textView83.
     */
    private class year_month_date extends RecyclerView.ViewHolder {
        TextView textView83;
        year_month_date(View v) {
            super(v);
            textView83 = v.findViewById(R.id.textView83);
        }
    }

    /**
     * When the view's bottom does not grow (bottom is at or below oldBottom), it waits 300 ms,
     * then, on the first run only, unregisters itself and scrolls to the last row. last_image
     * stops several queued runs from scrolling more than once.
     */
    private View.OnLayoutChangeListener OnLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(bottom <= oldBottom) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if ((last_image)) {
                                last_image=false;
                                recyclerView.removeOnLayoutChangeListener(OnLayoutChangeListener);
                                // The last adapter index, counting date rows and the footer.
                                int position = recyclerView.getAdapter().getItemCount()-1;
                                recyclerView.scrollToPosition(position);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 300);
            }
        }
    };

    /**
     * Keeps the RecyclerView so that onClick and the layout listener can reach it.
     */
    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Clears the reference, so those paths fail until the adapter is attached again.
     */
    @Override
    public void onDetachedFromRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Formats a byte count with units of 1024. Sizes of 0 or less give "0". 1023 gives "1,023 B"
     * and 1536 gives "1.5 kB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // The unit index is the whole part of the base-1024 logarithm: 1023 gives 0, while 1024 up
        // to 1048575 give 1.
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        // The pattern groups thousands and keeps at most one decimal; 1100 bytes is 1.074 kB and
        // prints as 1.1.
        DecimalFormat df = new DecimalFormat("#,##0.#");
        double pow = Math.pow(1024, digitGroups);
        return df.format(size/pow) + " " + units[digitGroups];
    }

    /**
     * Shows a simple alert with one button that only closes it; any exception from building or
     * showing it is caught and logged.
     */
    public void ShowDialog(String title,String msg){
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
