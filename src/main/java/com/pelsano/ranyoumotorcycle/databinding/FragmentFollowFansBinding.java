/*
 * Binds the fragment_follow_fans layout, whose root is a RelativeLayout with a RecyclerView and a
 * SmartRefreshLayout somewhere beneath it. Either inflate overload creates the tree and passes the
 * root to bind. bind must find both children by id before it calls the private constructor. Unlike
 * the bindings whose root is the refresh layout, here the refresh view is a separate child and
 * must carry its own id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentFollowFansBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView fgFollowFansRecycler;

  @NonNull
  public final SmartRefreshLayout fgFollowFansRefresh;

  private FragmentFollowFansBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView fgFollowFansRecycler, @NonNull SmartRefreshLayout fgFollowFansRefresh) {
    this.rootView = rootView;
    this.fgFollowFansRecycler = fgFollowFansRecycler;
    this.fgFollowFansRefresh = fgFollowFansRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFollowFansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFollowFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only shapes the root's layout parameters until
    // addView runs below.
    View root = inflater.inflate(R.layout.fragment_follow_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFollowFansBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.fg_follow_fans_recycler;
      RecyclerView fgFollowFansRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgFollowFansRecycler == null) {
        break missingId;
      }

      id = R.id.fg_follow_fans_refresh;
      // Looked up by id rather than taken from the root, because the root is a RelativeLayout; if
      // both views are missing, the recycler is checked first and is the one reported.
      SmartRefreshLayout fgFollowFansRefresh = ViewBindings.findChildViewById(rootView, id);
      if (fgFollowFansRefresh == null) {
        break missingId;
      }

      // getRoot() returns this RelativeLayout, not the refresh layout, so pull-to-refresh settings
      // go through fgFollowFansRefresh.
      return new FragmentFollowFansBinding((RelativeLayout) rootView, fgFollowFansRecycler,
          fgFollowFansRefresh);
    }
    // id holds whichever of the two lookups failed first, for example fg_follow_fans_refresh when
    // only the refresh view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
