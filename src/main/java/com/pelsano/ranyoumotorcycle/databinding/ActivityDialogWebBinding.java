/*
 * Binds the activity_dialog_web layout, whose LinearLayout root holds an empty-state ImageView, a
 * ProgressBar, a TitleView and an AutoSizeWebView. inflate builds the view tree and hands it to
 * bind. bind resolves the four views in field order and either returns them together or throws for
 * the first one absent.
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

public final class ActivityDialogWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acComWebEmpty;

  @NonNull
  public final ProgressBar acComWebPb;

  @NonNull
  public final TitleView acComWebTitle;

  @NonNull
  public final AutoSizeWebView acComWebWebView;

  private ActivityDialogWebBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acComWebEmpty, @NonNull ProgressBar acComWebPb,
      @NonNull TitleView acComWebTitle, @NonNull AutoSizeWebView acComWebWebView) {
    this.rootView = rootView;
    this.acComWebEmpty = acComWebEmpty;
    this.acComWebPb = acComWebPb;
    this.acComWebTitle = acComWebTitle;
    this.acComWebWebView = acComWebWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added by hand afterwards, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_dialog_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogWebBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookups run in the order empty, pb, title, webView, and id always keeps the latest one, so a
    // break reports exactly the view that failed.
    missingId: {
      id = R.id.ac_com_web_empty;
      // findChildViewById searches the root's children and their descendants, not the root view
      // itself.
      ImageView acComWebEmpty = ViewBindings.findChildViewById(rootView, id);
      if (acComWebEmpty == null) {
        break missingId;
      }

      id = R.id.ac_com_web_pb;
      ProgressBar acComWebPb = ViewBindings.findChildViewById(rootView, id);
      if (acComWebPb == null) {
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

      // The root must be a LinearLayout for this cast; the four views are passed in the
      // constructor's parameter order.
      return new ActivityDialogWebBinding((LinearLayout) rootView, acComWebEmpty, acComWebPb,
          acComWebTitle, acComWebWebView);
    }
    // getResourceName expands the id into a full resource name, such as one ending in
    // id/ac_com_web_pb, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
