/*
 * Shows saved bike search history and, on a tap, returns the chosen place to SearchActivity. Items
 * in the List<Object> must be HistoryBean: type 0 rows get a bike-station icon and the others a
 * location icon. A tap deletes and reinserts the matching history_bike rows, then puts the place's
 * coordinates into the activity result and finishes the activity. The context must be the
 * SearchActivity itself, because the click handler casts it.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.SearchActivity;
import com.dorvanex.changyun.bean.HistoryBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.view.GlideApp;

import java.util.List;

public class HistorySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Result codes handed to setResult on the hosting activity.
     */
    private static final int BIKE_STATION_POINT = 1;
    private static final int NORMAL_POINT = 2;

    private List<Object> dataList;

    private Context mContext;
    private DatabaseHelper dbHelper;
    public HistorySearchAdapter(Context context, List<Object> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        // Opens the "Changyun" database at version 1 through DatabaseHelper. Each tap gets a
        // writable connection from it and closes that connection again.
        dbHelper = new DatabaseHelper(context, "Changyun", null, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_station, parent,false);
        StationViewHolder holder = new StationViewHolder(view);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除该历史记录后重新插入，使其成为最新的一条
                Intent intent = new Intent();
                // The layout position is read at tap time because the holder is reused across
                // positions.
                int position = holder.getLayoutPosition();
                HistoryBean historyBean = (HistoryBean) dataList.get(position);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // Rows are matched by place name only, so every stored row with that name takes
                // part in the loop.
                Cursor cursor = db.rawQuery("select * from history_bike where position_name = ?",new String[]{historyBean.typeName});

                if (cursor.moveToFirst()) {
                    do {
                        // All four values are read before the delete below, so the reinsert uses
                        // the stored coordinates and type rather than the ones in the bean.
                        String tempName = cursor.getString(cursor.getColumnIndex("position_name"));
                        int  tempType = cursor.getInt(cursor.getColumnIndex("position_type"));
                        double tempLatitude = cursor.getDouble(cursor.getColumnIndex("position_latitude"));
                        double tempLongitude = cursor.getDouble(cursor.getColumnIndex("position_longitude"));

                        db.execSQL("delete from history_bike where position_name =?", new String[]{historyBean.typeName});
                        // The values array must keep the column order: name, latitude, longitude,
                        // type. Each value is passed as a string.
                        db.execSQL("insert into history_bike(position_name,position_latitude,position_longitude,position_type) values(?,?,?,?)",
                                new String[]{tempName,String.valueOf(tempLatitude),String.valueOf(tempLongitude), String.valueOf(tempType)});
                    } while (cursor.moveToNext());
                }

                // Both are closed before the activity finishes. The next tap reopens the database
                // through dbHelper.
                cursor.close();
                db.close();

                //返回该历史记录的存储数据
                intent.putExtra("gps", new String[]{String.valueOf(historyBean.gps[0]), String.valueOf(historyBean.gps[1])});
                // mContext must be this SearchActivity; the extra "gps" holds gps[0] and gps[1]
                // from the bean as a two-element String array.
                SearchActivity activity = (SearchActivity) mContext;
                // Type 0 returns BIKE_STATION_POINT (1); any other type returns NORMAL_POINT (2).
                if (historyBean.type == 0) {
                    activity.setResult(BIKE_STATION_POINT, intent);
                } else {
                    activity.setResult(NORMAL_POINT, intent);
                }
                activity.finish();
                // Must follow finish to apply the no_change and slide_down animations to this
                // exit.
                activity.overridePendingTransition(R.anim.no_change, R.anim.slide_down);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        StationViewHolder stationViewHolder = (StationViewHolder)holder;
        final HistoryBean history = (HistoryBean) dataList.get(position);
        stationViewHolder.stationType.setText(history.typeName);
        // Reset on every bind. The value 14 is in scaled pixels, the unit
        // TextView.setTextSize(float) uses.
        stationViewHolder.stationType.setTextSize(14);
        // Both limits use R.dimen.icon_height, giving a square bound. ImageView applies max sizes
        // only when adjustViewBounds is on.
        stationViewHolder.stationIcon.setMaxHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.icon_height));
        stationViewHolder.stationIcon.setMaxWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.icon_height));
        // Type 0 marks a bike station, the same test the click handler uses to pick the result
        // code.
        if (history.type == 0) {
            GlideApp.with(mContext).load(R.drawable.bike_station).into(stationViewHolder.stationIcon);
        } else {
            GlideApp.with(mContext).load(R.drawable.location).into(stationViewHolder.stationIcon);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class StationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.station_icon)
        ImageView stationIcon;

        @BindView(R.id.station_type)
        TextView stationType;

        /**
         * The whole row view; onCreateViewHolder puts the click listener on it.
         */
        View view;

        public StationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }
    }

}
