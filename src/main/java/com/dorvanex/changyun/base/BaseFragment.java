package com.dorvanex.changyun.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzy.okgo.OkGo;

/**
 * Base page with lazy loading. onCreateView inflates getLayoutId(), binds ButterKnife and calls
 * initView; initData and initListener run once, the first time the view exists while the page is
 * visible to the user (a ViewPager page when it is selected, any other fragment at once).
 * onVisible/onInvisible follow the pager's user-visible hint once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected AppCompatActivity mActivity;
    /** Tag for this page's OkGo requests; they are cancelled in onDestroy. */
    protected Fragment mFragment;
    protected String TAG = getClass().getSimpleName();

    /** True while the page is shown to the user. */
    public boolean isVisible;
    /** True between initView and onDestroyView. */
    public boolean isPrepared;
    /** True once initData and initListener have run for the current view. */
    public boolean isLoaded;

    private Unbinder unbinder;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    public void initListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
        mFragment = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        isPrepared = true;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Before the view exists, only the flag is kept; onViewCreated acts on it.
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /** Called when the page becomes visible with its view in place; loads the data the first time. */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    protected void lazyLoad() {
        if (!isPrepared || !isVisible || isLoaded) {
            return;
        }
        initData();
        initListener();
        isLoaded = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(mFragment);
        // Unbound only here, after the page's requests are cancelled, so a late callback never
        // meets a nulled view.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void showToast(String content) {
        Toast.makeText(mActivity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }
}
