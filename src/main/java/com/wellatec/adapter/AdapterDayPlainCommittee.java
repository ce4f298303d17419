/*
 * Lists committee work-plan entries, each a string map, showing a header built from house, member,
 * name and an optional season, plus the description, release date, latest execution date and an
 * optional attached file. Tapping the file row downloads it through HTTPDownload into /Download/
 * on a background thread, then reports the outcome in a dialog on the UI thread. Tapping the row
 * stores its position in click_position and opens MyfareDayPlainSecond for a result with request
 * code 10, passing along the texts already shown in the row. The host reads that position with
 * getClick_position and clears it to -1 with setClick_position.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.MyfareWorkCommitteeFragment;
import com.wellatec.ihome.mobile.release.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;
import tool.UIUtil;

public class AdapterDayPlainCommittee extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> list;
    private Context context;
    private MyfareWorkCommitteeFragment MyfareWorkCommitteeFragment;
    private SharedPreferences settings;
    private KProgressHUD hud;
    /**
     * -1 means no row has been opened since the last reset; otherwise it holds the adapter
     * position of the last tapped row.
     */
    private int click_position = -1;

    public AdapterDayPlainCommittee(Context context, MyfareWorkCommitteeFragment MyfareWorkCommitteeFragment,
                                    ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
        this.MyfareWorkCommitteeFragment = MyfareWorkCommitteeFragment;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    public void setItem(ArrayList<HashMap<String, String>> list){
        // Only swaps the reference; the caller has to notify the adapter for the rows to redraw.
        this.list = list;
    }

    public int getClick_position() {
        return click_position;
    }

    public void setClick_position() {
        // Takes no argument and always resets the value to -1, meaning nothing is tapped.
        this.click_position = -1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                int pos = holder.getAdapterPosition();
                final ItemViewHolder item = (ItemViewHolder) holder;

                // The caption reads "latest execution result" and is the same on every row.
                item.textView55.setText("最新執行結果");

                // The season is appended in parentheses only when present: house "A", member "3",
                // name "X" and season "S" give "A 3 X (S) ".
                item.textView36.setText(list.get(pos).get("house") + " " +
                        list.get(pos).get("member") + " " +
                        list.get(pos).get("name") +(TextUtils.isEmpty(list.get(pos).get("season"))? "":" (" +list.get(pos).get("season") + ") "));

                // Only text that trims to empty shows a dash. For example, empty house, member and
                // name with no season give two spaces, which trims to empty.
                if(TextUtils.isEmpty(item.textView36.getText().toString().trim())){
                    item.textView36.setText("-");
                }else{
                    item.textView36.setVisibility(View.VISIBLE);
                }

                String year = list.get(pos).get("year");
                String month = list.get(pos).get("month");
                String day = list.get(pos).get("day");
                // Visibility is set on every bind because a recycled holder keeps whatever the
                // previous row left.
                item.constraintlayout59.setVisibility(View.GONE);
                item.constraintlayout42.setVisibility(View.VISIBLE);

                item.textDesc.setText(list.get(pos).get("info"));
                // Dates are shown as year 年 month 月 day 日, and this same text is later passed on
                // as "release".
                item.textDate.setText(year + "年" + month + "月" + day + "日");

                // An empty next_year marks an entry that has never been executed, shown in grey as
                // "not yet executed". Otherwise the next_* fields form the execution date, shown
                // in amber.
                if(TextUtils.isEmpty(list.get(pos).get("next_year"))){
                    item.textFinishDate.setText("尚未執行");
                    item.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                }else{
                    String next_year = list.get(pos).get("next_year");
                    String next_month = list.get(pos).get("next_month");
                    String next_day = list.get(pos).get("next_day");
                    item.textFinishDate.setText(next_year + "年" + next_month + "月" + next_day + "日");
                    item.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));
                }

                // The download views appear when either the file name or its URL is present, and
                // are all hidden together otherwise.
                if(TextUtils.isEmpty(list.get(pos).get("file")) &&
                        TextUtils.isEmpty(list.get(pos).get("fileUrl"))){
                    item.textDownload.setVisibility(View.GONE);
                    item.textFileName.setVisibility(View.GONE);
                    item.imageView62.setVisibility(View.GONE);
                    item.imageView63.setVisibility(View.GONE);
                }else{
                    item.textDownload.setVisibility(View.VISIBLE);
                    item.textFileName.setVisibility(View.VISIBLE);
                    item.imageView62.setVisibility(View.VISIBLE);
                    item.imageView63.setVisibility(View.VISIBLE);
                    item.textFileName.setText(list.get(pos).get("file"));

                    item.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final KProgressHUD hud = KProgressHUD.create(context)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(true)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();
                            final String fileUrl = list.get(pos).get("fileUrl");
                            // Only the last path segment of the stored name is kept, so the
                            // download lands directly in /Download/.
                            final String fileName = localFileName(list.get(pos).get("file"));

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int result;
                                    HTTPDownload transFile = new HTTPDownload();
                                    // Runs off the UI thread, and the returned code decides which
                                    // dialog follows.
                                    result = transFile.downFile(fileUrl, "/Download/", fileName, MyfareApp.access_token);
                                    // Only -1, 0 and 1 dismiss the spinner and raise a dialog.
                                    // Going by the dialog texts, 0 is a completed download, -1 an
                                    // error and 1 a file already in the folder.
                                    if (result == -1 || result == 0 || result == 1) {
                                        if (hud.isShowing()) hud.dismiss();
                                        ((MyfareDayPlainActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This block runs on the UI thread, reached through
                                                // the context cast to MyfareDayPlainActivity;
                                                // outcomes 0 and 1 show the full local path as the
                                                // message.
                                                if(result == 0) {
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                                }else if(result == -1){
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");
                                                }else{
                                                    ShowDialog("檔案已經存在目錄", Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                }

                item.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before the next screen starts, so the host can tell which row
                        // the result belongs to.
                        click_position = pos;
                        Intent intent = new Intent(context, MyfareDayPlainSecond.class);
                        intent.putExtra("main_title",context.getString(R.string.committee_work));
                        // The title leaves out the season that the row header shows.
                        intent.putExtra("title",list.get(pos).get("house") + " " +
                                list.get(pos).get("member") + " " +
                                list.get(pos).get("name"));
                        intent.putExtra("id", list.get(pos).get("id"));
                        intent.putExtra("state", list.get(pos).get("state"));
                        // desc, release and finishDate are copied from the bound TextViews, so
                        // they carry the formatted text, including "not yet executed" when there
                        // is no execution date.
                        intent.putExtra("desc", item.textDesc.getText().toString());
                        intent.putExtra("release", item.textDate.getText().toString());
                        intent.putExtra("finishDate", item.textFinishDate.getText().toString());
                        ((Activity)context).startActivityForResult(intent , 10);
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void zoom_image(ImageView imageView, String path) {
        // Does nothing while the thumbnail has no drawable yet.
        if (imageView.getDrawable() != null) {
            AlertDialog.Builder myDialog = new AlertDialog.Builder(context, R.style.TransparentAlertDialog);
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View vi = li.inflate(R.layout.imageview_laout, null);
            PhotoView photoview = vi.findViewById(R.id.imageView);
            // The picture is loaded at screen size and fitted, falling back to a no-image drawable
            // on error.
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions()
                            .override(UIUtil.getScreenWidth(context), UIUtil.getScreenHeight(context))
                            .fitCenter()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.pushmsg_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(photoview);

            myDialog.setView(vi);

            final AlertDialog dialog = myDialog.create();
            // The dialog is shown only when it has a window, and that window's background is made
            // transparent so only the photo appears.
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
        }
    }

    private static String localFileName(String name) {
        if (name == null) return null;
        // Cuts at whichever separator, / or \, comes last. In "docs/a\b.pdf" they sit at 4 and 6,
        // so the result is "b.pdf"; with no separator, max(-1, -1) + 1 is 0 and the whole name is
        // kept. A null name stays null.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A bare "." or ".." becomes an empty name.
        return (base.equals(".") || base.equals("..")) ? "" : base;
    }

    private void ShowDialog(String title, String msg) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            b.setTitle(title);
            b.setMessage(msg);
            // The dialog cannot be cancelled, so the OK button, which only closes it, is the way
            // out.
            b.setCancelable(false);
            b.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            b.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row view once per inflated holder so that binding only sets content and
     * visibility.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic1, img_pic2, img_pic3, img_pic4, img_pic5;
        ImageView imageView62, imageView63;
        TextView textDesc, textDate, textFinishDate, textZeny, textView63;
        TextView textView36;
        TextView textView43;
        TextView textView55;
        TextView textFileName;
        ConstraintLayout image_layout, textDownload ;
        ConstraintLayout constraintlayout59, constraintlayout42;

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
}
