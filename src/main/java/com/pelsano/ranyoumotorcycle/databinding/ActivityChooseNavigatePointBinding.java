/*
 * Binds the choose-navigate-point layout, a LinearLayout root holding an edit field, a recycler, a
 * refresh layout and a title view, and exposes those four as final fields. inflate inflates the
 * layout and delegates to bind. bind looks up each id in turn and builds the binding only if all
 * are present; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityChooseNavigatePointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText acChooseNavigatePointEdit;

  @NonNull
  public final RecyclerView acChooseNavigatePointRecycler;

  @NonNull
  public final SmartRefreshLayout acChooseNavigatePointRefresh;

  @NonNull
  public final TitleView acChooseNavigatePointTitle;

  /**
   * Private; bind is the only caller, and it calls this only after every view has been found
   * non-null.
   */
  private ActivityChooseNavigatePointBinding(@NonNull LinearLayout rootView,
      @NonNull EditText acChooseNavigatePointEdit,
      @NonNull RecyclerView acChooseNavigatePointRecycler,
      @NonNull SmartRefreshLayout acChooseNavigatePointRefresh,
      @NonNull TitleView acChooseNavigatePointTitle) {
    this.rootView = rootView;
    this.acChooseNavigatePointEdit = acChooseNavigatePointEdit;
    this.acChooseNavigatePointRecycler = acChooseNavigatePointRecycler;
    this.acChooseNavigatePointRefresh = acChooseNavigatePointRefresh;
    this.acChooseNavigatePointTitle = acChooseNavigatePointTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseNavigatePointBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseNavigatePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so a true value with a null parent fails
    // in addView.
    View root = inflater.inflate(R.layout.activity_choose_navigate_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseNavigatePointBinding bind(@NonNull View rootView) {
    // Keeps the most recent id tried so the failure path can report which view was missing.
    int id;
    missingId: {
      id = R.id.ac_choose_navigate_point_edit;
      EditText acChooseNavigatePointEdit = ViewBindings.findChildViewById(rootView, id);
      if (acChooseNavigatePointEdit == null) {
        break missingId;
      }

      id = R.id.ac_choose_navigate_point_recycler;
      RecyclerView acChooseNavigatePointRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acChooseNavigatePointRecycler == null) {
        break missingId;
      }

      id = R.id.ac_choose_navigate_point_refresh;
      SmartRefreshLayout acChooseNavigatePointRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acChooseNavigatePointRefresh == null) {
        break missingId;
      }

      id = R.id.ac_choose_navigate_point_title;
      TitleView acChooseNavigatePointTitle = ViewBindings.findChildViewById(rootView, id);
      if (acChooseNavigatePointTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; a root of another type throws ClassCastException
      // from this cast.
      return new ActivityChooseNavigatePointBinding((LinearLayout) rootView,
          acChooseNavigatePointEdit, acChooseNavigatePointRecycler, acChooseNavigatePointRefresh,
          acChooseNavigatePointTitle);
    }
    // getResourceName turns the numeric id back into its package-qualified resource name for the
    // exception message, for example the edit field's entry if that was the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
