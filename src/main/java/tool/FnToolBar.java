/*
 * Builds the two toolbars of the main screen and wires their buttons to other screens. footer
 * inflates the top toolbar into the given layout and loads a logo: the household's stored record
 * is queried on a background thread, and the Glide load is posted back to the UI thread. It also
 * shows an unread badge read from preferences, fills month and day labels, and opens the calendar,
 * settings or scan screen on click. qr inflates a second toolbar whose buttons start screens for a
 * result. Both methods add views to main_layout_rl, so they run on the UI thread, and each call
 * adds another copy.
 */
package tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.Calendar_new;
import com.wellatec.ihome.mobile.release.Drawqrcode_list;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfarePersonPalette;
import com.wellatec.ihome.mobile.release.Myfare_load_ezpicture;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;
import com.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Index toolbar management
 */

public class FnToolBar {

    /**
     * Reassigned on every footer call. The posted Glide runnables read this field when they run,
     * so a second footer call before a load finishes sends that load to the newer logo view.
     */
    private ImageView img_logo;

    /**
     * Divisor applied to the screen width when sizing the logo, which is decoded at half the
     * screen width and 200 px high. For example, a 1080 px wide screen gives 540 by 200.
     */
    private int math = 2;

    /**
     * Opened in footer before the worker thread starts; the worker reads hid, iintid and comid
     * from it to select the logo row.
     */
    SharedPreferences settings;


    public @NonNull
    View footer(@NonNull Context context, @NonNull ConstraintLayout main_layout_rl, @NonNull Activity activity) {
        // The parent is passed only so the inflated root gets its layout params; the view is then
        // added by hand, so the caller must not add the returned view again.
        View view = LayoutInflater.from(context).inflate(R.layout.main_activity_toolbar, main_layout_rl, false);
        main_layout_rl.addView(view);
        ImageView set = view.findViewById(R.id.set);
        ImageView scan = view.findViewById(R.id.scan);
        ImageView calendar = view.findViewById(R.id.calendar);
        img_logo = view.findViewById(R.id.imageView24);
        Button calendar_unread_count = view.findViewById(R.id.calendar_unread_count);

        TextView month = view.findViewById(R.id.month);
        TextView date = view.findViewById(R.id.date);

        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        if (TextUtils.equals("pujen_res", "tao_res")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context)
                            .load(R.drawable.pujen_client)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .override(UIUtil.getScreenWidth(context) / math, 200)
                                    .error(R.drawable.pujen_client))
                            .into(img_logo);
                }
            });

        } else {
            // The database query runs off the UI thread. Every Glide call is posted back through
            // runOnUiThread because it writes into img_logo.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //Sqlite取得資料
                        List<personalImageEntity> imgList = resident.getDatabase(context)
                                .personalImageDao()
                                .getData(settings.getString("hid",""),
                                        settings.getString("iintid",""),
                                        settings.getString("comid",""));

                        // No stored row for this household, so the bundled logo drawable is shown.
                        if (imgList.size() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(context)
                                            .load(R.drawable.pujen_client)
                                            .apply(new RequestOptions()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .override(UIUtil.getScreenWidth(context) / math, 200)
                                                    .error(R.drawable.pujen_client))
                                            .into(img_logo);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first row is used. Its inner company image URL is
                                    // requested with MyfareApp.access_token in an Authorization
                                    // header, and the token is read when this runnable runs. A
                                    // failed request falls back to the bundled logo.
                                    GlideUrl url = new GlideUrl(imgList.get(0).getCompany_image_inner(), new LazyHeaders.Builder()
                                            .addHeader("Authorization", MyfareApp.access_token)
                                            .build());

                                    // RESOURCE keeps the decoded, resized image on disk, so a
                                    // later load at the same size skips both the authorized
                                    // request and the decode.
                                    Glide.with(context)
                                            .load(url)
                                            .apply(new RequestOptions()
                                                    .placeholder(R.drawable.progress_animation)
                                                    .override(UIUtil.getScreenWidth(context) / math, 200)
                                                    .error(R.drawable.pujen_client)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(img_logo);

                                }
                            });
                        }
                    } catch (Exception e) {
                        // This catch only covers the query and the posting. Exceptions thrown
                        // inside the posted runnables happen later on the UI thread and are not
                        // caught here.
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // The stored value must parse as an int after checkStringData, or Integer.valueOf throws
        // and footer fails. At zero or below, the badge keeps the visibility set in the layout.
        // Otherwise it shows the raw stored text.
        if (Integer.valueOf(FnToolString.checkStringData(settings.getString("xno43", "0"))) > 0) {
            calendar_unread_count.setVisibility(View.VISIBLE);
            calendar_unread_count.setText(settings.getString("xno43", "0"));
        }

        if (calendar != null) {
            // Two-digit month and day in the default locale: the seventh day of the third month
            // gives 03 and 07. The labels are filled only when the calendar icon exists and are
            // not refreshed while the toolbar stays on screen.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM", Locale.getDefault());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
            Date today = new Date();
            month.setText(simpleDateFormat.format(today));
            date.setText(dateFormat.format(today));

            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go_to_calender = new Intent(context,
                            Calendar_new.class);
                    // Fixed string extras read by Calendar_new.
                    go_to_calender.putExtra("cata1", "1");
                    go_to_calender.putExtra("test1", "music");
                    go_to_calender.putExtra("tagchk", "0");
                    activity
                            .startActivity(go_to_calender);
                }
            });
        }

        if (set != null) {
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go_to_insertuser = new Intent(context,
                            MyfarePersonPalette.class);
                    activity
                            .startActivity(go_to_insertuser);
                    // Settings finishes the host screen right after opening the profile screen, so
                    // Back does not return here. The calendar and scan buttons leave the host
                    // open.
                    activity.finish();
                }
            });
        }

        if (scan != null) {
            scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go_to_scan = new Intent(context,
                            Drawqrcode_list.class);
                    activity
                            .startActivity(go_to_scan);
                }
            });
        }

        return view;
    }

    public @NonNull
    View qr(@NonNull Context context, @NonNull ConstraintLayout main_layout_rl, @NonNull Activity activity) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_activity_qr_toolbar, main_layout_rl, false);
        main_layout_rl.addView(view);
        // Each button gets a listener only if the inflated layout contains it.
        ImageView qr_1 = view.findViewById(R.id.qr_1);
        ImageView qr_3 = view.findViewById(R.id.qr_3);
        ImageView qr_4 = view.findViewById(R.id.qr_4);
        if (qr_1 != null) {
            qr_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go_to_scan = new Intent(context,
                            Drawqrcode_list.class);
                    // The request codes 0, 2 and 3 let the host's onActivityResult tell which
                    // screen returned. This button also finishes the host right after starting its
                    // screen.
                    activity.startActivityForResult(go_to_scan, 0);
                    activity.finish();

                }
            });
        }

        if (qr_3 != null){
            qr_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go_to_document_pic = new Intent(context,
                            Myfare_load_ezpicture.class);
                    // Picture loading uses request code 2, and the capture screen below uses 3.
                    activity.
                            startActivityForResult(go_to_document_pic,
                                    2);
                }
            });
        }

        if (qr_4 != null) {
            qr_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go_to_capture = new Intent(context,
                            CaptureActivity.class);
                    activity.
                            startActivityForResult(go_to_capture,
                                    3);
                }
            });
        }

        return view;
    }

}
