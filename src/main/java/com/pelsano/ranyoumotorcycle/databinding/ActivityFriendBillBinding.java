/*
 * Binds the activity_friend_bill layout to typed, final view fields. The constructor is private,
 * so an instance is made only through inflate or bind. inflate builds the view tree from the
 * layout and can attach it to a parent. It then passes the root to bind, which looks up each
 * required child by id. bind returns a binding only when every view is found; otherwise it throws
 * a NullPointerException naming the first id that was missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.OvalIndicator;
import com.youth.banner.Banner;

public final class ActivityFriendBillBinding implements ViewBinding {
  /**
   * Root of the layout, held privately and returned by getRoot; its FrameLayout type matches the
   * cast in bind, so a root of any other type cannot produce a binding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView acFriendBillBack;

  @NonNull
  public final Banner acFriendBillBanner;

  @NonNull
  public final ImageView acFriendBillBg;

  @NonNull
  public final OvalIndicator acFriendBillIndicator;

  @NonNull
  public final LinearLayout acFriendBillLl;

  @NonNull
  public final CustomTextView acFriendBillShareText;

  @NonNull
  public final View acFriendBillStatusBar;

  /**
   * By the time this runs, bind has already checked that every argument is non-null, so the fields
   * never hold null.
   */
  private ActivityFriendBillBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView acFriendBillBack, @NonNull Banner acFriendBillBanner,
      @NonNull ImageView acFriendBillBg, @NonNull OvalIndicator acFriendBillIndicator,
      @NonNull LinearLayout acFriendBillLl, @NonNull CustomTextView acFriendBillShareText,
      @NonNull View acFriendBillStatusBar) {
    this.rootView = rootView;
    this.acFriendBillBack = acFriendBillBack;
    this.acFriendBillBanner = acFriendBillBanner;
    this.acFriendBillBg = acFriendBillBg;
    this.acFriendBillIndicator = acFriendBillIndicator;
    this.acFriendBillLl = acFriendBillLl;
    this.acFriendBillShareText = acFriendBillShareText;
    this.acFriendBillStatusBar = acFriendBillStatusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned root is detached and the caller must place
   * getRoot() into a container itself.
   */
  @NonNull
  public static ActivityFriendBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater with attach false, so the root's layout params come from
   * the parent's type without adding it. The root is then added only when attachToParent is true,
   * and in that case parent must be non-null or addView throws.
   */
  @NonNull
  public static ActivityFriendBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_friend_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendBillBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the id of the
    // view that was not found.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. For example, if the back image
      // exists but the banner does not, id holds ac_friend_bill_banner when the block is left.
      id = R.id.ac_friend_bill_back;
      ImageView acFriendBillBack = ViewBindings.findChildViewById(rootView, id);
      if (acFriendBillBack == null) {
        break missingId;
      }

      id = R.id.ac_friend_bill_banner;
      Banner acFriendBillBanner = ViewBindings.findChildViewById(rootView, id);
      if (acFriendBillBanner == null) {
        break missingId;
      }

      id = R.id.ac_friend_bill_bg;
      ImageView acFriendBillBg = ViewBindings.findChildViewById(rootView, id);
      if (acFriendBillBg == null) {
        break missingId;
      }

      id = R.id.ac_friend_bill_indicator;
      OvalIndicator acFriendBillIndicator = ViewBindings.findChildViewById(rootView, id);
      if (acFriendBillIndicator == null) {
        break missingId;
      }

      id = R.id.ac_friend_bill_ll;
      LinearLayout acFriendBillLl = ViewBindings.findChildViewById(rootView, id);
      if (acFriendBillLl == null) {
        break missingId;
      }

      id = R.id.ac_friend_bill_share_text;
      CustomTextView acFriendBillShareText = ViewBindings.findChildViewById(rootView, id);
      if (acFriendBillShareText == null) {
        break missingId;
      }

      id = R.id.ac_friend_bill_status_bar;
      View acFriendBillStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acFriendBillStatusBar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed.
      return new ActivityFriendBillBinding((FrameLayout) rootView, acFriendBillBack,
          acFriendBillBanner, acFriendBillBg, acFriendBillIndicator, acFriendBillLl,
          acFriendBillShareText, acFriendBillStatusBar);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows the
    // layout's id name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
