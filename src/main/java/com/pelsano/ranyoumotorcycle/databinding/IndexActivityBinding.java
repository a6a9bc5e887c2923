/*
 * Holds the index_activity layout's FrameLayout root with its image and StateButton children.
 * inflate creates the views and passes the root to bind, which looks up the two ids in order and
 * throws a NullPointerException naming the first one that is absent.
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

import com.pelsano.baselib.customview.StateButton;
import com.pelsano.ranyoumotorcycle.R;

public final class IndexActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView acIndexImage;

  @NonNull
  public final StateButton acIndexSkip;

  private IndexActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView acIndexImage,
      @NonNull StateButton acIndexSkip) {
    this.rootView = rootView;
    this.acIndexImage = acIndexImage;
    this.acIndexSkip = acIndexSkip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndexActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout's root rather than the parent; attaching is
    // done by addView below.
    View root = inflater.inflate(R.layout.index_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexActivityBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.ac_index_image;
      ImageView acIndexImage = ViewBindings.findChildViewById(rootView, id);
      if (acIndexImage == null) {
        break missingId;
      }

      // Runs only if the image was found; when both are missing, the message names ac_index_image.
      id = R.id.ac_index_skip;
      StateButton acIndexSkip = ViewBindings.findChildViewById(rootView, id);
      if (acIndexSkip == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws a ClassCastException after both
      // lookups succeed.
      return new IndexActivityBinding((FrameLayout) rootView, acIndexImage, acIndexSkip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
