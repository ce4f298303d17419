/*
 * Shows a month calendar of community events loaded from a web API. It puts a dot under each day
 * that has events and, below the calendar, lists the events of the tapped day. onCreate builds the
 * Retrofit client, wires the day binder and scroll listener, sets up a range of ten months on
 * either side of the current month, and starts getData. getData groups the response by its
 * showDate text into mark_item and then builds the RecyclerViewAdapter over that map. The day
 * binder, the adapter and the click handler in DayViewContainer share selectedDate, click_date and
 * mark_item: a tap sets click_date and calls selectDate, the calendar redraws the old and new
 * cells, and the adapter lists the entries stored under click_date's key.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javabeans.calendar_comm;

import org.jetbrains.annotations.NotNull;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.WeekFields;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.FnToolString;

public class Calendar_new extends BaseActivity {
    /**
     * Calendar widget. The field reuses the widget's simple class name, so the type is written
     * fully qualified throughout.
     */
    private com.kizitonwose.calendarview.CalendarView CalendarView;
    /**
     * Day whose events the list shows. getData sets it to selectedDate, a tap in DayViewContainer
     * sets it to the tapped day, and the adapter builds its lookup key from it.
     */
    LocalDate click_date;
    /**
     * Day drawn with the selected background. It is changed through selectDate so that the old and
     * new cells are both redrawn.
     */
    private LocalDate selectedDate;
    private LocalDate today;
    TextView exThreeSelectedDateText;
    private SharedPreferences settings;
    private RecyclerView exThreeRv;
    /**
     * Scratch map reused for each API entry while getData copies the response.
     */
    private HashMap<String, String> item;
    /**
     * One map per API entry, keyed by field name, cleared and refilled on each successful
     * response.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Events grouped by the raw showDate text. Each value holds one string per event, joined with
     * special, in the order file, F_type, title, desc, type; the day binder shows a dot for any
     * key present here.
     */
    private HashMap<String, List<String>> mark_item = new HashMap<>();
    private ImageView back;
    private Retrofit retrofit;
    // Separator between the fields of one event entry stored in mark_item
    private final String special = "@@@!!!";
    /**
     * Rebuilt over the new mark_item on each successful response in getData.
     */
    RecyclerViewAdapter RecyclerViewAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_3_fragment);

        // These preferences supply the comid filter for the API query and an optional background
        // colour.
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // Loads the ThreeTen time-zone data, which LocalDate.now() and YearMonth.now() below rely
        // on.
        AndroidThreeTen.init(this);

        // getData creates its ApiService from this client, so the client must exist before getData
        // is called.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://calendar-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CalendarView = (com.kizitonwose.calendarview.CalendarView) findViewById(R.id.exThreeCalendar);
        exThreeRv = (RecyclerView) findViewById(R.id.exThreeRv);
        exThreeSelectedDateText = (TextView) findViewById(R.id.exThreeSelectedDateText);
        back = findViewById(R.id.back);
        ConstraintLayout layout = findViewById(R.id.constraintLayout2);
        // The saved colour is applied only when non-empty, because Color.parseColor cannot parse
        // an empty string.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            layout.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }

        // today and selectedDate start out equal. The binder checks selected before today, so the
        // current day first shows the selected background.
        today = LocalDate.now();
        selectedDate = today;
        // Header text is the month number, the localized month suffix, a space and the year; for
        // month 3 it starts with "3" followed by the suffix.
        exThreeSelectedDateText.setText(new StringBuffer().append(today.getMonth().getValue()).append(getString(R.string.reserve_datelist_month)).append(" ").append(today.getYear()));

        // The request is asynchronous. Its callback later marks days through notifyDateChanged and
        // creates the list adapter, so until then taps update only the calendar.
        getData();

        CalendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @NonNull
            @Override
            public DayViewContainer create(@NonNull View view) {
                return new DayViewContainer(Calendar_new.this, view);
            }

            @Override
            public void bind(@NonNull DayViewContainer container, @NonNull CalendarDay day) {

                // The day is stored on the container because cells are reused, and the click
                // handler must know which day the cell currently shows.
                container.textView.setText(String.valueOf(day.getDate().getDayOfMonth()));
                container.day = day;
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    container.textView.setVisibility(View.VISIBLE);
                    // Selection is tested before today, so a day that is both gets the selected
                    // background.
                    if (day.getDate().compareTo(selectedDate) == 0) {
                        container.textView.setTextColor(getResources().getColor(R.color.example_3_white));
                        container.textView.setBackgroundResource(R.drawable.example_3_selected_bg);
                    } else if (day.getDate().compareTo(today) == 0) {
                        container.textView.setTextColor(getResources().getColor(R.color.example_3_white));
                        container.textView.setBackgroundResource(R.drawable.example_3_today_bg);
                    } else {
                        container.textView.setTextColor(getResources().getColor(R.color.example_3_black));
                        container.textView.setBackground(null);
                    }

                    // LocalDate.toString() gives ISO yyyy-MM-dd text. A dot appears only when
                    // showDate was stored in exactly that form.
                    if (mark_item.containsKey(day.getDate().toString())) {
                        container.exThreeDotView.setVisibility(View.VISIBLE);
                    } else {
                        container.exThreeDotView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // Days outside the shown month are greyed out and never get a dot.
                    container.textView.setTextColor(getResources().getColor(R.color.gray));
                    container.exThreeDotView.setVisibility(View.INVISIBLE);
                }
            }
        });


        CalendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<ViewContainer>() {
            @NotNull
            @Override
            public ViewContainer create(@NotNull View view) {
                return (ViewContainer) null;
            }

            @Override
            public void bind(@NotNull ViewContainer container, @NotNull CalendarMonth month) {

            }
        } );

        // On every scroll-state change the header switches to the first visible month and the
        // highlight moves back to today. click_date is not touched, so the list keeps showing the
        // last tapped day.
        CalendarView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                exThreeSelectedDateText.setText(new StringBuffer().append(CalendarView.findFirstVisibleMonth().getMonth()).append(getString(R.string.reserve_datelist_month)).append(" ").append(CalendarView.findFirstVisibleMonth().getYear()));
                selectDate(today);
            }
        });

        YearMonth currentMonth = YearMonth.now();
        // Scrollable range runs from ten months before to ten months after the current month, with
        // weeks starting on the first day the default locale's WeekFields gives.
        CalendarView.setup(currentMonth.minusMonths(10), currentMonth.plusMonths(10), WeekFields.of(Locale.getDefault()).getFirstDayOfWeek());
        CalendarView.scrollToMonth(currentMonth);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                finish();
            }
        });
    }


    /**
     * Fetches the community events and rebuilds mark_item, the dots and the list from them. A
     * missing body or an unsuccessful response leaves everything as it was.
     */
    private void getData() {
        ApiService apiService = retrofit.create(ApiService.class);
        // Sorted by "-ddatetime" and filtered by the stored comid. Because the filter is marked
        // encoded, Retrofit sends the comid text without percent-encoding it.
        Call<calendar_comm> call = apiService.get_list("-ddatetime", settings.getString("comid", ""));
        call.enqueue(new Callback<calendar_comm>() {
            @Override
            public void onResponse(@NonNull Call<calendar_comm> call, @NonNull Response<calendar_comm> response) {
                calendar_comm mToken = response.body();
                if (mToken != null) {
                    if (response.isSuccessful()) {
                        mList.clear();
                        // A fresh map is assigned rather than cleared in place. The adapter built
                        // below receives this new map, and the day binder reads the field
                        // directly.
                        mark_item = new HashMap<>();
                        for (int i = 0; i < mToken.getData().size(); i++) {
                            item = new HashMap<>();
                            item.put("webid", mToken.getData().get(i).getWebid());
                            item.put("type", String.valueOf(mToken.getData().get(i).getType()));
                            item.put("datetime", mToken.getData().get(i).getDatetime());
                            item.put("file", mToken.getData().get(i).getFile());
                            item.put("title", mToken.getData().get(i).getTitle());
                            item.put("desc", mToken.getData().get(i).getDesc());
                            item.put("showDate", mToken.getData().get(i).getShowDate());
                            mList.add(item);
                            // Only showDate values that split into three parts on '-' are grouped
                            // and marked. Other entries are kept in mList only.
                            if (mToken.getData().get(i).getShowDate().split("-").length == 3) {
                                // The first event of a day creates its list and later ones append
                                // to it, so events of one day keep the response order.
                                if (!mark_item.containsKey(mToken.getData().get(i).getShowDate())) {
                                    List<String> list = new ArrayList<>();
                                    // Example layout: file "f", F_type "0", title "t", desc "d"
                                    // and type 2 give "f@@@!!!0@@@!!!t@@@!!!d@@@!!!2".
                                    list.add(mToken.getData().get(i).getFile() + special + mToken.getData().get(i).getF_type() + special + mToken.getData().get(i).getTitle() + special + mToken.getData().get(i).getDesc() + special + mToken.getData().get(i).getType());
                                    mark_item.put(mToken.getData().get(i).getShowDate(), list);
                                } else {
                                    List<String> list = mark_item.get(mToken.getData().get(i).getShowDate());
                                    list.add(mToken.getData().get(i).getFile() + special + mToken.getData().get(i).getF_type() + special + mToken.getData().get(i).getTitle() + special + mToken.getData().get(i).getDesc() + special + mToken.getData().get(i).getType());
                                    mark_item.put(mToken.getData().get(i).getShowDate(), list);
                                }

                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                                LocalDate localDate = LocalDate.parse(mToken.getData().get(i).getShowDate(), formatter);

                                // Redraws just this day so the binder can add its dot.
                                CalendarView.notifyDateChanged(localDate);
                            }
                        }
                        // The layout manager and adapter are set again on each successful
                        // response.
                        exThreeRv.setLayoutManager(new LinearLayoutManager(Calendar_new.this));
                        RecyclerViewAdapter = new RecyclerViewAdapter(Calendar_new.this, mark_item);
                        exThreeRv.setAdapter(RecyclerViewAdapter);

                        // The list starts on the selected day, which is today until the user taps
                        // another day.
                        click_date = selectedDate;
                        exThreeSelectedDateText.setText(new StringBuffer().append(selectedDate.getMonth().getValue()).append(getString(R.string.reserve_datelist_month)).append(" ").append(selectedDate.getYear()));
                        selectDate(selectedDate);
                        // Forces getItemCount to be evaluated again for click_date against the new
                        // map.
                        RecyclerViewAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(@NotNull Call<calendar_comm> call, @NotNull Throwable t) {
                // A failed request is only logged. The calendar stays without dots and the list
                // without an adapter.
                Log.v("response onFailure ", " " + t.getMessage());
            }
        });
    }

    /**
     * Retrofit interface. The absolute path is resolved against the base URL set in onCreate.
     */
    private interface ApiService {
        @GET("/mobile_api/com_info/v1/communities")
        Call<calendar_comm> get_list(
                @Query("sort") String sort,
                @Query(value = "filter[comid]", encoded = true) String comid);
    }

    /**
     * Lists the events stored in itemList under click_date. It shows one row per event, or a
     * single placeholder row when that day has none.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private HashMap<String, List<String>> itemList;

        RecyclerViewAdapter(Context context, HashMap<String, List<String>> list) {
            this.context = context;
            itemList = list;
        }

        @androidx.annotation.NonNull
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_list, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // All rows use the single title_list layout.
            return 0;
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
            try {
                ItemViewHolder ma = (ItemViewHolder) holder;
                // Lookup key built from click_date's year, month and day, each passed through
                // FnToolString.FnStringAddZero and joined with '-'. It must equal the stored
                // showDate text for the day's events to be found.
                String search_date = FnToolString.FnStringAddZero(String.valueOf(click_date.getYear()))+"-"+FnToolString.FnStringAddZero(String.valueOf(click_date.getMonth().getValue()))+"-"+FnToolString.FnStringAddZero(String.valueOf(click_date.getDayOfMonth()));

                // No events that day: the placeholder row. The empty click listener replaces any
                // listener left on a reused holder from an earlier event row.
                if (itemList.get(search_date) == null) {
                    ma.text_title.setText("");
                    ma.text_descript.setText(context.getString(R.string.沒有行事曆事件));
                    ma.text_type.setText("");
                    ma.text_date.setText("");
                    ma.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View V) {

                        }
                    });
                } else {
                    // special contains no regex metacharacters, so split cuts on it literally. The
                    // result is index 0 file, 1 F_type, 2 title, 3 desc, 4 type.
                    String[] data = itemList.get(search_date).get(position).split(special);
                    if(itemList.containsKey(search_date)) {
                        ma.text_title.setText(data[2]);
                        ma.text_descript.setText(data[3]);
                        String text = "";
                        // Type codes 1 to 5 and 7 map to button labels. Any other code leaves the
                        // type label empty.
                        switch (data[4]) {
                            case "1":
                                text = getString(R.string.comm_button_1);
                                break;
                            case "2":
                                text = getString(R.string.comm_button_2);
                                break;
                            case "3":
                                text = getString(R.string.comm_button_3);
                                break;
                            case "4":
                                text = getString(R.string.comm_button_4);
                                break;
                            case "5":
                                text = getString(R.string.comm_button_5);
                                break;
                            case "7":
                                text = getString(R.string.comm_button_7);
                                break;
                        }
                        ma.text_type.setText(text);
                        ma.text_date.setText(search_date);
                    }
                    ma.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View V) {
                            // When F_type is "0", the viewer opens with the extra "type" set to
                            // true and the file text as url, without checking it. Otherwise it
                            // opens only when the file is a valid URL.
                            if (TextUtils.equals(data[1], "0")) {
                                Intent intent = new Intent();
                                intent.setClass(Calendar_new.this, Myfare_butler_movie_2a4docket.class);
                                intent.putExtra("url", data[0]);
                                intent.putExtra("title", data[2]);
                                intent.putExtra("desc", data[3]);
                                intent.putExtra("type", true);
                                startActivity(intent);
                            } else {
                                if (URLUtil.isValidUrl(data[0])) {
                                    Intent intent = new Intent();
                                    intent.setClass(Calendar_new.this, Myfare_butler_movie_2a4docket.class);
                                    intent.putExtra("url", data[0]);
                                    intent.putExtra("title", data[2]);
                                    intent.putExtra("desc", data[3]);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            } catch (NullPointerException exception) {
                // If binding throws a NullPointerException, only the description is set to the
                // no-events text. The other views keep whatever the reused holder showed.
                ItemViewHolder holder1 = ((ItemViewHolder)holder);
                holder1.text_descript.setText(context.getString(R.string.沒有行事曆事件));
            }
        }

        @Override
        public int getItemCount() {
            // Returns the number of events stored under click_date's key, or 1 for the placeholder
            // row when there are none or click_date or itemList is null. For example, three events
            // give three rows and none gives one.
            return (click_date != null && itemList != null) ? (itemList.containsKey(FnToolString.FnStringAddZero(String.valueOf(click_date.getYear()))+"-"+FnToolString.FnStringAddZero(String.valueOf(click_date.getMonth().getValue()))+"-"+FnToolString.FnStringAddZero(String.valueOf(click_date.getDayOfMonth()))) ? itemList.get(FnToolString.FnStringAddZero(String.valueOf(click_date.getYear()))+"-"+FnToolString.FnStringAddZero(String.valueOf(click_date.getMonth().getValue()))+"-"+FnToolString.FnStringAddZero(String.valueOf(click_date.getDayOfMonth()))).size() : 1) : 1;
        }

        /**
         * Holds the four text views of one title_list row.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_title;
            TextView text_descript;
            TextView text_date;
            TextView text_type;

            ItemViewHolder(View itemView) {
                super(itemView);
                text_title = itemView.findViewById(R.id.text_title);
                text_descript = itemView.findViewById(R.id.text_descript);
                text_date = itemView.findViewById(R.id.text_date);
                text_type = itemView.findViewById(R.id.text_type);

            }
        }
    }

    /**
     * Asks the calendar to redraw both the previously selected cell and the new one, so the binder
     * moves the selected background from one to the other.
     */
    final void selectDate(LocalDate date) {
        if (selectedDate != date) {
            LocalDate oldDate = selectedDate;
            CalendarView.notifyDateChanged(oldDate);
            selectedDate = date;
            CalendarView.notifyDateChanged(date);
        }
    }
}
