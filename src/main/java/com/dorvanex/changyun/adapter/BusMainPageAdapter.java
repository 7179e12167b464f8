/*
 * Shows the bus page list, which mixes nearby stations, search history records and a clear-history
 * row in one RecyclerView. getItemViewType picks the row kind from the class of each list element.
 * onCreateViewHolder inflates the row and attaches its click handler, and onBindViewHolder fills
 * it in. Clicks open the station, line or transfer screens and read or write the history_bus table
 * through the shared DatabaseHelper. The clear row empties that table and asks MainActivity's bus
 * fragment to refresh. The context must be a MainActivity, because station clicks and clear clicks
 * cast it.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.activity.TransferActivity;
import com.dorvanex.changyun.bean.BusHistoryBean;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.fragment.BusFragment;

import java.util.List;

public class BusMainPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int NEARBY_STATION = 0;
    private static final int HISTORY = 1;
    private static final int CLEAR = 2;
    /**
     * Request code for opening a station's lines, so the result comes back to MainActivity tagged
     * with 2.
     */
    private static final int LINE_DETAIL_REQUEST = 2;

    /**
     * Elements are BusStationBean, BusHistoryBean or any other object. The class alone decides the
     * row kind, and other objects render as a clear row showing their toString text.
     */
    private List<Object> datalist;
    private Context context;
    private DatabaseHelper databaseHelper;

    public BusMainPageAdapter(Context context, List<Object> datalist) {
        this.context = context;
        this.datalist = datalist;
        // Opens the local database named "Changyun" at version 1. Each click handler below gets a
        // writable handle and closes it again.
        databaseHelper = new DatabaseHelper(context, "Changyun", null,1);
    }

    /**
     * Shared by nearby-station rows and history rows; history rows also set the icon and hide the
     * walking distance block.
     */
    static class BusStationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.station_name)
        TextView stationName;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.km)
        TextView km;
        @BindView(R.id.walk_dis)
        RelativeLayout walkDis;
        @BindView(R.id.type_icon)
        ImageView icon;

        public BusStationViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class ClearViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.clear_history)
        TextView clear;

        public ClearViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == NEARBY_STATION){
            View view = LayoutInflater.from(context).inflate(R.layout.item_bus_station,parent,false);
            final BusStationViewHolder busStationViewHolder = new BusStationViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast throws ClassCastException if the adapter was built with any other
                    // context.
                    MainActivity mainActivity = (MainActivity) context;
                    // The position is read from the holder at click time, so it follows items that
                    // have moved since the row was bound.
                    int pos = busStationViewHolder.getAdapterPosition();
                    Intent intent = new Intent(context,BusStationLineActivity.class);
                    BusStationBean bean = (BusStationBean) datalist.get(pos);
                    intent.putExtra("id",bean.id);
                    intent.putExtra("name",bean.name);
                    // Walking time from distance: divide by 5, multiply by 60 and round up. A
                    // distance of 1.3 gives 15.6, which becomes 16. It is passed to the next
                    // screen as a string.
                    int time = (int) Math.ceil(bean.distance/5.0*60);  //向上取整
                    intent.putExtra("time",String.valueOf(time));
                    // Started from MainActivity with request code 2, so the result returns to that
                    // activity and not to the adapter.
                    mainActivity.startActivityForResult(intent,LINE_DETAIL_REQUEST);
                }
            });
            return busStationViewHolder;
        }else if(viewType == HISTORY){
            View view = LayoutInflater.from(context).inflate(R.layout.item_bus_station,parent,false);
            final BusStationViewHolder busStationViewHolder = new BusStationViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = busStationViewHolder.getAdapterPosition();
                    BusHistoryBean bean = (BusHistoryBean) datalist.get(pos);
                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                    // Finds the stored rows for this exact record, matching the same start text,
                    // line id and history type.
                    Cursor cursor = db.rawQuery("select * from history_bus where start = ? and lid = ? and type = ?",new String[]{bean.start,String.valueOf(bean.id),String.valueOf(bean.type)});
                    if(cursor.moveToFirst()){
                        do{
                            String lid = cursor.getString(cursor.getColumnIndex("lid"));
                            String start = cursor.getString(cursor.getColumnIndex("start"));
                            String end = cursor.getString(cursor.getColumnIndex("end"));
                            String type = cursor.getString(cursor.getColumnIndex("type"));
                            String ftype = cursor.getString(cursor.getColumnIndex("ftype"));
                            String ttype = cursor.getString(cursor.getColumnIndex("ttype"));
                            String fgps = cursor.getString(cursor.getColumnIndex("fgps"));
                            String tgps = cursor.getString(cursor.getColumnIndex("tgps"));

                            // Each matching row is deleted and re-inserted with the same column
                            // values, which gives the record a new row in history_bus. The id
                            // column is not among the copied columns.
                            db.execSQL("delete from history_bus where start = ? and lid = ?",new String[]{bean.start,String.valueOf(bean.id)});
                            db.execSQL("insert into history_bus(lid,start,end,type,ftype,ttype,fgps,tgps) values(?,?,?,?,?,?,?,?)",new String[]{lid,start,end,type,ftype,ttype,fgps,tgps});
                        }while(cursor.moveToNext());
                    }
                    cursor.close();
                    db.close();
                    // The type decides where to go: 1 opens the station's lines, 2 opens a line's
                    // detail toward bean.end, and 3 opens the transfer screen with the whole
                    // record as an extra. Any other type only rewrites the history rows.
                    if(bean.type==1){
                        Intent intent = new Intent(context,BusStationLineActivity.class);
                        intent.putExtra("id",bean.id);
                        intent.putExtra("name",bean.start);
                        context.startActivity(intent);
                    }else if(bean.type==2){
                        Intent intent = new Intent(context, BusLineDetailActivity.class);
                        intent.putExtra("name",bean.start);
                        intent.putExtra("lid", bean.id);
                        intent.putExtra("to",bean.end);
                        context.startActivity(intent);
                    }else if(bean.type==3){
                        Intent intent = new Intent(context,TransferActivity.class);
                        intent.putExtra("fromtype",2);
                        intent.putExtra("historybean",bean);
                        context.startActivity(intent);
                    }
                }
            });
            return busStationViewHolder;
        }else{
            // Any view type other than the two above gets the clear-history row.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_clear_history,parent,false);
            final ClearViewHolder holder = new ClearViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                    // A centred custom title, padded at the top by padding_height, replaces the
                    // dialog's default title.
                    TextView text = new TextView(context);
                    text.setText("提示");
                    text.setTextColor(context.getResources().getColor(R.color.black));
                    text.setPadding(0,context.getResources().getDimensionPixelSize(R.dimen.padding_height),0,0);
                    text.setTextSize(18f);
                    text.setGravity(Gravity.CENTER);

                    dialog.setCustomTitle(text);
                    dialog.setMessage("确定清除历史？");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SQLiteDatabase db = databaseHelper.getWritableDatabase();
                            // Deletes every row whose id is zero or more.
                            db.execSQL("delete from history_bus where id >= 0");
                            db.close();
                            // After the toast, the bus fragment fetched from MainActivity under
                            // the key "公交" is told to reload its history.
                            Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
                            ((BusFragment)((MainActivity)context).getFragment("公交")).historynotify();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The message view exists only after show() has built the dialog, so centring
                    // it must come after this call.
                    AlertDialog alertDialog = dialog.show();
                    TextView msgView = alertDialog.findViewById(android.R.id.message);
                    msgView.setGravity(Gravity.CENTER);
                }
            });
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row kind is recomputed from the element's class rather than read from the holder.
        if(getItemViewType(position) == NEARBY_STATION){
            BusStationViewHolder busStationViewHolder = (BusStationViewHolder) holder;
            BusStationBean bean = (BusStationBean) datalist.get(position);
            busStationViewHolder.stationName.setText(bean.name);
            // Distances above 1 are shown as they are, with the km unit. Distances of 1 or less
            // are scaled by 1000 and truncated to whole metres. So 0.4567 shows "大约 456 m" and 1.5
            // shows "距离 1.5 km".
            if(bean.distance > 1){
                busStationViewHolder.distance.setText(String.valueOf(bean.distance));
                busStationViewHolder.text.setText("距离");
                busStationViewHolder.km.setText("km");
            }else{
                busStationViewHolder.distance.setText(String.valueOf((int)(bean.distance*1000)));
                busStationViewHolder.text.setText("大约");
                busStationViewHolder.km.setText("m");
            }

        }else if(getItemViewType(position) == HISTORY){
            BusStationViewHolder busStationViewHolder = (BusStationViewHolder) holder;
            BusHistoryBean busHistoryBean = (BusHistoryBean) datalist.get(position);
            StringBuffer stringBuffer = new StringBuffer();
            // Type 1 shows only the start. Type 2 joins start and end with " 开往 ", and type 3
            // joins them with " -> ". Each type sets its own icon; any other type leaves the text
            // empty and the icon unchanged.
            if(busHistoryBean.type==1){
                stringBuffer.append(busHistoryBean.start);
                busStationViewHolder.icon.setImageResource(R.drawable.bus_icon);
            }
            else if(busHistoryBean.type==2){
                stringBuffer.append(busHistoryBean.start);
                stringBuffer.append(" 开往 ");
                stringBuffer.append(busHistoryBean.end);
                busStationViewHolder.icon.setImageResource(R.drawable.bus_line);
            }else if(busHistoryBean.type==3){
                stringBuffer.append(busHistoryBean.start);
                stringBuffer.append(" -> ");
                stringBuffer.append(busHistoryBean.end);
                busStationViewHolder.icon.setImageResource(R.drawable.bus_transfer);
            }
            busStationViewHolder.stationName.setText(stringBuffer);
            // History rows hide the walking distance block.
            busStationViewHolder.walkDis.setVisibility(View.GONE);
        }else {
            ClearViewHolder clearViewHolder = (ClearViewHolder)holder;
            String text = datalist.get(position).toString();
            clearViewHolder.clear.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datalist == null?0:datalist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The element's class picks the type: BusStationBean is 0, BusHistoryBean is 1, and
        // anything else is CLEAR.
        Object object = datalist.get(position);
        if(object instanceof BusStationBean){
            return NEARBY_STATION;
        }else if(object instanceof BusHistoryBean){
            return HISTORY;
        }else{
            return CLEAR;
        }
    }
}
