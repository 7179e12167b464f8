/*
 * Shows a screen of four category tabs above a news list, where the selected tab decides which
 * list is fetched and how the tabs are styled. The selection lives in curSelect, which starts from
 * the launching intent, is saved across state saves and is changed by tab clicks. Each change runs
 * resetBtn to restyle the tabs and then getNews to POST the matching type and refill the list. The
 * fetched items go into dataList, the same list object the adapter was built with, so it is
 * refilled in place and never replaced.
 */
package com.dorvanex.changyun.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.dorvanex.changyun.view.GlideApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab identifiers stored in curSelect; they choose both which button is highlighted and which
     * "type" value getNews sends.
     */
    private static final int NEWS = 1;
    private static final int LOSE = 2;
    private static final int NOTICE = 3;
    private static final int QUESTIONNAIRE = 4;

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.btn1)
    LinearLayout btn1;
    @BindView(R.id.btn2)
    LinearLayout btn2;
    @BindView(R.id.btn3)
    LinearLayout btn3;
    @BindView(R.id.btn4)
    LinearLayout btn4;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    private int type;
    /**
     * Passed to NewsAdapter once in initView, so this exact instance must stay in use; reassigning
     * it would leave the adapter showing a stale list.
     */
    private List<NewsBean> dataList = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Defaults to the first tab when neither the intent nor saved state supplies a value.
     */
    private int curSelect = NEWS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only present when the activity is being recreated, and then holds the tab written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            curSelect = savedInstanceState.getInt("curSelect");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_type;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Falls back to NEWS when the intent carries no "curSelect" extra.
        curSelect = getIntent().getIntExtra("curSelect", NEWS);
        resetBtn();

        // The adapter starts empty and is filled when getNews succeeds.
        adapter = new NewsAdapter(NewsTypeActivity.this, dataList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {

        getNews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back, so the chosen tab survives recreation.
        outState.putInt("curSelect", curSelect);
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab restyles and refetches only when it differs from the current one, so tapping
        // the active tab sends no request.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn1:
                if (curSelect != NEWS) {
                    curSelect = NEWS;
                    resetBtn();
                    getNews();
                }
                break;
            case R.id.btn2:
                if (curSelect != LOSE) {
                    curSelect = LOSE;
                    resetBtn();
                    getNews();
                }
                break;
            case R.id.btn3:
                if (curSelect != NOTICE) {
                    curSelect = NOTICE;
                    resetBtn();
                    getNews();
                }
                break;
            case R.id.btn4:
                if (curSelect != QUESTIONNAIRE) {
                    curSelect = QUESTIONNAIRE;
                    resetBtn();
                    getNews();
                }
                break;
        }
    }

    /**
     * Shows the progress bar, builds the POST, adds the "type" parameter chosen by curSelect and
     * sends it; results arrive asynchronously in the callback.
     */
    private void getNews() {
        //显示进度条
        progressBar.setVisibility(View.VISIBLE);
        //使用Gson自定义解析返回json数据
        Type type = new TypeToken<List<NewsBean>>() {
        }.getType();
        // Tagging with mActivity lets OkGo cancel every request carrying that tag together.
        PostRequest request = OkGo.<List<NewsBean>>post("http://app.transit.example:8888/api/getNews").tag(mActivity);
        // Each of the four tabs sends one fixed string; any other curSelect value returns here
        // before a request is built or sent.
        switch (curSelect) {
            case NEWS:
                request.params("type", "News");
                break;
            case LOSE:
                request.params("type", "Lose");
                break;
            case NOTICE:
                request.params("type", "Questionnaire");
                break;
            case QUESTIONNAIRE:
                request.params("type", "Notice");
                break;
            default:
                return;
        }
        request.execute(new JsonCallback<List<NewsBean>>(type) {
            @Override
            public void onSuccess(Response<List<NewsBean>> response) {
                // Clear then addAll on the shared list: with 5 old items and 3 returned, the
                // adapter ends up showing exactly the 3.
                dataList.clear();
                dataList.addAll(response.body());
                adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
                // An empty but successful response still clears the list, and the user gets a
                // toast instead of a silent blank screen.
                if (dataList.size() == 0) {
                    showToast("当前类型暂无新闻");
                }
            }

            @Override
            public void onError(Response<List<NewsBean>> response) {
                // Hides the progress bar and shows a network-error toast; dataList is left as it
                // was, so earlier results stay visible.
                super.onError(response);
                progressBar.setVisibility(View.GONE);
                showToast("网络异常");
            }

        });
    }

    /**
     * Paints all four tabs unchecked first, then highlights only the selected one; without the
     * reset, the previously selected tab would stay highlighted too.
     */
    private void resetBtn() {
        tv1.setTextColor(ContextCompat.getColor(this, R.color.black));
        tv2.setTextColor(ContextCompat.getColor(this, R.color.black));
        tv3.setTextColor(ContextCompat.getColor(this, R.color.black));
        tv4.setTextColor(ContextCompat.getColor(this, R.color.black));
        GlideApp.with(this).load(R.drawable.news_type1_unchecked).into(iv1);
        GlideApp.with(this).load(R.drawable.news_type2_unchecked).into(iv2);
        GlideApp.with(this).load(R.drawable.news_type3_unchecked).into(iv3);
        GlideApp.with(this).load(R.drawable.news_type4_unchecked).into(iv4);
        btn1.setBackground(ContextCompat.getDrawable(this, R.drawable.news_type_btn));
        btn2.setBackground(ContextCompat.getDrawable(this, R.drawable.news_type_btn));
        btn3.setBackground(ContextCompat.getDrawable(this, R.drawable.news_type_btn));
        btn4.setBackground(ContextCompat.getDrawable(this, R.drawable.news_type_btn));

        // A curSelect outside 1 to 4 matches no case, so all tabs stay unchecked.
        switch (curSelect) {
            case NEWS:
                tv1.setTextColor(ContextCompat.getColor(this, R.color.white));
                GlideApp.with(this).load(R.drawable.news_type1_checked).into(iv1);
                btn1.setBackground(ContextCompat.getDrawable(this, R.color.colorPrimary));
                break;
            case LOSE:
                tv2.setTextColor(ContextCompat.getColor(this, R.color.white));
                GlideApp.with(this).load(R.drawable.news_type2_checked).into(iv2);
                btn2.setBackground(ContextCompat.getDrawable(this, R.color.colorPrimary));
                break;
            case NOTICE:
                tv3.setTextColor(ContextCompat.getColor(this, R.color.white));
                GlideApp.with(this).load(R.drawable.news_type3_checked).into(iv3);
                btn3.setBackground(ContextCompat.getDrawable(this, R.color.colorPrimary));
                break;
            case QUESTIONNAIRE:
                tv4.setTextColor(ContextCompat.getColor(this, R.color.white));
                GlideApp.with(this).load(R.drawable.news_type4_checked).into(iv4);
                btn4.setBackground(ContextCompat.getDrawable(this, R.color.colorPrimary));
                break;
        }
    }
}
