/*
 * Wraps an inflated item_person_home_cover layout, a FrameLayout root holding one
 * RoundedImageView, and exposes that image as a field. inflate builds the tree and calls bind.
 * bind is also the path for a root inflated elsewhere and fails with a NullPointerException naming
 * the id if the image is missing.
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

public final class ItemPersonHomeCoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundedImageView itemPersonHomeCoverImage;

  private ItemPersonHomeCoverBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedImageView itemPersonHomeCoverImage) {
    this.rootView = rootView;
    this.itemPersonHomeCoverImage = itemPersonHomeCoverImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonHomeCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonHomeCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_person_home_cover, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonHomeCoverBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.item_person_home_cover_image;
      // The lookup covers only views below the root, so the image cannot be the root itself.
      RoundedImageView itemPersonHomeCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonHomeCoverImage == null) {
        break missingId;
      }

      // Reached only when the image was found. The cast fails with ClassCastException for a
      // non-FrameLayout root.
      return new ItemPersonHomeCoverBinding((FrameLayout) rootView, itemPersonHomeCoverImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
