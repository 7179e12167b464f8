/*
 * Shows the result of a finished ride. It binds its views with ButterKnife and fills the duration
 * and fare from the launching Intent's "time" and "money" extras. The confirm button closes the
 * screen, and the menu text opens WebViewActivity on a fixed instruction page.
 */
package com.dorvanex.changyun.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.base.BaseActivity;

public class RidingEndActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.menu)
    TextView menu;

    @BindView(R.id.riding_money)
    TextView ridingMoney;
    @BindView(R.id.riding_time)
    TextView ridingTime;

    @BindView(R.id.enter_btn)
    TextView enterBtn;


    @Override
    public void initView() {
        // Binding has to run before any bound field is touched; until then every view field below
        // is null.
        ButterKnife.bind(this);

        // INVISIBLE hides the back button but keeps its space in the layout.
        backBtn.setVisibility(View.INVISIBLE);
        titleText.setText("行程结束");

        // A missing "time" extra shows 0, and the number is printed with no unit or formatting, so
        // 25 shows as "25".
        ridingTime.setText(String.valueOf(getIntent().getIntExtra("time", 0)));
        // String.valueOf on a double always adds a decimal part, so a fare of 3 shows as "3.0",
        // and a missing extra shows "0.0".
        ridingMoney.setText(String.valueOf(getIntent().getDoubleExtra("money", 0)));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        menu.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_btn:
                finish();
                break;
            case R.id.menu:
                // WebViewActivity receives the page address under the "url" key.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "http://app.transit.example:8888/static/wechat/html/bicycleInstruction.html");
                startActivity(intent);
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_riding_end;
    }
}
