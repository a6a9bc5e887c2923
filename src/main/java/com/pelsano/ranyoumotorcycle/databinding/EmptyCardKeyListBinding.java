/*
 * Wraps the empty_card_key_list layout, whose root is a LinearLayout with no child views bound, so
 * the binding holds only that root.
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

/**
 * 空卡钥匙列表
 */
public final class EmptyCardKeyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptyCardKeyListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyCardKeyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyCardKeyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching, when requested, happens through addView after inflation and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.empty_card_key_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyCardKeyListBinding bind(@NonNull View rootView) {
    // With no child IDs to look up, this explicit null test is the only check; it throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new EmptyCardKeyListBinding((LinearLayout) rootView);
  }
}
