/*
 * Shows bike orders in a BaseQuickAdapter list with a bike-type caption, start time, ride time,
 * money and a status label, and handles taps by order state. Tapping an unpaid order (status 2)
 * sends a charge request for its orderId under a blocking progress dialog; a status 2 reply marks
 * the order 3 and writes it back so its row redraws. Other orders open OrderDetailActivity flagged
 * as finished or unfinished. convert lets rentStatus 1, 0 and 5 override status, while the click
 * handler tests status 2 first.
 */
package com.dorvanex.changyun.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.OrderDetailActivity;
import com.dorvanex.changyun.bean.BikeOrderBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.NetworkErrorUtils;
import com.dorvanex.changyun.utils.ToastUtils;

import org.json.JSONObject;

public class OrderAdapter extends BaseQuickAdapter<BikeOrderBean, BaseViewHolder> {

    public OrderAdapter() {
        super(R.layout.item_order_bike);
        // The listener is registered once in the constructor. mData and mContext are the base
        // adapter's list and context, read at tap time.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                final BikeOrderBean bean = mData.get(position);
                // Branch order decides the outcome. Status 2 goes to payment even when rentStatus
                // is 1. Status 1 with rentStatus 2 opens as unfinished, because the second test
                // matches first. Orders matching no branch, such as status 0 with rentStatus 0,
                // ignore the tap.
                if (bean.status == 2) {
                    // The dialog cannot be cancelled by the user, so it stays up until one of the
                    // callbacks below dismisses it.
                    final ProgressDialog dialog = new ProgressDialog(mContext);
                    dialog.setMessage("正在支付中");
                    dialog.setCancelable(false);
                    dialog.show();
                    ((GetRequest<JSONObject>) ((GetRequest<JSONObject>) OkGo.<JSONObject>get("http://app.transit.example:8082/api/order/charge.ashx")
                            .tag(mContext))
                            .params("orderId", bean.orderId))
                            .execute(new JSONObjectCallback() {
                                // The request is tagged with the context and sends orderId as a
                                // parameter. The reply's status field picks the outcome, and a
                                // missing field reads as 0 through optInt, which counts as a
                                // failure.
                                @Override
                                public void onSuccess(Response<JSONObject> response) {
                                    JSONObject jsonObject = response.body();
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                        case 1:
                                            ToastUtils.showShort("支付失败");
                                            break;
                                        case 2:
                                            ToastUtils.showShort("支付成功");
                                            // Only a status 2 reply changes the order. Setting it
                                            // to 3 makes convert show it as finished and routes
                                            // later taps to the finished detail view. setData
                                            // writes it back at the position captured when the tap
                                            // happened.
                                            bean.status = 3;
                                            adapter.setData(position, bean);
                                            break;
                                        case 3:
                                            DialogUtils.showChargeDialog(mContext);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Dismissed after the switch, so every reply status, including
                                    // unknown ones, releases the dialog.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Response<JSONObject> response) {
                                    // Failures dismiss the dialog too. The toast separates network
                                    // errors, as judged by NetworkErrorUtils, from other failures.
                                    super.onError(response);
                                    dialog.dismiss();
                                    if (NetworkErrorUtils.isNetworkError(response.getException())) {
                                        ToastUtils.showShort("网络异常，支付失败");
                                    } else {
                                        ToastUtils.showShort("支付失败");
                                    }
                                }
                            });
                } else if (bean.rentStatus == 1 || bean.status == 1) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("startTime", bean.getStartTime());
                    intent.putExtra("endTime", bean.getEndTime());
                    intent.putExtra("ridingTime", bean.getRideTime());
                    intent.putExtra("money", bean.money);
                    // isFinished false marks the ride as still open. The order and bike ids are
                    // sent along with the times and money.
                    intent.putExtra("isFinished", false);
                    intent.putExtra("orderId", bean.orderId);
                    intent.putExtra("bikeId", bean.bikeId);
                    mContext.startActivity(intent);
                } else if (bean.status == 3 || bean.rentStatus == 2) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("startTime", bean.getStartTime());
                    intent.putExtra("endTime", bean.getEndTime());
                    intent.putExtra("ridingTime", bean.getRideTime());
                    intent.putExtra("money", bean.money);
                    intent.putExtra("isFinished", true);
                    intent.putExtra("orderId", bean.orderId);
                    intent.putExtra("bikeId", bean.bikeId);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, final BikeOrderBean bean) {
        holder.setText(R.id.bike_id, bean.bikeId);
        holder.setText(R.id.time, bean.rentAction.actionTime);
        holder.setText(R.id.riding_time, String.valueOf(bean.getRideTime()));
        holder.setText(R.id.riding_money, String.valueOf(bean.money));

        // Bike types 0, 1 and 2 each choose a specific caption for the id field. Any other value
        // falls back to a generic vehicle-number caption.
        switch (bean.bikeType) {
            case 0:
                holder.setText(R.id.bike_name, "有桩单车编号");
                break;
            case 1:
                holder.setText(R.id.bike_name, "无桩单车编号");
                break;
            case 2:
                holder.setText(R.id.bike_name, "助力车编号");
                break;
            default:
                holder.setText(R.id.bike_name, "车辆编号");
                break;
        }
        // rentStatus 1, 0 and 5 set the label on their own, all in orange. Only other rentStatus
        // values reach the status switch; for example, rentStatus 2 with status 2 shows unpaid.
        if (bean.rentStatus == 1) {
            holder.setText(R.id.status, "未完成");
            holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.orange));
        } else if (bean.rentStatus == 0) {
            holder.setText(R.id.status, "订单异常");
            holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.orange));
        } else if (bean.rentStatus == 5) {
            holder.setText(R.id.status, "租车异常");
            holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.orange));
        } else {
            // Status 0 and 3 show as finished in grey. Status 1 and 4 show as unfinished, and 2 as
            // unpaid, both in orange. Other codes keep the label left by the holder's previous
            // item.
            switch (bean.status) {
                case 0:
                case 3:
                    holder.setText(R.id.status, "已完成");
                    holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.grey_7a7a7a));
                    break;
                case 1:
                case 4:
                    holder.setText(R.id.status, "未完成");
                    holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.orange));
                    break;
                case 2:
                    holder.setText(R.id.status, "未支付");
                    holder.setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.orange));
                    break;
                default:
                    break;
            }
        }
    }
}
