/*
 * Binds the child_dynamic_route_book layout, holding its root LinearLayout and five required
 * children: three TextViews, a RoundedImageView and an inner LinearLayout. Callers get an instance
 * from inflate or from bind on an already inflated tree. bind checks the children in the order
 * end, image, start, title, route ll and throws a NullPointerException naming the first one
 * missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Immutable once built: every field is final and set only in the private constructor.
 */
public final class ChildDynamicRouteBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childDynamicRouteBookEnd;

  @NonNull
  public final RoundedImageView childDynamicRouteBookImage;

  @NonNull
  public final TextView childDynamicRouteBookStart;

  @NonNull
  public final TextView childDynamicRouteBookTitle;

  /**
   * A separate inner layout found by id, not the root, so getRoot and this field return different
   * objects.
   */
  @NonNull
  public final LinearLayout childDynamicRouteLl;

  private ChildDynamicRouteBookBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childDynamicRouteBookEnd,
      @NonNull RoundedImageView childDynamicRouteBookImage,
      @NonNull TextView childDynamicRouteBookStart, @NonNull TextView childDynamicRouteBookTitle,
      @NonNull LinearLayout childDynamicRouteLl) {
    this.rootView = rootView;
    this.childDynamicRouteBookEnd = childDynamicRouteBookEnd;
    this.childDynamicRouteBookImage = childDynamicRouteBookImage;
    this.childDynamicRouteBookStart = childDynamicRouteBookStart;
    this.childDynamicRouteBookTitle = childDynamicRouteBookTitle;
    this.childDynamicRouteLl = childDynamicRouteLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildDynamicRouteBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildDynamicRouteBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.child_dynamic_route_book, parent, false);
    // Adding after inflation, rather than through the inflater's flag, keeps root as the layout's
    // own top view for bind; a null parent with attachToParent true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildDynamicRouteBookBinding bind(@NonNull View rootView) {
    // The id of the current lookup. If child_dynamic_route_book_end and
    // child_dynamic_route_book_title were both absent, the message would name only the end view,
    // because the search stops at the first failure.
    int id;
    missingId: {
      id = R.id.child_dynamic_route_book_end;
      TextView childDynamicRouteBookEnd = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicRouteBookEnd == null) {
        break missingId;
      }

      id = R.id.child_dynamic_route_book_image;
      RoundedImageView childDynamicRouteBookImage = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicRouteBookImage == null) {
        break missingId;
      }

      id = R.id.child_dynamic_route_book_start;
      TextView childDynamicRouteBookStart = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicRouteBookStart == null) {
        break missingId;
      }

      id = R.id.child_dynamic_route_book_title;
      TextView childDynamicRouteBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicRouteBookTitle == null) {
        break missingId;
      }

      id = R.id.child_dynamic_route_ll;
      LinearLayout childDynamicRouteLl = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicRouteLl == null) {
        break missingId;
      }

      // Reached only when all five lookups have succeeded; the root cast throws a
      // ClassCastException if the top view isn't a LinearLayout.
      return new ChildDynamicRouteBookBinding((LinearLayout) rootView, childDynamicRouteBookEnd,
          childDynamicRouteBookImage, childDynamicRouteBookStart, childDynamicRouteBookTitle,
          childDynamicRouteLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
