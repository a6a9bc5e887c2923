/*
 * Binds fragment_modify_phone_check: a LinearLayout root with two EditText inputs, two TextViews
 * and a Button, all required. Either inflate overload hands the new root to bind. bind looks up
 * the five children in alphabetical id order and throws with the resource name of the first absent
 * one. Each field type is the widget class bind expects; giving an element an incompatible class
 * in the layout makes the assignment in bind fail with ClassCastException.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class FragmentModifyPhoneCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText fgModifyPhoneCheckCode;

  /**
   * Declared as TextView, so the layout may use a TextView or any subclass of it, such as Button,
   * for this element.
   */
  @NonNull
  public final TextView fgModifyPhoneCheckCodeGet;

  @NonNull
  public final TextView fgModifyPhoneCheckMobile;

  @NonNull
  public final Button fgModifyPhoneCheckNext;

  @NonNull
  public final EditText fgModifyPhoneCheckPwd;

  private FragmentModifyPhoneCheckBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fgModifyPhoneCheckCode, @NonNull TextView fgModifyPhoneCheckCodeGet,
      @NonNull TextView fgModifyPhoneCheckMobile, @NonNull Button fgModifyPhoneCheckNext,
      @NonNull EditText fgModifyPhoneCheckPwd) {
    this.rootView = rootView;
    this.fgModifyPhoneCheckCode = fgModifyPhoneCheckCode;
    this.fgModifyPhoneCheckCodeGet = fgModifyPhoneCheckCodeGet;
    this.fgModifyPhoneCheckMobile = fgModifyPhoneCheckMobile;
    this.fgModifyPhoneCheckNext = fgModifyPhoneCheckNext;
    this.fgModifyPhoneCheckPwd = fgModifyPhoneCheckPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModifyPhoneCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModifyPhoneCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done explicitly below, so the inflated
    // root is returned.
    View root = inflater.inflate(R.layout.fragment_modify_phone_check, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModifyPhoneCheckBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fg_modify_phone_check_code;
      // First lookup, so if this view is absent the message names fg_modify_phone_check_code,
      // whatever else is missing.
      EditText fgModifyPhoneCheckCode = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneCheckCode == null) {
        break missingId;
      }

      id = R.id.fg_modify_phone_check_code_get;
      TextView fgModifyPhoneCheckCodeGet = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneCheckCodeGet == null) {
        break missingId;
      }

      id = R.id.fg_modify_phone_check_mobile;
      TextView fgModifyPhoneCheckMobile = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneCheckMobile == null) {
        break missingId;
      }

      id = R.id.fg_modify_phone_check_next;
      // Typed as Button, narrower than the TextView lookups, so a plain TextView with this id
      // would not satisfy it.
      Button fgModifyPhoneCheckNext = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneCheckNext == null) {
        break missingId;
      }

      id = R.id.fg_modify_phone_check_pwd;
      EditText fgModifyPhoneCheckPwd = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneCheckPwd == null) {
        break missingId;
      }

      // All five references are non-null here. The root cast still needs a LinearLayout top
      // element.
      return new FragmentModifyPhoneCheckBinding((LinearLayout) rootView, fgModifyPhoneCheckCode,
          fgModifyPhoneCheckCodeGet, fgModifyPhoneCheckMobile, fgModifyPhoneCheckNext,
          fgModifyPhoneCheckPwd);
    }
    // For example, with code and code_get present and mobile absent, id equals
    // R.id.fg_modify_phone_check_mobile at the break, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
