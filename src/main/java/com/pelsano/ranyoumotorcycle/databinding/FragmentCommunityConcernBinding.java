/*
 * Binds the fragment_community_concern layout, whose root is itself a SmartRefreshLayout holding a
 * RecyclerView. Either inflate overload builds the view tree and passes the root to bind. bind
 * looks up the recycler by id, reuses the root as the refresh field, and calls the private
 * constructor. The recycler is the only child that can be missing, so it is the only failure bind
 * can report.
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

public final class FragmentCommunityConcernBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgCommunityConcernRecycler;

  @NonNull
  public final SmartRefreshLayout fgCommunityConcernRefresh;

  private FragmentCommunityConcernBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgCommunityConcernRecycler,
      @NonNull SmartRefreshLayout fgCommunityConcernRefresh) {
    this.rootView = rootView;
    this.fgCommunityConcernRecycler = fgCommunityConcernRecycler;
    this.fgCommunityConcernRefresh = fgCommunityConcernRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityConcernBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityConcernBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; with attachToParent true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_community_concern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityConcernBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fg_community_concern_recycler;
      RecyclerView fgCommunityConcernRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityConcernRecycler == null) {
        break missingId;
      }

      // The root view itself is the refresh layout.
      SmartRefreshLayout fgCommunityConcernRefresh = (SmartRefreshLayout) rootView;

      // rootView and fgCommunityConcernRefresh are one object, so getRoot() ==
      // fgCommunityConcernRefresh for every binding; a root of any other class fails the cast with
      // ClassCastException.
      return new FragmentCommunityConcernBinding((SmartRefreshLayout) rootView,
          fgCommunityConcernRecycler, fgCommunityConcernRefresh);
    }
    // Reached only when the recycler lookup failed, so the message always names
    // fg_community_concern_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
