/*
 * Binds the dialog_paid_service layout, a RelativeLayout root with a close image and a main image.
 * inflate passes the root to bind, which finds both images before building the object, so both
 * fields are set once it returns.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class DialogPaidServiceBinding implements ViewBinding {
  /**
   * The RelativeLayout returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dialogPaidServiceClose;

  @NonNull
  public final ImageView dialogPaidServiceImg;

  /**
   * Private; bind is the only creator and passes already checked views.
   */
  private DialogPaidServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dialogPaidServiceClose, @NonNull ImageView dialogPaidServiceImg) {
    this.rootView = rootView;
    this.dialogPaidServiceClose = dialogPaidServiceClose;
    this.dialogPaidServiceImg = dialogPaidServiceImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaidServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaidServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout root; attachToParent true
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_paid_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaidServiceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      // Close is looked up first, so if both images are missing the close id is the one reported.
      id = R.id.dialog_paid_service_close;
      ImageView dialogPaidServiceClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogPaidServiceClose == null) {
        break missingId;
      }

      id = R.id.dialog_paid_service_img;
      ImageView dialogPaidServiceImg = ViewBindings.findChildViewById(rootView, id);
      if (dialogPaidServiceImg == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogPaidServiceBinding((RelativeLayout) rootView, dialogPaidServiceClose,
          dialogPaidServiceImg);
    }
    // With the close image present but the main image absent, id is R.id.dialog_paid_service_img
    // and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
