/*
 * Shows one RecyclerView list with two sections, bike stations then nearby places, each headed by
 * a title row. Each data list holds its section title String at index 0, so adapter positions
 * index bikeDatalist directly and placeDatalist after subtracting bikeDatalist.size().
 * getItemViewType sorts positions into title, station and place rows, onCreateViewHolder inflates
 * the matching layout and attaches click handlers, and onBindViewHolder fills rows by the same
 * arithmetic. A click on a station or place rewrites that point in history_bike, then hands its
 * coordinates back to the SearchActivity given as context and closes it.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.SearchActivity;
import com.dorvanex.changyun.bean.BikeStationBean;
import com.dorvanex.changyun.bean.PlaceBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.utils.MapUtils;
import com.dorvanex.changyun.view.GlideApp;

import java.util.List;

//search adapter，在activities/searchActivity中被使用
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to setResult when a bike station row is clicked; NORMAL_POINT plays that role for
     * place rows.
     */
    private final static int BIKE_STATION_POINT = 1;    // 1：公共自行车点模块
    private final static int NORMAL_POINT = 2;      //  2；周边地点点模块

    private Context context;
    /**
     * Index 0 is the bike section title String; later entries are BikeStationBean items, cast as
     * such in binding and click handling.
     */
    private List<Object> bikeDatalist;
    /**
     * Index 0 is the place section title String; later entries are PlaceBean items, read at
     * adapter position minus bikeDatalist.size().
     */
    private List<Object> placeDatalist;
    private DatabaseHelper dbHelper;

    public SearchAdapter(Context context, List<Object> bikeDatalist, List<Object> placeDatalist, DatabaseHelper dbHelper) {
        this.context = context;
        this.bikeDatalist = bikeDatalist;
        this.placeDatalist = placeDatalist;
        this.dbHelper = dbHelper;
    }

    // 根据当前位置，判断布局类型：公共自行车位置，或周边地点
    @Override
    public int getItemViewType(int position) {
        // Example: with 4 bike entries and 3 place entries, positions 0 and 4 are titles, 1 to 3
        // are stations and 5 to 6 are places.
        if (position == 0 || position == bikeDatalist.size()) {
            return 0;                   // 分类模块
        } else if (position > 0 && position < bikeDatalist.size()) {
            return 1;                   // bike点
        } else if (position > bikeDatalist.size()) {
            return 2;                   // place点
        } else {
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows use item_station, whose root must be a LinearLayout for StationViewHolder's
        // cast.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_station, parent, false);
            return new StationViewHolder(view);
        } else if (viewType == 1) {     //bike
            View view = LayoutInflater.from(context).inflate(R.layout.item_station_detail, parent, false);
            final StationDetailViewHolder detailHolder = new StationDetailViewHolder(view);
            detailHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The position is read when the click happens, so a recycled holder resolves
                    // to the row it currently shows; station rows index bikeDatalist directly.
                    int position = detailHolder.getAdapterPosition();
                    BikeStationBean bean = (BikeStationBean) bikeDatalist.get(position);
                    //向数据库history_bike表中加入该点，下次显示为历史搜索
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // The station's gps string is split at commas into latitude then longitude;
                    // fewer than two parts or a non-number makes the parse below throw.
                    String[] gps = bean.gps.split(",");
                    // If MapUtils.isZeroPoint accepts the parsed pair, a fixed coordinate pair
                    // replaces it, and that pair is what gets stored and returned.
                    if (MapUtils.isZeroPoint(Double.parseDouble(gps[0]), Double.parseDouble(gps[1]))){
                        gps[0] = "24.51886";
                        gps[1] = "117.653942";
                    }
                    // Deleting by name before inserting keeps a single history row per name, so
                    // picking the same station again replaces its row instead of adding a
                    // duplicate.
                    db.execSQL("delete from history_bike where position_name = ?", new String[]{bean.name});
                    // position_type 0 marks a bike station row; the place handler writes 1.
                    db.execSQL("insert into history_bike(position_name,position_latitude,position_longitude,position_type) values(?,?,?,?)",
                            new String[]{bean.name, gps[0], gps[1], "0"});
                    db.close();
                    //设置自行车item点击事件，活动间跳转
                    intent.putExtra("gps", gps);
                    // The constructor's context must be a SearchActivity, otherwise this cast
                    // throws ClassCastException.
                    SearchActivity activity = (SearchActivity) context;
                    activity.setResult(BIKE_STATION_POINT, intent);          // 1：点击Bike点返回的结果码
                    activity.finish();
                    activity.overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }
            });
            return detailHolder;
        } else if (viewType == 2) {   //place
            View view = LayoutInflater.from(context).inflate(R.layout.item_station_detail, parent, false);
            final StationDetailViewHolder detailHolder = new StationDetailViewHolder(view);
            detailHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    int position = detailHolder.getAdapterPosition();
                    // Place entries start after all of bikeDatalist, so subtracting its size gives
                    // the place index; with 4 bike entries, position 5 reads placeDatalist index
                    // 1.
                    PlaceBean bean = (PlaceBean) placeDatalist.get(position - bikeDatalist.size());
                    // PlaceBean carries numeric latitude and longitude, so no split or zero-point
                    // check is needed; the values become strings for the SQL arguments and the gps
                    // extra.
                    double[] gps = {bean.gps.latitude,bean.gps.longitude};
                    //向数据库history_bike表中加入该点，下次显示为历史搜索
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.execSQL("delete from history_bike where position_name = ?", new String[]{bean.placeName});
                    db.execSQL("insert into history_bike(position_name,position_latitude,position_longitude,position_type) values(?,?,?,?)",
                            new String[]{bean.placeName, String.valueOf(gps[0]), String.valueOf(gps[1]), "1"});
                    db.close();
                    //设置周边地点item点击事件，活动间跳转
                    intent.putExtra("gps", new String[]{String.valueOf(bean.gps.latitude), String.valueOf(bean.gps.longitude)});
                    ((SearchActivity) context).setResult(NORMAL_POINT, intent);            // 2：点击place点返回的结果码
                    ((SearchActivity) context).finish();
                    ((SearchActivity) context).overridePendingTransition(R.anim.no_change, R.anim.slide_down);
                }
            });
            return detailHolder;
        }
        // Any viewType other than 0, 1 or 2 falls back to a title row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_station, parent, false);
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from position, so each case casts holder to the class
        // onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case (0) : {
                StationViewHolder stationHolder = (StationViewHolder) holder;
                if (position == 0) {                        // “公共自行车”分类模块
                    stationHolder.stationType.setText((String) bikeDatalist.get(position));
                    GlideApp.with(context).load(R.drawable.bike_station)
                            .into(stationHolder.stationIcon);
                    break;
                }
                //设置“周边地点”分类模块的margin，再设置内容模块title与icon内容一一对应
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) stationHolder.view.getLayoutParams();
                layoutParams.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.divider_height_6dp),                   //左右不留空隙
                        0, 0);                                  //把所有空隙放在上面
                stationHolder.view.setLayoutParams(layoutParams);//设置stationHolder的布局函数
                // Here position equals bikeDatalist.size(), so this reads placeDatalist index 0,
                // the place section title.
                stationHolder.stationType.setText((String) placeDatalist.get(position - bikeDatalist.size()));
                GlideApp.with(context).load(R.drawable.location)
                        .into(stationHolder.stationIcon);
                break;
            }
            case (1): {                     // 1：“公共自行车”内容模块
                StationDetailViewHolder detailHolder = (StationDetailViewHolder) holder;
                BikeStationBean bean = (BikeStationBean) bikeDatalist.get(position);
                detailHolder.stationName.setText(bean.name);
                detailHolder.stationPosition.setVisibility(View.GONE);
                break;
            }
            case (2): {                     // 2：“周边地点”内容模块
                StationDetailViewHolder detailHolder = (StationDetailViewHolder) holder;
                PlaceBean bean = (PlaceBean) placeDatalist.get(position - bikeDatalist.size());
                detailHolder.stationName.setText(bean.placeName);
                detailHolder.stationPosition.setText(bean.placePosition);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts both lists, titles included, so the 4 and 3 entries example yields 7 rows; a null
        // bikeDatalist yields none.
        return bikeDatalist == null ? 0 : bikeDatalist.size() + placeDatalist.size();
    }

    //定义分类模块viewHolder，用来减少findViewById调用
    static class StationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.station_type)
        TextView stationType;

        @BindView(R.id.station_icon)
        ImageView stationIcon;

        /**
         * Root item view kept as a LinearLayout so onBindViewHolder can change its margins.
         */
        LinearLayout view;

        StationViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = (LinearLayout) view;
        }
    }

    //定义内容模块viewHolder，用来减少findViewById调用
    static class StationDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.station_name)
        TextView stationName;

        @BindView(R.id.station_position)
        TextView stationPosition;

        View view;

        StationDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.view = itemView;
        }
    }

}
