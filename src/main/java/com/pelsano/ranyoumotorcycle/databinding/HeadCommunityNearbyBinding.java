/*
 * Binds the head_community_nearby layout: a LinearLayout root with two child views, one of them
 * the library's CustomLinearLayout. The inflate overloads build the tree and pass the root to
 * bind, which finds both children by id in order and then builds the instance. A missing id
 * produces an exception naming the first absent resource, and no binding is made.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class HeadCommunityNearbyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headCommunityNearbyLl;

  /**
   * Typed as CustomLinearLayout, so the layout must use that class for this id, or the lookup in
   * bind throws ClassCastException.
   */
  @NonNull
  public final CustomLinearLayout headCommunityNearbyTop;

  private HeadCommunityNearbyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headCommunityNearbyLl,
      @NonNull CustomLinearLayout headCommunityNearbyTop) {
    this.rootView = rootView;
    this.headCommunityNearbyLl = headCommunityNearbyLl;
    this.headCommunityNearbyTop = headCommunityNearbyTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadCommunityNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadCommunityNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so getRoot returns the layout root and not the
    // parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.head_community_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadCommunityNearbyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The ll view is checked before the top view, so if both are absent the message names only
    // head_community_nearby_ll.
    missingId: {
      id = R.id.head_community_nearby_ll;
      LinearLayout headCommunityNearbyLl = ViewBindings.findChildViewById(rootView, id);
      if (headCommunityNearbyLl == null) {
        break missingId;
      }

      id = R.id.head_community_nearby_top;
      CustomLinearLayout headCommunityNearbyTop = ViewBindings.findChildViewById(rootView, id);
      if (headCommunityNearbyTop == null) {
        break missingId;
      }

      // Reached only when both children are found. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new HeadCommunityNearbyBinding((LinearLayout) rootView, headCommunityNearbyLl,
          headCommunityNearbyTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
