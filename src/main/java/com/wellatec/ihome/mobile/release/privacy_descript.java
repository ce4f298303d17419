/*
 * Displays a fixed privacy explanation screen: a title, plus a vertical RecyclerView of four
 * entries built from string and drawable resources. MyAdapter maps each entry's type constant to
 * one of three layouts and binds only the fields that layout holds. A back button finishes the
 * activity.
 */
package com.wellatec.ihome.mobile.release;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import javabeans.privacyItem_1;

import tool.BaseActivity;

public class privacy_descript extends BaseActivity {
    private TextView title;
    private RecyclerView recycle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_descript);

        // Must run after setContentView and before title or recycle is used.
        findviewbyid();

        title.setText(R.string.title_privacy);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(mLinearLayoutManager);

        // List order is the display order: an intro with an image, a real-name section, a warning
        // entry of the third type, and a visitor-notification section.
        List<privacyItem_1> data = new ArrayList<>();
        data.add(new privacyItem_1(R.drawable.privacy_descript, getString(R.string.msg_privacy), privacyItem_1.FIRST_TYPE));
        data.add(new privacyItem_1( getString(R.string.title_real_name), getString(R.string.msg_real_name), privacyItem_1.SECOND_TYPE));
        data.add(new privacyItem_1( R.drawable.warning, getString(R.string.only_self), getString(R.string.title_privacy_who), getString(R.string.msg_privacy_who), getString(R.string.msg_privacy_note), privacyItem_1.THIRD_TYPE));
        data.add(new privacyItem_1( getString(R.string.visitor_notify_me),getString(R.string.msg_privacy_), privacyItem_1.SECOND_TYPE));

        MyAdapter mMyAdapter = new MyAdapter(data);
        // Entries are separated by a light grey divider, set to a height of 40 by setHeight.
        DividerItemDecoration mDivider = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#EFEFEF")));
        mDivider.setHeight(40);
        recycle.addItemDecoration(mDivider);
        recycle.setAdapter(mMyAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {privacy_descript.this.finish();
            }
        });
    }

    private void findviewbyid() {
        title = (TextView)findViewById(R.id.title);
        recycle = (RecyclerView)findViewById(R.id.recycle);
    }

    /**
     * Multi-type adapter that inflates a different layout per entry type and fills it in convert.
     */
    public class MyAdapter extends BaseMultiItemQuickAdapter<privacyItem_1, BaseViewHolder> {

        MyAdapter(@Nullable List<privacyItem_1> data) {
            super(data);

            // Each type constant is registered with its layout. getItemViewType then returns that
            // constant, and convert switches on it.
            addItemType(privacyItem_1.FIRST_TYPE, R.layout.privacy_descript_1);
            addItemType(privacyItem_1.SECOND_TYPE, R.layout.privacy_descript_2);
            addItemType(privacyItem_1.THIRD_TYPE, R.layout.privacy_descript_3);
        }

        @Override
        protected void convert(BaseViewHolder helper, privacyItem_1 item) {
            // Each case sets only the views its layout contains, so a type with no case below is
            // left unbound.
            switch (helper.getItemViewType()) {
                case privacyItem_1.FIRST_TYPE:
                    helper.setImageResource(R.id.image_icon, item.getImage_icon());
                    helper.setText(R.id.text_descript, item.getText_descript());
                    break;
                case privacyItem_1.SECOND_TYPE:
                    helper.setText(R.id.text_title, item.getText_title());
                    helper.setText(R.id.text_descript, item.getText_descript());
                    break;
                // The third type is the only one that fills every field, including the note and
                // the icon.
                case privacyItem_1.THIRD_TYPE:
                    helper.setText(R.id.text_title, item.getText_title());
                    helper.setText(R.id.text_title_main, item.getText_title_main());
                    helper.setText(R.id.text_title_descript_main, item.getText_title_descript_main());
                    helper.setText(R.id.text_note, item.getText_note());
                    helper.setImageResource(R.id.image_icon,item.getImage_icon());
                    break;
            }
        }
    }
}
