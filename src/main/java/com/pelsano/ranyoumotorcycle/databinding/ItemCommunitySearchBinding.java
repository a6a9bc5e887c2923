/*
 * Binds the item_community_search layout, whose root is a RelativeLayout, to a binding holding its
 * single TextView. The inflate overloads produce the view and pass it to bind. bind looks up
 * item_community_search_text and throws a NullPointerException naming that ID if it is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemCommunitySearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemCommunitySearchText;

  private ItemCommunitySearchBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemCommunitySearchText) {
    this.rootView = rootView;
    this.itemCommunitySearchText = itemCommunitySearchText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the returned view is the layout root that bind casts to
    // RelativeLayout; a true attachToParent needs a non-null parent.
    View view = inflater.inflate(R.layout.item_community_search, parent, false);

    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @NonNull
  public static ItemCommunitySearchBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.item_community_search_text;
      TextView itemCommunitySearchText = ViewBindings.findChildViewById(view, id);
      if (itemCommunitySearchText == null) {
        break missingId;
      }

      // Reached only when the text view was found, so the field is never null; a root that is not
      // a RelativeLayout fails here with ClassCastException.
      return new ItemCommunitySearchBinding((RelativeLayout) view, itemCommunitySearchText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
