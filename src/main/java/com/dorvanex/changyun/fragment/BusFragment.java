/*
 * Builds the bus tab screen from a search box, four function buttons and a two-page pager. The
 * pager holds the search history and nearby stations child fragments, with tabs linked to it.
 * initView binds the views and initData builds the pages, so initData depends on viewPager and
 * tabLayout already being bound. initListener connects each button to an activity. The pay button
 * is guarded by a local login flag, a real-name check and a server check that the login is still
 * valid before the wallet app opens. historynotify forwards to the history page and needs initData
 * to have run first.
 */
package com.dorvanex.changyun.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.BusSearchActivity;
import com.dorvanex.changyun.activity.CollectActivity;
import com.dorvanex.changyun.activity.NearbyBusActivity;
import com.dorvanex.changyun.activity.TransferActivity;
import com.dorvanex.changyun.adapter.CustomFragmentPagerAdapter;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.network.JSONObjectCallback;
import com.dorvanex.changyun.utils.DialogUtils;
import com.dorvanex.changyun.utils.LoginUtils;
import com.dorvanex.changyun.utils.RealNameUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;
import com.dorvanex.changyun.utils.WalletUtils;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class BusFragment extends BaseFragment {

    private NearbyStationFragment nearbyStationFragment;

    private SearchHistoryFragment searchHistoryFragment;

    private CustomFragmentPagerAdapter fragmentAdapter;

    @BindView(R.id.search_view)
    FrameLayout searchView;

    @BindView(R.id.function_collect)
    LinearLayout functionCollect;

    @BindView(R.id.function_transfer)
    LinearLayout functionTransfer;

    @BindView(R.id.function_map)
    LinearLayout functionMap;

    @BindView(R.id.function_pay)
    LinearLayout functionPay;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;


    /**
     * The arguments bundle is empty. It is attached so that setArguments has been called before
     * the fragment is added.
     */
    public static BusFragment newInstance() {
        Bundle bundle = new Bundle();
        BusFragment fragment = new BusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void initData() {
        // Pages are shown in the order they are added: index 0 is the search history and index 1
        // is the nearby stations.
        searchHistoryFragment = new SearchHistoryFragment();

        nearbyStationFragment = new NearbyStationFragment();

        fragmentAdapter = new CustomFragmentPagerAdapter(getChildFragmentManager());

        fragmentAdapter.addFragment(searchHistoryFragment,"查询历史");
        fragmentAdapter.addFragment(nearbyStationFragment,"附近站点");
        viewPager.setAdapter(fragmentAdapter);

        // setupWithViewPager takes the tab titles from the adapter's page titles, so it must run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 makes the nearby stations page the first one visible, not the history page.
        viewPager.setCurrentItem(1);
        // The pager has only two pages, so a limit of 2 keeps both child fragments alive while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(2);      //缓存数量

    }


    @Override
    public void initListener()
    {
        functionCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CollectActivity.class);
                startActivity(intent);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BusSearchActivity.class);
                startActivity(intent);
            }
        });

        functionTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //使用Intent启动子Activity
                Intent intent = new Intent(getContext(), TransferActivity.class);
                startActivity(intent);
            }
        });

        functionMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, NearbyBusActivity.class);
                startActivity(intent);
            }
        });


        functionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the stored isLogin flag is missing it counts as false. In that case the
                // user sees the login dialog and no request is sent.
                if(!SharedPreUtil.getBooleanValue(mActivity, "isLogin", false)) {
                    DialogUtils.showLoginDialog(mActivity);
                    return;
                }

                if(!RealNameUtils.isRealNameChecked(mActivity))
                    return;

                // The dialog cannot be cancelled, so it stays until one of the two callbacks below
                // dismisses it.
                final ProgressDialog dialog = new ProgressDialog(mActivity);
                dialog.setMessage("正在检查登录状态");
                dialog.setCancelable(false);
                dialog.show();

                // The request sends the stored userId and userCode, and an empty string is sent
                // when either is missing. Tagging the request with the fragment lets OkGo cancel
                // it as a group by that tag.
                OkGo.<JSONObject> post("http://app.transit-api.example:8888/api/checkUserLogin")
                        .tag(mFragment)
                        .params("userId",SharedPreUtil.getStringValue(mActivity,"userId",""))
                        .params("code",SharedPreUtil.getStringValue(mActivity,"userCode",""))
                        .execute(new JSONObjectCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The wallet app opens only after the server accepts the current login.
                        WalletUtils.openCEPApp(mActivity,true);

                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);

                        // A DNS failure is shown as a network error toast. An error whose message
                        // is A0009 signs the user out. Any other error only closes the dialog.
                        if(response.getException() instanceof UnknownHostException)
                            showToast("网络异常，检查登录状态失败");
                        else if("A0009".equals(response.getException().getMessage()))
                            LoginUtils.signOut(mActivity);

                        dialog.dismiss();
                    }
                });
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bus;
    }

    /**
     * searchHistoryFragment is assigned in initData, so calling this before initData throws a
     * NullPointerException.
     */
    public void historynotify()
    {
        searchHistoryFragment.historynotify();
    }
}
