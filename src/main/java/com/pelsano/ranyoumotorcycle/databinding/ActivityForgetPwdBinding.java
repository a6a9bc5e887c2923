/*
 * Exposes the six views of the activity_forget_pwd layout as final typed fields: two EditTexts,
 * two TextViews, a Button and a TitleView under a LinearLayout root. inflate builds the layout and
 * forwards it to bind. bind resolves each id in turn, building the object only if none is missing,
 * and otherwise throws with the resource name of the first missing one.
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

/**
 * Holds only view references and sets up no listeners, so any behaviour for these widgets is set
 * up by the code that uses the binding.
 */
public final class ActivityForgetPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText acForgetPwdEditCode;

  @NonNull
  public final TextView acForgetPwdGetCode;

  @NonNull
  public final EditText acForgetPwdNewEdit;

  @NonNull
  public final Button acForgetPwdSave;

  @NonNull
  public final TextView acForgetPwdTip;

  @NonNull
  public final TitleView acForgetPwdTitle;

  private ActivityForgetPwdBinding(@NonNull LinearLayout rootView,
      @NonNull EditText acForgetPwdEditCode, @NonNull TextView acForgetPwdGetCode,
      @NonNull EditText acForgetPwdNewEdit, @NonNull Button acForgetPwdSave,
      @NonNull TextView acForgetPwdTip, @NonNull TitleView acForgetPwdTitle) {
    this.rootView = rootView;
    this.acForgetPwdEditCode = acForgetPwdEditCode;
    this.acForgetPwdGetCode = acForgetPwdGetCode;
    this.acForgetPwdNewEdit = acForgetPwdNewEdit;
    this.acForgetPwdSave = acForgetPwdSave;
    this.acForgetPwdTip = acForgetPwdTip;
    this.acForgetPwdTitle = acForgetPwdTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and has no LayoutParams
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching is done only by the addView call below, so bind always
    // receives the layout root itself.
    View root = inflater.inflate(R.layout.activity_forget_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses its field's declared type. If the view at ac_forget_pwd_save were not a
   * Button, the assignment would throw ClassCastException instead of reporting a missing id.
   */
  @NonNull
  public static ActivityForgetPwdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ac_forget_pwd_edit_code;
      EditText acForgetPwdEditCode = ViewBindings.findChildViewById(rootView, id);
      if (acForgetPwdEditCode == null) {
        break missingId;
      }

      // The id name contains getCode in mixed case, unlike its neighbours; R.id names are
      // case-sensitive, so references must match it exactly.
      id = R.id.ac_forget_pwd_getCode;
      TextView acForgetPwdGetCode = ViewBindings.findChildViewById(rootView, id);
      if (acForgetPwdGetCode == null) {
        break missingId;
      }

      id = R.id.ac_forget_pwd_new_edit;
      EditText acForgetPwdNewEdit = ViewBindings.findChildViewById(rootView, id);
      if (acForgetPwdNewEdit == null) {
        break missingId;
      }

      id = R.id.ac_forget_pwd_save;
      Button acForgetPwdSave = ViewBindings.findChildViewById(rootView, id);
      if (acForgetPwdSave == null) {
        break missingId;
      }

      id = R.id.ac_forget_pwd_tip;
      TextView acForgetPwdTip = ViewBindings.findChildViewById(rootView, id);
      if (acForgetPwdTip == null) {
        break missingId;
      }

      id = R.id.ac_forget_pwd_title;
      TitleView acForgetPwdTitle = ViewBindings.findChildViewById(rootView, id);
      if (acForgetPwdTitle == null) {
        break missingId;
      }

      // Arguments are passed by position in the constructor's order; both EditTexts and both
      // TextViews share a type, so swapping a pair here would compile and fill the wrong fields.
      return new ActivityForgetPwdBinding((LinearLayout) rootView, acForgetPwdEditCode,
          acForgetPwdGetCode, acForgetPwdNewEdit, acForgetPwdSave, acForgetPwdTip, acForgetPwdTitle);
    }
    // Turns the failing integer id into its package:id/name form; for example, a layout without
    // ac_forget_pwd_tip gives a message ending in id/ac_forget_pwd_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
