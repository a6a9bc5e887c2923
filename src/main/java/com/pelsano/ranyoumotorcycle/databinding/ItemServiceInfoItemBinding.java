/*
 * Gives typed access to the single image view of the item_service_info_item layout, which has a
 * RelativeLayout root. inflate builds the tree and passes it to bind. bind returns an instance
 * only if the image is found and throws with its resource name otherwise.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemServiceInfoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundImageView itemServiceInfoItemImage;

  /**
   * Private, so instances come only from bind after the image has been checked for null.
   */
  private ItemServiceInfoItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView itemServiceInfoItemImage) {
    this.rootView = rootView;
    this.itemServiceInfoItemImage = itemServiceInfoItemImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout size attributes do not take effect until it joins a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's root. attachToParent true with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_service_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceInfoItemBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // With one lookup, a break can only mean item_service_info_item_image is absent.
    missingId: {
      id = R.id.item_service_info_item_image;
      RoundImageView itemServiceInfoItemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceInfoItemImage == null) {
        break missingId;
      }

      // The root is cast here after the image is found; a root of another class throws
      // ClassCastException.
      return new ItemServiceInfoItemBinding((RelativeLayout) rootView, itemServiceInfoItemImage);
    }
    // Turns the id into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
