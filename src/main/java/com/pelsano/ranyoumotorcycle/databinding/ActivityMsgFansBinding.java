/*
 * Binds the activity_msg_fans layout: a LinearLayout root holding a RecyclerView, a
 * SmartRefreshLayout and a TitleView. inflate produces a detached root, attaches it only when
 * asked, and passes it to bind. bind resolves the three ids in turn and throws a
 * NullPointerException naming the first absent one.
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

public final class ActivityMsgFansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView acMsgFansRecycler;

  @NonNull
  public final SmartRefreshLayout acMsgFansRefresh;

  @NonNull
  public final TitleView acMsgFansTitle;

  private ActivityMsgFansBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView acMsgFansRecycler, @NonNull SmartRefreshLayout acMsgFansRefresh,
      @NonNull TitleView acMsgFansTitle) {
    this.rootView = rootView;
    this.acMsgFansRecycler = acMsgFansRecycler;
    this.acMsgFansRefresh = acMsgFansRefresh;
    this.acMsgFansTitle = acMsgFansTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgFansBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so root is the layout itself; parent only contributes layout
    // params.
    View root = inflater.inflate(R.layout.activity_msg_fans, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgFansBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.ac_msg_fans_recycler;
      RecyclerView acMsgFansRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acMsgFansRecycler == null) {
        break missingId;
      }

      // Looked up from rootView like the others, not from inside another view, so how the refresh
      // layout and the recycler are nested does not affect either lookup.
      id = R.id.ac_msg_fans_refresh;
      SmartRefreshLayout acMsgFansRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acMsgFansRefresh == null) {
        break missingId;
      }

      id = R.id.ac_msg_fans_title;
      TitleView acMsgFansTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMsgFansTitle == null) {
        break missingId;
      }

      // Reached only when all three ids resolve; the root must be a LinearLayout or the cast
      // throws.
      return new ActivityMsgFansBinding((LinearLayout) rootView, acMsgFansRecycler,
          acMsgFansRefresh, acMsgFansTitle);
    }
    // With all three views missing, id still holds ac_msg_fans_recycler, the first one checked, so
    // that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
