/*
 * Binds the fragment_community_recommend layout, where the root SmartRefreshLayout wraps a
 * RecyclerView. Each inflate overload creates the tree without attaching it through the inflater,
 * optionally adds it to a parent, then calls bind. bind needs the recycler to exist beneath the
 * root; it casts the root itself to serve as the refresh field. A wrong root class or a missing
 * recycler stops bind with an exception instead of returning a binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCommunityRecommendBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgCommunityRecommendRecycler;

  @NonNull
  public final SmartRefreshLayout fgCommunityRecommendRefresh;

  private FragmentCommunityRecommendBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgCommunityRecommendRecycler,
      @NonNull SmartRefreshLayout fgCommunityRecommendRefresh) {
    this.rootView = rootView;
    this.fgCommunityRecommendRecycler = fgCommunityRecommendRecycler;
    this.fgCommunityRecommendRefresh = fgCommunityRecommendRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the addView below is the only place the
    // root joins a parent.
    View root = inflater.inflate(R.layout.fragment_community_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fg_community_recommend_recycler;
      // A match must lie beneath rootView and be a RecyclerView; a different class under this id
      // fails the cast instead of returning null.
      RecyclerView fgCommunityRecommendRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityRecommendRecycler == null) {
        break missingId;
      }

      // The root view itself is the refresh layout.
      SmartRefreshLayout fgCommunityRecommendRefresh = (SmartRefreshLayout) rootView;

      // The root is cast twice to the same type, so fgCommunityRecommendRefresh and getRoot()
      // always refer to one object.
      return new FragmentCommunityRecommendBinding((SmartRefreshLayout) rootView,
          fgCommunityRecommendRecycler, fgCommunityRecommendRefresh);
    }
    // The message is always built from fg_community_recommend_recycler, the only id ever looked up
    // in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
