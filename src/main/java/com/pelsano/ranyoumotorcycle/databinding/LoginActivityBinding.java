/*
 * Inflates the login_activity layout, or wraps one already inflated, and exposes its nine required
 * child views as typed final fields beside a LinearLayout root. Both inflate overloads end in
 * bind, the only caller of the private constructor. bind builds an instance only after every child
 * has been found. A missing child instead raises a NullPointerException, so a returned binding
 * never holds a null field.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class LoginActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout only after all lookups
   * succeed, so a root of another type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is set once from bind's lookup of the matching id and stays tied to that one
   * view tree.
   */
  @NonNull
  public final EditText acLoginEdit;

  @NonNull
  public final ImageView acLoginEditClear;

  @NonNull
  public final TextView acLoginMobile;

  @NonNull
  public final Button acLoginNext;

  @NonNull
  public final TextView acLoginPrivacyPolicy;

  @NonNull
  public final TextView acLoginPwd;

  @NonNull
  public final ImageView acLoginQqLogin;

  @NonNull
  public final ImageView acLoginWxLogin;

  @NonNull
  public final ImageView icPrivacyPolicy;

  private LoginActivityBinding(@NonNull LinearLayout rootView, @NonNull EditText acLoginEdit,
      @NonNull ImageView acLoginEditClear, @NonNull TextView acLoginMobile,
      @NonNull Button acLoginNext, @NonNull TextView acLoginPrivacyPolicy,
      @NonNull TextView acLoginPwd, @NonNull ImageView acLoginQqLogin,
      @NonNull ImageView acLoginWxLogin, @NonNull ImageView icPrivacyPolicy) {
    this.rootView = rootView;
    this.acLoginEdit = acLoginEdit;
    this.acLoginEditClear = acLoginEditClear;
    this.acLoginMobile = acLoginMobile;
    this.acLoginNext = acLoginNext;
    this.acLoginPrivacyPolicy = acLoginPrivacyPolicy;
    this.acLoginPwd = acLoginPwd;
    this.acLoginQqLogin = acLoginQqLogin;
    this.acLoginWxLogin = acLoginWxLogin;
    this.icPrivacyPolicy = icPrivacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root that bind needs; with
    // true it would return the parent, which is why attaching happens by hand below.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.ac_login_edit;
      // The assignment casts the found view, so a view of another type under this id throws
      // ClassCastException instead of breaking out.
      EditText acLoginEdit = ViewBindings.findChildViewById(rootView, id);
      if (acLoginEdit == null) {
        break missingId;
      }

      id = R.id.ac_login_edit_clear;
      ImageView acLoginEditClear = ViewBindings.findChildViewById(rootView, id);
      if (acLoginEditClear == null) {
        break missingId;
      }

      id = R.id.ac_login_mobile;
      TextView acLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (acLoginMobile == null) {
        break missingId;
      }

      id = R.id.ac_login_next;
      Button acLoginNext = ViewBindings.findChildViewById(rootView, id);
      if (acLoginNext == null) {
        break missingId;
      }

      id = R.id.ac_login_privacyPolicy;
      TextView acLoginPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (acLoginPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ac_login_pwd;
      TextView acLoginPwd = ViewBindings.findChildViewById(rootView, id);
      if (acLoginPwd == null) {
        break missingId;
      }

      id = R.id.ac_login_qqLogin;
      ImageView acLoginQqLogin = ViewBindings.findChildViewById(rootView, id);
      if (acLoginQqLogin == null) {
        break missingId;
      }

      id = R.id.ac_login_wxLogin;
      ImageView acLoginWxLogin = ViewBindings.findChildViewById(rootView, id);
      if (acLoginWxLogin == null) {
        break missingId;
      }

      id = R.id.ic_privacyPolicy;
      ImageView icPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (icPrivacyPolicy == null) {
        break missingId;
      }

      return new LoginActivityBinding((LinearLayout) rootView, acLoginEdit, acLoginEditClear,
          acLoginMobile, acLoginNext, acLoginPrivacyPolicy, acLoginPwd, acLoginQqLogin,
          acLoginWxLogin, icPrivacyPolicy);
    }
    // For example, if ac_login_edit is found but ac_login_edit_clear is not, id holds the latter
    // and its name appears in getResourceName's package:id/entry form. Later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
