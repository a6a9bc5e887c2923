/*
 * Holds typed references to eight required views of the dialog_person_real_tip layout, whose root
 * is a RelativeLayout. The inflate overloads build the view tree and pass its root to bind, which
 * looks up each child by ID in turn and stops at the first one missing. Because the constructor is
 * private and only bind calls it, a binding never holds a null field. getRoot hands back the same
 * root for the binding's whole life, and callers reach the buttons, images and texts through the
 * public fields.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogPersonRealTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnSure;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final ImageView personHeader;

  @NonNull
  public final CustomTextView personRealTag;

  /**
   * realTip is a CustomRelativeLayout found by searching below the root, so it is a separate view
   * from the RelativeLayout that getRoot returns.
   */
  @NonNull
  public final CustomRelativeLayout realTip;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView textRule;

  @NonNull
  public final TextView title;

  private DialogPersonRealTipBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnSure,
      @NonNull ImageView icClose, @NonNull ImageView personHeader,
      @NonNull CustomTextView personRealTag, @NonNull CustomRelativeLayout realTip,
      @NonNull TextView text1, @NonNull TextView textRule, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.icClose = icClose;
    this.personHeader = personHeader;
    this.personRealTag = personRealTag;
    this.realTip = realTip;
    this.text1 = text1;
    this.textRule = textRule;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonRealTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout parameters from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonRealTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; when attachToParent is true the root is added
    // manually, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_person_real_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonRealTipBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in field order, and id is reassigned before each one so the error path
    // below can name exactly the view that failed.
    missingId: {
      id = R.id.btn_sure;
      TextView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.person_header;
      ImageView personHeader = ViewBindings.findChildViewById(rootView, id);
      if (personHeader == null) {
        break missingId;
      }

      id = R.id.person_real_tag;
      CustomTextView personRealTag = ViewBindings.findChildViewById(rootView, id);
      if (personRealTag == null) {
        break missingId;
      }

      id = R.id.real_tip;
      CustomRelativeLayout realTip = ViewBindings.findChildViewById(rootView, id);
      if (realTip == null) {
        break missingId;
      }

      id = R.id.text_1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text_rule;
      TextView textRule = ViewBindings.findChildViewById(rootView, id);
      if (textRule == null) {
        break missingId;
      }

      // title is a short ID; the search returns the first match under the root, so if the layout
      // reused this ID, whichever view came first in child order would be bound.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout, otherwise ClassCastException
      // is thrown instead of the missing-view error.
      return new DialogPersonRealTipBinding((RelativeLayout) rootView, btnSure, icClose,
          personHeader, personRealTag, realTip, text1, textRule, title);
    }
    // Example: a layout without text_rule passes the first six checks, breaks at the seventh, and
    // the thrown message carries text_rule's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
