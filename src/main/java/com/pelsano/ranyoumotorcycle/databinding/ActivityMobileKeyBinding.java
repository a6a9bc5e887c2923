/*
 * Holds direct references to the views of the activity_mobile_key layout, so callers can use them
 * without repeated id lookups. Both inflate methods end in bind, and bind can also be called on a
 * root that is already inflated. bind looks up sixteen child views by id, stops at the first one
 * absent, and otherwise passes all of them to the private constructor. Every reference is a final
 * field set once, so a binding always matches the view tree it was built from. getRoot returns the
 * LinearLayout at the top of that tree.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityMobileKeyBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acMobileKey3;

  @NonNull
  public final ImageView acMobileKeyImage;

  @NonNull
  public final TextView acMobileKeyNotify1;

  @NonNull
  public final TextView acMobileKeyRule;

  @NonNull
  public final TextView acMobileKeyStatus;

  @NonNull
  public final TextView acMobileKeyStatusDesc;

  @NonNull
  public final TextView btnClose;

  /**
   * bind assigns the found view straight to this custom type, so a view of another class at
   * btn_open fails with a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final CustomTextView btnOpen;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final CustomTextView headMsgNotifyBtn;

  @NonNull
  public final ImageView imageBlue;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final CustomLinearLayout llSeekBar;

  @NonNull
  public final CustomRelativeLayout rlNotify;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TitleView title;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivityMobileKeyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acMobileKey3, @NonNull ImageView acMobileKeyImage,
      @NonNull TextView acMobileKeyNotify1, @NonNull TextView acMobileKeyRule,
      @NonNull TextView acMobileKeyStatus, @NonNull TextView acMobileKeyStatusDesc,
      @NonNull TextView btnClose, @NonNull CustomTextView btnOpen, @NonNull TextView btnShare,
      @NonNull CustomTextView headMsgNotifyBtn, @NonNull ImageView imageBlue,
      @NonNull LinearLayout llBottom, @NonNull CustomLinearLayout llSeekBar,
      @NonNull CustomRelativeLayout rlNotify, @NonNull SeekBar seekBar, @NonNull TitleView title) {
    this.rootView = rootView;
    this.acMobileKey3 = acMobileKey3;
    this.acMobileKeyImage = acMobileKeyImage;
    this.acMobileKeyNotify1 = acMobileKeyNotify1;
    this.acMobileKeyRule = acMobileKeyRule;
    this.acMobileKeyStatus = acMobileKeyStatus;
    this.acMobileKeyStatusDesc = acMobileKeyStatusDesc;
    this.btnClose = btnClose;
    this.btnOpen = btnOpen;
    this.btnShare = btnShare;
    this.headMsgNotifyBtn = headMsgNotifyBtn;
    this.imageBlue = imageBlue;
    this.llBottom = llBottom;
    this.llSeekBar = llSeekBar;
    this.rlNotify = rlNotify;
    this.seekBar = seekBar;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobileKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's own layout attributes get no parent to build layout params
    // against; they are applied only once the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true. The parent still shapes the root's
    // layout params, and the addView below attaches it, so bind receives the layout's own root
    // rather than the parent that a true flag would make inflate return.
    View root = inflater.inflate(R.layout.activity_mobile_key, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobileKeyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id names the view that was not
      // found. The order of these blocks decides which id is reported when several views are
      // missing.
      id = R.id.ac_mobile_key_3;
      TextView acMobileKey3 = ViewBindings.findChildViewById(rootView, id);
      if (acMobileKey3 == null) {
        break missingId;
      }

      id = R.id.ac_mobile_key_image;
      ImageView acMobileKeyImage = ViewBindings.findChildViewById(rootView, id);
      if (acMobileKeyImage == null) {
        break missingId;
      }

      id = R.id.ac_mobile_key_notify_1;
      TextView acMobileKeyNotify1 = ViewBindings.findChildViewById(rootView, id);
      if (acMobileKeyNotify1 == null) {
        break missingId;
      }

      id = R.id.ac_mobile_key_rule;
      TextView acMobileKeyRule = ViewBindings.findChildViewById(rootView, id);
      if (acMobileKeyRule == null) {
        break missingId;
      }

      id = R.id.ac_mobile_key_status;
      TextView acMobileKeyStatus = ViewBindings.findChildViewById(rootView, id);
      if (acMobileKeyStatus == null) {
        break missingId;
      }

      id = R.id.ac_mobile_key_status_desc;
      TextView acMobileKeyStatusDesc = ViewBindings.findChildViewById(rootView, id);
      if (acMobileKeyStatusDesc == null) {
        break missingId;
      }

      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_open;
      CustomTextView btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.head_msg_notify_btn;
      CustomTextView headMsgNotifyBtn = ViewBindings.findChildViewById(rootView, id);
      if (headMsgNotifyBtn == null) {
        break missingId;
      }

      id = R.id.image_blue;
      ImageView imageBlue = ViewBindings.findChildViewById(rootView, id);
      if (imageBlue == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_seekBar;
      CustomLinearLayout llSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (llSeekBar == null) {
        break missingId;
      }

      id = R.id.rl_notify;
      CustomRelativeLayout rlNotify = ViewBindings.findChildViewById(rootView, id);
      if (rlNotify == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type fails
      // here with a ClassCastException.
      return new ActivityMobileKeyBinding((LinearLayout) rootView, acMobileKey3, acMobileKeyImage,
          acMobileKeyNotify1, acMobileKeyRule, acMobileKeyStatus, acMobileKeyStatusDesc, btnClose,
          btnOpen, btnShare, headMsgNotifyBtn, imageBlue, llBottom, llSeekBar, rlNotify, seekBar,
          title);
    }
    // Example: if btn_open is absent, id still holds R.id.btn_open, getResourceName returns its
    // package:type/entry name, and the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
