/*
 * Lists bike orders as RecyclerView rows showing the bike id, start time, money, ride time and a
 * coloured status label. Tapping a row opens OrderDetailActivity with that order's times and
 * money. Each row is inflated from item_order_bike, and its views come from MyViewHolder's
 * ButterKnife binding. onBindViewHolder copies fields for each position, while the click listener,
 * attached once per holder, looks up the order at tap time. The constructor's context is used for
 * inflation, colours and starting the activity.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.OrderDetailActivity;
import com.dorvanex.changyun.bean.BikeOrderBean;

import java.util.List;

public class MyOrderBikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int EMPTY_VIEW = 1;
    private static final int NORMAL_VIEW = 2;

    private Context context;
    private List<BikeOrderBean> dataList;

    public MyOrderBikeAdapter(Context context, List<BikeOrderBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_bike, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position is taken when the tap happens, so a recycled holder opens
                // the order it currently shows, not the one it was created for.
                int position = myViewHolder.getLayoutPosition();
                BikeOrderBean bikeOrder = dataList.get(position);
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("startTime", bikeOrder.getStartTime());
                intent.putExtra("endTime", bikeOrder.getEndTime());
                intent.putExtra("ridingTime", bikeOrder.getRideTime());
                intent.putExtra("money", bikeOrder.money);
                context.startActivity(intent);
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        BikeOrderBean bean = dataList.get(position);

        myHolder.bikeId.setText(bean.bikeId);
        // bean.rentAction must be non-null, because its actionTime is read directly for the time
        // column.
        myHolder.time.setText(bean.rentAction.actionTime);
        myHolder.ridingMoney.setText(String.valueOf(bean.money));

        // Status 1 and 2 both show as in use in orange, and 0 and 3 as finished in grey. Any other
        // code leaves the label's text and colour from this holder's previous binding.
        switch (bean.status) {
            case 0:
                myHolder.status.setText("已完成");
                myHolder.status.setTextColor(ContextCompat.getColor(context, R.color.grey_7a7a7a));
                break;
            case 1:
                myHolder.status.setText("使用中");
                myHolder.status.setTextColor(ContextCompat.getColor(context, R.color.orange));
                break;
            case 2:
                myHolder.status.setText("使用中");
                myHolder.status.setTextColor(ContextCompat.getColor(context, R.color.orange));
                break;
            case 3:
                myHolder.status.setText("已完成");
                myHolder.status.setTextColor(ContextCompat.getColor(context, R.color.grey_7a7a7a));
                break;
            default:
                break;
        }

        myHolder.ridingTime.setText(String.valueOf(bean.getRideTime()));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as having no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns EMPTY_VIEW only for a null or empty list, and NORMAL_VIEW for every position
        // otherwise.
        if (dataList == null || dataList.size() == 0) {
            return EMPTY_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.bike_id)
        TextView bikeId;
        @BindView(R.id.riding_time)
        TextView ridingTime;
        @BindView(R.id.riding_money)
        TextView ridingMoney;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
