/*
 * Binds the activity_driving_records layout, a RelativeLayout holding several groups of views.
 * These are a title, two CustomTextView type tabs, a RecyclerView with a SmartRefreshLayout, an
 * empty-state block with its title, and an option bar with a count and a button. Callers either
 * inflate the layout or bind an existing tree, and both paths reach bind. bind fetches eleven
 * views by id in field order and stops at the first absent one with a NullPointerException naming
 * that id. A successful bind yields one set of final references, all found under the same root.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityDrivingRecordsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout acDrivingRecordsEmpty;

  @NonNull
  public final TextView acDrivingRecordsEmptyTitle;

  @NonNull
  public final Button acDrivingRecordsOptionBtn;

  @NonNull
  public final LinearLayout acDrivingRecordsOptionLl;

  @NonNull
  public final TextView acDrivingRecordsOptionNumber;

  @NonNull
  public final RecyclerView acDrivingRecordsRecycler;

  @NonNull
  public final SmartRefreshLayout acDrivingRecordsRefresh;

  @NonNull
  public final LinearLayout acDrivingRecordsTabLl;

  @NonNull
  public final TitleView acDrivingRecordsTitle;

  @NonNull
  public final CustomTextView acDrivingRecordsTypeImage;

  @NonNull
  public final CustomTextView acDrivingRecordsTypeVideo;

  /**
   * Takes the root typed as RelativeLayout, so bind must cast before calling. Each field is final
   * and set once here.
   */
  private ActivityDrivingRecordsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout acDrivingRecordsEmpty, @NonNull TextView acDrivingRecordsEmptyTitle,
      @NonNull Button acDrivingRecordsOptionBtn, @NonNull LinearLayout acDrivingRecordsOptionLl,
      @NonNull TextView acDrivingRecordsOptionNumber, @NonNull RecyclerView acDrivingRecordsRecycler,
      @NonNull SmartRefreshLayout acDrivingRecordsRefresh,
      @NonNull LinearLayout acDrivingRecordsTabLl, @NonNull TitleView acDrivingRecordsTitle,
      @NonNull CustomTextView acDrivingRecordsTypeImage,
      @NonNull CustomTextView acDrivingRecordsTypeVideo) {
    this.rootView = rootView;
    this.acDrivingRecordsEmpty = acDrivingRecordsEmpty;
    this.acDrivingRecordsEmptyTitle = acDrivingRecordsEmptyTitle;
    this.acDrivingRecordsOptionBtn = acDrivingRecordsOptionBtn;
    this.acDrivingRecordsOptionLl = acDrivingRecordsOptionLl;
    this.acDrivingRecordsOptionNumber = acDrivingRecordsOptionNumber;
    this.acDrivingRecordsRecycler = acDrivingRecordsRecycler;
    this.acDrivingRecordsRefresh = acDrivingRecordsRefresh;
    this.acDrivingRecordsTabLl = acDrivingRecordsTabLl;
    this.acDrivingRecordsTitle = acDrivingRecordsTitle;
    this.acDrivingRecordsTypeImage = acDrivingRecordsTypeImage;
    this.acDrivingRecordsTypeVideo = acDrivingRecordsTypeVideo;
  }

  /**
   * Narrows the View return type declared by ViewBinding to RelativeLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrivingRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach; the result must be attached by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrivingRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching, when asked, is a separate addView
    // call, so attachToParent true with a null parent cannot work.
    View root = inflater.inflate(R.layout.activity_driving_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrivingRecordsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // With eleven checks, id steps through each R.id value in turn. If the first ten resolve and
    // the video tab does not, id holds ac_driving_records_type_video when the block is left.
    missingId: {
      id = R.id.ac_driving_records_empty;
      LinearLayout acDrivingRecordsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsEmpty == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_empty_title;
      TextView acDrivingRecordsEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsEmptyTitle == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_option_btn;
      // findChildViewById hands back whatever type the local declares without checking it. A view
      // of another class under this id would throw ClassCastException at this assignment rather
      // than take the missing-view path.
      Button acDrivingRecordsOptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsOptionBtn == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_option_ll;
      LinearLayout acDrivingRecordsOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsOptionLl == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_option_number;
      TextView acDrivingRecordsOptionNumber = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsOptionNumber == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_recycler;
      // Searched from the root like the rest, so the RecyclerView is found wherever it sits below
      // the root, including inside the refresh layout.
      RecyclerView acDrivingRecordsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsRecycler == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_refresh;
      SmartRefreshLayout acDrivingRecordsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsRefresh == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_tab_ll;
      LinearLayout acDrivingRecordsTabLl = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsTabLl == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_title;
      TitleView acDrivingRecordsTitle = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsTitle == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_type_image;
      CustomTextView acDrivingRecordsTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsTypeImage == null) {
        break missingId;
      }

      id = R.id.ac_driving_records_type_video;
      CustomTextView acDrivingRecordsTypeVideo = ViewBindings.findChildViewById(rootView, id);
      if (acDrivingRecordsTypeVideo == null) {
        break missingId;
      }

      // Reached only when all eleven locals are non-null; the root cast requires the inflated root
      // to be a RelativeLayout.
      return new ActivityDrivingRecordsBinding((RelativeLayout) rootView, acDrivingRecordsEmpty,
          acDrivingRecordsEmptyTitle, acDrivingRecordsOptionBtn, acDrivingRecordsOptionLl,
          acDrivingRecordsOptionNumber, acDrivingRecordsRecycler, acDrivingRecordsRefresh,
          acDrivingRecordsTabLl, acDrivingRecordsTitle, acDrivingRecordsTypeImage,
          acDrivingRecordsTypeVideo);
    }
    // The stored id is turned into its full resource name, such as one ending in
    // id/ac_driving_records_tab_ll, and appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
