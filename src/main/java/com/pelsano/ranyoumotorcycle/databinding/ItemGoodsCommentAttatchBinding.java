/*
 * Binds the item_goods_comment_attatch layout, a RelativeLayout root with a RoundedImageView and
 * an ImageView. inflate builds the tree and passes its root to bind, which looks up the image,
 * then the video view, and builds the holder only when both exist; otherwise it throws naming the
 * first one absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemGoodsCommentAttatchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView itemGoodsCommentAttachImage;

  @NonNull
  public final ImageView itemGoodsCommentAttachVideo;

  private ItemGoodsCommentAttatchBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView itemGoodsCommentAttachImage,
      @NonNull ImageView itemGoodsCommentAttachVideo) {
    this.rootView = rootView;
    this.itemGoodsCommentAttachImage = itemGoodsCommentAttachImage;
    this.itemGoodsCommentAttachVideo = itemGoodsCommentAttachVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoodsCommentAttatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoodsCommentAttatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the item root comes back; parent must be non-null if
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.item_goods_comment_attatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoodsCommentAttatchBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id, which is named in the thrown error.
    int id;
    missingId: {
      id = R.id.item_goods_comment_attach_image;
      // Checked first, so if both children are missing the error names
      // item_goods_comment_attach_image; a view with this id that is not a RoundedImageView throws
      // ClassCastException on assignment.
      RoundedImageView itemGoodsCommentAttachImage = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentAttachImage == null) {
        break missingId;
      }

      id = R.id.item_goods_comment_attach_video;
      ImageView itemGoodsCommentAttachVideo = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodsCommentAttachVideo == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after both lookups succeed, so a wrong root type is reported
      // only here.
      return new ItemGoodsCommentAttatchBinding((RelativeLayout) rootView,
          itemGoodsCommentAttachImage, itemGoodsCommentAttachVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
