/*
 * Lists the current user's feedback records in a swipe-to-refresh RecyclerView. initView binds the
 * views and prepares the error and empty placeholders, initListener wires pull-to-refresh, and
 * initData reads the stored user id, attaches the adapter and starts the first load. Each refresh
 * posts the user id with a limit of 16, replaces the adapter's data with the response and sets the
 * empty or error placeholder when needed.
 */
package com.dorvanex.changyun.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.FeedbackQueryAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.ProgressQueryBean;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.view.MyToolbar;

import java.lang.reflect.Type;
import java.util.List;

public class FeedbackQueryActivity extends BaseActivity {

    @BindView(R.id.toolbar_pq)
    MyToolbar myToolbar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview_pq)
    RecyclerView mRecyclerView;

    private FeedbackQueryAdapter adapter;
    /**
     * Both placeholders are inflated once against the RecyclerView without attaching them. They
     * are later handed to the adapter as its empty view.
     */
    private View errorView, emptyView;

    /**
     * Sent as the "limit" parameter of every request.
     */
    private static final int LOAD_MORE_LIMIT = 16;
    private int pageIndex = 0;

    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_query;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        myToolbar.setTitle("进度查询");
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        errorView = LayoutInflater.from(mActivity).inflate(R.layout.network_error, mRecyclerView, false);
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_empty, mRecyclerView, false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload runs only when the clicked view's id is reload_btn. The spinner is turned
                // on by hand because no swipe started this refresh.
                if (v.getId() == R.id.reload_btn) {
                    swipeRefreshLayout.setRefreshing(true);
                    refreshData();
                }
            }
        });
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }


    @Override
    public void initData() {
        // Falls back to an empty string when no user id is stored, and that value is sent as is.
        userId = SharedPreUtil.getStringValue(mActivity, "userId", "");
        adapter = new FeedbackQueryAdapter();
        mRecyclerView.setAdapter(adapter);
        // SwipeRefreshLayout.setRefreshing shows the spinner without calling the refresh listener,
        // so refreshData is called directly.
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    private void refreshData() {
        Type type = new TypeToken<List<ProgressQueryBean>>() {
        }.getType();
        // Load-more is switched off before each refresh.
        adapter.setEnableLoadMore(false);
        OkGo.<List<ProgressQueryBean>>post("http://app.transit.example:8888/api/getFeedback")
                .tag(mActivity)
                .params("userId", userId)
                .params("limit", LOAD_MORE_LIMIT)
                .execute(new JsonCallback<List<ProgressQueryBean>>(type) {
                    @Override
                    public void onSuccess(Response<List<ProgressQueryBean>> response) {
                        // setNewData replaces the list rather than appending, so each refresh
                        // shows only the latest response.
                        adapter.setNewData(response.body());
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.body().size()==0){
                            // An empty response leaves the list blank, so the empty placeholder is
                            // shown instead.
                            adapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(Response<List<ProgressQueryBean>> response) {
                        super.onError(response);
                        swipeRefreshLayout.setRefreshing(false);
                        // On failure the error placeholder, which carries the reload handling,
                        // takes the empty view's place.
                        adapter.setEmptyView(errorView);
                    }

                });
    }

}
