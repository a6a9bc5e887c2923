/*
 * Binds the dialog_bill_share layout: a LinearLayout root holding the CustomTextView btnClose, one
 * ImageView and three LinearLayouts. Both inflate methods funnel into bind, which finds each of
 * the five children by id and either builds the binding or throws for the first absent one. The
 * fields are final and public, so callers read them directly after binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogBillShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView btnClose;

  /**
   * dialogShareBillFriend, dialogShareBillMoments and dialogShareBillSave are typed as
   * LinearLayout. The layout must declare them as LinearLayout or a subclass for bind to succeed.
   */
  @NonNull
  public final LinearLayout dialogShareBillFriend;

  @NonNull
  public final ImageView dialogShareBillImage;

  @NonNull
  public final LinearLayout dialogShareBillMoments;

  @NonNull
  public final LinearLayout dialogShareBillSave;

  private DialogBillShareBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView btnClose,
      @NonNull LinearLayout dialogShareBillFriend, @NonNull ImageView dialogShareBillImage,
      @NonNull LinearLayout dialogShareBillMoments, @NonNull LinearLayout dialogShareBillSave) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.dialogShareBillFriend = dialogShareBillFriend;
    this.dialogShareBillImage = dialogShareBillImage;
    this.dialogShareBillMoments = dialogShareBillMoments;
    this.dialogShareBillSave = dialogShareBillSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBillShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root has no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBillShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. If attachToParent is true, the root is added to parent afterwards,
    // which throws when parent is null.
    View root = inflater.inflate(R.layout.dialog_bill_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBillShareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookup order is btn_close, friend, image, moments, save. With only the image and save
    // missing, the error names the image id.
    missingId: {
      id = R.id.btn_close;
      CustomTextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.dialog_share_bill_friend;
      LinearLayout dialogShareBillFriend = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareBillFriend == null) {
        break missingId;
      }

      id = R.id.dialog_share_bill_image;
      ImageView dialogShareBillImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareBillImage == null) {
        break missingId;
      }

      id = R.id.dialog_share_bill_moments;
      LinearLayout dialogShareBillMoments = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareBillMoments == null) {
        break missingId;
      }

      id = R.id.dialog_share_bill_save;
      LinearLayout dialogShareBillSave = ViewBindings.findChildViewById(rootView, id);
      if (dialogShareBillSave == null) {
        break missingId;
      }

      return new DialogBillShareBinding((LinearLayout) rootView, btnClose, dialogShareBillFriend,
          dialogShareBillImage, dialogShareBillMoments, dialogShareBillSave);
    }
    // Resolves the failing id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
