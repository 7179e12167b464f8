/*
 * Lists deposit refund orders, showing each order's time, order id and a status label taken from
 * refundStatus. A retry button appears only for failed refunds whose first flag is set. Tapping it
 * opens the refund screen for that order id. BaseQuickAdapter calls convert for each row shown and
 * routes child-view clicks to the listener registered in the constructor.
 */
package com.dorvanex.changyun.adapter;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.ReturnDepositActivity;
import com.dorvanex.changyun.bean.DepositBean;

public class Deposit2Adapter extends BaseQuickAdapter<DepositBean,BaseViewHolder>{

    public Deposit2Adapter() {
        super(R.layout.item_deposit_list);
        // Only child views registered with addOnClickListener reach this listener, and here that
        // is just relaunch.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DepositBean bean = mData.get(position);
                Intent intent = new Intent(mContext, ReturnDepositActivity.class);
                intent.putExtra("order_id",bean.orderId);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, DepositBean item) {
        // The relaunch click is registered on every row; its visibility, set below, decides
        // whether it can be tapped.
        helper.setText(R.id.time,item.createTime)
                .setText(R.id.orderId,item.orderId)
                .setText(R.id.type,"押金退款")
                .addOnClickListener(R.id.relaunch);
        // Values outside 0 to 3 match no case, so the status text and relaunch visibility stay as
        // a recycled holder left them.
        switch (item.refundStatus){
            case 0:   //未受理退款
                helper.setText(R.id.status,"待受理")
                        .setVisible(R.id.relaunch,false);
                break;
            case 1:   //退款中
                helper.setText(R.id.status,"退款中")
                        .setVisible(R.id.relaunch,false);
                break;
            case 2:   //退款成功
                helper.setText(R.id.status,"退款成功")
                        .setVisible(R.id.relaunch,false);
                break;
            case 3:   //退款失败
                helper.setText(R.id.status,"退款失败");
                if (item.first){
                    helper.setVisible(R.id.relaunch,true);
                }else {
                    helper.setVisible(R.id.relaunch,false);
                }
                break;
        }
    }
}
