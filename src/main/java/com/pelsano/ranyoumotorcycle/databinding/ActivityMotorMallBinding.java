/*
 * Binds the activity_motor_mall layout: a RelativeLayout root plus one FrameLayout and one
 * ImageView found by id. inflate delegates to bind, which builds the object only when both ids
 * resolve and otherwise throws a NullPointerException naming the missing one.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityMotorMallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout acMotorMallContainer;

  @NonNull
  public final ImageView acMotorMallReturn;

  private ActivityMotorMallBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout acMotorMallContainer, @NonNull ImageView acMotorMallReturn) {
    this.rootView = rootView;
    this.acMotorMallContainer = acMotorMallContainer;
    this.acMotorMallReturn = acMotorMallReturn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorMallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the inflated layout itself and parent only lends layout
    // params; attaching is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_motor_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorMallBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.ac_motor_mall_container;
      FrameLayout acMotorMallContainer = ViewBindings.findChildViewById(rootView, id);
      if (acMotorMallContainer == null) {
        break missingId;
      }

      // Checked after the container, so when both views are missing the error reports
      // ac_motor_mall_container.
      id = R.id.ac_motor_mall_return;
      ImageView acMotorMallReturn = ViewBindings.findChildViewById(rootView, id);
      if (acMotorMallReturn == null) {
        break missingId;
      }

      // Casting to RelativeLayout fails with ClassCastException if bind is handed a root of
      // another type.
      return new ActivityMotorMallBinding((RelativeLayout) rootView, acMotorMallContainer,
          acMotorMallReturn);
    }
    // getResourceName yields the full name, for example package:id/ac_motor_mall_return, which is
    // appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
