/*
 * Wraps the root LinearLayout of the empty_search_list layout with no child views bound. inflate,
 * with or without a parent, ends in bind, and getRoot returns that root.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsano.ranyoumotorcycle.R;

public final class EmptySearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptySearchListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptySearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptySearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the root as the returned view and lets parent supply layout params. The
    // optional attach follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.empty_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptySearchListBinding bind(@NonNull View rootView) {
    // Names the null argument in the exception before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptySearchListBinding((LinearLayout) rootView);
  }
}
