/*
 * Wraps an inflated item_near_person_cover_tag layout, a LinearLayout root with one TextView, and
 * exposes that TextView as a field for callers that set the tag text. inflate builds the view tree
 * and hands it to bind. bind is also the entry point for a root inflated elsewhere.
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

public final class ItemNearPersonCoverTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemNearPersonCoverTagText;

  private ItemNearPersonCoverTagBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemNearPersonCoverTagText) {
    this.rootView = rootView;
    this.itemNearPersonCoverTagText = itemNearPersonCoverTagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNearPersonCoverTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated with no layout params. A container supplies them later
    // when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNearPersonCoverTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params of the parent's type,
    // while inflate still returns the item root for bind.
    View root = inflater.inflate(R.layout.item_near_person_cover_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNearPersonCoverTagBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.item_near_person_cover_tag_text;
      // The text view must sit below the root. If the root itself had this id, the lookup would
      // still return null and bind would throw.
      TextView itemNearPersonCoverTagText = ViewBindings.findChildViewById(rootView, id);
      if (itemNearPersonCoverTagText == null) {
        break missingId;
      }

      return new ItemNearPersonCoverTagBinding((LinearLayout) rootView, itemNearPersonCoverTagText);
    }
    // The message carries the resource name, not the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
