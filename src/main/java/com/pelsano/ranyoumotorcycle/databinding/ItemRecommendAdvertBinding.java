/*
 * Binds the item_recommend_advert layout, a RelativeLayout root with two TextViews and a
 * RecyclerViewAtViewPager2, to final typed fields. inflate builds the view tree, optionally adds
 * it to a parent, and passes it to bind. bind resolves the three children by id and constructs the
 * binding only when every one is found.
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

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class ItemRecommendAdvertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemRecommendAdvertMore;

  /**
   * Because this is declared with the RecyclerViewAtViewPager2 type, the view carrying this id
   * must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 itemRecommendAdvertRecycler;

  @NonNull
  public final TextView itemRecommendAdvertTitle;

  private ItemRecommendAdvertBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemRecommendAdvertMore,
      @NonNull RecyclerViewAtViewPager2 itemRecommendAdvertRecycler,
      @NonNull TextView itemRecommendAdvertTitle) {
    this.rootView = rootView;
    this.itemRecommendAdvertMore = itemRecommendAdvertMore;
    this.itemRecommendAdvertRecycler = itemRecommendAdvertRecycler;
    this.itemRecommendAdvertTitle = itemRecommendAdvertTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAdvertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendAdvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and is attached only through addView below. The
    // returned binding is the same whether or not it was attached.
    View root = inflater.inflate(R.layout.item_recommend_advert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAdvertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order more, recycler, title. A break leaves id at the first absent view,
    // and the code after the block reports that id.
    missingId: {
      id = R.id.item_recommend_advert_more;
      TextView itemRecommendAdvertMore = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendAdvertMore == null) {
        break missingId;
      }

      id = R.id.item_recommend_advert_recycler;
      RecyclerViewAtViewPager2 itemRecommendAdvertRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendAdvertRecycler == null) {
        break missingId;
      }

      id = R.id.item_recommend_advert_title;
      TextView itemRecommendAdvertTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendAdvertTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout, which getRoot later returns
      // with that type.
      return new ItemRecommendAdvertBinding((RelativeLayout) rootView, itemRecommendAdvertMore,
          itemRecommendAdvertRecycler, itemRecommendAdvertTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
