/*
 * Wraps the head_card_key_list layout, whose LinearLayout root exposes no child views, so the
 * binding only holds and returns that root. Both inflate overloads end in bind, which just checks
 * the view and casts it.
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

public final class HeadCardKeyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private HeadCardKeyListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadCardKeyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadCardKeyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the view is inflated unattached and added by hand, so the returned
    // root is the layout itself. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.head_card_key_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadCardKeyListBinding bind(@NonNull View rootView) {
    // A caller that ignores the annotation and passes null fails here, with the message
    // "rootView", before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HeadCardKeyListBinding((LinearLayout) rootView);
  }
}
