/*
 * Wraps the item_roadside_service_tag layout, whose root is a CustomRelativeLayout holding a
 * single title TextView. inflate builds the view and passes it to bind. bind exposes the root
 * twice, as the root and as the rlTagBg field, and looks up only the title by id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemRoadsideServiceTagBinding implements ViewBinding {
  @NonNull
  private final CustomRelativeLayout rootView;

  /**
   * This is the root view itself, not a child found by id, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final CustomRelativeLayout rlTagBg;

  @NonNull
  public final TextView textTagTitle;

  private ItemRoadsideServiceTagBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull CustomRelativeLayout rlTagBg, @NonNull TextView textTagTitle) {
    this.rootView = rootView;
    this.rlTagBg = rlTagBg;
    this.textTagTitle = textTagTitle;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoadsideServiceTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoadsideServiceTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_roadside_service_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoadsideServiceTagBinding bind(@NonNull View rootView) {
    // This cast runs before any id lookup, so a root of the wrong type throws ClassCastException
    // before the title is searched for.
    CustomRelativeLayout rlTagBg = (CustomRelativeLayout) rootView;

    int id;
    // text_tag_title is the only required child, so a missing title is the only path to the
    // exception below.
    missingId: {
      id = R.id.text_tag_title;
      TextView textTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTagTitle == null) {
        break missingId;
      }

      // The same root object is passed twice, once as the root and once as rlTagBg.
      return new ItemRoadsideServiceTagBinding((CustomRelativeLayout) rootView, rlTagBg,
          textTagTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
