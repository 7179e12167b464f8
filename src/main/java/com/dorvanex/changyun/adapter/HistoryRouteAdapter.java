/*
 * Lists past bike orders in a history dialog, showing each order's rent time, bike id, and ride
 * minutes. Tapping a row hands that order's bikeId to the HistoryRouteDialog callback and then
 * closes the dialog through DismissListener. For that reason setDismissListener must be called
 * before the first tap.
 */
package com.dorvanex.changyun.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.bean.BikeOrderBean;
import com.dorvanex.changyun.view.HistoryRouteDialog;

public class HistoryRouteAdapter extends BaseQuickAdapter<BikeOrderBean, BaseViewHolder> {
    private HistoryRouteDialog.CallbackListener mCallbackListener;
    private DismissListener mDismissListener;

    public HistoryRouteAdapter(HistoryRouteDialog.CallbackListener callbackListener) {
        super(R.layout.item_history_route_dialog);
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BikeOrderBean bean = mData.get(position);
                mCallbackListener.getBicycleNumber(bean.bikeId);
                mDismissListener.dismissDialog();
            }
        });
        // Assigned after the click listener is built. This works because the listener reads the
        // field only when a row is tapped.
        mCallbackListener = callbackListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BikeOrderBean item) {
        // Every order shown must have a non-null rentAction, or binding its row throws.
        helper.setText(R.id.create_time, item.rentAction.actionTime);
        helper.setText(R.id.bicycle_number, "车辆编号" + item.bikeId);
        helper.setText(R.id.ride_time, "骑行时间" + item.getRideTime() + "分钟");
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public interface DismissListener {
        void dismissDialog();
    }

}
