/*
 * Device tab of the repair detail screen: lists each device on the record with its location
 * fields, condition, components, description and up to three photos. It holds no data of its own.
 * setdata adopts the static device_List of Myfare_repair_fragment_recycle and passes it to
 * RecyclerViewAdapter, so that list must be filled, and the views from onCreateView created,
 * before setdata runs. Tapping a text field opens showDataDialog with that field's value, and
 * tapping a loaded photo opens it in a zoomable PhotoView dialog.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

import tool.UIUtil;

public class Myfare_repair_fragment_device extends Fragment {
    RecyclerView recycle;
    ImageView no_data;
    /**
     * setdata replaces this with the very list object held by Myfare_repair_fragment_recycle, not
     * a copy, so later changes to that list show up here.
     */
    ArrayList<HashMap<String, String>> device_List = new ArrayList<>();
    private static final int TYPE_ITEM = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);

        // recycle and no_data are set only here, so calling setdata before the view is created
        // would throw a NullPointerException.
        recycle = view.findViewById(R.id.recycle);
        no_data = view.findViewById(R.id.no_data);

        return view;
    }


    private void showDataDialog(String data) {
        // TextUtils.isEmpty treats null as empty, so tapping a missing field opens no dialog.
        if (!TextUtils.isEmpty(data)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
            dialog.setMessage(data);
            // The listener is empty; pressing the button simply closes the dialog, as AlertDialog
            // buttons do.
            dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog.show();
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> list;
        private Context context;

        /**
         * Keeps a reference to the caller's list rather than a copy.
         */
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.context = context;
            this.list = list;
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_descript_device_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder rHolder, int position) {
            // Any other exception during binding is caught and printed. Fields set before it show
            // the new row, and the rest keep whatever the recycled holder last showed.
            try {
                final ItemViewHolder holder = (ItemViewHolder) rHolder;

                // 將data丟給相對應的元件
                holder.index.setText(String.valueOf(position + 1));
                // Builds name(seq): name Pump and seq 2 give Pump(2). A missing seq appears as the
                // text null, and a missing name likewise appears as the text null.
                holder.device_name.setText(new StringBuilder().append(list.get(position).get("name")).append("(").append(list.get(position).get("seq")).append(")"));
                holder.spec.setText(list.get(position).get("spec"));
                holder.type.setText(list.get(position).get("cls_name"));
                holder.system.setText(list.get(position).get("sys_name"));
                holder.buildno.setText(list.get(position).get("buildno"));
                holder.floor.setText(list.get(position).get("floor"));
                holder.stair.setText(list.get(position).get("stair"));
                holder.pos.setText(list.get(position).get("pos"));
                holder.area.setText(list.get(position).get("area"));
                holder.e_condition.setText(list.get(position).get("e_condition"));

                // e_components holds array text. Items are joined with " 、 " and no separator
                // follows the last, so ["A","B","C"] becomes A 、 B 、 C, and an empty array leaves
                // the field blank.
                JSONArray components;
                try {
                    components = new JSONArray(list.get(position).get("e_components"));
                } catch (Exception e) {
                    components = new JSONArray();
                }
                StringBuilder compon = new StringBuilder();
                for(int x=0;x<components.length();x++){
                    compon.append(components.get(x));

                    if(x<components.length()-1)
                        compon.append(" 、 ");
                }
                holder.e_components.setText(compon.toString());

                holder.e_desc.setText(list.get(position).get("e_desc"));

                // Each photo loads only when its URL is present and non-empty. Picasso scales it
                // to fit within the screen width and height with centerInside, which keeps the
                // aspect ratio.
                if (list.get(position).get("e_pics1") != null && !list.get(position).get("e_pics1").equals("")) {
                    Picasso.get().load(list.get(position).get("e_pics1"))
                            .resize(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext()))
                            .centerInside()
                            .into(holder.img1);
                    holder.img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The drawable check ignores taps before an image has been set; the
                            // cast expects the loaded drawable to be a BitmapDrawable.
                            if (holder.img1.getDrawable() != null) {
                                AlertDialog.Builder imageDialog = new AlertDialog.Builder(getContext());
                                // Each tap builds a new dialog and a fresh PhotoView that reuses
                                // the bitmap already shown in the row, so nothing is downloaded
                                // again.
                                View view2 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView photoView = view2.findViewById(R.id.imageView);
                                photoView.setImageBitmap(((BitmapDrawable) holder.img1.getDrawable()).getBitmap());
                                imageDialog.setView(view2);
                                imageDialog.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(holder.img1);
                    holder.img1.setImageDrawable(null);
                    holder.img1.setOnClickListener(null);
                }

                // Same loading and tap-to-zoom handling as the first photo, applied to e_pics2 and
                // img2.
                if (list.get(position).get("e_pics2") != null && !list.get(position).get("e_pics2").equals("")) {
                    Picasso.get().load(list.get(position).get("e_pics2"))
                            .resize(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext()))
                            .centerInside()
                            .into(holder.img2);
                    holder.img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.img2.getDrawable() != null) {
                                AlertDialog.Builder imageDialog = new AlertDialog.Builder(getContext());
                                View view2 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView photoView = view2.findViewById(R.id.imageView);
                                photoView.setImageBitmap(((BitmapDrawable) holder.img2.getDrawable()).getBitmap());
                                imageDialog.setView(view2);
                                imageDialog.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(holder.img2);
                    holder.img2.setImageDrawable(null);
                    holder.img2.setOnClickListener(null);
                }

                // Same loading and tap-to-zoom handling again, applied to e_pics3 and img3.
                if (list.get(position).get("e_pics3") != null && !list.get(position).get("e_pics3").equals("")) {
                    Picasso.get().load(list.get(position).get("e_pics3"))
                            .resize(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext()))
                            .centerInside()
                            .into(holder.img3);
                    holder.img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.img3.getDrawable() != null) {
                                AlertDialog.Builder imageDialog = new AlertDialog.Builder(getContext());
                                View view2 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView photoView = view2.findViewById(R.id.imageView);
                                photoView.setImageBitmap(((BitmapDrawable) holder.img3.getDrawable()).getBitmap());
                                imageDialog.setView(view2);
                                imageDialog.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(holder.img3);
                    holder.img3.setImageDrawable(null);
                    holder.img3.setOnClickListener(null);
                }


                // A local listener that captures one field value at bind time, so a tap shows the
                // text the row was bound with.
                class ItemButton_Click implements View.OnClickListener {
                    private String data;

                    ItemButton_Click(String data) {
                        this.data = data;
                    }

                    @Override
                    public void onClick(View v) {
                        // show a dialog with 'data'
                        showDataDialog(data);
                    }
                }


                // The name dialog shows the same name(seq) text built for the row; e_components
                // and e_desc get no tap handler.
                holder.device_name.setOnClickListener(new ItemButton_Click(new StringBuilder().append(list.get(position).get("name")).append("(").append(list.get(position).get("seq")).append(")").toString()));
                holder.spec.setOnClickListener(new ItemButton_Click(list.get(position).get("spec")));
                holder.type.setOnClickListener(new ItemButton_Click(list.get(position).get("cls_name")));
                holder.system.setOnClickListener(new ItemButton_Click(list.get(position).get("sys_name")));
                holder.buildno.setOnClickListener(new ItemButton_Click(list.get(position).get("buildno")));
                holder.floor.setOnClickListener(new ItemButton_Click(list.get(position).get("floor")));
                holder.stair.setOnClickListener(new ItemButton_Click(list.get(position).get("stair")));
                holder.pos.setOnClickListener(new ItemButton_Click(list.get(position).get("pos")));
                holder.area.setOnClickListener(new ItemButton_Click(list.get(position).get("area")));
                holder.e_condition.setOnClickListener(new ItemButton_Click(list.get(position).get("e_condition")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int i) {
            // Only one row layout is used, so every position reports TYPE_ITEM.
            return TYPE_ITEM;
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView index, device_name, spec, type, system, buildno, floor, stair, pos, area, e_condition, e_desc, e_components;
            ImageView img1, img2, img3;

            ItemViewHolder(View itemView) {
                super(itemView);

                index = itemView.findViewById(R.id.index);
                device_name = itemView.findViewById(R.id.device_name);
                spec = itemView.findViewById(R.id.spec);
                type = itemView.findViewById(R.id.type);
                system = itemView.findViewById(R.id.system);
                buildno = itemView.findViewById(R.id.buildno);
                floor = itemView.findViewById(R.id.floor);
                stair = itemView.findViewById(R.id.stair);
                pos = itemView.findViewById(R.id.pos);
                area = itemView.findViewById(R.id.area);
                e_condition = itemView.findViewById(R.id.e_condition);
                e_components = itemView.findViewById(R.id.e_components);
                e_desc = itemView.findViewById(R.id.e_desc);
                img1 = itemView.findViewById(R.id.img1);
                img2 = itemView.findViewById(R.id.img2);
                img3 = itemView.findViewById(R.id.img3);
            }
        }
    }

    public void setdata() {
        // Depends on Myfare_repair_fragment_recycle having filled its static list before the
        // device tab is selected.
        device_List = Myfare_repair_fragment_recycle.device_List;

        // An empty list shows no_data instead of building an adapter.
        if (device_List.size() > 0) {
            recycle.setLayoutManager(new LinearLayoutManager(getContext()));
            recycle.setAdapter(new RecyclerViewAdapter(getContext(), device_List));
            // Draws a white divider of height 5 between device rows.
            final DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
            itemDecorator.setHeight(5);
            if (recycle.getItemDecorationCount() == 0)
                recycle.addItemDecoration(itemDecorator);
        } else {
            no_data.setVisibility(View.VISIBLE);
        }
    }

}
