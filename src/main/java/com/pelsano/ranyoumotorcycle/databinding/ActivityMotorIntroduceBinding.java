/*
 * Wraps the inflated activity_motor_introduce layout and holds typed references to nine of its
 * views, with the root kept as a FrameLayout. Both inflate overloads end in bind. bind looks each
 * id up under the given root in a fixed order and calls the private constructor only when all nine
 * are found; otherwise it throws a NullPointerException naming the first id that was absent.
 * Callers get the finished tree from getRoot, and every view field is final, so a binding never
 * changes which views it points at.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.EnhanceWebView;

public final class ActivityMotorIntroduceBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which returns it typed as FrameLayout
   * rather than plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView acMotorIntroduceBack;

  @NonNull
  public final Button acMotorIntroduceBook;

  @NonNull
  public final TextView acMotorIntroduceConsult;

  @NonNull
  public final LinearLayout acMotorIntroduceOptionLl;

  @NonNull
  public final ImageView acMotorIntroduceShare;

  @NonNull
  public final View acMotorIntroduceStatusBar;

  @NonNull
  public final RelativeLayout acMotorIntroduceTitleRl;

  @NonNull
  public final TextView acMotorIntroduceTitleText;

  @NonNull
  public final EnhanceWebView acMotorIntroduceWeb;

  /**
   * Private, so bind is the only way to build one, and every field is known to be non-null by the
   * time a caller sees the object.
   */
  private ActivityMotorIntroduceBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView acMotorIntroduceBack, @NonNull Button acMotorIntroduceBook,
      @NonNull TextView acMotorIntroduceConsult, @NonNull LinearLayout acMotorIntroduceOptionLl,
      @NonNull ImageView acMotorIntroduceShare, @NonNull View acMotorIntroduceStatusBar,
      @NonNull RelativeLayout acMotorIntroduceTitleRl, @NonNull TextView acMotorIntroduceTitleText,
      @NonNull EnhanceWebView acMotorIntroduceWeb) {
    this.rootView = rootView;
    this.acMotorIntroduceBack = acMotorIntroduceBack;
    this.acMotorIntroduceBook = acMotorIntroduceBook;
    this.acMotorIntroduceConsult = acMotorIntroduceConsult;
    this.acMotorIntroduceOptionLl = acMotorIntroduceOptionLl;
    this.acMotorIntroduceShare = acMotorIntroduceShare;
    this.acMotorIntroduceStatusBar = acMotorIntroduceStatusBar;
    this.acMotorIntroduceTitleRl = acMotorIntroduceTitleRl;
    this.acMotorIntroduceTitleText = acMotorIntroduceTitleText;
    this.acMotorIntroduceWeb = acMotorIntroduceWeb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the root gets no layout params from a
    // container and stays detached; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the return value is the layout's own root rather than
    // parent; parent, when given, only supplies layout params, and attaching happens on the next
    // lines instead.
    View root = inflater.inflate(R.layout.activity_motor_introduce, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorIntroduceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.ac_motor_introduce_back;
      ImageView acMotorIntroduceBack = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceBack == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_book;
      Button acMotorIntroduceBook = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceBook == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_consult;
      TextView acMotorIntroduceConsult = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceConsult == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_option_ll;
      LinearLayout acMotorIntroduceOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceOptionLl == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_share;
      ImageView acMotorIntroduceShare = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceShare == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_status_bar;
      View acMotorIntroduceStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_title_rl;
      RelativeLayout acMotorIntroduceTitleRl = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceTitleRl == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_title_text;
      TextView acMotorIntroduceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceTitleText == null) {
        break missingId;
      }

      id = R.id.ac_motor_introduce_web;
      EnhanceWebView acMotorIntroduceWeb = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceWeb == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; binding a view of any other type
      // throws ClassCastException here even when all nine children are present.
      return new ActivityMotorIntroduceBinding((FrameLayout) rootView, acMotorIntroduceBack,
          acMotorIntroduceBook, acMotorIntroduceConsult, acMotorIntroduceOptionLl,
          acMotorIntroduceShare, acMotorIntroduceStatusBar, acMotorIntroduceTitleRl,
          acMotorIntroduceTitleText, acMotorIntroduceWeb);
    }
    // If ac_motor_introduce_back and ac_motor_introduce_web are both absent, id still holds the
    // back id because that check runs first, so the message names only that one, in the form
    // package:id/ac_motor_introduce_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
