/*
 * Binds the twelve views of R.layout.activity_material_page, whose root is a RelativeLayout, to
 * final fields: image views, LinearLayouts, text views, a RecyclerView and a SmartRefreshLayout.
 * inflate turns the layout into a view tree and hands its root to bind. bind looks up each ID in
 * declaration order and builds the binding only once every view is found. A missing view ends the
 * search at once with a NullPointerException carrying that view's resource name, so the fields of
 * a built binding are never null.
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

public final class ActivityMaterialPageBinding implements ViewBinding {
  /**
   * getRoot returns this with its RelativeLayout type, so callers can use RelativeLayout methods
   * without a cast; the cast happens once, in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acMaterialPageDownCover;

  @NonNull
  public final LinearLayout acMaterialPageDownLl;

  @NonNull
  public final TextView acMaterialPageDownName;

  @NonNull
  public final TextView acMaterialPageDownPercent;

  @NonNull
  public final RecyclerView acMaterialPageRecycler;

  @NonNull
  public final SmartRefreshLayout acMaterialPageRefresh;

  @NonNull
  public final ImageView acMaterialPageReturn;

  @NonNull
  public final ImageView acMaterialPageSortArrow;

  @NonNull
  public final LinearLayout acMaterialPageSortLl;

  @NonNull
  public final TextView acMaterialPageSortText;

  @NonNull
  public final TextView acMaterialPageTitle;

  @NonNull
  public final ImageView acMaterialPageTitleClose;

  /**
   * Private, so every instance comes from bind and each argument has already passed its null
   * check.
   */
  private ActivityMaterialPageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acMaterialPageDownCover, @NonNull LinearLayout acMaterialPageDownLl,
      @NonNull TextView acMaterialPageDownName, @NonNull TextView acMaterialPageDownPercent,
      @NonNull RecyclerView acMaterialPageRecycler,
      @NonNull SmartRefreshLayout acMaterialPageRefresh, @NonNull ImageView acMaterialPageReturn,
      @NonNull ImageView acMaterialPageSortArrow, @NonNull LinearLayout acMaterialPageSortLl,
      @NonNull TextView acMaterialPageSortText, @NonNull TextView acMaterialPageTitle,
      @NonNull ImageView acMaterialPageTitleClose) {
    this.rootView = rootView;
    this.acMaterialPageDownCover = acMaterialPageDownCover;
    this.acMaterialPageDownLl = acMaterialPageDownLl;
    this.acMaterialPageDownName = acMaterialPageDownName;
    this.acMaterialPageDownPercent = acMaterialPageDownPercent;
    this.acMaterialPageRecycler = acMaterialPageRecycler;
    this.acMaterialPageRefresh = acMaterialPageRefresh;
    this.acMaterialPageReturn = acMaterialPageReturn;
    this.acMaterialPageSortArrow = acMaterialPageSortArrow;
    this.acMaterialPageSortLl = acMaterialPageSortLl;
    this.acMaterialPageSortText = acMaterialPageSortText;
    this.acMaterialPageTitle = acMaterialPageTitle;
    this.acMaterialPageTitleClose = acMaterialPageTitleClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself, so the returned View is the layout's root
    // rather than the parent; passing parent still lets its layout params be generated.
    View root = inflater.inflate(R.layout.activity_material_page, parent, false);
    // With attachToParent true, a null parent fails on addView, so callers must supply one.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each break jumps out of this block to the code after it, with id naming the view just tried.
    // Example: if ac_material_page_down_cover is the only missing view, the very first lookup
    // breaks, none of the other eleven run, and the exception names down_cover.
    missingId: {
      id = R.id.ac_material_page_down_cover;
      ImageView acMaterialPageDownCover = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageDownCover == null) {
        break missingId;
      }

      id = R.id.ac_material_page_down_ll;
      LinearLayout acMaterialPageDownLl = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageDownLl == null) {
        break missingId;
      }

      id = R.id.ac_material_page_down_name;
      TextView acMaterialPageDownName = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageDownName == null) {
        break missingId;
      }

      id = R.id.ac_material_page_down_percent;
      TextView acMaterialPageDownPercent = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageDownPercent == null) {
        break missingId;
      }

      id = R.id.ac_material_page_recycler;
      RecyclerView acMaterialPageRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageRecycler == null) {
        break missingId;
      }

      id = R.id.ac_material_page_refresh;
      // The SmartRefreshLayout is found and typed like the plain widgets; this class does not
      // configure it.
      SmartRefreshLayout acMaterialPageRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageRefresh == null) {
        break missingId;
      }

      id = R.id.ac_material_page_return;
      ImageView acMaterialPageReturn = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageReturn == null) {
        break missingId;
      }

      id = R.id.ac_material_page_sort_arrow;
      ImageView acMaterialPageSortArrow = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageSortArrow == null) {
        break missingId;
      }

      id = R.id.ac_material_page_sort_ll;
      LinearLayout acMaterialPageSortLl = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageSortLl == null) {
        break missingId;
      }

      id = R.id.ac_material_page_sort_text;
      TextView acMaterialPageSortText = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageSortText == null) {
        break missingId;
      }

      id = R.id.ac_material_page_title;
      TextView acMaterialPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageTitle == null) {
        break missingId;
      }

      id = R.id.ac_material_page_title_close;
      ImageView acMaterialPageTitleClose = ViewBindings.findChildViewById(rootView, id);
      if (acMaterialPageTitleClose == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast fails with a ClassCastException if
      // the root is not a RelativeLayout.
      return new ActivityMaterialPageBinding((RelativeLayout) rootView, acMaterialPageDownCover,
          acMaterialPageDownLl, acMaterialPageDownName, acMaterialPageDownPercent,
          acMaterialPageRecycler, acMaterialPageRefresh, acMaterialPageReturn,
          acMaterialPageSortArrow, acMaterialPageSortLl, acMaterialPageSortText,
          acMaterialPageTitle, acMaterialPageTitleClose);
    }
    // Turns the numeric ID into its package:id/entry resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
