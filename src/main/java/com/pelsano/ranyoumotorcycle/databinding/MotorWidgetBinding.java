/*
 * Inflates the motor_widget layout, or wraps an existing one, and exposes fifteen looked-up
 * children plus the root itself as final fields. The root is a RelativeLayout and doubles as the
 * motorWidgetContainer field, so getRoot and that field return the same object. Both inflate
 * overloads delegate to bind. bind builds an instance only when every lookup succeeds and
 * otherwise throws a NullPointerException naming the first missing id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class MotorWidgetBinding implements ViewBinding {
  /**
   * Same object as motorWidgetContainer. bind casts the given view to RelativeLayout, so another
   * root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar barEndurance;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final ImageView imageLockState;

  @NonNull
  public final ImageView imageMotor;

  @NonNull
  public final LinearLayout llEndurance;

  @NonNull
  public final LinearLayout llLockState;

  @NonNull
  public final LinearLayout llUpdate;

  /**
   * Not found by id: bind assigns the root itself here, so this field can never be what makes bind
   * fail on a missing view.
   */
  @NonNull
  public final RelativeLayout motorWidgetContainer;

  @NonNull
  public final RelativeLayout rlFind;

  @NonNull
  public final RelativeLayout rlLocation;

  @NonNull
  public final RelativeLayout rlMotor;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textEndurance;

  @NonNull
  public final TextView textLockState;

  @NonNull
  public final TextView textUpdate;

  @NonNull
  public final TextView textUpdateResult;

  private MotorWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar barEndurance,
      @NonNull ImageView imageBg, @NonNull ImageView imageLockState, @NonNull ImageView imageMotor,
      @NonNull LinearLayout llEndurance, @NonNull LinearLayout llLockState,
      @NonNull LinearLayout llUpdate, @NonNull RelativeLayout motorWidgetContainer,
      @NonNull RelativeLayout rlFind, @NonNull RelativeLayout rlLocation,
      @NonNull RelativeLayout rlMotor, @NonNull TextView textEmpty, @NonNull TextView textEndurance,
      @NonNull TextView textLockState, @NonNull TextView textUpdate,
      @NonNull TextView textUpdateResult) {
    this.rootView = rootView;
    this.barEndurance = barEndurance;
    this.imageBg = imageBg;
    this.imageLockState = imageLockState;
    this.imageMotor = imageMotor;
    this.llEndurance = llEndurance;
    this.llLockState = llLockState;
    this.llUpdate = llUpdate;
    this.motorWidgetContainer = motorWidgetContainer;
    this.rlFind = rlFind;
    this.rlLocation = rlLocation;
    this.rlMotor = rlMotor;
    this.textEmpty = textEmpty;
    this.textEndurance = textEndurance;
    this.textLockState = textLockState;
    this.textUpdate = textUpdate;
    this.textUpdateResult = textUpdateResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MotorWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the root gets no parent layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MotorWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root that bind needs; true would return
    // the parent, so attaching is a separate step.
    View root = inflater.inflate(R.layout.motor_widget, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MotorWidgetBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each null lookup breaks out of this labeled block to the throw below, with id still naming
    // the failed lookup.
    missingId: {
      id = R.id.bar_endurance;
      // The assignment casts to ProgressBar, so a view of another class under bar_endurance throws
      // ClassCastException instead of breaking out.
      ProgressBar barEndurance = ViewBindings.findChildViewById(rootView, id);
      if (barEndurance == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.image_lock_state;
      ImageView imageLockState = ViewBindings.findChildViewById(rootView, id);
      if (imageLockState == null) {
        break missingId;
      }

      id = R.id.image_motor;
      ImageView imageMotor = ViewBindings.findChildViewById(rootView, id);
      if (imageMotor == null) {
        break missingId;
      }

      id = R.id.ll_endurance;
      LinearLayout llEndurance = ViewBindings.findChildViewById(rootView, id);
      if (llEndurance == null) {
        break missingId;
      }

      id = R.id.ll_lock_state;
      LinearLayout llLockState = ViewBindings.findChildViewById(rootView, id);
      if (llLockState == null) {
        break missingId;
      }

      id = R.id.ll_update;
      LinearLayout llUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llUpdate == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only below the
      // root and would not return the root itself. The cast runs after seven lookups, leaves id
      // unchanged, and throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout motorWidgetContainer = (RelativeLayout) rootView;

      // id is reassigned here, so a missing rl_find reports rl_find, not ll_update.
      id = R.id.rl_find;
      RelativeLayout rlFind = ViewBindings.findChildViewById(rootView, id);
      if (rlFind == null) {
        break missingId;
      }

      id = R.id.rl_location;
      RelativeLayout rlLocation = ViewBindings.findChildViewById(rootView, id);
      if (rlLocation == null) {
        break missingId;
      }

      id = R.id.rl_motor;
      RelativeLayout rlMotor = ViewBindings.findChildViewById(rootView, id);
      if (rlMotor == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_endurance;
      TextView textEndurance = ViewBindings.findChildViewById(rootView, id);
      if (textEndurance == null) {
        break missingId;
      }

      id = R.id.text_lock_state;
      TextView textLockState = ViewBindings.findChildViewById(rootView, id);
      if (textLockState == null) {
        break missingId;
      }

      id = R.id.text_update;
      TextView textUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdate == null) {
        break missingId;
      }

      id = R.id.text_update_result;
      TextView textUpdateResult = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateResult == null) {
        break missingId;
      }

      // rootView already passed the cast above, so this cast only hands the constructor its typed
      // root.
      return new MotorWidgetBinding((RelativeLayout) rootView, barEndurance, imageBg,
          imageLockState, imageMotor, llEndurance, llLockState, llUpdate, motorWidgetContainer,
          rlFind, rlLocation, rlMotor, textEmpty, textEndurance, textLockState, textUpdate,
          textUpdateResult);
    }
    // For example, if text_update is missing, id holds text_update and text_update_result is never
    // looked up, so the message ends in id/text_update.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
