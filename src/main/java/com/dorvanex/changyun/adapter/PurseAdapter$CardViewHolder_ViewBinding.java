/*
 * Binds the card views of a PurseAdapter.CardViewHolder to its fields and clears them again. The
 * constructor looks up each view in the inflated card by id and stores it in the matching holder
 * field. unbind() sets those fields back to null and may run only once per binding.
 */
package com.dorvanex.changyun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvanex.changyun.R;

public class PurseAdapter$CardViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled; it becomes null once unbind() runs, and unbind() uses
   * that null to tell a second call apart.
   */
  private PurseAdapter.CardViewHolder target;

  @UiThread
  public PurseAdapter$CardViewHolder_ViewBinding(PurseAdapter.CardViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the card layout or the view has a different
    // class. The quoted field name is what the error message reports.
    target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
    target.cardMoney = Utils.findRequiredViewAsType(source, R.id.card_money, "field 'cardMoney'", TextView.class);
    target.descripText = Utils.findRequiredViewAsType(source, R.id.descrip_text, "field 'descripText'", TextView.class);
    target.descripIcon = Utils.findRequiredViewAsType(source, R.id.descrip_icon, "field 'descripIcon'", LinearLayout.class);
    target.recharge = Utils.findRequiredViewAsType(source, R.id.card_recharge, "field 'recharge'", TextView.class);
    target.withdrawals = Utils.findRequiredViewAsType(source, R.id.card_withdrawals, "field 'withdrawals'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurseAdapter.CardViewHolder target = this.target;
    // A second unbind() fails here instead of silently nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardName = null;
    target.cardMoney = null;
    target.descripText = null;
    target.descripIcon = null;
    target.recharge = null;
    target.withdrawals = null;
    target.discount = null;
  }
}
