/*
 * Binds the fragment_search_user layout, whose root is a SmartRefreshLayout with a RecyclerView
 * child under id fg_search_user_recycler. inflate creates the tree, optionally attaches it to a
 * parent, and passes the root to bind. bind checks that the recycler exists before constructing
 * the object, so a returned instance never holds a null view. The root appears twice: privately
 * for getRoot and publicly as fgSearchUserRefresh.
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

public final class FragmentSearchUserBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgSearchUserRecycler;

  @NonNull
  public final SmartRefreshLayout fgSearchUserRefresh;

  private FragmentSearchUserBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgSearchUserRecycler,
      @NonNull SmartRefreshLayout fgSearchUserRefresh) {
    this.rootView = rootView;
    this.fgSearchUserRecycler = fgSearchUserRecycler;
    this.fgSearchUserRefresh = fgSearchUserRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is neither attached nor given parent-based layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing recycler throws while the root is already
    // attached to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSearchUserBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fg_search_user_recycler;
      // The lookup result is cast to RecyclerView on assignment; a null result jumps to the error
      // path with id still naming this view.
      RecyclerView fgSearchUserRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgSearchUserRecycler == null) {
        break missingId;
      }

      // The refresh layout is the root itself, not a searched child, so this cast fails with
      // ClassCastException for any other root class.
      SmartRefreshLayout fgSearchUserRefresh = (SmartRefreshLayout) rootView;

      return new FragmentSearchUserBinding((SmartRefreshLayout) rootView, fgSearchUserRecycler,
          fgSearchUserRefresh);
    }
    // Only reached after the single lookup fails, so the name is always that of
    // fg_search_user_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
