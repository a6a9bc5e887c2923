/*
 * Binds the dialog_identity_verification layout, a CustomLinearLayout root holding cancel and sure
 * TextViews, to typed fields. Either inflate overload funnels into bind. bind looks up the cancel
 * ID before the sure ID and constructs the binding only if both exist.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogIdentityVerificationBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogIdentityVerificationCancel;

  @NonNull
  public final TextView dialogIdentityVerificationSure;

  private DialogIdentityVerificationBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogIdentityVerificationCancel,
      @NonNull TextView dialogIdentityVerificationSure) {
    this.rootView = rootView;
    this.dialogIdentityVerificationCancel = dialogIdentityVerificationCancel;
    this.dialogIdentityVerificationSure = dialogIdentityVerificationSure;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root receives no LayoutParams from its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so the inflater hands back the root view for bind instead
    // of the parent.
    View root = inflater.inflate(R.layout.dialog_identity_verification, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIdentityVerificationBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_identity_verification_cancel;
      TextView dialogIdentityVerificationCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogIdentityVerificationCancel == null) {
        break missingId;
      }

      id = R.id.dialog_identity_verification_sure;
      TextView dialogIdentityVerificationSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogIdentityVerificationSure == null) {
        break missingId;
      }

      // The cast requires the root to be a CustomLinearLayout; any other type throws
      // ClassCastException.
      return new DialogIdentityVerificationBinding((CustomLinearLayout) rootView,
          dialogIdentityVerificationCancel, dialogIdentityVerificationSure);
    }
    // If both TextViews are missing, the break happens at the cancel lookup, so only that ID
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
