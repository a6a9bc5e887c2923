/*
 * Binds EYPermissionActivity's view fields and its next-button click in the usual ButterKnife way.
 * The constructor looks up each required view by id in source, casts it, stores it on target and
 * routes the button's click to target.onClick(). unbind reverses all of this and can run only
 * once.
 */
package com.galrevan.ite;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EYPermissionActivity_ViewBinding implements Unbinder {
  public EYPermissionActivity target;

  public View nextButtonView;

  /**
   * Each findRequired call throws if the id is missing from source or the view has the wrong type.
   */
  public EYPermissionActivity_ViewBinding(final EYPermissionActivity target, View source) {
    this.target = target;

    View view;
    target.ll_cache = Utils.findRequiredViewAsType(source, R.id.ll_cache, "field 'll_cache'", LinearLayout.class);
    target.permissionIcon = Utils.findRequiredViewAsType(source, R.id.permission_icon, "field 'permissionIcon'", ImageView.class);
    target.permissionTV = Utils.findRequiredViewAsType(source, R.id.permissionTV, "field 'permissionTV'", TextView.class);
    target.permissionTV2 = Utils.findRequiredViewAsType(source, R.id.permissionTV2, "field 'permissionTV2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.permission_next_btn, "field 'permissionNextBtn' and method 'onClick'");
    target.permissionNextBtn = Utils.castView(view, R.id.permission_next_btn, "field 'permissionNextBtn'", Button.class);
    // The button is also kept here so unbind can remove its click listener later.
    nextButtonView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it resets, so rapid taps
    // do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.permissionLayout = Utils.findRequiredViewAsType(source, R.id.permissionLayout, "field 'permissionLayout'", ConstraintLayout.class);
    target.permissionTitleTV = Utils.findRequiredViewAsType(source, R.id.permissionTitleTV, "field 'permissionTitleTV'", TextView.class);
  }

  @Override
  public void unbind() {
    EYPermissionActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_cache = null;
    target.permissionIcon = null;
    target.permissionTV = null;
    target.permissionTV2 = null;
    target.permissionNextBtn = null;
    target.permissionLayout = null;
    target.permissionTitleTV = null;

    // Removing the listener stops the button from holding a reference to the activity through its
    // click handler.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
