/*
 * Gives typed access to the content and title views of the item_system_sound layout, which has a
 * LinearLayout root. inflate produces the tree and delegates to bind. bind checks the content view
 * and then the title. It returns an instance only if both are present, otherwise it throws, naming
 * the first one missing.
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

/**
 * Both public fields are final and assigned once in bind, so neither is ever null on an instance.
 */
public final class ItemSystemSoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSystemSoundContent;

  @NonNull
  public final TextView itemSystemSoundTitle;

  private ItemSystemSoundBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemSystemSoundContent, @NonNull TextView itemSystemSoundTitle) {
    this.rootView = rootView;
    this.itemSystemSoundContent = itemSystemSoundContent;
    this.itemSystemSoundTitle = itemSystemSoundTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSystemSoundBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout width and height attributes do not apply until it is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSystemSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's root. attachToParent true with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_system_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSystemSoundBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // id is reassigned before each search, so a break reports the failing id. For example, with
    // content present but no title, the message names item_system_sound_title.
    missingId: {
      id = R.id.item_system_sound_content;
      TextView itemSystemSoundContent = ViewBindings.findChildViewById(rootView, id);
      if (itemSystemSoundContent == null) {
        break missingId;
      }

      id = R.id.item_system_sound_title;
      TextView itemSystemSoundTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSystemSoundTitle == null) {
        break missingId;
      }

      // The root is cast after both children are found; a non-LinearLayout root throws
      // ClassCastException here.
      return new ItemSystemSoundBinding((LinearLayout) rootView, itemSystemSoundContent,
          itemSystemSoundTitle);
    }
    // Only reached by a break; getResourceName makes the message show the readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
