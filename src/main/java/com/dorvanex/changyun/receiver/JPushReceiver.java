/*
 * Turns push-notification broadcasts into in-app local broadcasts about bike rentals. Each
 * broadcast clears all shown notifications, and then the notification title picks the outcome. The
 * rent-success title sends startbiking with the bike id, and the return-success title sends
 * stopbiking with ride minutes, start and end seconds and money. The rent-error title sends
 * rentError, and each of these three also shows a toast. Other titles send nothing.
 */
package com.dorvanex.changyun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dorvanex.changyun.bean.BikeEndBean;

/**
 * 极光推送
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    /**
     * One Gson per receiver instance, used to read the JSON extra into BikeEndBean.
     */
    private Gson gson = new Gson();
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String extra = bundle.getString("cn.jpush.android.EXTRA");

        JPushInterface.clearAllNotifications(context);
        if (title != null && title.equals("租车成功")){
            Intent intentRsponse = new Intent("com.dorvanex.changyun.startbiking");
            // Without an extra the broadcast still goes out, just with no bikeId.
            if (extra != null) {
                BikeEndBean commonEndBean = gson.fromJson(extra, BikeEndBean.class);
                intentRsponse.putExtra("bikeId", commonEndBean.bikeId);
            }
            Toast.makeText(context, "租车成功", Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentRsponse);
        }else if (title != null && title.equals("还车成功")){
            Intent intentRsponse = new Intent("com.dorvanex.changyun.stopbiking");
            if (extra != null) {
                BikeEndBean bean = gson.fromJson(extra, BikeEndBean.class);
                if (bean.restoreDate != null && bean.hireDate != null){
                    // Timestamps are millisecond strings. For example, hireDate 1000000 and
                    // restoreDate 1150000 give floor(150000/60000.0)=2 minutes, a startTime of
                    // 1000 seconds and an endTime of 1150 seconds.
                    intentRsponse.putExtra("time", (int) Math.floor((Long.parseLong(bean.restoreDate)-Long.parseLong(bean.hireDate))/60000.0));
                    intentRsponse.putExtra("startTime", Long.parseLong(bean.hireDate) /1000);
                    intentRsponse.putExtra("endTime", Long.parseLong(bean.restoreDate)/1000 );
                }else {
                    // When either date field is null, the rentTime and restoreTime fields are used
                    // in the same way.
                    intentRsponse.putExtra("time", (int) Math.floor((Long.parseLong(bean.restoreTime)-Long.parseLong(bean.rentTime))/60000.0));
                    intentRsponse.putExtra("startTime", Long.parseLong(bean.rentTime) /1000);
                    intentRsponse.putExtra("endTime", Long.parseLong(bean.restoreTime)/1000 );
                }

                // The money string is divided by 100, so "350" becomes 3.5.
                intentRsponse.putExtra("money", Double.parseDouble(bean.money)/100);
            }
            Toast.makeText(context, "还车成功", Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentRsponse);
        }else if (title != null && title.equals("异常租车")){
            Intent intentRsponse = new Intent("com.dorvanex.changyun.rentError");
            Toast.makeText(context, "异常租车,请稍后重试", Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentRsponse);
        }
    }
}
