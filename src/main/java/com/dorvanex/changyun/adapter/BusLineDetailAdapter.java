/*
 * Draws a bus line as a vertical list of stations, each row with connector lines, a numbered
 * circle and a bus icon. Tapping a row passes its position to
 * BusLineDetailActivity.changeLocStation. For the station marked isCurLoc, the row expands to show
 * how many stations away the nearest two buses are. It finds them by scanning toward the start of
 * the list for stations with isHasBus.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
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
import com.dorvanex.changyun.activity.BusLineDetailActivity;
import com.dorvanex.changyun.bean.BusStationSimplifyBean;
import com.dorvanex.changyun.database.DatabaseHelper;
import com.dorvanex.changyun.view.CircleIconView;

import java.util.List;

public class BusLineDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BusStationSimplifyBean> datalist;
    private DatabaseHelper dbHelper;

    public BusLineDetailAdapter(Context context, List<BusStationSimplifyBean> datalist){
        this.context=context;
        this.datalist=datalist;
        dbHelper =new DatabaseHelper(context,"Changyun",null,1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_busline_detail,parent,false);
        final BuslineViewHolder buslineViewHolder =new BuslineViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the holder's position can change after creation. It is
                // RecyclerView.NO_POSITION (-1) while the adapter has pending changes, and it is
                // passed on as is. The cast requires the context to be a BusLineDetailActivity.
                int index=buslineViewHolder.getAdapterPosition();
                ((BusLineDetailActivity)context).changeLocStation(index);
            }
        });
        return buslineViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BuslineViewHolder buslineViewHolder=(BuslineViewHolder)holder;
        BusStationSimplifyBean bean =datalist.get(position);

        buslineViewHolder.stationName.setText(bean.name);
        buslineViewHolder.circle.setTextWithPos(position);
        // The first row has no line above it and the last row none below; INVISIBLE keeps their
        // space in the layout.
        if(position==0)
            buslineViewHolder.upline.setVisibility(View.INVISIBLE);
        else
            buslineViewHolder.upline.setVisibility(View.VISIBLE);  //防止复用

        if(position==datalist.size()-1)
            buslineViewHolder.dowmline.setVisibility(View.INVISIBLE);
        else
            buslineViewHolder.dowmline.setVisibility(View.VISIBLE);//防止复用

        if(bean.isCurLoc){
            buslineViewHolder.circle.setPress(true);
            // 从当前站向前查找最近的两辆车，计算相距站数
            int btm=-1;
            int top=-1;
            // Walks from this station back to index 0, setting btm at the first station with a bus
            // and top at the second; any later buses are skipped. Example: at position 5 with
            // buses at 5, 2 and 0, btm is 0 and top is 3, giving 即将到站 and 距离3站. At position 4 with
            // buses at 3 and 1, the texts are 距离1站 and 距离3站.
            for(int index=position;index>=0;index--){
                if(datalist.get(index).isHasBus){
                    if(btm==-1)
                        btm=position-index;
                    else if(top==-1)
                        top=position-index;
                }
            }
            // btm stays -1 when there is no bus at or before this station, and top when there is
            // no second one: their texts are reset, as a reused holder may show an earlier bind's.
            if(btm>0){
                StringBuffer distance =new StringBuffer();
                distance.append("距离").append(String.valueOf(btm)).append("站");
                buslineViewHolder.first.setText(distance.toString());
            }
            else if(btm==0)
                buslineViewHolder.first.setText("即将到站");
            else
                buslineViewHolder.first.setText("暂无车辆");

            if(top!=-1){
                StringBuffer distance =new StringBuffer();
                distance.append("距离").append(String.valueOf(top)).append("站");
                buslineViewHolder.second.setText(distance.toString());
            }else {
                buslineViewHolder.second.setText("");
            }
            buslineViewHolder.more.setVisibility(View.VISIBLE);
            // Shown even on the last row, overriding the last-row check above.
            buslineViewHolder.dowmline.setVisibility(View.VISIBLE);
        }else {
            // Resets the pressed circle and hides the panel, since this holder may have shown the
            // current station before.
            buslineViewHolder.circle.setPress(false);
            buslineViewHolder.more.setVisibility(View.GONE);
        }
        // The bus icon follows isHasBus on every bind, independent of the current station.
        if(bean.isHasBus){
            buslineViewHolder.busicon.setVisibility(View.VISIBLE);
        }else {
            buslineViewHolder.busicon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reads it.
        return datalist==null?0:datalist.size();
    }

    static class BuslineViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.upline)ImageView upline;
        @BindView(R.id.circle)CircleIconView circle;
        @BindView(R.id.downline)ImageView dowmline;
        @BindView(R.id.station_name)TextView stationName;
        @BindView(R.id.busicon)ImageView busicon;
        @BindView(R.id.first)TextView first;
        @BindView(R.id.second)TextView second;
        @BindView(R.id.ll_more) LinearLayout more;

        public BuslineViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
