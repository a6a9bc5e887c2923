/*
 * Wraps an inflated item_person_cover_pic layout, a FrameLayout root with one RoundedImageView, so
 * callers set the picture through a field. Both inflate overloads build the tree and pass its root
 * to bind. bind finds the image below the root and throws a NullPointerException naming the id
 * when it is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemPersonCoverPicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundedImageView itemPersonCoverPicImage;

  private ItemPersonCoverPicBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedImageView itemPersonCoverPicImage) {
    this.rootView = rootView;
    this.itemPersonCoverPicImage = itemPersonCoverPicImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonCoverPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonCoverPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params of the parent's type
    // while keeping the item root as the return value.
    View root = inflater.inflate(R.layout.item_person_cover_pic, parent, false);
    // A true attachToParent with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonCoverPicBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.item_person_cover_pic_image;
      // Returns null, not an exception, when no view below the root has this id. That null sends
      // control to the break.
      RoundedImageView itemPersonCoverPicImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonCoverPicImage == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the root is of another type.
      return new ItemPersonCoverPicBinding((FrameLayout) rootView, itemPersonCoverPicImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
