/*
 * Gives typed access to the collect layout: a LinearLayout root containing a MagicIndicator, a
 * TitleView and a ViewPager2. The inflate overloads build the tree from R.layout.activity_collect
 * and feed it to bind, which resolves each child by id. The holder exists only if all three
 * children are found. Otherwise a NullPointerException names the first one that is missing.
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
import com.pelsano.ranyoumotorcycle.widget.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityCollectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator acCollectIndicator;

  @NonNull
  public final TitleView acCollectTitle;

  @NonNull
  public final ViewPager2 acCollectVp;

  private ActivityCollectBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator acCollectIndicator, @NonNull TitleView acCollectTitle,
      @NonNull ViewPager2 acCollectVp) {
    this.rootView = rootView;
    this.acCollectIndicator = acCollectIndicator;
    this.acCollectTitle = acCollectTitle;
    this.acCollectVp = acCollectVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.ac_collect_indicator;
      MagicIndicator acCollectIndicator = ViewBindings.findChildViewById(rootView, id);
      if (acCollectIndicator == null) {
        break missingId;
      }

      id = R.id.ac_collect_title;
      TitleView acCollectTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCollectTitle == null) {
        break missingId;
      }

      id = R.id.ac_collect_vp;
      ViewPager2 acCollectVp = ViewBindings.findChildViewById(rootView, id);
      if (acCollectVp == null) {
        break missingId;
      }

      return new ActivityCollectBinding((LinearLayout) rootView, acCollectIndicator, acCollectTitle,
          acCollectVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
