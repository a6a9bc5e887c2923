/*
 * Butterknife binder that looks up eight views by id in the source view and stores them in fields
 * of GPSGuidePresentation. It keeps the target so that unbind can set those fields back to null.
 * Construction must come before unbind, and unbind can run only once.
 */
package com.galrevan.ite.navi.presentation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class GPSGuidePresentation_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  public GPSGuidePresentation target;

  public GPSGuidePresentation_ViewBinding(GPSGuidePresentation target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // missing or the view has another type, so a layout lacking any one of these views fails
    // construction.
    target.cl_navi_container = Utils.findRequiredViewAsType(source, R.id.cl_navi_container,
        "field 'cl_navi_container'",
        ConstraintLayout.class);
    target.rl_limit_speed = Utils.findRequiredViewAsType(source, R.id.rl_limit_speed,
        "field 'rl_limit_speed'",
        RelativeLayout.class);
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed,
        "field 'tv_speed'",
        TextView.class);
    target.mapNaviLayout = Utils.findRequiredViewAsType(source, R.id.map_navi_layout,
        "field 'mapNaviLayout'",
        ConstraintLayout.class);
    target.cl_phone = Utils.findRequiredViewAsType(source, R.id.cl_phone,
        "field 'cl_phone'",
        ConstraintLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name,
        "field 'tv_name'",
        TextView.class);
    // The view with id logo is bound as a TextView, not an ImageView.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo,
        "field 'logo'",
        TextView.class);
    target.callTypeIV = Utils.findRequiredViewAsType(source, R.id.call_type_iv,
        "field 'callTypeIV'",
        ImageView.class);
  }

  @Override
  public void unbind() {
    GPSGuidePresentation target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so a second unbind call fails the null check above
    // instead of running again.
    this.target = null;

    // Nulling each field drops the presentation's references to the bound views.
    target.cl_navi_container = null;
    target.rl_limit_speed = null;
    target.tv_speed = null;
    target.mapNaviLayout = null;
    target.cl_phone = null;
    target.tv_name = null;
    target.logo = null;
    target.callTypeIV = null;
  }
}
