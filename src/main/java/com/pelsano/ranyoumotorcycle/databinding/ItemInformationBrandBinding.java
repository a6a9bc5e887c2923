/*
 * Inflates or wraps the item_information_brand layout, whose root is itself the CustomTextView
 * this binding exposes. bind looks up no child IDs and only casts the given view, so the root and
 * itemInformationBrandText are the same object.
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

/** ViewBinding类，用于绑定item_information_brand.xml */
@SuppressWarnings("unused")
public final class ItemInformationBrandBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView itemInformationBrandText;

  private ItemInformationBrandBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView itemInformationBrandText) {
    this.rootView = rootView;
    this.itemInformationBrandText = itemInformationBrandText;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInformationBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInformationBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_information_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInformationBrandBinding bind(@NonNull View rootView) {
    // A null view is rejected with the message rootView before the cast. A non-null view that is
    // not a CustomTextView fails instead with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CustomTextView itemInformationBrandText = (CustomTextView) rootView;

    // Both constructor arguments are the same cast view, so changes made through
    // itemInformationBrandText also change what getRoot returns.
    return new ItemInformationBrandBinding((CustomTextView) rootView, itemInformationBrandText);
  }
}
