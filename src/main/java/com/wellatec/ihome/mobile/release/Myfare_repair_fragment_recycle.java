/*
 * Shows one repair request as a scrolling thread: the original post, its replies and a reply
 * button, with pictures that open in a zoom dialog and attachments that download and open.
 * onCreateView reads the endpoint, record id and view mode from the hosting Myfare_repair_descript
 * and starts get_repair_descript. That task's onPostExecute parses the JSON into string maps,
 * pushes the post date, place and title back to the activity, refills the static device_List from
 * the "equip" array and installs a fresh RecyclerViewAdapter. A confirmed delete runs
 * delete_message, and a successful delete reruns get_repair_descript, so the whole list is rebuilt
 * rather than edited in place. The adapter depends on the list order: the post map comes first,
 * reply maps next, and the footer map last.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolFile;
import tool.HTTPDownload;
import tool.UIUtil;

/**
 * The fragment takes no arguments; everything it needs comes from the hosting activity, which must
 * be a Myfare_repair_descript or the cast in onCreateView throws ClassCastException.
 */
public class Myfare_repair_fragment_recycle extends Fragment  {
    /**
     * Rows for the adapter: index 0 is the post header map, the last index is the footer map, and
     * every index between them holds one reply map. get_repair_descript assigns a new list on each
     * load.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    private String url = "";
    private String id = "";
    private RecyclerView recycle;
    /**
     * Copied from activity.getType(). When it is true the footer hides the reply button and its
     * label, and when it is false both are shown.
     */
    private boolean type;
    Myfare_repair_descript activity;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Id of the loaded post, taken from data.post.id. It stays "" until a response that contains
     * "success" has been parsed, and the footer passes it to the reply screen.
     */
    private String rsc_id = "";
    /**
     * This list is static, so every instance of this fragment shares it. Each successful load
     * replaces it with a list rebuilt from the "equip" array.
     */
    public static ArrayList<HashMap<String, String>> device_List = new ArrayList<>();
    /**
     * A single progress spinner shared by the header and all reply rows, so an attachment tap
     * while it is already showing reuses that spinner instead of stacking a second one.
     */
    private KProgressHUD hud;

    public Myfare_repair_fragment_recycle() {
    }

    /**
     * Each time the view is created, the endpoint, id and mode are read again and a new load
     * starts. The list therefore refreshes whenever the fragment's view is rebuilt. The
     * RecyclerView stays empty until that load finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);
        recycle = view.findViewById(R.id.recycle);
        activity = (Myfare_repair_descript) getActivity();
        url = activity.getApiUrl();
        id = activity.getID();
        type = activity.getType();
        new get_repair_descript().execute();
        return view;
    }

    /**
     * Deletes one reply on the server. execute() takes the reply's "id" string as its only
     * argument, and a successful delete reloads the whole thread.
     */
    private class delete_message extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the main thread. The reply id and the stored "iintid" user value go into the
         * query string, and no form fields are added. The response lines are joined with no
         * separator. On IOException, the method returns the text gathered so far, which may be
         * empty.
         */
        @Override
        protected String doInBackground(String... strings) {
            String charset = "UTF-8";
            StringBuilder stringBuilder = new StringBuilder();
            try {
                SharedPreferences pref = activity.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                // With no saved "iintid", the user parameter is sent as an empty value.
                MultipartUtility multipart = new MultipartUtility("https://repair-server.example/rsc/index.php?r=rsc%2Fapi-delete&id=" + strings[0] + "&user=" + pref.getString("iintid", ""), charset);
                List<String> response = multipart.finish();
                for (String line : response) {
                    stringBuilder.append(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return stringBuilder.toString();
        }


        /**
         * An empty or non-JSON body makes the JSONObject constructor throw. The exception is
         * printed, so the list is not reloaded and the user sees no message.
         */
        @Override
        protected void onPostExecute(String aVoid) {

            try {
                JSONObject jsonObject = new JSONObject(aVoid);
                // Only the presence of a "success" key counts, whatever its value. Any other reply
                // leaves the list as it was, with the deleted row still shown.
                if (jsonObject.has("success")) {
                    new get_repair_descript().execute();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }


    }

    /**
     * Maps the three row kinds to three layouts by position alone, not by the map's contents. It
     * keeps a reference to the list it was given, and get_repair_descript builds a new adapter for
     * each reload instead of notifying this one.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> itemList;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }


        /**
         * getItemViewType returns only the three known constants, so the trailing null return is
         * not reached by positions from this adapter.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_descript_item, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == TYPE_HEAD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_descript_item_header_0, parent, false);
                return new HeaderViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_descript_itemfooter, parent, false);
                return new FooterViewHolder(view);
            }
            return null;
        }


        /**
         * Each listener captures the bind-time position. A tap therefore reads the map at that
         * index in this adapter's own list, which no reload replaces, because a reload installs a
         * new adapter with a new list.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // The header always reads entry 0. Its position is 0, so reading itemList.get(position)
            // for the attachment gives the same map.
            if (holder instanceof HeaderViewHolder) {
                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.text_reply.setText(itemList.get(0).get("f_content"));
                // Missing pictures arrive as "" because optString returns "" past the end of the
                // array. With one post picture, only f_pics_0 is non-empty, so imageView10 loads
                // and the other two slots are skipped. Each post image is scaled down to fit the
                // screen size and keeps its aspect ratio.
                if (!itemList.get(0).get("f_pics_2").equals("")) {
                    Picasso.get().load(itemList.get(0).get("f_pics_2")).resize(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext())).centerInside().into(headerHolder.imageView12);
                    headerHolder.imageView12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (headerHolder.imageView12.getDrawable() != null) {
                                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView iv = layout.findViewById(R.id.imageView);
                                // The cast assumes the loaded image is a BitmapDrawable. The null
                                // check only skips the dialog when nothing has been set on the
                                // view yet.
                                iv.setImageBitmap(((BitmapDrawable) headerHolder.imageView12.getDrawable()).getBitmap());
                                b.setView(layout);
                                b.create().show();
                            }
                        }
                    });
                }
                // When the post has no f_attach object, get("file_url") returns null and
                // TextUtils.isEmpty treats it as empty. All five attachment views are then hidden
                // together, and the name text is cleared.
                if (!TextUtils.isEmpty(itemList.get(position).get("file_url"))) {
                    headerHolder.file.setVisibility(View.VISIBLE);
                    headerHolder.imageView18.setVisibility(View.VISIBLE);
                    headerHolder.textView45.setVisibility(View.VISIBLE);
                    headerHolder.text_file_name.setVisibility(View.VISIBLE);
                    headerHolder.text_file_size.setVisibility(View.VISIBLE);
                    // The label is name, a dot, then extension; for example "report" and "pdf"
                    // give "report.pdf". The size view is made visible, but no text is set on it
                    // here.
                    headerHolder.text_file_name.setText(itemList.get(position).get("file_name") + "." + itemList.get(position).get("file_ext"));
                } else {
                    headerHolder.file.setVisibility(View.GONE);
                    headerHolder.imageView18.setVisibility(View.GONE);
                    headerHolder.textView45.setVisibility(View.GONE);
                    headerHolder.text_file_name.setVisibility(View.GONE);
                    headerHolder.text_file_size.setVisibility(View.GONE);
                    headerHolder.text_file_name.setText("");
                }
                // The listener is attached even when there is no attachment. The same emptiness
                // test inside makes the tap do nothing in that case.
                headerHolder.file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(itemList.get(position).get("file_url"))) {

                            if (hud == null || !hud.isShowing()) {
                                hud = KProgressHUD.create(context)
                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setCancellable(true)
                                        .setAnimationSpeed(2)
                                        .setDimAmount(0.5f)
                                        .show();
                            }
                            // The download runs on a plain thread so the click handler returns at
                            // once. The spinner stays up until the download attempt ends.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    HTTPDownload httpDownload = new HTTPDownload();
                                    // The file is saved and reopened under the same name from
                                    // attachmentFileName, so the path checked below matches the
                                    // one the download used.
                                    String fileName = attachmentFileName(itemList.get(position));
                                    // Only a return value of 0 leads to opening the file. For
                                    // other values, a message is printed to standard output and
                                    // the spinner is still dismissed.
                                    if (httpDownload.downFile_WithOut(itemList.get(position).get("file_url"), "/Download/", fileName, MyfareApp.access_token) == 0) {
                                        // The path is rebuilt from the external storage root plus
                                        // "/Download/", the same folder passed to the downloader.
                                        // The exists() check stops openFile from being called on a
                                        // file that was never written.
                                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                        if (file.exists()) {
                                            FnToolFile.openFile(context, file);
                                        }
                                    } else {
                                        System.out.println("檔案下載失敗");
                                    }
                                    if (hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                }
                            }).start();

                        }
                    }
                });
                // The same zoom pattern as imageView12, for the second post picture.
                if (!itemList.get(0).get("f_pics_1").equals("")) {
                    Picasso.get().load(itemList.get(0).get("f_pics_1")).resize(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext())).centerInside().into(headerHolder.imageView11);
                    headerHolder.imageView11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (headerHolder.imageView11.getDrawable() != null) {
                                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView iv = layout.findViewById(R.id.imageView);
                                iv.setImageBitmap(((BitmapDrawable) headerHolder.imageView11.getDrawable()).getBitmap());
                                b.setView(layout);
                                b.create().show();
                            }
                        }
                    });
                }
                // The same zoom pattern again, for the first post picture in imageView10.
                if (!itemList.get(0).get("f_pics_0").equals("")) {
                    Picasso.get().load(itemList.get(0).get("f_pics_0")).resize(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext())).centerInside().into(headerHolder.imageView10);
                    headerHolder.imageView10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (headerHolder.imageView10.getDrawable() != null) {
                                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView iv = layout.findViewById(R.id.imageView);
                                iv.setImageBitmap(((BitmapDrawable) headerHolder.imageView10.getDrawable()).getBitmap());
                                b.setView(layout);
                                b.create().show();
                            }
                        }
                    });

                }
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder holder1 = (FooterViewHolder) holder;
                // The footer label comes from the last map in the list, which get_repair_descript
                // fills with the repair_reply_ string.
                holder1.textview44.setText(itemList.get(itemList.size() - 1).get("button_text"));
                holder1.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reply screen for this post, then pops the activity's framework
                        // back stack and finishes the hosting activity. The reply screen therefore
                        // takes this screen's place.
                        Intent item = new Intent(getContext(), Myfare_repair_response.class);
                        item.putExtra("rsc_id", rsc_id);
                        startActivity(item);
                        getActivity().getFragmentManager().popBackStack();
                        activity.finish();
                    }
                });
                // The reply button and its label are shown or hidden together, based on the mode
                // read in onCreateView.
                if (!type) {
                    holder1.reply.setVisibility(View.VISIBLE);
                    holder1.textview44.setVisibility(View.VISIBLE);
                } else {
                    holder1.reply.setVisibility(View.GONE);
                    holder1.textview44.setVisibility(View.GONE);
                }

            } else if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Reply rows read from itemList at the adapter position. Rows 1 to size-2 are the
                // reply maps.
                itemViewHolder.text_reply.setText(itemList.get(position).get("reply_f_content"));
                // Values are read straight from the map. A reply whose JSON lacked one of these
                // fields would not be in the list, because get_repair_descript's getString would
                // have thrown first.
                itemViewHolder.identity.setText(itemList.get(position).get("reply_p_from"));
                itemViewHolder.date.setText(itemList.get(position).get("reply_c_date"));
                // Shows the reply's email address in a dialog. The confirm button has no handler
                // body, so pressing it just dismisses the dialog.
                itemViewHolder.email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                                .setTitle(getString(R.string.repair_email))
                                .setMessage(itemList.get(position).get("reply_p_email")).setCancelable(false)
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                    }
                                })
                                .show();
                    }
                });
                // This uses the same attachment visibility rule as the header, applied to the
                // reply map at this position.
                if (!TextUtils.isEmpty(itemList.get(position).get("file_url"))) {
                    itemViewHolder.file.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView18.setVisibility(View.VISIBLE);
                    itemViewHolder.textView45.setVisibility(View.VISIBLE);
                    itemViewHolder.text_file_name.setVisibility(View.VISIBLE);
                    itemViewHolder.text_file_size.setVisibility(View.VISIBLE);
                    itemViewHolder.text_file_name.setText(itemList.get(position).get("file_name") + "." + itemList.get(position).get("file_ext"));
                } else {
                    itemViewHolder.file.setVisibility(View.GONE);
                    itemViewHolder.imageView18.setVisibility(View.GONE);
                    itemViewHolder.textView45.setVisibility(View.GONE);
                    itemViewHolder.text_file_name.setVisibility(View.GONE);
                    itemViewHolder.text_file_size.setVisibility(View.GONE);
                    itemViewHolder.text_file_name.setText("");
                }
                // This uses the same download-and-open flow as the header attachment, with this
                // reply's file URL and name.
                itemViewHolder.file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(itemList.get(position).get("file_url"))) {
                            if (hud == null || !hud.isShowing()) {
                                hud = KProgressHUD.create(context)
                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setCancellable(true)
                                        .setAnimationSpeed(2)
                                        .setDimAmount(0.5f)
                                        .show();
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    HTTPDownload httpDownload = new HTTPDownload();
                                    String fileName = attachmentFileName(itemList.get(position));
                                    if (httpDownload.downFile_WithOut(itemList.get(position).get("file_url"), "/Download/", fileName, MyfareApp.access_token) == 0) {
                                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                        if (file.exists()) {
                                            FnToolFile.openFile(context, file);
                                        }
                                    } else {
                                        System.out.println("檔案下載失敗");
                                    }
                                    if (hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                }
                            }).start();

                        }
                    }
                });
                // Reply picture slots are offset by one: reply_f_pics_0 goes to ima_1,
                // reply_f_pics_1 to ima_2 and reply_f_pics_2 to ima_3. Reply pictures load at
                // their own size, without the screen-size resize used for the header.
                if (!itemList.get(position).get("reply_f_pics_0").equals("")) {
                    Picasso.get().load(itemList.get(position).get("reply_f_pics_0")).into(itemViewHolder.ima_1);
                    itemViewHolder.ima_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemViewHolder.ima_1.getDrawable() != null) {
                                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView iv = layout.findViewById(R.id.imageView);
                                iv.setImageBitmap(((BitmapDrawable) itemViewHolder.ima_1.getDrawable()).getBitmap());
                                b.setView(layout);
                                b.create().show();
                            }
                        }
                    });
                } else {
                    // Row holders are recycled, so an empty slot must cancel any pending load and
                    // clear both the image and the listener. Otherwise it would keep the previous
                    // row's picture and zoom action.
                    Picasso.get().cancelRequest(itemViewHolder.ima_1);
                    itemViewHolder.ima_1.setImageDrawable(null);
                    itemViewHolder.ima_1.setOnClickListener(null);
                }
                // The second reply picture is handled the same way: it loads and zooms when
                // present, and is cancelled and cleared when absent.
                if (!itemList.get(position).get("reply_f_pics_1").equals("")) {
                    Picasso.get().load(itemList.get(position).get("reply_f_pics_1")).into(itemViewHolder.ima_2);
                    itemViewHolder.ima_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemViewHolder.ima_2.getDrawable() != null) {
                                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView iv = layout.findViewById(R.id.imageView);
                                iv.setImageBitmap(((BitmapDrawable) itemViewHolder.ima_2.getDrawable()).getBitmap());
                                b.setView(layout);
                                b.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(itemViewHolder.ima_2);
                    itemViewHolder.ima_2.setImageDrawable(null);
                    itemViewHolder.ima_2.setOnClickListener(null);
                }
                // The third reply picture is handled the same way, in ima_3.
                if (!itemList.get(position).get("reply_f_pics_2").equals("")) {
                    Picasso.get().load(itemList.get(position).get("reply_f_pics_2")).into(itemViewHolder.ima_3);
                    itemViewHolder.ima_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemViewHolder.ima_3.getDrawable() != null) {
                                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                                View layout = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView iv = layout.findViewById(R.id.imageView);
                                iv.setImageBitmap(((BitmapDrawable) itemViewHolder.ima_3.getDrawable()).getBitmap());
                                b.setView(layout);
                                b.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(itemViewHolder.ima_3);
                    itemViewHolder.ima_3.setImageDrawable(null);
                    itemViewHolder.ima_3.setOnClickListener(null);
                }

                // Tapping the row does something only when can_del is exactly the string "1". For
                // any other value, including "0", the tap is ignored.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemList.get(position).get("can_del").equals("1")) {
                            // The confirm label is on the neutral button and starts the delete.
                            // The no label is on the positive button, which only dismisses the
                            // dialog.
                            new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.repair_message))
                                    .setMessage(getString(R.string.repair_confirm_delete_message)).setCancelable(false)
                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Sends this reply's server id, not its list position.
                                            // The list is then reloaded from the server instead of
                                            // having the row removed locally.
                                            new delete_message().execute(itemList.get(position).get("id"));

                                        }
                                    })

                                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    })
                                    .show();

                        }
                    }
                });
            }

        }

        /**
         * Row kind depends only on position. With two replies the list has four maps: 0 is the
         * header, 1 and 2 are items, and 3 is the footer. With no replies the size is 2, so 0 is
         * the header and 1 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            } else if (position == (itemList.size() - 1)) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }


        }


        /**
         * The count includes the header and footer maps, so a loaded list always has at least two
         * rows.
         */
        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Joins name and extension, then keeps only the last path segment through File.getName().
         * For example, "a/b" with "pdf" gives "b.pdf", so the saved file stays directly in the
         * download folder. A missing key becomes the text "null".
         */
        private String attachmentFileName(HashMap<String, String> item) {
            return new File(item.get("file_name") + "." + item.get("file_ext")).getName();
        }

        /**
         * Holds the post's text, three picture slots and the attachment views from
         * repair_descript_item_header_0.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private TextView text_reply, file, textView45, text_file_name, text_file_size;
            private ImageView imageView10, imageView11, imageView12, imageView18;

            HeaderViewHolder(View itemView) {
                super(itemView);
                text_reply = itemView.findViewById(R.id.text_reply);
                imageView10 = itemView.findViewById(R.id.imageView10);
                imageView11 = itemView.findViewById(R.id.imageView11);
                imageView12 = itemView.findViewById(R.id.imageView12);
                file = itemView.findViewById(R.id.file);
                imageView18 = itemView.findViewById(R.id.imageView18);
                textView45 = itemView.findViewById(R.id.textView45);
                text_file_name = itemView.findViewById(R.id.text_file_name);
                text_file_size = itemView.findViewById(R.id.text_file_size);

            }
        }

        /**
         * Holds the reply button and the label shown with it from repair_descript_itemfooter.
         */
        private class FooterViewHolder extends RecyclerView.ViewHolder {
            private TextView reply, textview44;

            FooterViewHolder(View itemView) {
                super(itemView);
                reply = itemView.findViewById(R.id.reply);
                textview44 = itemView.findViewById(R.id.textView44);
            }
        }

        /**
         * Holds one reply's text, sender, date, email icon, three picture slots and attachment
         * views from repair_descript_item.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView text_reply, identity, date, file, text_file_name, text_file_size, textView45;
            private ImageView email, imageView18, ima_1, ima_2, ima_3;


            ItemViewHolder(View itemView) {
                super(itemView);
                // The reply text field is bound to the view with id "reply" in the item layout,
                // which differs from the header's text_reply id.
                text_reply = itemView.findViewById(R.id.reply);
                identity = itemView.findViewById(R.id.identity);
                date = itemView.findViewById(R.id.date);
                email = itemView.findViewById(R.id.email);
                ima_1 = itemView.findViewById(R.id.ima_1);
                ima_2 = itemView.findViewById(R.id.ima_2);
                ima_3 = itemView.findViewById(R.id.ima_3);
                file = itemView.findViewById(R.id.file);
                imageView18 = itemView.findViewById(R.id.imageView18);
                textView45 = itemView.findViewById(R.id.textView45);
                text_file_name = itemView.findViewById(R.id.text_file_name);
                text_file_size = itemView.findViewById(R.id.text_file_size);

            }
        }


    }

    /**
     * Loads the post, its replies and its equipment in one request. It runs from onCreateView and
     * again after each successful delete.
     */
    private class get_repair_descript extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String charset = "UTF-8";
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // Reads the same "iintid" preference as delete_message. A missing value is sent as
                // an empty userid field.
                SharedPreferences pref = activity.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                MultipartUtility multipart = new MultipartUtility(url, charset);
                multipart.addFormField("id", id, false);
                multipart.addFormField("userid", pref.getString("iintid", ""), true);
                List<String> response = multipart.finish();
                for (String line : response) {
                    stringBuilder.append(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // As in delete_message, an IOException leaves the result empty or partial, and
            // onPostExecute's parse then fails into the catch block.
            return stringBuilder.toString();
        }


        @Override
        protected void onPostExecute(String aVoid) {


            try {
                // A new list is built before parsing, so each reload replaces the entries instead
                // of appending to them, and the shown adapter keeps its own list.
                mList = new ArrayList<>();
                // An unparsable body throws here and goes to the catch block. Any adapter set by
                // an earlier load stays on screen.
                JSONObject jsonObject = new JSONObject(aVoid);
                // Only the presence of "success" gates rsc_id and the activity's title data.
                // Without it those keep their old values, and the rest of the method still parses
                // data if it is present.
                if (jsonObject.has("success")) {
                    rsc_id = jsonObject.getJSONObject("data").getJSONObject("post").getString("id");
                    activity.setData(jsonObject.getJSONObject("data").getJSONObject("post").getString("c_date"), jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getString("f_place"), jsonObject.getJSONObject("data").getJSONObject("post").getString("f_title"));

                }
                HashMap<String, String> head = new HashMap<>();
                // The header map holds post text, three picture slots and optional attachment
                // fields. Picture slots use optString, so absent indexes become "" rather than
                // throwing.
                head.put("f_content", jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getString("f_content"));
                head.put("f_pics_0", jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONArray("f_pics").optString(0));
                head.put("f_pics_1", jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONArray("f_pics").optString(1));
                head.put("f_pics_2", jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONArray("f_pics").optString(2));
                // The attachment keys are added only when f_attach exists. The adapter detects
                // their absence through a null file_url.
                if (jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").has("f_attach")) {
                    head.put("file_name", jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONObject("f_attach").optString("name"));
                    head.put("file_ext", jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONObject("f_attach").optString("ext"));
                    head.put("file_url", jsonObject.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONObject("f_attach").optString("url"));
                }
                mList.add(head);
                // Each reply uses getString for its required fields, so one reply missing c_date,
                // p_from, id, can_del, p_email or f_content aborts the whole parse. No adapter is
                // set in that case.
                JSONArray reply_array = jsonObject.getJSONObject("data").getJSONArray("reply");
                for (int i = 0; i < reply_array.length(); i++) {
                    JSONObject reply_object = reply_array.getJSONObject(i);
                    HashMap<String, String> reply = new HashMap<>();
                    reply.put("reply_c_date", reply_object.getString("c_date"));
                    reply.put("reply_p_from", reply_object.getString("p_from"));
                    reply.put("id", reply_object.getString("id"));
                    reply.put("can_del", reply_object.getString("can_del"));
                    reply.put("reply_f_content", reply_object.getJSONObject("extra").getString("f_content"));
                    reply.put("reply_p_email", reply_object.getJSONObject("extra").getString("p_email"));
                    reply.put("reply_f_pics_0", reply_object.getJSONObject("extra").getJSONArray("f_pics").optString(0));
                    reply.put("reply_f_pics_1", reply_object.getJSONObject("extra").getJSONArray("f_pics").optString(1));
                    reply.put("reply_f_pics_2", reply_object.getJSONObject("extra").getJSONArray("f_pics").optString(2));
                    if (reply_object.getJSONObject("extra").has("f_attach")) {
                        reply.put("file_name", reply_object.getJSONObject("extra").getJSONObject("f_attach").optString("name"));
                        reply.put("file_ext", reply_object.getJSONObject("extra").getJSONObject("f_attach").optString("ext"));
                        reply.put("file_url", reply_object.getJSONObject("extra").getJSONObject("f_attach").optString("url"));
                    }
                    mList.add(reply);
                }
                // The footer map goes last so that the adapter's size minus one check lands on it.
                // Its only key is the button label.
                HashMap<String, String> footer = new HashMap<>();
                footer.put("button_text", getString(R.string.repair_reply_));
                mList.add(footer);
                /*取得設備列表*/
                device_List = new ArrayList<>();
                // device_List is already replaced before this loop runs. A failure partway through
                // leaves it holding the equipment parsed so far, while the adapter is not
                // replaced.
                JSONArray equipArray = jsonObject.getJSONObject("data").getJSONArray("equip");
                for (int i = 0; i < equipArray.length(); i++) {
                    JSONObject equipObject = equipArray.getJSONObject(i);
                    HashMap<String, String> equip = new HashMap<>();
                    equip.put("id", equipObject.getString("id"));
                    equip.put("rsc_id", equipObject.getString("rsc_id"));
                    equip.put("e_condition", equipObject.getString("e_condition"));
                    equip.put("e_desc", equipObject.getString("e_desc"));
                    // Equipment pictures get keys numbered from 1. Two pictures give e_pics1 and
                    // e_pics2, and no key is written for pictures the array lacks.
                    for (int n = 0; n < equipObject.getJSONArray("e_pics").length(); n++) {
                        equip.put("e_pics" + (n + 1), equipObject.getJSONArray("e_pics").optString(n));
                    }
                    // The components array is kept as its JSON text, not split into separate
                    // entries.
                    equip.put("e_components", equipObject.getJSONArray("e_components").toString());
                    // The remaining fields come from the nested info object. Each uses getString,
                    // so a missing one aborts the load.
                    equip.put("seq", equipObject.getJSONObject("info").getString("seq"));
                    equip.put("name", equipObject.getJSONObject("info").getString("name"));
                    equip.put("spec", equipObject.getJSONObject("info").getString("spec"));
                    equip.put("floor", equipObject.getJSONObject("info").getString("floor"));
                    equip.put("buildno", equipObject.getJSONObject("info").getString("buildno"));
                    equip.put("pos", equipObject.getJSONObject("info").getString("pos"));
                    equip.put("area", equipObject.getJSONObject("info").getString("area"));
                    equip.put("stair", equipObject.getJSONObject("info").getString("stair"));
                    equip.put("cls_name", equipObject.getJSONObject("info").getString("cls_name"));
                    equip.put("sys_name", equipObject.getJSONObject("info").getString("sys_name"));
                    device_List.add(equip);
                }
                // The layout manager and adapter are set only after everything has parsed, so a
                // failed load never shows a half-built list.
                recycle.setLayoutManager(new LinearLayoutManager(getContext()));
                recycle.setAdapter(new RecyclerViewAdapter(getContext(), mList));
                // The divider is a white drawable with height 5, from a DividerItemDecoration
                // class whose constructor takes a drawable.
                DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
                itemDecoration.setHeight(5);
                // The check stops reloads from stacking one more divider on each pass, because the
                // same RecyclerView is reused across loads.
                if (recycle.getItemDecorationCount() == 0) {
                    recycle.addItemDecoration(itemDecoration);
                }

            } catch (Exception e) {
                // Any parse or lookup failure is only printed, with no message shown to the user.
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }


}
