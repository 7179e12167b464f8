/*
 * Shows each purse entry from the list handed in by the activity as a card, and wires the card's
 * buttons to dialogs. onCreateViewHolder inflates a card, binds its views and attaches every click
 * handler once per holder. onBindViewHolder only fills in text and toggles which views are
 * visible, so the card-tap handler reads its row through getAdapterPosition. The recharge dialog
 * keeps the chosen amount tier in the tier views' tags and reads it back on confirm. The
 * withdrawal dialog checks the typed amount against the balance it shows.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.MyPurseActivity;

import java.util.List;

public class PurseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Rows shown by the adapter, used as given rather than copied. A null list counts as empty.
     */
    private List<MyPurseActivity.PurseBean> datalist;

    /**
     * Holds the card's views. The recharge and withdrawal listeners are attached to its buttons
     * once, when the holder is created.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_name)
        TextView cardName;
        @BindView(R.id.card_money)
        TextView cardMoney;
        @BindView(R.id.descrip_text)
        TextView descripText;
        @BindView(R.id.descrip_icon)
        LinearLayout descripIcon;
        @BindView(R.id.card_recharge)
        TextView recharge;
        @BindView(R.id.card_withdrawals)
        TextView withdrawals;
        @BindView(R.id.discount)
        TextView discount;

        public CardViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated binding class. The returned
            // unbinder is discarded, so nothing here ever clears the fields.
            ButterKnife.bind(this, view);
        }
    }

    public PurseAdapter(Context context, List<MyPurseActivity.PurseBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_my_card, parent, false);
        // Listeners are attached here and not in onBindViewHolder, so a recycled holder keeps the
        // same listeners and nothing is added again on each rebind.
        final CardViewHolder cardViewHolder = new CardViewHolder(view);
        cardViewHolder.recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 充值弹出框 */
                final MyPurseActivity activity = (MyPurseActivity) context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = activity.getLayoutInflater();
                final View rechargeView = inflater.inflate(R.layout.dialog_recharge,
                        (ViewGroup) activity.findViewById(R.id.dialog_deposit_recharge));
                builder.setView(rechargeView);
                // show() builds and displays the dialog in one step. The returned dialog is kept
                // so the confirm handler can dismiss it.
                final AlertDialog dialog = builder.show();

                final RelativeLayout layout3 = (RelativeLayout) rechargeView.findViewById(R.id.rmb300);
                final RelativeLayout layout4 = (RelativeLayout) rechargeView.findViewById(R.id.rmb100);
                final RelativeLayout layout5 = (RelativeLayout) rechargeView.findViewById(R.id.rmb50);
                final TextView l1tv1 = (TextView) rechargeView.findViewById(R.id.ll1_text);
                final TextView l1money1 = (TextView) rechargeView.findViewById(R.id.ll1_money);
                final TextView l1tv2 = (TextView) rechargeView.findViewById(R.id.ll1_text1);
                final TextView l1money2 = (TextView) rechargeView.findViewById(R.id.ll1_money_give);
                final TextView l2tv1 = (TextView) rechargeView.findViewById(R.id.ll2_text);
                final TextView l2money1 = (TextView) rechargeView.findViewById(R.id.ll2_money);
                final TextView l2tv2 = (TextView) rechargeView.findViewById(R.id.ll2_text1);
                final TextView l2money2 = (TextView) rechargeView.findViewById(R.id.ll2_money_give);
                final TextView l3tv1 = (TextView) rechargeView.findViewById(R.id.ll3_text);
                final TextView l3money1 = (TextView) rechargeView.findViewById(R.id.ll3_money);
                final TextView l3tv2 = (TextView) rechargeView.findViewById(R.id.ll3_text1);
                final TextView l3money2 = (TextView) rechargeView.findViewById(R.id.ll3_money_give);

                // The three tier listeners follow one pattern. The tapped tier gets the filled
                // background, a tag of 1 and enabled texts. The other two get the empty
                // background, a tag of 0 and disabled texts. After any tap, exactly one tier is
                // tagged 1.
                final View.OnClickListener listenerRmb300 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout3.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp));
                        layout4.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp_empty));
                        layout5.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp_empty));

                        // These tags are the only record of the chosen tier, and the confirm
                        // handler reads them back.
                        layout3.setTag(1);
                        layout4.setTag(0);
                        layout5.setTag(0);

                        l1money1.setEnabled(true);
                        l1money2.setEnabled(true);
                        l1tv1.setEnabled(true);
                        l1tv2.setEnabled(true);
                        l2money1.setEnabled(false);
                        l2money2.setEnabled(false);
                        l2tv1.setEnabled(false);
                        l2tv2.setEnabled(false);
                        l3money1.setEnabled(false);
                        l3money2.setEnabled(false);
                        l3tv1.setEnabled(false);
                        l3tv2.setEnabled(false);
                    }
                };
                layout3.setOnClickListener(listenerRmb300);

                // Same as the 300 tier, but it selects the middle layout.
                final View.OnClickListener listenerRmb100 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout3.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp_empty));
                        layout4.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp));
                        layout5.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp_empty));

                        layout3.setTag(0);
                        layout4.setTag(1);
                        layout5.setTag(0);

                        l1money1.setEnabled(false);
                        l1money2.setEnabled(false);
                        l1tv1.setEnabled(false);
                        l1tv2.setEnabled(false);
                        l2money1.setEnabled(true);
                        l2money2.setEnabled(true);
                        l2tv1.setEnabled(true);
                        l2tv2.setEnabled(true);
                        l3money1.setEnabled(false);
                        l3money2.setEnabled(false);
                        l3tv1.setEnabled(false);
                        l3tv2.setEnabled(false);
                    }
                };
                layout4.setOnClickListener(listenerRmb100);

                // Same pattern again, but it selects the 50 tier.
                final View.OnClickListener listenerRmb50 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout3.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp_empty));
                        layout4.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp_empty));
                        layout5.setBackground(context.getResources().getDrawable(R.drawable.corner_theme_6dp));

                        layout3.setTag(0);
                        layout4.setTag(0);
                        layout5.setTag(1);

                        l1money1.setEnabled(false);
                        l1money2.setEnabled(false);
                        l1tv1.setEnabled(false);
                        l1tv2.setEnabled(false);
                        l2money1.setEnabled(false);
                        l2money2.setEnabled(false);
                        l2tv1.setEnabled(false);
                        l2tv2.setEnabled(false);
                        l3money1.setEnabled(true);
                        l3money2.setEnabled(true);
                        l3tv1.setEnabled(true);
                        l3tv2.setEnabled(true);
                    }
                };
                layout5.setOnClickListener(listenerRmb50);

                TextView agreePay = (TextView) rechargeView.findViewById(R.id.agree_pay);
                agreePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 50 tier is tested first, then 100, and anything else falls to 300.
                        // Before any tier is tapped all tags are null, so confirming at once
                        // charges 300.0. After the 100 tier is tapped, layout5 is tagged 0 and
                        // layout4 is tagged 1, so money is 100.0.
                        double money = 0.0;
                        // The identity comparison matches because setTag(1) autoboxes through
                        // Integer.valueOf, which returns the same cached Integer for 1 each time.
                        if (layout5.getTag() == Integer.valueOf(1)) {
                            money = 50.0;
                        } else if (layout4.getTag() == Integer.valueOf(1)) {
                            money = 100.0;
                        } else {
                            money = 300.0;
                        }
                        RadioGroup radioGroup = (RadioGroup) rechargeView.findViewById(R.id.radiogroup);
                        int id = radioGroup.getCheckedRadioButtonId();
                        // The checked id is looked up again inside the dialog's view to get the
                        // button and read its label.
                        RadioButton radioButton = (RadioButton) rechargeView.findViewById(id);
                        String credit = radioButton.getText().toString();
                        RadioGroup radioGroup1 = (RadioGroup) rechargeView.findViewById(R.id.pay_way);
                        int id1 = radioGroup1.getCheckedRadioButtonId();
                        RadioButton radioButton1 = (RadioButton) rechargeView.findViewById(id1);
                        String payWay = radioButton1.getText().toString();
                        // Only reports the selection, for example "<credit label>,100.0,<pay way
                        // label>", and then closes the dialog. No payment is made here.
                        Toast.makeText(context, credit + "," + String.valueOf(money) + "," + payWay,
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        });
        cardViewHolder.withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 提现弹出框 */
                final MyPurseActivity activity = (MyPurseActivity) context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = activity.getLayoutInflater();
                final View withdrawalsView = inflater.inflate(R.layout.dialog_withdrawals,
                        (ViewGroup) activity.findViewById(R.id.dialog_withdrawals));
                builder.setView(withdrawalsView);
                final AlertDialog dialog = builder.show();

                // The account label is read once, from the union_pay button, when the dialog
                // opens. It does not depend on which option is checked later.
                final String account = ((RadioButton) withdrawalsView.findViewById(R.id.union_pay)).getText().toString();
                final TextView canWithdrawals = (TextView) withdrawalsView
                        .findViewById(R.id.can_withdrawals);
                TextView agreePay = (TextView) withdrawalsView.findViewById(R.id.agree_pay);
                // The balance is parsed once from the dialog's text when the dialog opens, so
                // every confirm compares against that one value. The parse throws if the text is
                // not a number.
                final Double canWithd = Double.parseDouble(canWithdrawals.getText().toString());

                final CheckBox check = (CheckBox) withdrawalsView.findViewById(R.id.wd_checkbox);
                agreePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in this order: agreement, then empty input, then a number, then
                        // the amount against the balance. Only the first failure is reported.
                        if (check.isChecked()) {
                            EditText editText = (EditText) withdrawalsView.findViewById(R.id.withdrawals_money);
                            if (!editText.getText().toString().equals("")) {
                                double money;
                                try {
                                    money = Double.parseDouble(editText.getText().toString());
                                } catch (NumberFormatException e) {
                                    Toast.makeText(context, "请输入正确的提现金额!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // With a shown balance of 80.0, typing 80 passes and closes the
                                // dialog. Typing 80.5 shows the error toast and leaves the dialog
                                // open for another try.
                                if (money <= canWithd) {
                                    Toast.makeText(context, String.valueOf(money) + "," + account,
                                            Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (money > canWithd) {
                                    Toast.makeText(context, "提现金额不能大于余额!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "提现金额不能为空!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "请同意提现服务条例！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Tapping anywhere else on the card tries to launch another app by its fixed package name.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = "com.zjtech.cep";
                // A null intent means the package has no launchable activity on the device, which
                // leads to the prompt in the else branch.
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if(intent != null) {
                    // The position is read at tap time because holders are reused across rows. The
                    // position captured at creation would go stale.
                    int position = cardViewHolder.getAdapterPosition();
                    // Only the two known card names get a cardID extra. Any other name still
                    // launches the app, but without one.
                    if (datalist.get(position).name.equals("联网交通卡")) {
                        intent.putExtra("cardID", "35060000010000");
                    } else if (datalist.get(position).name.equals("本地交通卡")) {
                        intent.putExtra("cardID", "35060000010001");
                    }
                    // The "parameter" extra of 2 is sent for every card, whatever its name.
                    intent.putExtra("parameter", 2);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "哟，赶紧下载安装这个APP吧", Toast.LENGTH_LONG).show();
                }
            }
        });
        return cardViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        cardViewHolder.cardName.setText(datalist.get(position).name);
        // The balance is shown through String.valueOf, so a double balance of 12.5 shows as
        // "12.5".
        cardViewHolder.cardMoney.setText(String.valueOf(datalist.get(position).balance));
        // Both branches set all four visibilities, so a recycled holder never keeps the layout of
        // the row it showed before.
        if (datalist.get(position).name.equals("联网交通卡")) {
            cardViewHolder.descripText.setVisibility(View.VISIBLE);
            cardViewHolder.descripIcon.setVisibility(View.GONE);
            cardViewHolder.withdrawals.setVisibility(View.VISIBLE);
            cardViewHolder.discount.setVisibility(View.GONE);
        } else {
            cardViewHolder.descripText.setVisibility(View.GONE);
            cardViewHolder.descripIcon.setVisibility(View.VISIBLE);
            cardViewHolder.withdrawals.setVisibility(View.GONE);
            cardViewHolder.discount.setVisibility(View.VISIBLE);
            // The rotation is only set in this branch. In the other branch the discount view is
            // hidden, so its rotation never shows.
            cardViewHolder.discount.setRotation(-15);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows instead of throwing, so the RecyclerView shows nothing.
        return (datalist == null) ? 0 : datalist.size();
    }
}
