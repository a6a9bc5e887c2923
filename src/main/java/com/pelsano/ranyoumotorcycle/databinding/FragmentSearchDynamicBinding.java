/*
 * Wraps the fragment_search_dynamic layout, whose top-level view is a SmartRefreshLayout holding a
 * RecyclerView with id fg_search_dynamic_recycler. The inflate overloads build the tree and pass
 * its root to bind, which finds the RecyclerView and throws if it is absent. The root is kept
 * privately for getRoot and also exposed as fgSearchDynamicRefresh, so both name one object.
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

public final class FragmentSearchDynamicBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgSearchDynamicRecycler;

  @NonNull
  public final SmartRefreshLayout fgSearchDynamicRefresh;

  private FragmentSearchDynamicBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgSearchDynamicRecycler,
      @NonNull SmartRefreshLayout fgSearchDynamicRefresh) {
    this.rootView = rootView;
    this.fgSearchDynamicRecycler = fgSearchDynamicRecycler;
    this.fgSearchDynamicRefresh = fgSearchDynamicRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters from that parent
    // while returning the root itself. Attaching follows only when requested and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_search_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchDynamicBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // With only this one lookup, a break always leaves id at R.id.fg_search_dynamic_recycler, so
      // the message below names that view.
      id = R.id.fg_search_dynamic_recycler;
      RecyclerView fgSearchDynamicRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgSearchDynamicRecycler == null) {
        break missingId;
      }

      // The refresh layout is the root, not a child, so it is cast rather than searched, and a
      // different root class throws ClassCastException here.
      SmartRefreshLayout fgSearchDynamicRefresh = (SmartRefreshLayout) rootView;

      return new FragmentSearchDynamicBinding((SmartRefreshLayout) rootView, fgSearchDynamicRecycler,
          fgSearchDynamicRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
