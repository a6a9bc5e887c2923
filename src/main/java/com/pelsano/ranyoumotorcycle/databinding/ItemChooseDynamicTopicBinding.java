/*
 * Holds the icon, line and title views of the dynamic-topic choice item under a CustomLinearLayout
 * root. inflate creates the tree from the item_choose_dynamic_topic layout, attaches it to a
 * parent if asked, and passes it to bind, which finds the three children by ID and either builds
 * the binding or throws naming the first missing one.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemChooseDynamicTopicBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView itemChooseDynamicTopicIcon;

  /**
   * Declared as a plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View itemChooseDynamicTopicLine;

  @NonNull
  public final TextView itemChooseDynamicTopicTitle;

  /**
   * Private: instances exist only through bind, which has checked all three views for null.
   */
  private ItemChooseDynamicTopicBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView itemChooseDynamicTopicIcon, @NonNull View itemChooseDynamicTopicLine,
      @NonNull TextView itemChooseDynamicTopicTitle) {
    this.rootView = rootView;
    this.itemChooseDynamicTopicIcon = itemChooseDynamicTopicIcon;
    this.itemChooseDynamicTopicLine = itemChooseDynamicTopicLine;
    this.itemChooseDynamicTopicTitle = itemChooseDynamicTopicTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseDynamicTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseDynamicTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the item root, not the parent.
    View root = inflater.inflate(R.layout.item_choose_dynamic_topic, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseDynamicTopicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out past the return with id still naming the missing view; later
    // lookups are not attempted.
    missingId: {
      id = R.id.item_choose_dynamic_topic_icon;
      ImageView itemChooseDynamicTopicIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseDynamicTopicIcon == null) {
        break missingId;
      }

      id = R.id.item_choose_dynamic_topic_line;
      View itemChooseDynamicTopicLine = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseDynamicTopicLine == null) {
        break missingId;
      }

      id = R.id.item_choose_dynamic_topic_title;
      TextView itemChooseDynamicTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseDynamicTopicTitle == null) {
        break missingId;
      }

      // The cast to CustomLinearLayout happens only after all three lookups pass.
      return new ItemChooseDynamicTopicBinding((CustomLinearLayout) rootView,
          itemChooseDynamicTopicIcon, itemChooseDynamicTopicLine, itemChooseDynamicTopicTitle);
    }
    // getResourceName turns the numeric ID into its resource name for the message; for example, a
    // missing title is reported as item_choose_dynamic_topic_title after icon and line were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
