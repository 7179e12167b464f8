/*
 * Lists feedback progress entries with BaseQuickAdapter, one item_feedback row per
 * ProgressQueryBean. convert turns serviceType into a type label and a second text line, turns
 * feedbackStatus into a coloured status text, and shows insTime. Tapping a row opens
 * FeedbackDetailActivity with that entry's feedbackId under the extra key "feedbackId".
 */
package com.dorvanex.changyun.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.FeedbackDetailActivity;
import com.dorvanex.changyun.bean.ProgressQueryBean;

public class FeedbackQueryAdapter extends BaseQuickAdapter<ProgressQueryBean, BaseViewHolder>{
    public FeedbackQueryAdapter() {
        super(R.layout.item_feedback);
        // Registered once in the constructor. The listener reads mData at the tapped position when
        // the tap happens, so it sees the adapter's data as it is at that moment.
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgressQueryBean queryBean = mData.get(position);
                Intent intent = new Intent(mContext, FeedbackDetailActivity.class);
                intent.putExtra("feedbackId", queryBean.feedbackId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressQueryBean item) {
        // A switch on a String calls hashCode on serviceType, so a null serviceType throws. A
        // value matching no case sets neither label, so a recycled row keeps its old text.
        switch (item.serviceType) {
            case "PublicBicycle":
                // For bicycles the second line is the bike number with a prefix. It is set to an
                // empty string when the number is null or empty, which also clears text left by a
                // recycled row.
                if (!TextUtils.isEmpty(item.bicycleNumber))
                    helper.setText(R.id.bicycle_number_pq_item, "车辆编号" + item.bicycleNumber);
                else
                    helper.setText(R.id.bicycle_number_pq_item, "");
                helper.setText(R.id.type_pq_item, "公共自行车");
                break;
            case "Bus":
                helper.setText(R.id.type_pq_item, "公交车");
                helper.setText(R.id.bicycle_number_pq_item, item.description);
                break;
            case "PassengerCar":
                helper.setText(R.id.type_pq_item, "客运汽车");
                helper.setText(R.id.bicycle_number_pq_item, item.description);
                break;
            case "Other":
                helper.setText(R.id.type_pq_item, "其他");
                helper.setText(R.id.bicycle_number_pq_item, item.description);
        }

        // feedbackStatus must not be null. Only "InTheProcessing" gives the orange in-progress
        // text; every other value is shown in black as handled.
        if (item.feedbackStatus.equals("InTheProcessing")){
            helper.setText(R.id.status_pq_item, "处理中");
            helper.setTextColor(R.id.status_pq_item, ContextCompat.getColor(mContext, R.color.orange));
        } else {
            helper.setText(R.id.status_pq_item, "已处理");
            helper.setTextColor(R.id.status_pq_item, ContextCompat.getColor(mContext, R.color.black));
        }

        helper.setText(R.id.time_pq_item, item.insTime);
    }
}
