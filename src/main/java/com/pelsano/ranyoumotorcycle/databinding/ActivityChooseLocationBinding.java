/*
 * Wraps an inflated choose-location layout, whose root is a LinearLayoutCompat, and exposes its
 * ten required child views as final fields so callers avoid repeated lookups. Both inflate
 * overloads inflate the layout resource and hand the root to bind. bind finds each child by id in
 * a fixed order and calls the private constructor only when every one is present. If any lookup
 * fails, bind throws a NullPointerException naming the missing id's resource, so no instance ever
 * holds a null view.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityChooseLocationBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the given view to LinearLayoutCompat, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView acChooseLocationCancel;

  @NonNull
  public final EditText acChooseLocationInput;

  @NonNull
  public final MapView acChooseLocationMapView;

  @NonNull
  public final ImageView acChooseLocationMark;

  @NonNull
  public final RecyclerView acChooseLocationRecycler;

  @NonNull
  public final SmartRefreshLayout acChooseLocationRefresh;

  @NonNull
  public final CustomLinearLayout acChooseLocationSearch;

  @NonNull
  public final CustomLinearLayout acChooseLocationSearchLl;

  @NonNull
  public final TextView acChooseLocationText;

  @NonNull
  public final TitleView acChooseLocationTitle;

  /**
   * Private so instances come only from bind, which has already checked each argument for null
   * before calling it.
   */
  private ActivityChooseLocationBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView acChooseLocationCancel, @NonNull EditText acChooseLocationInput,
      @NonNull MapView acChooseLocationMapView, @NonNull ImageView acChooseLocationMark,
      @NonNull RecyclerView acChooseLocationRecycler,
      @NonNull SmartRefreshLayout acChooseLocationRefresh,
      @NonNull CustomLinearLayout acChooseLocationSearch,
      @NonNull CustomLinearLayout acChooseLocationSearchLl, @NonNull TextView acChooseLocationText,
      @NonNull TitleView acChooseLocationTitle) {
    this.rootView = rootView;
    this.acChooseLocationCancel = acChooseLocationCancel;
    this.acChooseLocationInput = acChooseLocationInput;
    this.acChooseLocationMapView = acChooseLocationMapView;
    this.acChooseLocationMark = acChooseLocationMark;
    this.acChooseLocationRecycler = acChooseLocationRecycler;
    this.acChooseLocationRefresh = acChooseLocationRefresh;
    this.acChooseLocationSearch = acChooseLocationSearch;
    this.acChooseLocationSearchLl = acChooseLocationSearchLl;
    this.acChooseLocationText = acChooseLocationText;
    this.acChooseLocationTitle = acChooseLocationTitle;
  }

  /**
   * Returns the same root every time; the binding keeps no other state beyond the fields set in
   * the constructor.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from the
    // parent without adding the view; attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.activity_choose_location, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseLocationBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a failed lookup it still names the view
    // that was missing.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the
    // exception below; the first absent view, in the order cancel, input, map view, mark and so
    // on, ends the search.
    missingId: {
      id = R.id.ac_choose_location_cancel;
      TextView acChooseLocationCancel = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationCancel == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_input;
      EditText acChooseLocationInput = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationInput == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_mapView;
      MapView acChooseLocationMapView = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationMapView == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_mark;
      ImageView acChooseLocationMark = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationMark == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_recycler;
      RecyclerView acChooseLocationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationRecycler == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_refresh;
      SmartRefreshLayout acChooseLocationRefresh = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationRefresh == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_search;
      CustomLinearLayout acChooseLocationSearch = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationSearch == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_search_ll;
      CustomLinearLayout acChooseLocationSearchLl = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationSearchLl == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_text;
      TextView acChooseLocationText = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationText == null) {
        break missingId;
      }

      id = R.id.ac_choose_location_title;
      TitleView acChooseLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (acChooseLocationTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ActivityChooseLocationBinding((LinearLayoutCompat) rootView,
          acChooseLocationCancel, acChooseLocationInput, acChooseLocationMapView,
          acChooseLocationMark, acChooseLocationRecycler, acChooseLocationRefresh,
          acChooseLocationSearch, acChooseLocationSearchLl, acChooseLocationText,
          acChooseLocationTitle);
    }
    // For example, if the cancel text is found but the input is absent, id is
    // R.id.ac_choose_location_input here and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
