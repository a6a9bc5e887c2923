/*
 * Wraps the RelativeLayout root of the empty_finance_calculator layout with no child bindings.
 * inflate either leaves the root detached or attaches it, and then hands it to bind.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsano.ranyoumotorcycle.R;

public final class EmptyFinanceCalculatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private EmptyFinanceCalculatorBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyFinanceCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyFinanceCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the root, so bind gets the view it casts. With a null
    // parent, the root's own layout params have no container to resolve against.
    View root = inflater.inflate(R.layout.empty_finance_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyFinanceCalculatorBinding bind(@NonNull View rootView) {
    // Null is rejected by name; a root of another type fails the RelativeLayout cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyFinanceCalculatorBinding((RelativeLayout) rootView);
  }
}
