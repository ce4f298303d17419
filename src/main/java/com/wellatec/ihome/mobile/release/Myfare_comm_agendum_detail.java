/*
 * Shows one discussion thread with its replies and lets the signed-in user reply to it or delete
 * their own entries. onCreate reads the stored login, picks the delete endpoint from the title
 * extra and sends an id lookup. The shared Volley callback handles the "iintid" response by
 * requesting the thread detail from the admin or user endpoint. It handles the "comm_detail"
 * response by rebuilding mList and attaching a new RecyclerViewAdapter. The adapter and its delete
 * dialogs read iintid, custid, sthreadid and delete_reply, so both responses must arrive in that
 * order. After a reply or a deletion the activity refreshes by finishing and relaunching itself
 * with its own intent.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import it.sauronsoftware.base64.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.UIUtil;

public class Myfare_comm_agendum_detail extends BaseActivity {

    private ImageView back;
    private TextView title, reply;
    /**
     * Map being filled for the JSON entry that notifySuccess is parsing; each entry gets a fresh
     * map, which is then handed to mList.
     */
    private HashMap<String, String> item;
    /**
     * Rows backing the adapter: index 0 is the first kept entry, index 1 a separator slot once a
     * second kept entry exists, then the rest in server order. The list is cleared on every
     * successful response.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private Context cont;
    private RecyclerView recycle;
    private ProgressDialog mProgressDialog;
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    /**
     * delete_reply starts empty and gets one of two delete endpoints appended in onCreate. comid
     * and iintid come from the id lookup response, and sthreadid and transed come from the
     * launching intent.
     */
    private String uname, upass, uident, comid, iintid, transed, sthreadid, delete_reply = "";
    private int threadid;
    /**
     * After parsing, holds "1" if any kept entry follows index 0 of the JSON array. Otherwise it
     * holds entry 0's freply when that entry is kept, or keeps its previous value.
     */
    private String sFreply;
    private String custid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_detail);

        // The callback must exist before Callhttpback is constructed on the next line, because the
        // service is given the current mResultCallback reference; building the callback afterwards
        // would hand the service null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        // findviewbyid must run after setContentView and before title and reply are used below.
        findviewbyid();
        cont = this;
        threadid = 0;
        // Login and display settings come from the private MYFARE_MOBILE preferences, and each one
        // defaults to an empty string when absent.
        SharedPreferences pref = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = pref.getString("iextid", "");
        upass = pref.getString("iextpasswd", "");
        uident = pref.getString("uident", "");
        custid = pref.getString("custid", "");
        ConstraintLayout myLayout = (ConstraintLayout) findViewById(R.id.constraintLayout2);
        // Only a non-empty stored colour is applied; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(Objects.requireNonNull(pref.getString("background_color", "")))) {
            myLayout.setBackgroundColor(Color.parseColor(pref.getString("background_color", "")));
        }

        Intent intent = getIntent();
        // Both extras are read through getExtras(), which returns null when the intent carries no
        // extras, so the launcher must supply threadid and transed.
        sthreadid = (String) intent.getExtras().get("threadid");
        transed = (String) intent.getExtras().get("transed");
        title.setText(intent.getStringExtra("title"));
        // A missing title extra makes this equals call throw. If the title matches neither button
        // string, delete_reply stays empty and every delete URL then starts directly with
        // "aname=".
        if (intent.getStringExtra("title").equals(getString(R.string.comm_button_10))) {
            delete_reply = delete_reply + "https://fm.service.example/mobile_and/del_formx_item.php?";
        } else if (title.getText().toString().equals(getString(R.string.comm_button_9))) {
            delete_reply = delete_reply + "https://fm.service.example/mobile_and/del_formxu_item.php?";
        }

        // First progress dialog of the chain; whichever callback method handles the id lookup
        // dismisses it.
        progressDialog(Myfare_comm_agendum_detail.this);

        // Step one of the fetch chain: the stored password is Base64-decoded and both values are
        // URI-encoded before sending. The reply, whose func is "iintid", triggers the detail
        // request inside notifySuccess.
        mVolleyService.getDataVolley("GETCALL", "https://fm.service.example/mobile_and/get_iintid.php?iextid=" + Uri.encode(uname.trim()) + "&passwd=" + Uri.encode(Base64.decode(upass.trim())));

        reply.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reply does nothing until the detail has loaded, because the popup needs row 0's
                // accesskey and title.
                if (mList.isEmpty()) {
                    return;
                }
                Intent intent=new Intent(cont, Myfare_comm_agendum_popup.class);
                intent.putExtra("sthreadid",sthreadid);
                intent.putExtra("accesskey", mList.get(0).get("accesskey"));
                intent.putExtra("ftitle", mList.get(0).get("title"));
                // The title is forwarded only when it equals one of the two known button strings;
                // otherwise the popup receives no title extra.
                if (title.getText().toString().equals(getString(R.string.comm_button_10))) {
                    intent.putExtra("title", getString(R.string.comm_button_10));
                } else if (title.getText().toString().equals(getString(R.string.comm_button_9))) {
                    intent.putExtra("title", getString(R.string.comm_button_9));
                }
                // Request code 10 is passed here, but onActivityResult below checks only the
                // result code.
                Myfare_comm_agendum_detail.this.startActivityForResult(intent,10);

            }

        });
        back.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
        });

    }


    /**
     * Message dialog with a single confirm button whose empty listener just lets the dialog close.
     * Any exception while building or showing it is printed and swallowed.
     */
    private void ShowDialog(String x,String y)
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(x);
            builder.setMessage(y);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Reacts to the result code, not the request code. Result 10 finishes this screen and restarts
     * it with the same intent and extras, so the id lookup and detail fetch run again and the new
     * reply appears.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode==10)
        {
            finish();
            startActivity(getIntent());
        }

    }


    /**
     * Builds the one callback shared by both requests; notifySuccess tells the responses apart by
     * the JSON field func, not by requestType.
     */
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback()  {
            @Override
            public void notifySuccess(String requestType,String response) {
                try {
                    // Dismisses the current dialog before parsing; the iintid branch below opens a
                    // fresh one for the detail request.
                    cancelProgressDialog();
                    // Runs for every successful response, including the id lookup, so the list
                    // only ever holds rows from the latest detail.
                    mList.clear();
                    JSONObject q_jsonst= new JSONObject(response);
                    String func= q_jsonst.getString("func");
                    if(func.equals("comm_detail"))
                    {
                        // The data field holds a JSON array encoded as a string, so it is parsed a
                        // second time.
                        JSONArray q_jsona = new JSONArray(q_jsonst.getString("data"));
                        for(int i = 0; i < q_jsona.length();i++){
                            JSONObject json = q_jsona.getJSONObject(i);
                            item = new HashMap<String, String>();
                            // an empty row at position 1 is shown as the TYPE_TOP_1 separator
                            if(i>=1 && mList.size()==1)
                            {
                                // The same map is inserted here and, unless the entry is deleted,
                                // filled and added again below, so positions 1 and 2 share one
                                // map. Position 1 binds as TYPE_TOP_1, which shows none of its
                                // fields. Example: kept entries A, B, C give [A, B, B, C]. If
                                // entry 0 is deleted, the list is still empty at i=1, so the first
                                // kept reply takes position 0 and the separator is added at i=2.
                                mList.add(item);
                            }
                            String from = json.getString("hid") + " " + json.getString("author");
                            String date = json.getString("fdatetime");
                            String title = json.getString("ftitle");
                            String content = json.getString("fcontent");
                            String content2 = json.getString("fcontent2");
                            String editable = json.getString("editable");
                            String fthe_threadid = json.getString("threadid");
                            // Entries whose deleted flag is "1" are skipped entirely. Any other
                            // flag value is kept, but only "0" later enables the picture and the
                            // delete dialog.
                            if (!json.getString("deleted").equals("1")) {
                                item.put("iintid", json.getString("iintid"));
                                item.put("accesskey", json.getString("accesskey"));
                                item.put("threadid", json.getString("threadid"));
                                item.put("from", from);
                                item.put("date", date);
                                item.put("title", title);
                                // With a usable thread id the content is kept as is; otherwise a
                                // content of exactly "dummy" is stored as an empty string.
                                if (!fthe_threadid.equals("") && !fthe_threadid.equals("null") && !fthe_threadid.equals(null)) {
                                    item.put("content", content);
                                } else {
                                    if (!content.equals("dummy")) {
                                        item.put("content", content);
                                    } else {
                                        item.put("content", "");
                                    }
                                }

                                // content2 is stored unchanged on both branches.
                                if (!fthe_threadid.equals("") && !fthe_threadid.equals("null") && !fthe_threadid.equals(null)) {
                                    item.put("content2", content2);
                                } else {
                                        item.put("content2", content2);

                                }
                                item.put("editable", editable);
                                item.put("picurl", json.getString("picurl"));
                                item.put("deleted", json.getString("deleted"));
                                item.put("author", json.getString("author"));
                                if (i == 0) {
                                    sFreply = json.getString("freply");
                                } else {
                                    sFreply = "1";
                                }
                                mList.add(item);
                            }

                        }

                        // Each detail response attaches a new layout manager, adapter and divider.
                        // The adapter holds the mList reference itself, not a copy.
                        recycle.setLayoutManager(new LinearLayoutManager(cont));
                        recycle.setAdapter(new RecyclerViewAdapter(cont, mList));

                        // The divider is drawn in opaque white, and its height is set to 1 on the
                        // next line.
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(cont, 1, new ColorDrawable(Color.parseColor("#ffffffff")));
                        dividerItemDecoration.setHeight(1);
                        recycle.addItemDecoration(dividerItemDecoration);

                    }else {
                        // A func value other than "comm_detail" or "iintid" changes nothing beyond
                        // the dialog already dismissed and the cleared list.
                        if (func.equals("iintid")) {
                            // The iintid kept here is compared later with each row's iintid to
                            // decide whether a tap may delete that row.
                            comid = q_jsonst.getString("comid");
                            iintid = q_jsonst.getString("iintid");
                            progressDialog(Myfare_comm_agendum_detail.this);
                            // The same title test as in onCreate picks the admin or the user
                            // detail endpoint; the values are trimmed but not URL-encoded.
                            if (title.getText().toString().equals(getString(R.string.comm_button_10))) {
                                mVolleyService.getDataVolley("GETCALL", "https://fm.service.example/mobile_and/u_comm_detail_admin.php?comid=" + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim());
                            } else if (title.getText().toString().equals(getString(R.string.comm_button_9))) {
                                mVolleyService.getDataVolley("GETCALL", "https://fm.service.example/mobile_and/u_comm_detail_user.php?comid=" + comid.trim() + "&iintid=" + iintid.trim() + "&threadid=" + sthreadid.trim());
                            }
                        }
                    }
                }catch (Exception e){e.printStackTrace(); cancelProgressDialog(); ShowDialog(getString(R.string.system_message),getString(R.string.disconnect));}
            }

            // Network failures dismiss the dialog and show the same disconnect message that a
            // parse failure shows.
            @Override
            public  void notifyError(String requestType,VolleyError error) {
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message),getString(R.string.disconnect));
            }

        };

    }
    /**
     * Adapter over the shared row list, with the view type chosen purely by position. The three
     * entry types bind text and an optional picture that can be zoomed, and they offer a delete
     * dialog on the user's own entries.
     */
    public class RecyclerViewAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private ArrayList<HashMap<String, String>> list;
        private Context context;

        /**
         * View-type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        private final int TYPE_TOP_1       = 0;
        private final int TYPE_TOP_2       = 1;
        private final int TYPE_TOP_3       = 2;
        private final int TYPE_ITEM       = 3;


        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list){
            this.context = context;
            this.list = list;
        }
        /**
         * Inflates the layout that matches the view type. It returns null for any other type, but
         * getItemViewType only returns these four.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == TYPE_TOP_1) {
                // Inflating against parent with attachToRoot false gives the row the parent's
                // layout params; RecyclerView attaches the view itself.
                View v1 = LayoutInflater.from(Myfare_comm_agendum_detail.this.cont).inflate(R.layout.myfare_comm_agendum_detail_top1, parent, false);
                return new TYPE_TOP_1(v1);
            }else

            if (viewType == TYPE_TOP_2) {
                View v2 = LayoutInflater.from(Myfare_comm_agendum_detail.this.cont).inflate(R.layout.myfare_comm_agendum_detail_top2, parent, false);
                return new TYPE_TOP_2(v2);
            }else

            if (viewType == TYPE_TOP_3) {
                View v3 = LayoutInflater.from(Myfare_comm_agendum_detail.this.cont).inflate(R.layout.myfare_comm_agendum_detail_top3, parent, false);
                return new TYPE_TOP_3(v3);
            }else

            if (viewType == TYPE_ITEM) {
                View v4 = LayoutInflater.from(Myfare_comm_agendum_detail.this.cont).inflate(R.layout.myfare_comm_agendum_detail_item, parent, false);
                return new ItemViewHolder(v4);
            }
            return null;
        }

        /**
         * Binds the row at position according to the holder's class. The three entry types follow
         * the same steps: reset the recycled image, load a picture if present, then wire the
         * delete tap.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Middle reply rows show content, author and date.
            if (holder instanceof TYPE_TOP_2) {
                final TYPE_TOP_2 TYPE_TOP_2 = (TYPE_TOP_2) holder;
                ((TYPE_TOP_2) holder).descript.setText(list.get(position).get("content"));
                ((TYPE_TOP_2) holder).name.setText(list.get(position).get("author"));
                ((TYPE_TOP_2) holder).date.setText(list.get(position).get("date"));
                // Holders are recycled, so the pending load, old picture and old click listener of
                // a previous row are cleared first; otherwise a late load could draw another row's
                // picture here.
                Picasso.get().cancelRequest(((TYPE_TOP_2) holder).main_image);
                ((TYPE_TOP_2) holder).main_image.setImageDrawable(null);
                ((TYPE_TOP_2) holder).main_image.setOnClickListener(null);
                // A picture is shown only when the deleted flag is "0" and picurl is non-empty.
                if (list.get(position).get("deleted").equals("0")) {
                    if (!list.get(position).get("picurl").isEmpty()) {
                        ((TYPE_TOP_2) holder).main_image.setVisibility(View.VISIBLE);
                        // Each "./" in picurl becomes "/" and the server host is prefixed, so
                        // "./pic/a.jpg" loads host + "/pic/a.jpg". Resizing to the screen size
                        // with centerInside fits the picture inside the screen while keeping its
                        // aspect ratio.
                        Picasso.get()
                                .load("https://fm.service.example" + list.get(position).get("picurl").replace("./", "/"))
                                .resize(UIUtil.getScreenWidth(Myfare_comm_agendum_detail.this.cont), UIUtil.getScreenHeight(Myfare_comm_agendum_detail.this.cont))
                                .centerInside()
                                .into(((TYPE_TOP_2) holder).main_image);

                        ((TYPE_TOP_2) holder).main_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Zoom opens only once the image has loaded. The drawable is cast
                                // to BitmapDrawable, and its bitmap is shown in a PhotoView
                                // dialog.
                                if (TYPE_TOP_2.main_image.getDrawable() != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_comm_agendum_detail.this.cont);
                                    final View customDialogView = Myfare_comm_agendum_detail.this.getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                    PhotoView imageView = customDialogView.findViewById(R.id.imageView);
                                    imageView.setImageBitmap(((BitmapDrawable) TYPE_TOP_2.main_image.getDrawable()).getBitmap());
                                    builder.setView(customDialogView);
                                    builder.create().show();
                                }
                            }
                        });
                    }
                }
                ((TYPE_TOP_2) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the user's own entries with deleted flag "0" open the delete
                        // dialog; tapping any other row does nothing.
                        if (iintid.equals(list.get(position).get("iintid")) && list.get(position).get("deleted").equals("0")) {
                            // "Confirm" sits on the neutral button and "no" on the positive one,
                            // and the dialog closes only through a button.
                            new AlertDialog.Builder(Myfare_comm_agendum_detail.this.cont, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(Myfare_comm_agendum_detail.this.title.getText())
                                    .setMessage(getString(R.string.repair_confirm_delete_message))
                                    .setCancelable(false)
                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The delete URL is delete_reply plus aname (custid),
                                            // akey (the row's accesskey), tkey (the thread id) and
                                            // fdate (the row's date). Only fdate is URL-encoded.
                                            String fmyurl = delete_reply + "aname=" + custid + "&akey=" +
                                                    list.get(position).get("accesskey").trim() + "&tkey=" + sthreadid.trim() + "&fdate=" + URLEncoder.encode(list.get(position).get("date").trim()
                                            );
                                            // The URL is handed to Myfare_Execurl, and the screen
                                            // is finished as soon as this call returns.
                                            new Myfare_Execurl(Myfare_comm_agendum_detail.this.cont).execute(fmyurl);
                                            // Deleting a reply restarts the screen so the thread
                                            // reloads; deleting position 0, the thread's first
                                            // entry, closes the screen instead.
                                            if (position > 0) {
                                                finish();
                                                startActivity(getIntent());
                                            } else {
                                                finish();
                                            }
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }
                                    ).show();

                        }


                    }
                });
            }
            else if (holder instanceof TYPE_TOP_3) {
                // The last row (index 2 or higher) is bound exactly like the middle replies but
                // comes from its own layout.
                final TYPE_TOP_3 TYPE_TOP_3 = (TYPE_TOP_3) holder;
                ((TYPE_TOP_3) holder).descript.setText(list.get(position).get("content"));
                ((TYPE_TOP_3) holder).name.setText(list.get(position).get("author"));
                ((TYPE_TOP_3) holder).date.setText(list.get(position).get("date"));
                Picasso.get().cancelRequest(((TYPE_TOP_3) holder).main_image);
                ((TYPE_TOP_3) holder).main_image.setImageDrawable(null);
                ((TYPE_TOP_3) holder).main_image.setOnClickListener(null);
                if (list.get(position).get("deleted").equals("0")) {
                    if (!list.get(position).get("picurl").isEmpty()) {
                        ((TYPE_TOP_3) holder).main_image.setVisibility(View.VISIBLE);
                        Picasso.get()
                                .load("https://fm.service.example" + list.get(position).get("picurl").replace("./", "/"))
                                .resize(UIUtil.getScreenWidth(Myfare_comm_agendum_detail.this.cont), UIUtil.getScreenHeight(Myfare_comm_agendum_detail.this.cont))
                                .centerInside()
                                .into(((TYPE_TOP_3) holder).main_image);

                        ((TYPE_TOP_3) holder).main_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TYPE_TOP_3.main_image.getDrawable() != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_comm_agendum_detail.this.cont);
                                    final View customDialogView = Myfare_comm_agendum_detail.this.getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                    PhotoView imageView = customDialogView.findViewById(R.id.imageView);
                                    imageView.setImageBitmap(((BitmapDrawable) TYPE_TOP_3.main_image.getDrawable()).getBitmap());
                                    builder.setView(customDialogView);
                                    builder.create().show();
                                }
                            }
                        });
                    }
                }
                ((TYPE_TOP_3) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same ownership check as for middle rows, using the activity's iintid
                        // from the id lookup.
                        if (iintid.equals(list.get(position).get("iintid")) && list.get(position).get("deleted").equals("0")) {
                            new AlertDialog.Builder(Myfare_comm_agendum_detail.this.cont, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(Myfare_comm_agendum_detail.this.title.getText())
                                    .setMessage(getString(R.string.repair_confirm_delete_message))
                                    .setCancelable(false)
                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String fmyurl = delete_reply + "aname=" + custid + "&akey=" +
                                                    list.get(position).get("accesskey").trim() + "&tkey=" + sthreadid.trim() + "&fdate=" + URLEncoder.encode(list.get(position).get("date").trim()
                                            );
                                            new Myfare_Execurl(Myfare_comm_agendum_detail.this.cont).execute(fmyurl);
                                            // The last row always has a position of at least 2
                                            // here, so a confirmed delete always restarts the
                                            // screen.
                                            if (position > 0) {
                                                finish();
                                                startActivity(getIntent());
                                            } else {
                                                finish();
                                            }
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }
                                    ).show();

                        }


                    }
                });
            }else if (holder instanceof ItemViewHolder) {
                // Position 0 also shows the entry's title and content2, in addition to content,
                // author and date.
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                itemViewHolder.main_title.setText(list.get(position).get("title"));
                itemViewHolder.main_descript.setText(list.get(position).get("content"));
                itemViewHolder.other_descript.setText(list.get(position).get("content2"));
                Picasso.get().cancelRequest(itemViewHolder.main_image);
                itemViewHolder.main_image.setImageDrawable(null);
                itemViewHolder.main_image.setOnClickListener(null);
                // Same picture rules as for reply rows: flag "0" and a non-empty picurl.
                if (list.get(position).get("deleted").equals("0")) {
                    if (!list.get(position).get("picurl").isEmpty()) {
                        itemViewHolder.main_image.setVisibility(View.VISIBLE);
                        Picasso.get()
                                .load("https://fm.service.example" + list.get(position).get("picurl").replace("./", "/"))
                                .resize(UIUtil.getScreenWidth(Myfare_comm_agendum_detail.this.cont), UIUtil.getScreenHeight(Myfare_comm_agendum_detail.this.cont))
                                .centerInside()
                                .into(itemViewHolder.main_image);

                        itemViewHolder.main_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemViewHolder.main_image.getDrawable() != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_comm_agendum_detail.this.cont);
                                    final View customDialogView = Myfare_comm_agendum_detail.this.getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                    PhotoView imageView = customDialogView.findViewById(R.id.imageView);
                                    imageView.setImageBitmap(((BitmapDrawable) itemViewHolder.main_image.getDrawable()).getBitmap());
                                    builder.setView(customDialogView);
                                    builder.create().show();
                                }
                            }
                        });
                    }
                }
                itemViewHolder.name.setText(list.get(position).get("author"));
                itemViewHolder.date.setText(list.get(position).get("date"));
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iintid.equals(list.get(position).get("iintid")) && list.get(position).get("deleted").equals("0")) {
                            new AlertDialog.Builder(Myfare_comm_agendum_detail.this.cont, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(Myfare_comm_agendum_detail.this.title.getText())
                                    .setMessage(getString(R.string.repair_confirm_delete_message))
                                    .setCancelable(false)
                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String fmyurl = delete_reply + "aname=" + custid + "&akey=" +
                                                    list.get(position).get("accesskey").trim() + "&tkey=" + sthreadid.trim() + "&fdate=" + URLEncoder.encode(list.get(position).get("date").trim()
                                            );
                                            new Myfare_Execurl(Myfare_comm_agendum_detail.this.cont).execute(fmyurl);
                                            // ItemViewHolder only appears at position 0, so a
                                            // confirmed delete here always takes the finish
                                            // branch.
                                            if (position > 0) {
                                                finish();
                                                startActivity(getIntent());
                                            } else {
                                                finish();
                                            }
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }
                                    ).show();

                        }


                    }
                });
            }
        }

        /**
         * Holder for the position 0 layout; it looks up its five text views and its image once, at
         * creation.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView name, date, main_title, other_descript, main_descript;
            ImageView  main_image;
            ItemViewHolder(View itemView) {
                super(itemView);
                main_title = itemView.findViewById(R.id.main_title);
                main_descript = itemView.findViewById(R.id.main_descript);
                other_descript = itemView.findViewById(R.id.other_descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }

        /**
         * Maps a position to a layout: 0 gives TYPE_ITEM, 1 gives TYPE_TOP_1, the last index (when
         * at least 2) gives TYPE_TOP_3, and anything in between gives TYPE_TOP_2. Example with 5
         * rows: item, top1, top2, top2, top3; with 3 rows: item, top1, top3; with 2 rows: item,
         * top1. The final return is reached only for positions outside the list.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_ITEM;
            } else if (position == 1) {
                return TYPE_TOP_1;
            }else if (position < getItemCount() - 1 ) {
                return TYPE_TOP_2;
            }else if (position >=2 && position == getItemCount() - 1) {
                return TYPE_TOP_3;
            }
            return TYPE_TOP_1;
        }

        /**
         * Counts the shared list directly, including the separator slot.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Separator holder with no bound views; its row gets no click listener.
         */
        private class TYPE_TOP_1 extends RecyclerView.ViewHolder {
            TYPE_TOP_1(View itemView) {
                super(itemView);
            }
        }
        /**
         * Holder for middle reply rows; it uses the same view ids as TYPE_TOP_3 but a different
         * layout.
         */
        private class TYPE_TOP_2 extends RecyclerView.ViewHolder {
            TextView name, date, descript;
            ImageView  main_image;
            TYPE_TOP_2(View itemView) {
                super(itemView);
                descript = itemView.findViewById(R.id.descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }

        /**
         * Holder for the last row, inflated from the top3 layout.
         */
        private class TYPE_TOP_3 extends RecyclerView.ViewHolder {
            TextView name, date, descript;
            ImageView  main_image;
            TYPE_TOP_3(View itemView) {
                super(itemView);
                descript = itemView.findViewById(R.id.descript);
                name = itemView.findViewById(R.id.name);
                date = itemView.findViewById(R.id.date);
                main_image = itemView.findViewById(R.id.main_image);
            }
        }



    }

    /**
     * Each call creates and shows a new horizontal dialog and overwrites mProgressDialog, so
     * cancelProgressDialog can dismiss only the most recent one. No code here advances its 0 to
     * 100 progress, and the user can cancel it with back.
     */
    private void progressDialog(Context cont) {
        mProgressDialog = new ProgressDialog(cont);
        // Set progressdialog message
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    /**
     * The null check covers a callback that arrives before any dialog has been created.
     */
    private void cancelProgressDialog() {
            if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Looks up the four views that onCreate and the callback use.
     */
    private void findviewbyid()
    {
        title = (TextView)findViewById(R.id.title);
        reply = (TextView)findViewById(R.id.reply);

        back = (ImageView)findViewById(R.id.back);
        recycle = (RecyclerView)findViewById(R.id.recycle);
    }

}
