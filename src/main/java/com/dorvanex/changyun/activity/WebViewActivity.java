/*
 * Shows the page named by the "url" intent extra in a ProgressWebView, with a toolbar and a
 * network-error panel over it. The WebViewClient drives the toolbar from page events. When a page
 * on a host other than the fixed one starts, needTitle turns on and a details title is shown, and
 * a main-frame load error shows the toolbar plus the error panel. The reload button loads the
 * extra's URL again and hides the panel, and it hides the toolbar too unless needTitle was set.
 * Back walks the WebView history before closing, and page script can close the screen through the
 * "hello" bridge.
 */
package com.dorvanex.changyun.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.view.MyToolbar;
import com.dorvanex.changyun.view.ProgressWebView;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends BaseActivity {
    /**
     * Holds the extra read in initData; the reload button reads the extra from the intent again
     * rather than using this field.
     */
    private String url;
    @BindView(R.id.webview) ProgressWebView webView;
    @BindView(R.id.toolbar) MyToolbar myToolbar;
    @BindView(R.id.network_error) LinearLayout networkError;
    @BindView(R.id.reload_btn) TextView reloadBtn;
    /**
     * Becomes true once any page on another host starts and is never reset, so from then on a
     * reload leaves the toolbar visible.
     */
    private boolean needTitle = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Sets the error title ahead of time; only a page start on another host replaces it.
        myToolbar.setTitle("网络异常");
    }

    @Override
    public void initData() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // A URL that java.net.URL cannot parse, such as one whose scheme has no
                    // handler, is only logged and leaves the toolbar unchanged. Pages on the fixed
                    // host also leave the toolbar unchanged.
                    URL mUrl=new URL(url);
                    if(!mUrl.getHost().equals("app.transit.example")){
                        needTitle= true;
                        myToolbar.setTitle("内容详情");
                        myToolbar.setVisibility(View.VISIBLE);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script of a page that loaded is no network error.
                if (!request.isForMainFrame()) return;
                myToolbar.setTitle("网络异常");
                myToolbar.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.VISIBLE);
            }
        });
        url =getIntent().getStringExtra("url");
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JSInterface(),"hello");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initListener() {
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the URL from the intent, not the page the user last reached, so a reload
                // after following links starts over from the first page.
                webView.loadUrl(getIntent().getStringExtra("url"));
                networkError.setVisibility(View.GONE);
                // Example: the first load on the fixed host fails and the error shows the toolbar;
                // reload hides it again because needTitle is still false. Once a page on another
                // host has started, the toolbar stays.
                if(!needTitle){
                    myToolbar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){// 监听返回键
            if(webView.canGoBack()){ // 当有页面历史的时候
                webView.goBack(); // 访问历史页面
                return true;
            }
            finish();// 关闭当前页面
        }// 当有页面浏览历史时, 按下返回不会退出, 而是返回历史
        // Back with no history finishes the activity and still passes the key on to the
        // superclass; any other key goes straight there.
        return super.onKeyDown(keyCode, event);
    }

    private class JSInterface{
        /**
         * Page script calls this as hello.showAndroid(), and it finishes mActivity. The WebView
         * calls bridge methods on its own thread, not the UI thread.
         */
        @JavascriptInterface
        public void showAndroid(){
            mActivity.finish();
        }
    }
}
