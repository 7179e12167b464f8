/*
 * Shows a list in one of two modes. In transfer-results mode each item is a SwitchBean row that
 * opens a detail screen. In search-history mode each item is a BusHistoryBean row that runs the
 * search again. The Mode field picks one view type for every position at once, so the list
 * contents must match the mode in force. Both click handlers cast the context to TransferActivity
 * and read its state, so the adapter only works inside that activity.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusTransferDetailActivity;
import com.dorvanex.changyun.activity.TransferActivity;
import com.dorvanex.changyun.bean.BusHistoryBean;
import com.dorvanex.changyun.bean.SwitchBean;

import java.io.Serializable;
import java.util.List;

public class BusTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<Object> datalist;
    private Context context;

    /**
     * View-type codes; they are also the values setMode expects.
     */
    private static final int RESULT = 0;
    private static final int HISTORY = 1;
    private int Mode = RESULT;

    public BusTransferAdapter(Context context,List<Object> list){
        this.context = context;
        datalist = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == RESULT){
            final View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_transfer,parent,false);
            final TransferViewHolder transferViewHolder = new TransferViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast throws ClassCastException unless the adapter was built with a
                    // TransferActivity context. That activity supplies the raw result JSON and the
                    // start and end names.
                    TransferActivity activity = (TransferActivity)context;
                    Intent intent = new Intent(context,BusTransferDetailActivity.class);
                    intent.putExtra("size",datalist.size());
                    // The layout position is read at click time rather than captured at creation,
                    // because the holder is reused for other rows.
                    intent.putExtra("pos",transferViewHolder.getLayoutPosition());
                    intent.putExtra("data",activity.jsonObject.toString());
                    // The whole result list travels with the count and the clicked index, so the
                    // detail screen receives every plan, not just the tapped one. The cast
                    // requires the list instance to be Serializable at runtime, for example an
                    // ArrayList of serializable beans.
                    intent.putExtra("bottomInfo",(Serializable) datalist);
                    intent.putExtra("startName",activity.getStartName());
                    intent.putExtra("endName",activity.getEndName());
                    context.startActivity(intent);
                }
            });
            return transferViewHolder;
        }else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_transfer_history,parent,false);
            final TransferHistoryViewHolder transferHistoryViewHolder = new TransferHistoryViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransferActivity activity = (TransferActivity)context;
                    int position = transferHistoryViewHolder.getLayoutPosition();
                    BusHistoryBean bean = (BusHistoryBean) datalist.get(position);
                    // Tapping a history entry hands the stored start and end pair back to the
                    // activity to search again, rather than opening a new screen.
                    activity.searchTransfer(bean);

                }
            });
            return transferHistoryViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In RESULT mode every item is cast to SwitchBean, so a BusHistoryBean in the list would
        // throw here.
        if (getItemViewType(position) == RESULT){
            TransferViewHolder transferViewHolder = (TransferViewHolder)holder;
            SwitchBean switchBean = (SwitchBean)datalist.get(position);
            transferViewHolder.station1.setText(switchBean.fname);
            transferViewHolder.station2.setText(switchBean.tname);
            // A null tname means the plan has no second station, so its label and the arrow are
            // hidden. INVISIBLE keeps their space, so rows stay aligned.
            if (switchBean.tname == null){
                transferViewHolder.station2.setVisibility(View.INVISIBLE);
                transferViewHolder.arrow.setVisibility(View.INVISIBLE);
            }else {
                transferViewHolder.station2.setVisibility(View.VISIBLE);
                transferViewHolder.arrow.setVisibility(View.VISIBLE);
            }
            // Only the first row shows the recommend label. The explicit else is needed because a
            // recycled holder keeps the visibility from its previous row.
            if (position == 0){
                transferViewHolder.recommend.setVisibility(View.VISIBLE);
            }else {
                transferViewHolder.recommend.setVisibility(View.INVISIBLE);
            }
            transferViewHolder.stationNum.setText(String.valueOf(switchBean.interval));
            // The last row drops its divider. For example, with 3 plans only position 2 hides
            // belowLine, and GONE makes it take no space.
            if (position == datalist.size()-1){
                transferViewHolder.belowLine.setVisibility(View.GONE);
            }else {
                transferViewHolder.belowLine.setVisibility(View.VISIBLE);
            }
        }else {
            TransferHistoryViewHolder historyViewHolder = (TransferHistoryViewHolder)holder;
            BusHistoryBean historyBean = (BusHistoryBean) datalist.get(position);
            historyViewHolder.station1.setText(historyBean.start);
            historyViewHolder.station2.setText(historyBean.end);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound.
        if (datalist == null){
            return 0;
        }else {
            return datalist.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on Mode, never on position, so all rows share one layout at a
        // time.
        if (Mode == RESULT){
            return RESULT;
        }else {
            return HISTORY;
        }
    }

    /**
     * Any value other than 0 selects history mode. Changing it does not redraw existing rows; the
     * RecyclerView picks up the new type only after the adapter is notified.
     */
    public void setMode(int mode){
        Mode = mode;
    }


    /**
     * Holder for a result row; ButterKnife.bind fills its fields in the constructor through the
     * matching ViewBinding class.
     */
    static class TransferViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.station1)
        TextView station1;
        @BindView(R.id.station2)
        TextView station2;
        @BindView(R.id.station_num)
        TextView stationNum;
        @BindView(R.id.text_recommend)
        TextView recommend;
        @BindView(R.id.arrow)
        TextView arrow;
        @BindView(R.id.below_line)
        View belowLine;

        public TransferViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Holder for a history row, which shows only the start and end station names.
     */
    static class TransferHistoryViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.station1)
        TextView station1;
        @BindView(R.id.station2)
        TextView station2;

        public TransferHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
