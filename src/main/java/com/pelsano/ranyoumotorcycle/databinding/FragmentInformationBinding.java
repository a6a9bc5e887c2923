/*
 * Binds the fragment_information layout, a LinearLayout root holding a RecyclerViewAtViewPager2
 * and a ViewPager2. Each inflate overload creates the tree, attaches it by hand if asked, and
 * passes the root to bind. bind requires both children beneath the root and then calls the private
 * constructor with the root cast to LinearLayout. When a child is missing, bind throws naming the
 * first one that was not found, and no binding is created.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class FragmentInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RecyclerViewAtViewPager2 rather than a plain RecyclerView, so the layout must declare
   * that class under fg_community_information_recycler.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 fgCommunityInformationRecycler;

  @NonNull
  public final ViewPager2 fgCommunityInformationViewPager;

  private FragmentInformationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerViewAtViewPager2 fgCommunityInformationRecycler,
      @NonNull ViewPager2 fgCommunityInformationViewPager) {
    this.rootView = rootView;
    this.fgCommunityInformationRecycler = fgCommunityInformationRecycler;
    this.fgCommunityInformationViewPager = fgCommunityInformationViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left out of the inflate call; with attachToParent true, a null parent
    // causes NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInformationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.fg_community_information_recycler;
      // A plain RecyclerView under this id would not match the declared type and would raise
      // ClassCastException instead of reaching the null check.
      RecyclerViewAtViewPager2 fgCommunityInformationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityInformationRecycler == null) {
        break missingId;
      }

      id = R.id.fg_community_information_viewPager;
      // Checked after the recycler, so when both views are missing the error names
      // fg_community_information_recycler.
      ViewPager2 fgCommunityInformationViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fgCommunityInformationViewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root class fails this cast even when both
      // children were found.
      return new FragmentInformationBinding((LinearLayout) rootView, fgCommunityInformationRecycler,
          fgCommunityInformationViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
