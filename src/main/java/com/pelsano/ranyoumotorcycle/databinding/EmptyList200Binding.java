/*
 * Wraps the LinearLayout root of the empty_list_200 layout without looking up any children. Each
 * path through inflate ends in bind, which only checks for null and casts.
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

public final class EmptyList200Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptyList200Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyList200Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyList200Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. attachToParent decides separately whether
    // addView runs, and addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.empty_list_200, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyList200Binding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException that names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyList200Binding((LinearLayout) rootView);
  }
}
