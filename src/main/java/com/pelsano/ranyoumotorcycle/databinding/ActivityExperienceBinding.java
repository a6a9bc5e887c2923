/*
 * Binds the views of the activity_experience layout to typed, final fields, so callers reach each
 * child without doing their own lookups. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks up twenty-nine required children by id in a fixed order, then hands
 * them to the private constructor together with the root cast to RelativeLayout. An instance
 * exists only when every child is found; the first missing id ends binding with an exception
 * naming that resource.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.DiamondProgressBar;
import com.pelsano.baselib.customview.ParallelogramProgressBar;
import com.pelsano.ranyoumotorcycle.R;

public final class ActivityExperienceBinding implements ViewBinding {
  /**
   * The layout's top-level view, reachable only through getRoot. bind casts the view it receives
   * to RelativeLayout, so a root of any other type fails there with a ClassCastException and never
   * reaches this field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so callers get only the base View API for this child; the same holds for
   * viewEleMsgPoint.
   */
  @NonNull
  public final View bar;

  @NonNull
  public final ParallelogramProgressBar barElePower;

  @NonNull
  public final DiamondProgressBar barOilPower;

  @NonNull
  public final ImageView imageBleStatus;

  @NonNull
  public final ImageView imageEleMsg;

  @NonNull
  public final ImageView imageEnduranceTip;

  @NonNull
  public final ImageView imageMotor;

  @NonNull
  public final ImageView imageMotorBg;

  @NonNull
  public final ImageView imageNetStatus;

  @NonNull
  public final CustomLinearLayout llEleExperienceExit;

  @NonNull
  public final LinearLayout llEleHeight;

  @NonNull
  public final LinearLayout llElePower;

  @NonNull
  public final LinearLayout llEleStatus;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final LinearLayout llMainContent;

  @NonNull
  public final LinearLayout llOilPower;

  @NonNull
  public final RecyclerView recyclerEleHeight;

  @NonNull
  public final RecyclerView recyclerEleNormal;

  @NonNull
  public final RelativeLayout rlEleStateEle;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView textEleCharger;

  @NonNull
  public final TextView textElePower;

  @NonNull
  public final TextView textEndurance;

  @NonNull
  public final TextView textEnduranceTemp;

  @NonNull
  public final TextView textEnduranceUnit;

  @NonNull
  public final TextView textMotorName;

  @NonNull
  public final TextView textOilPowerBattery;

  @NonNull
  public final TextView textOilPowerOil;

  @NonNull
  public final View viewEleMsgPoint;

  private ActivityExperienceBinding(@NonNull RelativeLayout rootView, @NonNull View bar,
      @NonNull ParallelogramProgressBar barElePower, @NonNull DiamondProgressBar barOilPower,
      @NonNull ImageView imageBleStatus, @NonNull ImageView imageEleMsg,
      @NonNull ImageView imageEnduranceTip, @NonNull ImageView imageMotor,
      @NonNull ImageView imageMotorBg, @NonNull ImageView imageNetStatus,
      @NonNull CustomLinearLayout llEleExperienceExit, @NonNull LinearLayout llEleHeight,
      @NonNull LinearLayout llElePower, @NonNull LinearLayout llEleStatus,
      @NonNull LinearLayout llHead, @NonNull LinearLayout llMainContent,
      @NonNull LinearLayout llOilPower, @NonNull RecyclerView recyclerEleHeight,
      @NonNull RecyclerView recyclerEleNormal, @NonNull RelativeLayout rlEleStateEle,
      @NonNull NestedScrollView scroll, @NonNull TextView textEleCharger,
      @NonNull TextView textElePower, @NonNull TextView textEndurance,
      @NonNull TextView textEnduranceTemp, @NonNull TextView textEnduranceUnit,
      @NonNull TextView textMotorName, @NonNull TextView textOilPowerBattery,
      @NonNull TextView textOilPowerOil, @NonNull View viewEleMsgPoint) {
    this.rootView = rootView;
    this.bar = bar;
    this.barElePower = barElePower;
    this.barOilPower = barOilPower;
    this.imageBleStatus = imageBleStatus;
    this.imageEleMsg = imageEleMsg;
    this.imageEnduranceTip = imageEnduranceTip;
    this.imageMotor = imageMotor;
    this.imageMotorBg = imageMotorBg;
    this.imageNetStatus = imageNetStatus;
    this.llEleExperienceExit = llEleExperienceExit;
    this.llEleHeight = llEleHeight;
    this.llElePower = llElePower;
    this.llEleStatus = llEleStatus;
    this.llHead = llHead;
    this.llMainContent = llMainContent;
    this.llOilPower = llOilPower;
    this.recyclerEleHeight = recyclerEleHeight;
    this.recyclerEleNormal = recyclerEleNormal;
    this.rlEleStateEle = rlEleStateEle;
    this.scroll = scroll;
    this.textEleCharger = textEleCharger;
    this.textElePower = textElePower;
    this.textEndurance = textEndurance;
    this.textEnduranceTemp = textEnduranceTemp;
    this.textEnduranceUnit = textEnduranceUnit;
    this.textMotorName = textMotorName;
    this.textOilPowerBattery = textOilPowerBattery;
    this.textOilPowerOil = textOilPowerOil;
    this.viewEleMsgPoint = viewEleMsgPoint;
  }

  /**
   * Returns the view that was passed to bind, so an activity can hand it to setContentView while
   * the fields point at its descendants.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a parent and is attached nowhere,
   * so the caller must place getRoot itself.
   */
  @NonNull
  public static ActivityExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A caller that passes attachToParent as true must also pass a non-null parent, because the
   * parent is then dereferenced to add the root.
   */
  @NonNull
  public static ActivityExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false lets the parent supply layout params while the call returns
    // the inflated root itself rather than the parent. Attaching is then done by hand below, so
    // bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a child is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only on one from inflate. Every child is required, and
   * the lookups run in a fixed order, so the reported id is the first missing one and later ids
   * are left unchecked.
   */
  @NonNull
  public static ActivityExperienceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // id is set before each lookup so that, on break, it still holds the id that was not found.
      // For example, if bar exists but bar_ele_power does not, the block exits after the second
      // lookup with id equal to R.id.bar_ele_power.
      id = R.id.bar;
      // findChildViewById returns null when no view under rootView has this id, and that is the
      // only case checked here. Its generic result is cast to the local variable's type, so a view
      // of another class under this id fails with a ClassCastException instead of a null.
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.bar_ele_power;
      ParallelogramProgressBar barElePower = ViewBindings.findChildViewById(rootView, id);
      if (barElePower == null) {
        break missingId;
      }

      id = R.id.bar_oil_power;
      DiamondProgressBar barOilPower = ViewBindings.findChildViewById(rootView, id);
      if (barOilPower == null) {
        break missingId;
      }

      id = R.id.image_ble_status;
      ImageView imageBleStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageBleStatus == null) {
        break missingId;
      }

      id = R.id.image_ele_msg;
      ImageView imageEleMsg = ViewBindings.findChildViewById(rootView, id);
      if (imageEleMsg == null) {
        break missingId;
      }

      id = R.id.image_endurance_tip;
      ImageView imageEnduranceTip = ViewBindings.findChildViewById(rootView, id);
      if (imageEnduranceTip == null) {
        break missingId;
      }

      id = R.id.image_motor;
      ImageView imageMotor = ViewBindings.findChildViewById(rootView, id);
      if (imageMotor == null) {
        break missingId;
      }

      id = R.id.image_motor_bg;
      ImageView imageMotorBg = ViewBindings.findChildViewById(rootView, id);
      if (imageMotorBg == null) {
        break missingId;
      }

      id = R.id.image_net_status;
      ImageView imageNetStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageNetStatus == null) {
        break missingId;
      }

      id = R.id.ll_ele_experience_exit;
      // Typed as CustomLinearLayout, so the view under this id must be that class or a subclass of
      // it.
      CustomLinearLayout llEleExperienceExit = ViewBindings.findChildViewById(rootView, id);
      if (llEleExperienceExit == null) {
        break missingId;
      }

      id = R.id.ll_ele_height;
      LinearLayout llEleHeight = ViewBindings.findChildViewById(rootView, id);
      if (llEleHeight == null) {
        break missingId;
      }

      id = R.id.ll_ele_power;
      LinearLayout llElePower = ViewBindings.findChildViewById(rootView, id);
      if (llElePower == null) {
        break missingId;
      }

      id = R.id.ll_ele_status;
      LinearLayout llEleStatus = ViewBindings.findChildViewById(rootView, id);
      if (llEleStatus == null) {
        break missingId;
      }

      id = R.id.ll_head;
      LinearLayout llHead = ViewBindings.findChildViewById(rootView, id);
      if (llHead == null) {
        break missingId;
      }

      id = R.id.ll_main_content;
      LinearLayout llMainContent = ViewBindings.findChildViewById(rootView, id);
      if (llMainContent == null) {
        break missingId;
      }

      id = R.id.ll_oil_power;
      LinearLayout llOilPower = ViewBindings.findChildViewById(rootView, id);
      if (llOilPower == null) {
        break missingId;
      }

      id = R.id.recycler_ele_height;
      RecyclerView recyclerEleHeight = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEleHeight == null) {
        break missingId;
      }

      id = R.id.recycler_ele_normal;
      RecyclerView recyclerEleNormal = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEleNormal == null) {
        break missingId;
      }

      id = R.id.rl_ele_state_ele;
      RelativeLayout rlEleStateEle = ViewBindings.findChildViewById(rootView, id);
      if (rlEleStateEle == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.text_ele_charger;
      TextView textEleCharger = ViewBindings.findChildViewById(rootView, id);
      if (textEleCharger == null) {
        break missingId;
      }

      id = R.id.text_ele_power;
      TextView textElePower = ViewBindings.findChildViewById(rootView, id);
      if (textElePower == null) {
        break missingId;
      }

      id = R.id.text_endurance;
      TextView textEndurance = ViewBindings.findChildViewById(rootView, id);
      if (textEndurance == null) {
        break missingId;
      }

      id = R.id.text_endurance_temp;
      TextView textEnduranceTemp = ViewBindings.findChildViewById(rootView, id);
      if (textEnduranceTemp == null) {
        break missingId;
      }

      id = R.id.text_endurance_unit;
      TextView textEnduranceUnit = ViewBindings.findChildViewById(rootView, id);
      if (textEnduranceUnit == null) {
        break missingId;
      }

      id = R.id.text_motor_name;
      TextView textMotorName = ViewBindings.findChildViewById(rootView, id);
      if (textMotorName == null) {
        break missingId;
      }

      id = R.id.text_oil_power_battery;
      TextView textOilPowerBattery = ViewBindings.findChildViewById(rootView, id);
      if (textOilPowerBattery == null) {
        break missingId;
      }

      id = R.id.text_oil_power_oil;
      TextView textOilPowerOil = ViewBindings.findChildViewById(rootView, id);
      if (textOilPowerOil == null) {
        break missingId;
      }

      id = R.id.view_ele_msg_point;
      // This is the last required lookup; reaching the return below means all twenty-nine children
      // were found.
      View viewEleMsgPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewEleMsgPoint == null) {
        break missingId;
      }

      // This is the only path that builds an instance. Adding a view to the binding means adding
      // its field, constructor parameter, assignment, lookup and argument here, all in matching
      // positions.
      return new ActivityExperienceBinding((RelativeLayout) rootView, bar, barElePower, barOilPower,
          imageBleStatus, imageEleMsg, imageEnduranceTip, imageMotor, imageMotorBg, imageNetStatus,
          llEleExperienceExit, llEleHeight, llElePower, llEleStatus, llHead, llMainContent,
          llOilPower, recyclerEleHeight, recyclerEleNormal, rlEleStateEle, scroll, textEleCharger,
          textElePower, textEndurance, textEnduranceTemp, textEnduranceUnit, textMotorName,
          textOilPowerBattery, textOilPowerOil, viewEleMsgPoint);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full package,
    // type and entry name so the message is readable, and it throws Resources.NotFoundException
    // for an id unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view raises the same exception type, so only the message tells which child
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
