/*
 * Inflates the login_bound_activity layout, or wraps an existing one, and exposes six required
 * child views as final fields beside a LinearLayout root; one of them is the app's TitleView. Each
 * inflate overload delegates to bind. bind finds every child before calling the private
 * constructor and otherwise throws a NullPointerException naming the first missing id.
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
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class LoginBoundActivityBinding implements ViewBinding {
  /**
   * bind casts to LinearLayout after all lookups, so another root type throws ClassCastException
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acBoundBtn;

  @NonNull
  public final EditText acBoundEditCode;

  @NonNull
  public final TextView acBoundGetCode;

  @NonNull
  public final TextView acBoundTip;

  @NonNull
  public final TitleView acBoundTitle;

  @NonNull
  public final TextView acBoundTitleText;

  private LoginBoundActivityBinding(@NonNull LinearLayout rootView, @NonNull Button acBoundBtn,
      @NonNull EditText acBoundEditCode, @NonNull TextView acBoundGetCode,
      @NonNull TextView acBoundTip, @NonNull TitleView acBoundTitle,
      @NonNull TextView acBoundTitleText) {
    this.rootView = rootView;
    this.acBoundBtn = acBoundBtn;
    this.acBoundEditCode = acBoundEditCode;
    this.acBoundGetCode = acBoundGetCode;
    this.acBoundTip = acBoundTip;
    this.acBoundTitle = acBoundTitle;
    this.acBoundTitleText = acBoundTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBoundActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBoundActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that inflate returns the layout root rather than the parent. Attachment,
    // when asked for, follows below and needs a non-null parent.
    View root = inflater.inflate(R.layout.login_bound_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBoundActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Every null lookup breaks to the shared throw below; only a full pass reaches the return.
    missingId: {
      id = R.id.ac_bound_btn;
      Button acBoundBtn = ViewBindings.findChildViewById(rootView, id);
      if (acBoundBtn == null) {
        break missingId;
      }

      id = R.id.ac_bound_edit_code;
      EditText acBoundEditCode = ViewBindings.findChildViewById(rootView, id);
      if (acBoundEditCode == null) {
        break missingId;
      }

      id = R.id.ac_bound_get_Code;
      TextView acBoundGetCode = ViewBindings.findChildViewById(rootView, id);
      if (acBoundGetCode == null) {
        break missingId;
      }

      id = R.id.ac_bound_tip;
      TextView acBoundTip = ViewBindings.findChildViewById(rootView, id);
      if (acBoundTip == null) {
        break missingId;
      }

      id = R.id.ac_bound_title;
      // The result is cast to TitleView on assignment, so a view of another class under this id
      // throws ClassCastException instead of breaking out.
      TitleView acBoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (acBoundTitle == null) {
        break missingId;
      }

      id = R.id.ac_bound_title_text;
      TextView acBoundTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acBoundTitleText == null) {
        break missingId;
      }

      return new LoginBoundActivityBinding((LinearLayout) rootView, acBoundBtn, acBoundEditCode,
          acBoundGetCode, acBoundTip, acBoundTitle, acBoundTitleText);
    }
    // id keeps the value set just before the failed lookup. With ac_bound_btn found and
    // ac_bound_edit_code missing, the message names ac_bound_edit_code and later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
