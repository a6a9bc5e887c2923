/*
 * Wraps a one-view list item layout whose root is itself the text view, so binding does no child
 * lookup and fails only on a null or wrongly typed root.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemCircleChannelBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  /**
   * Points at the same object as rootView, because the layout has no children to search.
   */
  @NonNull
  public final CustomTextView itemCircleChannelText;

  private ItemCircleChannelBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView itemCircleChannelText) {
    this.rootView = rootView;
    this.itemCircleChannelText = itemCircleChannelText;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCircleChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCircleChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params from it, while false holds off
    // attaching; if attachToParent is true, parent must be non-null or addView below throws.
    View root = inflater.inflate(R.layout.item_circle_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCircleChannelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the view passed in is of any other type.
    CustomTextView itemCircleChannelText = (CustomTextView) rootView;

    return new ItemCircleChannelBinding((CustomTextView) rootView, itemCircleChannelText);
  }
}
