/*
 * Wraps the dialog_motor_catalog_brand layout, whose CardView root holds a single required
 * RecyclerView. Inflation feeds bind, which finds recycler_brand by id and throws a
 * NullPointerException naming it if it is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class DialogMotorCatalogBrandBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView recyclerBrand;

  /**
   * Only bind builds an instance, so both fields are non-null once the constructor has run.
   */
  private DialogMotorCatalogBrandBinding(@NonNull CardView rootView,
      @NonNull RecyclerView recyclerBrand) {
    this.rootView = rootView;
    this.recyclerBrand = recyclerBrand;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMotorCatalogBrandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMotorCatalogBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the CardView root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_motor_catalog_brand, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMotorCatalogBrandBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // There is only one lookup, so any failure reports recycler_brand.
      id = R.id.recycler_brand;
      RecyclerView recyclerBrand = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBrand == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a CardView.
      return new DialogMotorCatalogBrandBinding((CardView) rootView, recyclerBrand);
    }
    // Reached only when recycler_brand is missing; the message ends in id/recycler_brand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
