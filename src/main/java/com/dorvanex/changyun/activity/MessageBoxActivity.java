/*
 * Shows the stored user's messages in a list. initView binds the views and attaches a
 * MessageBoxAdapter over the dataList field. initData then posts the stored userId, appends the
 * returned messages to that same list and notifies the adapter, with the progress bar shown until
 * the request ends.
 */
package com.dorvanex.changyun.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.MessageBoxAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.MessageBean;
import com.dorvanex.changyun.network.JsonCallback;
import com.dorvanex.changyun.utils.SharedPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageBoxActivity extends BaseActivity {
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    private MessageBoxAdapter adapter;
    /**
     * Shared with the adapter, so it is filled in place rather than replaced.
     */
    private List<MessageBean> dataList = new ArrayList<>();
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_box;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        toolbarTitle.setText("消息通知");
        adapter = new MessageBoxAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

        progressBar.setVisibility(View.VISIBLE);

        userId = SharedPreUtil.getStringValue(this, "userId", "");
        // With no stored userId no request is sent, the bar is hidden and the list stays empty.
        if (userId.equals("")) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }

        // The TypeToken keeps the full List<MessageBean> type, so JsonCallback can parse the
        // response as a JSON array of messages.
        Type type = new TypeToken<List<MessageBean>>() {
        }.getType();
        OkGo.<List<MessageBean>>post("http://app.transit.example:8888/api/getMessage")
                .tag(mActivity)
                .params("userId", userId)
                .execute(new JsonCallback<List<MessageBean>>(type) {

                    @Override
                    public void onSuccess(Response<List<MessageBean>> response) {
                        // Appends to whatever the list already holds, then notifies the adapter so
                        // the new rows are drawn.
                        dataList.addAll(response.body());
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Response<List<MessageBean>> response) {
                        super.onError(response);
                        // On error the bar is hidden and the list keeps its current contents.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    public void initListener() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
