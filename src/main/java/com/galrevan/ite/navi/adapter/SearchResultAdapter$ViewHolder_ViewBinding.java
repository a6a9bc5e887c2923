/*
 * Connects a holder's widget fields to the views inside one inflated result item, and later
 * releases them, using ButterKnife's Utils helpers. The constructor looks up each id under the
 * given root view and stores the typed view straight into the matching holder field. unbind then
 * nulls those same fields and drops the holder. The binding must be created before the holder's
 * fields are read, and unbind may run only once.
 */
package com.galrevan.ite.navi.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class SearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  public SearchResultAdapter.ViewHolder target;

  public SearchResultAdapter$ViewHolder_ViewBinding(SearchResultAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source or the
    // view is not of the given class, so a layout missing any of these seventeen ids cannot be
    // bound.
    target.tv11 = Utils.findRequiredViewAsType(source, R.id.tv_11, "field 'tv11'", TextView.class);
    target.tv12 = Utils.findRequiredViewAsType(source, R.id.tv_12, "field 'tv12'", TextView.class);
    target.tv13 = Utils.findRequiredViewAsType(source, R.id.tv_13, "field 'tv13'", TextView.class);
    target.tv21 = Utils.findRequiredViewAsType(source, R.id.tv_21, "field 'tv21'", TextView.class);
    target.tv22 = Utils.findRequiredViewAsType(source, R.id.tv_22, "field 'tv22'", TextView.class);
    target.tv23 = Utils.findRequiredViewAsType(source, R.id.tv_23, "field 'tv23'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.rlGothere = Utils.findRequiredViewAsType(source, R.id.rl_gothere, "field 'rlGothere'", RelativeLayout.class);
    target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    target.rl_11 = Utils.findRequiredViewAsType(source, R.id.rl_11, "field 'rl_11'", RelativeLayout.class);
    target.rl_12 = Utils.findRequiredViewAsType(source, R.id.rl_12, "field 'rl_12'", RelativeLayout.class);
    target.rl_13 = Utils.findRequiredViewAsType(source, R.id.rl_13, "field 'rl_13'", RelativeLayout.class);
    target.rl_21 = Utils.findRequiredViewAsType(source, R.id.rl_21, "field 'rl_21'", RelativeLayout.class);
    target.rl_22 = Utils.findRequiredViewAsType(source, R.id.rl_22, "field 'rl_22'", RelativeLayout.class);
    target.rl_23 = Utils.findRequiredViewAsType(source, R.id.rl_23, "field 'rl_23'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchResultAdapter.ViewHolder target = this.target;
    // A second call throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so the guard above trips on any later call.
    this.target = null;

    target.tv11 = null;
    target.tv12 = null;
    target.tv13 = null;
    target.tv21 = null;
    target.tv22 = null;
    target.tv23 = null;
    target.tvName = null;
    target.tvContent = null;
    target.rlGothere = null;
    target.ll_2 = null;
    target.ll_1 = null;
    target.rl_11 = null;
    target.rl_12 = null;
    target.rl_13 = null;
    target.rl_21 = null;
    target.rl_22 = null;
    target.rl_23 = null;
  }
}
