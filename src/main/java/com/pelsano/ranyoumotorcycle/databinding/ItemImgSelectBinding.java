/*
 * Inflates or wraps the item_img_select layout and holds typed references to its FrameLayout root,
 * a close ImageView and a RoundedImageView. Both inflate overloads end in bind, which looks the
 * two children up by ID and throws if either is absent, so every instance it returns has all three
 * views set. The fields are final and set once by the private constructor, so a binding only ever
 * points at the view tree it was built from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

/** ViewBinding类，用于绑定item_img_select.xml */
@SuppressWarnings("unused")
public final class ItemImgSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemImgSelectClose;

  @NonNull
  public final RoundedImageView itemImgSelectImage;

  private ItemImgSelectBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemImgSelectClose, @NonNull RoundedImageView itemImgSelectImage) {
    this.rootView = rootView;
    this.itemImgSelectClose = itemImgSelectClose;
    this.itemImgSelectImage = itemImgSelectImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImgSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImgSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false. Parent is passed only so the root
    // gets its layout params, and the view is added by hand below. When attachToParent is true,
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.item_img_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImgSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_img_select_close;
      ImageView itemImgSelectClose = ViewBindings.findChildViewById(rootView, id);
      if (itemImgSelectClose == null) {
        break missingId;
      }

      id = R.id.item_img_select_image;
      RoundedImageView itemImgSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImgSelectImage == null) {
        break missingId;
      }

      return new ItemImgSelectBinding((FrameLayout) rootView, itemImgSelectClose,
          itemImgSelectImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
