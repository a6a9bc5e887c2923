/*
 * Holds the root LinearLayout of the empty_dynamic_list layout and binds no children. The
 * one-argument inflate passes a null parent, the three-argument one inflates and can attach, and
 * both finish in bind.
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

public final class EmptyDynamicListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptyDynamicListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyDynamicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyDynamicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params size the root, while false keeps the returned view the
    // root itself. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.empty_dynamic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyDynamicListBinding bind(@NonNull View rootView) {
    // A null root is named in the exception instead of failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyDynamicListBinding((LinearLayout) rootView);
  }
}
