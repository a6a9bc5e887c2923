/*
 * Binding object for FooterView's six view fields: the constructor looks up each id under the
 * source view and assigns it to the target, and unbind detaches the target and nulls those fields.
 */
package com.galrevan.ite.navi.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class FooterView_ViewBinding implements Unbinder {
  public FooterView target;

  public FooterView_ViewBinding(FooterView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.firstLoadTV = Utils.findRequiredViewAsType(source, R.id.firstLoadTV, "field 'firstLoadTV'", TextView.class);
    target.firstLoadLinear = Utils.findRequiredViewAsType(source, R.id.firstLoadLinear, "field 'firstLoadLinear'", LinearLayout.class);
    target.loadingTV = Utils.findRequiredViewAsType(source, R.id.loadingTV, "field 'loadingTV'", TextView.class);
    target.loadingLinear = Utils.findRequiredViewAsType(source, R.id.loadingLinear, "field 'loadingLinear'", LinearLayout.class);
    target.noMoreText = Utils.findRequiredViewAsType(source, R.id.noMoreText, "field 'noMoreText'", TextView.class);
    target.showList = Utils.findRequiredViewAsType(source, R.id.showList, "field 'showList'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FooterView target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstLoadTV = null;
    target.firstLoadLinear = null;
    target.loadingTV = null;
    target.loadingLinear = null;
    target.noMoreText = null;
    target.showList = null;
  }
}
