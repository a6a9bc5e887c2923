/*
 * Looks up all seven row views of a NearbyScenicAdapter$ViewHolder in an inflated row and stores
 * them in the holder's fields. Each lookup checks both the id and the view type, so a layout
 * missing any of these ids, or using another widget class for one, fails at construction. unbind
 * nulls all the fields so the holder no longer keeps the row's views alive, and it may run only
 * once.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class NearbyScenicAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * When this is null the binding has already been cleared, and unbind uses that to reject a
   * second call.
   */
  public NearbyScenicAdapter$ViewHolder holder;

  public NearbyScenicAdapter$ViewHolder_ViewBinding(NearbyScenicAdapter$ViewHolder holder, View source) {
    this.holder = holder;

    // The quoted field name appears only in the exception thrown when the id is missing or has the
    // wrong type.
    holder.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    holder.tvDis = Utils.findRequiredViewAsType(source, R.id.tv_dis, "field 'tvDis'", TextView.class);
    holder.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
    holder.tvStar = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'tvStar'", TextView.class);
    holder.rlStar = Utils.findRequiredViewAsType(source, R.id.rl_star, "field 'rlStar'", RelativeLayout.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    NearbyScenicAdapter$ViewHolder holder = this.holder;
    // If unbind runs twice, this throws before any field is touched.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Every field set in the constructor is cleared here, so adding a view to the holder means
    // adding it to both methods.
    holder.ivPic = null;
    holder.tvDis = null;
    holder.tvLine = null;
    holder.tvStar = null;
    holder.rlStar = null;
    holder.tvName = null;
    holder.tvAddress = null;
  }
}
