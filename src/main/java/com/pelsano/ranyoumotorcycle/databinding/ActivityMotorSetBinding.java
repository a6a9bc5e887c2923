/*
 * Binds the activity_motor_set layout, holding a RelativeLayout root and six views found by id.
 * Several ids, such as image_back, recycler, rl_title and status_bar, are the same R.id constants
 * used by other layouts. This works because bind only looks them up inside the given root. inflate
 * creates the root detached and optionally attaches it; bind then either returns the full binding
 * or throws a NullPointerException for the first missing id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityMotorSetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView acMotorIntroduceTitleText;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout rlTitle;

  /**
   * rlTitleBg and statusBar are typed View, so bind can fail on their absence but never on their
   * class.
   */
  @NonNull
  public final View rlTitleBg;

  @NonNull
  public final View statusBar;

  private ActivityMotorSetBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView acMotorIntroduceTitleText, @NonNull ImageView imageBack,
      @NonNull RecyclerView recycler, @NonNull RelativeLayout rlTitle, @NonNull View rlTitleBg,
      @NonNull View statusBar) {
    this.rootView = rootView;
    this.acMotorIntroduceTitleText = acMotorIntroduceTitleText;
    this.imageBack = imageBack;
    this.recycler = recycler;
    this.rlTitle = rlTitle;
    this.rlTitleBg = rlTitleBg;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, which keeps root as the inflated layout; attaching with a
    // null parent would throw at addView below.
    View root = inflater.inflate(R.layout.activity_motor_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorSetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Checked first; this id is also used by the introduce layout, but only its presence under
      // this rootView counts.
      id = R.id.ac_motor_introduce_title_text;
      TextView acMotorIntroduceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceTitleText == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rl_title_bg;
      View rlTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBg == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // All six lookups have succeeded here; the cast requires the root to be a RelativeLayout,
      // otherwise it throws ClassCastException.
      return new ActivityMotorSetBinding((RelativeLayout) rootView, acMotorIntroduceTitleText,
          imageBack, recycler, rlTitle, rlTitleBg, statusBar);
    }
    // A layout without rl_title_bg passes the first four checks and breaks at the fifth, so the
    // message names rl_title_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
