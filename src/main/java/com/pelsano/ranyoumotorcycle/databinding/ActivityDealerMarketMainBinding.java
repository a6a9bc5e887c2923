/*
 * Wraps the dealer market layout, giving typed, non-null references to its three ImageViews, a
 * MagicIndicator and a ViewPager2. inflate builds the tree from
 * R.layout.activity_dealer_market_main and passes the root to bind. bind checks each id in turn
 * and throws naming the first one missing, so a constructed instance always has every field set.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityDealerMarketMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acDealerMarketMainCart;

  @NonNull
  public final ImageView acDealerMarketMainClose;

  @NonNull
  public final ImageView acDealerMarketMainReturn;

  @NonNull
  public final MagicIndicator acDealerMarketMainTab;

  /**
   * Only the widget itself is bound. Nothing here sets its adapter or connects it to
   * acDealerMarketMainTab.
   */
  @NonNull
  public final ViewPager2 acDealerMarketMainViewPager;

  private ActivityDealerMarketMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acDealerMarketMainCart, @NonNull ImageView acDealerMarketMainClose,
      @NonNull ImageView acDealerMarketMainReturn, @NonNull MagicIndicator acDealerMarketMainTab,
      @NonNull ViewPager2 acDealerMarketMainViewPager) {
    this.rootView = rootView;
    this.acDealerMarketMainCart = acDealerMarketMainCart;
    this.acDealerMarketMainClose = acDealerMarketMainClose;
    this.acDealerMarketMainReturn = acDealerMarketMainReturn;
    this.acDealerMarketMainTab = acDealerMarketMainTab;
    this.acDealerMarketMainViewPager = acDealerMarketMainViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDealerMarketMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDealerMarketMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout_ attributes produce layout params, while false defers
    // attaching to addView below, so bind gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_dealer_market_main, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDealerMarketMainBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one aborts with its id.
    int id;
    missingId: {
      id = R.id.ac_dealer_market_main_cart;
      ImageView acDealerMarketMainCart = ViewBindings.findChildViewById(rootView, id);
      if (acDealerMarketMainCart == null) {
        break missingId;
      }

      id = R.id.ac_dealer_market_main_close;
      ImageView acDealerMarketMainClose = ViewBindings.findChildViewById(rootView, id);
      if (acDealerMarketMainClose == null) {
        break missingId;
      }

      id = R.id.ac_dealer_market_main_return;
      ImageView acDealerMarketMainReturn = ViewBindings.findChildViewById(rootView, id);
      if (acDealerMarketMainReturn == null) {
        break missingId;
      }

      id = R.id.ac_dealer_market_main_tab;
      // MagicIndicator comes from an external library. The layout element must be that class or a
      // subclass, or this assignment throws ClassCastException.
      MagicIndicator acDealerMarketMainTab = ViewBindings.findChildViewById(rootView, id);
      if (acDealerMarketMainTab == null) {
        break missingId;
      }

      id = R.id.ac_dealer_market_main_viewPager;
      ViewPager2 acDealerMarketMainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (acDealerMarketMainViewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ActivityDealerMarketMainBinding((LinearLayout) rootView, acDealerMarketMainCart,
          acDealerMarketMainClose, acDealerMarketMainReturn, acDealerMarketMainTab,
          acDealerMarketMainViewPager);
    }
    // id holds the failed lookup. For example, if only the pager is absent, the message ends with
    // id/ac_dealer_market_main_viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
