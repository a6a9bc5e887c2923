/*
 * Binds the head_community_concern layout, whose LinearLayoutCompat root holds one
 * RecyclerViewAtViewPager2 that is exposed as a final field. The inflate overloads create the tree
 * and pass it to bind, which finds the list by id and throws, naming the resource, if it is
 * absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class HeadCommunityConcernBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Never null on a built instance, and the layout's view for this id must be a
   * RecyclerViewAtViewPager2, or bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 headCommunityConcernRecycler;

  private HeadCommunityConcernBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerViewAtViewPager2 headCommunityConcernRecycler) {
    this.rootView = rootView;
    this.headCommunityConcernRecycler = headCommunityConcernRecycler;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadCommunityConcernBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadCommunityConcernBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.head_community_concern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadCommunityConcernBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Only one lookup exists, so a failed break always reports head_community_concern_recycler.
    missingId: {
      id = R.id.head_community_concern_recycler;
      RecyclerViewAtViewPager2 headCommunityConcernRecycler = ViewBindings.findChildViewById(rootView, id);
      if (headCommunityConcernRecycler == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException after the
      // list was found.
      return new HeadCommunityConcernBinding((LinearLayoutCompat) rootView,
          headCommunityConcernRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
