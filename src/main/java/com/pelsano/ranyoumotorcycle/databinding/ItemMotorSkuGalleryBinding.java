/*
 * Binds the item_motor_sku_gallery layout, whose LinearLayout root holds one required ImageView.
 * The inflate overloads inflate the layout and hand the root to bind, which looks up the image and
 * throws if it is absent.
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

public final class ItemMotorSkuGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMotorSkuGalleryImage;

  /**
   * Refers to the same object as rootView, since bind fills both from the root itself.
   */
  @NonNull
  public final LinearLayout itemMotorSkuGalleryLl;

  private ItemMotorSkuGalleryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMotorSkuGalleryImage, @NonNull LinearLayout itemMotorSkuGalleryLl) {
    this.rootView = rootView;
    this.itemMotorSkuGalleryImage = itemMotorSkuGalleryImage;
    this.itemMotorSkuGalleryLl = itemMotorSkuGalleryLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorSkuGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorSkuGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent, which must be non-null when attachToParent
    // is true, only supplies layout params here.
    View root = inflater.inflate(R.layout.item_motor_sku_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorSkuGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Only the image lookup can fail, so id always names item_motor_sku_gallery_image when the
    // exception below is thrown.
    missingId: {
      id = R.id.item_motor_sku_gallery_image;
      ImageView itemMotorSkuGalleryImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorSkuGalleryImage == null) {
        break missingId;
      }

      // Taken from the root by cast rather than looked up, so it can never be the missing view.
      LinearLayout itemMotorSkuGalleryLl = (LinearLayout) rootView;

      return new ItemMotorSkuGalleryBinding((LinearLayout) rootView, itemMotorSkuGalleryImage,
          itemMotorSkuGalleryLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
