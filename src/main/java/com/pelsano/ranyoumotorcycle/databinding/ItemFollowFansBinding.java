/*
 * Binds the item_follow_fans layout, whose CustomLinearLayout root holds an image, two text views
 * and a RecyclerViewAtViewPager2. inflate creates the tree and calls bind, which resolves the four
 * children in a fixed order and only then casts the root and builds the immutable holder. The
 * first absent child ends the search and is the one reported, so a holder is returned only with
 * every view present.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class ItemFollowFansBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView itemFollowFansHead;

  @NonNull
  public final TextView itemFollowFansName;

  @NonNull
  public final RecyclerViewAtViewPager2 itemFollowFansRecycler;

  @NonNull
  public final TextView itemFollowFansState;

  private ItemFollowFansBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView itemFollowFansHead, @NonNull TextView itemFollowFansName,
      @NonNull RecyclerViewAtViewPager2 itemFollowFansRecycler,
      @NonNull TextView itemFollowFansState) {
    this.rootView = rootView;
    this.itemFollowFansHead = itemFollowFansHead;
    this.itemFollowFansName = itemFollowFansName;
    this.itemFollowFansRecycler = itemFollowFansRecycler;
    this.itemFollowFansState = itemFollowFansState;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFollowFansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFollowFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the item root; attachToParent true with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_follow_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFollowFansBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    int id;
    // Lookups run head, name, recycler, state; if both name and state are missing, id still holds
    // item_follow_fans_name when the block exits, so only that one is named.
    missingId: {
      id = R.id.item_follow_fans_head;
      ImageView itemFollowFansHead = ViewBindings.findChildViewById(rootView, id);
      if (itemFollowFansHead == null) {
        break missingId;
      }

      id = R.id.item_follow_fans_name;
      TextView itemFollowFansName = ViewBindings.findChildViewById(rootView, id);
      if (itemFollowFansName == null) {
        break missingId;
      }

      id = R.id.item_follow_fans_recycler;
      // The generic result is cast on assignment, so a view with this id that is not a
      // RecyclerViewAtViewPager2 throws ClassCastException here.
      RecyclerViewAtViewPager2 itemFollowFansRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemFollowFansRecycler == null) {
        break missingId;
      }

      id = R.id.item_follow_fans_state;
      TextView itemFollowFansState = ViewBindings.findChildViewById(rootView, id);
      if (itemFollowFansState == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type surfaces as
      // ClassCastException only for a layout that has all four children.
      return new ItemFollowFansBinding((CustomLinearLayout) rootView, itemFollowFansHead,
          itemFollowFansName, itemFollowFansRecycler, itemFollowFansState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
