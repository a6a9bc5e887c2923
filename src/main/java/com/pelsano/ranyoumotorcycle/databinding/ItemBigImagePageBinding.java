/*
 * Binds the item_big_image_page layout's LinearLayoutCompat root to its single
 * SubsamplingScaleImageView child. inflate passes the root to bind, which throws a
 * NullPointerException naming the id when that child is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemBigImagePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A view from the subsampling-scale-image-view library; bind requires the child with this id to
   * be of that class.
   */
  @NonNull
  public final SubsamplingScaleImageView itemBigImagePagePhoto;

  private ItemBigImagePageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SubsamplingScaleImageView itemBigImagePagePhoto) {
    this.rootView = rootView;
    this.itemBigImagePagePhoto = itemBigImagePagePhoto;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBigImagePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBigImagePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's root; the parent only shapes its layout
    // params.
    View root = inflater.inflate(R.layout.item_big_image_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBigImagePageBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.item_big_image_page_photo;
      SubsamplingScaleImageView itemBigImagePagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (itemBigImagePagePhoto == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat, or it throws a ClassCastException.
      return new ItemBigImagePageBinding((LinearLayoutCompat) rootView, itemBigImagePagePhoto);
    }
    // With only one lookup, id here can only be R.id.item_big_image_page_photo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
