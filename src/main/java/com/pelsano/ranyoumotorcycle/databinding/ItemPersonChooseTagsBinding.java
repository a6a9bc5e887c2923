/*
 * Wraps an inflated item_person_choose_tags layout whose root is itself a CustomTextView, so the
 * one public field and getRoot both return that same view. bind does no id lookup. It only checks
 * the root for null and casts it.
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

public final class ItemPersonChooseTagsBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView itemPersonChooseTagText;

  private ItemPersonChooseTagsBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView itemPersonChooseTagText) {
    this.rootView = rootView;
    this.itemPersonChooseTagText = itemPersonChooseTagText;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonChooseTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonChooseTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the text view rather than the parent, and a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_person_choose_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonChooseTagsBinding bind(@NonNull View rootView) {
    // With no lookup to fail, this explicit check is what turns a null root into a
    // NullPointerException that names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a CustomTextView. This field and the root field
    // refer to one object.
    CustomTextView itemPersonChooseTagText = (CustomTextView) rootView;

    return new ItemPersonChooseTagsBinding((CustomTextView) rootView, itemPersonChooseTagText);
  }
}
