/*
 * Shows one page per route plan of a bus transfer result, with a dot indicator, and opens on the
 * plan the user tapped. initData decodes the plans from the "data" JSON extra and the per-plan
 * bottom info list from "bottomInfo". It then adds one fragment per plan: type 1 uses
 * BusTransferDetailOneFragment and any other type uses BusTransferDetailTwoFragment. Each fragment
 * receives the shared extend line and station data, its own plan, the matching bottom info item
 * and both endpoint names. It also receives two flags that are 1 when the start or end GPS is
 * absent and 0 otherwise.
 */
package com.dorvanex.changyun.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.CustomFragmentPagerAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.SwitchBean;
import com.dorvanex.changyun.bean.TransferDetailBean;
import com.dorvanex.changyun.fragment.BusTransferDetailOneFragment;
import com.dorvanex.changyun.fragment.BusTransferDetailTwoFragment;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 公交换乘详情
 */

public class BusTransferDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;//返回按钮
    @BindView(R.id.view_pager)
    ViewPager viewPager;//viewpager
    @BindView(R.id.indicator)
    CircleIndicator indicator;//圆点指示器

    private CustomFragmentPagerAdapter adapter;
    private List<SwitchBean> switchBeanList;
    private TransferDetailBean bean;
    private int size;//一共有多少个换乘段
    private int pos;//点的是第几个换乘段

    @Override
    public void initView() {
        ButterKnife.bind(this);
        adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void initData() {
        size = getIntent().getIntExtra("size", 0);
        pos = getIntent().getIntExtra("pos", 0);
        // The list is indexed by plan number below, so it needs at least solution_count entries.
        switchBeanList = (List<SwitchBean>) getIntent().getSerializableExtra("bottomInfo");
        bean = new Gson().fromJson(getIntent().getStringExtra("data"), TransferDetailBean.class);
        String startName = getIntent().getStringExtra("startName");
        String endName = getIntent().getStringExtra("endName");
        // Keeps up to three pages alive on each side of the current one, so with a few plans none
        // of the fragments are destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The loop is bounded by solution_count rather than the list size, so solution must hold
        // at least that many plans.
        for (int i = 0; i < bean.solution_count; i++) {
            if (bean.solution.get(i).type == 1) {
                adapter.addFragment(BusTransferDetailOneFragment.newInstance(bean.extend.line, bean.extend.station, bean.solution.get(i),
                        switchBeanList.get(i),startName,endName,
                        bean.fromgps == null ? 1:0,
                        bean.togps == null ? 1 : 0
                ), String.valueOf(i));
            } else {
                adapter.addFragment(BusTransferDetailTwoFragment.newInstance(bean.extend.line, bean.extend.station, bean.solution.get(i),
                        switchBeanList.get(i),startName,endName,
                        bean.fromgps == null ? 1:0,
                        bean.togps == null ? 1 : 0), String.valueOf(i));
            }
        }
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Lets the indicator recount its dots whenever the adapter reports a change.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());
        // Opens on the tapped plan, or on the first page when "pos" was not passed, with a smooth
        // scroll.
        viewPager.setCurrentItem(pos, true);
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_bus_transfer_detail;
    }
}
