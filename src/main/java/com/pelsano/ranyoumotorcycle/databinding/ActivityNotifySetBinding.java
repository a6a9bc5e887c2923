/*
 * Wraps the activity_notify_set layout in an object whose public fields each hold one required
 * view, so callers use typed fields instead of looking views up themselves. Control enters through
 * either inflate overload or directly through bind; inflate builds the view tree, optionally adds
 * it to a parent, and then hands its root to bind. bind looks up all fourteen views in a fixed
 * order and either passes them to the private constructor or throws for the first one it cannot
 * find. No state is shared between instances and nothing changes after construction.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Instances can only come from bind, because the constructor is private, so every field of a
 * returned binding refers to a view that was actually found.
 */
public final class ActivityNotifySetBinding implements ViewBinding {
  /**
   * The layout's top view, which bind casts to LinearLayout. getRoot hands it back so the caller
   * can place the whole layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat acNotifySetAccSwitch;

  @NonNull
  public final RelativeLayout acNotifySetBind;

  @NonNull
  public final ImageView acNotifySetBind1;

  @NonNull
  public final TextView acNotifySetBind2;

  @NonNull
  public final TextView acNotifySetBind3;

  @NonNull
  public final TextView acNotifySetBindDownload;

  @NonNull
  public final CustomRelativeLayout acNotifySetBindDownloadRl;

  @NonNull
  public final TextView acNotifySetBindNickname;

  @NonNull
  public final TextView acNotifySetBindState;

  @NonNull
  public final TextView acNotifySetDefendName;

  @NonNull
  public final SwitchCompat acNotifySetDefendSwitch;

  @NonNull
  public final TextView acNotifySetMaintenanceName;

  @NonNull
  public final SwitchCompat acNotifySetMaintenanceSwitch;

  @NonNull
  public final TitleView acNotifySetTitle;

  /**
   * Stores references only and does not read or change any view. Its argument order must match the
   * call at the end of bind.
   */
  private ActivityNotifySetBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat acNotifySetAccSwitch, @NonNull RelativeLayout acNotifySetBind,
      @NonNull ImageView acNotifySetBind1, @NonNull TextView acNotifySetBind2,
      @NonNull TextView acNotifySetBind3, @NonNull TextView acNotifySetBindDownload,
      @NonNull CustomRelativeLayout acNotifySetBindDownloadRl,
      @NonNull TextView acNotifySetBindNickname, @NonNull TextView acNotifySetBindState,
      @NonNull TextView acNotifySetDefendName, @NonNull SwitchCompat acNotifySetDefendSwitch,
      @NonNull TextView acNotifySetMaintenanceName,
      @NonNull SwitchCompat acNotifySetMaintenanceSwitch, @NonNull TitleView acNotifySetTitle) {
    this.rootView = rootView;
    this.acNotifySetAccSwitch = acNotifySetAccSwitch;
    this.acNotifySetBind = acNotifySetBind;
    this.acNotifySetBind1 = acNotifySetBind1;
    this.acNotifySetBind2 = acNotifySetBind2;
    this.acNotifySetBind3 = acNotifySetBind3;
    this.acNotifySetBindDownload = acNotifySetBindDownload;
    this.acNotifySetBindDownloadRl = acNotifySetBindDownloadRl;
    this.acNotifySetBindNickname = acNotifySetBindNickname;
    this.acNotifySetBindState = acNotifySetBindState;
    this.acNotifySetDefendName = acNotifySetDefendName;
    this.acNotifySetDefendSwitch = acNotifySetDefendSwitch;
    this.acNotifySetMaintenanceName = acNotifySetMaintenanceName;
    this.acNotifySetMaintenanceSwitch = acNotifySetMaintenanceSwitch;
    this.acNotifySetTitle = acNotifySetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and stays
   * detached.
   */
  @NonNull
  public static ActivityNotifySetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotifySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so its layout params apply, but attaching is always false here. With
    // attach set to true, LayoutInflater returns the parent instead of the layout's root, and bind
    // would then receive the wrong view.
    View root = inflater.inflate(R.layout.activity_notify_set, parent, false);
    // If attachToParent is true while parent is null, addView throws a NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotifySetBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id and throws below.
    int id;
    missingId: {
      id = R.id.ac_notify_set_acc_switch;
      // findChildViewById searches the views below rootView, not rootView itself. Assigning its
      // result to SwitchCompat casts it, so a view with this id but another type throws
      // ClassCastException.
      SwitchCompat acNotifySetAccSwitch = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetAccSwitch == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind;
      RelativeLayout acNotifySetBind = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBind == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind_1;
      ImageView acNotifySetBind1 = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBind1 == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind_2;
      TextView acNotifySetBind2 = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBind2 == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind_3;
      TextView acNotifySetBind3 = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBind3 == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind_download;
      TextView acNotifySetBindDownload = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBindDownload == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind_download_rl;
      CustomRelativeLayout acNotifySetBindDownloadRl = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBindDownloadRl == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind_nickname;
      TextView acNotifySetBindNickname = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBindNickname == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_bind_state;
      TextView acNotifySetBindState = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetBindState == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_defend_name;
      TextView acNotifySetDefendName = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetDefendName == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_defend_switch;
      SwitchCompat acNotifySetDefendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetDefendSwitch == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_maintenance_name;
      TextView acNotifySetMaintenanceName = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetMaintenanceName == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_maintenance_switch;
      SwitchCompat acNotifySetMaintenanceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetMaintenanceSwitch == null) {
        break missingId;
      }

      id = R.id.ac_notify_set_title;
      TitleView acNotifySetTitle = ViewBindings.findChildViewById(rootView, id);
      if (acNotifySetTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout is reached only after all fourteen lookups succeed. A root of any
      // other type throws ClassCastException here.
      return new ActivityNotifySetBinding((LinearLayout) rootView, acNotifySetAccSwitch,
          acNotifySetBind, acNotifySetBind1, acNotifySetBind2, acNotifySetBind3,
          acNotifySetBindDownload, acNotifySetBindDownloadRl, acNotifySetBindNickname,
          acNotifySetBindState, acNotifySetDefendName, acNotifySetDefendSwitch,
          acNotifySetMaintenanceName, acNotifySetMaintenanceSwitch, acNotifySetTitle);
    }
    // id still holds the id of the failed lookup. For example, if the first two views are found
    // and ac_notify_set_bind_1 is not, the message ends with a name of the form
    // package:id/ac_notify_set_bind_1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
