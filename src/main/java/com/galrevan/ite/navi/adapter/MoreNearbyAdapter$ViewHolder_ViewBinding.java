/*
 * Connects the category title and the nested grid of a MoreNearbyAdapter row holder to views in
 * the inflated row, and clears them on unbind. Unbind is single-use and throws if called a second
 * time.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class MoreNearbyAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MoreNearbyAdapter.ViewHolder holder;

  public MoreNearbyAdapter$ViewHolder_ViewBinding(MoreNearbyAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
    holder.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    MoreNearbyAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.tvHot = null;
    holder.gridView = null;
  }
}
