/*
 * Shows a two-column grid of four reward entries, each an icon and a title, and opens a detail
 * screen when an icon is tapped. onCreate fills the title array from string resources.
 * findviewbyid then builds one map per entry, pairing each drawable id with the title at the same
 * index, and hands the list to MainAdapter. Tapping an icon matches the row's title against the
 * same resources: the first entry opens Myfare_butler_movie_2a4docket with a web address, and the
 * other three open Myfare_butler_reward_superlotto with their title. A saved background color
 * tints the header and the footer toolbar.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;
import tool.FnToolBar;

public class Myfare_butler_reward extends BaseActivity {
    private ImageView back;
    private String[] title;
    /**
     * Parallel to the title array: index i in each describes the same grid entry, so both arrays
     * must keep the same order and length.
     */
    private int[] drawable_Image =
            {R.drawable.invoice,R.drawable.power_invoice,R.drawable.big_lottery_invoice,R.drawable.invoice_539};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        SharedPreferences sharedPreferences =getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        setContentView( R.layout.main_life );
        TextView title =
        findViewById( R.id.title );
        title.setText( getString( R.string.ring_menu_11 ) );
        // Must be set before findviewbyid runs, because it reads title[i] for each drawable.
        this.title=new String[]{ getString(R.string.invoice),getString(R.string.Power_invoice),getString(R.string.Big_Lottery_invoice)
        ,getString(R.string.invoice_539)
        };
        findviewbyid();
        // The returned footer view holds the toolbar that is tinted below.
        View footer = new FnToolBar().footer( Myfare_butler_reward.this,findViewById( R.id.linearlayout),Myfare_butler_reward.this );

        ConstraintLayout constraintLayout = findViewById( R.id.constraintLayout);
        ConstraintLayout toolbar = footer.findViewById(R.id.toolbar);

        // Color.parseColor throws on a value it cannot parse, so a saved color must be a valid
        // color string.
        if(!TextUtils.isEmpty(Objects.requireNonNull(sharedPreferences.getString("background_color", "")))){
            constraintLayout.setBackgroundColor(Color.parseColor(sharedPreferences.getString("background_color", "")));
            toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("background_color", "")));
        }


        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        } );
    }
    private void findviewbyid(){
        back = findViewById(R.id.back);
        RecyclerView rv = findViewById(R.id.recycle_view);
        // Two spans, orientation 1 (vertical), not reversed, so the four entries form two rows of
        // two.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, 1,false);
        List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        for(int i =0;i<drawable_Image.length;i++){
            HashMap<String, String> map1 = new HashMap<String, String>();
            // The resource id is stored as decimal text because the map holds strings;
            // onBindViewHolder parses it back with Integer.parseInt.
            map1.put("image",""+drawable_Image[i]);
            map1.put("title",""+title[i]);
            arrayList.add( map1 );
        }
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(new MainAdapter( this,arrayList ));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable( Color.parseColor("#FFFFFF") ));
        itemDecoration.setHeight(10);
        rv.addItemDecoration(itemDecoration);

    }
    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<HashMap<String, String>> itemList;

        MainAdapter(Context context, List<HashMap<String, String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater mlayInflater = LayoutInflater.from(this.context);
            View _layView = mlayInflater.inflate(R.layout.life_itemview, parent, false);
            return new BodyViewHolder(_layView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BodyViewHolder bodyholder = (BodyViewHolder) holder;

            bodyholder.image_icon.setImageResource( Integer.parseInt(itemList.get( position).get("image")) );
            bodyholder.text_title.setText(itemList.get( position).get("title"));
            bodyholder.image_icon.setOnClickListener( new View.OnClickListener() {
                // One Intent is made per bound listener; repeated taps reuse it, and putExtra
                // overwrites the same keys each time.
                private Intent it= new Intent();
                @Override
                public void onClick(View view) {
                    // Matching by localized title works because the row titles came from these
                    // same string resources, so each of the four rows hits exactly one branch.
                    if(TextUtils.equals(getString( R.string.invoice ),itemList.get( position ).get( "title" ))){
                        it.setClass( Myfare_butler_reward.this, Myfare_butler_movie_2a4docket.class );
                        // Only url and title are passed, so the docket screen sees type and
                        // mainactivity as false: it loads the page in its WebView, and back simply
                        // finishes.
                        it.putExtra( "url","https://www.etax.nat.gov.tw/etw-main/web/ETW183W1/" );
                        it.putExtra( "title",getString( R.string.invoice ) );

                    }else if(TextUtils.equals(getString( R.string.Power_invoice ),itemList.get( position ).get( "title" ))){
                        it.setClass( Myfare_butler_reward.this, Myfare_butler_reward_superlotto.class );
                        it.putExtra( "title",getString( R.string.Power_invoice ) );
                    }else if(TextUtils.equals(getString( R.string.Big_Lottery_invoice ),itemList.get( position ).get( "title" ))){
                        it.setClass( Myfare_butler_reward.this, Myfare_butler_reward_superlotto.class );
                        it.putExtra( "title",getString( R.string.Big_Lottery_invoice ) );
                    }else if(TextUtils.equals(getString( R.string.invoice_539 ),itemList.get( position ).get( "title" ))){
                        it.setClass( Myfare_butler_reward.this, Myfare_butler_reward_superlotto.class );
                        it.putExtra( "title",getString( R.string.invoice_539) );
                    }
                    startActivity(it);

                }
            } );
        }

        @Override
        public int getItemCount() {
            // Four rows, one per drawable_Image entry.
            return itemList.size();
        }


        /**
         * Holds the icon and title views found in life_itemview, so binding does not search for
         * them again.
         */
        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;
            BodyViewHolder(@NonNull View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);

            }
        }
    }
}
