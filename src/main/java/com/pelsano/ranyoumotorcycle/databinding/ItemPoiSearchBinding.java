/*
 * Binds the item_poi_search layout's RelativeLayout root and its four required children, two
 * TextViews, an ImageView and a plain View, to final typed fields. inflate creates the tree and
 * calls bind. bind resolves each child by id, in field order, before any object exists, so a
 * binding is either complete or never created.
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

public final class ItemPoiSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemPoiSearchBox;

  @NonNull
  public final TextView itemPoiSearchContent;

  /**
   * Declared as plain View because bind only needs it to be found, so a view of any class carrying
   * this id passes.
   */
  @NonNull
  public final View itemPoiSearchLine;

  @NonNull
  public final TextView itemPoiSearchTitle;

  private ItemPoiSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemPoiSearchBox, @NonNull TextView itemPoiSearchContent,
      @NonNull View itemPoiSearchLine, @NonNull TextView itemPoiSearchTitle) {
    this.rootView = rootView;
    this.itemPoiSearchBox = itemPoiSearchBox;
    this.itemPoiSearchContent = itemPoiSearchContent;
    this.itemPoiSearchLine = itemPoiSearchLine;
    this.itemPoiSearchTitle = itemPoiSearchTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPoiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attachment; the caller must put getRoot into a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPoiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the parent only lends layout params; addView below attaches it
    // only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_poi_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPoiSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, a layout lacking item_poi_search_content passes the box check and stops at the
    // second check with id set to that resource. The thrown message names it, and the later ids
    // are never looked up.
    missingId: {
      id = R.id.item_poi_search_box;
      ImageView itemPoiSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (itemPoiSearchBox == null) {
        break missingId;
      }

      id = R.id.item_poi_search_content;
      TextView itemPoiSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (itemPoiSearchContent == null) {
        break missingId;
      }

      id = R.id.item_poi_search_line;
      View itemPoiSearchLine = ViewBindings.findChildViewById(rootView, id);
      if (itemPoiSearchLine == null) {
        break missingId;
      }

      id = R.id.item_poi_search_title;
      TextView itemPoiSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemPoiSearchTitle == null) {
        break missingId;
      }

      return new ItemPoiSearchBinding((RelativeLayout) rootView, itemPoiSearchBox,
          itemPoiSearchContent, itemPoiSearchLine, itemPoiSearchTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
