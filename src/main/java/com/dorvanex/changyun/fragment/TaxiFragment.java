/*
 * Supplies only the fragment_taxi layout to BaseFragment; view setup and data loading are both
 * left empty, so the screen shows the layout unchanged.
 */
package com.dorvanex.changyun.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseFragment;

public class TaxiFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_taxi;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
