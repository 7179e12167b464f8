/*
 * Loads a list of items of one kind from a server and shows them in a RecyclerView. The kind comes
 * from the Intent's "type" extra, which initData maps to a request parameter. Results are appended
 * to dataList, the list given to NewsAdapter in initView, and then the adapter is notified.
 */
package com.dorvanex.changyun.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.NewsAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.NewsBean;
import com.dorvanex.changyun.network.JsonCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseActivity {

    /**
     * Accepted values of the Intent "type" extra; initData maps each one to a server type string.
     */
    private static final int NEWS = 1;
    private static final int LOSE = 2;
    private static final int NOTICE = 3;
    private static final int QUESTIONNAIRE = 4;


    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private int type;
    /**
     * Created together with the field, so the adapter gets a non-null list before any data
     * arrives.
     */
    private List<NewsBean> dataList = new ArrayList<>();
    private NewsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_box;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        adapter = new NewsAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // A missing extra gives 0. Like any value other than 1 to 4, it reaches the default branch
        // and returns without a request, leaving the list empty.
        type = getIntent().getIntExtra("type", 0);

        Type t = new TypeToken<List<NewsBean>>() {
        }.getType();
        // Tagged with the activity so the request can be cancelled by that tag.
        PostRequest<List<NewsBean>> request =
                OkGo.<List<NewsBean>>post("http://app.transit.example:8888/api/getNews").tag(mActivity);

        switch (type) {
            case NEWS:
                request.params("type", "News");
                break;
            case LOSE:
                request.params("type", "Lose");
                break;
            case NOTICE:
                request.params("type", "Notice");
                break;
            case QUESTIONNAIRE:
                request.params("type", "Questionnaire");
                break;
            default:
                return;
        }

        request.execute(new JsonCallback<List<NewsBean>>(t) {
            @Override
            public void onSuccess(Response<List<NewsBean>> response) {
                // Appends rather than replaces, then refreshes the whole list. Errors are not
                // handled here, so on failure the list stays as it was.
                dataList.addAll(response.body());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initListener() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
