/*
 * Wraps the item_search_hot_topic layout, a LinearLayout root that holds one TextView. Both
 * inflate overloads end in bind, which looks up that text view by id. bind either returns a
 * complete holder or throws a NullPointerException carrying the missing view's resource name.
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
 * The constructor is private, so bind creates every instance, always with its text field set.
 */
public final class ItemSearchHotTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSearchHotTopicText;

  private ItemSearchHotTopicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemSearchHotTopicText) {
    this.rootView = rootView;
    this.itemSearchHotTopicText = itemSearchHotTopicText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHotTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHotTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching it; addView runs only when attachToParent is true,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.item_search_hot_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast in the return needs a LinearLayout root, or it throws ClassCastException.
   */
  @NonNull
  public static ItemSearchHotTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_search_hot_topic_text;
      TextView itemSearchHotTopicText = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchHotTopicText == null) {
        break missingId;
      }

      // This is reached only once item_search_hot_topic_text has been found under the root.
      return new ItemSearchHotTopicBinding((LinearLayout) rootView, itemSearchHotTopicText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
