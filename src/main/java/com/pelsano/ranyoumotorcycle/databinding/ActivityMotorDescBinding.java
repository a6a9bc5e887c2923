/*
 * Holds typed references to the six required child views of the activity_motor_desc layout, plus
 * its RelativeLayout root. The two inflate overloads create the layout and pass its root to bind.
 * bind looks up each child by id in a fixed order and hands them to the private constructor, and
 * getRoot then returns that same root. A missing view makes bind throw a NullPointerException
 * naming the first absent id.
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

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.EnhanceWebView;

public final class ActivityMotorDescBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView textTitle;

  /**
   * Typed as EnhanceWebView, so the view found under R.id.web must be that class or a subclass.
   * The generic lookup in bind casts it on assignment and throws ClassCastException otherwise.
   */
  @NonNull
  public final EnhanceWebView web;

  /**
   * Private, so only bind creates instances, and only after every child lookup has returned a
   * view.
   */
  private ActivityMotorDescBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageBack,
      @NonNull ImageView imageShare, @NonNull LinearLayout llTitle, @NonNull View statusBar,
      @NonNull TextView textTitle, @NonNull EnhanceWebView web) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.imageShare = imageShare;
    this.llTitle = llTitle;
    this.statusBar = statusBar;
    this.textTitle = textTitle;
    this.web = web;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. Attaching, if requested,
    // is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_motor_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorDescBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If any lookup returns null, the break skips the constructor and id still holds the absent
    // view's id. For example, with image_back and image_share found but ll_title missing, the
    // message names ll_title.
    missingId: {
      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_share;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.web;
      EnhanceWebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The cast requires the given root to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new ActivityMotorDescBinding((RelativeLayout) rootView, imageBack, imageShare, llTitle,
          statusBar, textTitle, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
