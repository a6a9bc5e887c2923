/*
 * Binds the views of the dialog_bottom_web layout to typed final fields. Both inflate overloads
 * build the view tree from that layout and pass its root to bind. bind looks up ten required
 * children by ID, casts the root to MaterialCardView and hands everything to the private
 * constructor. A caller that already holds an inflated tree can call bind directly, and either
 * path gives a binding whose fields point into the tree returned by getRoot. A missing child ends
 * construction with a NullPointerException naming that child's resource, so bind never returns an
 * instance with a null field.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.AutoSizeWebView;

public final class DialogBottomWebBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reachable only through getRoot, which narrows the
   * ViewBinding return type to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView empty;

  @NonNull
  public final ImageView imageTitleLeft;

  @NonNull
  public final ImageView imageTitleRight;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final MaterialCardView rlContent;

  @NonNull
  public final CustomRelativeLayout rlTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitleLeft;

  @NonNull
  public final TextView textTitleRight;

  @NonNull
  public final AutoSizeWebView webView;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked every
   * argument for null before calling it.
   */
  private DialogBottomWebBinding(@NonNull MaterialCardView rootView, @NonNull ImageView empty,
      @NonNull ImageView imageTitleLeft, @NonNull ImageView imageTitleRight,
      @NonNull ProgressBar pb, @NonNull MaterialCardView rlContent,
      @NonNull CustomRelativeLayout rlTitle, @NonNull TextView textTitle,
      @NonNull TextView textTitleLeft, @NonNull TextView textTitleRight,
      @NonNull AutoSizeWebView webView) {
    this.rootView = rootView;
    this.empty = empty;
    this.imageTitleLeft = imageTitleLeft;
    this.imageTitleRight = imageTitleRight;
    this.pb = pb;
    this.rlContent = rlContent;
    this.rlTitle = rlTitle;
    this.textTitle = textTitle;
    this.textTitleLeft = textTitleLeft;
    this.textTitleRight = textTitleRight;
    this.webView = webView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a container and stays
   * detached for the caller to add somewhere.
   */
  @NonNull
  public static DialogBottomWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater only uses parent to build layout params and
    // returns the inflated view itself rather than parent. Attaching happens separately below,
    // which means parent must be non-null whenever attachToParent is true, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.dialog_bottom_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomWebBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its resource name.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed. For
    // example, if empty, imageTitleLeft and imageTitleRight are found but pb is not, id equals
    // R.id.pb when control reaches the lines after this block.
    missingId: {
      id = R.id.empty;
      // The lookup searches the views under rootView at any depth, not just its direct children,
      // and a view whose class does not match the declared type fails with ClassCastException at
      // this assignment.
      ImageView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.image_title_left;
      ImageView imageTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageTitleLeft == null) {
        break missingId;
      }

      id = R.id.image_title_right;
      ImageView imageTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (imageTitleRight == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rl_content;
      MaterialCardView rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_title;
      CustomRelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_title_left;
      TextView textTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (textTitleLeft == null) {
        break missingId;
      }

      id = R.id.text_title_right;
      TextView textTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (textTitleRight == null) {
        break missingId;
      }

      id = R.id.webView;
      AutoSizeWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MaterialCardView; a root of any other type throws
      // ClassCastException here, after all ten lookups have succeeded.
      return new DialogBottomWebBinding((MaterialCardView) rootView, empty, imageTitleLeft,
          imageTitleRight, pb, rlContent, rlTitle, textTitle, textTitleLeft, textTitleRight,
          webView);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message shows
    // the ID as named in resources instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
