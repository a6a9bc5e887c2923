/*
 * Binds the item_material_image layout: three TextViews and a RecyclerView inside a LinearLayout
 * root. Callers either use an inflate method or pass an already inflated root to bind, and both
 * paths end in bind. bind checks the four ids one at a time and builds the binding only when every
 * lookup returned a view. The public fields are final and set once, so the binding stays tied to
 * the views it was built from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Image material card
 *
 */
public final class ItemMaterialImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMaterialImageDown;

  @NonNull
  public final RecyclerView itemMaterialImageRecycle;

  @NonNull
  public final TextView itemMaterialImageTime;

  @NonNull
  public final TextView itemMaterialImageTitle;

  private ItemMaterialImageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMaterialImageDown, @NonNull RecyclerView itemMaterialImageRecycle,
      @NonNull TextView itemMaterialImageTime, @NonNull TextView itemMaterialImageTitle) {
    this.rootView = rootView;
    this.itemMaterialImageDown = itemMaterialImageDown;
    this.itemMaterialImageRecycle = itemMaterialImageRecycle;
    this.itemMaterialImageTime = itemMaterialImageTime;
    this.itemMaterialImageTitle = itemMaterialImageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater generates no layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_material_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialImageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order down, recycle, time, title and stop at the first null. If down and
    // recycle exist but time is absent, title is never searched and the exception names
    // item_material_image_time.
    missingId: {
      id = R.id.item_material_image_down;
      TextView itemMaterialImageDown = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialImageDown == null) {
        break missingId;
      }

      id = R.id.item_material_image_recycle;
      RecyclerView itemMaterialImageRecycle = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialImageRecycle == null) {
        break missingId;
      }

      id = R.id.item_material_image_time;
      TextView itemMaterialImageTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialImageTime == null) {
        break missingId;
      }

      id = R.id.item_material_image_title;
      TextView itemMaterialImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialImageTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type fails here with
      // a ClassCastException rather than the missing-id error.
      return new ItemMaterialImageBinding((LinearLayout) rootView, itemMaterialImageDown,
          itemMaterialImageRecycle, itemMaterialImageTime, itemMaterialImageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
