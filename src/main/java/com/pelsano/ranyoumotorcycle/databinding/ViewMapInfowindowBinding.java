/*
 * Binds the view_map_infowindow layout, whose root is the library CustomLinearLayout rather than a
 * plain LinearLayout, and exposes its title and content TextViews. inflate creates the tree and
 * calls bind, which resolves the content view and then the title view. bind builds the binding
 * only if both exist and otherwise throws, naming the missing id.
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

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ViewMapInfowindowBinding implements ViewBinding {
  /**
   * Typed as CustomLinearLayout because bind casts the root to that class. getRoot returns this
   * narrower type in place of the plain View that ViewBinding declares.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView viewMapInfowindowContent;

  @NonNull
  public final TextView viewMapInfowindowTitle;

  /**
   * Private, and reached only from bind after both lookups succeed.
   */
  private ViewMapInfowindowBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView viewMapInfowindowContent, @NonNull TextView viewMapInfowindowTitle) {
    this.rootView = rootView;
    this.viewMapInfowindowContent = viewMapInfowindowContent;
    this.viewMapInfowindowTitle = viewMapInfowindowTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMapInfowindowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMapInfowindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root, and the parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_map_infowindow, parent, false);
    // attachToParent true needs a non-null parent for this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMapInfowindowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Content is resolved before title, so if both are missing the exception names the content id.
    missingId: {
      id = R.id.view_map_infowindow_content;
      TextView viewMapInfowindowContent = ViewBindings.findChildViewById(rootView, id);
      if (viewMapInfowindowContent == null) {
        break missingId;
      }

      id = R.id.view_map_infowindow_title;
      TextView viewMapInfowindowTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewMapInfowindowTitle == null) {
        break missingId;
      }

      // The layout root must be a CustomLinearLayout or a subclass, or this cast throws
      // ClassCastException.
      return new ViewMapInfowindowBinding((CustomLinearLayout) rootView,
          viewMapInfowindowContent, viewMapInfowindowTitle);
    }
    // Turns the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
