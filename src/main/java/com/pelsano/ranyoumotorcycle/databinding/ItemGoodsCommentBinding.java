/*
 * Binds the item_goods_comment layout, a LinearLayout root with eight required views: content,
 * head, name, rating bar, nested RecyclerView, reply, sku and time. Either inflate overload builds
 * the tree and delegates to bind, which looks each child up in that order and stops at the first
 * one absent. Only when all eight are found does bind cast the root and call the private
 * constructor, so a built holder has no null field.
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

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

import per.wsj.library.AndRatingBar;

public final class ItemGoodsCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemGoodsCommentContent;

  @NonNull
  public final ImageView itemGoodsCommentHead;

  @NonNull
  public final TextView itemGoodsCommentName;

  @NonNull
  public final AndRatingBar itemGoodsCommentRating;

  @NonNull
  public final RecyclerView itemGoodsCommentRecycler;

  @NonNull
  public final CustomTextView itemGoodsCommentReply;

  @NonNull
  public final TextView itemGoodsCommentSku;

  @NonNull
  public final TextView itemGoodsCommentTime;

  private ItemGoodsCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemGoodsCommentContent, @NonNull ImageView itemGoodsCommentHead,
      @NonNull TextView itemGoodsCommentName, @NonNull AndRatingBar itemGoodsCommentRating,
      @NonNull RecyclerView itemGoodsCommentRecycler,
      @NonNull CustomTextView itemGoodsCommentReply, @NonNull TextView itemGoodsCommentSku,
      @NonNull TextView itemGoodsCommentTime) {
    this.rootView = rootView;
    this.itemGoodsCommentContent = itemGoodsCommentContent;
    this.itemGoodsCommentHead = itemGoodsCommentHead;
    this.itemGoodsCommentName = itemGoodsCommentName;
    this.itemGoodsCommentRating = itemGoodsCommentRating;
    this.itemGoodsCommentRecycler = itemGoodsCommentRecycler;
    this.itemGoodsCommentReply = itemGoodsCommentReply;
    this.itemGoodsCommentSku = itemGoodsCommentSku;
    this.itemGoodsCommentTime = itemGoodsCommentTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoodsCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree without parent layout params; the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoodsCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the item root, not parent; the later addView needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_goods_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoodsCommentBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    int id;
    // The lookup order fixes which id is reported: with rating and time both absent, id is
    // item_goods_comment_rating when the block exits, and time is never checked.
    missingId: {
      id = R.id.item_goods_comment_content;
      TextView itemGoodsCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentContent == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_head;
      ImageView itemGoodsCommentHead = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentHead == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_name;
      TextView itemGoodsCommentName = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentName == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_rating;
      // findChildViewById returns its generic type, so a view under this id of another class
      // throws ClassCastException at this assignment rather than a missing-view error.
      AndRatingBar itemGoodsCommentRating = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentRating == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_recycler;
      RecyclerView itemGoodsCommentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentRecycler == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_reply;
      // The search covers descendants of the root, so the reply view may sit at any depth, but the
      // root itself never matches an id.
      CustomTextView itemGoodsCommentReply = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentReply == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_sku;
      TextView itemGoodsCommentSku = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentSku == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_time;
      TextView itemGoodsCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentTime == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order; the
      // root cast here throws ClassCastException if the root is not a LinearLayout.
      return new ItemGoodsCommentBinding((LinearLayout) rootView, itemGoodsCommentContent,
          itemGoodsCommentHead, itemGoodsCommentName, itemGoodsCommentRating,
          itemGoodsCommentRecycler, itemGoodsCommentReply, itemGoodsCommentSku,
          itemGoodsCommentTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the full resource name of the absent id, in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
