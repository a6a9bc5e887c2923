/*
 * Binds the activity_shake_map layout to typed fields. inflate builds the view tree from the
 * layout and passes its root to bind. bind looks up eight required children by ID and builds the
 * binding only if every one is found. Callers read the public fields to reach the map view, the
 * title bar and the tip banner's icons and texts, and call getRoot for the LinearLayout that holds
 * them. A binding never changes after it is built, so each call to inflate or bind gives a new,
 * independent set of references.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityShakeMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MapView acShakeMapMapView;

  @NonNull
  public final TitleView acShakeMapTitle;

  @NonNull
  public final ImageView imageTipClose;

  @NonNull
  public final ImageView imageTipIcon;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RelativeLayout rlShakeTip;

  @NonNull
  public final TextView textTipContent;

  @NonNull
  public final TextView textTipTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityShakeMapBinding(@NonNull LinearLayout rootView,
      @NonNull MapView acShakeMapMapView, @NonNull TitleView acShakeMapTitle,
      @NonNull ImageView imageTipClose, @NonNull ImageView imageTipIcon,
      @NonNull LinearLayout llEmpty, @NonNull RelativeLayout rlShakeTip,
      @NonNull TextView textTipContent, @NonNull TextView textTipTitle) {
    this.rootView = rootView;
    this.acShakeMapMapView = acShakeMapMapView;
    this.acShakeMapTitle = acShakeMapTitle;
    this.imageTipClose = imageTipClose;
    this.imageTipIcon = imageTipIcon;
    this.llEmpty = llEmpty;
    this.rlShakeTip = rlShakeTip;
    this.textTipContent = textTipContent;
    this.textTipTitle = textTipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShakeMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShakeMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the call returns the layout's own root rather than the
    // parent. The parent still supplies layout params, and attaching is done separately just
    // below.
    View root = inflater.inflate(R.layout.activity_shake_map, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException before any
      // binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShakeMapBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.ac_shake_map_mapView;
      MapView acShakeMapMapView = ViewBindings.findChildViewById(rootView, id);
      if (acShakeMapMapView == null) {
        break missingId;
      }

      id = R.id.ac_shake_map_title;
      TitleView acShakeMapTitle = ViewBindings.findChildViewById(rootView, id);
      if (acShakeMapTitle == null) {
        break missingId;
      }

      id = R.id.image_tip_close;
      ImageView imageTipClose = ViewBindings.findChildViewById(rootView, id);
      if (imageTipClose == null) {
        break missingId;
      }

      id = R.id.image_tip_icon;
      ImageView imageTipIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageTipIcon == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rl_shake_tip;
      RelativeLayout rlShakeTip = ViewBindings.findChildViewById(rootView, id);
      if (rlShakeTip == null) {
        break missingId;
      }

      id = R.id.text_tip_content;
      TextView textTipContent = ViewBindings.findChildViewById(rootView, id);
      if (textTipContent == null) {
        break missingId;
      }

      id = R.id.text_tip_title;
      TextView textTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTipTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityShakeMapBinding((LinearLayout) rootView, acShakeMapMapView,
          acShakeMapTitle, imageTipClose, imageTipIcon, llEmpty, rlShakeTip, textTipContent,
          textTipTitle);
    }
    // id still holds the ID of the lookup that failed. If only text_tip_title is absent, the
    // message carries that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
