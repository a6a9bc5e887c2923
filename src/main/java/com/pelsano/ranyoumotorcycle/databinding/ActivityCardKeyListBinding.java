/*
 * Binds the card key list layout, a LinearLayout root holding a RecyclerView and a TitleView.
 * inflate and bind either return a fully populated binding or throw. bind checks the recycler id
 * first, then the title id, and constructs the binding only after both are found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityCardKeyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView acCardKeyListRecycler;

  @NonNull
  public final TitleView acCardKeyListTitle;

  private ActivityCardKeyListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView acCardKeyListRecycler, @NonNull TitleView acCardKeyListTitle) {
    this.rootView = rootView;
    this.acCardKeyListRecycler = acCardKeyListRecycler;
    this.acCardKeyListTitle = acCardKeyListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardKeyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardKeyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching even when attachToParent is true, so the root passed to bind is
    // the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_card_key_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardKeyListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ac_card_key_list_recycler;
      RecyclerView acCardKeyListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyListRecycler == null) {
        break missingId;
      }

      // Reaching this lookup means the recycler was found; a null here reports
      // ac_card_key_list_title instead.
      id = R.id.ac_card_key_list_title;
      TitleView acCardKeyListTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCardKeyListTitle == null) {
        break missingId;
      }

      return new ActivityCardKeyListBinding((LinearLayout) rootView, acCardKeyListRecycler,
          acCardKeyListTitle);
    }
    // Runs only after a break out of the block; a successful bind returns from inside the block
    // and never gets here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
