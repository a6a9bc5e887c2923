/*
 * Binds the activity_single_dealer layout: a map view, a title bar and a container of five text
 * views named for a dealer's address, distance, go action, phone and title. inflate builds the
 * tree from the layout, and bind resolves the eight children by ID. bind either returns a binding
 * whose public fields are all non-null or throws with the name of the first missing ID. Filling in
 * the texts and handling taps are left to whatever holds the binding.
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

import com.amap.api.maps.MapView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivitySingleDealerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout acSingleDealerLl;

  /**
   * Held only as a reference; the binding makes no calls on the map.
   */
  @NonNull
  public final MapView acSingleDealerMap;

  @NonNull
  public final TextView acSingleDealerNavAddress;

  @NonNull
  public final TextView acSingleDealerNavDistance;

  /**
   * acSingleDealerNavGo and acSingleDealerNavPhone are plain TextViews, so any tap behavior must
   * be added by the caller, for example with setOnClickListener.
   */
  @NonNull
  public final TextView acSingleDealerNavGo;

  @NonNull
  public final TextView acSingleDealerNavPhone;

  @NonNull
  public final TextView acSingleDealerNavTitle;

  @NonNull
  public final TitleView acSingleDealerTitle;

  /**
   * Private; instances exist only through bind, which has checked every child before calling this.
   */
  private ActivitySingleDealerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout acSingleDealerLl, @NonNull MapView acSingleDealerMap,
      @NonNull TextView acSingleDealerNavAddress, @NonNull TextView acSingleDealerNavDistance,
      @NonNull TextView acSingleDealerNavGo, @NonNull TextView acSingleDealerNavPhone,
      @NonNull TextView acSingleDealerNavTitle, @NonNull TitleView acSingleDealerTitle) {
    this.rootView = rootView;
    this.acSingleDealerLl = acSingleDealerLl;
    this.acSingleDealerMap = acSingleDealerMap;
    this.acSingleDealerNavAddress = acSingleDealerNavAddress;
    this.acSingleDealerNavDistance = acSingleDealerNavDistance;
    this.acSingleDealerNavGo = acSingleDealerNavGo;
    this.acSingleDealerNavPhone = acSingleDealerNavPhone;
    this.acSingleDealerNavTitle = acSingleDealerNavTitle;
    this.acSingleDealerTitle = acSingleDealerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleDealerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleDealerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. The parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_single_dealer, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleDealerBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out with its ID for the error message.
    int id;
    missingId: {
      // The container is checked before the map and the texts. If both the container and the map
      // are missing, the message names ac_single_dealer_ll.
      id = R.id.ac_single_dealer_ll;
      LinearLayout acSingleDealerLl = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerLl == null) {
        break missingId;
      }

      id = R.id.ac_single_dealer_map;
      MapView acSingleDealerMap = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerMap == null) {
        break missingId;
      }

      id = R.id.ac_single_dealer_nav_address;
      TextView acSingleDealerNavAddress = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerNavAddress == null) {
        break missingId;
      }

      id = R.id.ac_single_dealer_nav_distance;
      TextView acSingleDealerNavDistance = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerNavDistance == null) {
        break missingId;
      }

      id = R.id.ac_single_dealer_nav_go;
      TextView acSingleDealerNavGo = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerNavGo == null) {
        break missingId;
      }

      id = R.id.ac_single_dealer_nav_phone;
      TextView acSingleDealerNavPhone = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerNavPhone == null) {
        break missingId;
      }

      id = R.id.ac_single_dealer_nav_title;
      TextView acSingleDealerNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerNavTitle == null) {
        break missingId;
      }

      id = R.id.ac_single_dealer_title;
      TitleView acSingleDealerTitle = ViewBindings.findChildViewById(rootView, id);
      if (acSingleDealerTitle == null) {
        break missingId;
      }

      // Reached only when all eight children were found. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivitySingleDealerBinding((LinearLayout) rootView, acSingleDealerLl,
          acSingleDealerMap, acSingleDealerNavAddress, acSingleDealerNavDistance,
          acSingleDealerNavGo, acSingleDealerNavPhone, acSingleDealerNavTitle, acSingleDealerTitle);
    }
    // Converts the failed id into its resource name so the exception names the view that was
    // missing rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
