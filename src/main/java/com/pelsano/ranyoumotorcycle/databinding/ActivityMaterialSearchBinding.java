/*
 * Binds the EditText, search TextView, MagicIndicator, TitleView and ViewPager2 of
 * R.layout.activity_material_search to final fields under a LinearLayout root. inflate produces
 * the view tree and passes its root to bind. bind resolves the five IDs in turn and builds the
 * binding only if none is missing; otherwise it throws a NullPointerException naming the first
 * absent ID.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityMaterialSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText acMaterialSearchInput;

  @NonNull
  public final TextView acMaterialSearchSearch;

  @NonNull
  public final MagicIndicator acMaterialSearchTab;

  @NonNull
  public final TitleView acMaterialSearchTitle;

  @NonNull
  public final ViewPager2 acMaterialSearchViewPager;

  /**
   * Reached only from bind, so each view passed in is non-null.
   */
  private ActivityMaterialSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EditText acMaterialSearchInput, @NonNull TextView acMaterialSearchSearch,
      @NonNull MagicIndicator acMaterialSearchTab, @NonNull TitleView acMaterialSearchTitle,
      @NonNull ViewPager2 acMaterialSearchViewPager) {
    this.rootView = rootView;
    this.acMaterialSearchInput = acMaterialSearchInput;
    this.acMaterialSearchSearch = acMaterialSearchSearch;
    this.acMaterialSearchTab = acMaterialSearchTab;
    this.acMaterialSearchTitle = acMaterialSearchTitle;
    this.acMaterialSearchViewPager = acMaterialSearchViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the return value stays the layout root, and parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_material_search, parent, false);
    // Attaching happens manually here, which needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Checks run in field order. For example, if ac_material_search_viewPager alone is missing,
    // four lookups succeed, the fifth breaks, and the message names that ID.
    missingId: {
      id = R.id.ac_material_search_input;
      EditText acMaterialSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialSearchInput == null) {
        break missingId;
      }

      id = R.id.ac_material_search_search;
      TextView acMaterialSearchSearch = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialSearchSearch == null) {
        break missingId;
      }

      id = R.id.ac_material_search_tab;
      MagicIndicator acMaterialSearchTab = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialSearchTab == null) {
        break missingId;
      }

      id = R.id.ac_material_search_title;
      TitleView acMaterialSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialSearchTitle == null) {
        break missingId;
      }

      id = R.id.ac_material_search_viewPager;
      ViewPager2 acMaterialSearchViewPager = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialSearchViewPager == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other type fails here with a ClassCastException.
      return new ActivityMaterialSearchBinding((LinearLayout) rootView, acMaterialSearchInput,
          acMaterialSearchSearch, acMaterialSearchTab, acMaterialSearchTitle,
          acMaterialSearchViewPager);
    }
    // At this point id holds the failing lookup's ID, and getResourceName turns it into its full
    // package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
