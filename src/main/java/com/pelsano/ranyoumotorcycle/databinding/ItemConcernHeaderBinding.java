/*
 * Binds the item_concern_header layout, rooted at a LinearLayoutCompat, to one ImageView and one
 * TextView. inflate produces the view and hands it to bind, which looks up the image first and
 * then the text. The first ID not found ends bind with a NullPointerException carrying that ID's
 * resource name, so a returned binding always has both fields set.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemConcernHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView itemConcernHeaderImage;

  @NonNull
  public final TextView itemConcernHeaderText;

  private ItemConcernHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView itemConcernHeaderImage, @NonNull TextView itemConcernHeaderText) {
    this.rootView = rootView;
    this.itemConcernHeaderImage = itemConcernHeaderImage;
    this.itemConcernHeaderText = itemConcernHeaderText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConcernHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConcernHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params while the returned view
    // stays the layout root.
    View view = inflater.inflate(R.layout.item_concern_header, parent, false);

    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @NonNull
  public static ItemConcernHeaderBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.item_concern_header_image;
      ImageView itemConcernHeaderImage = ViewBindings.findChildViewById(view, id);
      if (itemConcernHeaderImage == null) {
        break missingId;
      }

      // Reached only if the image was found; when both views are missing, the error names the
      // image ID because it is checked first.
      id = R.id.item_concern_header_text;
      TextView itemConcernHeaderText = ViewBindings.findChildViewById(view, id);
      if (itemConcernHeaderText == null) {
        break missingId;
      }

      return new ItemConcernHeaderBinding((LinearLayoutCompat) view, itemConcernHeaderImage,
          itemConcernHeaderText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
