/*
 * Binds the fragment_market layout: a LinearLayout root containing a MagicIndicator, a plain View
 * and a ViewPager2, all required. The inflate overloads produce the root and pass it to bind. bind
 * resolves the three children in order and throws for the first one it does not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentMarketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator fgMarketIndicator;

  /**
   * Typed only as View, so any widget class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View fgMarketStatusBar;

  @NonNull
  public final ViewPager2 fgMarketVp;

  private FragmentMarketBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator fgMarketIndicator, @NonNull View fgMarketStatusBar,
      @NonNull ViewPager2 fgMarketVp) {
    this.rootView = rootView;
    this.fgMarketIndicator = fgMarketIndicator;
    this.fgMarketStatusBar = fgMarketStatusBar;
    this.fgMarketVp = fgMarketVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only resolves layout params; attaching is done explicitly below, so the returned
    // root is the inflated view.
    View root = inflater.inflate(R.layout.fragment_market, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fg_market_indicator;
      MagicIndicator fgMarketIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketIndicator == null) {
        break missingId;
      }

      id = R.id.fg_market_status_bar;
      // This lookup accepts any View, so changing this element's class in the layout cannot break
      // binding, unlike the typed lookups around it.
      View fgMarketStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketStatusBar == null) {
        break missingId;
      }

      id = R.id.fg_market_vp;
      ViewPager2 fgMarketVp = ViewBindings.findChildViewById(rootView, id);
      if (fgMarketVp == null) {
        break missingId;
      }

      // The cast requires a LinearLayout top element. Another root class raises ClassCastException
      // here even after every child was found.
      return new FragmentMarketBinding((LinearLayout) rootView, fgMarketIndicator, fgMarketStatusBar,
          fgMarketVp);
    }
    // id holds the value set just before the failing lookup. For example, if only fg_market_vp is
    // absent, the first two lookups pass and the message names fg_market_vp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
