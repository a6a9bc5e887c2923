/*
 * Inflates the market_main_fragment layout, or wraps an existing one, and exposes eleven required
 * children beside a RelativeLayout root. The children mix platform views, ViewPager2, a
 * MagicIndicator and custom views from the baselib package; three are held only as plain View.
 * Both inflate overloads lead to bind, the only caller of the private constructor. bind returns an
 * instance only after all eleven lookups succeed and otherwise throws a NullPointerException
 * naming the first id not found.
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
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.baselib.customview.CusAdapterViewFlipper;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.ViewPager2Container;
import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class MarketMainFragmentBinding implements ViewBinding {
  /**
   * bind casts the given view to RelativeLayout after the lookups, so a root of another type
   * throws ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is assigned once in the constructor and refers to a view inside this one
   * inflated tree.
   */
  @NonNull
  public final ImageView fgMarketMainCart;

  @NonNull
  public final ViewPager2Container fgMarketMainContainer;

  /**
   * Typed as View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View fgMarketMainHeadBg;

  @NonNull
  public final View fgMarketMainHeadCover;

  @NonNull
  public final ImageView fgMarketMainKefu;

  @NonNull
  public final View fgMarketMainStatusBar;

  @NonNull
  public final MagicIndicator fgMarketMainTab;

  @NonNull
  public final ViewPager2 fgMarketMainViewPager;

  @NonNull
  public final CusAdapterViewFlipper flipper;

  @NonNull
  public final ImageView imageSearch;

  @NonNull
  public final CustomLinearLayout llSearch;

  private MarketMainFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fgMarketMainCart, @NonNull ViewPager2Container fgMarketMainContainer,
      @NonNull View fgMarketMainHeadBg, @NonNull View fgMarketMainHeadCover,
      @NonNull ImageView fgMarketMainKefu, @NonNull View fgMarketMainStatusBar,
      @NonNull MagicIndicator fgMarketMainTab, @NonNull ViewPager2 fgMarketMainViewPager,
      @NonNull CusAdapterViewFlipper flipper, @NonNull ImageView imageSearch,
      @NonNull CustomLinearLayout llSearch) {
    this.rootView = rootView;
    this.fgMarketMainCart = fgMarketMainCart;
    this.fgMarketMainContainer = fgMarketMainContainer;
    this.fgMarketMainHeadBg = fgMarketMainHeadBg;
    this.fgMarketMainHeadCover = fgMarketMainHeadCover;
    this.fgMarketMainKefu = fgMarketMainKefu;
    this.fgMarketMainStatusBar = fgMarketMainStatusBar;
    this.fgMarketMainTab = fgMarketMainTab;
    this.fgMarketMainViewPager = fgMarketMainViewPager;
    this.flipper = flipper;
    this.imageSearch = imageSearch;
    this.llSearch = llSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind; passing true
    // would return the parent, so attaching is done separately.
    View root = inflater.inflate(R.layout.market_main_fragment, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketMainFragmentBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each null lookup breaks out of this labeled block to the throw after it, leaving id at the
    // value that failed.
    missingId: {
      id = R.id.fg_market_main_cart;
      ImageView fgMarketMainCart = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainCart == null) {
        break missingId;
      }

      id = R.id.fg_market_main_container;
      // The assignment casts the found view to ViewPager2Container, so a different view class
      // under this id throws ClassCastException rather than breaking out.
      ViewPager2Container fgMarketMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainContainer == null) {
        break missingId;
      }

      id = R.id.fg_market_main_head_bg;
      // Because the result is assigned to View, this lookup fails only when the view is absent,
      // never because of its type.
      View fgMarketMainHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainHeadBg == null) {
        break missingId;
      }

      id = R.id.fg_market_main_head_cover;
      View fgMarketMainHeadCover = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainHeadCover == null) {
        break missingId;
      }

      id = R.id.fg_market_main_kefu;
      ImageView fgMarketMainKefu = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainKefu == null) {
        break missingId;
      }

      id = R.id.fg_market_main_status_bar;
      View fgMarketMainStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainStatusBar == null) {
        break missingId;
      }

      id = R.id.fg_market_main_tab;
      MagicIndicator fgMarketMainTab = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainTab == null) {
        break missingId;
      }

      id = R.id.fg_market_main_viewPager;
      ViewPager2 fgMarketMainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketMainViewPager == null) {
        break missingId;
      }

      // Lookups run in this order, so if flipper and ll_search are both missing, only flipper is
      // reported.
      id = R.id.flipper;
      CusAdapterViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.image_search;
      ImageView imageSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageSearch == null) {
        break missingId;
      }

      id = R.id.ll_search;
      CustomLinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      return new MarketMainFragmentBinding((RelativeLayout) rootView, fgMarketMainCart,
          fgMarketMainContainer, fgMarketMainHeadBg, fgMarketMainHeadCover, fgMarketMainKefu,
          fgMarketMainStatusBar, fgMarketMainTab, fgMarketMainViewPager, flipper, imageSearch,
          llSearch);
    }
    // getResourceName renders the failed id as package:id/entry; for example, the name ends in
    // id/fg_market_main_kefu when that lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
