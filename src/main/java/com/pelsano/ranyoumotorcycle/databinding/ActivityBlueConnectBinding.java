/*
 * Gives typed, non-null access to the views of the activity_blue_connect layout: a
 * LottieAnimationView, three TextViews and a TitleView under a LinearLayout root. Both inflate
 * overloads build the view tree and end in bind. Callers holding an inflated root can call bind
 * directly. bind resolves every child before building the object, so a returned binding never
 * holds a null field, and a missing child ends in an exception instead.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityBlueConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView acBlueConnectImage;

  @NonNull
  public final TextView acBlueConnectName;

  @NonNull
  public final TextView acBlueConnectStatus;

  @NonNull
  public final TextView acBlueConnectTip;

  @NonNull
  public final TitleView acBlueConnectTitle;

  /**
   * Private, so bind is the only way to create an instance, and only after all five children were
   * found.
   */
  private ActivityBlueConnectBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView acBlueConnectImage, @NonNull TextView acBlueConnectName,
      @NonNull TextView acBlueConnectStatus, @NonNull TextView acBlueConnectTip,
      @NonNull TitleView acBlueConnectTitle) {
    this.rootView = rootView;
    this.acBlueConnectImage = acBlueConnectImage;
    this.acBlueConnectName = acBlueConnectName;
    this.acBlueConnectStatus = acBlueConnectStatus;
    this.acBlueConnectTip = acBlueConnectTip;
    this.acBlueConnectTitle = acBlueConnectTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlueConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlueConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself; the parent only
    // supplies layout parameters. Attaching is a separate addView call, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_blue_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlueConnectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ac_blue_connect_image;
      LottieAnimationView acBlueConnectImage = ViewBindings.findChildViewById(rootView, id);
      if (acBlueConnectImage == null) {
        break missingId;
      }

      id = R.id.ac_blue_connect_name;
      TextView acBlueConnectName = ViewBindings.findChildViewById(rootView, id);
      if (acBlueConnectName == null) {
        break missingId;
      }

      id = R.id.ac_blue_connect_status;
      TextView acBlueConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (acBlueConnectStatus == null) {
        break missingId;
      }

      id = R.id.ac_blue_connect_tip;
      TextView acBlueConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (acBlueConnectTip == null) {
        break missingId;
      }

      id = R.id.ac_blue_connect_title;
      TitleView acBlueConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (acBlueConnectTitle == null) {
        break missingId;
      }

      // The cast makes bind accept only a LinearLayout root; any other root class throws
      // ClassCastException here.
      return new ActivityBlueConnectBinding((LinearLayout) rootView, acBlueConnectImage,
          acBlueConnectName, acBlueConnectStatus, acBlueConnectTip, acBlueConnectTitle);
    }
    // Reached only through a break, with id still holding the last id tried. Example: if the name
    // view is absent, the image lookup succeeds, id becomes R.id.ac_blue_connect_name, the break
    // fires, and the message ends with that id's full name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
