package com.wellatec.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.Myfare_pushmsg;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Chat groups of Myfare_pushmsg: picture, kind, title, last message, its time and the unread
 * badge. A joined group opens Myfare_pushmsgdetail; an unjoined one is joined through the host.
 */
public class RecyclerViewAdapterPushMsgList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<pushMsgListEntity> list;
    private List<pushMsgMemberListEntity> self = new ArrayList<>();
    private Myfare_pushmsg mContext;
    private String access_token;

    public RecyclerViewAdapterPushMsgList(List<pushMsgListEntity> list, Myfare_pushmsg mContext, String access_token) {
        this.list = list;
        this.mContext = mContext;
        this.access_token = access_token;
    }

    // the user's own member rows; their items tell which chat modes the user may join
    public void setItem(List<pushMsgMemberListEntity> self) {
        this.self = self;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_list_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final int index = holder.getAdapterPosition();
            final pushMsgListEntity item = list.get(index);
            ItemViewHolder view = (ItemViewHolder) holder;

            if (!TextUtils.isEmpty(item.getProfile())) {
                GlideUrl glideUrl = new GlideUrl(item.getProfile(), new LazyHeaders.Builder()
                        .addHeader("Authorization", access_token)
                        .build());
                Glide.with(mContext).load(glideUrl)
                        .apply(new RequestOptions().circleCrop()
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.sms_personal_2x)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(view.img_icon);
            } else if (TextUtils.equals(item.getIcon(), "group")) {
                Glide.with(mContext).load(R.drawable.sms_group_2x).apply(new RequestOptions().circleCrop()).into(view.img_icon);
            } else if (TextUtils.equals(item.getIcon(), "many")) {
                Glide.with(mContext).load(R.drawable.sms_group_to_person_2x).apply(new RequestOptions().circleCrop()).into(view.img_icon);
            } else {
                Glide.with(mContext).load(R.drawable.sms_personal_2x).apply(new RequestOptions().circleCrop()).into(view.img_icon);
            }

            if (TextUtils.equals(item.getIcon(), "group")) {
                view.img_small_icon.setImageResource(R.drawable.group_icon_2x);
            } else if (TextUtils.equals(item.getIcon(), "many")) {
                view.img_small_icon.setImageResource(R.drawable.group_to_person_2x);
            } else {
                view.img_small_icon.setImageResource(R.drawable.person_icon_2x);
            }

            String shown = "";
            try {
                shown = title(item, index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String title = shown;
            view.textName.setText(title);
            view.text_context.setText(item.getContext());
            view.text_date.setText(item.getCreate_date());
            if (item.getBadge() > 0) {
                view.unread.setVisibility(View.VISIBLE);
                view.unread.setText(String.valueOf(item.getBadge()));
            } else {
                view.unread.setVisibility(View.GONE);
            }

            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIs_join() != null && item.getIs_join()) {
                        Intent intent = new Intent(mContext, Myfare_pushmsgdetail.class);
                        intent.putExtra("group_id", item.getGroup_id());
                        intent.putExtra("mode", item.getMode());
                        intent.putExtra("icon", item.getIcon());
                        intent.putExtra("title", title);
                        mContext.startActivityForResult(intent, 1);
                    } else if (may_join(item.getMode().split("\\.")[0])) {
                        mContext.getData("device-group-members", "https://push.example/laravel-push/api/device-group-members", item);
                    } else {
                        mContext.ShowDialog(mContext.getString(R.string.system_message), mContext.getString(R.string.加入群組失敗));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Same titles as the forward picker: general groups show the first member, committee and
     * controller groups "name(total)" or, with more members, the second member; the committee
     * group on top and the controller group below it carry their group labels.
     */
    private String title(pushMsgListEntity item, int position) throws JSONException {
        JSONArray members = new JSONArray(item.getGroup_members_data());
        String kind = item.getMode().split("\\.")[0];
        StringBuilder title = new StringBuilder();
        if (TextUtils.equals(kind, "general")) {
            title.append(members.getJSONObject(0).getString("name"));
        } else if ((TextUtils.equals(kind, "committee") || TextUtils.equals(kind, "controller")) && item.getGroup_members_count() == 1) {
            title.append(members.getJSONObject(0).getString("name"));
            if (!item.getMode().contains("general")) {
                title.append("(").append(members.getJSONObject(0).getString("total")).append(")");
            }
        } else if ((TextUtils.equals(kind, "committee") || TextUtils.equals(kind, "controller")) && item.getGroup_members_count() > 1) {
            title.append(members.getJSONObject(1).getString("name"));
        }
        if (position == 0 && TextUtils.equals(item.getMode(), "committee")) {
            title = new StringBuilder(mContext.getString(R.string.group_1)).append("(").append(members.getJSONObject(0).getString("total")).append(")");
        } else if (position == 1 && item.getMode().contains("controller")) {
            title = new StringBuilder(mContext.getString(R.string.group_2)).append("(").append(members.getJSONObject(0).getString("total")).append(")");
        }
        return title.toString();
    }

    // refused only when the user's own items list the mode as not granted
    private boolean may_join(String mode) {
        try {
            for (int i = 0; i < self.size(); i++) {
                JSONArray items = new JSONArray(self.get(i).getItems());
                for (int k = 0; k < items.length(); k++) {
                    if (TextUtils.equals(items.getJSONObject(k).getString("mode"), mode)) {
                        return TextUtils.equals(items.getJSONObject(k).getString("status"), "true");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon, img_small_icon;
        TextView textName, text_context, text_date;
        Button unread;

        ItemViewHolder(View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            img_small_icon = itemView.findViewById(R.id.img_small_icon);
            textName = itemView.findViewById(R.id.textName);
            text_context = itemView.findViewById(R.id.text_context);
            text_date = itemView.findViewById(R.id.text_date);
            unread = itemView.findViewById(R.id.unread);
        }
    }
}
