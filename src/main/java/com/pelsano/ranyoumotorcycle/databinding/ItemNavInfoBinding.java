/*
 * Binds the item_nav_info layout, a LinearLayout root with one required TextView, and exposes that
 * view as itemNavInfoText. inflate creates the view tree and hands its root to bind, which either
 * finds the text view or throws naming it.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemNavInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemNavInfoText;

  private ItemNavInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView itemNavInfoText) {
    this.rootView = rootView;
    this.itemNavInfoText = itemNavInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the root is added by hand when attachToParent is true, which
    // requires a non-null parent, and bind always wraps the root itself.
    View root = inflater.inflate(R.layout.item_nav_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavInfoBinding bind(@NonNull View rootView) {
    int id;
    // Only item_nav_info_text is looked up, so it is the only name the exception can carry. A root
    // that is not a LinearLayout fails the cast below with ClassCastException instead.
    missingId: {
      id = R.id.item_nav_info_text;
      TextView itemNavInfoText = ViewBindings.findChildViewById(rootView, id);
      if (itemNavInfoText == null) {
        break missingId;
      }

      return new ItemNavInfoBinding((LinearLayout) rootView, itemNavInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
