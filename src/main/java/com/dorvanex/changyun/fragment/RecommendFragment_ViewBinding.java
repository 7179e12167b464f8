/*
 * Binds RecommendFragment's six views by resource id into its fields and nulls them in unbind: a
 * vertical news pager, two RecyclerViews, a WebView and two images. No click listeners are
 * attached, so unbind has nothing to detach. Each lookup throws if the id is missing from source
 * or if the view has another class.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

import me.kaelaela.verticalviewpager.VerticalViewPager;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  @UiThread
  public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
    this.target = target;

    target.bannerNews = Utils.findRequiredViewAsType(source, R.id.banner_news, "field 'bannerNews'", VerticalViewPager.class);
    target.myNearby = Utils.findRequiredViewAsType(source, R.id.my_nearby, "field 'myNearby'", RecyclerView.class);
    target.myCollect = Utils.findRequiredViewAsType(source, R.id.my_collect, "field 'myCollect'", RecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.noInternet = Utils.findRequiredViewAsType(source, R.id.no_internet, "field 'noInternet'", ImageView.class);
    target.newsBtn = Utils.findRequiredViewAsType(source, R.id.news_btn, "field 'newsBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any further unbind throw, so the reset below runs
    // only once.
    this.target = null;

    target.bannerNews = null;
    target.myNearby = null;
    target.myCollect = null;
    target.webView = null;
    target.noInternet = null;
    target.newsBtn = null;
  }
}
