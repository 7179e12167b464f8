/*
 * Fills the six view fields of a BankCardViewHolder from the item view passed in, and nulls them
 * on unbind. Each findRequiredViewAsType fails with an error naming the field if the id is absent
 * from the row or the view has another type. The ids here must therefore match item_my_bankcard,
 * the layout the adapter inflates.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class BankCardAdapter$BankCardViewHolder_ViewBinding implements Unbinder {
  private BankCardAdapter.BankCardViewHolder target;

  @UiThread
  public BankCardAdapter$BankCardViewHolder_ViewBinding(BankCardAdapter.BankCardViewHolder target,
      View source) {
    this.target = target;

    target.cardBg = Utils.findRequiredViewAsType(source, R.id.card_bg, "field 'cardBg'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'name'", TextView.class);
    target.maincard = Utils.findRequiredViewAsType(source, R.id.maincard, "field 'maincard'", TextView.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", TextView.class);
    target.endCardNum = Utils.findRequiredViewAsType(source, R.id.end_cardnum, "field 'endCardNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a repeated unbind throw rather than touch a released
    // holder.
    BankCardAdapter.BankCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardBg = null;
    target.icon = null;
    target.name = null;
    target.maincard = null;
    target.cardType = null;
    target.endCardNum = null;
  }
}
