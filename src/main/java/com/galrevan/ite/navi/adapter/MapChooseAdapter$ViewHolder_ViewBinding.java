/*
 * Fills and clears the four view fields of a MapChooseAdapter.ViewHolder. The constructor looks
 * each view up by id with a type check. unbind releases them and throws if called twice.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class MapChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  public MapChooseAdapter.ViewHolder holder;

  public MapChooseAdapter$ViewHolder_ViewBinding(MapChooseAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws when the id is missing or the view has a different class.
    holder.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    holder.btnChoose = Utils.findRequiredViewAsType(source, R.id.btn_choose, "field 'btnChoose'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MapChooseAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so a repeated unbind trips the check above.
    this.holder = null;

    holder.iv = null;
    holder.tvName = null;
    holder.tvAddress = null;
    holder.btnChoose = null;
  }
}
