/*
 * Connects the two text fields of a MayBeChooseAddressAdapter row holder to views in an inflated
 * row, and clears them again on unbind. The source view must contain both ids or construction
 * fails.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class MayBeChooseAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MayBeChooseAddressAdapter.ViewHolder holder;

  public MayBeChooseAddressAdapter$ViewHolder_ViewBinding(MayBeChooseAddressAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    MayBeChooseAddressAdapter.ViewHolder holder = this.holder;
    // Unbind works only once: clearing this.holder marks the binding as used, so a second call
    // throws instead of silently doing nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.tvName = null;
    holder.tvAddress = null;
  }
}
