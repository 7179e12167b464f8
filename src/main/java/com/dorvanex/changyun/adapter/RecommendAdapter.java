/*
 * Feeds a RecyclerView list that opens with a header row, followed by one row for each entry of a
 * shared list of bike stations, bus stations and bus lines, with placeholder rows when data is
 * missing. Row position p maps to list index p - 1 because row 0 is always the header, and
 * getItemCount, getItemViewType, every bind and every click lookup apply this offset. The row kind
 * comes from the class of each entry, and each kind gets its own layout and holder, with click
 * listeners attached once when the holder is created. Bus line rows read and write a collect table
 * through the given DatabaseHelper to show and toggle a collected state. Several click handlers
 * cast the context to MainActivity.
 */
package com.dorvanex.changyun.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.ChangYunApplication;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.BusStationLineActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.bean.BikeStationBean;
import com.dorvanex.changyun.bean.BusStationBean;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.fragment.RecommendFragment;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.RealNameUtils;
import com.dorvanex.changyun.utils.RentBikeUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.ToastUtils;
import com.dorvanex.changyun.utils.WalletUtils;

import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONObject;

/**
 * RecyclerView的适配器，控制每一个item的显示以及点击事件
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type codes are returned by getItemViewType and switched on in both
     * onCreateViewHolder and onBindViewHolder. They must stay distinct, because one value chooses
     * both the layout and the holder class.
     */
    private static final int TOP_ITEM = 0;
    private static final int BUS_LINE_ITEM = 4;
    private static final int NO_BIKE_ITEM = 5;
    private static final int NO_BUS_ITEM = 6;
    private static final int LOADING_ITEM = 3;
    private static final int NEARBY_BIKE = 1;
    private static final int NEARBY_BUS = 2;

    /**
     * This is the value of TYPE that selects the nearby header title; any other value shows the
     * collect title.
     */
    private static final int MY_NEARBY = 1;

    private static final int MY_COLLECT = 2;//我的收藏

    private static final int LINE_DETAIL_REQUEST = 2;//路线详情界面请求
    private static final int SCAN_REQUEST = 1;//打开扫码界面请求

    private Context context;
    /**
     * The list is shared with the caller and read on every count, type, bind and click. Entries
     * may be BikeStationBean, BusStationBean, LineBean, or null at index 0 or 1 to stand for a
     * no-data row. Entry i is shown at row i + 1.
     */
    private List<Object> dataList;
    private int TYPE;
    /**
     * A writable database is opened and closed through this helper on each bus line bind and on
     * each collect tap.
     */
    private DatabaseHelper dbHelper;

    public RecommendAdapter(Context c, int TYPE, List<Object> dataList, DatabaseHelper dbHelper) {
        this.context = c;
        this.dataList = dataList;
        this.TYPE=TYPE;
        this.dbHelper=dbHelper;
    }


    /**
     * Inflates the layout for the view type and attaches click listeners once per holder. The
     * listeners read getAdapterPosition at click time, so they still hit the right entry after the
     * holder is recycled for another row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {
            case TOP_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_top,parent,false);
                final TopViewHolder topViewHolder = new TopViewHolder(view);
                topViewHolder.refreshBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Spins the refresh icon and asks the application for a fresh location.
                        // The list itself is not reloaded here.
                        Animation animation = AnimationUtils.loadAnimation(context,R.anim.image_rotate);
                        topViewHolder.refreshBtn.setAnimation(animation);
                        topViewHolder.refreshBtn.startAnimation(animation);
                        /*
                            请求定位
                         */
                        ChangYunApplication.getInstance().requestLocation();
                    }
                });
                return topViewHolder;
            case NEARBY_BIKE:
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_bike,parent,false);
                BikeViewHolder bikeViewHolder = new BikeViewHolder(view);
                bikeViewHolder.scanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context cast means this button only works when the adapter sits
                        // inside MainActivity.
                        RentBikeUtils.checkBeforeRent((MainActivity) context);
                    }
                });
                return bikeViewHolder;

            case NEARBY_BUS:
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_bus_station,parent,false);
                final BusStationViewHolder viewHolder = new BusStationViewHolder(view);
                // Tapping the whole row opens the station's line list, passing the station's id,
                // its name and a walking time as a string.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity activity = (MainActivity) context;
                        Intent intent = new Intent(context, BusStationLineActivity.class);
                        int position = viewHolder.getAdapterPosition();
                        // Row position minus one gives the list index, because row 0 is the
                        // header.
                        BusStationBean bean = (BusStationBean) dataList.get(position - 1);
                        intent.putExtra("id", bean.id);
                        intent.putExtra("name", bean.name);
                        // The walking time passed here is distance / 5 * 60 rounded up, so a
                        // distance of 2.5 gives 30.
                        intent.putExtra("time", String.valueOf((int) Math.ceil((bean.distance / 5) * 60)));
                        activity.startActivityForResult(intent,LINE_DETAIL_REQUEST);
                    }
                });
                viewHolder.scanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Three checks run in order before the wallet app opens: the local login
                        // flag, the real-name check, and then a server check that the stored login
                        // is still valid.
                        if (!SharedPreUtil.getBooleanValue(context, "isLogin", false)){
                            DialogUtils.showLoginDialog(context);
                            return;
                        }
                        //检查账号完整性
                        if (!RealNameUtils.isRealNameChecked(context)) {
                            return;
                        }
                        //检查账号登录信息是否过期
                        final ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setMessage("正在检查登录状态");
                        dialog.setCancelable(false);
                        dialog.show();
                        // Posts the stored user id and user code, each defaulting to an empty
                        // string. The request is tagged with the context, so OkGo can cancel it
                        // together with other requests under the same tag.
                        OkGo.<JSONObject>post("http://app.transit.example:8888/api/checkUserLogin")
                                .tag(context)
                                .params("userId", SharedPreUtil.getStringValue(context, "userId", ""))
                                .params("code", SharedPreUtil.getStringValue(context, "userCode", ""))
                                .execute(new JSONObjectCallback() {
                                    @Override
                                    public void onSuccess(Response<JSONObject> response) {
                                        //登录状态有效，打开CEP应用
                                        WalletUtils.openCEPApp(context, true);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Response<JSONObject> response) {
                                        // The base error handling runs first. After it, an
                                        // unresolved host shows a network toast, one specific
                                        // server error message signs the user out, and any other
                                        // error only closes the dialog.
                                        super.onError(response);
                                        if (response.getException() instanceof UnknownHostException) {
                                            ToastUtils.showShort("网络异常，检查登录状态失败");
                                        } else if ("A0009".equals(response.getException().getMessage())) {
                                            //需要重新登录
                                            LoginUtils.signOut(context);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
                return viewHolder;

            case LOADING_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_loading,parent,false);
                return new LoadingViewHolder(view);

            case BUS_LINE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_bus_line,parent,false);
                final BusLineViewHolder busLineViewHolder = new BusLineViewHolder(view);
                // A tap opens the line detail for the direction that onBindViewHolder stored on
                // the row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = busLineViewHolder.getAdapterPosition();
                        LineBean bean = (LineBean) dataList.get(position - 1);
                        // onBindViewHolder sets this tag to the direction shown on screen. A null
                        // tag means the row has not been bound yet, so the tap is ignored.
                        LineBean.Dire dire = (LineBean.Dire) view.getTag();
                        if (dire==null) {
                            return;
                        }
                                Intent intent = new Intent(context, BusLineDetailActivity.class);
                                intent.putExtra("name", bean.name);
                                intent.putExtra("lid", dire.lid);
                                intent.putExtra("to", dire.to);
                                context.startActivity(intent);
                    }
                });

                busLineViewHolder.collectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the collected state of the line direction shown on the row. It
                        // repeats the direction choice made in onBindViewHolder, so the stored
                        // record matches what the user sees.
                        int position=busLineViewHolder.getAdapterPosition();
                        LineBean bean=(LineBean)dataList.get(position-1);

                        SQLiteDatabase db=dbHelper.getWritableDatabase();
                        // Finds the RecommendFragment nested inside MainActivity's fragment stored
                        // under this title, so that its collect list can be refreshed after the
                        // change.
                        RecommendFragment fragment=(RecommendFragment)((MainActivity) context).getFragment("推荐").getChildFragmentManager().findFragmentById(R.id.recommend);
                        LineBean.Dire dire = bean.dire[0];
                        LineBean.Dire dire1=null;
                        if (bean.dire.length>1){
                            dire1 = bean.dire[1];
                        }
                        //取站数较少且有效的方向
                        if (dire1 != null){
                            // A negative latest marks a direction as unusable; otherwise the
                            // smaller latest wins and a tie goes to the second direction. With
                            // latest values 3 and 5 the first direction stays. With -1 and 4, with
                            // 4 and 4, or with both negative, the second is used.
                            if (dire.latest<0) {
                                dire = dire1;
                            } else if (!(dire1.latest < 0)) {
                                if (dire.latest >= dire1.latest) {
                                    dire = dire1;
                                }
                            }
                        }
                        String[] query = {String.valueOf(bean.name),dire.to};
                        // A row matching both route name and destination means the line is already
                        // collected, so the tap removes it; with no match the tap adds it.
                        Cursor cursor = db.rawQuery("select * from collect where route_name =? and destination=?", query);
                        if (cursor.getCount()==0){
                            //收藏
                            BusStationBean waitingStation = new BusStationBean();
                            // Walks back from the line's own index toward index 1 and takes the
                            // nearest earlier bus station as the waiting station. If none is
                            // found, the id and name of a freshly created, empty bean are stored
                            // instead.
                            for (int i=position-1;i>0;i--){
                                if (dataList.get(i) instanceof BusStationBean){
                                    waitingStation = (BusStationBean) dataList.get(i);
                                    break;
                                }
                            }
                            // The record stores the chosen direction's lid and destination
                            // together with the waiting station, so the collect list can rebuild
                            // this line without the current list.
                            db.execSQL("insert into collect(route_id,route_name,destination,station_id,waitingstation) values(?,?,?,?,?)",
                                    new String[]{String.valueOf(dire.lid), bean.name, dire.to,String.valueOf(waitingStation.id), waitingStation.name});
                            busLineViewHolder.collectBtn.setImageResource(R.drawable.like_full);
                            fragment.collectNotifyDataSetChanged();
                            Toast.makeText(context,"收藏成功",Toast.LENGTH_SHORT).show();
                        }else {
                            //取消收藏
                            db.execSQL("delete from collect where route_name =? and destination = ?",
                                    new String[]{bean.name, dire.to});
                            busLineViewHolder.collectBtn.setImageResource(R.drawable.like_empty);
                            fragment.collectNotifyDataSetChanged();
                            Toast.makeText(context,"取消收藏",Toast.LENGTH_SHORT).show();
                        }
                        // Both the cursor and the database are closed after every tap, and the
                        // helper opens them again on the next bind or tap.
                        cursor.close();
                        db.close();
                    }
                });
                return busLineViewHolder;

            // Both no-data layouts reuse LoadingViewHolder, because they contain no views that
            // need binding.
            case NO_BIKE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_no_data_bike,parent,false);
                return new LoadingViewHolder(view);

            case NO_BUS_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_no_data_bus,parent,false);
                return new LoadingViewHolder(view);
            // Any unknown view type falls back to a header-style row that has no refresh listener.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend_top,parent,false);
                return new TopViewHolder(view);
        }
    }

    /**
     * Fills the holder according to the row's view type. Loading and no-data rows have nothing to
     * fill, so no case in the switch handles them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TOP_ITEM:
                final TopViewHolder topHolder = (TopViewHolder) holder;
                // TYPE decides whether the header reads as the nearby list or as the collect list.
                if (TYPE==MY_NEARBY)topHolder.textView.setText("我的附近");
                else topHolder.textView.setText("我的收藏");

                break;
            case NEARBY_BIKE:
                final BikeViewHolder bikeViewHolder = (BikeViewHolder) holder;
                BikeStationBean bikeStationBean = (BikeStationBean) dataList.get(position - 1);
                bikeViewHolder.stationName.setText(bikeStationBean.name);
                bikeViewHolder.validNum.setText(String.valueOf(bikeStationBean.restoreCount));
                bikeViewHolder.stopNum.setText(String.valueOf(bikeStationBean.rentCount));
                // The walking time is distance / 3000 * 60 rounded up, so a distance of 1500 shows
                // 30.
                bikeViewHolder.walkTime.setText(String.valueOf((int) Math.ceil(bikeStationBean.distance / 3000 * 60)));
                break;
            case NEARBY_BUS:
                final BusStationViewHolder busStationViewHolder = (BusStationViewHolder) holder;
                BusStationBean busStationBean = (BusStationBean) dataList.get(position - 1);
                busStationViewHolder.stationName.setText(busStationBean.name);
                // Here the divisor is 3, so a distance of 1.5 shows 30.
                busStationViewHolder.walkTime.setText(String.valueOf((int) Math.ceil(busStationBean.distance / 3 * 60)));
                break;
            case BUS_LINE_ITEM:
                final BusLineViewHolder busLineViewHolder = (BusLineViewHolder) holder;
                LineBean bean = (LineBean) dataList.get(position - 1);
                busLineViewHolder.routeName.setText(bean.name);
                // This is the same direction choice as the collect tap: the first direction is
                // kept unless it is negative, or unless the second is non-negative and no larger.
                LineBean.Dire dire = bean.dire[0];
                LineBean.Dire dire1=null;
                if (bean.dire.length>1) {
                    dire1 = bean.dire[1];
                }
                //取站数较少且有效的方向
                if (dire1!=null) {
                    if (dire.latest < 0) {
                        dire = dire1;
                    } else if (!(dire1.latest < 0)) {
                        if (dire.latest >= dire1.latest) {
                            dire = dire1;
                        }
                    }
                }

                // A latest of 0 hides the station count and its label and shows the arrived text
                // instead; any other value shows the count.
                if (dire.latest == 0) {
                    busLineViewHolder.stationNum.setVisibility(View.INVISIBLE);
                    busLineViewHolder.stationText.setVisibility(View.INVISIBLE);
                    busLineViewHolder.arrived.setVisibility(View.VISIBLE);
                }else {
                    busLineViewHolder.stationNum.setVisibility(View.VISIBLE);
                    busLineViewHolder.stationText.setVisibility(View.VISIBLE);
                    busLineViewHolder.arrived.setVisibility(View.INVISIBLE);
                    busLineViewHolder.stationNum.setText(String.valueOf(dire.latest));
                }
                busLineViewHolder.destination.setText(dire.to);
                // The row click listener reads this tag to know which direction to open.
                busLineViewHolder.itemView.setTag(dire);
                //当页面等于最底下的时候，线置为不可见
                if (position == dataList.size()) {
                    // position equals dataList.size() only on the last row. For any other row,
                    // dataList.get(position) is the next row's entry, so the divider is also
                    // hidden just above a station row.
                    busLineViewHolder.line.setVisibility(View.INVISIBLE);
                } else if (dataList.get(position) instanceof BusStationBean) {
                    //当页面下的item是bus站点信息的时候，线置为不可见
                    busLineViewHolder.line.setVisibility(View.INVISIBLE);
                } else {
                    busLineViewHolder.line.setVisibility(View.VISIBLE);
                }

                // The collect table is queried on every bind, so the icon shows the stored state
                // even when a holder is recycled.
                SQLiteDatabase db=dbHelper.getWritableDatabase();
                String[] query = {String.valueOf(bean.name),dire.to};
                Cursor cursor = db.rawQuery("select * from collect where route_name =? and destination = ?", query);

                if (cursor.getCount() == 0) busLineViewHolder.collectBtn.setImageResource(R.drawable.like_empty);
                else busLineViewHolder.collectBtn.setImageResource(R.drawable.like_full);
                cursor.close();
                db.close();
                break;
        }
    }


    /**
     * An empty list shows three rows: the header and the no-bike and no-bus placeholders.
     * Otherwise there is one row per entry plus the header, so 4 entries give 5 rows.
     */
    @Override
    public int getItemCount() {
        if(dataList.size()==0)
            return 3;
        else return dataList.size() + 1;
    }


    /**
     * The checks run in a fixed order: the header first, then the empty-list placeholders, then
     * null entries at index 0 or 1, and last the entry's class. The empty-list tests must come
     * before any dataList.get call, so that an empty list is never indexed.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TOP_ITEM;
        } else if (dataList.size() == 0 && position == 1) {
            return NO_BIKE_ITEM;
        } else if (dataList.size() == 0 && position == 2) {
            return NO_BUS_ITEM;
        } else if (dataList.get(position - 1) == null && position == 1) {
            return NO_BIKE_ITEM;
        } else if (dataList.get(position - 1) == null && position == 2) {
            return NO_BUS_ITEM;
        } else {
            if (dataList.get(position - 1) instanceof BikeStationBean) {
                return NEARBY_BIKE;
            } else if (dataList.get(position - 1) instanceof BusStationBean) {
                return NEARBY_BUS;
            }
            // Any entry that is neither a bike station nor a bus station is treated as a bus line.
            return BUS_LINE_ITEM;
        }
    }

    /**
     * This holder serves the header row; its title shows the list mode and its refresh icon
     * triggers a location request.
     */
    static class TopViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.refresh_btn)
        ImageView refreshBtn;

        TopViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class BusLineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.route)
        TextView routeName;
        @BindView(R.id.collect_btn)
        ImageView collectBtn;
        @BindView(R.id.destination)
        TextView destination;
        @BindView(R.id.station_num)
        TextView stationNum;
        @BindView(R.id.station_text)
        TextView stationText;
        @BindView(R.id.arrived)
        TextView arrived;
        /**
         * This divider's visibility is set on each bind, based on which row follows.
         */
        @BindView(R.id.line)
        View line;

        public BusLineViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class BusStationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.station_name)
        TextView stationName;
        @BindView(R.id.walk_time)
        TextView walkTime;
        @BindView(R.id.scan_btn)
        TextView scanBtn;

        public BusStationViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class BikeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.station_name)
        TextView stationName;
        @BindView(R.id.walk_time)
        TextView walkTime;
        @BindView(R.id.stop_num)
        TextView stopNum;
        @BindView(R.id.valid_num)
        TextView validNum;
        @BindView(R.id.scan_btn)
        TextView scanBtn;

        public BikeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * This holder has no bound views and is shared by the loading row and both no-data rows.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

}
