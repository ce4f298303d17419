/*
 * Binds each entry of a work_plain_second list to a manager_items row in a RecyclerView. Each row
 * shows an avatar, a name, a date and a text, plus an optional attachment. Tapping the attachment
 * downloads it on a worker thread and reports the result in a dialog. Each row also shows up to
 * five pictures in a grid; the grid is sized from the screen width and then laid out in a pre-draw
 * callback once the container's width is known. Tapping a picture opens it full screen in a
 * zoomable dialog. The context passed in must be a MyfareDayPlainSecond activity, because download
 * results are posted back through its runOnUiThread.
 */
package com.wellatec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfareDayPlainSecond;
import com.wellatec.ihome.mobile.release.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import javabeans.work_plain_second;

import org.jetbrains.annotations.NotNull;

import tool.HTTPDownload;
import tool.UIUtil;

public class AdapterDayPlainSecond extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private work_plain_second work_plain_second;
    private SharedPreferences settings;
    private MyfareDayPlainSecond MyfareDayPlainSecond;
    /**
     * Shared by every row. Each bind overwrites them, and each row's pre-draw callback reads them
     * when it runs, so a row uses the values from the latest bind and measure.
     */
    private int image_height, image_width;
    private String state;
    private Context context;
    private KProgressHUD hud;

    /**
     * The context is cast to MyfareDayPlainSecond when a download finishes, so passing any other
     * Context compiles but fails at that point; work_plain is read on every bind and count, so its
     * list must be non-null.
     */
    public AdapterDayPlainSecond(Context context, work_plain_second work_plain, String state, MyfareDayPlainSecond activity) {
        this.context = context;
        this.work_plain_second = work_plain;
        this.state = state;
        this.MyfareDayPlainSecond = activity;
        // Mode 0 is Context.MODE_PRIVATE, so the preference file is readable only by this app.
        settings = context.getSharedPreferences("MYFARE_MOBILE", 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type and onCreateViewHolder
        // ignores viewType.
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the root's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_items, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if (viewHolder instanceof ItemViewHolder) {
                // The position is captured once per bind and read later by the download thread and
                // the dialog text, so those look up whatever entry sits at that index when they
                // run.
                final int index = viewHolder.getAdapterPosition();

                final ItemViewHolder myViewHolder = (ItemViewHolder) viewHolder;

                // A non-empty avatar URL is fetched with the session token in an Authorization
                // header. An empty or null URL loads the default person drawable, which is also
                // the error image, so every row shows an avatar either way.
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getAuthor_url())) {

                    GlideUrl glideUrl = new GlideUrl(work_plain_second.getList().get(index).getAuthor_url(), new LazyHeaders.Builder()
                            .addHeader("Authorization", MyfareApp.access_token)
                            .build());

                    Glide.with(context)
                            .load(glideUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(myViewHolder.imgIcon);
                } else {
                    Glide.with(context)
                            .load(R.drawable.sms_personal_2x)
                            .apply(new RequestOptions().centerInside().circleCrop().error(R.drawable.sms_personal_2x))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(myViewHolder.imgIcon);
                }

                // These three setText calls run on every bind, so a recycled row never keeps the
                // previous entry's text.
                myViewHolder.textName.setText(work_plain_second.getList().get(index).getUserName());
                myViewHolder.textDate.setText(work_plain_second.getList().get(index).getMission_date());
                myViewHolder.textDesc.setText(work_plain_second.getList().get(index).getInfo());

                // The attachment views appear when either the local file name or the download URL
                // is non-empty; only when both are empty are the button, name and two icons
                // hidden.
                if (TextUtils.isEmpty(work_plain_second.getList().get(index).getFile())
                        && TextUtils.isEmpty(work_plain_second.getList().get(index).getFileUrl())) {

                    myViewHolder.textDownload.setVisibility(View.GONE);
                    myViewHolder.textFileName.setVisibility(View.GONE);
                    myViewHolder.imageView62.setVisibility(View.GONE);
                    myViewHolder.imageView63.setVisibility(View.GONE);
                } else {
                    myViewHolder.textDownload.setVisibility(View.VISIBLE);
                    myViewHolder.textFileName.setVisibility(View.VISIBLE);
                    myViewHolder.imageView62.setVisibility(View.VISIBLE);
                    myViewHolder.imageView63.setVisibility(View.VISIBLE);
                    // The visible label comes from the nested getOriginName().getFile(), not from
                    // getFile(), which is the name the download is saved under.
                    myViewHolder.textFileName.setText(work_plain_second.getList().get(index).getOriginName().getFile());

                    myViewHolder.textDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each download keeps its own HUD, so the worker thread dismisses only
                            // the one shown for its tap.
                            final KProgressHUD hud = KProgressHUD.create(context)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setCancellable(true)
                                    .setAnimationSpeed(2)
                                    .setDimAmount(0.5f)
                                    .show();

                            // The download blocks, so it runs on a plain thread. Only the dialogs
                            // are posted back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // downFile gets the URL, the "/Download/" folder, the target
                                    // file name and the token. Its int result picks the outcome
                                    // below.
                                    final int result = new HTTPDownload().downFile(work_plain_second.getList().get(index).getFileUrl(), "/Download/", work_plain_second.getList().get(index).getFile(), MyfareApp.access_token);

                                    // Only -1, 0 and 1 are handled. For any other value the HUD
                                    // stays up until the user cancels it, since it was created
                                    // cancellable, and no dialog appears.
                                    if (result == -1 || result == 0 || result == 1) {
                                        if (hud.isShowing()) {
                                            hud.dismiss();
                                        }
                                        ((MyfareDayPlainSecond) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 0 reports the saved path. -1 shows an error title
                                                // and message. 1 shows the same path as 0 under a
                                                // title saying the file already exists. The path
                                                // joins external storage, "/Download/" and
                                                // getFile(), the same folder and name passed to
                                                // downFile.
                                                if (result == 0) {
                                                    ShowDialog("下載檔案完成", Environment.getExternalStorageDirectory() + "/Download/" + work_plain_second.getList().get(index).getFile());
                                                } else if (result == -1) {
                                                    ShowDialog("下載檔案錯誤", "下載檔案錯誤");
                                                } else {
                                                    ShowDialog("檔案已經存在目錄", Environment.getExternalStorageDirectory() + "/Download/" + work_plain_second.getList().get(index).getFile());
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                }

                // The grid height is half the screen width minus 32 px. For example, a 1080 px
                // wide screen gives 540 − 32 = 508 px, which is also the height given to the tall
                // left cell below.
                image_height = UIUtil.getScreenWidth(context) / 2 - 32;

                // The height is set again on every bind because the no-picture case shrinks the
                // container to 32 px, and a recycled row would otherwise keep that height.
                ViewGroup.LayoutParams image_layout = myViewHolder.image_layout.getLayoutParams();
                image_layout.height = image_height;
                myViewHolder.image_layout.setLayoutParams(image_layout);

                // Empty picture slots are skipped, so the list is packed. If only pic1 and pic3
                // are set, the list has two entries and the two-picture layout is used, with
                // pic3's image in img_pic2.
                ArrayList<String> url = new ArrayList<>();

                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic1Url())) {
                    url.add(work_plain_second.getList().get(index).getPic1Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic2Url())) {
                    url.add(work_plain_second.getList().get(index).getPic2Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic3Url())) {
                    url.add(work_plain_second.getList().get(index).getPic3Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic4Url())) {
                    url.add(work_plain_second.getList().get(index).getPic4Url());
                }
                if (!TextUtils.isEmpty(work_plain_second.getList().get(index).getPic5Url())) {
                    url.add(work_plain_second.getList().get(index).getPic5Url());
                }

                // Arrange the pictures once the container width is measured
                myViewHolder.image_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the layout runs once per bind even
                        // though a pre-draw pass can happen many times.
                        myViewHolder.image_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The measured width is only valid after layout, which is why the grid is
                        // built here rather than directly in onBindViewHolder.
                        image_width = myViewHolder.image_layout.getMeasuredWidth() ;

                        // All five cells are made visible again, then each branch hides the ones
                        // it does not use. This undoes the GONE states left by an earlier bind of
                        // a recycled row.
                        myViewHolder.img_pic1.setVisibility(View.VISIBLE);
                        myViewHolder.img_pic2.setVisibility(View.VISIBLE);
                        myViewHolder.img_pic3.setVisibility(View.VISIBLE);
                        myViewHolder.img_pic4.setVisibility(View.VISIBLE);
                        myViewHolder.img_pic5.setVisibility(View.VISIBLE);

                        // One picture fills the whole container: for example 1000 × 508 px, with
                        // the decode override matching that size.
                        if (url.size() == 1) {
                            ViewGroup.LayoutParams img_pic1 = myViewHolder.img_pic1.getLayoutParams();
                            img_pic1.width = image_width;
                            img_pic1.height = image_height;

                            myViewHolder.img_pic1.setLayoutParams(img_pic1);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width ,image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic1);

                            myViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic1, url.get(0));
                                }
                            });

                            myViewHolder.img_pic2.setVisibility(View.GONE);
                            myViewHolder.img_pic3.setVisibility(View.GONE);
                            myViewHolder.img_pic4.setVisibility(View.GONE);
                            myViewHolder.img_pic5.setVisibility(View.GONE);

                        } else if (url.size() == 2) {

                            // Two pictures split the width into two full-height columns: 500 × 508
                            // px each for a 1000 px container. These params are changed in place
                            // without a setLayoutParams call.
                            myViewHolder.img_pic1.getLayoutParams().width = image_width  / 2;
                            myViewHolder.img_pic1.getLayoutParams().height = image_height;

                            myViewHolder.img_pic2.getLayoutParams().width = image_width  / 2;
                            myViewHolder.img_pic2.getLayoutParams().height = image_height;

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic2);

                            myViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic1, url.get(0));
                                }
                            });

                            myViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic2, url.get(1));
                                }
                            });

                            myViewHolder.img_pic3.setVisibility(View.GONE);
                            myViewHolder.img_pic4.setVisibility(View.GONE);
                            myViewHolder.img_pic5.setVisibility(View.GONE);
                        } else if (url.size() == 3) {

                            // Three pictures: a full-height left half, then two quarter-area cells
                            // stacked on the right. For a 1000 × 508 container that is 500 × 508,
                            // 500 × 254 and 500 × 254.
                            ViewGroup.LayoutParams img_pic1 = myViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams img_pic2 = myViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams img_pic3 = myViewHolder.img_pic3.getLayoutParams();

                            img_pic1.width = image_width  / 2;
                            img_pic1.height = image_height;

                            img_pic2.width = image_width  / 2;
                            img_pic2.height = image_height / 2;

                            img_pic3.width = image_width  / 2;
                            img_pic3.height = image_height / 2;


                            myViewHolder.img_pic1.setLayoutParams(img_pic1);
                            myViewHolder.img_pic2.setLayoutParams(img_pic2);
                            myViewHolder.img_pic3.setLayoutParams(img_pic3);

                            // The constraints are cloned from the live layout, edited and applied
                            // back. This moves img_pic3 to the right of img_pic1 and directly
                            // below img_pic2, and its old start and top links are cleared first so
                            // the new ones replace them.
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(myViewHolder.image_layout);

                            constraintSet.clear(R.id.img_pic3, ConstraintSet.START);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);

                            constraintSet.connect(myViewHolder.img_pic3.getId(), ConstraintSet.START, myViewHolder.img_pic1.getId(), ConstraintSet.END, 0);
                            constraintSet.connect(myViewHolder.img_pic3.getId(), ConstraintSet.TOP, myViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);

                            constraintSet.applyTo(myViewHolder.image_layout);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic2);

                            Glide.with(context)
                                    .load(url.get(2))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic3);

                            myViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic1, url.get(0));
                                }
                            });

                            myViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic2, url.get(1));
                                }
                            });

                            myViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic3, url.get(2));
                                }
                            });

                            myViewHolder.img_pic4.setVisibility(View.GONE);
                            myViewHolder.img_pic5.setVisibility(View.GONE);
                        } else if (url.size() == 4) {

                            // Four pictures: the left half is pic1, pic2 is the top-right quarter,
                            // and the bottom-right quarter is split between pic3 and pic4. For a
                            // 1000 × 508 container that is 500 × 508, 500 × 254, 250 × 254 and 250
                            // × 254.
                            ViewGroup.LayoutParams img_pic1 = myViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams img_pic2 = myViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams img_pic3 = myViewHolder.img_pic3.getLayoutParams();
                            ViewGroup.LayoutParams img_pic4 = myViewHolder.img_pic4.getLayoutParams();

                            img_pic1.width = image_width  / 2;
                            img_pic1.height = image_height;

                            img_pic2.width = image_width  / 2;
                            img_pic2.height = image_height / 2;

                            img_pic3.width = image_width  / 4;
                            img_pic3.height = image_height / 2;

                            img_pic4.width = image_width  / 4;
                            img_pic4.height = image_height / 2;


                            myViewHolder.img_pic1.setLayoutParams(img_pic1);
                            myViewHolder.img_pic2.setLayoutParams(img_pic2);
                            myViewHolder.img_pic3.setLayoutParams(img_pic3);
                            myViewHolder.img_pic4.setLayoutParams(img_pic4);

                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(myViewHolder.image_layout);

                            constraintSet.clear(R.id.img_pic3, ConstraintSet.START);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);

                            // pic3 goes under pic2 at pic1's right edge, and pic4 is chained to
                            // pic3's end and aligned to pic3's top, so the two share the bottom
                            // row.
                            constraintSet.connect(myViewHolder.img_pic3.getId(), ConstraintSet.START, myViewHolder.img_pic1.getId(), ConstraintSet.END, 0);
                            constraintSet.connect(myViewHolder.img_pic3.getId(), ConstraintSet.TOP, myViewHolder.img_pic2.getId(), ConstraintSet.BOTTOM, 0);

                            constraintSet.clear(R.id.img_pic4, ConstraintSet.START);
                            constraintSet.clear(R.id.img_pic4, ConstraintSet.TOP);

                            constraintSet.connect(myViewHolder.img_pic4.getId(), ConstraintSet.START, myViewHolder.img_pic3.getId(), ConstraintSet.END, 0);
                            constraintSet.connect(myViewHolder.img_pic4.getId(), ConstraintSet.TOP, myViewHolder.img_pic3.getId(), ConstraintSet.TOP, 0);


                            constraintSet.applyTo(myViewHolder.image_layout);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic2);

                            Glide.with(context)
                                    .load(url.get(2))
                                    .apply(new RequestOptions().override(image_width  / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic3);

                            Glide.with(context)
                                    .load(url.get(3))
                                    .apply(new RequestOptions().override(image_width  / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic4);

                            myViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic1, url.get(0));
                                }
                            });

                            myViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic2, url.get(1));
                                }
                            });

                            myViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic3, url.get(2));
                                }
                            });

                            myViewHolder.img_pic4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic4, url.get(3));
                                }
                            });

                            myViewHolder.img_pic5.setVisibility(View.GONE);
                        } else if (url.size() == 5) {
                            // Five pictures: pic1 takes the left half, and the other four are 250
                            // × 254 cells (for a 1000 × 508 container) forming a 2 × 2 grid on the
                            // right.
                            ViewGroup.LayoutParams img_pic1 = myViewHolder.img_pic1.getLayoutParams();
                            ViewGroup.LayoutParams img_pic2 = myViewHolder.img_pic2.getLayoutParams();
                            ViewGroup.LayoutParams img_pic3 = myViewHolder.img_pic3.getLayoutParams();
                            ViewGroup.LayoutParams img_pic4 = myViewHolder.img_pic4.getLayoutParams();
                            ViewGroup.LayoutParams img_pic5 = myViewHolder.img_pic5.getLayoutParams();

                            img_pic1.width = image_width  / 2;
                            img_pic1.height = image_height;

                            img_pic2.width = image_width  / 4;
                            img_pic2.height = image_height / 2;

                            img_pic3.width = image_width  / 4;
                            img_pic3.height = image_height / 2;

                            img_pic4.width = image_width  / 4;
                            img_pic4.height = image_height / 2;

                            img_pic5.width = image_width  / 4;
                            img_pic5.height = image_height / 2;


                            myViewHolder.img_pic1.setLayoutParams(img_pic1);
                            myViewHolder.img_pic2.setLayoutParams(img_pic2);
                            myViewHolder.img_pic3.setLayoutParams(img_pic3);
                            myViewHolder.img_pic4.setLayoutParams(img_pic4);
                            myViewHolder.img_pic5.setLayoutParams(img_pic5);

                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(myViewHolder.image_layout);

                            constraintSet.clear(R.id.img_pic3, ConstraintSet.START);
                            constraintSet.clear(R.id.img_pic3, ConstraintSet.TOP);

                            // pic3 sits beside pic2 on pic2's row. pic4 starts at pic1's right
                            // edge just below pic3, and pic5 follows pic4 on the same row, which
                            // completes the right-hand 2 × 2 block.
                            constraintSet.connect(myViewHolder.img_pic3.getId(), ConstraintSet.START, myViewHolder.img_pic2.getId(), ConstraintSet.END, 0);
                            constraintSet.connect(myViewHolder.img_pic3.getId(), ConstraintSet.TOP, myViewHolder.img_pic2.getId(), ConstraintSet.TOP, 0);

                            constraintSet.clear(R.id.img_pic4, ConstraintSet.START);
                            constraintSet.clear(R.id.img_pic4, ConstraintSet.TOP);

                            constraintSet.connect(myViewHolder.img_pic4.getId(), ConstraintSet.START, myViewHolder.img_pic1.getId(), ConstraintSet.END, 0);
                            constraintSet.connect(myViewHolder.img_pic4.getId(), ConstraintSet.TOP, myViewHolder.img_pic3.getId(), ConstraintSet.BOTTOM, 0);

                            constraintSet.clear(R.id.img_pic5, ConstraintSet.START);
                            constraintSet.clear(R.id.img_pic5, ConstraintSet.TOP);

                            constraintSet.connect(myViewHolder.img_pic5.getId(), ConstraintSet.START, myViewHolder.img_pic4.getId(), ConstraintSet.END, 0);
                            constraintSet.connect(myViewHolder.img_pic5.getId(), ConstraintSet.TOP, myViewHolder.img_pic4.getId(), ConstraintSet.TOP, 0);

                            constraintSet.applyTo(myViewHolder.image_layout);

                            Glide.with(context)
                                    .load(url.get(0))
                                    .apply(new RequestOptions().override(image_width  / 2, image_height).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic1);

                            Glide.with(context)
                                    .load(url.get(1))
                                    .apply(new RequestOptions().override(image_width  / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic2);

                            Glide.with(context)
                                    .load(url.get(2))
                                    .apply(new RequestOptions().override(image_width  / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic3);

                            Glide.with(context)
                                    .load(url.get(3))
                                    .apply(new RequestOptions().override(image_width  / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic4);

                            Glide.with(context)
                                    .load(url.get(4))
                                    .apply(new RequestOptions().override(image_width  / 4, image_height / 2).centerCrop().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .into(myViewHolder.img_pic5);

                            myViewHolder.img_pic1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic1, url.get(0));
                                }
                            });

                            myViewHolder.img_pic2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic2, url.get(1));
                                }
                            });

                            myViewHolder.img_pic3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic3, url.get(2));
                                }
                            });

                            myViewHolder.img_pic4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic4, url.get(3));
                                }
                            });

                            myViewHolder.img_pic5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    zoom_image(myViewHolder.img_pic5, url.get(4));
                                }
                            });

                        } else {
                            // Reached when there are no pictures, because at most five URLs can be
                            // collected. All cells are hidden and the container shrinks to a 32 px
                            // spacer.
                            myViewHolder.img_pic1.setVisibility(View.GONE);
                            myViewHolder.img_pic5.setVisibility(View.GONE);
                            myViewHolder.img_pic2.setVisibility(View.GONE);
                            myViewHolder.img_pic3.setVisibility(View.GONE);
                            myViewHolder.img_pic4.setVisibility(View.GONE);

                            ViewGroup.LayoutParams img_layout = myViewHolder.image_layout.getLayoutParams();
                            img_layout.height = 32;
                            myViewHolder.image_layout.setLayoutParams(img_layout);
                        }
                        // Returning true lets the current frame draw with the new sizes instead of
                        // cancelling it.
                        return true;
                    }
                });

            }
        } catch (Exception e) {
            // Any exception in binding is logged and swallowed, so the row keeps whatever state it
            // reached before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count reads the list on each call, so getList() must never return null.
        return work_plain_second.getList().size();
    }

    /**
     * Holds the views looked up from manager_items once per row, so rebinding does not search the
     * view tree again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon, img_pic1, img_pic2, img_pic3, img_pic4, img_pic5, imageView62, imageView63;
        TextView textName, textDate, textDesc, textFileName;
        ConstraintLayout textDownload, image_layout;

        ItemViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            img_pic1 = itemView.findViewById(R.id.img_pic1);
            img_pic2 = itemView.findViewById(R.id.img_pic2);
            img_pic3 = itemView.findViewById(R.id.img_pic3);
            img_pic4 = itemView.findViewById(R.id.img_pic4);
            img_pic5 = itemView.findViewById(R.id.img_pic5);
            textName = itemView.findViewById(R.id.textName);
            textDate = itemView.findViewById(R.id.textDate);
            textDesc = itemView.findViewById(R.id.textDesc);
            textDownload = itemView.findViewById(R.id.textDownload);
            textFileName = itemView.findViewById(R.id.textFileName);
            image_layout = itemView.findViewById(R.id.image_layout);
            imageView62 = itemView.findViewById(R.id.imageView62);
            imageView63 = itemView.findViewById(R.id.imageView63);
        }
    }

    /**
     * Opens url full screen in a zoomable PhotoView inside a dialog with a transparent background.
     * The image is decoded again at screen size rather than reusing the small grid copy.
     */
    private void zoom_image(ImageView view, String url) {
        // A cell whose ImageView has no drawable yet opens nothing. With a placeholder set, this
        // mostly applies before Glide has touched the view.
        if (view.getDrawable() == null) {
            return;
        }

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.TransparentAlertDialog);
        final View custom_dialog = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.imageview_laout, null);
        final PhotoView photoView = custom_dialog.findViewById(R.id.imageView);

        // asBitmap with fitCenter and a screen-sized override keeps the whole picture visible at
        // no more than the screen's resolution. A failed load shows the no-image drawable.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().override(UIUtil.getScreenWidth(context), UIUtil.getScreenHeight(context)).fitCenter().placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(photoView);

        dialog.setView(custom_dialog);

        final AlertDialog dialogs = dialog.create();
        // The dialog is shown only when it has a window, because the background is set on that
        // window first.
        if (dialogs != null && dialogs.getWindow() != null) {
            dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogs.show();
        }
    }

    /**
     * Shows a message dialog with a single confirm button whose handler does nothing, so pressing
     * it just closes the dialog. Any failure while building or showing it is logged.
     */
    private void ShowDialog(String title, String desc) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(desc);
            // Not cancelable, so back or an outside tap does not dismiss it; the user must press
            // the confirm button.
            builder.setCancelable(false);
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
