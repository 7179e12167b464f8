/*
 * Lists the bus lines that stop at one station. Each row shows the destination and arrival state
 * for the chosen direction, and whether that direction is collected. The direction index is a
 * static field, so setDirection flips it for every instance, and rows read it again each time they
 * are bound. Tapping a row opens the line detail. Tapping the heart adds or removes a row in the
 * collect table and sets UPDATE as the host activity's result. The context must be an
 * AppCompatActivity, because the heart click casts it.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.database.DatabaseHelper;

import java.util.List;

public class BusStationLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LineBean> dataList;
    private Context context;
    /**
     * Index into each LineBean's dire array, either 0 or 1. It is static, so every adapter
     * instance shares it.
     */
    private static int direction = 0;
    private DatabaseHelper dbHelper;
    /**
     * Id and name of the waiting station, written into each collect row.
     */
    private long id;
    private String name;

    /**
     * Result codes for setResult; only UPDATE is set below.
     */
    private final static int UPDATE = 1;
    private final static int NO_UPDATE = 2;

    public BusStationLineAdapter(Context context, List<LineBean> dataList,long id,String name){
        this.context = context;
        this.dataList = dataList;
        this.id = id;
        this.name = name;
        this.dbHelper = new DatabaseHelper(context, "Changyun", null,1);
    }

    static class LineViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.route)
        TextView routeName;
        @BindView(R.id.destination)
        TextView destination;
        @BindView(R.id.station_num)
        TextView stationNum;
        @BindView(R.id.station_text)
        TextView stationText;
        @BindView(R.id.arrived)
        TextView arrived;
        @BindView(R.id.collect_btn)
        ImageView collectBtn;
        @BindView(R.id.line_icon)
        ImageView icon;

        public LineViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_bus_line,parent,false);
        // Padding set in code: padding_16dp on the left and right, padding_5dp on top and none at
        // the bottom, replacing what the layout sets.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.padding_5dp);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.padding_16dp);
        view.setPadding(width,height,width,0);
        final LineViewHolder lineViewHolder = new LineViewHolder(view);
        lineViewHolder.collectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The layout position as of the last layout pass picks the LineBean.
                int pos = lineViewHolder.getLayoutPosition();
                LineBean lineBean = dataList.get(pos);

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // A line with one direction has nothing at index 1. While direction 1 is chosen,
                // collecting that line is refused with a failure toast.
                if(BusStationLineAdapter.direction == 1&&lineBean.dire.length==1){
                    Toast.makeText(context,"收藏失败",Toast.LENGTH_SHORT).show();
                    return;
                }

                LineBean.Dire dire = lineBean.dire[direction];
                // Whether a row with this line id and name exists decides if the tap adds or
                // removes it, so taps alternate between the two.
                Cursor cursor = db.rawQuery("select * from collect where route_id = ? and route_name =?",new String[]{String.valueOf(dire.lid),lineBean.name});
                if(cursor.getCount()==0){
                    // The stored row records the line id, the name, this direction's destination,
                    // and the station id and name from the constructor.
                    db.execSQL("insert into collect(route_id,route_name,destination,station_id,waitingstation) values(?,?,?,?,?)",new String[]{String.valueOf(dire.lid),lineBean.name,dire.to,String.valueOf(id),name});
                    lineViewHolder.collectBtn.setImageResource(R.drawable.like_full);
                    Toast.makeText(context,"收藏成功",Toast.LENGTH_SHORT).show();
                    ((AppCompatActivity)context).setResult(UPDATE);
                }else{
                    db.execSQL("delete from collect where route_name =? and route_id = ?",new String[]{lineBean.name,String.valueOf(dire.lid)});
                    lineViewHolder.collectBtn.setImageResource(R.drawable.like_empty);
                    Toast.makeText(context,"取消收藏",Toast.LENGTH_SHORT).show();
                    ((AppCompatActivity)context).setResult(UPDATE);
                }
                cursor.close();
                db.close();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = lineViewHolder.getLayoutPosition();
                LineBean lineBean = dataList.get(pos);
                // Same one-direction guard as the heart button; the tap is ignored.
                if(BusStationLineAdapter.direction == 1&&lineBean.dire.length==1){
                    return;
                }
                LineBean.Dire dire = lineBean.dire[direction];
                Intent intent = new Intent(context, BusLineDetailActivity.class);
                intent.putExtra("name",lineBean.name);
                intent.putExtra("lid",dire.lid);
                intent.putExtra("to",dire.to);
                context.startActivity(intent);
            }
        });
        return lineViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineViewHolder lineViewHolder = (LineViewHolder)holder;
        LineBean lineBean = dataList.get(position);
        // The line's only direction is shown, with its arrivals and collect icon.
        LineBean.Dire dire;
        // Falls back to direction 0 when direction 1 is chosen but the line has only one
        // direction.
        if(BusStationLineAdapter.direction == 1 && lineBean.dire.length == 1){
            lineViewHolder.routeName.setText(lineBean.name);
            lineViewHolder.destination.setText(lineBean.dire[0].to);
            lineViewHolder.icon.setVisibility(View.VISIBLE);
            dire = lineBean.dire[0];
        }else {
            lineViewHolder.routeName.setText(lineBean.name);
            lineViewHolder.destination.setText(lineBean.dire[direction].to);
            lineViewHolder.icon.setVisibility(View.VISIBLE);
            dire = lineBean.dire[direction];
        }

        // latest of 0 shows the arrived label. A positive value shows that count as the station
        // number, and a negative value shows "--" in its place.
        if (dire.latest == 0) {
            lineViewHolder.stationNum.setVisibility(View.INVISIBLE);
            lineViewHolder.stationText.setVisibility(View.INVISIBLE);
            lineViewHolder.arrived.setVisibility(View.VISIBLE);
        } else if (dire.latest > 0) {
            lineViewHolder.stationNum.setVisibility(View.VISIBLE);
            lineViewHolder.stationText.setVisibility(View.VISIBLE);
            lineViewHolder.arrived.setVisibility(View.INVISIBLE);
            lineViewHolder.stationNum.setText(String.valueOf(dire.latest));
        } else {
            lineViewHolder.stationNum.setVisibility(View.VISIBLE);
            lineViewHolder.stationText.setVisibility(View.VISIBLE);
            lineViewHolder.arrived.setVisibility(View.INVISIBLE);
            lineViewHolder.stationNum.setText("--");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The heart state is looked up by the line name and the shown direction's destination each
        // time the row is bound.
        Cursor cursor = db.rawQuery("select * from collect where route_name =? and destination = ?", new String[]{String.valueOf(lineBean.name), dire.to});
        if (cursor.getCount() == 0) {
            lineViewHolder.collectBtn.setImageResource(R.drawable.like_empty);
        } else {
            lineViewHolder.collectBtn.setImageResource(R.drawable.like_full);
        }

        cursor.close();
        db.close();
    }

    @Override
    public int getItemCount() {
        return dataList.size()==0?0:dataList.size();
    }

    /**
     * Toggles between 0 and 1. Rows already on screen keep the old direction until they are bound
     * again.
     */
    public void setDirection(){
        if(BusStationLineAdapter.direction == 0){
            BusStationLineAdapter.direction = 1;
        }else{
            BusStationLineAdapter.direction = 0;
        }
    }
}
