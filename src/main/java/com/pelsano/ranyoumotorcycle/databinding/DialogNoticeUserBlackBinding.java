/*
 * Binds the dialog_notice_user_black layout, whose root is a CustomLinearLayout holding cancel and
 * sure actions, an icon, a title and content text. Both inflate paths end in bind, which checks
 * the five children in the order cancel, content, icon, sure, title, and builds the object only
 * when all are present. The declared field types set what callers can use: cancel is a
 * CustomTextView while sure is a plain TextView.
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

public final class DialogNoticeUserBlackBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final CustomTextView dialogNoticeUserBlackCancel;

  @NonNull
  public final TextView dialogNoticeUserBlackContent;

  @NonNull
  public final ImageView dialogNoticeUserBlackIcon;

  /**
   * Typed as TextView, unlike the CustomTextView cancel, so only TextView methods are available on
   * it without a cast.
   */
  @NonNull
  public final TextView dialogNoticeUserBlackSure;

  @NonNull
  public final TextView dialogNoticeUserBlackTitle;

  /**
   * Private; bind is the only creator and passes views already checked for null.
   */
  private DialogNoticeUserBlackBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomTextView dialogNoticeUserBlackCancel,
      @NonNull TextView dialogNoticeUserBlackContent, @NonNull ImageView dialogNoticeUserBlackIcon,
      @NonNull TextView dialogNoticeUserBlackSure, @NonNull TextView dialogNoticeUserBlackTitle) {
    this.rootView = rootView;
    this.dialogNoticeUserBlackCancel = dialogNoticeUserBlackCancel;
    this.dialogNoticeUserBlackContent = dialogNoticeUserBlackContent;
    this.dialogNoticeUserBlackIcon = dialogNoticeUserBlackIcon;
    this.dialogNoticeUserBlackSure = dialogNoticeUserBlackSure;
    this.dialogNoticeUserBlackTitle = dialogNoticeUserBlackTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeUserBlackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeUserBlackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root that bind casts;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_notice_user_black, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeUserBlackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.dialog_notice_user_black_cancel;
      CustomTextView dialogNoticeUserBlackCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserBlackCancel == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_black_content;
      TextView dialogNoticeUserBlackContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserBlackContent == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_black_icon;
      ImageView dialogNoticeUserBlackIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserBlackIcon == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_black_sure;
      // The lookup is generic, so a view found under this id that is not a TextView fails with
      // ClassCastException at this assignment rather than returning null.
      TextView dialogNoticeUserBlackSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserBlackSure == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_black_title;
      TextView dialogNoticeUserBlackTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserBlackTitle == null) {
        break missingId;
      }

      // The root must be a CustomLinearLayout, otherwise this cast throws.
      return new DialogNoticeUserBlackBinding((CustomLinearLayout) rootView,
          dialogNoticeUserBlackCancel, dialogNoticeUserBlackContent, dialogNoticeUserBlackIcon,
          dialogNoticeUserBlackSure, dialogNoticeUserBlackTitle);
    }
    // id names the first failed lookup; with cancel, content and icon present but sure absent, the
    // message reports R.id.dialog_notice_user_black_sure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
