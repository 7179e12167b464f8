package com.dorvanex.changyun.activity;

/**
 * A partner's web page (shared car, ride hailing): the page of the "url" extra under the title of
 * the "title" extra, shown like the bus page.
 */
public class BBXWebViewActivity extends BusActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
