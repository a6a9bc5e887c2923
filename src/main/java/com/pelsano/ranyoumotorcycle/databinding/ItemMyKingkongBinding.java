/*
 * Binds the item_my_kingkong layout, a LinearLayout root with one required ImageView, and exposes
 * that image as a final field. Both inflate overloads end in bind, which either finds the image or
 * throws NullPointerException with its resource name.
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

public final class ItemMyKingkongBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMyKingkongImage;

  private ItemMyKingkongBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemMyKingkongImage) {
    this.rootView = rootView;
    this.itemMyKingkongImage = itemMyKingkongImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyKingkongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyKingkongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation rather than by the inflater, so bind always gets
    // the layout root; parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.item_my_kingkong, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyKingkongBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id that can reach the exception is item_my_kingkong_image.
    // The root cast below is not checked and fails with ClassCastException for a view that is not
    // a LinearLayout.
    missingId: {
      id = R.id.item_my_kingkong_image;
      ImageView itemMyKingkongImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMyKingkongImage == null) {
        break missingId;
      }

      return new ItemMyKingkongBinding((LinearLayout) rootView, itemMyKingkongImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
