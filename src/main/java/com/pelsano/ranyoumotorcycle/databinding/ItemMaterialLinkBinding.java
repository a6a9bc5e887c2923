/*
 * Binds the item_material_link layout: three TextViews, an ImageView, a Button and a RecyclerView
 * under a LinearLayout root. The constructor is private, so inflate and bind are the only way to
 * get an instance. inflate creates the views, and bind resolves the six children in a fixed order,
 * returning a binding only if all are present. The binding holds no state beyond these final
 * references, and getRoot returns the root that was passed to bind.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Link material card
 *
 */
public final class ItemMaterialLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemMaterialLinkCopy;

  @NonNull
  public final TextView itemMaterialLinkDesc;

  @NonNull
  public final ImageView itemMaterialLinkIcon;

  @NonNull
  public final TextView itemMaterialLinkName;

  @NonNull
  public final Button itemMaterialLinkOpen;

  @NonNull
  public final RecyclerView itemMaterialLinkRecycle;

  private ItemMaterialLinkBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemMaterialLinkCopy, @NonNull TextView itemMaterialLinkDesc,
      @NonNull ImageView itemMaterialLinkIcon, @NonNull TextView itemMaterialLinkName,
      @NonNull Button itemMaterialLinkOpen, @NonNull RecyclerView itemMaterialLinkRecycle) {
    this.rootView = rootView;
    this.itemMaterialLinkCopy = itemMaterialLinkCopy;
    this.itemMaterialLinkDesc = itemMaterialLinkDesc;
    this.itemMaterialLinkIcon = itemMaterialLinkIcon;
    this.itemMaterialLinkName = itemMaterialLinkName;
    this.itemMaterialLinkOpen = itemMaterialLinkOpen;
    this.itemMaterialLinkRecycle = itemMaterialLinkRecycle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_material_link, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException, so a
    // parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialLinkBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so after a break id identifies the first absent view.
    // With copy, desc and icon present but name missing, open and recycle are not searched and the
    // message ends in item_material_link_name's resource name.
    missingId: {
      id = R.id.item_material_link_copy;
      TextView itemMaterialLinkCopy = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialLinkCopy == null) {
        break missingId;
      }

      id = R.id.item_material_link_desc;
      TextView itemMaterialLinkDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialLinkDesc == null) {
        break missingId;
      }

      id = R.id.item_material_link_icon;
      ImageView itemMaterialLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialLinkIcon == null) {
        break missingId;
      }

      id = R.id.item_material_link_name;
      TextView itemMaterialLinkName = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialLinkName == null) {
        break missingId;
      }

      id = R.id.item_material_link_open;
      Button itemMaterialLinkOpen = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialLinkOpen == null) {
        break missingId;
      }

      id = R.id.item_material_link_recycle;
      RecyclerView itemMaterialLinkRecycle = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialLinkRecycle == null) {
        break missingId;
      }

      return new ItemMaterialLinkBinding((LinearLayout) rootView, itemMaterialLinkCopy,
          itemMaterialLinkDesc, itemMaterialLinkIcon, itemMaterialLinkName, itemMaterialLinkOpen,
          itemMaterialLinkRecycle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException. Its message is the fixed prefix
    // followed by the package:type/entry name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
