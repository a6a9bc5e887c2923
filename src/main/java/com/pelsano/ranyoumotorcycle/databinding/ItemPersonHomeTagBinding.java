/*
 * Wraps an inflated item_person_home_tag layout whose root is itself a CustomTextView, so getRoot
 * and the single public field hand out the same view. bind does no id lookup. It checks the root
 * for null and casts it.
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

public final class ItemPersonHomeTagBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  @NonNull
  public final CustomTextView itemPersonHomeTagText;

  private ItemPersonHomeTagBinding(@NonNull CustomTextView rootView,
      @NonNull CustomTextView itemPersonHomeTagText) {
    this.rootView = rootView;
    this.itemPersonHomeTagText = itemPersonHomeTagText;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonHomeTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonHomeTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the text view, not the parent, is returned, and attaching
    // happens by hand below.
    View root = inflater.inflate(R.layout.item_person_home_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonHomeTagBinding bind(@NonNull View rootView) {
    // Without a lookup there is nothing else to report a null root, so this check throws with the
    // argument's name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a CustomTextView. This field and the root field
    // refer to one object.
    CustomTextView itemPersonHomeTagText = (CustomTextView) rootView;

    return new ItemPersonHomeTagBinding((CustomTextView) rootView, itemPersonHomeTagText);
  }
}
