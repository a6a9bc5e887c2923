/*
 * Holds typed references to the nine views of the activity_motor_book layout beneath its
 * LinearLayout root. These mix platform widgets, a CustomTextView from the base library and the
 * app's TitleView. Either inflate overload builds the tree from R.layout.activity_motor_book and
 * forwards its root to bind. bind resolves each id in turn and stops at the first one absent,
 * throwing with that id's resource name. A successful bind yields an object whose fields are
 * final, so every reference stays fixed to the tree it was bound to.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityMotorBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout acMotorBookChooseLl;

  @NonNull
  public final TextView acMotorBookChooseText;

  @NonNull
  public final TextView acMotorBookChooseTitle;

  @NonNull
  public final LinearLayout acMotorBookHeadLl;

  @NonNull
  public final TextView acMotorBookName;

  /**
   * Typed as CustomTextView, so the view with id ac_motor_book_pay must be that class or a
   * subclass. findChildViewById's generic result is cast at the assignment in bind, and a mismatch
   * throws ClassCastException there rather than yielding null.
   */
  @NonNull
  public final CustomTextView acMotorBookPay;

  @NonNull
  public final ImageView acMotorBookPic;

  @NonNull
  public final TitleView acMotorBookTitle;

  @NonNull
  public final WebView acMotorBookWeb;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private ActivityMotorBookBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout acMotorBookChooseLl, @NonNull TextView acMotorBookChooseText,
      @NonNull TextView acMotorBookChooseTitle, @NonNull LinearLayout acMotorBookHeadLl,
      @NonNull TextView acMotorBookName, @NonNull CustomTextView acMotorBookPay,
      @NonNull ImageView acMotorBookPic, @NonNull TitleView acMotorBookTitle,
      @NonNull WebView acMotorBookWeb) {
    this.rootView = rootView;
    this.acMotorBookChooseLl = acMotorBookChooseLl;
    this.acMotorBookChooseText = acMotorBookChooseText;
    this.acMotorBookChooseTitle = acMotorBookChooseTitle;
    this.acMotorBookHeadLl = acMotorBookHeadLl;
    this.acMotorBookName = acMotorBookName;
    this.acMotorBookPay = acMotorBookPay;
    this.acMotorBookPic = acMotorBookPic;
    this.acMotorBookTitle = acMotorBookTitle;
    this.acMotorBookWeb = acMotorBookWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent; the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root for bind, while a non-null
    // parent still supplies layout params. Attaching is left to the addView call below, which
    // throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_motor_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorBookBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in field order and the block exits at the first null. With nine ids, a layout
      // missing both the name and the web view reports only ac_motor_book_name.
      id = R.id.ac_motor_book_choose_ll;
      LinearLayout acMotorBookChooseLl = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookChooseLl == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_choose_text;
      TextView acMotorBookChooseText = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookChooseText == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_choose_title;
      TextView acMotorBookChooseTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookChooseTitle == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_head_ll;
      LinearLayout acMotorBookHeadLl = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookHeadLl == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_name;
      TextView acMotorBookName = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookName == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_pay;
      // The generic lookup returns whatever view carries this id; a plain TextView here would pass
      // the null check and fail on the cast to CustomTextView.
      CustomTextView acMotorBookPay = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookPay == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_pic;
      ImageView acMotorBookPic = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookPic == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_title;
      TitleView acMotorBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookTitle == null) {
        break missingId;
      }

      id = R.id.ac_motor_book_web;
      WebView acMotorBookWeb = ViewBindings.findChildViewById(rootView, id);
      if (acMotorBookWeb == null) {
        break missingId;
      }

      // All nine children were found; the root must still be a LinearLayout for this cast to
      // succeed.
      return new ActivityMotorBookBinding((LinearLayout) rootView, acMotorBookChooseLl,
          acMotorBookChooseText, acMotorBookChooseTitle, acMotorBookHeadLl, acMotorBookName,
          acMotorBookPay, acMotorBookPic, acMotorBookTitle, acMotorBookWeb);
    }
    // id was last set by the failed step, so getResourceName resolves the missing view's id, not
    // the last one bound successfully.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
