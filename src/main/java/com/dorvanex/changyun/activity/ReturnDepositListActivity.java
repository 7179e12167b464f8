/*
 * Shows the refund records of one order in a paged list with pull-to-refresh and load-more.
 * getList restarts at page 1 and replaces the adapter data, while getMoreList requests the next
 * page and appends it. Both share pageIndex and the page size of 10, and each disables the other
 * gesture while it runs so a refresh and a page load do not overlap. The list loads on creation
 * and again each time the activity restarts.
 */
package com.dorvanex.changyun.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.Deposit2Adapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.DepositBean;
import com.dorvanex.changyun.network.JsonCallback;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.List;

public class ReturnDepositListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as "pageSize"; a page with fewer items than this is taken as the last one.
     */
    private static final int LOAD_MORE_LIMIT = 10;
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    //分页计数
    private int pageIndex = 1;
    private Deposit2Adapter adapter;
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_return_deposit_list;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        toolbarTitle.setText("押金详情");

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        adapter = new Deposit2Adapter();
        recyclerView.setAdapter(adapter);
        // Load-more is triggered while 3 items still remain below the visible end, so the next
        // page is requested before the user reaches the bottom.
        adapter.setPreLoadNumber(3);
    }

    @Override
    public void initData() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("order_id");
        }

        getList();
    }

    @Override
    public void initListener() {
        super.initListener();

        toolbarBack.setOnClickListener(this);
        //刷新数据
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });

        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreList();
            }
        }, recyclerView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading from page 1 on restart replaces whatever pages were loaded before.
        getList();
    }

    /**
     * 获取列表
     */
    public void getList() {
        // Load-more is switched off during the refresh so a page request cannot run against the
        // reset pageIndex. onSuccess switches it back on; onError does not.
        adapter.setEnableLoadMore(false);
        swipeRefresh.setRefreshing(true);
        pageIndex = 1;
        Type type = new TypeToken<List<DepositBean>>() {
        }.getType();
        // The page number is sent in the "limit" parameter and the page size in "pageSize".
        PostRequest<List<DepositBean>> listPostRequest = (PostRequest<List<DepositBean>>) OkGo.<List<DepositBean>>
                post("http://api.transit.example:8888/api/getFreeOrder").tag(mActivity)
                .params("orderId", orderId)
                .params("limit", pageIndex)
                .params("pageSize", LOAD_MORE_LIMIT);
        listPostRequest
                .execute(new JsonCallback<List<DepositBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<DepositBean>> response) {
                        int size = response.body().size();
                        // An empty result shows a toast and still clears the list through
                        // setNewData. Otherwise the first record is flagged with setFirst(true)
                        // for the adapter.
                        if (size == 0) {
                            showToast("当前暂无押金信息");
                        } else {
                            response.body().get(0).setFirst(true);
                        }
                        adapter.setNewData(response.body());
                        swipeRefresh.setRefreshing(false);

                        adapter.setEnableLoadMore(true);

                        // Example: 7 items on page 1 is below 10, so load-more ends at once;
                        // exactly 10 leaves it open for page 2.
                        if (size < LOAD_MORE_LIMIT) {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<List<DepositBean>> response) {
                        super.onError(response);
                        swipeRefresh.setRefreshing(false);
                        if (response.getException() instanceof UnknownHostException) {
                            showToast("网络异常");
                        } else {
                            showToast("网络或服务器异常");
                        }
                    }
                });
    }

    /**
     * 加载更多数据
     */
    public void getMoreList() {
        // Pull-to-refresh is disabled while the page loads and re-enabled in both callbacks.
        swipeRefresh.setEnabled(false);
        Type type = new TypeToken<List<DepositBean>>() {
        }.getType();
        PostRequest<List<DepositBean>> listPostRequest = (PostRequest<List<DepositBean>>) OkGo.<List<DepositBean>>
                post("http://api.transit.example:8888/api/getFreeOrder").tag(mActivity)
                .params("orderId", orderId)
                .params("limit", ++pageIndex)
                .params("pageSize", LOAD_MORE_LIMIT);
        listPostRequest
                .execute(new JsonCallback<List<DepositBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<DepositBean>> response) {
                        adapter.addData(response.body());
                        swipeRefresh.setEnabled(true);

                        // A page under 10 items ends loading; a full page marks this load complete
                        // so the next one can start.
                        if (response.body().size() < LOAD_MORE_LIMIT) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<List<DepositBean>> response) {
                        super.onError(response);
                        swipeRefresh.setEnabled(true);
                        // Rolling pageIndex back on failure makes the retry ask for the same page.
                        // Example: a failed page 3 leaves pageIndex at 2, and the next attempt
                        // sends 3 again.
                        adapter.loadMoreFail();
                        //加载更多抛出错误，页数-1
                        pageIndex--;
                    }
                });
    }

}
