/*
 * Fills and clears the five view fields of a HistoryAdapter.ViewHolder. The constructor finds each
 * view in the row by id and checks its type. unbind releases them and can succeed only once.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  public HistoryAdapter.ViewHolder holder;

  public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class.
    holder.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    holder.tv_gothere = Utils.findRequiredViewAsType(source, R.id.tv_gothere, "field 'tv_gothere'", TextView.class);
    holder.btnGothere = Utils.findRequiredViewAsType(source, R.id.btn_gothere, "field 'btnGothere'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling this reference before the fields makes any repeated unbind fail at the check above.
    this.holder = null;

    holder.iv = null;
    holder.tvName = null;
    holder.tvAddress = null;
    holder.tv_gothere = null;
    holder.btnGothere = null;
  }
}
