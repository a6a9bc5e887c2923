/*
 * Binds TitleBar's back area and title text by id, throwing if either is missing, and nulls them
 * on unbind; a second unbind throws. It wires no click listener, because TitleBar sets its own on
 * rlBack after binding.
 */
package com.galrevan.ite.navi.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class TitleBar_ViewBinding implements Unbinder {
  public TitleBar target;

  public TitleBar_ViewBinding(TitleBar target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.tvTitle = null;
  }
}
