/*
 * Gives typed access to the eight required views of the activity_order_pay layout through one
 * object. inflate creates the tree from that layout, attaches it to a parent only when asked, and
 * passes its root to bind. bind fetches each view by id in a fixed order. It builds the binding
 * only when all eight are present, and otherwise throws with the resource name of the first absent
 * one.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Created only by bind through the private constructor, so no field can be null.
 */
public final class ActivityOrderPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acOrderPayPrice;

  @NonNull
  public final Button acOrderPaySure;

  @NonNull
  public final TextView acOrderPayTime;

  @NonNull
  public final TitleView acOrderPayTitle;

  @NonNull
  public final LinearLayout acOrderPayWx;

  @NonNull
  public final ImageView acOrderPayWxRadio;

  @NonNull
  public final LinearLayout acOrderPayZfb;

  @NonNull
  public final ImageView acOrderPayZfbRadio;

  /**
   * Only assigns fields, in the same order that bind supplies its arguments.
   */
  private ActivityOrderPayBinding(@NonNull LinearLayout rootView, @NonNull TextView acOrderPayPrice,
      @NonNull Button acOrderPaySure, @NonNull TextView acOrderPayTime,
      @NonNull TitleView acOrderPayTitle, @NonNull LinearLayout acOrderPayWx,
      @NonNull ImageView acOrderPayWxRadio, @NonNull LinearLayout acOrderPayZfb,
      @NonNull ImageView acOrderPayZfbRadio) {
    this.rootView = rootView;
    this.acOrderPayPrice = acOrderPayPrice;
    this.acOrderPaySure = acOrderPaySure;
    this.acOrderPayTime = acOrderPayTime;
    this.acOrderPayTitle = acOrderPayTitle;
    this.acOrderPayWx = acOrderPayWx;
    this.acOrderPayWxRadio = acOrderPayWxRadio;
    this.acOrderPayZfb = acOrderPayZfb;
    this.acOrderPayZfbRadio = acOrderPayZfbRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of LayoutInflater so that bind always receives the layout's own root.
    // If attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_order_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderPayBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id and throws below.
    int id;
    missingId: {
      id = R.id.ac_order_pay_price;
      TextView acOrderPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayPrice == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_sure;
      // A view with this id that is not a Button fails at this assignment with ClassCastException,
      // not with the missing-view error.
      Button acOrderPaySure = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPaySure == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_time;
      TextView acOrderPayTime = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayTime == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_title;
      TitleView acOrderPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayTitle == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_wx;
      LinearLayout acOrderPayWx = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayWx == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_wx_radio;
      ImageView acOrderPayWxRadio = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayWxRadio == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_zfb;
      LinearLayout acOrderPayZfb = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayZfb == null) {
        break missingId;
      }

      id = R.id.ac_order_pay_zfb_radio;
      ImageView acOrderPayZfbRadio = ViewBindings.findChildViewById(rootView, id);
      if (acOrderPayZfbRadio == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and this is checked only here, after every child has been
      // found.
      return new ActivityOrderPayBinding((LinearLayout) rootView, acOrderPayPrice, acOrderPaySure,
          acOrderPayTime, acOrderPayTitle, acOrderPayWx, acOrderPayWxRadio, acOrderPayZfb,
          acOrderPayZfbRadio);
    }
    // For example, if only ac_order_pay_zfb_radio is absent, the first seven lookups pass and the
    // message names ac_order_pay_zfb_radio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
