/*
 * Shows the user's bank cards in a RecyclerView, filled in initData with two fixed BankCardBean
 * entries. The layout comes from getLayoutId, and initView binds the annotated fields with
 * ButterKnife, which initData and initListener need because they use those fields.
 */
package com.dorvanex.changyun.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.adapter.BankCardAdapter;
import com.dorvanex.changyun.base.BaseActivity;
import com.dorvanex.changyun.bean.BankCardBean;

import java.util.ArrayList;
import java.util.List;

public class MyBankCardActivity extends BaseActivity{
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.mycard_recyclv)
    RecyclerView mycardRecyclv;
    /**
     * Typed as Object so that it matches what BankCardAdapter is built with; the same list
     * instance is handed to the adapter.
     */
    private List<Object> datalist = new ArrayList<>();
    private BankCardAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    public void initView() {
        // Must come before any use of the annotated fields, since they stay null until binding.
        ButterKnife.bind(this);
        toolbarTitle.setText("我的银行卡");

    }

    @Override
    public void initData() {
        // Each card carries a bank name, a card type and the card's last four digits.
        BankCardBean cardBean1 = new BankCardBean();
        cardBean1.name = "中国建设银行";
        cardBean1.type = "储蓄卡";
        cardBean1.endNum = "2345";
        BankCardBean cardBean2 = new BankCardBean();
        cardBean2.name = "兴业银行";
        cardBean2.type = "信用卡";
        cardBean2.endNum = "3225";
        datalist.add(cardBean1);
        datalist.add(cardBean2);
        // mActivity is supplied by BaseActivity and serves as the adapter's context.
        adapter = new BankCardAdapter(mActivity,datalist);
        mycardRecyclv.setAdapter(adapter);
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
}
