package com.dorvanex.changyun.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvanex.changyun.AppTestCase;
import com.dorvanex.changyun.utils.SharedPreUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the wallet, ride-order and card screens. */
public abstract class WalletTestCase extends AppTestCase {

    /** Rents a bike at the first pile of the station that holds one and returns the order id. */
    protected static String rent(String station) throws Exception {
        for (int pile = 1; pile <= 20; pile++) {
            JSONObject r = bike("biz/rent.ashx", "terminal=8&qrcode=" + station + String.format("%04d", pile));
            if (r.getJSONObject("result").getInt("requestStatus") == 0) break;
        }
        return bike("biz/rentconfirm.ashx", "").getJSONObject("result").getString("orderId");
    }

    protected static String pref(String key) {
        return SharedPreUtil.getStringValue(RuntimeEnvironment.getApplication(), key, "");
    }

    protected static boolean flag(String key) {
        return SharedPreUtil.getBooleanValue(RuntimeEnvironment.getApplication(), key, false);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's rows after a layout pass. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
