/*
 * Binds fragment_modify_phone_update, a LinearLayout root holding a Button, two EditTexts and a
 * TextView, all required. bind resolves the four children by id in order and builds the binding
 * only when each is present. Otherwise it throws, naming the first id not found. The button is
 * looked up by R.id.fg_modify_phone_check_save, so this layout must define that exact id.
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

public final class FragmentModifyPhoneUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fgModifyPhoneCheckSave;

  @NonNull
  public final EditText fgModifyPhoneUpdateCode;

  @NonNull
  public final TextView fgModifyPhoneUpdateCodeGet;

  /**
   * An EditText here, whereas the check layout's mobile view is a TextView, so this id must be an
   * EditText-compatible element in this layout.
   */
  @NonNull
  public final EditText fgModifyPhoneUpdateMobile;

  private FragmentModifyPhoneUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull Button fgModifyPhoneCheckSave, @NonNull EditText fgModifyPhoneUpdateCode,
      @NonNull TextView fgModifyPhoneUpdateCodeGet,
      @NonNull EditText fgModifyPhoneUpdateMobile) {
    this.rootView = rootView;
    this.fgModifyPhoneCheckSave = fgModifyPhoneCheckSave;
    this.fgModifyPhoneUpdateCode = fgModifyPhoneUpdateCode;
    this.fgModifyPhoneUpdateCodeGet = fgModifyPhoneUpdateCodeGet;
    this.fgModifyPhoneUpdateMobile = fgModifyPhoneUpdateMobile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModifyPhoneUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModifyPhoneUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, so the returned and bound view is the inflated root,
    // not the parent.
    View root = inflater.inflate(R.layout.fragment_modify_phone_update, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModifyPhoneUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fg_modify_phone_check_save;
      // Checked first, so its absence is the one reported even if later views are also missing.
      Button fgModifyPhoneCheckSave = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneCheckSave == null) {
        break missingId;
      }

      id = R.id.fg_modify_phone_update_code;
      EditText fgModifyPhoneUpdateCode = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneUpdateCode == null) {
        break missingId;
      }

      id = R.id.fg_modify_phone_update_code_get;
      TextView fgModifyPhoneUpdateCodeGet = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneUpdateCodeGet == null) {
        break missingId;
      }

      id = R.id.fg_modify_phone_update_mobile;
      EditText fgModifyPhoneUpdateMobile = ViewBindings.findChildViewById(rootView, id);
      if (fgModifyPhoneUpdateMobile == null) {
        break missingId;
      }

      // Reached with all four references non-null. The cast requires a LinearLayout top element,
      // or it throws ClassCastException.
      return new FragmentModifyPhoneUpdateBinding((LinearLayout) rootView, fgModifyPhoneCheckSave,
          fgModifyPhoneUpdateCode, fgModifyPhoneUpdateCodeGet, fgModifyPhoneUpdateMobile);
    }
    // For example, if only fg_modify_phone_update_mobile is missing, three lookups pass, id holds
    // that id at the break, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
