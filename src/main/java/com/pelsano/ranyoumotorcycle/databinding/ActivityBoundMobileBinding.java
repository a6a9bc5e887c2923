/*
 * Gives typed, non-null access to the views of the activity_bound_mobile layout: a Button, an
 * EditText, an ImageView and a TitleView under a LinearLayout root. Both inflate overloads inflate
 * the layout and hand the root to bind. bind finds each child by id and either returns a fully
 * populated binding or throws, naming the first absent view.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityBoundMobileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acBoundMobileBtn;

  @NonNull
  public final EditText acBoundMobileEdit;

  @NonNull
  public final ImageView acBoundMobileEditClear;

  @NonNull
  public final TitleView acBoundMobileTitle;

  /**
   * Private; instances come only from bind, after all four children were found.
   */
  private ActivityBoundMobileBinding(@NonNull LinearLayout rootView,
      @NonNull Button acBoundMobileBtn, @NonNull EditText acBoundMobileEdit,
      @NonNull ImageView acBoundMobileEditClear, @NonNull TitleView acBoundMobileTitle) {
    this.rootView = rootView;
    this.acBoundMobileBtn = acBoundMobileBtn;
    this.acBoundMobileEdit = acBoundMobileEdit;
    this.acBoundMobileEditClear = acBoundMobileEditClear;
    this.acBoundMobileTitle = acBoundMobileTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoundMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoundMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters for the root. Attaching, when asked, is a
    // separate addView call that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bound_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoundMobileBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ac_bound_mobile_btn;
      // findChildViewById is generic, so its result is cast to Button at this assignment. A view
      // with this id but another class throws ClassCastException rather than breaking out.
      Button acBoundMobileBtn = ViewBindings.findChildViewById(rootView, id);
      if (acBoundMobileBtn == null) {
        break missingId;
      }

      id = R.id.ac_bound_mobile_edit;
      EditText acBoundMobileEdit = ViewBindings.findChildViewById(rootView, id);
      if (acBoundMobileEdit == null) {
        break missingId;
      }

      id = R.id.ac_bound_mobile_edit_clear;
      ImageView acBoundMobileEditClear = ViewBindings.findChildViewById(rootView, id);
      if (acBoundMobileEditClear == null) {
        break missingId;
      }

      id = R.id.ac_bound_mobile_title;
      TitleView acBoundMobileTitle = ViewBindings.findChildViewById(rootView, id);
      if (acBoundMobileTitle == null) {
        break missingId;
      }

      return new ActivityBoundMobileBinding((LinearLayout) rootView, acBoundMobileBtn,
          acBoundMobileEdit, acBoundMobileEditClear, acBoundMobileTitle);
    }
    // The lookups run in a fixed order, so when several children are missing only the first is
    // reported. With both the edit box and the title missing, id holds R.id.ac_bound_mobile_edit
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
