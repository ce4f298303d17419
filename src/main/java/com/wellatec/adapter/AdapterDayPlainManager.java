/*
 * Shows two collapsible task lists, unfinished then finished, in one RecyclerView by flattening
 * them into itemList with a marker map in front of each section. The constructor and setItem build
 * the full list, while a header click flips that section's flag and show_hide_data rebuilds
 * itemList without the hidden rows. getItemViewType reads the "header" key to pick a holder, and
 * onBindViewHolder fills each task row from keys such as state, year, info, plan_cost, result,
 * file and fileUrl. A row click records click_position and opens a detail screen for a result. The
 * file button downloads on a background thread and reports the outcome in a dialog on the UI
 * thread.
 */
package com.wellatec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.MyfareWorkManagerFragment;
import com.wellatec.ihome.mobile.release.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;

/**
 * Adapter for one list with two collapsible sections: an "unfinished" header (view type 0), its
 * rows, a "finished" header (view type 1), then its rows. All positions index into itemList, which
 * always starts with the unfinished header.
 */
public class AdapterDayPlainManager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source lists as last passed to the constructor or setItem. show_hide_data copies their
     * entries into itemList on every header click, so they must stay set for the adapter's
     * lifetime.
     */
    private ArrayList<HashMap<String, String>> unfinish_data;
    private ArrayList<HashMap<String, String>> finish_data;
    private Context context;
    private MyfareWorkManagerFragment MyfareWorkManagerFragment;
    private SharedPreferences settings;
    /**
     * Index into itemList of the last row tapped, or -1. It is set in the row click listener, read
     * through getClick_position and cleared by setClick_position.
     */
    private int click_position = -1;
    /**
     * Expansion flags for the two sections. When a flag is false, show_hide_data() leaves that
     * section's rows out of itemList, but its header stays.
     */
    private boolean unfinish = true;
    private boolean finish = true;
    /**
     * Flattened list that every adapter position refers to. Header entries are maps holding only
     * "header" set to "0" or "1". Row entries are the caller's own maps, added by reference.
     */
    private ArrayList<HashMap<String, String>> itemList;
    /**
     * Most recent progress HUD created by a download tap; each tap replaces it.
     */
    private KProgressHUD hud;

    /**
     * Holder for the finished-section header: imageView59 shows the arrow and textFinish gets one
     * of two backgrounds that follow the finish flag.
     */
    private class HeaderFinish extends RecyclerView.ViewHolder {
        TextView textFinish;
        ImageView imageView59;

        HeaderFinish(View v) {
            super(v);
            textFinish = v.findViewById(R.id.textFinish);
            imageView59 = v.findViewById(R.id.imageView59);
        }
    }

    /**
     * Holder for the unfinished-section header, laid out the same way and driven by the unfinish
     * flag.
     */
    private class HeaderUnFinish extends RecyclerView.ViewHolder {
        TextView textUnFinish;
        ImageView imageView58;

        HeaderUnFinish(View v) {
            super(v);
            textUnFinish = v.findViewById(R.id.textUnFinish);
            imageView58 = v.findViewById(R.id.imageView58);
        }
    }

    /**
     * Builds itemList as [header 0, unfinished rows, header 1, finished rows]. With 2 unfinished and
     * 3 finished rows that gives 7 entries, and the finished header sits at position 3.
     */
    public AdapterDayPlainManager(Context context, MyfareWorkManagerFragment MyfareWorkManagerFragment, ArrayList<HashMap<String, String>> unfinish_data, ArrayList<HashMap<String, String>> finish_data) {
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        this.context = context;
        this.unfinish_data = unfinish_data;
        this.finish_data = finish_data;
        this.MyfareWorkManagerFragment = MyfareWorkManagerFragment;
        itemList = new ArrayList<>();
        HashMap<String, String> unFinishHeader = new HashMap<>();
        unFinishHeader.put("header", "0");
        itemList.add(unFinishHeader);
        itemList.addAll(unfinish_data);
        HashMap<String, String> finishHeader = new HashMap<>();
        finishHeader.put("header", "1");
        itemList.add(finishHeader);
        itemList.addAll(finish_data);
    }

    /**
     * Rebuilds with every row shown whatever the section flags are. The stored unfinish_data and
     * finish_data fields are replaced, so a later header toggle rebuilds from these lists.
     */
    public void setItem(ArrayList<HashMap<String, String>> unfinish_data, ArrayList<HashMap<String, String>> finish_data) {
        this.unfinish_data = unfinish_data;
        this.finish_data = finish_data;
        itemList = new ArrayList<>();
        HashMap<String, String> unFinishHeader = new HashMap<>();
        unFinishHeader.put("header", "0");
        itemList.add(unFinishHeader);
        itemList.addAll(unfinish_data);
        HashMap<String, String> finishHeader = new HashMap<>();
        finishHeader.put("header", "1");
        itemList.add(finishHeader);
        itemList.addAll(finish_data);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds itemList from the stored lists and keeps rows only for expanded sections. Both
     * headers are always kept, so the list never has fewer than 2 entries.
     */
    private void show_hide_data() {
        itemList = new ArrayList<>();
        HashMap<String, String> unFinishHeader = new HashMap<>();
        unFinishHeader.put("header", "0");
        itemList.add(unFinishHeader);
        if (unfinish)
            itemList.addAll(unfinish_data);
        HashMap<String, String> finishHeader = new HashMap<>();
        finishHeader.put("header", "1");
        itemList.add(finishHeader);
        if (finish)
            itemList.addAll(finish_data);
        notifyDataSetChanged();
    }

    /**
     * Lets the host find which row opened the detail screen, for example when the request-code-10
     * result returns. A value of -1 means no row has been tapped since the last reset.
     */
    public int getClick_position() {
        return click_position;
    }

    /**
     * Takes no argument and only resets the stored tap to -1.
     */
    public void setClick_position() {
        this.click_position = -1;
    }

    /**
     * Holder for one task row. Besides its text fields it keeps the download button, the file name
     * and two icons, which are always shown or hidden together.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic1, img_pic2, img_pic3, img_pic4, img_pic5, imageView62, imageView63;
        TextView textDesc, textDate, textFinishDate, textZeny, textView63, textView36, textView43, textView55, textFileName;
        ConstraintLayout textDownload, image_layout, constraintlayout59, constraintlayout42;

        ItemViewHolder(View v) {
            super(v);
            img_pic1 = v.findViewById(R.id.img_pic1);
            img_pic2 = v.findViewById(R.id.img_pic2);
            img_pic3 = v.findViewById(R.id.img_pic3);
            img_pic4 = v.findViewById(R.id.img_pic4);
            img_pic5 = v.findViewById(R.id.img_pic5);
            imageView62 = v.findViewById(R.id.imageView62);
            imageView63 = v.findViewById(R.id.imageView63);
            textDesc = v.findViewById(R.id.textDesc);
            textDate = v.findViewById(R.id.textDate);
            textFinishDate = v.findViewById(R.id.textFinishDate);
            textZeny = v.findViewById(R.id.textZeny);
            textView63 = v.findViewById(R.id.textView63);
            textView36 = v.findViewById(R.id.textView36);
            textView43 = v.findViewById(R.id.textView43);
            textView55 = v.findViewById(R.id.textView55);
            textDownload = v.findViewById(R.id.textDownload);
            textFileName = v.findViewById(R.id.textFileName);
            image_layout = v.findViewById(R.id.image_layout);
            constraintlayout59 = v.findViewById(R.id.constraintlayout59);
            constraintlayout42 = v.findViewById(R.id.constraintlayout42);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Cases match the codes from getItemViewType: 0 and 1 give the two headers, and any other
        // code, in practice 2, gives a task row.
        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_plain_unfinish, parent, false);
                return new HeaderUnFinish(v);
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_plain_finish, parent, false);
                return new HeaderFinish(v);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false);
                return new ItemViewHolder(v);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed. The holder may then stay partly
        // filled, but the list keeps running.
        try {
            if (holder instanceof HeaderUnFinish) {
                final HeaderUnFinish HeaderUnFinish = (HeaderUnFinish) holder;
                HeaderUnFinish.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped first so that the arrow, the background and the
                        // rebuilt list all follow the new state. True picks arrow_unfinish_bottom
                        // with the all-radius background, false picks the other pair.
                        unfinish = !unfinish;
                        HeaderUnFinish.imageView58.setImageResource(unfinish ? R.drawable.arrow_unfinish_bottom : R.drawable.arrow_unfinish);
                        HeaderUnFinish.textUnFinish.setBackgroundResource(unfinish ? R.drawable.work_log_unfinish_all_radius : R.drawable.work_log_unfinish);
                        show_hide_data();
                    }
                });
            } else if (holder instanceof HeaderFinish) {
                final HeaderFinish HeaderFinish = (HeaderFinish) holder;
                HeaderFinish.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle for the finished section, using its own flag and drawables.
                        finish = !finish;
                        HeaderFinish.imageView59.setImageResource(finish ? R.drawable.arrow_finish_bottom : R.drawable.arrow_finish);
                        HeaderFinish.textFinish.setBackgroundResource(finish ? R.drawable.work_log_finish_all_radius : R.drawable.work_log_finish);
                        show_hide_data();
                    }
                });
            } else if (holder instanceof ItemViewHolder) {
                // The position is captured once, when the row is bound. The click listeners below
                // read itemList at this index later. If itemList is rebuilt in the meantime, they can
                // pick up a different row.
                final int index = holder.getAdapterPosition();
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // The labels and the two layout visibilities below are fixed on every bind and do
                // not depend on the row's data.
                itemViewHolder.textView55.setText("最新執行結果");
                itemViewHolder.textView36.setText("項目內容");

                itemViewHolder.constraintlayout59.setVisibility(View.GONE);
                itemViewHolder.constraintlayout42.setVisibility(View.VISIBLE);
                // State "0" leaves the row transparent (black at alpha 0). Any other value,
                // including a missing one, tints the row with black at alpha 40 of 255, about 16
                // percent.
                if (TextUtils.equals(itemList.get(index).get("state"), "0")) {
                    itemViewHolder.itemView.setBackgroundColor(Color.parseColor("#000000"));
                    itemViewHolder.itemView.getBackground().setAlpha(0);
                } else {
                    itemViewHolder.itemView.setBackgroundColor(Color.parseColor("#000000"));
                    itemViewHolder.itemView.getBackground().setAlpha(40);
                }

                String release_year = itemList.get(index).get("year");
                String release_month = itemList.get(index).get("month");
                String release_day = itemList.get(index).get("day");
                itemViewHolder.textDesc.setText(itemList.get(index).get("info"));
                // The date is joined from three separate fields, so a missing part prints as the
                // text null in its place.
                itemViewHolder.textDate.setText(release_year + "年" + release_month + "月" + release_day + "日");

                // Only an empty or missing next_year selects the grey not-yet-run text. next_month
                // and next_day are read only when next_year is set, and that date is then shown in
                // #DB9F3B.
                if (TextUtils.isEmpty(itemList.get(index).get("next_year"))) {
                    itemViewHolder.textFinishDate.setText("尚未執行");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                } else {
                    String finish_year = itemList.get(index).get("next_year");
                    String finish_month = itemList.get(index).get("next_month");
                    String finish_day = itemList.get(index).get("next_day");
                    itemViewHolder.textFinishDate.setText(finish_year + "年" + finish_month + "月" + finish_day + "日");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));
                }

                // Only the exact string "0" turns the cost grey, while "0.0" or a missing value
                // shows red. The amount gets an NT$ prefix, so 150 shows as NT$150.
                if (TextUtils.equals(itemList.get(index).get("plan_cost"), "0"))
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#9B9B9B"));
                else
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#E40D26"));
                itemViewHolder.textZeny.setText("NT$" + itemList.get(index).get("plan_cost"));

                if (TextUtils.isEmpty(itemList.get(index).get("result")))
                    itemViewHolder.textView63.setText("尚無結果");
                else
                    itemViewHolder.textView63.setText(itemList.get(index).get("result"));

                // The file controls appear when either file or fileUrl is present, and both must
                // be empty to hide them. The name shown comes from file alone.
                if (TextUtils.isEmpty(itemList.get(index).get("file")) && TextUtils.isEmpty(itemList.get(index).get("fileUrl"))) {
                    itemViewHolder.textDownload.setVisibility(View.GONE);
                    itemViewHolder.textFileName.setVisibility(View.GONE);
                    itemViewHolder.imageView62.setVisibility(View.GONE);
                    itemViewHolder.imageView63.setVisibility(View.GONE);
                } else {
                    itemViewHolder.textDownload.setVisibility(View.VISIBLE);
                    itemViewHolder.textFileName.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView62.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView63.setVisibility(View.VISIBLE);

                    itemViewHolder.textFileName.setText(itemList.get(index).get("file"));
                    itemViewHolder.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The HUD can be cancelled by the user, but the download thread keeps
                            // running either way.
                            final KProgressHUD progressHud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            hud = progressHud;
                            // URL and name are read when the button is tapped, through the index
                            // captured at bind time.
                            final String fileUrl = itemList.get(index).get("fileUrl");
                            final String fileName = itemList.get(index).get("file");
                            // Each tap starts a new plain thread. The result dialog is posted back
                            // with runOnUiThread, which requires context to be a
                            // MyfareDayPlainActivity.
                            Thread mThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
                                    // If the name resolves outside the Download folder, the
                                    // request is skipped and the result counts as -1, the error
                                    // case. Otherwise the file is saved under /Download/ with the
                                    // row's name, and the app token is passed to downFile.
                                    final int result = isInsideFolder(downloadDir, fileName)
                                            ? new HTTPDownload().downFile(fileUrl, "/Download/", fileName, MyfareApp.access_token)
                                            : -1;
                                    // Only -1, 0 and 1 dismiss the HUD and show a dialog. 0
                                    // reports the saved path, 1 reports that the file already
                                    // exists at that path, and -1 reports an error. Any other code
                                    // leaves the HUD on screen.
                                    if (result == -1 || result == 0 || result == 1) {
                                        if (progressHud.isShowing())
                                            progressHud.dismiss();
                                        ((MyfareDayPlainActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (result == 0)
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                                else if (result == -1)
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");
                                                else
                                                    ShowDialog("檔案已經存在目錄", Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                            }
                                        });
                                    }
                                }
                            });
                            mThread.start();
                        }
                    });
                }
                // Opens the detail screen for a result with request code 10. Description, release
                // date and finish date are taken from the bound text views, so they carry the
                // formatted strings rather than the raw fields.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before the launch so the host can tell which row the result
                        // belongs to.
                        click_position = index;
                        Intent intent = new Intent(context, MyfareDayPlainSecond.class);
                        intent.putExtra("main_title", context.getString(R.string.manager_work));
                        intent.putExtra("title", "項目內容");
                        intent.putExtra("id", itemList.get(index).get("id"));
                        intent.putExtra("state", itemList.get(index).get("state"));
                        intent.putExtra("desc", itemViewHolder.textDesc.getText().toString());
                        intent.putExtra("release", itemViewHolder.textDate.getText().toString());
                        intent.putExtra("finishDate", itemViewHolder.textFinishDate.getText().toString());
                        ((Activity) context).startActivityForResult(intent, 10);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A map counts as a header only when its "header" value is "0" or "1", so a task map
        // carrying such a key would also be drawn as a header. Everything else is type 2.
        if (itemList.get(position).containsKey("header") && TextUtils.equals(itemList.get(position).get("header"), "0"))
            return 0;
        else if (itemList.get(position).containsKey("header") && TextUtils.equals(itemList.get(position).get("header"), "1"))
            return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Returns true when name, joined to base, still lies inside base after both paths are
     * canonicalised. Example: base /sdcard/Download with "../a.pdf" resolves to /sdcard/a.pdf,
     * which lacks the prefix /sdcard/Download/, so the check fails. The trailing separator stops a
     * sibling folder such as Download2 from matching. An empty or null name passes, and an
     * IOException fails.
     */
    private static boolean isInsideFolder(File base, String name) {
        if (TextUtils.isEmpty(name))
            return true;
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so only the confirm button closes it; its handler
     * adds nothing to the default dismiss. Errors while building or showing the dialog are printed
     * and ignored.
     */
    private void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
