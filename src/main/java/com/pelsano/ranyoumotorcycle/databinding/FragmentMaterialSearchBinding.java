/*
 * Binds fragment_material_search: a RelativeLayout root holding a cover image, a down
 * LinearLayout, name and percent text views, a RecyclerView and a SmartRefreshLayout. Inflation
 * passes the new root to bind. bind resolves those six children in declared order and builds the
 * binding only if every one is found. Here the refresh layout is a child found by id rather than
 * the root, so fgMaterialSearchRefresh and getRoot() are different views.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMaterialSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fgMaterialSearchCover;

  @NonNull
  public final LinearLayout fgMaterialSearchDownLl;

  @NonNull
  public final TextView fgMaterialSearchName;

  @NonNull
  public final TextView fgMaterialSearchPercent;

  /**
   * The recycler and the refresh layout are looked up independently. bind checks only that both
   * ids exist under the root, not how the two are nested.
   */
  @NonNull
  public final RecyclerView fgMaterialSearchRecycler;

  @NonNull
  public final SmartRefreshLayout fgMaterialSearchRefresh;

  private FragmentMaterialSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fgMaterialSearchCover, @NonNull LinearLayout fgMaterialSearchDownLl,
      @NonNull TextView fgMaterialSearchName, @NonNull TextView fgMaterialSearchPercent,
      @NonNull RecyclerView fgMaterialSearchRecycler,
      @NonNull SmartRefreshLayout fgMaterialSearchRefresh) {
    this.rootView = rootView;
    this.fgMaterialSearchCover = fgMaterialSearchCover;
    this.fgMaterialSearchDownLl = fgMaterialSearchDownLl;
    this.fgMaterialSearchName = fgMaterialSearchName;
    this.fgMaterialSearchPercent = fgMaterialSearchPercent;
    this.fgMaterialSearchRecycler = fgMaterialSearchRecycler;
    this.fgMaterialSearchRefresh = fgMaterialSearchRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent resolves layout params only; attaching happens below, so the inflated root is
    // what gets bound and returned.
    View root = inflater.inflate(R.layout.fragment_material_search, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fg_material_search_cover;
      // A null here ends the block at once, so later ids are not looked up and the exception
      // reports only this first gap.
      ImageView fgMaterialSearchCover = ViewBindings.findChildViewById(rootView, id);
      if (fgMaterialSearchCover == null) {
        break missingId;
      }

      id = R.id.fg_material_search_down_ll;
      LinearLayout fgMaterialSearchDownLl = ViewBindings.findChildViewById(rootView, id);
      if (fgMaterialSearchDownLl == null) {
        break missingId;
      }

      id = R.id.fg_material_search_name;
      TextView fgMaterialSearchName = ViewBindings.findChildViewById(rootView, id);
      if (fgMaterialSearchName == null) {
        break missingId;
      }

      id = R.id.fg_material_search_percent;
      TextView fgMaterialSearchPercent = ViewBindings.findChildViewById(rootView, id);
      if (fgMaterialSearchPercent == null) {
        break missingId;
      }

      id = R.id.fg_material_search_recycler;
      RecyclerView fgMaterialSearchRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgMaterialSearchRecycler == null) {
        break missingId;
      }

      id = R.id.fg_material_search_refresh;
      // The refresh layout must sit below the root, because the search does not match the root
      // itself.
      SmartRefreshLayout fgMaterialSearchRefresh = ViewBindings.findChildViewById(rootView, id);
      if (fgMaterialSearchRefresh == null) {
        break missingId;
      }

      // All six references are non-null at this point. The cast still requires a RelativeLayout
      // top element.
      return new FragmentMaterialSearchBinding((RelativeLayout) rootView, fgMaterialSearchCover,
          fgMaterialSearchDownLl, fgMaterialSearchName, fgMaterialSearchPercent,
          fgMaterialSearchRecycler, fgMaterialSearchRefresh);
    }
    // For example, with cover and down_ll present but name absent, id holds
    // R.id.fg_material_search_name when the block breaks, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
