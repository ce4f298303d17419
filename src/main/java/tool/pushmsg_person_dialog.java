/*
 * Shows a push message sender in a dialog and lets the user open a chat room with that sender in
 * one of three modes. The constructor wires a result callback into a Callhttpback before any
 * request can be sent. onCreate fills in the header and searches the member list for the sender's
 * entry. It shows the mode buttons whose item status is "true" and remembers that entry's position
 * in index. A mode button posts a group-creation request built from stored preferences and that
 * member. On success the callback opens a new Myfare_pushmsgdetail for the created group and
 * finishes the current activity; otherwise an alert reports the failure.
 */
package tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.adapter.RecyclerViewAdapterPushSetTime;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.ihome.mobile.release.Callhttpback;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.google.gson.Gson;

import java.util.List;

import javabeans.push_member_add_talk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pushmsg_person_dialog extends Dialog implements
        View.OnClickListener {
    private pushMsgDescEntity pushMsgDescEntity;
    private List<pushMsgMemberListEntity> member;
    private Button btn_one, btn_two, btn_three, btn_four, btn_five, btn_six, btn_sen, button3, button4, button5;
    private Myfare_pushmsgdetail activity;
    RecyclerViewAdapterPushSetTime RecyclerViewAdapterPushSetTime;
    private RecyclerView recyclerview;
    private ImageView img_icon, img_status, img_close;
    private TextView text_name;
    /**
     * Position in member of the entry matched in onCreate; it stays 0 when nothing matches, so the
     * chat buttons then use the first member.
     */
    private int index = 0;

    Htmlcallback mResultCallback = null;
    Callhttpback mVolleyService;
    SharedPreferences settings;

    public pushmsg_person_dialog(Myfare_pushmsgdetail activity, int themeResId, pushMsgDescEntity pushMsgDescEntity, List<pushMsgMemberListEntity> member) {
        super(activity, themeResId);
        this.activity = activity;
        this.pushMsgDescEntity = pushMsgDescEntity;
        this.member = member;
        // Preferences file that start_talk reads for the current user's own iintid and custid.
        settings = activity.getSharedPreferences("MYFARE_MOBILE", 0);
        // initVolleyCallback must run first because the callback reference is handed to
        // Callhttpback on the next line; in the other order the service would receive null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, activity.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pushmsgtime_dialog);
        img_icon = findViewById(R.id.img_icon);
        img_status = findViewById(R.id.img_status);
        img_close = findViewById(R.id.img_close);
        btn_one = findViewById(R.id.btn_one);
        btn_two = findViewById(R.id.btn_two);
        btn_three = findViewById(R.id.btn_three);
        btn_four = findViewById(R.id.btn_four);
        btn_five = findViewById(R.id.btn_five);
        btn_six = findViewById(R.id.btn_six);
        btn_sen = findViewById(R.id.btn_sen);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        recyclerview = findViewById(R.id.recyclerview);
        text_name = findViewById(R.id.text_name);
        img_close.setOnClickListener(this);
        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        btn_three.setOnClickListener(this);
        btn_four.setOnClickListener(this);
        btn_five.setOnClickListener(this);
        btn_six.setOnClickListener(this);
        btn_sen.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);

        // The label is built as "hid title username", with "-" and up to four characters of the sender's
        // customer id appended when that id is present.
        StringBuilder name = new StringBuilder(pushMsgDescEntity.getHid());
        name.append(" ");
        name.append(pushMsgDescEntity.getTitle().trim());
        name.append(" ");
        name.append(pushMsgDescEntity.getUsername());
        if (!TextUtils.isEmpty(pushMsgDescEntity.getFrom_custid())) {
            // For example, an id "AB12345678" appends "5678", and an id of six or fewer characters
            // appends nothing after the dash.
            name.append("-");
            // The substring(6, 10) bounds are clamped to the id's length, so a shorter id yields
            // fewer characters.
            String fromCustid = pushMsgDescEntity.getFrom_custid();
            name.append(fromCustid.substring(Math.min(6, fromCustid.length()), Math.min(10, fromCustid.length())));
        }
        text_name.setText(name.toString());
        if (!TextUtils.isEmpty(pushMsgDescEntity.getProfile())) {
            // The avatar request sends the access token as an Authorization header, and RESOURCE
            // disk caching stores the transformed image rather than the raw download.
            GlideUrl glideUrl = new GlideUrl(pushMsgDescEntity.getProfile(), new LazyHeaders.Builder()
                    .addHeader("Authorization", MyfareApp.access_token)
                    .build());
            Glide.with(activity).load(glideUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .circleCrop()
                            .error(R.drawable.sms_personal_2x)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(img_icon);
        } else {
            // Without a profile URL the default image still goes through the same options, so the
            // icon keeps the same circular crop either way.
            Glide.with(activity).load(R.drawable.sms_personal_2x)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .circleCrop()
                            .error(R.drawable.sms_personal_2x)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(img_icon);
        }
        // A NullPointerException from a missing field, a NumberFormatException from a bad group
        // id, and a JSONException all end here. Each of them stops the loop early.
        try {
            // A member matches only when group id, iintid, custid and hid all equal the message's
            // values; the message's group id is parsed again on each pass.
            for (int i = 0; i < member.size(); i++) {
                if ((member.get(i).getGroup_id() == Integer.parseInt(pushMsgDescEntity.getGroup_id())) &&
                        TextUtils.equals(member.get(i).getIintid(), pushMsgDescEntity.getFrom_iintid()) &&
                        TextUtils.equals(member.get(i).getCustid(), pushMsgDescEntity.getFrom_custid()) &&
                        TextUtils.equals(member.get(i).getHid(), pushMsgDescEntity.getHid())) {
                    index = i;
                    // Items is a JSON array text of objects, each with a "mode" and a "status";
                    // status is compared as the string "true", not as a boolean.
                    JSONArray items = new JSONArray(member.get(i).getItems());
                    for (int j = 0; j < items.length(); j++) {
                        // Modes other than these three are ignored, and their buttons keep
                        // whatever visibility the layout gives them.
                        switch (items.getJSONObject(j).getString("mode")) {
                            case "committee":
                                if (TextUtils.equals(items.getJSONObject(j).getString("status"), "true"))
                                    button5.setVisibility(View.VISIBLE);
                                break;
                            case "controller":
                                if (TextUtils.equals(items.getJSONObject(j).getString("status"), "true"))
                                    button4.setVisibility(View.VISIBLE);
                                break;
                            case "general":
                                if (TextUtils.equals(items.getJSONObject(j).getString("status"), "true"))
                                    button3.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    // Returning at the first match means a later duplicate entry never changes
                    // index or the visible buttons.
                    return;
                }
            }
        } catch (JSONException | NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                // The activity is notified through close_markui before the dialog closes.
                activity.close_markui();
                dismiss();
                break;
            case R.id.button3://general
                // All three chat buttons send the member found at index and differ only in the
                // mode string.
                start_talk("general", member.get(index));
                break;
            case R.id.button4://controller
                start_talk("controller", member.get(index));
                break;
            case R.id.button5://committee
                start_talk("committee", member.get(index));
                break;
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Only the "/device-groups" request type is handled; it matches the first
                    // argument start_talk passes to the service.
                    if (TextUtils.equals("/device-groups", requestType)) {
                        Gson gson = new Gson();
                        push_member_add_talk push_member_add_talk = gson.fromJson(response, push_member_add_talk.class);

                        // On success only the first group in data is used, and its first member's
                        // name becomes the title; an empty list throws into the catch below, so no
                        // alert appears.
                        if (TextUtils.equals(push_member_add_talk.getResult(), "success")) {
                            Intent intent = new Intent(activity, Myfare_pushmsgdetail.class);
                            intent.putExtra("group_id", push_member_add_talk.getData().get(0).getGroup_id());
                            intent.putExtra("mode", push_member_add_talk.getData().get(0).getMode());
                            intent.putExtra("icon", push_member_add_talk.getData().get(0).getIcon());
                            intent.putExtra("title", push_member_add_talk.getData().get(0).getGroup_members().getData().get(0).getName());
                            activity.startActivity(intent);
                            // The dialog is dismissed before the activity finishes, so its window
                            // closes while the activity is still alive.
                            dismiss();
                            activity.finish();
                        } else {
                            ShowDialog(StringUtils.getString(R.string.systemmessage), StringUtils.getString(R.string.Chat_room_creation_failed));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

            }
        };
    }

    /**
     * Builds a body of the form {identity:"customer", iintid, mode, custid, members:[{identity,
     * iintid, custid}]}, where the top-level ids are the user's own and the single member is the
     * sender; missing preferences become empty strings.
     */
    private void start_talk(String mode, pushMsgMemberListEntity entity) {
        try {
            JSONObject object = new JSONObject();
            object.put("identity", "customer");
            object.put("iintid", settings.getString("iintid", ""));
            object.put("mode", mode);
            object.put("custid", settings.getString("custid", ""));

            JSONArray data = new JSONArray();
            data.put(0, new JSONObject()
                    .put("identity", entity.getIdentity())
                    .put("iintid", entity.getIintid())
                    .put("custid", entity.getCustid()));
            object.put("members", data);

            // The request type passed here is the key that notifySuccess checks, and the current
            // access token goes along with the request.
            mVolleyService.postDataVolleyJSON("/device-groups", "https://push-server.example/laravel-push/api/device-groups", object, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an alert over the activity with a single confirm button that only closes it; any
     * exception from building or showing the alert is printed and ignored.
     */
    private void ShowDialog(String title, String content) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(StringUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
