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

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Holds the views of the about-us layout; every field is required, so a layout lacking any of them
 * cannot be bound.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acAboutUsAgreement;

  @NonNull
  public final TextView acAboutUsBeian;

  @NonNull
  public final RoundedImageView acAboutUsLunch;

  @NonNull
  public final TextView acAboutUsName;

  @NonNull
  public final TextView acAboutUsPrivacy;

  @NonNull
  public final TitleView acAboutUsTitle;

  @NonNull
  public final TextView acAboutUsUpdate;

  @NonNull
  public final TextView acAboutUsVersion;

  private ActivityAboutUsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acAboutUsAgreement, @NonNull TextView acAboutUsBeian,
      @NonNull RoundedImageView acAboutUsLunch, @NonNull TextView acAboutUsName,
      @NonNull TextView acAboutUsPrivacy, @NonNull TitleView acAboutUsTitle,
      @NonNull TextView acAboutUsUpdate, @NonNull TextView acAboutUsVersion) {
    this.rootView = rootView;
    this.acAboutUsAgreement = acAboutUsAgreement;
    this.acAboutUsBeian = acAboutUsBeian;
    this.acAboutUsLunch = acAboutUsLunch;
    this.acAboutUsName = acAboutUsName;
    this.acAboutUsPrivacy = acAboutUsPrivacy;
    this.acAboutUsTitle = acAboutUsTitle;
    this.acAboutUsUpdate = acAboutUsUpdate;
    this.acAboutUsVersion = acAboutUsVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the root's layout params come from it, but the view is not attached
    // at this point.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and the first missing view stops the rest; id keeps that
    // view's id for the message below.
    missingId: {
      id = R.id.ac_about_us_agreement;
      TextView acAboutUsAgreement = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsAgreement == null) {
        break missingId;
      }

      id = R.id.ac_about_us_beian;
      TextView acAboutUsBeian = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsBeian == null) {
        break missingId;
      }

      id = R.id.ac_about_us_lunch;
      RoundedImageView acAboutUsLunch = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsLunch == null) {
        break missingId;
      }

      id = R.id.ac_about_us_name;
      TextView acAboutUsName = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsName == null) {
        break missingId;
      }

      id = R.id.ac_about_us_privacy;
      TextView acAboutUsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsPrivacy == null) {
        break missingId;
      }

      id = R.id.ac_about_us_title;
      // TitleView is a custom widget, so the layout must declare this id on that exact type or the
      // generic lookup fails to cast.
      TitleView acAboutUsTitle = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsTitle == null) {
        break missingId;
      }

      id = R.id.ac_about_us_update;
      TextView acAboutUsUpdate = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsUpdate == null) {
        break missingId;
      }

      id = R.id.ac_about_us_version;
      TextView acAboutUsVersion = ViewBindings.findChildViewById(rootView, id);
      if (acAboutUsVersion == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; only views from the matching
      // layout should be passed to bind.
      return new ActivityAboutUsBinding((LinearLayout) rootView, acAboutUsAgreement, acAboutUsBeian,
          acAboutUsLunch, acAboutUsName, acAboutUsPrivacy, acAboutUsTitle, acAboutUsUpdate,
          acAboutUsVersion);
    }
    // getResourceName turns the numeric id into its package-qualified name so the exception says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
