/*
 * Holds typed references to the six views of the card key detail layout, which are looked up under
 * a LinearLayout root. Both inflate overloads end in bind, which checks each id in turn. bind
 * either constructs the binding with all six views or throws a NullPointerException naming the
 * first id not found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityCardKeyDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acCardKeyDetailDelete;

  @NonNull
  public final EditText acCardKeyDetailEdit;

  @NonNull
  public final ImageView acCardKeyDetailImage;

  @NonNull
  public final TextView acCardKeyDetailName;

  @NonNull
  public final TextView acCardKeyDetailTime;

  @NonNull
  public final TitleView acCardKeyDetailTitle;

  /**
   * Only bind calls this, so each parameter has already been checked for null by the time it is
   * stored.
   */
  private ActivityCardKeyDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acCardKeyDetailDelete, @NonNull EditText acCardKeyDetailEdit,
      @NonNull ImageView acCardKeyDetailImage, @NonNull TextView acCardKeyDetailName,
      @NonNull TextView acCardKeyDetailTime, @NonNull TitleView acCardKeyDetailTitle) {
    this.rootView = rootView;
    this.acCardKeyDetailDelete = acCardKeyDetailDelete;
    this.acCardKeyDetailEdit = acCardKeyDetailEdit;
    this.acCardKeyDetailImage = acCardKeyDetailImage;
    this.acCardKeyDetailName = acCardKeyDetailName;
    this.acCardKeyDetailTime = acCardKeyDetailTime;
    this.acCardKeyDetailTitle = acCardKeyDetailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardKeyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with parent null and attachToParent false, which leaves the
    // root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardKeyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only supplies layout params here. Attaching is done separately so
    // that the root handed to bind is the layout's own and not the parent.
    View root = inflater.inflate(R.layout.activity_card_key_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardKeyDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups stop at the first null. If this delete view is missing, the later five ids are
      // never checked and this id is the one reported.
      id = R.id.ac_card_key_detail_delete;
      TextView acCardKeyDetailDelete = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyDetailDelete == null) {
        break missingId;
      }

      id = R.id.ac_card_key_detail_edit;
      EditText acCardKeyDetailEdit = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyDetailEdit == null) {
        break missingId;
      }

      id = R.id.ac_card_key_detail_image;
      ImageView acCardKeyDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyDetailImage == null) {
        break missingId;
      }

      id = R.id.ac_card_key_detail_name;
      TextView acCardKeyDetailName = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyDetailName == null) {
        break missingId;
      }

      id = R.id.ac_card_key_detail_time;
      TextView acCardKeyDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyDetailTime == null) {
        break missingId;
      }

      id = R.id.ac_card_key_detail_title;
      TitleView acCardKeyDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyDetailTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; binding any other root view throws
      // ClassCastException at this point.
      return new ActivityCardKeyDetailBinding((LinearLayout) rootView, acCardKeyDetailDelete,
          acCardKeyDetailEdit, acCardKeyDetailImage, acCardKeyDetailName, acCardKeyDetailTime,
          acCardKeyDetailTitle);
    }
    // id still holds the value set just before the failing lookup, and getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
