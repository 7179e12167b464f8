/*
 * Shows a mixed list of search results in a RecyclerView and picks each row's kind from the
 * runtime class of its list element: String headers, stations, simplified stations, lines, places
 * and history entries. getItemViewType feeds onCreateViewHolder, which inflates a row and attaches
 * its click handler. It also feeds onBindViewHolder, which fills the row's text and icon. The two
 * methods must agree on which holder class each kind and Mode gets, because binding casts the
 * holder to the class it expects. Mode is fixed at construction and decides what a click does:
 * open a detail screen, or return a place or station to TransferEditActivity as a result. Most
 * clicks first write to the history_bus or transfer_edit tables through the one DatabaseHelper
 * shared by all rows.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.BusSearchActivity;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.TransferActivity;
import com.dorvanex.changyun.activity.TransferEditActivity;
import com.dorvanex.changyun.bean.BusHistoryBean;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.bean.BusStationSimplifyBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.bean.PlaceBean;
import com.dorvanex.changyun.database.DatabaseHelper;

import java.util.List;

public class BusSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This has to be the hosting activity. Click handlers cast it to AppCompatActivity,
     * BusSearchActivity or TransferEditActivity, depending on Mode and row kind, and a wrong class
     * throws ClassCastException at click time.
     */
    private Context context;
    /**
     * Elements are read by position, and their class alone decides the row kind. The list is
     * stored as given and not copied, so a caller that changes it must use the RecyclerView notify
     * methods. A null list is shown as empty.
     */
    private List<Object> datalist;
    /**
     * Station clicks branch on 0 and 1, with every other value returning to TransferEditActivity.
     * Place rows branch on 1 and 2. History rows treat 2 apart from the rest.
     */
    private int Mode;
    private static final int TYPE_TOP = 0;           //1:公交站点,2:公交路线,4:地点,5:历史项
    private static final int BUS_STATION = 1;
    private static final int BUS_LINE = 2;
    private static final int BUS_SWITCH = 3;
    private static final int PLACE = 4;
    private static final int HISTORY = 5;
    private static final int BUS_STATION_SIMPLIFY = 6;
    /**
     * Each click handler opens a writable database from this helper and closes it right after its
     * writes, so no connection stays open between clicks.
     */
    private DatabaseHelper dbHelper;
    /**
     * Result code passed to setResult when a station or place is returned to TransferEditActivity.
     */
    private static final int GET_POSITION = 1;
    private static final int LINE_DETAIL_REQUEST = 2;

    /**
     * The helper is built here for the database named Changyun at version 1, so each adapter
     * instance has its own helper.
     */
    public BusSearchAdapter(Context context , List<Object> datalist,int Mode) {
        this.datalist = datalist;
        this.context = context;
        this.Mode = Mode;
        dbHelper = new DatabaseHelper(context,"Changyun",null,1 );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates a layout, wraps it in a holder and attaches the click listener once
        // per holder. Listeners read getAdapterPosition at click time, so they still find the
        // right element after the holder is rebound to another position.
        switch (viewType){
            case TYPE_TOP:{
                View view = LayoutInflater.from(context).inflate(R.layout.item_bus_search_content_top,parent,false);
                final TypeTopViewHolder typeTopViewHolder = new TypeTopViewHolder(view);
                    // The listener is attached to every header. Binding shows the button only on
                    // the history header, so only that header can open this dialog.
                    typeTopViewHolder.clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            TextView title = new TextView(context);
                            title.setText("提示");
                            title.setTextColor(context.getResources().getColor(R.color.black));
                            title.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_height), 0, 0);
                            title.setTextSize(18);
                            title.setGravity(Gravity.CENTER);
                            dialog.setCustomTitle(title);
                            dialog.setMessage("确定清除历史？");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    // The id >= 0 condition matches every row with a non-negative
                                    // id, which empties the history table.
                                    db.execSQL("delete from history_bus where id >= 0");
                                    db.close();
                                    Toast.makeText(context,"清除成功",Toast.LENGTH_SHORT).show();
                                    ((BusSearchActivity) context).busSearchHistoryNotify();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The dialog's message view exists only after show(), so the centring
                            // that follows has to come after this call.
                            AlertDialog alertDialog = dialog.show();
                            TextView message  = alertDialog.findViewById(android.R.id.message);
                            message.setGravity(Gravity.CENTER);
                        }
                    });

                return typeTopViewHolder;
            }
            case BUS_STATION:{
                View view = LayoutInflater.from(context).inflate(R.layout.item_bus_station,parent,false);
                final BusStationViewHolder busStationViewHolder = new BusStationViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 0 rows hold BusStationBean with a distance already computed. Mode 1
                        // rows hold BusStationSimplifyBean with only coordinates. Any other Mode
                        // returns the station to TransferEditActivity.
                        if(Mode==0){
                            int position = busStationViewHolder.getAdapterPosition();
                            Intent intent =new Intent(context, BusStationLineActivity.class);
                            BusStationBean bean = (BusStationBean)datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            // Deleting any earlier row with this lid before inserting leaves one
                            // history entry per station id, written again as the newest insertion.
                            db.execSQL("delete from history_bus where lid = ?",new String[]{String.valueOf(bean.id)});
                            // Type 1 is written for stations here and 2 for lines in the BUS_LINE
                            // handler. The HISTORY branches use the same values in bean.type to
                            // choose icon and destination.
                            db.execSQL("insert into history_bus(type,lid,start) values(?,?,?)",new String[]{"1",String.valueOf(bean.id),bean.name});
                            db.close();
                            intent.putExtra("id",bean.id);
                            intent.putExtra("name",bean.name);
                            // Time is distance divided by 5, times 60, rounded up, and sent as a
                            // string. A distance of 0.8 gives ceil(9.6) = 10.
                            intent.putExtra("time",String.valueOf((int)Math.ceil((bean.distance/5)*60)));
                            // The search screen is finished right after the next one starts, so
                            // Back does not return to these results.
                            context.startActivity(intent);
                            ((AppCompatActivity)context).finish();
                        }else if (Mode==1){
                            int position = busStationViewHolder.getAdapterPosition();
                            Intent intent = new Intent(context, BusStationLineActivity.class);
                            BusStationSimplifyBean bean = (BusStationSimplifyBean)datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.execSQL("delete from history_bus where lid = ?",new String[]{String.valueOf(bean.id)});
                            db.execSQL("insert into history_bus(type,lid,start) values(?,?,?)",new String[]{"1",String.valueOf(bean.id),bean.name});
                            db.close();
                            intent.putExtra("id",bean.id);
                            intent.putExtra("name",bean.name);
                            // DistanceUtil.getDistance returns metres between the station and the
                            // fixed coordinate given, so dividing by 5000 keeps the scale of the
                            // Mode 0 formula: 1250 m gives 0.25 × 60 = 15. pos holds longitude at
                            // index 0 and latitude at index 1, which is why LatLng gets pos[1]
                            // first.
                            intent.putExtra("time",String.valueOf((int)Math.ceil((DistanceUtil.getDistance(new LatLng(bean.pos[1],bean.pos[0]),new LatLng(24.501361,117.6812))/5000)*60)));
                            context.startActivity(intent);
                            ((AppCompatActivity)context).finish();
                        }else {
                            // The context here is the transfer editing screen. It receives the
                            // chosen station through setResult and closes.
                            TransferEditActivity activity = (TransferEditActivity)context;
                            int position = busStationViewHolder.getAdapterPosition();
                            BusStationBean bean = (BusStationBean) datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            // Rows in transfer_edit are keyed by name. Any earlier row with this
                            // name is removed first, so the station is stored once, with isStation
                            // set to 1.
                            db.execSQL("delete from transfer_edit where name = ?",new String[]{bean.name});
                            // The columns take latitude and then longitude (pos[1], pos[0]). The
                            // gps extra below keeps pos in its own longitude-first order.
                            db.execSQL("insert into transfer_edit(name,isStation,latitude,longitude)values(?,?,?,?)",new String[]{bean.name,"1",String.valueOf(bean.pos[1]),String.valueOf(bean.pos[0])});
                            db.close();
                            Intent intent = new Intent();
                            intent.putExtra("name",bean.name);
                            intent.putExtra("gps",bean.pos);
                            intent.putExtra("isStation",1);
                            activity.setResult(GET_POSITION,intent);
                            activity.finish();
                        }
                    }
                });
                return busStationViewHolder;
            }
            // Same click logic as BUS_STATION, except that the else branch reads a
            // BusStationSimplifyBean.
            case BUS_STATION_SIMPLIFY:{
                View view = LayoutInflater.from(context).inflate(R.layout.item_bus_station,parent,false);
                final BusStationViewHolder busStationViewHolder = new BusStationViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Mode==0){
                            int position = busStationViewHolder.getAdapterPosition();
                            Intent intent =new Intent(context, BusStationLineActivity.class);
                            BusStationBean bean = (BusStationBean)datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.execSQL("delete from history_bus where lid = ?",new String[]{String.valueOf(bean.id)});
                            db.execSQL("insert into history_bus(type,lid,start) values(?,?,?)",new String[]{"1",String.valueOf(bean.id),bean.name});
                            db.close();
                            intent.putExtra("id",bean.id);
                            intent.putExtra("name",bean.name);
                            intent.putExtra("time",String.valueOf((int)Math.ceil((bean.distance/5)*60)));
                            context.startActivity(intent);
                            ((AppCompatActivity)context).finish();
                        }else if (Mode==1){
                            int position = busStationViewHolder.getAdapterPosition();
                            Intent intent = new Intent(context, BusStationLineActivity.class);
                            BusStationSimplifyBean bean = (BusStationSimplifyBean)datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.execSQL("delete from history_bus where lid = ?",new String[]{String.valueOf(bean.id)});
                            db.execSQL("insert into history_bus(type,lid,start) values(?,?,?)",new String[]{"1",String.valueOf(bean.id),bean.name});
                            db.close();
                            intent.putExtra("id",bean.id);
                            intent.putExtra("name",bean.name);
                            intent.putExtra("time",String.valueOf((int)Math.ceil((DistanceUtil.getDistance(new LatLng(bean.pos[1],bean.pos[0]),new LatLng(24.501361,117.6812))/5000)*60)));
                            context.startActivity(intent);
                            ((AppCompatActivity)context).finish();
                        }else {
                            TransferEditActivity activity = (TransferEditActivity)context;
                            int position = busStationViewHolder.getAdapterPosition();
                            BusStationSimplifyBean bean = (BusStationSimplifyBean) datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.execSQL("delete from transfer_edit where name = ?",new String[]{bean.name});
                            db.execSQL("insert into transfer_edit(name,isStation,latitude,longitude)values(?,?,?,?)",new String[]{bean.name,"1",String.valueOf(bean.pos[1]),String.valueOf(bean.pos[0])});
                            db.close();
                            Intent intent = new Intent();
                            intent.putExtra("name",bean.name);
                            intent.putExtra("gps",bean.pos);
                            intent.putExtra("isStation",1);
                            activity.setResult(GET_POSITION,intent);
                            activity.finish();
                        }
                    }
                });
                return busStationViewHolder;
            }
            // A line row records the chosen direction in history and opens the line detail screen
            // for that direction.
            case BUS_LINE:{
                View view = LayoutInflater.from(context).inflate(R.layout.item_bus_station,parent,false);
                final BusStationViewHolder busStationViewHolder = new BusStationViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = busStationViewHolder.getAdapterPosition();
                        LineBean bean = (LineBean) datalist.get(position);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        long lid;
                        String end;
                        // A LineBean right after another LineBean with the same name counts as the
                        // second direction. With the items [line A, line A], the first row uses
                        // dire[0] and the second uses dire[1]; if the line has only one direction,
                        // dire[0] is used. onBindViewHolder makes the same test for the label, so
                        // both must change together.
                        if(datalist.get(position-1) instanceof LineBean && ((LineBean) datalist.get(position-1)).name .equals(bean.name)){
                            if(bean.dire.length>1) {
                                lid = bean.dire[1].lid;
                                end = bean.dire[1].to;
                            }else {
                                lid = bean.dire[0].lid;
                                end = bean.dire[0].to;
                            }
                            }else {
                            lid = bean.dire[0].lid;
                            end = bean.dire[0].to;
                        }

                        // Line history rows store type 2, the line name in start and the
                        // direction's terminus in end. Any row with the same lid is removed first.
                        db.execSQL("delete from history_bus where lid = ?",new String[]{String.valueOf(lid)});
                        db.execSQL("insert into history_bus(type,lid,start,end) values(?,?,?,?)",new String[]{"2",String.valueOf(lid),bean.name,end});
                        db.close();

                        Intent intent = new Intent(context,BusLineDetailActivity.class);
                        intent.putExtra("name",bean.name);
                        intent.putExtra("lid",lid);
                        intent.putExtra("to",end);
                        context.startActivity(intent);
                        ((AppCompatActivity)context).finish();
                    }
                });
                return busStationViewHolder;
            }
            case PLACE:{
                // Mode 1 sends the place straight to TransferActivity with fromtype 1. Mode 2
                // returns it to TransferEditActivity. Every other mode does the same as Mode 2 but
                // uses the station row layout.
                if (Mode==1){
                    View view = LayoutInflater.from(context).inflate(R.layout.item_station_detail,parent,false);
                    final PlaceDetailViewHolder placeDetailViewHolder = new PlaceDetailViewHolder(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BusSearchActivity activity = (BusSearchActivity)context;
                            int position = placeDetailViewHolder.getAdapterPosition();
                            PlaceBean bean = (PlaceBean)datalist.get(position);
                            Intent intent = new Intent(context, TransferActivity.class);
                            intent.putExtra("fromtype", 1);
                            intent.putExtra("name", bean.placeName);
                            // gps goes longitude first, the same order as the pos arrays of
                            // stations.
                            intent.putExtra("gps", new double[]{bean.gps.longitude, bean.gps.latitude});
                            intent.putExtra("isStation", 0);
                            // finish only asks for the activity to close, so the startActivity
                            // call after it still runs with this context.
                            activity.finish();
                            context.startActivity(intent);
                        }
                    });
                    return placeDetailViewHolder;
                }else if(Mode==2){
                    View view = LayoutInflater.from(context).inflate(R.layout.item_station_detail,parent,false);
                    final PlaceDetailViewHolder placeDetailViewHolder = new PlaceDetailViewHolder(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TransferEditActivity activity = (TransferEditActivity)context;
                            int position = placeDetailViewHolder.getAdapterPosition();
                            PlaceBean bean = (PlaceBean)datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.execSQL("delete from transfer_edit where name = ?",new String[]{bean.placeName});
                            // isStation 0 marks a place. Latitude and longitude come straight from
                            // the LatLng fields, in column order.
                            db.execSQL("insert into transfer_edit(name,isStation,latitude,longitude)values(?,?,?,?)",new String[]{bean.placeName,"0",String.valueOf(bean.gps.latitude),String.valueOf(bean.gps.longitude)});
                            db.close();
                            Intent intent = new Intent();
                            intent.putExtra("name",bean.placeName );
                            intent.putExtra("gps",new double[]{bean.gps.longitude,bean.gps.latitude});
                            intent.putExtra("isStation",0);
                            activity.setResult(GET_POSITION,intent);
                            activity.finish();
                        }
                    });
                    return placeDetailViewHolder;
                }else {
                    // This branch uses the station layout, so the place branch in onBindViewHolder
                    // for other modes casts to BusStationViewHolder to match.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_bus_station,parent,false);
                    final BusStationViewHolder busStationViewHolder = new BusStationViewHolder(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TransferEditActivity activity = (TransferEditActivity)context;
                            int position = busStationViewHolder.getAdapterPosition();
                            PlaceBean bean = (PlaceBean)datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.execSQL("delete from transfer_edit where name = ?",new String[]{bean.placeName});
                            db.execSQL("insert into transfer_edit(name,isStation,latitude,longitude)values(?,?,?,?)",new String[]{bean.placeName,"0",String.valueOf(bean.gps.latitude),String.valueOf(bean.gps.longitude)});
                            db.close();
                            Intent intent = new Intent();
                            intent.putExtra("name",bean.placeName );
                            intent.putExtra("gps",new double[]{bean.gps.longitude,bean.gps.latitude});
                            intent.putExtra("isStation",0);
                            activity.setResult(GET_POSITION,intent);
                            activity.finish();
                        }
                    });
                    return busStationViewHolder;
                }
            }
            case HISTORY:{
                View view = LayoutInflater.from(context).inflate(R.layout.item_bus_station,parent,false);
                final BusStationViewHolder busStationViewHolder = new BusStationViewHolder(view);
                // In Mode 2, history rows get no click listener.
                if(Mode != 2 ) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = busStationViewHolder.getAdapterPosition();
                            BusHistoryBean bean = (BusHistoryBean) datalist.get(position);
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            // This finds the stored rows for the entry by start and id, then
                            // deletes each one and inserts it again with every column copied. The
                            // clicked entry is stored as the latest insertion and keeps fields
                            // such as fgps and tgps.
                            Cursor cursor = db.rawQuery("select * from history_bus where start = ? and lid = ?", new String[]{bean.start, String.valueOf(bean.id)});
                            if (cursor.moveToFirst()) {
                                do {
                                    String lid = cursor.getString(cursor.getColumnIndex("lid"));
                                    String start = cursor.getString(cursor.getColumnIndex("start"));
                                    String end = cursor.getString(cursor.getColumnIndex("end"));
                                    String type = cursor.getString(cursor.getColumnIndex("type"));
                                    String ftype = cursor.getString(cursor.getColumnIndex("ftype"));
                                    String ttype = cursor.getString(cursor.getColumnIndex("ttype"));
                                    String fgps = cursor.getString(cursor.getColumnIndex("fgps"));
                                    String tgps = cursor.getString(cursor.getColumnIndex("tgps"));
                                    db.execSQL("delete from history_bus where start = ? and lid = ?", new String[]{bean.start, String.valueOf(bean.id)});
                                    db.execSQL("insert into history_bus(lid,start,end,type,ftype,ttype,fgps,tgps) values(?,?,?,?,?,?,?,?)", new String[]{lid, start, end, type, ftype, ttype, fgps, tgps});
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                            db.close();
                            // bean.type picks where to go. Type 1 reopens the station screen, 2
                            // opens line detail for the saved direction, and 3 opens the transfer
                            // screen with the whole bean. Any other value does nothing after the
                            // rewrite. Unlike other rows, the search screen stays open here.
                            if (bean.type == 1) {
                                Intent intent = new Intent(context, BusStationLineActivity.class);
                                intent.putExtra("id", bean.id);
                                intent.putExtra("name", bean.start);
                                context.startActivity(intent);
                            } else if (bean.type == 2) {
                                Intent intent = new Intent(context, BusLineDetailActivity.class);
                                intent.putExtra("name", bean.start);
                                intent.putExtra("lid", bean.id);
                                intent.putExtra("to", bean.end);
                                context.startActivity(intent);
                            } else if (bean.type == 3) {
                                Intent intent = new Intent(context, TransferActivity.class);
                                intent.putExtra("fromtype", 2);
                                intent.putExtra("historybean", bean);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                return busStationViewHolder;
            }
            default: return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding works out the kind again from the element, so it must match the holder that
        // onCreateViewHolder built for that kind and Mode.
        switch (getItemViewType(position)){
            case TYPE_TOP:{
                TypeTopViewHolder typeTopViewHolder = (TypeTopViewHolder) holder;
                typeTopViewHolder.typeTop.setText((String)datalist.get(position));
                // Only the header reading 查询历史 shows the clear button and hides the top divider;
                // every other header shows the divider. Both visibilities are set each time
                // because holders are reused across headers.
                if(((String) datalist.get(position)).equals("查询历史")){
                    typeTopViewHolder.clear.setVisibility(View.VISIBLE);
                    typeTopViewHolder.topline.setVisibility(View.GONE);
                }else {
                    typeTopViewHolder.clear.setVisibility(View.GONE);
                    typeTopViewHolder.topline.setVisibility(View.VISIBLE);
                }
                break;
            }
            case BUS_STATION:{
                if(Mode==1 || Mode==2){
                    BusStationViewHolder busStationViewHolder = (BusStationViewHolder)holder;
                    BusStationSimplifyBean bean = (BusStationSimplifyBean)datalist.get(position);
                    busStationViewHolder.stationName.setText(bean.name);
                    busStationViewHolder.walkDis.setVisibility(View.INVISIBLE);
                }else {
                    BusStationViewHolder busStationViewHolder = (BusStationViewHolder)holder;
                    BusStationBean bean = (BusStationBean)datalist.get(position);
                    busStationViewHolder.stationName.setText(bean.name);
                    busStationViewHolder.icon.setImageResource(R.drawable.bus_icon);
                    // A distance above 1.0 is shown as it is, with the km label. Anything else
                    // becomes whole metres, truncated: 0.4567 shows 456 with m. Both branches set
                    // all three text views, so a reused row never keeps the other branch's labels.
                    if(bean.distance>1.0){
                        busStationViewHolder.distance.setText(String.valueOf(bean.distance));
                        busStationViewHolder.text.setText("距离");
                        busStationViewHolder.km.setText("km");
                    }else {
                        busStationViewHolder.distance.setText(String.valueOf((int)(bean.distance*1000)));
                        busStationViewHolder.text.setText("大约");
                        busStationViewHolder.km.setText("m");
                    }
                }
                break;
            }
            case BUS_LINE:{
                BusStationViewHolder busStationViewHolder = (BusStationViewHolder)holder;
                LineBean bean = (LineBean)datalist.get(position);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(bean.name);
                stringBuffer.append(" 开往 ");
                // Same rule as the line click handler: the second of two adjacent LineBeans with
                // one name shows dire[1].to when it exists. For line A with termini X and Y, the
                // rows read "A 开往 X" and then "A 开往 Y".
                if(datalist.get(position-1) instanceof LineBean && ((LineBean) datalist.get(position-1)).name .equals(bean.name) && bean.dire.length>1){
                    stringBuffer.append(bean.dire[1].to);
                }else {
                    stringBuffer.append(bean.dire[0].to);
                }
                busStationViewHolder.stationName.setText(stringBuffer.toString());
                // INVISIBLE hides the distance block but keeps its space in the row. History rows
                // use GONE, which also removes the space.
                busStationViewHolder.walkDis.setVisibility(View.INVISIBLE);
                busStationViewHolder.icon.setImageResource(R.drawable.bus_line);
                break;
            }
            case PLACE:{
                if(Mode==1 || Mode==2){
                    PlaceDetailViewHolder placeDetailViewHolder = (PlaceDetailViewHolder)holder;
                    PlaceBean bean = (PlaceBean) datalist.get(position);
                    placeDetailViewHolder.stationName.setText(bean.placeName);
                    placeDetailViewHolder.stationPosition.setText(bean.placePosition);
                }else {
                    BusStationViewHolder busStationViewHolder = (BusStationViewHolder)holder;
                    PlaceBean bean = (PlaceBean)datalist.get(position);
                    busStationViewHolder.stationName.setText(bean.placeName);
                    busStationViewHolder.walkDis.setVisibility(View.INVISIBLE);
                    busStationViewHolder.icon.setImageResource(R.drawable.location);
                }
                break;
            }
            case HISTORY:{
                BusStationViewHolder busStationViewHolder = (BusStationViewHolder)holder;
                BusHistoryBean bean = (BusHistoryBean)datalist.get(position);
                if(Mode == 2) {
                }else {
                    // The label depends on type. A station shows its name, a line shows "name 开往
                    // terminus", and a transfer shows "start -> end". Any other type sets empty
                    // text.
                    StringBuffer stringBuffer = new StringBuffer();
                    if (bean.type == 1) {
                        stringBuffer.append(bean.start);
                        busStationViewHolder.icon.setImageResource(R.drawable.bus_icon);
                    } else if (bean.type == 2) {
                        stringBuffer.append(bean.start);
                        stringBuffer.append(" 开往 ");
                        stringBuffer.append(bean.end);
                        busStationViewHolder.icon.setImageResource(R.drawable.bus_line);
                    } else if (bean.type == 3) {
                        stringBuffer.append(bean.start);
                        stringBuffer.append(" -> ");
                        stringBuffer.append(bean.end);
                        busStationViewHolder.icon.setImageResource(R.drawable.bus_transfer);
                    }
                    busStationViewHolder.stationName.setText(stringBuffer);
                    busStationViewHolder.walkDis.setVisibility(View.GONE);
                }
                break;
            }
            case BUS_STATION_SIMPLIFY:{
                if(Mode==1 || Mode==2 || Mode==3){
                    BusStationViewHolder busStationViewHolder = (BusStationViewHolder)holder;
                    BusStationSimplifyBean bean = (BusStationSimplifyBean)datalist.get(position);
                    busStationViewHolder.stationName.setText(bean.name);
                    busStationViewHolder.walkDis.setVisibility(View.INVISIBLE);
                }else {
                    BusStationViewHolder busStationViewHolder = (BusStationViewHolder)holder;
                    BusStationBean bean = (BusStationBean)datalist.get(position);
                    busStationViewHolder.stationName.setText(bean.name);
                    busStationViewHolder.icon.setImageResource(R.drawable.bus_icon);
                    if(bean.distance>1.0){
                        busStationViewHolder.distance.setText(String.valueOf(bean.distance));
                    }else {
                        busStationViewHolder.distance.setText(String.valueOf((int)(bean.distance*1000)));
                        busStationViewHolder.text.setText("大约");
                        busStationViewHolder.km.setText("m");
                    }
                }
                break;
            }
            default:break;
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter accepts one.
        return datalist==null? 0: datalist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins. An element of any other class is
        // treated as a header.
        if(datalist.get(position) instanceof  String) return TYPE_TOP;
        if(datalist.get(position) instanceof  BusStationBean) return BUS_STATION;
        if(datalist.get(position) instanceof  BusStationSimplifyBean) return BUS_STATION_SIMPLIFY;
        if(datalist.get(position) instanceof  PlaceBean) return PLACE;
        if(datalist.get(position) instanceof LineBean) return BUS_LINE;
        if(datalist.get(position) instanceof BusHistoryBean) return HISTORY;
        return TYPE_TOP;
    }

    /**
     * This holder serves stations, lines and history rows, and place rows outside Modes 1 and 2.
     * Each kind sets walkDis visibility and the icon itself when bound.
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

        public BusStationViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Section header row. onBindViewHolder decides whether the clear button and the top divider
     * are visible.
     */
    static class TypeTopViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.type)
        TextView typeTop;
        @BindView(R.id.clear)
        ImageView clear;
        @BindView(R.id.topline)
        ImageView topline;

        public TypeTopViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Used for place rows in Modes 1 and 2 only.
     */
    static class PlaceDetailViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.station_name)
        TextView stationName;
        @BindView(R.id.station_position)
        TextView stationPosition;
        /**
         * Keeps the row view given to the constructor, which is the same reference RecyclerView
         * stores as itemView.
         */
        View view ;
        PlaceDetailViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
            this.view = view;
        }
    }

}
