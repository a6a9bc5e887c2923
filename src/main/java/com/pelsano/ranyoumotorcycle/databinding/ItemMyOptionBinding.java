/*
 * Binds the item_my_option layout, whose RelativeLayout root holds an icon image, a tip image and
 * a title text. The inflate overloads inflate the layout and call bind. bind looks up the three
 * children in order and builds the binding only if all are found; otherwise it throws with the
 * missing view's resource name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemMyOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemMyOptionIcon;

  @NonNull
  public final ImageView itemMyOptionTip;

  @NonNull
  public final TextView itemMyOptionTitle;

  private ItemMyOptionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemMyOptionIcon,
      @NonNull ImageView itemMyOptionTip, @NonNull TextView itemMyOptionTitle) {
    this.rootView = rootView;
    this.itemMyOptionIcon = itemMyOptionIcon;
    this.itemMyOptionTip = itemMyOptionTip;
    this.itemMyOptionTitle = itemMyOptionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so bind always receives the RelativeLayout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_my_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view so it can be reported by name.
    int id;
    missingId: {
      id = R.id.item_my_option_icon;
      ImageView itemMyOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemMyOptionIcon == null) {
        break missingId;
      }

      id = R.id.item_my_option_tip;
      ImageView itemMyOptionTip = ViewBindings.findChildViewById(rootView, id);
      if (itemMyOptionTip == null) {
        break missingId;
      }

      // If icon and tip are found but the title is missing, id stays R.id.item_my_option_title and
      // that name is put in the exception message.
      id = R.id.item_my_option_title;
      TextView itemMyOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMyOptionTitle == null) {
        break missingId;
      }

      // Unlike the other item bindings here, the root is cast to RelativeLayout, so passing the
      // root of a LinearLayout-rooted layout throws ClassCastException.
      return new ItemMyOptionBinding((RelativeLayout) rootView, itemMyOptionIcon, itemMyOptionTip,
          itemMyOptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
