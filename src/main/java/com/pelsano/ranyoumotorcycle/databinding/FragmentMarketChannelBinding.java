/*
 * Binds fragment_market_channel, whose SmartRefreshLayout root wraps a required RecyclerView. bind
 * looks up the recycler by id and reuses the root itself for the refresh field. As a result,
 * getRoot() and fgMarketChannelRefresh return the same object.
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

public final class FragmentMarketChannelBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgMarketChannelRecycler;

  /**
   * Same instance as rootView; it comes from casting the root, not from a lookup.
   */
  @NonNull
  public final SmartRefreshLayout fgMarketChannelRefresh;

  private FragmentMarketChannelBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgMarketChannelRecycler,
      @NonNull SmartRefreshLayout fgMarketChannelRefresh) {
    this.rootView = rootView;
    this.fgMarketChannelRecycler = fgMarketChannelRecycler;
    this.fgMarketChannelRefresh = fgMarketChannelRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, so the inflated root, not the parent, is returned.
    View root = inflater.inflate(R.layout.fragment_market_channel, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarketChannelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fg_market_channel_recycler;
      RecyclerView fgMarketChannelRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketChannelRecycler == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the refresh view, being the root, is
      // taken by a cast instead. A root of another class fails here with ClassCastException rather
      // than with the missing-view message.
      SmartRefreshLayout fgMarketChannelRefresh = (SmartRefreshLayout) rootView;

      return new FragmentMarketChannelBinding((SmartRefreshLayout) rootView,
          fgMarketChannelRecycler, fgMarketChannelRefresh);
    }
    // Only the recycler lookup can break to this point, so the message always names
    // fg_market_channel_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
