package com.dorvanex.changyun.activity;

import android.view.View;
import android.widget.TextView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.fragment.TicketFragment;

/**
 * The bus ticket screen: a title bar over the ticket web page (TicketFragment).
 */
public class TicketActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("电子票务");
        // After a re-creation the fragment manager has put the page back already.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new TicketFragment())
                    .commit();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
