/*
 * Gives typed access to three views of the activity_follow_fans layout under its LinearLayout
 * root: a MagicIndicator, a TitleView and a ViewPager2. Every instance is created through bind,
 * which finds the three in a fixed order and throws at the first one that is missing.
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

public final class ActivityFollowFansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator acFollowFansIndicator;

  @NonNull
  public final TitleView acFollowFansTitle;

  @NonNull
  public final ViewPager2 acFollowFansVp;

  private ActivityFollowFansBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator acFollowFansIndicator, @NonNull TitleView acFollowFansTitle,
      @NonNull ViewPager2 acFollowFansVp) {
    this.rootView = rootView;
    this.acFollowFansIndicator = acFollowFansIndicator;
    this.acFollowFansTitle = acFollowFansTitle;
    this.acFollowFansVp = acFollowFansVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFollowFansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFollowFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies LayoutParams during inflation; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_follow_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFollowFansBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups guard the return. A break from any of them skips it and goes to the error path
    // with id naming the view that failed, for example R.id.ac_follow_fans_vp when only the pager
    // is missing.
    missingId: {
      id = R.id.ac_follow_fans_indicator;
      MagicIndicator acFollowFansIndicator = ViewBindings.findChildViewById(rootView, id);
      if (acFollowFansIndicator == null) {
        break missingId;
      }

      id = R.id.ac_follow_fans_title;
      TitleView acFollowFansTitle = ViewBindings.findChildViewById(rootView, id);
      if (acFollowFansTitle == null) {
        break missingId;
      }

      id = R.id.ac_follow_fans_vp;
      ViewPager2 acFollowFansVp = ViewBindings.findChildViewById(rootView, id);
      if (acFollowFansVp == null) {
        break missingId;
      }

      // rootView is cast without a check, so bind must receive the root of this
      // LinearLayout-rooted layout and not one of its child views.
      return new ActivityFollowFansBinding((LinearLayout) rootView, acFollowFansIndicator,
          acFollowFansTitle, acFollowFansVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
