/*
 * Shows a web page in a WebView under a title bar, with a progress bar while the page loads.
 * Subclasses swap the page and the title by overriding getPageUrl and getPageTitle. initView sets
 * up the WebView and its two clients, and initData loads the page. The back key walks the page
 * history before leaving, while the toolbar arrow closes the screen at once.
 */
package com.dorvanex.changyun.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.utils.UrlUtils;

/**
 * The bus web page (real-time bus service), with a title bar and a loading bar. Links with other
 * schemes than http(s) (e.g. weixin://, tel:) are handed to the app that opens them.
 */
public class BusActivity extends BaseActivity {

    /** The bus service page on the app's web server. */
    private static final String BUS_URL = UrlUtils.USER_API_URL + "/static/wechat/html/bus.html";

    @BindView(R.id.webview) WebView webView;
    @BindView(R.id.toolbar_back) ImageView toolbarBack;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.progressbar) ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_page;
    }

    protected String getPageUrl() {
        return BUS_URL;
    }

    protected String getPageTitle() {
        return "公交";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        ButterKnife.bind(this);
        // The title comes from the overridable getter, so a subclass that reads intent extras gets
        // its own title here.
        toolbarTitle.setText(getPageTitle());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showToast("未安装可打开此链接的应用");
                }
                // Returning true keeps the WebView from trying to load the other scheme itself,
                // since the link has already been handed to another app or answered with a toast.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays shown below 100 and is hidden once the load reports 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        // For this class the URL is the fixed bus page; a subclass loads whatever its getter
        // returns.
        webView.loadUrl(getPageUrl());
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

    /** Back walks the page history first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This applies only when the WebView has an earlier page; otherwise back goes to the
        // default handling, which leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources when the screen goes away.
        webView.destroy();
        super.onDestroy();
    }
}
