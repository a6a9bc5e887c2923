/*
 * Wraps the item_recommend_kingkong layout in a holder that exposes its LinearLayout root, one
 * TextView and one ImageView. Both inflate overloads end in bind, which finds the two children by
 * id. bind either returns a complete holder or throws a NullPointerException naming the first id
 * it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * The constructor is private, so a holder is only ever built by bind, with both child fields set.
 */
public final class ItemRecommendKingkongBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemRecommendKingkongContent;

  @NonNull
  public final ImageView itemRecommendKingkongImage;

  private ItemRecommendKingkongBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemRecommendKingkongContent,
      @NonNull ImageView itemRecommendKingkongImage) {
    this.rootView = rootView;
    this.itemRecommendKingkongContent = itemRecommendKingkongContent;
    this.itemRecommendKingkongImage = itemRecommendKingkongImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendKingkongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendKingkongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; adding the root to the parent happens only
    // when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recommend_kingkong, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root has to be a LinearLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ItemRecommendKingkongBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early keeps in id the value of the lookup that just failed, such as
    // R.id.item_recommend_kingkong_image when only the image is absent.
    missingId: {
      id = R.id.item_recommend_kingkong_content;
      TextView itemRecommendKingkongContent = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendKingkongContent == null) {
        break missingId;
      }

      id = R.id.item_recommend_kingkong_image;
      ImageView itemRecommendKingkongImage = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendKingkongImage == null) {
        break missingId;
      }

      // This is reached only when the content text and the image were both found.
      return new ItemRecommendKingkongBinding((LinearLayout) rootView, itemRecommendKingkongContent,
          itemRecommendKingkongImage);
    }
    // Converts the failed id into its package:type/entry resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
