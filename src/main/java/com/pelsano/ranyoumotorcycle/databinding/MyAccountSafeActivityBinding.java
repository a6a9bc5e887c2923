/*
 * Holds typed references to the views of the my_account_safe_activity layout, so callers can reach
 * them without repeating lookups. An instance comes from one of the inflate overloads, which
 * inflate the layout and hand its root to bind, or from calling bind directly on a root that is
 * already inflated. bind looks up each required child by id in a fixed order. It then either
 * builds the binding from the root plus all nine children or throws at the first child that is
 * absent. Every reference is final and set once in the private constructor, so a binding always
 * reflects the view tree it was bound from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class MyAccountSafeActivityBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the supplied view to
   * LinearLayout, so a root of any other class never reaches this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleView acAccountSafeTitle;

  @NonNull
  public final LinearLayout acMySettingAccountBindQq;

  @NonNull
  public final TextView acMySettingAccountBindQqValue;

  @NonNull
  public final LinearLayout acMySettingAccountBindWx;

  @NonNull
  public final TextView acMySettingAccountBindWxValue;

  /**
   * Typed as the library CustomTextView rather than a plain TextView. The layout element with this
   * id must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomTextView acMySettingAccountCancel;

  @NonNull
  public final LinearLayout acMySettingAccountModifyMobile;

  @NonNull
  public final TextView acMySettingAccountModifyMobileValue;

  @NonNull
  public final TextView acMySettingAccountModifyPwd;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private MyAccountSafeActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TitleView acAccountSafeTitle, @NonNull LinearLayout acMySettingAccountBindQq,
      @NonNull TextView acMySettingAccountBindQqValue,
      @NonNull LinearLayout acMySettingAccountBindWx,
      @NonNull TextView acMySettingAccountBindWxValue,
      @NonNull CustomTextView acMySettingAccountCancel,
      @NonNull LinearLayout acMySettingAccountModifyMobile,
      @NonNull TextView acMySettingAccountModifyMobileValue,
      @NonNull TextView acMySettingAccountModifyPwd) {
    this.rootView = rootView;
    this.acAccountSafeTitle = acAccountSafeTitle;
    this.acMySettingAccountBindQq = acMySettingAccountBindQq;
    this.acMySettingAccountBindQqValue = acMySettingAccountBindQqValue;
    this.acMySettingAccountBindWx = acMySettingAccountBindWx;
    this.acMySettingAccountBindWxValue = acMySettingAccountBindWxValue;
    this.acMySettingAccountCancel = acMySettingAccountCancel;
    this.acMySettingAccountModifyMobile = acMySettingAccountModifyMobile;
    this.acMySettingAccountModifyMobileValue = acMySettingAccountModifyMobileValue;
    this.acMySettingAccountModifyPwd = acMySettingAccountModifyPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyAccountSafeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyAccountSafeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A given parent only supplies layout parameters, and
    // attaching is done separately below, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.my_account_safe_activity, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyAccountSafeActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block to the throw below and skips the return.
    // Because id is overwritten before each lookup, it names the first missing view in lookup
    // order.
    missingId: {
      id = R.id.ac_account_safe_title;
      TitleView acAccountSafeTitle = ViewBindings.findChildViewById(rootView, id);
      if (acAccountSafeTitle == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_bind_qq;
      LinearLayout acMySettingAccountBindQq = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountBindQq == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_bind_qq_value;
      TextView acMySettingAccountBindQqValue = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountBindQqValue == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_bind_wx;
      LinearLayout acMySettingAccountBindWx = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountBindWx == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_bind_wx_value;
      TextView acMySettingAccountBindWxValue = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountBindWxValue == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_cancel;
      CustomTextView acMySettingAccountCancel = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountCancel == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_modify_mobile;
      LinearLayout acMySettingAccountModifyMobile = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountModifyMobile == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_modify_mobile_value;
      TextView acMySettingAccountModifyMobileValue = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountModifyMobileValue == null) {
        break missingId;
      }

      id = R.id.ac_my_setting_account_modify_pwd;
      TextView acMySettingAccountModifyPwd = ViewBindings.findChildViewById(rootView, id);
      if (acMySettingAccountModifyPwd == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The root itself must be a LinearLayout, or
      // this cast throws ClassCastException.
      return new MyAccountSafeActivityBinding((LinearLayout) rootView, acAccountSafeTitle,
          acMySettingAccountBindQq, acMySettingAccountBindQqValue, acMySettingAccountBindWx,
          acMySettingAccountBindWxValue, acMySettingAccountCancel, acMySettingAccountModifyMobile,
          acMySettingAccountModifyMobileValue, acMySettingAccountModifyPwd);
    }
    // getResourceName turns the numeric id into its full resource name. For example, a missing
    // title view is reported by its ac_account_safe_title entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
