/*
 * Binds the seven views of the activity_modify_password layout to public final fields under a
 * LinearLayout root. The inflate methods inflate the layout and pass its root to bind. bind finds
 * each view by id, throws as soon as one is missing, and otherwise builds the binding through the
 * private constructor.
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

public final class ActivityModifyPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two EditText fields are the only editable views held; the binding reads no text and
   * attaches no listeners.
   */
  @NonNull
  public final EditText acModifyPwdEditCode;

  @NonNull
  public final TextView acModifyPwdGetCode;

  @NonNull
  public final EditText acModifyPwdNewEdit;

  @NonNull
  public final Button acModifyPwdSave;

  @NonNull
  public final TextView acModifyPwdText;

  @NonNull
  public final TextView acModifyPwdTip;

  @NonNull
  public final TitleView acModifyPwdTitle;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private ActivityModifyPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText acModifyPwdEditCode, @NonNull TextView acModifyPwdGetCode,
      @NonNull EditText acModifyPwdNewEdit, @NonNull Button acModifyPwdSave,
      @NonNull TextView acModifyPwdText, @NonNull TextView acModifyPwdTip,
      @NonNull TitleView acModifyPwdTitle) {
    this.rootView = rootView;
    this.acModifyPwdEditCode = acModifyPwdEditCode;
    this.acModifyPwdGetCode = acModifyPwdGetCode;
    this.acModifyPwdNewEdit = acModifyPwdNewEdit;
    this.acModifyPwdSave = acModifyPwdSave;
    this.acModifyPwdText = acModifyPwdText;
    this.acModifyPwdTip = acModifyPwdTip;
    this.acModifyPwdTitle = acModifyPwdTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches explicitly when asked, so the value given to
    // bind is always the layout root.
    View root = inflater.inflate(R.layout.activity_modify_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Storing id first is what lets the code after the block report which view failed.
      id = R.id.ac_modify_pwd_edit_code;
      EditText acModifyPwdEditCode = ViewBindings.findChildViewById(rootView, id);
      if (acModifyPwdEditCode == null) {
        break missingId;
      }

      id = R.id.ac_modify_pwd_getCode;
      TextView acModifyPwdGetCode = ViewBindings.findChildViewById(rootView, id);
      if (acModifyPwdGetCode == null) {
        break missingId;
      }

      id = R.id.ac_modify_pwd_new_edit;
      EditText acModifyPwdNewEdit = ViewBindings.findChildViewById(rootView, id);
      if (acModifyPwdNewEdit == null) {
        break missingId;
      }

      id = R.id.ac_modify_pwd_save;
      Button acModifyPwdSave = ViewBindings.findChildViewById(rootView, id);
      if (acModifyPwdSave == null) {
        break missingId;
      }

      id = R.id.ac_modify_pwd_text;
      TextView acModifyPwdText = ViewBindings.findChildViewById(rootView, id);
      if (acModifyPwdText == null) {
        break missingId;
      }

      id = R.id.ac_modify_pwd_tip;
      TextView acModifyPwdTip = ViewBindings.findChildViewById(rootView, id);
      if (acModifyPwdTip == null) {
        break missingId;
      }

      id = R.id.ac_modify_pwd_title;
      TitleView acModifyPwdTitle = ViewBindings.findChildViewById(rootView, id);
      if (acModifyPwdTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the top of activity_modify_password; another root type
      // throws a ClassCastException here.
      return new ActivityModifyPasswordBinding((LinearLayout) rootView, acModifyPwdEditCode,
          acModifyPwdGetCode, acModifyPwdNewEdit, acModifyPwdSave, acModifyPwdText, acModifyPwdTip,
          acModifyPwdTitle);
    }
    // Example: if ac_modify_pwd_save is absent, id is left at that id, and the
    // NullPointerException message ends with its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
