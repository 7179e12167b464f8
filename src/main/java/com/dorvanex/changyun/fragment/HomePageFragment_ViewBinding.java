/*
 * Wires the home screen's views into HomePageFragment's fields and sends their taps to the
 * fragment's click handlers, then undoes all of it in unbind. The constructor looks up each view
 * by resource id inside the inflated source view, casts it to the field's declared type and stores
 * it on the target. Thirteen of the views also get a debouncing click listener, and each of those
 * views is remembered in a private field. The constructor needs the layout already inflated and
 * runs on the UI thread. unbind can succeed only once: it nulls every target field and strips the
 * listeners from the remembered views.
 */
package com.dorvanex.changyun.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

import me.kaelaela.verticalviewpager.VerticalViewPager;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; unbind sets it to null, which also marks this
   * binding as spent.
   */
  private HomePageFragment target;

  /**
   * Each of these fields keeps the view that received a listener. unbind nulls the target's fields
   * first, so it still needs these references to detach the listeners.
   */
  private View scanClickView;
  private View payClickView;
  private View walletClickView;
  private View bikeClickView;
  private View busClickView;
  private View ticketClickView;
  private View sharedCarClickView;
  private View mopedClickView;
  private View taxiClickView;
  private View customBusClickView;
  private View moreMessageClickView;
  private View newsClickView;
  private View callPhoneClickView;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    // Scratch variable reused for every clickable view. Each view is fetched untyped so the same
    // reference can be cast into the field and also given a listener.
    View view;
    // findRequiredViewAsType throws if the id is absent from source or if the view is not of the
    // requested class; the quoted text only names the field in that error message.
    target.noInternet = Utils.findRequiredViewAsType(source, R.id.no_internet, "field 'noInternet'", ImageView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.flWebView = Utils.findRequiredViewAsType(source, R.id.fl_web_view, "field 'flWebView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onClick'");
    // castView checks the already-found view against LinearLayout. A layout that declares another
    // widget for this id fails here when the screen is built, not later at a tap.
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", LinearLayout.class);
    scanClickView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the current one has been
    // handled on the main thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed through, so the fragment's single onClick(View) receives the
        // view and has to tell the buttons apart from it.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", LinearLayout.class);
    payClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wallet, "field 'btnWallet' and method 'onClick'");
    target.btnWallet = Utils.castView(view, R.id.btn_wallet, "field 'btnWallet'", LinearLayout.class);
    walletClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bike, "field 'btnBike' and method 'onClick'");
    target.btnBike = Utils.castView(view, R.id.btn_bike, "field 'btnBike'", LinearLayout.class);
    bikeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bus, "field 'btnBus' and method 'onClick'");
    target.btnBus = Utils.castView(view, R.id.btn_bus, "field 'btnBus'", LinearLayout.class);
    busClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ticket, "field 'btnTicket' and method 'onClick'");
    target.btnTicket = Utils.castView(view, R.id.btn_ticket, "field 'btnTicket'", LinearLayout.class);
    ticketClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shared_car, "field 'btnSharedCar' and method 'onClick'");
    target.btnSharedCar = Utils.castView(view, R.id.btn_shared_car, "field 'btnSharedCar'", LinearLayout.class);
    sharedCarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_moped, "field 'btnMoped' and method 'onClick'");
    target.btnMoped = Utils.castView(view, R.id.btn_moped, "field 'btnMoped'", LinearLayout.class);
    mopedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_taxi, "field 'btnTaxi' and method 'onClick'");
    target.btnTaxi = Utils.castView(view, R.id.btn_taxi, "field 'btnTaxi'", LinearLayout.class);
    taxiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_custom_bus, "field 'btnCustomBus' and method 'onClick'");
    target.btnCustomBus = Utils.castView(view, R.id.btn_custom_bus, "field 'btnCustomBus'", LinearLayout.class);
    customBusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_message, "field 'btnMoreMessage' and method 'onClick'");
    // The message and news buttons are bound as ImageView, unlike the LinearLayout buttons above;
    // castView throws if the layout declares a different type for them.
    target.btnMoreMessage = Utils.castView(view, R.id.btn_more_message, "field 'btnMoreMessage'", ImageView.class);
    moreMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_news, "field 'btnNews' and method 'onClick'");
    target.btnNews = Utils.castView(view, R.id.btn_news, "field 'btnNews'", ImageView.class);
    newsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // bannerNews gets no listener and no private view field, so unbind only nulls it.
    target.bannerNews = Utils.findRequiredViewAsType(source, R.id.banner_news, "field 'bannerNews'", VerticalViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_call_phone, "field 'llCallPhone' and method 'onClick'");
    target.llCallPhone = Utils.castView(view, R.id.ll_call_phone, "field 'llCallPhone'", LinearLayout.class);
    callPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other listeners here, this one calls the no-argument onClick and does not
        // pass the view, so the call-phone tap is handled apart from onClick(View).
        target.onClick();
      }
    });
  }

  /**
   * Detaches everything the constructor attached. A second call throws instead of running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets is what makes a repeat call hit the exception above.
    this.target = null;

    // After this the fragment holds no references to views from the layout that was bound.
    target.noInternet = null;
    target.webview = null;
    target.flWebView = null;
    target.btnScan = null;
    target.btnPay = null;
    target.btnWallet = null;
    target.btnBike = null;
    target.btnBus = null;
    target.btnTicket = null;
    target.btnSharedCar = null;
    target.btnMoped = null;
    target.btnTaxi = null;
    target.btnCustomBus = null;
    target.btnMoreMessage = null;
    target.btnNews = null;
    target.bannerNews = null;
    target.llCallPhone = null;

    // Removing the listeners matters as well as nulling the fields: each anonymous listener
    // captures target, so a view that is still alive would otherwise keep the fragment reachable.
    scanClickView.setOnClickListener(null);
    scanClickView = null;
    payClickView.setOnClickListener(null);
    payClickView = null;
    walletClickView.setOnClickListener(null);
    walletClickView = null;
    bikeClickView.setOnClickListener(null);
    bikeClickView = null;
    busClickView.setOnClickListener(null);
    busClickView = null;
    ticketClickView.setOnClickListener(null);
    ticketClickView = null;
    sharedCarClickView.setOnClickListener(null);
    sharedCarClickView = null;
    mopedClickView.setOnClickListener(null);
    mopedClickView = null;
    taxiClickView.setOnClickListener(null);
    taxiClickView = null;
    customBusClickView.setOnClickListener(null);
    customBusClickView = null;
    moreMessageClickView.setOnClickListener(null);
    moreMessageClickView = null;
    newsClickView.setOnClickListener(null);
    newsClickView = null;
    callPhoneClickView.setOnClickListener(null);
    callPhoneClickView = null;
  }
}
