/*
 * Shows a ticketing web page in a WebView and prefills it with the signed-in user's phone number
 * from shared preferences, and also name and ID number for users that RealNameUtils reports as
 * verified. initView binds the WebView, turns on JavaScript and installs a client that hands
 * wallet-pay links to an outside app. onVisible calls initData, so the URL is rebuilt and the page
 * reloaded each time the fragment becomes visible.
 */
package com.dorvanex.changyun.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseFragment;
import com.dorvanex.changyun.utils.RealNameUtils;
import com.dorvanex.changyun.utils.SharedPreUtil;

public class TicketFragment extends BaseFragment {

    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ticket;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView cannot load links with this pay scheme, so they go to whichever
                // installed app handles them. Returning true stops the WebView from loading such a
                // link; returning false lets it load every other URL itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast("未安装可打开此链接的应用");
                    }
                    return true;
                }
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onVisible() {
        initData();
    }

    @Override
    protected void initData() {
        SharedPreUtil.getStringValue(mActivity, "userId", "");
        String phone = SharedPreUtil.getStringValue(mActivity, "userName", "");
        String userIdName = SharedPreUtil.getStringValue(mActivity, "userIdName", "");
        String userIdNumber = SharedPreUtil.getStringValue(mActivity, "userIdNumber", "");

        String url;

        // Verified users get all four query parameters, filled where a value is stored. For
        // example, phone 123, name A and no ID number give
        // ?phonenum=123&username=A&name=A&idcard=. Other users get only the phone, with the name
        // and ID fields left blank.
        if (RealNameUtils.isRealName(mActivity)){
            url = "http://tickets.example";
            if (!TextUtils.isEmpty(phone)) {
                url += "?phonenum=" + phone;
            } else{
                url += "?phonenum=";
            }

            if (!TextUtils.isEmpty(userIdName)) {
                url += "&username="+ userIdName + "&name=" + userIdName;
            } else{
                url += "&username=&name=";
            }

            if (!TextUtils.isEmpty(userIdNumber)) {
                url += "&idcard=" + userIdNumber;
            } else{
                url += "&idcard=";
            }
        }else {
            url = "http://tickets.example?phonenum=" + phone + "&username=&name=&idcard=";
        }

        webView.loadUrl(url);
    }
}
