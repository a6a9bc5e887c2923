/*
 * Binds the foot_market_main layout, whose RelativeLayout root is exposed twice: privately as
 * rootView and publicly as footMarketMainRl. bind looks up six children by id in declaration order
 * and takes footMarketMainRl from the root itself. It throws naming the first id it cannot find.
 * inflate only creates the root, and attaches it if asked, before bind.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class FootMarketMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView footMarketMainArrow;

  @NonNull
  public final TextView footMarketMainContent;

  @NonNull
  public final ImageView footMarketMainIcon;

  /**
   * Found by its own id under the root, so it is a descendant and never the root, unlike
   * footMarketMainRl.
   */
  @NonNull
  public final RelativeLayout footMarketMainLl;

  /**
   * Always the same object as rootView, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final RelativeLayout footMarketMainRl;

  @NonNull
  public final TextView footMarketMainTitle;

  @NonNull
  public final LinearLayout footMarketMainTitleLl;

  /**
   * Private; callers reach it only through bind, which supplies the views in field order.
   */
  private FootMarketMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView footMarketMainArrow,
      @NonNull TextView footMarketMainContent, @NonNull ImageView footMarketMainIcon,
      @NonNull RelativeLayout footMarketMainLl, @NonNull RelativeLayout footMarketMainRl,
      @NonNull TextView footMarketMainTitle, @NonNull LinearLayout footMarketMainTitleLl) {
    this.rootView = rootView;
    this.footMarketMainArrow = footMarketMainArrow;
    this.footMarketMainContent = footMarketMainContent;
    this.footMarketMainIcon = footMarketMainIcon;
    this.footMarketMainLl = footMarketMainLl;
    this.footMarketMainRl = footMarketMainRl;
    this.footMarketMainTitle = footMarketMainTitle;
    this.footMarketMainTitleLl = footMarketMainTitleLl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FootMarketMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FootMarketMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the root itself for bind. addView then attaches it once when
    // attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.foot_market_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FootMarketMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.foot_market_main_arrow;
      TextView footMarketMainArrow = ViewBindings.findChildViewById(rootView, id);
      if (footMarketMainArrow == null) {
        break missingId;
      }

      id = R.id.foot_market_main_content;
      TextView footMarketMainContent = ViewBindings.findChildViewById(rootView, id);
      if (footMarketMainContent == null) {
        break missingId;
      }

      id = R.id.foot_market_main_icon;
      ImageView footMarketMainIcon = ViewBindings.findChildViewById(rootView, id);
      if (footMarketMainIcon == null) {
        break missingId;
      }

      // A view with this id that is not a RelativeLayout fails here with ClassCastException rather
      // than reaching the missing-view throw.
      id = R.id.foot_market_main_ll;
      RelativeLayout footMarketMainLl = ViewBindings.findChildViewById(rootView, id);
      if (footMarketMainLl == null) {
        break missingId;
      }

      // Taken from the root by cast, with no lookup and no null check. id keeps its previous
      // value, but the next step overwrites it before it can be reported.
      RelativeLayout footMarketMainRl = (RelativeLayout) rootView;

      id = R.id.foot_market_main_title;
      TextView footMarketMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (footMarketMainTitle == null) {
        break missingId;
      }

      // This is the last lookup; if only it fails, the message names foot_market_main_title_ll.
      id = R.id.foot_market_main_title_ll;
      LinearLayout footMarketMainTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (footMarketMainTitleLl == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; rootView is passed twice, once as the root and
      // once as footMarketMainRl.
      return new FootMarketMainBinding((RelativeLayout) rootView, footMarketMainArrow, footMarketMainContent,
          footMarketMainIcon, footMarketMainLl, footMarketMainRl, footMarketMainTitle,
          footMarketMainTitleLl);
    }
    // For example, if the icon is missing, id was last set to foot_market_main_icon, so the
    // message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
