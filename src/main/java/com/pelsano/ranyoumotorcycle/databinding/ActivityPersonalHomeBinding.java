/*
 * Binds the activity_personal_home layout, which wraps a RecyclerView, a SmartRefreshLayout, a
 * follow text, a bottom operation row and a title in a LinearLayout root. Both inflate overloads
 * finish in bind. bind looks up the five children one after another and builds the binding only if
 * none is missing. Callers reach each view through the public final fields and the root through
 * getRoot.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityPersonalHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout operateBottomLl;

  @NonNull
  public final RecyclerView recyclerDynamic;

  @NonNull
  public final SmartRefreshLayout srlRefresh;

  @NonNull
  public final TextView textFollow;

  @NonNull
  public final TitleView titleView;

  private ActivityPersonalHomeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout operateBottomLl, @NonNull RecyclerView recyclerDynamic,
      @NonNull SmartRefreshLayout srlRefresh, @NonNull TextView textFollow,
      @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.operateBottomLl = operateBottomLl;
    this.recyclerDynamic = recyclerDynamic;
    this.srlRefresh = srlRefresh;
    this.textFollow = textFollow;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added only on request; parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_personal_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalHomeBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.operate_bottom_ll;
      LinearLayout operateBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (operateBottomLl == null) {
        break missingId;
      }

      id = R.id.recycler_dynamic;
      RecyclerView recyclerDynamic = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDynamic == null) {
        break missingId;
      }

      // The SmartRefreshLayout comes from an outside library, but its lookup and cast follow the
      // same rules as the platform views.
      id = R.id.srlRefresh;
      SmartRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.text_follow;
      TextView textFollow = ViewBindings.findChildViewById(rootView, id);
      if (textFollow == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view, so no field of the new binding is
      // null.
      return new ActivityPersonalHomeBinding((LinearLayout) rootView, operateBottomLl,
          recyclerDynamic, srlRefresh, textFollow, titleView);
    }
    // If srlRefresh is missing while operate_bottom_ll and recycler_dynamic exist, id still holds
    // the srlRefresh value here, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
