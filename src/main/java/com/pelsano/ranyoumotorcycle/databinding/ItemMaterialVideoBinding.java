/*
 * Binds the item_material_video layout, giving direct access to two ImageViews and two TextViews
 * below a LinearLayout root. Both inflate overloads lead into bind, which searches for cover,
 * name, play and time in turn. bind builds the binding only once all four are found, so each
 * public field holds a view for the life of the binding. When one is absent, its id is turned into
 * a resource name and reported through a NullPointerException.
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
 * Video card items
 *
 */
public final class ItemMaterialVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMaterialVideoCover;

  @NonNull
  public final TextView itemMaterialVideoName;

  @NonNull
  public final ImageView itemMaterialVideoPlay;

  @NonNull
  public final TextView itemMaterialVideoTime;

  private ItemMaterialVideoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMaterialVideoCover, @NonNull TextView itemMaterialVideoName,
      @NonNull ImageView itemMaterialVideoPlay, @NonNull TextView itemMaterialVideoTime) {
    this.rootView = rootView;
    this.itemMaterialVideoCover = itemMaterialVideoCover;
    this.itemMaterialVideoName = itemMaterialVideoName;
    this.itemMaterialVideoPlay = itemMaterialVideoPlay;
    this.itemMaterialVideoTime = itemMaterialVideoTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView rather than by the inflater, since inflating with attachment
    // would return the parent instead of the new root that bind expects.
    View root = inflater.inflate(R.layout.item_material_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_material_video_cover;
      ImageView itemMaterialVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialVideoCover == null) {
        break missingId;
      }

      id = R.id.item_material_video_name;
      TextView itemMaterialVideoName = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialVideoName == null) {
        break missingId;
      }

      id = R.id.item_material_video_play;
      ImageView itemMaterialVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialVideoPlay == null) {
        break missingId;
      }

      // Reached only when cover, name and play were all found. If time is missing, the block exits
      // with id still set to item_material_video_time.
      id = R.id.item_material_video_time;
      TextView itemMaterialVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialVideoTime == null) {
        break missingId;
      }

      return new ItemMaterialVideoBinding((LinearLayout) rootView, itemMaterialVideoCover,
          itemMaterialVideoName, itemMaterialVideoPlay, itemMaterialVideoTime);
    }
    // getResourceName turns the id held at the break into the package:type/entry form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
