/*
 * Binds the activity_motor_sales layout: a LinearLayout root and nine views held in final fields,
 * including a RecyclerView, two RelativeLayout containers and a plain View. Each inflate call ends
 * in bind, which checks the nine ids in declaration order and throws a NullPointerException naming
 * the first one absent. A binding therefore only exists when the whole set is present.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityMotorSalesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageMotor;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlTitle;

  /**
   * Typed as plain View, so bind accepts a view of any class with the status_bar id without a cast
   * failure.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView textBottomPrice;

  @NonNull
  public final TextView textTitle;

  /**
   * Private; bind is the sole caller and passes views it has already null-checked.
   */
  private ActivityMotorSalesBinding(@NonNull LinearLayout rootView, @NonNull Button btnSure,
      @NonNull ImageView imageBack, @NonNull ImageView imageMotor, @NonNull RecyclerView recycler,
      @NonNull RelativeLayout rlBottom, @NonNull RelativeLayout rlTitle, @NonNull View statusBar,
      @NonNull TextView textBottomPrice, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.imageBack = imageBack;
    this.imageMotor = imageMotor;
    this.recycler = recycler;
    this.rlBottom = rlBottom;
    this.rlTitle = rlTitle;
    this.statusBar = statusBar;
    this.textBottomPrice = textBottomPrice;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorSalesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attach; the root ends up detached and without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root instead of parent, so bind
    // receives the view it expects; parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_motor_sales, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorSalesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The order of these checks fixes what is reported: with btn_sure and text_title both
      // absent, the break happens at btn_sure, so its name is the one thrown.
      id = R.id.btn_sure;
      Button btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_motor;
      ImageView imageMotor = ViewBindings.findChildViewById(rootView, id);
      if (imageMotor == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.text_bottom_price;
      TextView textBottomPrice = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPrice == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other class throws ClassCastException here
      // after all nine lookups succeed.
      return new ActivityMotorSalesBinding((LinearLayout) rootView, btnSure, imageBack, imageMotor,
          recycler, rlBottom, rlTitle, statusBar, textBottomPrice, textTitle);
    }
    // getResourceName turns the integer id into a package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
