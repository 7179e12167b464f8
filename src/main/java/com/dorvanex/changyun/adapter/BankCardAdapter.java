/*
 * Lists bank cards in a RecyclerView from a list of BankCardBean objects held as plain Objects.
 * onCreateViewHolder inflates each row and attaches a click handler that opens a change-main-card
 * dialog. onBindViewHolder casts the row's element and fills in the name, type, last digits and
 * the bank's look. Both dialog buttons only dismiss it.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.bean.BankCardBean;

import java.util.List;

/**
 * 银行卡列表的适配器
 */

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and to build the dialog, so it must be a context that can show a
     * dialog, such as an Activity.
     */
    private Context context;
    /**
     * Kept by reference, not copied; each element must be a BankCardBean, since binding casts it
     * without a check.
     */
    private List<Object> datalist;

    public BankCardAdapter(Context context, List<Object> datalist){
        this.datalist=datalist;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_my_bankcard,parent,false);
        BankCardViewHolder holder = new BankCardViewHolder(view);
        // The listener is attached once per created view and does not read the holder's position,
        // so every row opens the same dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                // A custom TextView replaces the default title so it can be centered, black and
                // 18sp, with top padding from R.dimen.padding_height.
                TextView title=new TextView(context);
                title.setText("更换主卡");
                title.setTextColor(context.getResources().getColor(R.color.black));
                title.setPadding(0,context.getResources().getDimensionPixelSize(R.dimen.padding_height),0,0);
                title.setTextSize(18);
                title.setGravity(Gravity.CENTER);
                builder.setCustomTitle(title);
                builder.setMessage("您将更换用于接收联网钱包提现资金的主卡账户，请进行收集验证");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCardViewHolder cardbag=(BankCardViewHolder)holder;
        BankCardBean bankCard = (BankCardBean)datalist.get(position);
        cardbag.name.setText(bankCard.name);
        // Both branches set the icon, background and main-card badge, so a recycled holder never
        // keeps another card's look. Only the one fixed bank name gets the orange background and a
        // visible badge.
        if(bankCard.name.equals("中国建设银行")){
            cardbag.icon.setImageResource(R.drawable.ccb_icon);
            cardbag.cardBg.setImageResource(R.drawable.corner_orange_6dp);
            cardbag.maincard.setVisibility(View.VISIBLE);
        }else{
            cardbag.icon.setImageResource(R.drawable.cib);
            cardbag.cardBg.setImageResource(R.drawable.corner_theme_6dp);
            cardbag.maincard.setVisibility(View.GONE);
        }
        cardbag.cardType.setText(bankCard.type);
        cardbag.endCardNum.setText(bankCard.endNum);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return datalist==null?0:datalist.size();
    }

    static class BankCardViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.card_bg)ImageView cardBg;
        @BindView(R.id.bank_icon)ImageView icon;
        @BindView(R.id.bank_name)TextView name;
        @BindView(R.id.maincard)TextView maincard;
        @BindView(R.id.card_type)TextView cardType;
        @BindView(R.id.end_cardnum)TextView endCardNum;

        public BankCardViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
