/*
 * Shows the user's orders in two views that a title spinner switches between: a paged RecyclerView
 * of bike orders fetched as JSON, and a WebView page for the second spinner entry. initData first
 * sends a status request, and both its success and its error callbacks start the first list load
 * through getOrder; it then loads the web page with a JavaScript payment bridge attached. getOrder
 * resets pageIndex to 1 and replaces the rows, while getMoreOrder pre-increments pageIndex and
 * appends rows, stepping it back on error, so after each reply pageIndex names the last page that
 * arrived. A page shorter than LOAD_MORE_LIMIT ends paging.
 */
package com.dorvanex.changyun.activity;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.OrderAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BikeOrderBean;
import com.dorvanex.changyun.bean.WxpayBean;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.WxPayUtils;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_spinner)
    AppCompatSpinner titleSpinner;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    /**
     * Sent as pageSize on every list request. A reply with fewer rows than this counts as the last
     * page: for example, 10 rows on page 1 calls loadMoreEnd.
     */
    private static final int LOAD_MORE_LIMIT = 24;
    /**
     * The 1-based page number of the list. getOrder resets it and getMoreOrder advances it.
     */
    private int pageIndex = 1;

    private OrderAdapter adapter;

    /**
     * Sent as the bikeType query parameter by both getOrder and getMoreOrder.
     */
    private int bikeType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Moves the toolbar to the top of its parent's drawing order, so it draws above its
        // sibling views.
        toolbar.bringToFront();

        // Position 0 of the spinner shows the order list and position 1 shows the WebView;
        // initListener handles the switch.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_my_order,
                android.R.id.text1, new String[]{"公共单车", "汽车票"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titleSpinner.setAdapter(adapter);

        // The local spinner adapter hides the field here, so this.adapter is needed to reach the
        // order-list adapter that the rest of the class uses.
        this.adapter = new OrderAdapter();
        recyclerView.setAdapter(this.adapter);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // Load-more fires when three items remain before the end of the list.
        this.adapter.setPreLoadNumber(3);

        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        WebSettings settings = webView.getSettings();
        // The loaded page needs JavaScript enabled to call the pay bridge that initData adds.
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void initData() {

        // The first list load is chained to this reply. Both onSuccess and onError call getOrder,
        // so the list loads whether or not the status call succeeds.
        OkGo.<JSONObject>get("http://app.transit.example:8082/api/biz/checkstatus.ashx")
                .tag(mActivity)
                .params("Type", "AutoRestore")
                .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        getOrder();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        getOrder();
                    }
                });

        // An empty stored userId leaves the userId query parameter off the URL.
        String userId = SharedPreUtil.getStringValue(mActivity, "userId", "");
        String url = !TextUtils.isEmpty(userId) ? "http://app.transit.example:8888/wechat/ticket/orderForJDT/list?userId=" + userId :
                "http://app.transit.example:8888/wechat/ticket/orderForJDT/list";

        // Page scripts can reach JSInterface as the global object pay, for example
        // pay.wechatPay(json). It is added before loadUrl because injected objects only appear on
        // the next page load.
        webView.addJavascriptInterface(new JSInterface(), "pay");
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl(url);

        LoginUtils.checkLoginState(mActivity, new LoginUtils.CheckedLoginCallback() {
            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);

        // Positions other than 0 and 1 hide both views.
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                } else if (i == 1) {
                    webView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    webView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Pull-to-refresh reloads from page 1.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrder();
            }
        });

        // Binding the listener to recyclerView lets the adapter detect when the end of the list is
        // reached.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreOrder();
            }
        }, recyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * Each return from the stopped state reloads the list from page 1.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getOrder();
    }

    /**
     * Bridge object that the WebView page calls on a WebView background thread, not the UI thread.
     * It parses the JSON payInfo into a WxpayBean and hands it to WxPayUtils. Missing keys become
     * empty strings through optString. Malformed JSON is only logged, and no payment starts.
     */
    private class JSInterface {
        @JavascriptInterface
        public void wechatPay(String payInfo) {
            try {
                JSONObject object = new JSONObject(payInfo);
                WxpayBean wxpayBean = new WxpayBean();
                wxpayBean.appid = object.optString("appid");
                wxpayBean.partnerid = object.optString("partnerid");
                wxpayBean.prepayid = object.optString("prepayid");
                wxpayBean.packageValue = object.optString("packageValue");
                wxpayBean.noncestr = object.optString("noncestr");
                wxpayBean.timestamp = object.optString("timestamp");
                wxpayBean.sign = object.optString("sign");
                wxpayBean.orderId = object.optString("orderId");

                // The orderId is saved under the key orderId before the payment starts; a missing
                // orderId stores an empty string.
                SharedPreUtil.putStringValue(mActivity, "orderId", wxpayBean.orderId);

                WxPayUtils.getInstance(mActivity).pay(wxpayBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads page 1 and replaces every row in the adapter.
     */
    private void getOrder() {

        // Load-more stays off during a refresh, so a next-page request can't interleave with the
        // page-1 reload. It is turned back on only in onSuccess.
        adapter.setEnableLoadMore(false);

        pageIndex = 1;
        swipeRefresh.setRefreshing(true);

        Type ordersType = new TypeToken<List<BikeOrderBean>>() {
        }.getType();

        OkGo.<List<BikeOrderBean>>get("http://app.transit.example:8082/api/order/newlist.ashx")
                .tag(mActivity)
                .params("pageIndex", pageIndex)
                .params("pageSize", LOAD_MORE_LIMIT)
                .params("bikeType", bikeType)
                .execute(new JsonCallback<List<BikeOrderBean>>(ordersType) {
                    @Override
                    public void onSuccess(Response<List<BikeOrderBean>> response) {
                        adapter.setNewData(response.body());
                        swipeRefresh.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                        // For example, 24 rows leave load-more open; 5 rows end paging; 0 rows end
                        // paging and also show the no-orders toast.
                        int size = response.body().size();
                        if (size < LOAD_MORE_LIMIT) {
                            adapter.loadMoreEnd();
                        }
                        if (size == 0) {
                            showToast("当前暂无订单");
                        }
                    }

                    @Override
                    public void onError(Response<List<BikeOrderBean>> response) {
                        super.onError(response);
                        swipeRefresh.setRefreshing(false);
                        // Only an unknown-host failure installs the network-error empty view with
                        // a reload handler; any other failure just shows the no-orders toast.
                        if (response.getException() instanceof UnknownHostException) {
                            showToast("网络异常");
                            adapter.setEmptyView(R.layout.network_error);
                            // The handler reloads only when the clicked view's id is reload_btn.
                            adapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.reload_btn:
                                            getOrder();
                                            break;
                                    }
                                }
                            });
                        } else {
                            showToast("当前暂无订单");
                        }
                    }
                });
    }

    /**
     * Appends the next page to the list.
     */
    private void getMoreOrder() {

        // Pull-to-refresh is turned off while a page is being appended, so a reset to page 1 can't
        // overlap it. Both callbacks turn it back on.
        swipeRefresh.setEnabled(false);

        Type ordersType = new TypeToken<List<BikeOrderBean>>() {
        }.getType();

        // pageIndex is pre-incremented inside the call, for example from 1 to 2, so the request
        // asks for the page after the last one loaded.
        OkGo.<List<BikeOrderBean>>get("http://app.transit.example:8082/api/order/newlist.ashx")
                .tag(mActivity)
                .params("pageIndex", ++pageIndex)
                .params("pageSize", LOAD_MORE_LIMIT)
                .params("bikeType", bikeType)
                .execute(new JsonCallback<List<BikeOrderBean>>(ordersType) {
                    @Override
                    public void onSuccess(Response<List<BikeOrderBean>> response) {
                        adapter.addData(response.body());
                        swipeRefresh.setEnabled(true);
                        // A full page of 24 rows keeps load-more ready for another call; fewer
                        // rows end paging.
                        if (response.body().size() < LOAD_MORE_LIMIT) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<List<BikeOrderBean>> response) {
                        super.onError(response);
                        swipeRefresh.setEnabled(true);
                        adapter.loadMoreFail();
                        // Undoes the pre-increment so that a retry asks for the same page. For
                        // example, pageIndex goes 3 back to 2, and the retry requests 3 again.
                        pageIndex--;
                    }
                });
    }
}
