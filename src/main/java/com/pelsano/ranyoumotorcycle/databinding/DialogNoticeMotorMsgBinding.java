/*
 * Binds the dialog_notice_motor_msg layout, a RelativeLayout root with a button, a context text,
 * an icon and a title. Both inflate methods funnel into bind, which checks all four children in
 * the order button, context, icon, title and builds the object only when none is missing. A caller
 * gets a fully populated, immutable set of references or an exception naming the first absent
 * view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogNoticeMotorMsgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView dialogNoticeMotorMsgBtn;

  @NonNull
  public final TextView dialogNoticeMotorMsgContext;

  @NonNull
  public final ImageView dialogNoticeMotorMsgIcon;

  @NonNull
  public final TextView dialogNoticeMotorMsgTitle;

  /**
   * Private; only bind builds instances, after its null checks.
   */
  private DialogNoticeMotorMsgBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView dialogNoticeMotorMsgBtn, @NonNull TextView dialogNoticeMotorMsgContext,
      @NonNull ImageView dialogNoticeMotorMsgIcon, @NonNull TextView dialogNoticeMotorMsgTitle) {
    this.rootView = rootView;
    this.dialogNoticeMotorMsgBtn = dialogNoticeMotorMsgBtn;
    this.dialogNoticeMotorMsgContext = dialogNoticeMotorMsgContext;
    this.dialogNoticeMotorMsgIcon = dialogNoticeMotorMsgIcon;
    this.dialogNoticeMotorMsgTitle = dialogNoticeMotorMsgTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeMotorMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeMotorMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation so that bind always receives the inflated root,
    // not the parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_notice_motor_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeMotorMsgBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.dialog_notice_motor_msg_btn;
      CustomTextView dialogNoticeMotorMsgBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeMotorMsgBtn == null) {
        break missingId;
      }

      id = R.id.dialog_notice_motor_msg_context;
      TextView dialogNoticeMotorMsgContext = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeMotorMsgContext == null) {
        break missingId;
      }

      id = R.id.dialog_notice_motor_msg_icon;
      ImageView dialogNoticeMotorMsgIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeMotorMsgIcon == null) {
        break missingId;
      }

      id = R.id.dialog_notice_motor_msg_title;
      TextView dialogNoticeMotorMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeMotorMsgTitle == null) {
        break missingId;
      }

      // Needs the root to be a RelativeLayout, otherwise ClassCastException.
      return new DialogNoticeMotorMsgBinding((RelativeLayout) rootView, dialogNoticeMotorMsgBtn,
          dialogNoticeMotorMsgContext, dialogNoticeMotorMsgIcon, dialogNoticeMotorMsgTitle);
    }
    // id is the last id tried; if the button and context exist but the icon does not, the message
    // names R.id.dialog_notice_motor_msg_icon, and the title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
