/*
 * Gives typed access to the six required views of the activity_ishow layout under a LinearLayout
 * root. inflate turns the layout into a tree and calls bind, which fetches each child by ID and
 * constructs the binding only when all six are present. Otherwise bind throws with the name of the
 * first absent ID.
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
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityIshowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acMotorIntroduceTitleText;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final View statusBar;

  @NonNull
  public final ViewPager2 vp;

  /**
   * Only bind reaches this constructor, after its null checks, so all six fields are non-null.
   */
  private ActivityIshowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acMotorIntroduceTitleText, @NonNull ImageView imageBack,
      @NonNull MagicIndicator indicator, @NonNull RelativeLayout rlTitle,
      @NonNull View statusBar, @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.acMotorIntroduceTitleText = acMotorIntroduceTitleText;
    this.imageBack = imageBack;
    this.indicator = indicator;
    this.rlTitle = rlTitle;
    this.statusBar = statusBar;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIshowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null if attachToParent is true; the root is added by hand so the value
   * passed to bind is the layout root.
   */
  @NonNull
  public static ActivityIshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ishow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast to LinearLayout after the lookups means rootView must be a LinearLayout, or a
   * ClassCastException follows.
   */
  @NonNull
  public static ActivityIshowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break exits here with id still set to the ID that was not found, which the code below
    // turns into the exception message.
    missingId: {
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

      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      return new ActivityIshowBinding((LinearLayout) rootView, acMotorIntroduceTitleText,
          imageBack, indicator, rlTitle, statusBar, vp);
    }
    // Example: if image_back is absent, the first lookup succeeds and the second breaks. The
    // message then names image_back, and indicator, rl_title, status_bar and vp go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
