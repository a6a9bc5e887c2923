/*
 * Wraps the item_financing_month layout in a holder of typed, final view references: either
 * inflate overload builds the tree and delegates to bind, which resolves the single required text
 * child and calls the private constructor. Construction only happens through bind, so a holder
 * never exists with a null view.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemFinancingMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Points at the root itself; bind casts rootView into it, so this field and getRoot() return one
   * object.
   */
  @NonNull
  public final LinearLayoutCompat itemFinancingMonthLl;

  @NonNull
  public final TextView itemFinancingMonthText;

  private ItemFinancingMonthBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat itemFinancingMonthLl,
      @NonNull TextView itemFinancingMonthText) {
    this.rootView = rootView;
    this.itemFinancingMonthLl = itemFinancingMonthLl;
    this.itemFinancingMonthText = itemFinancingMonthText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFinancingMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent layout params; the caller adds getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFinancingMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value the layout root; when attachToParent is true
    // parent must be non-null, else addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_financing_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFinancingMonthBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    LinearLayoutCompat itemFinancingMonthLl = (LinearLayoutCompat) rootView;

    int id;
    missingId: {
      id = R.id.item_financing_month_text;
      // findChildViewById searches the root's descendants, and its generic result is cast on
      // assignment, so a matching id on a view that is not a TextView throws ClassCastException.
      TextView itemFinancingMonthText = ViewBindings.findChildViewById(rootView, id);
      if (itemFinancingMonthText == null) {
        break missingId;
      }

      return new ItemFinancingMonthBinding((LinearLayoutCompat) rootView,
          itemFinancingMonthLl, itemFinancingMonthText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
