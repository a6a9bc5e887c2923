/*
 * Holds typed references to the views of the activity_mobile_panel layout, which has a ScrollView
 * at its top. Use one of the two inflate methods, which both finish in bind, or call bind on an
 * existing root. bind finds twenty-one descendant views by id in a fixed order and throws on the
 * first one it cannot find. Only when all are present does it build the binding through the
 * private constructor. The binding only stores references and configures none of the views.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DashBoardView;

public final class ActivityMobilePanelBinding implements ViewBinding {
  /**
   * Reached through getRoot, which returns ScrollView rather than plain View, so callers can
   * scroll the panel without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as plain View, so any widget class at this id is accepted; only its absence can make
   * bind fail.
   */
  @NonNull
  public final View acMobilePanelBar;

  /**
   * A custom widget type; bind hands back whatever view sits at R.id.dashboard, and it must be a
   * DashBoardView or the assignment throws a ClassCastException.
   */
  @NonNull
  public final DashBoardView dashboard;

  @NonNull
  public final ImageView iconAverageSpeed;

  @NonNull
  public final ImageView iconDistance;

  @NonNull
  public final ImageView iconMaxSpeed;

  @NonNull
  public final ImageView iconRideTime;

  @NonNull
  public final ImageView imageDashLeft;

  @NonNull
  public final ImageView imageDashRight;

  @NonNull
  public final ImageView imageExit;

  @NonNull
  public final CustomRelativeLayout llEndurance;

  @NonNull
  public final ProgressBar progressSoc;

  /**
   * Stored as found: no adapter or layout manager is attached here, so the caller must set both
   * before the list shows anything.
   */
  @NonNull
  public final RecyclerView recyclerErr;

  @NonNull
  public final TextView textAverageSpeed;

  @NonNull
  public final TextView textAverageSpeedUnit;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textDistanceUnit;

  @NonNull
  public final TextView textEndurance;

  @NonNull
  public final TextView textMaxSpeed;

  @NonNull
  public final TextView textMaxSpeedUnit;

  @NonNull
  public final TextView textRideTime;

  @NonNull
  public final TextView textSoc;

  /**
   * Parameters follow the field order one for one; because every argument is a view reference, a
   * swapped pair of the same type would compile and silently bind the wrong view.
   */
  private ActivityMobilePanelBinding(@NonNull ScrollView rootView, @NonNull View acMobilePanelBar,
      @NonNull DashBoardView dashboard, @NonNull ImageView iconAverageSpeed,
      @NonNull ImageView iconDistance, @NonNull ImageView iconMaxSpeed,
      @NonNull ImageView iconRideTime, @NonNull ImageView imageDashLeft,
      @NonNull ImageView imageDashRight, @NonNull ImageView imageExit,
      @NonNull CustomRelativeLayout llEndurance, @NonNull ProgressBar progressSoc,
      @NonNull RecyclerView recyclerErr, @NonNull TextView textAverageSpeed,
      @NonNull TextView textAverageSpeedUnit, @NonNull TextView textDistance,
      @NonNull TextView textDistanceUnit, @NonNull TextView textEndurance,
      @NonNull TextView textMaxSpeed, @NonNull TextView textMaxSpeedUnit,
      @NonNull TextView textRideTime, @NonNull TextView textSoc) {
    this.rootView = rootView;
    this.acMobilePanelBar = acMobilePanelBar;
    this.dashboard = dashboard;
    this.iconAverageSpeed = iconAverageSpeed;
    this.iconDistance = iconDistance;
    this.iconMaxSpeed = iconMaxSpeed;
    this.iconRideTime = iconRideTime;
    this.imageDashLeft = imageDashLeft;
    this.imageDashRight = imageDashRight;
    this.imageExit = imageExit;
    this.llEndurance = llEndurance;
    this.progressSoc = progressSoc;
    this.recyclerErr = recyclerErr;
    this.textAverageSpeed = textAverageSpeed;
    this.textAverageSpeedUnit = textAverageSpeedUnit;
    this.textDistance = textDistance;
    this.textDistanceUnit = textDistanceUnit;
    this.textEndurance = textEndurance;
    this.textMaxSpeed = textMaxSpeed;
    this.textMaxSpeedUnit = textMaxSpeedUnit;
    this.textRideTime = textRideTime;
    this.textSoc = textSoc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobilePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the unparented case: no container is involved, and the caller attaches getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobilePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, never for attachment, so the returned root is
    // always the layout's own ScrollView.
    View root = inflater.inflate(R.layout.activity_mobile_panel, parent, false);
    if (attachToParent) {
      // attachToParent with a null parent throws here, since nothing checks parent before addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobilePanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each search so that, when a lookup fails, the break leaves id holding
      // the missing view's identifier.
      id = R.id.ac_mobile_panel_bar;
      View acMobilePanelBar = ViewBindings.findChildViewById(rootView, id);
      if (acMobilePanelBar == null) {
        break missingId;
      }

      // Each block follows the same pattern: set id, search below the root, break on null.
      // Inserting a new view means adding one block here and one constructor argument.
      id = R.id.dashboard;
      DashBoardView dashboard = ViewBindings.findChildViewById(rootView, id);
      if (dashboard == null) {
        break missingId;
      }

      id = R.id.icon_average_speed;
      ImageView iconAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (iconAverageSpeed == null) {
        break missingId;
      }

      id = R.id.icon_distance;
      ImageView iconDistance = ViewBindings.findChildViewById(rootView, id);
      if (iconDistance == null) {
        break missingId;
      }

      id = R.id.icon_max_speed;
      ImageView iconMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (iconMaxSpeed == null) {
        break missingId;
      }

      id = R.id.icon_ride_time;
      ImageView iconRideTime = ViewBindings.findChildViewById(rootView, id);
      if (iconRideTime == null) {
        break missingId;
      }

      id = R.id.image_dash_left;
      ImageView imageDashLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageDashLeft == null) {
        break missingId;
      }

      id = R.id.image_dash_right;
      ImageView imageDashRight = ViewBindings.findChildViewById(rootView, id);
      if (imageDashRight == null) {
        break missingId;
      }

      id = R.id.image_exit;
      ImageView imageExit = ViewBindings.findChildViewById(rootView, id);
      if (imageExit == null) {
        break missingId;
      }

      id = R.id.ll_endurance;
      CustomRelativeLayout llEndurance = ViewBindings.findChildViewById(rootView, id);
      if (llEndurance == null) {
        break missingId;
      }

      id = R.id.progress_soc;
      ProgressBar progressSoc = ViewBindings.findChildViewById(rootView, id);
      if (progressSoc == null) {
        break missingId;
      }

      id = R.id.recycler_err;
      RecyclerView recyclerErr = ViewBindings.findChildViewById(rootView, id);
      if (recyclerErr == null) {
        break missingId;
      }

      id = R.id.text_average_speed;
      TextView textAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textAverageSpeed == null) {
        break missingId;
      }

      id = R.id.text_average_speed_unit;
      TextView textAverageSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (textAverageSpeedUnit == null) {
        break missingId;
      }

      id = R.id.text_distance;
      TextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.text_distance_unit;
      TextView textDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (textDistanceUnit == null) {
        break missingId;
      }

      id = R.id.text_endurance;
      TextView textEndurance = ViewBindings.findChildViewById(rootView, id);
      if (textEndurance == null) {
        break missingId;
      }

      id = R.id.text_max_speed;
      TextView textMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textMaxSpeed == null) {
        break missingId;
      }

      id = R.id.text_max_speed_unit;
      TextView textMaxSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (textMaxSpeedUnit == null) {
        break missingId;
      }

      id = R.id.text_ride_time;
      TextView textRideTime = ViewBindings.findChildViewById(rootView, id);
      if (textRideTime == null) {
        break missingId;
      }

      id = R.id.text_soc;
      TextView textSoc = ViewBindings.findChildViewById(rootView, id);
      if (textSoc == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ScrollView; a different root class
      // fails here with a ClassCastException, not with the missing-view message.
      return new ActivityMobilePanelBinding((ScrollView) rootView, acMobilePanelBar, dashboard,
          iconAverageSpeed, iconDistance, iconMaxSpeed, iconRideTime, imageDashLeft, imageDashRight,
          imageExit, llEndurance, progressSoc, recyclerErr, textAverageSpeed, textAverageSpeedUnit,
          textDistance, textDistanceUnit, textEndurance, textMaxSpeed, textMaxSpeedUnit,
          textRideTime, textSoc);
    }
    // Example: if only text_soc is absent, the twenty earlier lookups succeed, id is left at
    // R.id.text_soc, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
