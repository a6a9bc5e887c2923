/*
 * Gives typed access to the item_financing_scheme layout, a LinearLayout root holding one text
 * view: inflate creates the tree and bind checks for the child and builds the holder. Both
 * rootView and itemFinancingSchemeLl reference the same LinearLayout, which bind casts from the
 * given view.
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

public final class ItemFinancingSchemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemFinancingSchemeLl;

  @NonNull
  public final TextView itemFinancingSchemeText;

  private ItemFinancingSchemeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemFinancingSchemeLl,
      @NonNull TextView itemFinancingSchemeText) {
    this.rootView = rootView;
    this.itemFinancingSchemeLl = itemFinancingSchemeLl;
    this.itemFinancingSchemeText = itemFinancingSchemeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFinancingSchemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attach; the returned root has no container yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFinancingSchemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; attaching is done separately by addView,
    // which needs parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_financing_scheme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a LinearLayout, which is checked before the child
   * lookup, or if the view found under the id is not a TextView.
   */
  @NonNull
  public static ItemFinancingSchemeBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    LinearLayout itemFinancingSchemeLl = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.item_financing_scheme_text;
      TextView itemFinancingSchemeText = ViewBindings.findChildViewById(rootView, id);
      if (itemFinancingSchemeText == null) {
        break missingId;
      }

      return new ItemFinancingSchemeBinding((LinearLayout) rootView, itemFinancingSchemeLl,
          itemFinancingSchemeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
