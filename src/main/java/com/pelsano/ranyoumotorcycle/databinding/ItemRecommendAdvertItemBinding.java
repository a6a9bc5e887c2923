/*
 * Binds the item_recommend_advert_item layout, a RelativeLayout root holding a RoundImageView and
 * a TextView, to final typed fields. inflate creates the view tree and delegates to bind. bind
 * finds both children by id and returns a binding only if both exist; otherwise it throws, naming
 * the first missing id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemRecommendAdvertItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the RoundImageView from com.pelsano.baselib.customview, so the view with this id must
   * be that class for the assignment in bind to succeed.
   */
  @NonNull
  public final RoundImageView itemRecommendAdvertItemImage;

  @NonNull
  public final TextView itemRecommendAdvertItemTitle;

  private ItemRecommendAdvertItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView itemRecommendAdvertItemImage,
      @NonNull TextView itemRecommendAdvertItemTitle) {
    this.rootView = rootView;
    this.itemRecommendAdvertItemImage = itemRecommendAdvertItemImage;
    this.itemRecommendAdvertItemTitle = itemRecommendAdvertItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAdvertItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendAdvertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attach set to false, then calling addView only when
    // requested, keeps the parent-derived layout params in both cases.
    View root = inflater.inflate(R.layout.item_recommend_advert_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAdvertItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If only the title is missing, the image check passes, id is then set to
    // item_recommend_advert_item_title, and that name appears in the message.
    missingId: {
      id = R.id.item_recommend_advert_item_image;
      RoundImageView itemRecommendAdvertItemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendAdvertItemImage == null) {
        break missingId;
      }

      id = R.id.item_recommend_advert_item_title;
      TextView itemRecommendAdvertItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendAdvertItemTitle == null) {
        break missingId;
      }

      return new ItemRecommendAdvertItemBinding((RelativeLayout) rootView,
          itemRecommendAdvertItemImage, itemRecommendAdvertItemTitle);
    }
    // getResourceName resolves the failed id against rootView's resources to give the full
    // resource name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
