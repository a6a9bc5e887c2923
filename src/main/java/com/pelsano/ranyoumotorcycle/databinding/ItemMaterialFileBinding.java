/*
 * Holds direct references to the item_material_file layout's views: an ImageView and a TextView
 * under a LinearLayout root. Both inflate overloads build the layout and pass its root to bind.
 * bind looks up each child by id and calls the private constructor only after both are found, so
 * an instance always has both views. If a view is missing, binding ends with a
 * NullPointerException that names its id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Items of file cards
 *
 */
public final class ItemMaterialFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMaterialFileMore;

  @NonNull
  public final TextView itemMaterialFileName;

  private ItemMaterialFileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMaterialFileMore, @NonNull TextView itemMaterialFileName) {
    this.rootView = rootView;
    this.itemMaterialFileMore = itemMaterialFileMore;
    this.itemMaterialFileName = itemMaterialFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, so the parent only supplies layout params, and
    // addView does the attaching below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_material_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialFileBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last id tried, so a break leaves it on the missing view. For example, if
    // item_material_file_name is absent, the message ends with that id's full resource name.
    missingId: {
      id = R.id.item_material_file_more;
      ImageView itemMaterialFileMore = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialFileMore == null) {
        break missingId;
      }

      id = R.id.item_material_file_name;
      TextView itemMaterialFileName = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialFileName == null) {
        break missingId;
      }

      return new ItemMaterialFileBinding((LinearLayout) rootView, itemMaterialFileMore,
          itemMaterialFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
