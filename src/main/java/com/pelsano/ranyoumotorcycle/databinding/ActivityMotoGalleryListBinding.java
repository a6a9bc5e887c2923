/*
 * Gives typed access to the activity_moto_gallery_list layout: its LinearLayout root, a
 * RecyclerView and a TitleView from the app's widget package. inflate builds the view tree and
 * passes the root to bind. bind looks up the two children by id, recycler first, and either
 * returns the object or throws on the first id not found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityMotoGalleryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView acMotoGalleryListRecycler;

  @NonNull
  public final TitleView acMotoGalleryListTitle;

  private ActivityMotoGalleryListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView acMotoGalleryListRecycler,
      @NonNull TitleView acMotoGalleryListTitle) {
    this.rootView = rootView;
    this.acMotoGalleryListRecycler = acMotoGalleryListRecycler;
    this.acMotoGalleryListTitle = acMotoGalleryListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotoGalleryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, which leaves the root detached for the caller to
    // install.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotoGalleryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout's own root; the optional
    // addView below then attaches that same view.
    View root = inflater.inflate(R.layout.activity_moto_gallery_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotoGalleryListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.ac_moto_gallery_list_recycler;
      // findChildViewById searches the views below rootView, so the recycler may sit at any depth
      // of the layout. rootView itself is not among the candidates.
      RecyclerView acMotoGalleryListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMotoGalleryListRecycler == null) {
        break missingId;
      }

      id = R.id.ac_moto_gallery_list_title;
      TitleView acMotoGalleryListTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMotoGalleryListTitle == null) {
        break missingId;
      }

      // Reaching this line means both lookups succeeded; the cast still fails if the layout root
      // is not a LinearLayout.
      return new ActivityMotoGalleryListBinding((LinearLayout) rootView, acMotoGalleryListRecycler,
          acMotoGalleryListTitle);
    }
    // If both views are missing, only ac_moto_gallery_list_recycler is reported, because its check
    // runs first and exits the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
