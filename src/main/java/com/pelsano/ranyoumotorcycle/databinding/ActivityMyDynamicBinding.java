/*
 * Exposes the title bar, SmartRefreshLayout and RecyclerView of the activity_my_dynamic layout as
 * final fields fixed at construction. The private constructor is reached only through bind, which
 * the inflate overloads also call, so every instance comes from a full lookup of the three views.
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

public final class ActivityMyDynamicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView acMyDynamicRecycler;

  @NonNull
  public final SmartRefreshLayout acMyDynamicRefresh;

  @NonNull
  public final TitleView acMyDynamicTitle;

  private ActivityMyDynamicBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView acMyDynamicRecycler, @NonNull SmartRefreshLayout acMyDynamicRefresh,
      @NonNull TitleView acMyDynamicTitle) {
    this.rootView = rootView;
    this.acMyDynamicRecycler = acMyDynamicRecycler;
    this.acMyDynamicRefresh = acMyDynamicRefresh;
    this.acMyDynamicTitle = acMyDynamicTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root has no container layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_dynamic, parent, false);
    // Attachment is done here rather than by the inflater so that root, not parent, is what bind
    // inspects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyDynamicBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run recycler, refresh, title; when several views are absent, only the first in that
    // order is reported.
    missingId: {
      id = R.id.ac_my_dynamic_recycler;
      RecyclerView acMyDynamicRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMyDynamicRecycler == null) {
        break missingId;
      }

      id = R.id.ac_my_dynamic_refresh;
      SmartRefreshLayout acMyDynamicRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acMyDynamicRefresh == null) {
        break missingId;
      }

      id = R.id.ac_my_dynamic_title;
      TitleView acMyDynamicTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMyDynamicTitle == null) {
        break missingId;
      }

      // Casting here means the root tag of activity_my_dynamic must be a LinearLayout, or this
      // throws ClassCastException.
      return new ActivityMyDynamicBinding((LinearLayout) rootView, acMyDynamicRecycler,
          acMyDynamicRefresh, acMyDynamicTitle);
    }
    // Turns the integer id into text of the form package:id/ac_my_dynamic_title so the
    // NullPointerException message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
