/*
 * Binds the activity_nick_name layout to its EditText, a TextView under ac_nick_name_refresh, a
 * Button under ac_nick_name_sure and a title bar. The inflate overloads build the view tree and
 * hand its root to bind; bind looks up the four children in declaration order and either
 * constructs the binding from them or throws, so callers never see a partly filled instance.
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

public final class ActivityNickNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText acNickNameEdit;

  @NonNull
  public final TextView acNickNameRefresh;

  @NonNull
  public final Button acNickNameSure;

  @NonNull
  public final TitleView acNickNameTitle;

  private ActivityNickNameBinding(@NonNull LinearLayout rootView, @NonNull EditText acNickNameEdit,
      @NonNull TextView acNickNameRefresh, @NonNull Button acNickNameSure,
      @NonNull TitleView acNickNameTitle) {
    this.rootView = rootView;
    this.acNickNameEdit = acNickNameEdit;
    this.acNickNameRefresh = acNickNameRefresh;
    this.acNickNameSure = acNickNameSure;
    this.acNickNameTitle = acNickNameTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to the constructor, the same object given to bind.
    return rootView;
  }

  @NonNull
  public static ActivityNickNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps inflate from returning parent instead of the new root; the root
    // is attached afterwards only if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_nick_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNickNameBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is edit, refresh, sure, title; with both the edit field and the button missing,
    // only ac_nick_name_edit is reported.
    missingId: {
      id = R.id.ac_nick_name_edit;
      EditText acNickNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (acNickNameEdit == null) {
        break missingId;
      }

      id = R.id.ac_nick_name_refresh;
      TextView acNickNameRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acNickNameRefresh == null) {
        break missingId;
      }

      id = R.id.ac_nick_name_sure;
      Button acNickNameSure = ViewBindings.findChildViewById(rootView, id);
      if (acNickNameSure == null) {
        break missingId;
      }

      id = R.id.ac_nick_name_title;
      TitleView acNickNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (acNickNameTitle == null) {
        break missingId;
      }

      return new ActivityNickNameBinding((LinearLayout) rootView, acNickNameEdit, acNickNameRefresh,
          acNickNameSure, acNickNameTitle);
    }
    // Turns the numeric id into its resource name so the exception text reads like "Missing
    // required view with ID: package:id/ac_nick_name_sure".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
