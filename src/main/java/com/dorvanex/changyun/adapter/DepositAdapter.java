/*
 * Shows deposit refund records in a RecyclerView, one item_deposit_list row per DepositBean.
 * onCreateViewHolder inflates a row and sends taps on its relaunch view to the listener given
 * through setOnItemClickListener. onBindViewHolder fills in the time, the order id, a fixed type
 * label, and a status text chosen by refundStatus. The constructor keeps the caller's list itself,
 * so later changes to that list show up at the next bind.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.bean.DepositBean;

import java.util.List;

public class DepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<DepositBean> dataList;
    /**
     * Must be set before the first relaunch tap, because the click handler calls it without a null
     * check.
     */
    private OnItemClickListener onItemClickListener;

    public DepositAdapter(Context context, List<DepositBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_deposit_list, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        // The position is read at tap time rather than captured here, since one holder is reused
        // for many positions. It can be RecyclerView.NO_POSITION (-1) while an adapter change is
        // still pending.
        holder.relaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DepositBean deposit = dataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.time.setText(deposit.createTime);
        viewHolder.orderId.setText(deposit.orderId);
        viewHolder.type.setText("押金退款");
        // Hidden on every bind so that a recycled row that last showed a failed refund does not
        // keep the button. Only refundStatus 3 shows it again.
        viewHolder.relaunch.setVisibility(View.GONE);
        switch (deposit.refundStatus){
            case 0:
                viewHolder.status.setText("待受理");
                break;
            case 1:
                viewHolder.status.setText("受理成功");
                break;
            case 2:
                viewHolder.status.setText("退款成功");
                break;
            case 3:
                viewHolder.status.setText("退款失败");
                viewHolder.relaunch.setVisibility(View.VISIBLE);
                break;
            // Any refundStatus other than 0 to 3 leaves the status text unchanged, so it keeps
            // whatever the recycled row last held.
            default:
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.relaunch)
        TextView relaunch;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.orderId)
        TextView orderId;
        @BindView(R.id.status)
        TextView status;

        ViewHolder(View view){
            super(view);
            // Fills the @BindView fields through DepositAdapter$ViewHolder_ViewBinding before
            // onCreateViewHolder uses holder.relaunch.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
