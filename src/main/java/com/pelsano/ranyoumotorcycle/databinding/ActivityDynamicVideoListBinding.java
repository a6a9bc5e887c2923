/*
 * Binds the activity_dynamic_video_list layout: a FrameLayout root with a return ImageView, a
 * RecyclerView, a SmartRefreshLayout and an empty-state RelativeLayout with its ImageView. bind
 * resolves five views by id and reuses the root as the main field. The first absent id ends the
 * lookup block and is named in the thrown exception.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityDynamicVideoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageEmpty;

  /**
   * main and rootView refer to the same FrameLayout.
   */
  @NonNull
  public final FrameLayout main;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final ImageView titleReturn;

  private ActivityDynamicVideoListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageEmpty, @NonNull FrameLayout main, @NonNull RecyclerView recycler,
      @NonNull SmartRefreshLayout refresh, @NonNull RelativeLayout rlEmpty,
      @NonNull ImageView titleReturn) {
    this.rootView = rootView;
    this.imageEmpty = imageEmpty;
    this.main = main;
    this.recycler = recycler;
    this.refresh = refresh;
    this.rlEmpty = rlEmpty;
    this.titleReturn = titleReturn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDynamicVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDynamicVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; when attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dynamic_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDynamicVideoListBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookup order is image_empty, recycler, refresh, rl_empty, title_return, and id holds the
    // last one tried when a break leaves the block.
    missingId: {
      id = R.id.image_empty;
      ImageView imageEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imageEmpty == null) {
        break missingId;
      }

      // The root is never returned by findChildViewById, which searches children only, so main
      // comes from casting rootView. A root of another type throws ClassCastException here, before
      // the later lookups run.
      FrameLayout main = (FrameLayout) rootView;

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

      id = R.id.rl_empty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.title_return;
      ImageView titleReturn = ViewBindings.findChildViewById(rootView, id);
      if (titleReturn == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as main.
      return new ActivityDynamicVideoListBinding((FrameLayout) rootView, imageEmpty, main, recycler,
          refresh, rlEmpty, titleReturn);
    }
    // The stored id becomes its full resource name, for example one ending in id/rl_empty, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
