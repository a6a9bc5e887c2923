/*
 * Binds the foot_choose_navigate_point layout, which has a LinearLayout root and one required
 * TextView, foot_choose_navigate_point_clear. inflate creates the root and can add it to parent
 * before calling bind. bind finds the TextView or throws a NullPointerException naming its id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class FootChooseNavigatePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null whenever a binding exists, since bind refuses to construct one without it.
   */
  @NonNull
  public final TextView footChooseNavigatePointClear;

  private FootChooseNavigatePointBinding(@NonNull LinearLayout rootView,
      @NonNull TextView footChooseNavigatePointClear) {
    this.rootView = rootView;
    this.footChooseNavigatePointClear = footChooseNavigatePointClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FootChooseNavigatePointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FootChooseNavigatePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the inflated root rather than parent. If attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.foot_choose_navigate_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FootChooseNavigatePointBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.foot_choose_navigate_point_clear;
      TextView footChooseNavigatePointClear = ViewBindings.findChildViewById(rootView, id);
      if (footChooseNavigatePointClear == null) {
        // Exits the block so the throw below reports foot_choose_navigate_point_clear by its
        // resource name.
        break missingId;
      }

      // The root cast assumes the layout's top view is a LinearLayout.
      return new FootChooseNavigatePointBinding((LinearLayout) rootView,
          footChooseNavigatePointClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
