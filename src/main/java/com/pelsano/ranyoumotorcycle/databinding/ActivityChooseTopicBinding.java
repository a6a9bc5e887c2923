/*
 * Binds the choose-topic layout and exposes seven children of its RelativeLayout root as final
 * fields: a background image, a recycler, a refresh layout, a return image, a status-bar view, an
 * AppBarLayout and a title text. The inflate overloads inflate the layout and pass the root to
 * bind. bind looks the seven views up by id in a set order and constructs the binding only when
 * all are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityChooseTopicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acChooseTopicBg;

  @NonNull
  public final RecyclerView acChooseTopicRecycler;

  @NonNull
  public final SmartRefreshLayout acChooseTopicRefresh;

  @NonNull
  public final ImageView acChooseTopicReturn;

  /**
   * Declared as a plain View, so bind accepts whatever view class carries the status-bar id.
   */
  @NonNull
  public final View acChooseTopicStatusBar;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView title;

  private ActivityChooseTopicBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acChooseTopicBg, @NonNull RecyclerView acChooseTopicRecycler,
      @NonNull SmartRefreshLayout acChooseTopicRefresh, @NonNull ImageView acChooseTopicReturn,
      @NonNull View acChooseTopicStatusBar, @NonNull AppBarLayout appbar, @NonNull TextView title) {
    this.rootView = rootView;
    this.acChooseTopicBg = acChooseTopicBg;
    this.acChooseTopicRecycler = acChooseTopicRecycler;
    this.acChooseTopicRefresh = acChooseTopicRefresh;
    this.acChooseTopicReturn = acChooseTopicReturn;
    this.acChooseTopicStatusBar = acChooseTopicStatusBar;
    this.appbar = appbar;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false lets the inflater build the root's layout
    // params from parent; the optional attach follows explicitly.
    View root = inflater.inflate(R.layout.activity_choose_topic, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseTopicBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out of this block, skipping the return and landing on the exception
    // code after it.
    missingId: {
      id = R.id.ac_choose_topic_bg;
      ImageView acChooseTopicBg = ViewBindings.findChildViewById(rootView, id);
      if (acChooseTopicBg == null) {
        break missingId;
      }

      id = R.id.ac_choose_topic_recycler;
      RecyclerView acChooseTopicRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acChooseTopicRecycler == null) {
        break missingId;
      }

      id = R.id.ac_choose_topic_refresh;
      SmartRefreshLayout acChooseTopicRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acChooseTopicRefresh == null) {
        break missingId;
      }

      id = R.id.ac_choose_topic_return;
      ImageView acChooseTopicReturn = ViewBindings.findChildViewById(rootView, id);
      if (acChooseTopicReturn == null) {
        break missingId;
      }

      id = R.id.ac_choose_topic_status_bar;
      View acChooseTopicStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acChooseTopicStatusBar == null) {
        break missingId;
      }

      // These two ids lack the screen prefix, so the lookup depends on the layout using exactly
      // appbar and title.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting here means a root that is not a RelativeLayout throws ClassCastException even
      // though every child was found.
      return new ActivityChooseTopicBinding((RelativeLayout) rootView, acChooseTopicBg,
          acChooseTopicRecycler, acChooseTopicRefresh, acChooseTopicReturn, acChooseTopicStatusBar,
          appbar, title);
    }
    // id still holds the failing lookup, for example R.id.appbar if the app bar was the first view
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
