/*
 * Holds typed references to the six named children of the dialog_notice_icon layout, whose root is
 * a LinearLayout. Both inflate methods end in bind, and callers holding an already inflated root
 * can call bind directly. bind finds every child before the object is built, so an instance exists
 * only when all six views were found. The fields are final and set once, so a binding stays tied
 * to the one view tree it was built from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogNoticeIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView dialogNoticeUserCancel;

  @NonNull
  public final TextView dialogNoticeUserContent;

  @NonNull
  public final CustomTextView dialogNoticeUserContentSecond;

  @NonNull
  public final ImageView dialogNoticeUserIcon;

  @NonNull
  public final CustomTextView dialogNoticeUserSure;

  @NonNull
  public final TextView dialogNoticeUserTitle;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private DialogNoticeIconBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView dialogNoticeUserCancel, @NonNull TextView dialogNoticeUserContent,
      @NonNull CustomTextView dialogNoticeUserContentSecond, @NonNull ImageView dialogNoticeUserIcon,
      @NonNull CustomTextView dialogNoticeUserSure, @NonNull TextView dialogNoticeUserTitle) {
    this.rootView = rootView;
    this.dialogNoticeUserCancel = dialogNoticeUserCancel;
    this.dialogNoticeUserContent = dialogNoticeUserContent;
    this.dialogNoticeUserContentSecond = dialogNoticeUserContentSecond;
    this.dialogNoticeUserIcon = dialogNoticeUserIcon;
    this.dialogNoticeUserSure = dialogNoticeUserSure;
    this.dialogNoticeUserTitle = dialogNoticeUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeIconBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a detached root whose layout params come from
    // no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params while attachment stays false, so inflate returns
    // the layout root itself rather than the parent, which is what bind casts. With attachToParent
    // true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_notice_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeIconBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.dialog_notice_user_cancel;
      CustomTextView dialogNoticeUserCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserCancel == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_content;
      TextView dialogNoticeUserContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserContent == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_content_second;
      CustomTextView dialogNoticeUserContentSecond = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserContentSecond == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_icon;
      ImageView dialogNoticeUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserIcon == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_sure;
      CustomTextView dialogNoticeUserSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserSure == null) {
        break missingId;
      }

      id = R.id.dialog_notice_user_title;
      TextView dialogNoticeUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoticeUserTitle == null) {
        break missingId;
      }

      // The root handed to bind must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogNoticeIconBinding((LinearLayout) rootView, dialogNoticeUserCancel,
          dialogNoticeUserContent, dialogNoticeUserContentSecond, dialogNoticeUserIcon,
          dialogNoticeUserSure, dialogNoticeUserTitle);
    }
    // Reached only by a break, so id holds the lookup that came back null; if the cancel view
    // exists but the content view does not, id is R.id.dialog_notice_user_content and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
