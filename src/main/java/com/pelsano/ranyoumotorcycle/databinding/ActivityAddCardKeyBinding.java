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
import com.pelsano.ranyoumotorcycle.widget.TitleView;

/**
 * Holds the views of the add-card-key layout: two clickable rows, each with an icon and a title,
 * plus a title bar.
 */
public final class ActivityAddCardKeyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acAddCardKeyHistoryIcon;

  @NonNull
  public final RelativeLayout acAddCardKeyHistoryRl;

  @NonNull
  public final TextView acAddCardKeyHistoryTitle;

  @NonNull
  public final ImageView acAddCardKeyImitateIcon;

  @NonNull
  public final RelativeLayout acAddCardKeyImitateRl;

  @NonNull
  public final TextView acAddCardKeyImitateTitle;

  @NonNull
  public final TitleView acAddCardKeyTitle;

  private ActivityAddCardKeyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acAddCardKeyHistoryIcon, @NonNull RelativeLayout acAddCardKeyHistoryRl,
      @NonNull TextView acAddCardKeyHistoryTitle, @NonNull ImageView acAddCardKeyImitateIcon,
      @NonNull RelativeLayout acAddCardKeyImitateRl, @NonNull TextView acAddCardKeyImitateTitle,
      @NonNull TitleView acAddCardKeyTitle) {
    this.rootView = rootView;
    this.acAddCardKeyHistoryIcon = acAddCardKeyHistoryIcon;
    this.acAddCardKeyHistoryRl = acAddCardKeyHistoryRl;
    this.acAddCardKeyHistoryTitle = acAddCardKeyHistoryTitle;
    this.acAddCardKeyImitateIcon = acAddCardKeyImitateIcon;
    this.acAddCardKeyImitateRl = acAddCardKeyImitateRl;
    this.acAddCardKeyImitateTitle = acAddCardKeyImitateTitle;
    this.acAddCardKeyTitle = acAddCardKeyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddCardKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCardKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root its layout params without attaching it yet.
    View root = inflater.inflate(R.layout.activity_add_card_key, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCardKeyBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in field order; on the first miss, control leaves this block with id
    // naming that view.
    missingId: {
      id = R.id.ac_add_card_key_history_icon;
      ImageView acAddCardKeyHistoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (acAddCardKeyHistoryIcon == null) {
        break missingId;
      }

      id = R.id.ac_add_card_key_history_rl;
      // Each row and its children are looked up separately by id, so renaming either one in the
      // layout breaks binding.
      RelativeLayout acAddCardKeyHistoryRl = ViewBindings.findChildViewById(rootView, id);
      if (acAddCardKeyHistoryRl == null) {
        break missingId;
      }

      id = R.id.ac_add_card_key_history_title;
      TextView acAddCardKeyHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (acAddCardKeyHistoryTitle == null) {
        break missingId;
      }

      id = R.id.ac_add_card_key_imitate_icon;
      ImageView acAddCardKeyImitateIcon = ViewBindings.findChildViewById(rootView, id);
      if (acAddCardKeyImitateIcon == null) {
        break missingId;
      }

      id = R.id.ac_add_card_key_imitate_rl;
      RelativeLayout acAddCardKeyImitateRl = ViewBindings.findChildViewById(rootView, id);
      if (acAddCardKeyImitateRl == null) {
        break missingId;
      }

      id = R.id.ac_add_card_key_imitate_title;
      TextView acAddCardKeyImitateTitle = ViewBindings.findChildViewById(rootView, id);
      if (acAddCardKeyImitateTitle == null) {
        break missingId;
      }

      id = R.id.ac_add_card_key_title;
      TitleView acAddCardKeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (acAddCardKeyTitle == null) {
        break missingId;
      }

      // The root has to be a LinearLayout or this cast throws.
      return new ActivityAddCardKeyBinding((LinearLayout) rootView, acAddCardKeyHistoryIcon,
          acAddCardKeyHistoryRl, acAddCardKeyHistoryTitle, acAddCardKeyImitateIcon,
          acAddCardKeyImitateRl, acAddCardKeyImitateTitle, acAddCardKeyTitle);
    }
    // The exception names the missing view's resource, which is more useful than the bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
