/*
 * Fills and clears the six view fields of an AutoSearchAdapter.ViewHolder. The constructor finds
 * each view in the row by its id and checks its widget type. unbind releases them and may run only
 * once per binding.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class AutoSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Points to the bound holder until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  public AutoSearchAdapter.ViewHolder holder;

  public AutoSearchAdapter$ViewHolder_ViewBinding(AutoSearchAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // naming the field in the message.
    holder.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    holder.btnGothere = Utils.findRequiredViewAsType(source, R.id.btn_gothere, "field 'btnGothere'", ConstraintLayout.class);
    holder.tvGothere = Utils.findRequiredViewAsType(source, R.id.tv_gothere, "field 'tvGothere'", TextView.class);
    holder.ivSet = Utils.findRequiredViewAsType(source, R.id.iv_set, "field 'ivSet'", ImageView.class);
  }

  @Override
  public void unbind() {
    AutoSearchAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is dropped before the fields are nulled, so a repeated unbind fails at the
    // check above.
    this.holder = null;

    holder.iv = null;
    holder.tvName = null;
    holder.tvAddress = null;
    holder.btnGothere = null;
    holder.tvGothere = null;
    holder.ivSet = null;
  }
}
