/*
 * Binds the item_material_image_item layout, whose only required child is a RoundedImageView under
 * a LinearLayout root. inflate builds the hierarchy and defers to bind. bind checks the one id and
 * wraps the views, or throws a NullPointerException carrying the resource name when the image is
 * absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Image card items
 *
 */
public final class ItemMaterialImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView itemMaterialImageItemImage;

  private ItemMaterialImageItemBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView itemMaterialImageItemImage) {
    this.rootView = rootView;
    this.itemMaterialImageItemImage = itemMaterialImageItemImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching through the inflater would return the
    // parent instead of the new root, so addView attaches it and bind always gets the inflated
    // root.
    View root = inflater.inflate(R.layout.item_material_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches below rootView and skips rootView itself, so the image must be
      // a descendant of the root.
      id = R.id.item_material_image_item_image;
      RoundedImageView itemMaterialImageItemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialImageItemImage == null) {
        break missingId;
      }

      return new ItemMaterialImageItemBinding((LinearLayout) rootView, itemMaterialImageItemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
