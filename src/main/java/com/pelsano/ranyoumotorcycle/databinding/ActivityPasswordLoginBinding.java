/*
 * Binds the activity_password_login layout, giving a screen typed references to its login button,
 * its mobile and password inputs, the mobile-clear and password-show icons, a password message
 * text and the title. Callers either inflate through one of the two inflate overloads, which both
 * end in bind, or call bind on a tree they already have. bind checks the seven children in
 * declaration order and throws on the first absent one. Nothing is stored besides these views and
 * the root LinearLayout returned by getRoot.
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
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityPasswordLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acPwdLoginBtn;

  @NonNull
  public final EditText acPwdLoginMobile;

  @NonNull
  public final ImageView acPwdLoginMobileClear;

  @NonNull
  public final EditText acPwdLoginPwd;

  @NonNull
  public final TextView acPwdLoginPwdMsg;

  @NonNull
  public final ImageView acPwdLoginPwdShow;

  @NonNull
  public final TitleView acPwdLoginTitle;

  private ActivityPasswordLoginBinding(@NonNull LinearLayout rootView,
      @NonNull Button acPwdLoginBtn, @NonNull EditText acPwdLoginMobile,
      @NonNull ImageView acPwdLoginMobileClear, @NonNull EditText acPwdLoginPwd,
      @NonNull TextView acPwdLoginPwdMsg, @NonNull ImageView acPwdLoginPwdShow,
      @NonNull TitleView acPwdLoginTitle) {
    this.rootView = rootView;
    this.acPwdLoginBtn = acPwdLoginBtn;
    this.acPwdLoginMobile = acPwdLoginMobile;
    this.acPwdLoginMobileClear = acPwdLoginMobileClear;
    this.acPwdLoginPwd = acPwdLoginPwd;
    this.acPwdLoginPwdMsg = acPwdLoginPwdMsg;
    this.acPwdLoginPwdShow = acPwdLoginPwdShow;
    this.acPwdLoginTitle = acPwdLoginTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent or attachment; the caller must add the result to a
    // container or pass it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_password_login, parent, false);
    // parent is only dereferenced on this path, so a null parent is accepted as long as
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup must succeed. A layout variant that drops, say, ac_pwd_login_pwd_show makes this
   * method throw instead of returning a partly filled binding.
   */
  @NonNull
  public static ActivityPasswordLoginBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // A break jumps past the return to the error code below, carrying the failing id in the id
    // variable.
    missingId: {
      id = R.id.ac_pwd_login_btn;
      Button acPwdLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (acPwdLoginBtn == null) {
        break missingId;
      }

      id = R.id.ac_pwd_login_mobile;
      EditText acPwdLoginMobile = ViewBindings.findChildViewById(rootView, id);
      if (acPwdLoginMobile == null) {
        break missingId;
      }

      id = R.id.ac_pwd_login_mobile_clear;
      ImageView acPwdLoginMobileClear = ViewBindings.findChildViewById(rootView, id);
      if (acPwdLoginMobileClear == null) {
        break missingId;
      }

      id = R.id.ac_pwd_login_pwd;
      EditText acPwdLoginPwd = ViewBindings.findChildViewById(rootView, id);
      if (acPwdLoginPwd == null) {
        break missingId;
      }

      id = R.id.ac_pwd_login_pwd_msg;
      TextView acPwdLoginPwdMsg = ViewBindings.findChildViewById(rootView, id);
      if (acPwdLoginPwdMsg == null) {
        break missingId;
      }

      id = R.id.ac_pwd_login_pwd_show;
      ImageView acPwdLoginPwdShow = ViewBindings.findChildViewById(rootView, id);
      if (acPwdLoginPwdShow == null) {
        break missingId;
      }

      id = R.id.ac_pwd_login_title;
      TitleView acPwdLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (acPwdLoginTitle == null) {
        break missingId;
      }

      return new ActivityPasswordLoginBinding((LinearLayout) rootView, acPwdLoginBtn,
          acPwdLoginMobile, acPwdLoginMobileClear, acPwdLoginPwd, acPwdLoginPwdMsg,
          acPwdLoginPwdShow, acPwdLoginTitle);
    }
    // id is whichever lookup broke out of the block. For example, if the mobile input is missing
    // but the button exists, it is ac_pwd_login_mobile, because the button is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
