/*
 * Holds typed references to the views of the activity_light_set layout, so callers need no
 * findViewById calls of their own. Either inflate overload inflates the layout and hands the root
 * to bind, and bind can also be called directly on a root that is already inflated. bind looks up
 * the twenty-four child views by id. It stops at the first one that is absent and throws a
 * NullPointerException naming it; otherwise it passes every view to the private constructor. The
 * fields are final and set only in that constructor, so a binding stays tied to the one view tree
 * it was built from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * 灯光设置
 */
public final class ActivityLightSetBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot. bind casts the view
   * it receives to RelativeLayout, so a root of any other class fails there with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView acMotorIntroduceTitleText;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final LinearLayout llAtmosphereLights;

  @NonNull
  public final LinearLayout llLightAuto;

  @NonNull
  public final LinearLayout llLightsDelay;

  @NonNull
  public final LinearLayout llProjectorLights;

  @NonNull
  public final LinearLayout llTurnLightAuto;

  @NonNull
  public final RadioButton radioBtn1;

  @NonNull
  public final RadioButton radioBtn2;

  @NonNull
  public final RadioButton radioBtn3;

  @NonNull
  public final RadioButton radioBtn4;

  @NonNull
  public final RadioButton radioBtnDelay1;

  @NonNull
  public final RadioButton radioBtnDelay2;

  @NonNull
  public final RadioButton radioBtnDelay3;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioGroup radioGroupDelay;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Declared as plain View, so bind accepts any widget class the layout uses for status_bar.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final SwitchCompat switchAtmosphereLights;

  @NonNull
  public final SwitchCompat switchLightsAuto;

  @NonNull
  public final SwitchCompat switchLightsDelay;

  @NonNull
  public final SwitchCompat switchProjectorLights;

  @NonNull
  public final SwitchCompat switchTurnLightsAuto;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked every
   * argument for null. The constructor itself does no checks and only stores the values.
   */
  private ActivityLightSetBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView acMotorIntroduceTitleText, @NonNull ImageView imageBack,
      @NonNull LinearLayout llAtmosphereLights, @NonNull LinearLayout llLightAuto,
      @NonNull LinearLayout llLightsDelay, @NonNull LinearLayout llProjectorLights,
      @NonNull LinearLayout llTurnLightAuto, @NonNull RadioButton radioBtn1,
      @NonNull RadioButton radioBtn2, @NonNull RadioButton radioBtn3,
      @NonNull RadioButton radioBtn4, @NonNull RadioButton radioBtnDelay1,
      @NonNull RadioButton radioBtnDelay2, @NonNull RadioButton radioBtnDelay3,
      @NonNull RadioGroup radioGroup, @NonNull RadioGroup radioGroupDelay,
      @NonNull RelativeLayout rlTitle, @NonNull SeekBar seekBar, @NonNull View statusBar,
      @NonNull SwitchCompat switchAtmosphereLights, @NonNull SwitchCompat switchLightsAuto,
      @NonNull SwitchCompat switchLightsDelay, @NonNull SwitchCompat switchProjectorLights,
      @NonNull SwitchCompat switchTurnLightsAuto) {
    this.rootView = rootView;
    this.acMotorIntroduceTitleText = acMotorIntroduceTitleText;
    this.imageBack = imageBack;
    this.llAtmosphereLights = llAtmosphereLights;
    this.llLightAuto = llLightAuto;
    this.llLightsDelay = llLightsDelay;
    this.llProjectorLights = llProjectorLights;
    this.llTurnLightAuto = llTurnLightAuto;
    this.radioBtn1 = radioBtn1;
    this.radioBtn2 = radioBtn2;
    this.radioBtn3 = radioBtn3;
    this.radioBtn4 = radioBtn4;
    this.radioBtnDelay1 = radioBtnDelay1;
    this.radioBtnDelay2 = radioBtnDelay2;
    this.radioBtnDelay3 = radioBtnDelay3;
    this.radioGroup = radioGroup;
    this.radioGroupDelay = radioGroupDelay;
    this.rlTitle = rlTitle;
    this.seekBar = seekBar;
    this.statusBar = statusBar;
    this.switchAtmosphereLights = switchAtmosphereLights;
    this.switchLightsAuto = switchLightsAuto;
    this.switchLightsDelay = switchLightsDelay;
    this.switchProjectorLights = switchProjectorLights;
    this.switchTurnLightsAuto = switchTurnLightsAuto;
  }

  /**
   * Returns the view that was given to bind, the same object on every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The layout's root therefore gets no layout
   * parameters generated from a parent ViewGroup.
   */
  @NonNull
  public static ActivityLightSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLightSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is requested. parent only supplies
    // layout parameters, and the inflater returns the layout's own root rather than the parent,
    // which is what bind needs for its cast. Attaching is done separately below with addView.
    View root = inflater.inflate(R.layout.activity_light_set, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLightSetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Every failed lookup breaks out of this labeled block, skips the return and falls through to
    // the throw below. At that point id still holds the id of the view that was not found.
    missingId: {
      id = R.id.ac_motor_introduce_title_text;
      TextView acMotorIntroduceTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acMotorIntroduceTitleText == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.ll_atmosphere_lights;
      LinearLayout llAtmosphereLights = ViewBindings.findChildViewById(rootView, id);
      if (llAtmosphereLights == null) {
        break missingId;
      }

      id = R.id.ll_light_auto;
      LinearLayout llLightAuto = ViewBindings.findChildViewById(rootView, id);
      if (llLightAuto == null) {
        break missingId;
      }

      id = R.id.ll_lights_delay;
      LinearLayout llLightsDelay = ViewBindings.findChildViewById(rootView, id);
      if (llLightsDelay == null) {
        break missingId;
      }

      id = R.id.ll_projector_lights;
      LinearLayout llProjectorLights = ViewBindings.findChildViewById(rootView, id);
      if (llProjectorLights == null) {
        break missingId;
      }

      id = R.id.ll_turn_light_auto;
      LinearLayout llTurnLightAuto = ViewBindings.findChildViewById(rootView, id);
      if (llTurnLightAuto == null) {
        break missingId;
      }

      id = R.id.radioBtn_1;
      RadioButton radioBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn1 == null) {
        break missingId;
      }

      id = R.id.radioBtn_2;
      RadioButton radioBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn2 == null) {
        break missingId;
      }

      id = R.id.radioBtn_3;
      RadioButton radioBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn3 == null) {
        break missingId;
      }

      id = R.id.radioBtn_4;
      RadioButton radioBtn4 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtn4 == null) {
        break missingId;
      }

      id = R.id.radioBtn_delay_1;
      RadioButton radioBtnDelay1 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnDelay1 == null) {
        break missingId;
      }

      id = R.id.radioBtn_delay_2;
      RadioButton radioBtnDelay2 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnDelay2 == null) {
        break missingId;
      }

      id = R.id.radioBtn_delay_3;
      RadioButton radioBtnDelay3 = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnDelay3 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioGroup_delay;
      RadioGroup radioGroupDelay = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDelay == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.switch_atmosphere_lights;
      SwitchCompat switchAtmosphereLights = ViewBindings.findChildViewById(rootView, id);
      if (switchAtmosphereLights == null) {
        break missingId;
      }

      id = R.id.switch_lights_auto;
      SwitchCompat switchLightsAuto = ViewBindings.findChildViewById(rootView, id);
      if (switchLightsAuto == null) {
        break missingId;
      }

      id = R.id.switch_lights_delay;
      SwitchCompat switchLightsDelay = ViewBindings.findChildViewById(rootView, id);
      if (switchLightsDelay == null) {
        break missingId;
      }

      id = R.id.switch_projector_lights;
      SwitchCompat switchProjectorLights = ViewBindings.findChildViewById(rootView, id);
      if (switchProjectorLights == null) {
        break missingId;
      }

      id = R.id.switch_turn_lights_auto;
      SwitchCompat switchTurnLightsAuto = ViewBindings.findChildViewById(rootView, id);
      if (switchTurnLightsAuto == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded, in the order written above.
      return new ActivityLightSetBinding((RelativeLayout) rootView, acMotorIntroduceTitleText,
          imageBack, llAtmosphereLights, llLightAuto, llLightsDelay, llProjectorLights,
          llTurnLightAuto, radioBtn1, radioBtn2, radioBtn3, radioBtn4, radioBtnDelay1,
          radioBtnDelay2, radioBtnDelay3, radioGroup, radioGroupDelay, rlTitle, seekBar, statusBar,
          switchAtmosphereLights, switchLightsAuto, switchLightsDelay, switchProjectorLights,
          switchTurnLightsAuto);
    }
    // Turns the numeric id into its resource name for the message. Example: if image_back is
    // absent, the title-text lookup succeeds, id is left at R.id.image_back, and the name ends in
    // id/image_back.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even if several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
