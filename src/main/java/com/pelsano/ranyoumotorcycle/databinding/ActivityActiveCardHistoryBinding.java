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

/**
 * Holds the views of the active-card history layout: a list, its refresh wrapper, a title bar and
 * an empty-state panel.
 */
public final class ActivityActiveCardHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView acActiveCardHistoryRecycler;

  @NonNull
  public final TitleView acActiveCardHistoryTitle;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final SmartRefreshLayout refresh;

  private ActivityActiveCardHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView acActiveCardHistoryRecycler,
      @NonNull TitleView acActiveCardHistoryTitle, @NonNull LinearLayout llEmpty,
      @NonNull SmartRefreshLayout refresh) {
    this.rootView = rootView;
    this.acActiveCardHistoryRecycler = acActiveCardHistoryRecycler;
    this.acActiveCardHistoryTitle = acActiveCardHistoryTitle;
    this.llEmpty = llEmpty;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveCardHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveCardHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and only added to the parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_active_card_history, parent, false);
    if (attachToParent) {
      // With a null parent this line throws, so attachToParent must be false when no parent is
      // given.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveCardHistoryBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the return to the throw, and id then holds the id that was not
    // found.
    missingId: {
      id = R.id.ac_active_card_history_recycler;
      RecyclerView acActiveCardHistoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acActiveCardHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.ac_active_card_history_title;
      TitleView acActiveCardHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (acActiveCardHistoryTitle == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      // The empty-state panel is required like every other view, even though it may be hidden at
      // run time.
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityActiveCardHistoryBinding((LinearLayout) rootView,
          acActiveCardHistoryRecycler, acActiveCardHistoryTitle, llEmpty, refresh);
    }
    // Reports the missing view by its resource name rather than its raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
