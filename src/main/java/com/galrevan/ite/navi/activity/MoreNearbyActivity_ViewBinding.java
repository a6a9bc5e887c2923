/*
 * Links MoreNearbyActivity's annotated fields to views in its layout: the constructor fills both
 * fields and unbind() nulls them.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;

public class MoreNearbyActivity_ViewBinding implements Unbinder {
  public MoreNearbyActivity target;

  public MoreNearbyActivity_ViewBinding(MoreNearbyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.llMorenearby = Utils.findRequiredViewAsType(source, R.id.ll_morenearby, "field 'llMorenearby'", ListView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    MoreNearbyActivity target = this.target;
    // A second unbind() fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMorenearby = null;
    target.title_bar = null;
  }
}
