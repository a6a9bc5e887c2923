/*
 * Holds the views of the activity_com_web layout: a LinearLayout root with an ImageView, a
 * ProgressBar, a plain View, a TitleView and an AutoSizeWebView. inflate builds the layout and
 * bind resolves the five children by id in a fixed order. bind produces the holder only when all
 * five are present and otherwise throws with the name of the first missing id. The fields never
 * change after construction, so they stay tied to that one tree.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.AutoSizeWebView;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityComWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acComWebEmpty;

  @NonNull
  public final ProgressBar acComWebPb;

  @NonNull
  public final View acComWebStatusBar;

  @NonNull
  public final TitleView acComWebTitle;

  @NonNull
  public final AutoSizeWebView acComWebWebView;

  private ActivityComWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView acComWebEmpty,
      @NonNull ProgressBar acComWebPb, @NonNull View acComWebStatusBar,
      @NonNull TitleView acComWebTitle, @NonNull AutoSizeWebView acComWebWebView) {
    this.rootView = rootView;
    this.acComWebEmpty = acComWebEmpty;
    this.acComWebPb = acComWebPb;
    this.acComWebStatusBar = acComWebStatusBar;
    this.acComWebTitle = acComWebTitle;
    this.acComWebWebView = acComWebWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_com_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComWebBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.ac_com_web_empty;
      ImageView acComWebEmpty = ViewBindings.findChildViewById(rootView, id);
      if (acComWebEmpty == null) {
        break missingId;
      }

      id = R.id.ac_com_web_pb;
      ProgressBar acComWebPb = ViewBindings.findChildViewById(rootView, id);
      if (acComWebPb == null) {
        break missingId;
      }

      id = R.id.ac_com_web_status_bar;
      View acComWebStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acComWebStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_com_web_title;
      TitleView acComWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (acComWebTitle == null) {
        break missingId;
      }

      id = R.id.ac_com_web_webView;
      AutoSizeWebView acComWebWebView = ViewBindings.findChildViewById(rootView, id);
      if (acComWebWebView == null) {
        break missingId;
      }

      return new ActivityComWebBinding((LinearLayout) rootView, acComWebEmpty, acComWebPb,
          acComWebStatusBar, acComWebTitle, acComWebWebView);
    }
    // Reached only through a break, when id holds the view that was not found. The exception takes
    // the place of returning null, so a caller of bind always gets a complete holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
