/*
 * Binds the dialog_choose_motor layout to four typed child fields and its CustomLinearLayout root.
 * inflate builds the tree from the layout and delegates to bind. bind finds each child by ID and
 * creates the binding only if every one is present; otherwise it throws a NullPointerException
 * naming the first missing ID.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.youth.banner.Banner;

public final class DialogChooseMotorBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final CustomTextView dialogChooseMotorAdd;

  @NonNull
  public final Banner dialogChooseMotorBanner;

  @NonNull
  public final ImageView dialogChooseMotorClose;

  @NonNull
  public final TextView dialogChooseMotorTitle;

  /**
   * Private constructor, reached only from bind after every argument has been checked for null.
   */
  private DialogChooseMotorBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomTextView dialogChooseMotorAdd, @NonNull Banner dialogChooseMotorBanner,
      @NonNull ImageView dialogChooseMotorClose, @NonNull TextView dialogChooseMotorTitle) {
    this.rootView = rootView;
    this.dialogChooseMotorAdd = dialogChooseMotorAdd;
    this.dialogChooseMotorBanner = dialogChooseMotorBanner;
    this.dialogChooseMotorClose = dialogChooseMotorClose;
    this.dialogChooseMotorTitle = dialogChooseMotorTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseMotorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseMotorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root itself is returned and attaching is left
    // to the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_choose_motor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseMotorBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its resource name.
    int id;
    // id is updated before each lookup, so on a break it still holds the ID that was not found.
    // If, for example, only the title view is missing, id equals R.id.dialog_choose_motor_title
    // when the error is built.
    missingId: {
      id = R.id.dialog_choose_motor_add;
      CustomTextView dialogChooseMotorAdd = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseMotorAdd == null) {
        break missingId;
      }

      id = R.id.dialog_choose_motor_banner;
      // Typed as the library's Banner class; this binding only locates it and does not supply any
      // adapter or data.
      Banner dialogChooseMotorBanner = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseMotorBanner == null) {
        break missingId;
      }

      id = R.id.dialog_choose_motor_close;
      ImageView dialogChooseMotorClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseMotorClose == null) {
        break missingId;
      }

      id = R.id.dialog_choose_motor_title;
      TextView dialogChooseMotorTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogChooseMotorTitle == null) {
        break missingId;
      }

      // Assumes the layout root is a CustomLinearLayout; any other root type throws
      // ClassCastException at this cast.
      return new DialogChooseMotorBinding((CustomLinearLayout) rootView, dialogChooseMotorAdd,
          dialogChooseMotorBanner, dialogChooseMotorClose, dialogChooseMotorTitle);
    }
    // Turns the failed ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
