/*
 * Wraps the item_person_photo_cover layout, a RelativeLayout root holding an ImageView and a
 * RoundedImageView, in typed final fields. Either inflate overload creates the view tree and hands
 * it to bind. bind looks up each required child by id and then either builds the holder or throws.
 * Once built, the fields never change and point into the same tree that getRoot returns.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemPersonPhotoCoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemPersonPhotoCoverChoose;

  @NonNull
  public final RoundedImageView itemPersonPhotoCoverImage;

  private ItemPersonPhotoCoverBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemPersonPhotoCoverChoose,
      @NonNull RoundedImageView itemPersonPhotoCoverImage) {
    this.rootView = rootView;
    this.itemPersonPhotoCoverChoose = itemPersonPhotoCoverChoose;
    this.itemPersonPhotoCoverImage = itemPersonPhotoCoverImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonPhotoCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonPhotoCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params without adding
    // the view, because attaching is done separately below; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_person_photo_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonPhotoCoverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Children are checked in a fixed order, each check overwriting id, so a break leaves id at
    // the first missing view. If both children are absent, the message names
    // item_person_photo_cover_choose.
    missingId: {
      id = R.id.item_person_photo_cover_choose;
      ImageView itemPersonPhotoCoverChoose = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonPhotoCoverChoose == null) {
        break missingId;
      }

      id = R.id.item_person_photo_cover_image;
      RoundedImageView itemPersonPhotoCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonPhotoCoverImage == null) {
        break missingId;
      }

      return new ItemPersonPhotoCoverBinding((RelativeLayout) rootView, itemPersonPhotoCoverChoose,
          itemPersonPhotoCoverImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
