/*
 * Gives typed access to the eleven views of the community search layout. Among them are an input
 * field, two RecyclerView lists with their LinearLayout containers, a MagicIndicator tab strip and
 * a ViewPager2. inflate produces the hierarchy and forwards its root to bind, which finds each
 * view by id in a fixed order. The constructor runs only when all eleven exist, so every field is
 * non-null and fixed. The binding connects no views to each other: linking the indicator to the
 * pager and giving the lists adapters is left to the caller.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivitySearchCommunityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acSearchCommunityBack;

  @NonNull
  public final ImageView acSearchCommunityHistoryDelete;

  @NonNull
  public final LinearLayout acSearchCommunityHistoryLl;

  @NonNull
  public final RecyclerView acSearchCommunityHistoryRecycler;

  @NonNull
  public final LinearLayout acSearchCommunityHotLl;

  @NonNull
  public final RecyclerView acSearchCommunityHotRecycler;

  @NonNull
  public final EditText acSearchCommunityInput;

  @NonNull
  public final TextView acSearchCommunitySearch;

  /**
   * Held as the third-party MagicIndicator type; the binding does nothing to it beyond the lookup.
   */
  @NonNull
  public final MagicIndicator acSearchCommunityTab;

  /**
   * ViewPager2 shows no pages until it has an adapter, and none is set here.
   */
  @NonNull
  public final ViewPager2 acSearchCommunityViewPager;

  /**
   * A plain View found by the bare id line; only View methods are available without a cast.
   */
  @NonNull
  public final View line;

  private ActivitySearchCommunityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acSearchCommunityBack,
      @NonNull ImageView acSearchCommunityHistoryDelete,
      @NonNull LinearLayout acSearchCommunityHistoryLl,
      @NonNull RecyclerView acSearchCommunityHistoryRecycler,
      @NonNull LinearLayout acSearchCommunityHotLl,
      @NonNull RecyclerView acSearchCommunityHotRecycler,
      @NonNull EditText acSearchCommunityInput, @NonNull TextView acSearchCommunitySearch,
      @NonNull MagicIndicator acSearchCommunityTab,
      @NonNull ViewPager2 acSearchCommunityViewPager, @NonNull View line) {
    this.rootView = rootView;
    this.acSearchCommunityBack = acSearchCommunityBack;
    this.acSearchCommunityHistoryDelete = acSearchCommunityHistoryDelete;
    this.acSearchCommunityHistoryLl = acSearchCommunityHistoryLl;
    this.acSearchCommunityHistoryRecycler = acSearchCommunityHistoryRecycler;
    this.acSearchCommunityHotLl = acSearchCommunityHotLl;
    this.acSearchCommunityHotRecycler = acSearchCommunityHotRecycler;
    this.acSearchCommunityInput = acSearchCommunityInput;
    this.acSearchCommunitySearch = acSearchCommunitySearch;
    this.acSearchCommunityTab = acSearchCommunityTab;
    this.acSearchCommunityViewPager = acSearchCommunityViewPager;
    this.line = line;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is created detached and without layout parameters derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only while attachToParent is false; otherwise parent.addView throws
    // NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.activity_search_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchCommunityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The eleven lookups run in declaration order. For example, if only ac_search_community_tab is
    // missing, the first eight lookups succeed, id becomes R.id.ac_search_community_tab, and the
    // message names that id.
    missingId: {
      id = R.id.ac_search_community_back;
      ImageView acSearchCommunityBack = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityBack == null) {
        break missingId;
      }

      id = R.id.ac_search_community_history_delete;
      ImageView acSearchCommunityHistoryDelete = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityHistoryDelete == null) {
        break missingId;
      }

      id = R.id.ac_search_community_history_ll;
      LinearLayout acSearchCommunityHistoryLl = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityHistoryLl == null) {
        break missingId;
      }

      id = R.id.ac_search_community_history_recycler;
      RecyclerView acSearchCommunityHistoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.ac_search_community_hot_ll;
      LinearLayout acSearchCommunityHotLl = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityHotLl == null) {
        break missingId;
      }

      id = R.id.ac_search_community_hot_recycler;
      RecyclerView acSearchCommunityHotRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityHotRecycler == null) {
        break missingId;
      }

      id = R.id.ac_search_community_input;
      // A view that has this id but is not an EditText fails with ClassCastException on this
      // assignment rather than reaching the null check.
      EditText acSearchCommunityInput = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityInput == null) {
        break missingId;
      }

      id = R.id.ac_search_community_search;
      TextView acSearchCommunitySearch = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunitySearch == null) {
        break missingId;
      }

      id = R.id.ac_search_community_tab;
      MagicIndicator acSearchCommunityTab = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityTab == null) {
        break missingId;
      }

      id = R.id.ac_search_community_viewPager;
      ViewPager2 acSearchCommunityViewPager = ViewBindings.findChildViewById(rootView, id);
      if (acSearchCommunityViewPager == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout; any other root type throws ClassCastException even
      // after all eleven views were found.
      return new ActivitySearchCommunityBinding((LinearLayout) rootView, acSearchCommunityBack,
          acSearchCommunityHistoryDelete, acSearchCommunityHistoryLl,
          acSearchCommunityHistoryRecycler, acSearchCommunityHotLl, acSearchCommunityHotRecycler,
          acSearchCommunityInput, acSearchCommunitySearch, acSearchCommunityTab,
          acSearchCommunityViewPager, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, not as an exception type specific to layouts,
    // which matters to any caller that catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
