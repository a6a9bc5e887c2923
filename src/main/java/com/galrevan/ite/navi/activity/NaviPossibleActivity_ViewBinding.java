/*
 * Looks up three required views in a source view tree and assigns them into the fields of a
 * NaviPossibleActivity, then clears those fields on unbind. The constructor does all binding at
 * once.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NaviPossibleActivity_ViewBinding implements Unbinder {
  public NaviPossibleActivity target;

  public NaviPossibleActivity_ViewBinding(NaviPossibleActivity target, View source) {
    this.target = target;

    // Each lookup checks both presence and type, and throws with the quoted field name when the
    // view is missing.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.tv_noresult = Utils.findRequiredViewAsType(source, R.id.tv_noresult, "field 'tv_noresult'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    NaviPossibleActivity target = this.target;
    // Unbind can run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.tv_noresult = null;
    target.listview = null;
  }
}
