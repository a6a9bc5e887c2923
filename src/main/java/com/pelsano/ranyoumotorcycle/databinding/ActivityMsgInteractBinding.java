/*
 * Holds typed references to the title bar, pull-to-refresh container and list of the
 * activity_msg_interact layout. Both inflate methods funnel into bind, which resolves every
 * required child before constructing an instance, so a returned binding never carries a null view.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityMsgInteractBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView acMsgInteractRecycler;

  @NonNull
  public final SmartRefreshLayout acMsgInteractRefresh;

  @NonNull
  public final TitleView acMsgInteractTitle;

  private ActivityMsgInteractBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView acMsgInteractRecycler, @NonNull SmartRefreshLayout acMsgInteractRefresh,
      @NonNull TitleView acMsgInteractTitle) {
    this.rootView = rootView;
    this.acMsgInteractRecycler = acMsgInteractRecycler;
    this.acMsgInteractRefresh = acMsgInteractRefresh;
    this.acMsgInteractTitle = acMsgInteractTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgInteractBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left detached, and the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgInteractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params while keeping bind's argument the
    // inflated root; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_msg_interact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgInteractBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view: if only
    // the refresh layout is absent, the recycler resolves and id holds
    // R.id.ac_msg_interact_refresh.
    missingId: {
      id = R.id.ac_msg_interact_recycler;
      RecyclerView acMsgInteractRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMsgInteractRecycler == null) {
        break missingId;
      }

      id = R.id.ac_msg_interact_refresh;
      SmartRefreshLayout acMsgInteractRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acMsgInteractRefresh == null) {
        break missingId;
      }

      id = R.id.ac_msg_interact_title;
      TitleView acMsgInteractTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMsgInteractTitle == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityMsgInteractBinding((LinearLayout) rootView, acMsgInteractRecycler,
          acMsgInteractRefresh, acMsgInteractTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
