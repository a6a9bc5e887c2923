/*
 * Binds the item_dynamic_comment_second layout: text views, a head image and a logo RecyclerView
 * inside a LinearLayout root. inflate creates the tree from the layout and passes its root to
 * bind. bind finds seven children by id in a fixed order and takes the Ll field straight from the
 * root. It then passes all nine views to the private constructor. The first child it cannot find
 * stops binding with a NullPointerException naming that id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemDynamicCommentSecondBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDynamicCommentSecondContent;

  @NonNull
  public final ImageView itemDynamicCommentSecondHead;

  @NonNull
  public final TextView itemDynamicCommentSecondLike;

  /**
   * This holds the root view itself, not a nested layout. bind fills it by casting the root, with
   * no id lookup.
   */
  @NonNull
  public final LinearLayout itemDynamicCommentSecondLl;

  @NonNull
  public final TextView itemDynamicCommentSecondLoad;

  @NonNull
  public final RecyclerView itemDynamicCommentSecondLogoRecycler;

  @NonNull
  public final TextView itemDynamicCommentSecondName;

  @NonNull
  public final TextView itemDynamicCommentSecondTime;

  /**
   * Arguments arrive by position from bind. Six of them are TextViews, so a reordering here or in
   * bind compiles but crosses the fields.
   */
  private ItemDynamicCommentSecondBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDynamicCommentSecondContent,
      @NonNull ImageView itemDynamicCommentSecondHead,
      @NonNull TextView itemDynamicCommentSecondLike, @NonNull LinearLayout itemDynamicCommentSecondLl,
      @NonNull TextView itemDynamicCommentSecondLoad,
      @NonNull RecyclerView itemDynamicCommentSecondLogoRecycler,
      @NonNull TextView itemDynamicCommentSecondName,
      @NonNull TextView itemDynamicCommentSecondTime) {
    this.rootView = rootView;
    this.itemDynamicCommentSecondContent = itemDynamicCommentSecondContent;
    this.itemDynamicCommentSecondHead = itemDynamicCommentSecondHead;
    this.itemDynamicCommentSecondLike = itemDynamicCommentSecondLike;
    this.itemDynamicCommentSecondLl = itemDynamicCommentSecondLl;
    this.itemDynamicCommentSecondLoad = itemDynamicCommentSecondLoad;
    this.itemDynamicCommentSecondLogoRecycler = itemDynamicCommentSecondLogoRecycler;
    this.itemDynamicCommentSecondName = itemDynamicCommentSecondName;
    this.itemDynamicCommentSecondTime = itemDynamicCommentSecondTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicCommentSecondBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent, so the root is inflated without parent layout params
    // and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicCommentSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false, so the parent contributes only layout params. Attaching happens
    // explicitly afterwards, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dynamic_comment_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicCommentSecondBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.item_dynamic_comment_second_content;
      TextView itemDynamicCommentSecondContent = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentSecondContent == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_second_head;
      ImageView itemDynamicCommentSecondHead = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentSecondHead == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_second_like;
      TextView itemDynamicCommentSecondLike = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentSecondLike == null) {
        break missingId;
      }

      // This is the root itself, so it needs no check. A root that is not a LinearLayout throws a
      // ClassCastException here, before the load, logo, name and time lookups.
      LinearLayout itemDynamicCommentSecondLl = (LinearLayout) rootView;

      id = R.id.item_dynamic_comment_second_load;
      TextView itemDynamicCommentSecondLoad = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentSecondLoad == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_second_logo_recycler;
      RecyclerView itemDynamicCommentSecondLogoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentSecondLogoRecycler == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_second_name;
      TextView itemDynamicCommentSecondName = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentSecondName == null) {
        break missingId;
      }

      id = R.id.item_dynamic_comment_second_time;
      TextView itemDynamicCommentSecondTime = ViewBindings.findChildViewById(rootView, id);
      if (itemDynamicCommentSecondTime == null) {
        break missingId;
      }

      // Every lookup has passed. The root is cast once more for rootView, so rootView and
      // itemDynamicCommentSecondLl refer to one object.
      return new ItemDynamicCommentSecondBinding((LinearLayout) rootView,
          itemDynamicCommentSecondContent, itemDynamicCommentSecondHead, itemDynamicCommentSecondLike,
          itemDynamicCommentSecondLl, itemDynamicCommentSecondLoad,
          itemDynamicCommentSecondLogoRecycler, itemDynamicCommentSecondName,
          itemDynamicCommentSecondTime);
    }
    // Only a break reaches here, so id is the earliest failed lookup in the order content, head,
    // like, load, logo_recycler, name, time. If both load and name are absent, only load is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
