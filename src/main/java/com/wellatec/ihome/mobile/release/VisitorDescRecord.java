package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Objects;

import javabeans.reservation_delete;
import javabeans.reservation_visitor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tool.BaseActivity;
import tool.CircleTransform;
import tool.FnToolString;
import tool.UIUtil;

public class VisitorDescRecord extends BaseActivity
{
    private TextView text_name, text_type, text_arrive, text_icon, text_reservation_type, text_visitor_type, text_count, text_start_time, text_end_time, text_repeat_time, text_resident_explain, text_tell, text_car_type, text_stop_car, text_visitor_car_no, text_car_type_2, text_car_color, text_enter_time;
    private Retrofit retrofit;
    private ImageView back, img_pic1, img_pic2, img_pic3, img_pic4, img_pic5, img_icon;
    private HashMap<String, String> dataMap;
    private int visitor_index = 0;
    private String id, images, week;
    private ImageView img_ui[] = new ImageView[5];
    private String week_name[] = new String[7];
    private reservation_visitor reservation_visitor;
    private String image_url[] = { "", "", "", "", "" };
    private Button btn_cancel;
    private SharedPreferences settings;
    private JSONObject visit, visit_arrive;
    private int unreadCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_deputy_member_info);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        reservation_visitor = VisitorListRecord.reservation_visitor;
        Intent intent = getIntent();
        dataMap = (HashMap<String, String>) intent.getSerializableExtra("data");
        visitor_index = intent.getIntExtra("index", 999);
        id = intent.getStringExtra("id");
        images = intent.getStringExtra("images");
        week = intent.getStringExtra("weekdays");
        findView();

        //自定義布景顏色
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        if(!Objects.requireNonNull(settings.getString("background_color", "")).isEmpty()){
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        if(TextUtils.equals(intent.getStringExtra("status"), "appointment"))
        {

            btn_cancel.setVisibility(View.VISIBLE);
        }
        else
        {
            btn_cancel.setVisibility(View.GONE);
        }
        unreadCount = Integer.parseInt(settings.getString("xno62", "0"));


        try
        {
            if(FnToolString.isJSON(settings.getString("visit", "")))
            {
                visit = new JSONObject(settings.getString("visit", ""));
            }
            else
            {
                visit = new JSONObject();
            }
            if(FnToolString.isJSON(settings.getString("visit_arrive", "")))
            {
                visit_arrive = new JSONObject(settings.getString("visit_arrive", ""));
            }
            else
            {
                visit_arrive = new JSONObject();
            }

            try
            {
                if(FnToolString.isJSON(settings.getString("visit_arrive", "")))
                {
                    JSONObject arrive_ = new JSONObject(settings.getString("visit_arrive", ""));
                    if(arrive_.has(id))
                    {
                        text_arrive.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        text_arrive.setVisibility(View.GONE);
                    }
                }
            }
            catch(JSONException e)
            {
                text_arrive.setVisibility(View.GONE);
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = settings.edit();
            if(visit.has(id))
            {
                unreadCount = unreadCount - Integer.parseInt(visit.getString(id));
                visit.remove(id);
            }
            if(visit_arrive.has(id))
            {
                unreadCount = unreadCount - Integer.parseInt(visit_arrive.getString(id));
                visit_arrive.remove(id);
            }
            editor.putString("xno62", String.valueOf(unreadCount));
            editor.putString("visit", visit.toString());
            editor.putString("visit_arrive", visit_arrive.toString());
            editor.apply();
            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        if(!intent.getBooleanExtra("cancelable", false))
        {
            btn_cancel.setVisibility(View.INVISIBLE);
        }
        retrofit = new Retrofit.Builder().baseUrl("https://api.example").addConverterFactory(GsonConverterFactory.create()).build();
        if(dataMap.size() == 0)
        {
            text_type.setText(getString(R.string.all_data));
            for(int i = 0; i < reservation_visitor.getData().getAppointment().size(); i++)
            {
                if(TextUtils.equals(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()), id))
                {
                    if(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().size() > 0)
                    {
                        text_icon.setVisibility(View.INVISIBLE);
                        img_icon.setVisibility(View.VISIBLE);
                        Picasso.get().load(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(0)).transform(new CircleTransform(false)).into(img_icon);
                    }
                    else
                    {
                        text_icon.setVisibility(View.VISIBLE);
                        text_icon.setText(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getName().substring(0, 1));
                        img_icon.setVisibility(View.INVISIBLE);
                    }
                    text_visitor_type.setText(reservation_visitor.getData().getAppointment().get(i).getV_type());
                    text_count.setText(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getVisitors().size()));
                    text_start_time.setText(TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getR_s_datetime()) ? getString(R.string.nothing) : reservation_visitor.getData().getAppointment().get(i).getR_s_datetime());
                    text_end_time.setText(TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getR_e_datetime()) ? getString(R.string.nothing) : reservation_visitor.getData().getAppointment().get(i).getR_e_datetime());
                    text_resident_explain.setText(TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getI_remarks()) ? getString(R.string.nothing) : reservation_visitor.getData().getAppointment().get(i).getI_remarks());
                    text_reservation_type.setText(TextUtils.equals(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getR_type()), "0") ? getString(R.string.per_one_point) : TextUtils.equals(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getR_type()), "1") ? getString(R.string.cycle_time) : getString(R.string.unlimit));
                    String str_tell, str_car_type, str_stop_car, str_visitor_car_no, str_car_type_2, str_car_color, str_name;
                    str_tell = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCellphone();
                    str_car_type = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getParkType();
                    str_stop_car = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getParkid();
                    str_visitor_car_no = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCarId();
                    str_car_type_2 = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCarLabel();
                    str_car_color = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getCarColor();
                    str_name = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getName();
                    text_tell.setText(TextUtils.isEmpty(str_tell) ? getString(R.string.nothing) : str_tell);
                    text_car_type.setText(TextUtils.isEmpty(str_car_type) ? getString(R.string.nothing) : str_car_type);
                    text_stop_car.setText(TextUtils.isEmpty(str_stop_car) ? getString(R.string.nothing) : str_stop_car);
                    text_visitor_car_no.setText(TextUtils.isEmpty(str_visitor_car_no) ? getString(R.string.nothing) : str_visitor_car_no);
                    text_car_type_2.setText(TextUtils.isEmpty(str_car_type_2) ? getString(R.string.nothing) : str_car_type_2);
                    text_car_color.setText(TextUtils.isEmpty(str_car_color) ? getString(R.string.nothing) : str_car_color);
                    text_name.setText(TextUtils.isEmpty(str_name) ? getString(R.string.nothing) : str_name);
                    for(int j = 0; j < reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().size(); j++)
                    {
                        if(!TextUtils.isEmpty(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(j)))
                        {
                            Picasso.get().load(reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(j)).error(R.drawable.no_image_2x).into(img_ui[j]);
                            image_url[j] = reservation_visitor.getData().getAppointment().get(i).getVisitors().get(visitor_index).getImgs().get(j);
                        }
                    }
                    week_name[0] = getString(R.string.週一);
                    week_name[1] = getString(R.string.週二);
                    week_name[2] = getString(R.string.週三);
                    week_name[3] = getString(R.string.週四);
                    week_name[4] = getString(R.string.週五);
                    week_name[5] = getString(R.string.週六);
                    week_name[6] = getString(R.string.週日);
                    if(reservation_visitor.getData().getAppointment().get(i).getR_weekdays().size() > 0)
                    {
                        StringBuilder weekdays = new StringBuilder();
                        String str_week = reservation_visitor.getData().getAppointment().get(i).getR_weekdays().toString().replaceAll("\\[", "").replaceAll("\\]", "");
                        for(String s : str_week.split(", "))
                        {
                            weekdays.append(week_name[Integer.parseInt(s) - 1]).append(" ");
                        }
                        text_repeat_time.setText(weekdays.toString());
                    }
                    else
                    {
                        text_repeat_time.setText(getString(R.string.nothing));
                    }
                }
            }
            for(int i = 0; i < reservation_visitor.getData().getHistory().size(); i++)
            {
                if(TextUtils.equals(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()), id))
                {
                    if(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().size() > 0)
                    {
                        text_icon.setVisibility(View.INVISIBLE);
                        img_icon.setVisibility(View.VISIBLE);
                        Picasso.get().load(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(0)).transform(new CircleTransform(false)).into(img_icon);
                    }
                    else
                    {
                        text_icon.setVisibility(View.VISIBLE);
                        text_icon.setText(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getName().substring(0, 1));
                        img_icon.setVisibility(View.INVISIBLE);
                    }
                    text_visitor_type.setText(reservation_visitor.getData().getHistory().get(i).getV_type());
                    text_count.setText(String.valueOf(reservation_visitor.getData().getHistory().get(i).getVisitors().size()));
                    text_start_time.setText(reservation_visitor.getData().getHistory().get(i).getR_s_datetime());
                    text_end_time.setText(reservation_visitor.getData().getHistory().get(i).getR_e_datetime());
                    text_resident_explain.setText(TextUtils.isEmpty(reservation_visitor.getData().getHistory().get(i).getI_remarks()) ? getString(R.string.nothing) : reservation_visitor.getData().getHistory().get(i).getI_remarks());
                    text_reservation_type.setText(getString(TextUtils.equals(String.valueOf(reservation_visitor.getData().getHistory().get(i).getR_type()), "0") ? R.string.per_one_point : TextUtils.equals(String.valueOf(reservation_visitor.getData().getHistory().get(i).getR_type()), "1") ? R.string.cycle_time : R.string.unlimit));
                    String str_tell, str_car_type, str_stop_car, str_visitor_car_no, str_car_type_2, str_car_color, str_name;
                    str_tell = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCellphone();
                    str_car_type = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getParkType();
                    str_stop_car = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getParkid();
                    str_visitor_car_no = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCarId();
                    str_car_type_2 = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCarLabel();
                    str_car_color = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getCarColor();
                    str_name = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getName();
                    text_tell.setText(TextUtils.isEmpty(str_tell) ? getString(R.string.nothing) : str_tell);
                    text_car_type.setText(TextUtils.isEmpty(str_car_type) ? getString(R.string.nothing) : str_car_type);
                    text_stop_car.setText(TextUtils.isEmpty(str_stop_car) ? getString(R.string.nothing) : str_stop_car);
                    text_visitor_car_no.setText(TextUtils.isEmpty(str_visitor_car_no) ? getString(R.string.nothing) : str_visitor_car_no);
                    text_car_type_2.setText(TextUtils.isEmpty(str_car_type_2) ? getString(R.string.nothing) : str_car_type_2);
                    text_car_color.setText(TextUtils.isEmpty(str_car_color) ? getString(R.string.nothing) : str_car_color);
                    text_name.setText(TextUtils.isEmpty(str_name) ? getString(R.string.nothing) : str_name);
                    for(int j = 0; j < reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().size(); j++)
                    {
                        if(!TextUtils.isEmpty(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(j)))
                        {
                            Picasso.get().load(reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(j)).error(R.drawable.no_image_2x).into(img_ui[j]);
                            image_url[j] = reservation_visitor.getData().getHistory().get(i).getVisitors().get(visitor_index).getImgs().get(j);
                        }
                    }
                    week_name[0] = getString(R.string.週一);
                    week_name[1] = getString(R.string.週二);
                    week_name[2] = getString(R.string.週三);
                    week_name[3] = getString(R.string.週四);
                    week_name[4] = getString(R.string.週五);
                    week_name[5] = getString(R.string.週六);
                    week_name[6] = getString(R.string.週日);
                    StringBuilder weekdays = new StringBuilder();
                    String str_week = reservation_visitor.getData().getHistory().get(i).getR_weekdays().toString().replaceAll("\\[", "").replaceAll("\\]", "");
                    for(String s : str_week.split(", "))
                    {
                        if(!TextUtils.isEmpty(s)) weekdays.append(week_name[Integer.parseInt(s) - 1]).append(" ");
                    }
                    text_repeat_time.setText(weekdays.toString());
                }
            }
        }
        else
        {
            if(!TextUtils.isEmpty(images.replaceAll("\\[", "").replaceAll("\\]", "").split(", ")[0]))
            {
                text_icon.setVisibility(View.INVISIBLE);
                img_icon.setVisibility(View.VISIBLE);
                Picasso.get().load(images.replaceAll("\\[", "").replaceAll("\\]", "").split(",")[0]).transform(new CircleTransform(false)).into(img_icon);
            }
            else
            {
                text_icon.setVisibility(View.VISIBLE);
                text_icon.setText(Objects.requireNonNull(dataMap.get("i_name")).substring(0, 1));
                img_icon.setVisibility(View.INVISIBLE);
            }
            text_name.setText(dataMap.get("name"));
            text_reservation_type.setText(getString(TextUtils.equals(dataMap.get("r_type"), "0") ? R.string.per_one_point : TextUtils.equals(dataMap.get("r_type"), "1") ? R.string.cycle_time : R.string.unlimit));
            text_visitor_type.setText(dataMap.get("v_type"));
            text_count.setText(dataMap.get("v_num"));
            text_start_time.setText(TextUtils.isEmpty(dataMap.get("r_s_datetime")) ? getString(R.string.nothing) : dataMap.get("r_s_datetime"));
            text_end_time.setText(TextUtils.isEmpty(dataMap.get("r_e_datetime")) ? getString(R.string.nothing) : dataMap.get("r_e_datetime"));
            text_resident_explain.setText(TextUtils.isEmpty(dataMap.get("i_remarks")) ? getString(R.string.nothing) : dataMap.get("i_remarks"));
            text_tell.setText(TextUtils.isEmpty(dataMap.get("cellphone")) ? getString(R.string.nothing) : dataMap.get("cellphone"));
            text_car_type.setText(TextUtils.isEmpty(dataMap.get("parkType")) ? getString(R.string.nothing) : dataMap.get("parkType"));
            text_stop_car.setText(TextUtils.isEmpty(dataMap.get("parkid")) ? getString(R.string.nothing) : dataMap.get("parkid"));
            text_visitor_car_no.setText(TextUtils.isEmpty(dataMap.get("carId")) ? getString(R.string.nothing) : dataMap.get("carId"));
            text_car_type_2.setText(TextUtils.isEmpty(dataMap.get("carLabel")) ? getString(R.string.nothing) : dataMap.get("carLabel"));
            text_car_color.setText(TextUtils.isEmpty(dataMap.get("carColor")) ? getString(R.string.nothing) : dataMap.get("carColor"));
            for(int i = 0; i < images.replaceAll("\\[", "").replaceAll("\\]", "").split(", ").length; i++)
            {
                if(!TextUtils.isEmpty(images.replaceAll("\\[", "").replaceAll("\\]", "").split(", ")[i]))
                {
                    Picasso.get().load(images.replaceAll("\\[", "").replaceAll("\\]", "").split(", ")[i]).error(R.drawable.no_image_2x).into(img_ui[i]);
                    image_url[i] = images.replaceAll("\\[", "").replaceAll("\\]", "").split(", ")[i];
                }
            }
            week_name[0] = getString(R.string.週一);
            week_name[1] = getString(R.string.週二);
            week_name[2] = getString(R.string.週三);
            week_name[3] = getString(R.string.週四);
            week_name[4] = getString(R.string.週五);
            week_name[5] = getString(R.string.週六);
            week_name[6] = getString(R.string.週日);
            StringBuilder weekdays = new StringBuilder();
            String str_week = week.replaceAll("\\[", "").replaceAll("\\]", "");
            for(String s : str_week.split(", "))
            {
                if(!TextUtils.isEmpty(s))
                {
                    weekdays.append(week_name[Integer.parseInt(s) - 1]).append(" ");
                }
            }
            text_repeat_time.setText(!TextUtils.isEmpty(weekdays.toString()) ? weekdays.toString() : getString(R.string.nothing));
        }
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(VisitorDescRecord.this, R.style.AppCompatAlertDialogStyle);
                builder.setMessage(getString(R.string.cancel_visitor) + "?");
                builder.setPositiveButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        retrofit.create(ApiService.class).delete(dataMap.size() == 0 ? id : dataMap.get("id")).enqueue(new Callback<reservation_delete>()
                        {
                            @Override
                            public void onResponse(@NonNull Call<reservation_delete> call, @NonNull Response<reservation_delete> response)
                            {
                                reservation_delete data = response.body();
                                if(response.isSuccessful() && data != null)
                                {
                                    if(TextUtils.equals(data.getStatus(), "success"))
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(VisitorDescRecord.this, R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle(getString(R.string.reservations_del_record));
                                        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                finish();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<reservation_delete> call, Throwable t)
                            {

                            }
                        });
                    }
                });
                builder.setNegativeButton(getString(R.string.pause_not_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {

                    }
                });
                builder.show();
            }
        });
    }

    private void show_zoom_dialog(AlertDialog.Builder builder, View layout)
    {
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void findView()
    {
        text_name = (TextView) findViewById(R.id.text_name);
        text_type = (TextView) findViewById(R.id.text_type);
        text_arrive = (TextView) findViewById(R.id.text_arrive);
        text_icon = (TextView) findViewById(R.id.text_icon);
        text_reservation_type = (TextView) findViewById(R.id.text_reservation_type);
        text_visitor_type = (TextView) findViewById(R.id.text_visitor_type);
        text_count = (TextView) findViewById(R.id.text_count);
        text_start_time = (TextView) findViewById(R.id.text_start_time);
        text_end_time = (TextView) findViewById(R.id.text_end_time);
        text_repeat_time = (TextView) findViewById(R.id.text_repeat_time);
        text_resident_explain = (TextView) findViewById(R.id.text_resident_explain);
        text_tell = (TextView) findViewById(R.id.text_tell);
        text_car_type = (TextView) findViewById(R.id.text_car_type);
        text_stop_car = (TextView) findViewById(R.id.text_stop_car);
        text_visitor_car_no = (TextView) findViewById(R.id.text_visitor_car_no);
        text_car_type_2 = (TextView) findViewById(R.id.text_car_type_2);
        text_car_color = (TextView) findViewById(R.id.text_car_color);
        text_enter_time = (TextView) findViewById(R.id.text_enter_time);
        back = (ImageView) findViewById(R.id.back);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        img_pic1 = (ImageView) findViewById(R.id.img_pic1);
        img_pic2 = (ImageView) findViewById(R.id.img_pic2);
        img_pic3 = (ImageView) findViewById(R.id.img_pic3);
        img_pic4 = (ImageView) findViewById(R.id.img_pic4);
        img_pic5 = (ImageView) findViewById(R.id.img_pic5);
        img_pic1.setOnClickListener(zoom);
        img_pic2.setOnClickListener(zoom);
        img_pic3.setOnClickListener(zoom);
        img_pic4.setOnClickListener(zoom);
        img_pic5.setOnClickListener(zoom);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        img_ui = new ImageView[] { img_pic1, img_pic2, img_pic3, img_pic4, img_pic5 };
    }

    private View.OnClickListener zoom = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(VisitorDescRecord.this);
            @SuppressLint("InflateParams") View v = getLayoutInflater().inflate(R.layout.imageview_laout, null);
            PhotoView imageView = v.findViewById(R.id.imageView);
            if(view.getId() == img_pic1.getId() && !TextUtils.isEmpty(image_url[0]))
            {
                Picasso.get().load(image_url[0]).resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this)).centerInside().error(R.drawable.no_image_2x).into(imageView);
                show_zoom_dialog(builder, v);
            }
            else if(view.getId() == img_pic2.getId() && !TextUtils.isEmpty(image_url[1]))
            {
                Picasso.get().load(image_url[1]).resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this)).centerInside().error(R.drawable.no_image_2x).into(imageView);
                show_zoom_dialog(builder, v);
            }
            else if(view.getId() == img_pic3.getId() && !TextUtils.isEmpty(image_url[2]))
            {
                Picasso.get().load(image_url[2]).resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this)).centerInside().error(R.drawable.no_image_2x).into(imageView);
                show_zoom_dialog(builder, v);
            }
            else if(view.getId() == img_pic4.getId() && !TextUtils.isEmpty(image_url[3]))
            {
                Picasso.get().load(image_url[3]).resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this)).centerInside().error(R.drawable.no_image_2x).into(imageView);
                show_zoom_dialog(builder, v);
            }
            else if(view.getId() == img_pic5.getId() && !TextUtils.isEmpty(image_url[4]))
            {
                Picasso.get().load(image_url[4]).resize(UIUtil.getScreenWidth(VisitorDescRecord.this), UIUtil.getScreenHeight(VisitorDescRecord.this)).centerInside().error(R.drawable.no_image_2x).into(imageView);
                show_zoom_dialog(builder, v);
            }
        }
    };

    private interface ApiService
    {
        @POST("/icmc/api/reservation-visitor/delete")
        @FormUrlEncoded
        Call<reservation_delete> delete(@Field("id") String id);
    }
}
