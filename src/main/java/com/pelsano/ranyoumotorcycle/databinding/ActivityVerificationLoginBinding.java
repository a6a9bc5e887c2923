/*
 * Holds typed references to the verification login layout: an EditText, an ImageView, two
 * TextViews and a TitleView under a LinearLayout root. inflate builds the tree for
 * activity_verification_login, and bind resolves each child by id. bind returns the holder only
 * when all five are present; otherwise it throws, naming the first missing id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityVerificationLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from the view passed to bind after casting it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText acVerificationLoginEdit;

  @NonNull
  public final ImageView acVerificationLoginEditClear;

  @NonNull
  public final TextView acVerificationLoginGetCode;

  @NonNull
  public final TextView acVerificationLoginTip;

  @NonNull
  public final TitleView acVerificationLoginTitle;

  /**
   * Private; instances come only from bind, once every view is found, so each field is non-null.
   */
  private ActivityVerificationLoginBinding(@NonNull LinearLayout rootView,
      @NonNull EditText acVerificationLoginEdit, @NonNull ImageView acVerificationLoginEditClear,
      @NonNull TextView acVerificationLoginGetCode, @NonNull TextView acVerificationLoginTip,
      @NonNull TitleView acVerificationLoginTitle) {
    this.rootView = rootView;
    this.acVerificationLoginEdit = acVerificationLoginEdit;
    this.acVerificationLoginEditClear = acVerificationLoginEditClear;
    this.acVerificationLoginGetCode = acVerificationLoginGetCode;
    this.acVerificationLoginTip = acVerificationLoginTip;
    this.acVerificationLoginTitle = acVerificationLoginTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching; the caller must place the
   * returned root itself.
   */
  @NonNull
  public static ActivityVerificationLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the return value is the layout root itself, which bind
    // expects; parent only contributes layout params.
    View root = inflater.inflate(R.layout.activity_verification_login, parent, false);
    // Needs a non-null parent when true, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout holding all five ids; otherwise this throws ClassCastException
   * or NullPointerException.
   */
  @NonNull
  public static ActivityVerificationLoginBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id left in `id`.
    int id;
    // Checking order decides the reported id: if both ac_verification_login_edit_clear and
    // ac_verification_login_tip are absent, edit_clear is checked first and is the one named.
    missingId: {
      id = R.id.ac_verification_login_edit;
      // The local's type fixes the expected class; a view with this id that is not an EditText
      // throws ClassCastException here rather than the missing-view error.
      EditText acVerificationLoginEdit = ViewBindings.findChildViewById(rootView, id);
      if (acVerificationLoginEdit == null) {
        break missingId;
      }

      id = R.id.ac_verification_login_edit_clear;
      ImageView acVerificationLoginEditClear = ViewBindings.findChildViewById(rootView, id);
      if (acVerificationLoginEditClear == null) {
        break missingId;
      }

      id = R.id.ac_verification_login_get_Code;
      TextView acVerificationLoginGetCode = ViewBindings.findChildViewById(rootView, id);
      if (acVerificationLoginGetCode == null) {
        break missingId;
      }

      id = R.id.ac_verification_login_tip;
      TextView acVerificationLoginTip = ViewBindings.findChildViewById(rootView, id);
      if (acVerificationLoginTip == null) {
        break missingId;
      }

      id = R.id.ac_verification_login_title;
      TitleView acVerificationLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (acVerificationLoginTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null views.
      return new ActivityVerificationLoginBinding((LinearLayout) rootView, acVerificationLoginEdit,
          acVerificationLoginEditClear, acVerificationLoginGetCode, acVerificationLoginTip,
          acVerificationLoginTitle);
    }
    // Converts the failing numeric id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
