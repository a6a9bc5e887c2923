/*
 * Gives typed access to the FrameLayout and TitleView of the activity_modify_phone layout under a
 * LinearLayout root. The inflate methods delegate to bind, which throws naming the first missing
 * id and otherwise builds the binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityModifyPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stored only as a reference; nothing here places any content in this FrameLayout.
   */
  @NonNull
  public final FrameLayout acModifyMobileFl;

  @NonNull
  public final TitleView acModifyMobileTitle;

  private ActivityModifyPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout acModifyMobileFl, @NonNull TitleView acModifyMobileTitle) {
    this.rootView = rootView;
    this.acModifyMobileFl = acModifyMobileFl;
    this.acModifyMobileTitle = acModifyMobileTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes layout params only; attachment happens solely through addView
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_modify_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPhoneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ac_modify_mobile_fl;
      FrameLayout acModifyMobileFl = ViewBindings.findChildViewById(rootView, id);
      if (acModifyMobileFl == null) {
        break missingId;
      }

      id = R.id.ac_modify_mobile_title;
      TitleView acModifyMobileTitle = ViewBindings.findChildViewById(rootView, id);
      if (acModifyMobileTitle == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; a root that is not a LinearLayout throws a
      // ClassCastException here.
      return new ActivityModifyPhoneBinding((LinearLayout) rootView, acModifyMobileFl,
          acModifyMobileTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
