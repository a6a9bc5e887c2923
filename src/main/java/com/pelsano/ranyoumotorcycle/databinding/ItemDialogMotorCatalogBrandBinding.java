/*
 * Binds the item_dialog_motor_catalog_brand layout, whose root is a CustomLinearLayout, to that
 * root and one TextView. bind casts the root into itemDialogCatalogBrandLl and then looks up
 * item_dialog_catalog_brand_text. If that text view is missing, bind throws a NullPointerException
 * naming its ID.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemDialogMotorCatalogBrandBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the root view for both constructor arguments.
   */
  @NonNull
  public final CustomLinearLayout itemDialogCatalogBrandLl;

  @NonNull
  public final TextView itemDialogCatalogBrandText;

  private ItemDialogMotorCatalogBrandBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomLinearLayout itemDialogCatalogBrandLl,
      @NonNull TextView itemDialogCatalogBrandText) {
    this.rootView = rootView;
    this.itemDialogCatalogBrandLl = itemDialogCatalogBrandLl;
    this.itemDialogCatalogBrandText = itemDialogCatalogBrandText;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogMotorCatalogBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogMotorCatalogBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View view = inflater.inflate(R.layout.item_dialog_motor_catalog_brand, parent, false);

    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @NonNull
  public static ItemDialogMotorCatalogBrandBinding bind(@NonNull View view) {
    int id;
    missingId: {
      // id is first assigned after this cast, which compiles because the only break follows that
      // assignment; a root that is not a CustomLinearLayout throws ClassCastException here, before
      // any lookup.
      CustomLinearLayout itemDialogCatalogBrandLl = (CustomLinearLayout) view;

      id = R.id.item_dialog_catalog_brand_text;
      TextView itemDialogCatalogBrandText = ViewBindings.findChildViewById(view, id);
      if (itemDialogCatalogBrandText == null) {
        break missingId;
      }

      return new ItemDialogMotorCatalogBrandBinding((CustomLinearLayout) view,
          itemDialogCatalogBrandLl, itemDialogCatalogBrandText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
