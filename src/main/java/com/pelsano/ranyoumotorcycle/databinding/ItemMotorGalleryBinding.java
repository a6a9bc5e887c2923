/*
 * Binds the item_motor_gallery layout, a LinearLayout root holding one image view, to final
 * fields. Both inflate methods inflate the layout and pass its root to bind, which finds the image
 * by id or throws a NullPointerException carrying that id's resource name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemMotorGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMotorGalleryImage;

  private ItemMotorGalleryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMotorGalleryImage) {
    this.rootView = rootView;
    this.itemMotorGalleryImage = itemMotorGalleryImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; parent only lends layout params, and addView below attaches,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_motor_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only one lookup, so a break always reports item_motor_gallery_image.
    missingId: {
      id = R.id.item_motor_gallery_image;
      ImageView itemMotorGalleryImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorGalleryImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ItemMotorGalleryBinding((LinearLayout) rootView, itemMotorGalleryImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
