/*
 * Shows the frequent-contacts web page in a WebView and closes when the page asks it to. The page
 * URL carries the stored userId as a query parameter when one is saved. The page can call
 * backToPersonalCenter on a JavaScript object named "hello" to finish the activity. The native
 * toolbar is hidden, so navigation is left to the page.
 */
package com.dorvanex.changyun.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.utils.SharedPreUtil;

public class AddContactsActivity extends BaseActivity {

    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.webview)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_contacts;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        toolbarTitle.setText("添加常用联系人");
        toolbar.setVisibility(View.GONE);

        // A WebViewClient whose override returns the default result keeps link navigation inside
        // this WebView rather than handing it to an external browser.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    public void initData() {
        String userId = SharedPreUtil.getStringValue(mActivity,"userId","");
        String url;
        // An empty or missing userId loads the same page with no query string.
        if (!TextUtils.isEmpty(userId)){
            url = "http://app.operator.example:8888/wechat/ticketForJDT/getContactList?userId="+userId;
        } else {
            url = "http://app.operator.example:8888/wechat/ticketForJDT/getContactList";
        }
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JSInterface through the global name "hello".
        webView.addJavascriptInterface(new JSInterface(), "hello");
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

    private class JSInterface {
        @JavascriptInterface
        public void backToPersonalCenter() {
            mActivity.finish();
        }
    }
}
