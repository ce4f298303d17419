/*
 * Shows work-plan records as RecyclerView rows, each row bound from one string map in itemList. A
 * row shows a description, a date, a completion label, a cost, a result and an optional
 * downloadable file. It also lays out up to five photos in a grid whose shape depends on how many
 * photo URLs the row has. The public state field changes which widgets show and how textView61 is
 * anchored. Taps on the download area run HTTPDownload on a worker thread and report back through
 * ShowDialog on the UI thread. Taps on a photo go to zoom_image, which opens a full-screen
 * PhotoView dialog.
 */
package com.wellatec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainFragment;
import com.wellatec.ihome.mobile.release.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;
import tool.UIUtil;

public class AdapterDayPlainUnFinish extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Each row map is read by fixed keys, such as "info", "year", "next_year", "plan_cost",
     * "result", "file", "fileUrl", "file_name" and the five picture keys. A missing key reads as
     * null. The list must not be null, because getItemCount calls size() on it.
     */
    private ArrayList<HashMap<String, String>> itemList;
    private Context context;
    private KProgressHUD hud;
    private SharedPreferences settings;
    /**
     * Shared by every row rather than kept per holder. image_height depends only on the screen
     * width, so it is the same for all rows. image_width is written by each row's pre-draw
     * listener just before that same listener uses it.
     */
    private int image_height, image_width;
    private MyfareWorkPlainFragment MyfareWorkPlainFragment;

    //當點擊單一項目時
    private int click_position = -1;
    /**
     * Takes no argument and only resets the field to its initial -1. No other method in this class
     * assigns click_position.
     */
    public void setClick_position(){ this.click_position = -1; }
    public int getClick_position(){ return this.click_position; }

    //當編輯狀態，改變對應的狀態
    public int state = 0;

    /**
     * Looks up every child view once when a row layout is inflated, so that binds reuse these
     * references instead of calling findViewById again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textDate;
        TextView textDate_;
        TextView textDesc;
        ImageView img_pic1, img_pic2, img_pic3, img_pic4, img_pic5;
        TextView textFileName;
        ImageView imageView62;
        ImageView imageView63;
        ConstraintLayout textDownload;
        TextView textView63;
        TextView textZeny;
        TextView  textView61;
        TextView textFinishDate;
        ConstraintLayout image_layout;
        ConstraintLayout constraintlayout59;
        TextView textView43;
        TextView textView55;
        ImageView img_edit;

        ItemViewHolder(View itemView) {
            super(itemView);
            img_pic1 = itemView.findViewById(R.id.img_pic1);
            img_pic2 = itemView.findViewById(R.id.img_pic2);
            img_pic3 = itemView.findViewById(R.id.img_pic3);
            img_pic4 = itemView.findViewById(R.id.img_pic4);
            img_pic5 = itemView.findViewById(R.id.img_pic5);
            imageView62 = itemView.findViewById(R.id.imageView62);
            imageView63 = itemView.findViewById(R.id.imageView63);
            textDesc = itemView.findViewById(R.id.textDesc);
            textDate_ = itemView.findViewById(R.id.textDate_);
            textDate = itemView.findViewById(R.id.textDate);
            textFinishDate = itemView.findViewById(R.id.textFinishDate);
            textZeny = itemView.findViewById(R.id.textZeny);
            textView63 = itemView.findViewById(R.id.textView63);
            textView43 = itemView.findViewById(R.id.textView43);
            textView55 = itemView.findViewById(R.id.textView55);
            textDownload = itemView.findViewById(R.id.textDownload);
            textFileName = itemView.findViewById(R.id.textFileName);
            image_layout = itemView.findViewById(R.id.image_layout);
            constraintlayout59 = itemView.findViewById(R.id.constraintlayout59);
            img_edit = itemView.findViewById(R.id.img_edit);
            textView61 = itemView.findViewById(R.id.textView61);
        }
    }

    /**
     * Stores the caller's list reference as the new data source, then rebinds every visible row
     * with a full notifyDataSetChanged refresh.
     */
    public void setItem(ArrayList<HashMap<String, String>> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * The list passed here becomes itemList directly, so later changes the caller makes to it show
     * up on the next bind or refresh.
     */
    public AdapterDayPlainUnFinish(Context context, MyfareWorkPlainFragment MyfareWorkPlainFragment, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;
        this.MyfareWorkPlainFragment = MyfareWorkPlainFragment;
        this.itemList = itemList;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself. The parent is
        // passed only so the root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unwork_plain_items, parent, false);
        return new AdapterDayPlainUnFinish.ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position){
        // All rows share one view type and one holder class, so every holder can be recycled for
        // any position.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position){
        // Any exception during binding is printed and swallowed, and the row keeps whatever it
        // showed before. For example, getAdapterPosition returns -1 for a holder not yet laid out,
        // and itemList.get(-1) throws an exception that ends here.
        try {
            if (holder instanceof AdapterDayPlainUnFinish.ItemViewHolder) {
                // Uses the holder's current adapter position instead of the bound parameter. The
                // click listeners capture i, so they read whatever row was at that index when the
                // row was bound.
                int i = holder.getAdapterPosition();
                // The instanceof check always passes, because onCreateViewHolder only creates
                // ItemViewHolder.
                final AdapterDayPlainUnFinish.ItemViewHolder itemViewHolder = (AdapterDayPlainUnFinish.ItemViewHolder) holder;

                // Builds the completion date as next_year + "年" + next_month + "月" + next_day +
                // "日". StringBuilder turns a null part into the text "null". The result is only
                // displayed when next_year is non-empty.
                StringBuilder date_cal = new StringBuilder().append(itemList.get(i).get("next_year"))
                        .append("年").append(itemList.get(i).get("next_month")).append("月").append(itemList.get(i).get("next_day")).append("日");

                // Each branch sets every widget that any branch changes: img_edit, textView63,
                // textZeny, textDate_ and textView61's bottom constraint. This way a recycled
                // holder never keeps the look of the previous state. A change to state only shows
                // on rows bound afterwards, because nothing here rebinds.
                if (state == 0) { //未編輯
                    itemViewHolder.img_edit.setVisibility(View.VISIBLE);
                    itemViewHolder.textView63.setVisibility(View.GONE);
                    itemViewHolder.textZeny.setVisibility(View.GONE);
                    // The set is cloned from the holder's current layout, so it carries over
                    // whatever an earlier bind applied. That is why state 0 has to reconnect
                    // textView61's bottom after state 1 or 2 cleared it.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(itemViewHolder.constraintlayout59);
                    constraintSet.clear(R.id.textView61, ConstraintSet.BOTTOM);
                    // Pins textView61's bottom to the parent's bottom with a margin of 16 while
                    // the cost and result views are hidden.
                    constraintSet.connect(itemViewHolder.textView61.getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM,16);
                    constraintSet.applyTo(itemViewHolder.constraintlayout59);
                    itemViewHolder.textDate_.setText("");
                } else if (state == 1) { //編輯全部計畫
                    // img_edit is hidden here, and state 0 makes it visible again on a recycled
                    // holder.
                    itemViewHolder.img_edit.setVisibility(View.GONE);
                    itemViewHolder.textView63.setVisibility(View.VISIBLE);
                    itemViewHolder.textZeny.setVisibility(View.VISIBLE);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(itemViewHolder.constraintlayout59);
                    // Only removes textView61's bottom anchor and adds nothing else, leaving its
                    // vertical placement to the layout's other constraints once textView63 and
                    // textZeny are visible.
                    constraintSet.clear(R.id.textView61, ConstraintSet.BOTTOM);
                    constraintSet.applyTo(itemViewHolder.constraintlayout59);
                    // Shows the completion date only when next_year is non-empty. Otherwise the
                    // field is blanked, so a recycled row never shows another row's date.
                    itemViewHolder.textDate_.setText(TextUtils.isEmpty(itemList.get(i).get("next_year")) ? "" : date_cal.toString());
                } else { //單一計畫回報 不能編輯
                    itemViewHolder.img_edit.setVisibility(View.GONE);
                    itemViewHolder.textView63.setVisibility(View.VISIBLE);
                    itemViewHolder.textZeny.setVisibility(View.VISIBLE);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(itemViewHolder.constraintlayout59);
                    constraintSet.clear(R.id.textView61, ConstraintSet.BOTTOM);
                    constraintSet.applyTo(itemViewHolder.constraintlayout59);
                    itemViewHolder.textDate_.setText("");
                }

                // These are read without a null check. A missing "month", for example, makes
                // textDate show "null" in that spot.
                String year = itemList.get(i).get("year");
                String month = itemList.get(i).get("month");
                String day = itemList.get(i).get("day");

                itemViewHolder.textDesc.setText(itemList.get(i).get("info"));
                itemViewHolder.textDate.setText(year + "年" + month + "月" + day + "日");
                // An empty or missing next_year marks the plan as not yet done. The row then shows
                // the fixed not-executed label in one color, and otherwise shows the date built
                // above in a second color.
                if(TextUtils.isEmpty(itemList.get(i).get("next_year"))){ //如果未執行
                    itemViewHolder.textFinishDate.setText("尚未執行");
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#9B9B9B"));
                }else{
                    itemViewHolder.textFinishDate.setText(date_cal.toString());
                    itemViewHolder.textFinishDate.setTextColor(Color.parseColor("#DB9F3B"));
                }

                // Only the exact string "0" gets the first color. Any other value, including null
                // or "0.0", gets the second color.
                if(TextUtils.equals(itemList.get(i).get("plan_cost"), "0")){
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#9B9B9B"));
                }else{
                    itemViewHolder.textZeny.setTextColor(Color.parseColor("#E40D26"));
                }
                // The raw "plan_cost" string is shown after the prefix unformatted, so a missing
                // key shows as "NT$null".
                itemViewHolder.textZeny.setText("NT$" + itemList.get(i).get("plan_cost"));
                // An empty or missing result shows the fixed no-result text. Otherwise the result
                // string is shown as it is.
                if(TextUtils.isEmpty(itemList.get(i).get("result"))){
                    itemViewHolder.textView63.setText("尚無結果");
                }else{
                    itemViewHolder.textView63.setText(itemList.get(i).get("result"));
                }
                // The download block is hidden only when both "file" and "fileUrl" are empty. If
                // either is set, all four widgets become visible and the tap handler is attached.
                if (TextUtils.isEmpty(itemList.get(i).get("file")) && TextUtils.isEmpty(itemList.get(i).get("fileUrl"))) { // 如果沒有下載檔案，下載訊息直接隱藏
                    itemViewHolder.textDownload.setVisibility(View.GONE);
                    itemViewHolder.textFileName.setVisibility(View.GONE);
                    itemViewHolder.imageView62.setVisibility(View.GONE);
                    itemViewHolder.imageView63.setVisibility(View.GONE);
                } else {
                    itemViewHolder.textDownload.setVisibility(View.VISIBLE);
                    itemViewHolder.textFileName.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView62.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView63.setVisibility(View.VISIBLE);
                    // The visible label comes from "file_name", while the download itself uses
                    // "fileUrl" and "file", so the label and the saved name can differ.
                    itemViewHolder.textFileName.setText(itemList.get(i).get("file_name"));
                    itemViewHolder.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each download keeps its own HUD and reads its row on the tap, so
                            // the background thread dismisses and reports only its own download.
                            final KProgressHUD hud = KProgressHUD.create(context)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(true)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();
                            // Both values are read when the tap happens, not when the row is
                            // bound, so they reflect itemList as it is at tap time.
                            final String fileUrl = itemList.get(i).get("fileUrl");
                            final String fileName = itemList.get(i).get("file");

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the new thread because downFile does network and
                                    // file I/O that would block the UI thread. It saves under
                                    // "/Download/" with the name from "file" and sends
                                    // MyfareApp.access_token.
                                    final int result = new HTTPDownload().downFile(fileUrl, "/Download/", fileName, MyfareApp.access_token);
                                    // Only -1, 0 and 1 get a response. For any other return value
                                    // the HUD stays on screen and no dialog appears, and the user
                                    // can only close the HUD by cancelling it.
                                    if(result == -1 || result == 0 || result == 1) {
                                        if (hud.isShowing()) {
                                            hud.dismiss();
                                        }
                                        ((MyfareDayPlainActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(result == 0) {
                                                    // Result 0 reports success and shows the full path
                                                    // on external storage where the file was written.
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory() + "/Download/" + fileName);

                                                }else if(result == -1){
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");

                                                }else{
                                                    // Reached only for result 1 here, because the outer
                                                    // check limits results to -1, 0 and 1.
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
                // Collects only the non-empty picture URLs, in key order, so gaps close up. If
                // only the first and third keys are set, url holds two entries and the row uses
                // the two-photo layout.
                final ArrayList<String> url = new ArrayList<>();
                if (!TextUtils.isEmpty(itemList.get(i).get("pic1Url"))) {
                    url.add(itemList.get(i).get("pic1Url"));
                }
                if (!TextUtils.isEmpty(itemList.get(i).get("pic1Ur2"))) {
                    url.add(itemList.get(i).get("pic1Ur2"));
                }
                if (!TextUtils.isEmpty(itemList.get(i).get("pic1Ur3"))) {
                    url.add(itemList.get(i).get("pic1Ur3"));
                }
                if (!TextUtils.isEmpty(itemList.get(i).get("pic1Ur4"))) {
                    url.add(itemList.get(i).get("pic1Ur4"));
                }
                if (!TextUtils.isEmpty(itemList.get(i).get("pic1Ur5"))) {
                    url.add(itemList.get(i).get("pic1Ur5"));
                }

                // Half the screen width minus 32 pixels. For a 1080-pixel-wide screen that is 540
                // - 32 = 508. Setting it again on every bind also undoes the 32-pixel height a
                // recycled row may carry from the no-photo case.
                image_height = UIUtil.getScreenWidth(context)/2 - 32; //計算高度
                ViewGroup.LayoutParams lp = itemViewHolder.image_layout.getLayoutParams();
                lp.height = image_height;
                itemViewHolder.image_layout.setLayoutParams(lp);

                // The photo sizes depend on image_layout's measured width, which is only known
                // after layout. A pre-draw listener runs after measure and layout but before the
                // frame is drawn, so the sizes can be set in time.
                itemViewHolder.image_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the listener runs only once per bind. Without this it
                        // would run before every later frame of the row and redo the layout each
                        // time.
                        itemViewHolder.image_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // For example, a measured width of 1000 and the height of 508 above give
                        // halves of 500 × 508 and quarter tiles of 250 × 254 in the branches
                        // below.
                        image_width = itemViewHolder.image_layout.getMeasuredWidth(); //計算當前寬度

                        // One photo fills the whole area at image_width × image_height, and the
                        // other four views are hidden.
                        if(url.size() == 1) {
                            ViewGroup.LayoutParams lp = itemViewHolder.img_pic1.getLayoutParams();
                            lp.width = image_width;
                            lp.height = image_height;
                            itemViewHolder.img_pic1.setLayoutParams(lp);

                            // The override size matches the view's slot, so the bitmap is decoded
                            // at that size. centerCrop fills the slot, the error drawable replaces
                            // a failed load, and RESOURCE caches the transformed result on disk.
                            Glide.with(context).load(url.get(0))
                                    .apply(new RequestOptions()
                                            .override(image_width,image_height)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            // Listeners are set again on every bind so that a recycled holder
                            // opens this row's URL, not the previous row's.
                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic1, url.get(0));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.GONE);
                            itemViewHolder.img_pic3.setVisibility(View.GONE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);

                        }else if(url.size() == 2) {
                            // Two photos sit side by side, each half the width and the full
                            // height. With a width of 1000 and a height of 508, each is 500 × 508.
                            itemViewHolder.img_pic1.getLayoutParams().width = image_width/2; //1/2
                            itemViewHolder.img_pic1.getLayoutParams().height = image_height;

                            itemViewHolder.img_pic2.getLayoutParams().width = image_width/2; //1/2
                            itemViewHolder.img_pic2.getLayoutParams().height = image_height;

                            Glide.with(context).load(url.get(0))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context).load(url.get(1))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic1, url.get(0));
                                }
                            });

                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic2, url.get(1));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.GONE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);

                        }else if(url.size() == 3) {
                            // Three photos: the first takes the left half at full height, and the
                            // second and third each take a half-width, half-height cell on the
                            // right. With 1000 × 508 that is 500 × 508, then 500 × 254 twice.
                            ViewGroup.LayoutParams lp1 = itemViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams lp2 = itemViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams lp3 = itemViewHolder.img_pic3.getLayoutParams();

                            lp1.width = image_width/2;
                            lp1.height = image_height;

                            lp2.width = image_width/2;
                            lp2.height = image_height/2;

                            lp3.width = image_width/2;
                            lp3.height = image_height/2;

                            itemViewHolder.img_pic1.setLayoutParams(lp1);
                            itemViewHolder.img_pic2.setLayoutParams(lp2);
                            itemViewHolder.img_pic3.setLayoutParams(lp3);

                            // Moves img_pic3 to start at img_pic1's end and sit just below
                            // img_pic2, stacking it under the second photo in the right half.
                            ConstraintSet set = new ConstraintSet();
                            set.clone(itemViewHolder.image_layout);

                            set.clear(R.id.img_pic3, ConstraintSet.START);
                            set.clear(R.id.img_pic3, ConstraintSet.TOP);
                            set.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.START, itemViewHolder.img_pic1.getId(), ConstraintSet.END, 0);
                            set.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);

                            set.applyTo(itemViewHolder.image_layout);

                            // Each override matches that view's layout params, so the first
                            // request uses the tall left size and the next two use the half-height
                            // size.
                            Glide.with(context).load(url.get(0))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context).load(url.get(1))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            Glide.with(context).load(url.get(2))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic3);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic1, url.get(0));
                                }
                            });

                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic2, url.get(1));
                                }
                            });

                            itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic3, url.get(2));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);

                        }else if(url.size() == 4) {
                            // Four photos: the left half stays full height, img_pic2 fills the top
                            // right, and img_pic3 and img_pic4 split the bottom right into
                            // quarters. With 1000 × 508 the sizes are 500 × 508, 500 × 254, 250 ×
                            // 254 and 250 × 254.
                            ViewGroup.LayoutParams lp1 = itemViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams lp2 = itemViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams lp3 = itemViewHolder.img_pic3.getLayoutParams();
                            ViewGroup.LayoutParams lp4 = itemViewHolder.img_pic4.getLayoutParams();

                            lp1.width = image_width/2;
                            lp1.height = image_height;

                            lp2.width = image_width/2;
                            lp2.height = image_height/2;

                            lp3.width = image_width/4;
                            lp3.height = image_height/2;

                            lp4.width = image_width/4;
                            lp4.height = image_height/2;

                            itemViewHolder.img_pic1.setLayoutParams(lp1);
                            itemViewHolder.img_pic2.setLayoutParams(lp2);
                            itemViewHolder.img_pic3.setLayoutParams(lp3);
                            itemViewHolder.img_pic4.setLayoutParams(lp4);

                            ConstraintSet set = new ConstraintSet();
                            set.clone(itemViewHolder.image_layout);

                            // img_pic3 starts where img_pic1 ends, under img_pic2. Then img_pic4
                            // starts at img_pic3's end with its top aligned to img_pic3, making
                            // the bottom-right pair.
                            set.clear(R.id.img_pic3, ConstraintSet.START);
                            set.clear(R.id.img_pic3, ConstraintSet.TOP);
                            set.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.START, itemViewHolder.img_pic1.getId(), ConstraintSet.END, 0);
                            set.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);

                            set.clear(R.id.img_pic4, ConstraintSet.START);
                            set.clear(R.id.img_pic4, ConstraintSet.TOP);
                            set.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.START, itemViewHolder.img_pic3.getId(), ConstraintSet.END, 0);
                            set.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, 0);

                            set.applyTo(itemViewHolder.image_layout);

                            Glide.with(context).load(url.get(0))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context).load(url.get(1))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            Glide.with(context).load(url.get(2))
                                    .apply(new RequestOptions()
                                            .override(image_width/4,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic3);

                            Glide.with(context).load(url.get(3))
                                    .apply(new RequestOptions()
                                            .override(image_width/4,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic4);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic1, url.get(0));
                                }
                            });

                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic2, url.get(1));
                                }
                            });

                            itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic3, url.get(2));
                                }
                            });

                            itemViewHolder.img_pic4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic4, url.get(3));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic4.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);

                        }else if(url.size() == 5) {
                            // Five photos: img_pic1 keeps the left half at full height, and the
                            // other four are quarter tiles of image_width/4 × image_height/2. With
                            // 1000 × 508 that is one 500 × 508 photo and four 250 × 254 tiles.
                            ViewGroup.LayoutParams lp1 = itemViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams lp2 = itemViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams lp3 = itemViewHolder.img_pic3.getLayoutParams();
                            ViewGroup.LayoutParams lp4 = itemViewHolder.img_pic4.getLayoutParams();
                            ViewGroup.LayoutParams lp5 = itemViewHolder.img_pic5.getLayoutParams();

                            lp1.width = image_width/2;
                            lp1.height = image_height;

                            lp2.width = image_width/4;
                            lp2.height = image_height/2;

                            lp3.width = image_width/4;
                            lp3.height = image_height/2;

                            lp4.width = image_width/4;
                            lp4.height = image_height/2;

                            lp5.width = image_width/4;
                            lp5.height = image_height/2;

                            itemViewHolder.img_pic1.setLayoutParams(lp1);
                            itemViewHolder.img_pic2.setLayoutParams(lp2);
                            itemViewHolder.img_pic3.setLayoutParams(lp3);
                            itemViewHolder.img_pic4.setLayoutParams(lp4);
                            itemViewHolder.img_pic5.setLayoutParams(lp5);

                            ConstraintSet set = new ConstraintSet();
                            set.clone(itemViewHolder.image_layout);

                            // img_pic3 sits right of img_pic2 on the same top line. img_pic4
                            // starts at img_pic1's end below img_pic3, and img_pic5 sits right of
                            // img_pic4 on img_pic4's top line. img_pic2's own position keeps the
                            // constraints the layout already gives it.
                            set.clear(R.id.img_pic3, ConstraintSet.START);
                            set.clear(R.id.img_pic3, ConstraintSet.TOP);
                            set.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.START, itemViewHolder.img_pic2.getId(), ConstraintSet.END, 0);
                            set.connect(itemViewHolder.img_pic3.getId(), ConstraintSet.TOP, itemViewHolder.img_pic2.getId(), ConstraintSet.TOP, 0);

                            set.clear(R.id.img_pic4, ConstraintSet.START);
                            set.clear(R.id.img_pic4, ConstraintSet.TOP);
                            set.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.START, itemViewHolder.img_pic1.getId(), ConstraintSet.END, 0);
                            set.connect(itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, itemViewHolder.img_pic3.getId(), ConstraintSet.BOTTOM, 0);

                            set.clear(R.id.img_pic5, ConstraintSet.START);
                            set.clear(R.id.img_pic5, ConstraintSet.TOP);
                            set.connect(itemViewHolder.img_pic5.getId(), ConstraintSet.START, itemViewHolder.img_pic4.getId(), ConstraintSet.END, 0);
                            set.connect(itemViewHolder.img_pic5.getId(), ConstraintSet.TOP, itemViewHolder.img_pic4.getId(), ConstraintSet.TOP, 0);

                            set.applyTo(itemViewHolder.image_layout);

                            Glide.with(context).load(url.get(0))
                                    .apply(new RequestOptions()
                                            .override(image_width/2,image_height)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic1);

                            Glide.with(context).load(url.get(1))
                                    .apply(new RequestOptions()
                                            .override(image_width/4,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic2);

                            Glide.with(context).load(url.get(2))
                                    .apply(new RequestOptions()
                                            .override(image_width/4,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic3);

                            Glide.with(context).load(url.get(3))
                                    .apply(new RequestOptions()
                                            .override(image_width/4,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic4);

                            Glide.with(context).load(url.get(4))
                                    .apply(new RequestOptions()
                                            .override(image_width/4,image_height/2)
                                            .centerCrop()
                                            .placeholder(R.drawable.progress_animation)
                                            .error(R.drawable.sms_personal_2x)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(itemViewHolder.img_pic5);

                            itemViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic1, url.get(0));
                                }
                            });

                            itemViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic2, url.get(1));
                                }
                            });

                            itemViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic3, url.get(2));
                                }
                            });

                            itemViewHolder.img_pic4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic4, url.get(3));
                                }
                            });

                            itemViewHolder.img_pic5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    zoom_image(itemViewHolder.img_pic5, url.get(4));
                                }
                            });

                            itemViewHolder.img_pic1.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic2.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic3.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic4.setVisibility(View.VISIBLE);
                            itemViewHolder.img_pic5.setVisibility(View.VISIBLE);

                        }else{
                            itemViewHolder.img_pic1.setVisibility(View.GONE);
                            itemViewHolder.img_pic2.setVisibility(View.GONE);
                            itemViewHolder.img_pic3.setVisibility(View.GONE);
                            itemViewHolder.img_pic4.setVisibility(View.GONE);
                            itemViewHolder.img_pic5.setVisibility(View.GONE);
                            ViewGroup.LayoutParams lp1 = itemViewHolder.image_layout.getLayoutParams();
                            // This runs after the bind already set the height to image_height, so
                            // an empty row briefly holds the full height until this listener runs.
                            lp1.height = 32;
                            itemViewHolder.image_layout.setLayoutParams(lp1);
                        }
                        // Returning true lets the current frame be drawn, now with the updated
                        // sizes.
                        return true;
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount(){
        // Counts every entry of the current list, since each map becomes exactly one row.
        return itemList.size();
    }

    /**
     * Opens a dialog with a PhotoView showing the image at URL. The tapped ImageView only decides
     * whether to open it.
     */
    private void zoom_image(ImageView zoom_img, String Url) {//放大圖片
        // Nothing opens when the tapped view has no drawable, for example when no image has been
        // set on it yet.
        if (zoom_img.getDrawable() != null) {
            android.app.AlertDialog.Builder imageDialog = new android.app.AlertDialog.Builder(context,R.style.TransparentAlertDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.imageview_laout, null);

            PhotoView image = layout.findViewById(R.id.imageView);

            // The image is loaded again as a bitmap sized to the whole screen with fitCenter, so
            // the full picture shows uncropped inside the pinch-zoomable PhotoView.
            Glide.with(context).asBitmap().load(Url)
                    .apply(new RequestOptions()
                            .override(UIUtil.getScreenWidth(context),UIUtil.getScreenHeight(context))
                            .fitCenter()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.pushmsg_no_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(image);

            imageDialog.setView(layout);

            // The dialog is shown only if create() returned a dialog with a window. Its window
            // background is made transparent first, so only the image layout is visible around the
            // picture.
            AlertDialog alertDialog = imageDialog.create();
            if(alertDialog != null){
                if(alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable message dialog on the adapter's context. The download path calls it
     * only from the UI thread, and any exception while building or showing it is printed and
     * ignored.
     */
    private void ShowDialog(String title, String message){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            // The handler is empty, because an AlertDialog closes itself when its positive button
            // is pressed. Since back and outside taps do nothing, this button is the only way to
            // close the dialog.
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
