/*
 * Wraps the item_search_history layout, a CustomRelativeLayout root around one TextView. inflate
 * inflates the layout and hands the view to bind. bind finds the text view by id and returns the
 * holder, or throws a NullPointerException naming the id if it is absent.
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

/**
 * The holder is reached only through bind or inflate, because the constructor is private.
 */
public final class ItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final CustomRelativeLayout rootView;

  @NonNull
  public final TextView itemSearchHistoryText;

  private ItemSearchHistoryBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull TextView itemSearchHistoryText) {
    this.rootView = rootView;
    this.itemSearchHistoryText = itemSearchHistoryText;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root has to be a CustomRelativeLayout, or the cast in the return throws
   * ClassCastException.
   */
  @NonNull
  public static ItemSearchHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_search_history_text;
      TextView itemSearchHistoryText = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchHistoryText == null) {
        break missingId;
      }

      // This is reached only if the text view was found among the root's children.
      return new ItemSearchHistoryBinding((CustomRelativeLayout) rootView, itemSearchHistoryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
