/*
 * Binds the item_card_key_list layout's RelativeLayout root to its image and name children.
 * inflate passes the root to bind, which looks up the image and then the name. bind builds the
 * holder only if both exist, and otherwise throws a NullPointerException naming the first missing
 * id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemCardKeyListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemCardKeyListImage;

  @NonNull
  public final TextView itemCardKeyListName;

  private ItemCardKeyListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemCardKeyListImage, @NonNull TextView itemCardKeyListName) {
    this.rootView = rootView;
    this.itemCardKeyListImage = itemCardKeyListImage;
    this.itemCardKeyListName = itemCardKeyListName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardKeyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardKeyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout's root, which bind casts; attaching is done by
    // addView.
    View root = inflater.inflate(R.layout.item_card_key_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardKeyListBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.item_card_key_list_image;
      ImageView itemCardKeyListImage = ViewBindings.findChildViewById(rootView, id);
      if (itemCardKeyListImage == null) {
        break missingId;
      }

      // Runs only if the image was found; with both missing, the message names
      // item_card_key_list_image.
      id = R.id.item_card_key_list_name;
      TextView itemCardKeyListName = ViewBindings.findChildViewById(rootView, id);
      if (itemCardKeyListName == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, or it throws a ClassCastException after
      // both lookups pass.
      return new ItemCardKeyListBinding((RelativeLayout) rootView, itemCardKeyListImage,
          itemCardKeyListName);
    }
    // If only the name is missing, id holds R.id.item_card_key_list_name, and the message ends
    // with ":id/item_card_key_list_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
