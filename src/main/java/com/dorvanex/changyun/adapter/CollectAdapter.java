/*
 * Lists a user's saved bus lines in one of two layouts. In mode 0 it shows a header row with a
 * refresh button, then one row per saved line, or a placeholder row when none are saved. In any
 * other mode it shows the saved lines alone. Tapping a line row opens that line's detail screen;
 * its heart button deletes the matching row from the local collect table and asks the host screen
 * to reload. Mode 0 expects the context to be a MainActivity holding a RecommendFragment, and the
 * other mode expects a CollectActivity.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.activity.CollectActivity;
import com.dorvanex.changyun.activity.MainActivity;
import com.dorvanex.changyun.bean.LineBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.fragment.RecommendFragment;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<LineBean> collectList;
    private Context context;
    /**
     * Set at construction; any value other than 0 behaves like collection mode.
     */
    private int Mode = 0;  // 0表示推荐模式，1表示我的收藏模式
    private DatabaseHelper dbHelper;

    /**
     * View types. TOP_ITEM, COLLECT_ITEM and NO_DATA_ITEM appear only in mode 0, and
     * COLLECT_NOTOP_ITEM appears only in the other mode.
     */
    private static final int TOP_ITEM = 0;
    private static final int COLLECT_ITEM = 1;
    private static final int COLLECT_NOTOP_ITEM = 2;
    private static final int NO_DATA_ITEM = 3;

    public CollectAdapter(Context context,List<LineBean> list,int mode){
        collectList = list;
        this.context = context;
        this.Mode = mode;
        // One helper is kept per adapter; each delete opens the writable database and closes it
        // right after.
        dbHelper = new DatabaseHelper(context,"Changyun",null,1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TOP_ITEM:
                View topView = LayoutInflater.from(context)
                        .inflate(R.layout.item_recommend_top,parent,false);
                final TopViewHolder topViewHolder = new TopViewHolder(topView);
                // The refresh button finds the recommend fragment nested inside the fragment
                // returned by getFragment("推荐"). If that fragment exists, the icon spins and the
                // fragment reloads the saved lines.
                topViewHolder.refreshBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity activity = (MainActivity)context;
                        RecommendFragment fragment = (RecommendFragment)activity.getFragment("推荐").getChildFragmentManager().findFragmentById(R.id.recommend);
                        if (fragment != null){
                            // The animation is both attached and started, so the rotation plays at
                            // once on every tap.
                            Animation rotateAnim = AnimationUtils.loadAnimation(context,R.anim.image_rotate);
                            topViewHolder.refreshBtn.setAnimation(rotateAnim);
                            topViewHolder.refreshBtn.startAnimation(rotateAnim);
                            fragment.collectNotifyDataSetChanged();
                        }
                    }
                });
                return topViewHolder;
            case NO_DATA_ITEM:
                View noDataView = LayoutInflater.from(context)
                        .inflate(R.layout.item_no_data_collect,parent,false);
                return new NoDataViewHolder(noDataView);
            // Mode 0 line row: its adapter position is one past its list index because of the
            // header.
            case COLLECT_ITEM:
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_recommend_collect,parent,false);
                final BusLineViewHolder busLineViewHolder = new BusLineViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = busLineViewHolder.getAdapterPosition();
                        // Subtracting one skips the header, so tapping adapter position 3 opens
                        // collectList.get(2). getAdapterPosition is read at click time, so it
                        // reflects inserts and removals made since the holder was bound.
                        LineBean bean = collectList.get(position-1);
                        Intent intent = new Intent(context,BusLineDetailActivity.class);
                        intent.putExtra("lid",bean.id);
                        intent.putExtra("name",bean.name);
                        // Only the first direction is used, both to open the detail screen and as
                        // the destination key when unfavouriting.
                        intent.putExtra("to",bean.dire[0].to);
                        context.startActivity(intent);
                    }
                });
                //设置线路收藏按钮的监听事件
                busLineViewHolder.collectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取点击位置，并得知收藏对象线路
                        int position = busLineViewHolder.getAdapterPosition();
                        LineBean bean = collectList.get(position-1);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // The row is matched by route name plus destination, so the same route
                        // saved for another direction is left in place.
                        db.execSQL("delete from collect where route_name = ? and destination = ?",
                                new String[]{bean.name,bean.dire[0].to});
                        Toast.makeText(context,"取消收藏",Toast.LENGTH_SHORT).show();
                        db.close();
                        MainActivity mainActivity = (MainActivity) context;
                        RecommendFragment fragment = (RecommendFragment)mainActivity.getFragment("推荐").getChildFragmentManager().findFragmentById(R.id.recommend);
                        // After the delete, the fragment reloads the list and refreshes nearby
                        // stations. This adapter never removes the item from collectList itself.
                        fragment.collectNotifyDataSetChanged();
                        fragment.getNearbyStation();
                    }
                });
                return busLineViewHolder;
            // Collection-mode row: positions map straight onto list indices, with no header
            // offset.
            case COLLECT_NOTOP_ITEM:
                View view2 = LayoutInflater.from(context)
                        .inflate(R.layout.item_recommend_collect,parent,false);
                final BusLineViewHolder busLineViewHolder2 = new BusLineViewHolder(view2);
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = busLineViewHolder2.getAdapterPosition();
                        LineBean bean = collectList.get(position);
                        Intent intent = new Intent(context,BusLineDetailActivity.class);
                        intent.putExtra("lid",bean.id);
                        intent.putExtra("name",bean.name);
                        intent.putExtra("to",bean.dire[0].to);
                        context.startActivity(intent);
                    }
                });
                //设置线路收藏按钮的监听事件
                busLineViewHolder2.collectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取点击位置，并得知收藏对象线路
                        int position = busLineViewHolder2.getAdapterPosition();
                        LineBean bean = collectList.get(position);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.execSQL("delete from collect where route_name = ? and destination = ?",
                                new String[]{bean.name,bean.dire[0].to});
                        // The heart icon is emptied at once, before the activity reloads the list.
                        busLineViewHolder2.collectBtn.setImageResource(R.drawable.like_empty);
                        Toast.makeText(context,"取消收藏",Toast.LENGTH_SHORT).show();
                        db.close();
                        CollectActivity activity = (CollectActivity)context;
                        // The host CollectActivity reloads the list; the cast throws if this
                        // adapter is used in this mode under any other activity.
                        activity.adapterNotify();
                    }
                });
                return busLineViewHolder2;
            // getItemViewType returns only the four codes above, so this branch is not reached; it
            // would fall back to a header row with no listener.
            default:
                View defaultView = LayoutInflater.from(context)
                        .inflate(R.layout.item_recommend_top,parent,false);
                return new TopViewHolder(defaultView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // NO_DATA_ITEM binds nothing.
        if (getItemViewType(position) == TOP_ITEM){
            TopViewHolder topViewHolder = (TopViewHolder)holder;
            topViewHolder.textView.setText("我的收藏");
        }else if (getItemViewType(position) == COLLECT_ITEM){
            BusLineViewHolder busLineViewHolder = (BusLineViewHolder)holder;
            // Uses the same header offset as the click handlers: adapter position 1 shows
            // collectList.get(0).
            final LineBean line = collectList.get(position-1);
            busLineViewHolder.routeName.setText(line.name);
            busLineViewHolder.waitingStation.setText(line.waitingStation);
            LineBean.Dire dire = line.dire[0];
            // latest drives the row's state. A value of 0 shows only the arrived label, a positive
            // value is written into stationNum, and a negative value shows "--". Every branch sets
            // all three visibilities because recycled holders may come from rows in a different
            // state.
            if (dire.latest == 0){
                busLineViewHolder.stationNum.setVisibility(View.INVISIBLE);
                busLineViewHolder.stationText.setVisibility(View.INVISIBLE);
                busLineViewHolder.arrived.setVisibility(View.VISIBLE);
            }else if (dire.latest > 0){
                busLineViewHolder.stationNum.setVisibility(View.VISIBLE);
                busLineViewHolder.stationText.setVisibility(View.VISIBLE);
                busLineViewHolder.arrived.setVisibility(View.INVISIBLE);
                busLineViewHolder.stationNum.setText(String.valueOf(dire.latest) );
            }else {
                busLineViewHolder.stationNum.setVisibility(View.VISIBLE);
                busLineViewHolder.stationText.setVisibility(View.VISIBLE);
                busLineViewHolder.arrived.setVisibility(View.INVISIBLE);
                busLineViewHolder.stationNum.setText("--");
            }
            busLineViewHolder.destination.setText(dire.to);
            // The divider is hidden under the last row. With 3 saved lines getItemCount is 4, so
            // only position 3 hides it.
            if (position == getItemCount()-1){
                busLineViewHolder.line.setVisibility(View.INVISIBLE);
            }else {
                busLineViewHolder.line.setVisibility(View.VISIBLE);
            }
        }else if (getItemViewType(position) == COLLECT_NOTOP_ITEM){
            BusLineViewHolder busLineViewHolder2 = (BusLineViewHolder)holder;
            final LineBean line = collectList.get(position);
            busLineViewHolder2.routeName.setText(line.name);
            busLineViewHolder2.waitingStation.setText(line.waitingStation);
            // Only collection-mode rows force busicon visible; mode 0 rows leave it as the layout
            // sets it.
            busLineViewHolder2.busicon.setVisibility(View.VISIBLE);
            LineBean.Dire dire = line.dire[0];
            if (dire.latest == 0){
                busLineViewHolder2.stationNum.setVisibility(View.INVISIBLE);
                busLineViewHolder2.stationText.setVisibility(View.INVISIBLE);
                busLineViewHolder2.arrived.setVisibility(View.VISIBLE);
            }else if (dire.latest > 0){
                busLineViewHolder2.stationNum.setVisibility(View.VISIBLE);
                busLineViewHolder2.stationText.setVisibility(View.VISIBLE);
                busLineViewHolder2.arrived.setVisibility(View.INVISIBLE);
                busLineViewHolder2.stationNum.setText(String.valueOf(dire.latest) );
            }else {
                busLineViewHolder2.stationNum.setVisibility(View.VISIBLE);
                busLineViewHolder2.stationText.setVisibility(View.VISIBLE);
                busLineViewHolder2.arrived.setVisibility(View.INVISIBLE);
                busLineViewHolder2.stationNum.setText("--");
            }
            busLineViewHolder2.destination.setText(dire.to);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 0 reserves position 0 for the header, and position 1 is the placeholder only when
        // the list is empty.
        if (Mode == 0){
            if (position == 0){
                return TOP_ITEM;
            }else {
                if (position == 1 && collectList.size() == 0){
                    return NO_DATA_ITEM;
                }else {
                    return COLLECT_ITEM;
                }
            }
        }else {
            return COLLECT_NOTOP_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        if (Mode == 0){
            // Mode 0 counts the header plus either the items or the placeholder: 0 saved lines
            // gives 2 rows, and 3 saved lines gives 4.
            return collectList.size()==0 ? 2 : collectList.size()+1;
        }else {
            // With no header, the count equals the list size, so an empty list shows nothing and 3
            // saved lines give 3 rows.
            return collectList.size()==0 ? 0 : collectList.size();
        }
    }

    /**
     * Header holder, also created by the default branch for unexpected types.
     */
    static class TopViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.refresh_btn)
        ImageView refreshBtn;

        TopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Shared by both line-row types; ButterKnife fills its nine view fields in the constructor.
     */
    static class BusLineViewHolder extends RecyclerView.ViewHolder{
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
        @BindView(R.id.waiting_station)
        TextView waitingStation;
        @BindView(R.id.busicon)
        ImageView busicon;
        @BindView(R.id.collect_btn)
        ImageView collectBtn;
        @BindView(R.id.line)
        View line;

        public BusLineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    /**
     * Wraps the empty-list layout and keeps no view references.
     */
    static class NoDataViewHolder extends RecyclerView.ViewHolder {

        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }
}
