/*
 * Gives typed access to the views of the widget_percent layout: a CustomLinearLayout root holding
 * a ProgressBar and a TextView. The inflate overloads build the layout and call bind. bind
 * resolves both children by id and either returns a new binding or throws, naming the first id it
 * could not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class WidgetPercentBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ProgressBar widgetPercentBar;

  /**
   * Same object as rootView; bind casts the root into it instead of searching for it.
   */
  @NonNull
  public final CustomLinearLayout widgetPercentLl;

  @NonNull
  public final TextView widgetPercentText;

  private WidgetPercentBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ProgressBar widgetPercentBar, @NonNull CustomLinearLayout widgetPercentLl,
      @NonNull TextView widgetPercentText) {
    this.rootView = rootView;
    this.widgetPercentBar = widgetPercentBar;
    this.widgetPercentLl = widgetPercentLl;
    this.widgetPercentText = widgetPercentText;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPercentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPercentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params of the parent's type,
    // while addView below does the attaching. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_percent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPercentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The bar is checked before the root cast, so a missing bar is reported even when the root
      // has the wrong type.
      id = R.id.widget_percent_bar;
      ProgressBar widgetPercentBar = ViewBindings.findChildViewById(rootView, id);
      if (widgetPercentBar == null) {
        break missingId;
      }

      // The lookup only searches the root's children, so the root is cast here. A
      // non-CustomLinearLayout root throws ClassCastException before the text is checked.
      CustomLinearLayout widgetPercentLl = (CustomLinearLayout) rootView;

      id = R.id.widget_percent_text;
      TextView widgetPercentText = ViewBindings.findChildViewById(rootView, id);
      if (widgetPercentText == null) {
        break missingId;
      }

      return new WidgetPercentBinding((CustomLinearLayout) rootView, widgetPercentBar,
          widgetPercentLl, widgetPercentText);
    }
    // id holds the id whose lookup returned null, turned into a "package:type/entry" name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
