/*
 * Binds the activity_motor_health layout to typed fields. inflate loads the layout and passes its
 * root to bind, which looks up each required child by ID in a fixed order. The private constructor
 * is reached only when all lookups succeed, so a returned binding never holds a null view. If any
 * view is missing, bind throws and names the first absent ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * 车辆健康界面
 */
public final class ActivityMotorHealthBinding implements ViewBinding {
  /**
   * Root of the bound tree. getRoot returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheckNow;

  @NonNull
  public final TextView checkTime;

  @NonNull
  public final ImageView imageMotor;

  /**
   * llPressure, llTirePressureBack and llTirePressureFront are separate containers, each looked up
   * on its own. Any one missing fails the whole bind.
   */
  @NonNull
  public final LinearLayout llPressure;

  @NonNull
  public final LinearLayout llTirePressureBack;

  @NonNull
  public final LinearLayout llTirePressureFront;

  /**
   * No adapter is set in this class, so the caller must attach one before rows appear.
   */
  @NonNull
  public final RecyclerView recyclerCheck;

  /**
   * Left and right sides each have a pressure pair and a temperature pair, each split into a value
   * and a status TextView. The resulting eight fields are independent views, so updating one does
   * not touch the others.
   */
  @NonNull
  public final TextView textLeftPressureStatus;

  @NonNull
  public final TextView textLeftPressureValue;

  @NonNull
  public final TextView textLeftTemperatureStatus;

  @NonNull
  public final TextView textLeftTemperatureValue;

  @NonNull
  public final TextView textRightPressureStatus;

  @NonNull
  public final TextView textRightPressureValue;

  @NonNull
  public final TextView textRightTemperatureStatus;

  @NonNull
  public final TextView textRightTemperatureValue;

  /**
   * TitleView comes from this app's widget package. The view with ID title must be that class or a
   * subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final TitleView title;

  /**
   * Private, so bind is the only source of instances. The arguments are stored unchanged.
   */
  private ActivityMotorHealthBinding(@NonNull LinearLayout rootView, @NonNull Button btnCheckNow,
      @NonNull TextView checkTime, @NonNull ImageView imageMotor, @NonNull LinearLayout llPressure,
      @NonNull LinearLayout llTirePressureBack, @NonNull LinearLayout llTirePressureFront,
      @NonNull RecyclerView recyclerCheck, @NonNull TextView textLeftPressureStatus,
      @NonNull TextView textLeftPressureValue, @NonNull TextView textLeftTemperatureStatus,
      @NonNull TextView textLeftTemperatureValue, @NonNull TextView textRightPressureStatus,
      @NonNull TextView textRightPressureValue, @NonNull TextView textRightTemperatureStatus,
      @NonNull TextView textRightTemperatureValue, @NonNull TitleView title) {
    this.rootView = rootView;
    this.btnCheckNow = btnCheckNow;
    this.checkTime = checkTime;
    this.imageMotor = imageMotor;
    this.llPressure = llPressure;
    this.llTirePressureBack = llTirePressureBack;
    this.llTirePressureFront = llTirePressureFront;
    this.recyclerCheck = recyclerCheck;
    this.textLeftPressureStatus = textLeftPressureStatus;
    this.textLeftPressureValue = textLeftPressureValue;
    this.textLeftTemperatureStatus = textLeftTemperatureStatus;
    this.textLeftTemperatureValue = textLeftTemperatureValue;
    this.textRightPressureStatus = textRightPressureStatus;
    this.textRightPressureValue = textRightPressureValue;
    this.textRightTemperatureStatus = textRightTemperatureStatus;
    this.textRightTemperatureValue = textRightTemperatureValue;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout params declared on the root in XML are not applied and the root is not
   * attached. The caller adds it, for example via setContentView.
   */
  @NonNull
  public static ActivityMotorHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent makes the addView call dereference null. A parent is
   * required whenever attaching is requested.
   */
  @NonNull
  public static ActivityMotorHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root its layout params while still
    // returning the root itself, not the parent, so bind searches the right tree.
    View root = inflater.inflate(R.layout.activity_motor_health, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree has the required IDs. The root must be a LinearLayout for the
   * final cast.
   */
  @NonNull
  public static ActivityMotorHealthBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block past the return, into the shared exception code
    // below.
    missingId: {
      // id is set before each lookup, so after a break it still holds the ID that was not found.
      // If btn_check_now and title are both missing, only btn_check_now is reported, because it is
      // searched first.
      id = R.id.btn_check_now;
      Button btnCheckNow = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckNow == null) {
        break missingId;
      }

      id = R.id.check_time;
      TextView checkTime = ViewBindings.findChildViewById(rootView, id);
      if (checkTime == null) {
        break missingId;
      }

      id = R.id.image_motor;
      ImageView imageMotor = ViewBindings.findChildViewById(rootView, id);
      if (imageMotor == null) {
        break missingId;
      }

      id = R.id.ll_pressure;
      LinearLayout llPressure = ViewBindings.findChildViewById(rootView, id);
      if (llPressure == null) {
        break missingId;
      }

      id = R.id.ll_tire_pressure_back;
      LinearLayout llTirePressureBack = ViewBindings.findChildViewById(rootView, id);
      if (llTirePressureBack == null) {
        break missingId;
      }

      id = R.id.ll_tire_pressure_front;
      LinearLayout llTirePressureFront = ViewBindings.findChildViewById(rootView, id);
      if (llTirePressureFront == null) {
        break missingId;
      }

      id = R.id.recycler_check;
      RecyclerView recyclerCheck = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCheck == null) {
        break missingId;
      }

      id = R.id.text_left_pressure_status;
      TextView textLeftPressureStatus = ViewBindings.findChildViewById(rootView, id);
      if (textLeftPressureStatus == null) {
        break missingId;
      }

      id = R.id.text_left_pressure_value;
      TextView textLeftPressureValue = ViewBindings.findChildViewById(rootView, id);
      if (textLeftPressureValue == null) {
        break missingId;
      }

      id = R.id.text_left_temperature_status;
      TextView textLeftTemperatureStatus = ViewBindings.findChildViewById(rootView, id);
      if (textLeftTemperatureStatus == null) {
        break missingId;
      }

      id = R.id.text_left_temperature_value;
      TextView textLeftTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (textLeftTemperatureValue == null) {
        break missingId;
      }

      id = R.id.text_right_pressure_status;
      TextView textRightPressureStatus = ViewBindings.findChildViewById(rootView, id);
      if (textRightPressureStatus == null) {
        break missingId;
      }

      id = R.id.text_right_pressure_value;
      TextView textRightPressureValue = ViewBindings.findChildViewById(rootView, id);
      if (textRightPressureValue == null) {
        break missingId;
      }

      id = R.id.text_right_temperature_status;
      TextView textRightTemperatureStatus = ViewBindings.findChildViewById(rootView, id);
      if (textRightTemperatureStatus == null) {
        break missingId;
      }

      id = R.id.text_right_temperature_value;
      TextView textRightTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (textRightTemperatureValue == null) {
        break missingId;
      }

      // title is searched last, so the return below runs only after every other view was found.
      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Fails with a ClassCastException if rootView is not a LinearLayout, even when every child
      // lookup succeeded.
      return new ActivityMotorHealthBinding((LinearLayout) rootView, btnCheckNow, checkTime,
          imageMotor, llPressure, llTirePressureBack, llTirePressureFront, recyclerCheck,
          textLeftPressureStatus, textLeftPressureValue, textLeftTemperatureStatus,
          textLeftTemperatureValue, textRightPressureStatus, textRightPressureValue,
          textRightTemperatureStatus, textRightTemperatureValue, title);
    }
    // getResourceName gives the full name, e.g. com.pelsano.ranyoumotorcycle:id/title, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail at bind time instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
