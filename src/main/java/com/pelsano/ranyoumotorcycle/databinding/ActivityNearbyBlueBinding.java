/*
 * Binds the activity_nearby_blue layout: a title bar, a text_refresh TextView and two
 * RecyclerViews under recycler_history and recycler_nearby. bind checks four child ids in order
 * and builds the binding only when all are present; the main field needs no lookup because it is
 * the root view itself.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityNearbyBlueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed publicly under the layout's root id; it is never null since
   * it comes from the cast root rather than a child search.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RecyclerView recyclerHistory;

  @NonNull
  public final RecyclerView recyclerNearby;

  @NonNull
  public final TextView textRefresh;

  @NonNull
  public final TitleView title;

  private ActivityNearbyBlueBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout main,
      @NonNull RecyclerView recyclerHistory, @NonNull RecyclerView recyclerNearby,
      @NonNull TextView textRefresh, @NonNull TitleView title) {
    this.rootView = rootView;
    this.main = main;
    this.recyclerHistory = recyclerHistory;
    this.recyclerNearby = recyclerNearby;
    this.textRefresh = textRefresh;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyBlueBinding inflate(@NonNull LayoutInflater inflater) {
    // Parent-less inflation: the root is detached and carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyBlueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nearby_blue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyBlueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a non-LinearLayout root fails with
      // ClassCastException even if every child exists.
      LinearLayout main = (LinearLayout) rootView;

      // Check order is recycler_history, recycler_nearby, text_refresh, title; if both lists are
      // missing, the message names recycler_history.
      id = R.id.recycler_history;
      RecyclerView recyclerHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistory == null) {
        break missingId;
      }

      id = R.id.recycler_nearby;
      RecyclerView recyclerNearby = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNearby == null) {
        break missingId;
      }

      id = R.id.text_refresh;
      TextView textRefresh = ViewBindings.findChildViewById(rootView, id);
      if (textRefresh == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityNearbyBlueBinding((LinearLayout) rootView, main, recyclerHistory,
          recyclerNearby, textRefresh, title);
    }
    // Reached only via a break, so id always holds the value of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
