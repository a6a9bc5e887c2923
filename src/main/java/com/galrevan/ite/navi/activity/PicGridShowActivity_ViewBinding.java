/*
 * Looks up the title bar and grid view of PicGridShowActivity in a source view tree, failing if
 * either is missing, and clears both fields on unbind.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.TitleBar;

public class PicGridShowActivity_ViewBinding implements Unbinder {
  public PicGridShowActivity target;

  public PicGridShowActivity_ViewBinding(PicGridShowActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
  }

  @Override
  public void unbind() {
    PicGridShowActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.gridview = null;
  }
}
