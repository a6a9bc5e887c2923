/*
 * Binds the activity_nearby_person layout to its RecyclerView, SmartRefreshLayout and title bar,
 * using the short ids recycler, refresh and title. Inflation and binding are split: the inflate
 * overloads only create the view tree and delegate to bind, which performs the id lookups and
 * builds the immutable binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityNearbyPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final TitleView title;

  private ActivityNearbyPersonBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycler, @NonNull SmartRefreshLayout refresh,
      @NonNull TitleView title) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.refresh = refresh;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // The resulting root belongs to no parent and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nearby_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyPersonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search covers only rootView's descendants, so a view with the same short id elsewhere
      // on screen is not picked up.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; anything else throws
      // ClassCastException here even after all three lookups succeeded.
      return new ActivityNearbyPersonBinding((LinearLayout) rootView, recycler, refresh, title);
    }
    // id still holds the value set before the failed lookup, e.g. R.id.refresh when the refresh
    // layout is missing, giving a message ending in id/refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
