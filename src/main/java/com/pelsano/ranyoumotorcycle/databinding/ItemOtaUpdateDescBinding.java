/*
 * Wraps an inflated item_ota_update_desc layout, a LinearLayout root with three TextViews for
 * content, title and version, so callers fill them through fields. The inflate overloads build the
 * view tree and pass its root to bind, and bind alone creates instances. Lookups run in the order
 * content, title, version. The first one that comes back null ends binding with a
 * NullPointerException naming that id.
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

import com.pelsano.ranyoumotorcycle.R;

public final class ItemOtaUpdateDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemOtaUpdateDescContent;

  @NonNull
  public final TextView itemOtaUpdateDescTitle;

  @NonNull
  public final TextView itemOtaUpdateDescVersion;

  /**
   * Private. The three text views arrive already found and non-null.
   */
  private ItemOtaUpdateDescBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemOtaUpdateDescContent, @NonNull TextView itemOtaUpdateDescTitle,
      @NonNull TextView itemOtaUpdateDescVersion) {
    this.rootView = rootView;
    this.itemOtaUpdateDescContent = itemOtaUpdateDescContent;
    this.itemOtaUpdateDescTitle = itemOtaUpdateDescTitle;
    this.itemOtaUpdateDescVersion = itemOtaUpdateDescVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOtaUpdateDescBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root has no layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOtaUpdateDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ota_update_desc, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOtaUpdateDescBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // For example, a layout with content and version but no title passes the first lookup, sets id
    // to R.id.item_ota_update_desc_title, finds null and breaks. The version lookup never runs.
    missingId: {
      id = R.id.item_ota_update_desc_content;
      TextView itemOtaUpdateDescContent = ViewBindings.findChildViewById(rootView, id);
      if (itemOtaUpdateDescContent == null) {
        break missingId;
      }

      id = R.id.item_ota_update_desc_title;
      TextView itemOtaUpdateDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemOtaUpdateDescTitle == null) {
        break missingId;
      }

      id = R.id.item_ota_update_desc_version;
      TextView itemOtaUpdateDescVersion = ViewBindings.findChildViewById(rootView, id);
      if (itemOtaUpdateDescVersion == null) {
        break missingId;
      }

      // All three views are non-null here. The LinearLayout cast throws ClassCastException for a
      // root of another type.
      return new ItemOtaUpdateDescBinding((LinearLayout) rootView, itemOtaUpdateDescContent,
          itemOtaUpdateDescTitle, itemOtaUpdateDescVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
