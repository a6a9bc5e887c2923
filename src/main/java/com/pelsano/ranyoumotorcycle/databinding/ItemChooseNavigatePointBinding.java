/*
 * Holds typed references to the five child views of the navigate-point choice item under a
 * RelativeLayout root. inflate builds the tree from the item_choose_navigate_point layout,
 * optionally attaches it, then calls bind. bind looks each child up by ID in a fixed order and
 * returns a new binding only if none are missing; otherwise it throws a NullPointerException
 * naming the first ID not found.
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

public final class ItemChooseNavigatePointBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemChooseNavigatePointContent;

  @NonNull
  public final TextView itemChooseNavigatePointDistance;

  @NonNull
  public final ImageView itemChooseNavigatePointIcon;

  /**
   * A plain View, so the lookup accepts whatever view class holds this ID.
   */
  @NonNull
  public final View itemChooseNavigatePointLine;

  @NonNull
  public final TextView itemChooseNavigatePointTitle;

  /**
   * Private, so every instance comes from bind with all five views already checked for null.
   */
  private ItemChooseNavigatePointBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemChooseNavigatePointContent,
      @NonNull TextView itemChooseNavigatePointDistance,
      @NonNull ImageView itemChooseNavigatePointIcon, @NonNull View itemChooseNavigatePointLine,
      @NonNull TextView itemChooseNavigatePointTitle) {
    this.rootView = rootView;
    this.itemChooseNavigatePointContent = itemChooseNavigatePointContent;
    this.itemChooseNavigatePointDistance = itemChooseNavigatePointDistance;
    this.itemChooseNavigatePointIcon = itemChooseNavigatePointIcon;
    this.itemChooseNavigatePointLine = itemChooseNavigatePointLine;
    this.itemChooseNavigatePointTitle = itemChooseNavigatePointTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseNavigatePointBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseNavigatePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the item root that
    // bind expects.
    View root = inflater.inflate(R.layout.item_choose_navigate_point, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseNavigatePointBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block makes any null lookup skip the return and fall through to the error path,
    // with id naming the failed view.
    missingId: {
      id = R.id.item_choose_navigate_point_content;
      TextView itemChooseNavigatePointContent = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseNavigatePointContent == null) {
        break missingId;
      }

      id = R.id.item_choose_navigate_point_distance;
      TextView itemChooseNavigatePointDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseNavigatePointDistance == null) {
        break missingId;
      }

      id = R.id.item_choose_navigate_point_icon;
      ImageView itemChooseNavigatePointIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseNavigatePointIcon == null) {
        break missingId;
      }

      id = R.id.item_choose_navigate_point_line;
      View itemChooseNavigatePointLine = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseNavigatePointLine == null) {
        break missingId;
      }

      id = R.id.item_choose_navigate_point_title;
      TextView itemChooseNavigatePointTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseNavigatePointTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root is then cast to RelativeLayout.
      return new ItemChooseNavigatePointBinding((RelativeLayout) rootView,
          itemChooseNavigatePointContent, itemChooseNavigatePointDistance,
          itemChooseNavigatePointIcon, itemChooseNavigatePointLine, itemChooseNavigatePointTitle);
    }
    // Example: if item_choose_navigate_point_icon is missing, content and distance are found, the
    // icon lookup breaks, and the message names the icon ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
