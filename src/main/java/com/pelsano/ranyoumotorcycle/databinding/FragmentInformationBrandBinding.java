/*
 * Binds the fragment_information_brand layout, in which the root SmartRefreshLayout holds a
 * RecyclerView. inflate builds the tree and, after optional manual attaching, passes it to bind.
 * bind checks that the recycler exists beneath the root and reuses the root as the refresh field.
 * As a result, getRoot() and fgCommunityInformationBrandRefresh are always the same view, and a
 * missing recycler is the only child failure.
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

public final class FragmentInformationBrandBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgCommunityInformationBrandRecycler;

  @NonNull
  public final SmartRefreshLayout fgCommunityInformationBrandRefresh;

  private FragmentInformationBrandBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgCommunityInformationBrandRecycler,
      @NonNull SmartRefreshLayout fgCommunityInformationBrandRefresh) {
    this.rootView = rootView;
    this.fgCommunityInformationBrandRecycler = fgCommunityInformationBrandRecycler;
    this.fgCommunityInformationBrandRefresh = fgCommunityInformationBrandRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if non-null, only supplies layout parameters to the root here; joining it
    // happens through addView below.
    View root = inflater.inflate(R.layout.fragment_information_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInformationBrandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fg_community_information_brand_recycler;
      // The search covers only views beneath rootView, so the root's own id is never matched here.
      RecyclerView fgCommunityInformationBrandRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityInformationBrandRecycler == null) {
        break missingId;
      }

      // The root view itself is the refresh layout.
      SmartRefreshLayout fgCommunityInformationBrandRefresh = (SmartRefreshLayout) rootView;

      // A root that is not a SmartRefreshLayout fails this cast with ClassCastException after the
      // recycler was already found.
      return new FragmentInformationBrandBinding((SmartRefreshLayout) rootView,
          fgCommunityInformationBrandRecycler, fgCommunityInformationBrandRefresh);
    }
    // Only one lookup exists before this point, so the message always names
    // fg_community_information_brand_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
