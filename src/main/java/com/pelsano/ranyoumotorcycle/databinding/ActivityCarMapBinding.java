/*
 * Gives typed access to the views of the car map layout. inflate builds the tree from
 * R.layout.activity_car_map and hands it to bind, which finds fourteen child views by id. bind
 * passes those views, with the root cast to LinearLayout, to the private constructor. A binding
 * therefore exists only once every lookup has succeeded; the first id that finds nothing instead
 * ends in a NullPointerException naming it. Callers read the public final fields, which are set
 * once in the constructor and never reassigned.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.pelsano.baselib.customview.CustomCheckBox;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityCarMapBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acCarLocationType;

  @NonNull
  public final MapView acCarMap;

  @NonNull
  public final CustomCheckBox acCarMap4s;

  @NonNull
  public final TextView acCarMapFind;

  @NonNull
  public final CustomLinearLayout acCarMapLl;

  @NonNull
  public final TextView acCarMapNavAddress;

  @NonNull
  public final TextView acCarMapNavDealer;

  @NonNull
  public final TextView acCarMapNavGo;

  @NonNull
  public final TextView acCarMapNavPhone;

  @NonNull
  public final RecyclerView acCarMapNavRecycler;

  @NonNull
  public final TextView acCarMapNavTitle;

  @NonNull
  public final TextView acCarMapOnlineTime;

  @NonNull
  public final TextView acCarMapStatusLlTime;

  @NonNull
  public final TitleView acCarMapTitle;

  /**
   * Private, so every instance comes from bind after all fourteen lookups have returned non-null
   * views; the arguments are stored as given.
   */
  private ActivityCarMapBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acCarLocationType, @NonNull MapView acCarMap,
      @NonNull CustomCheckBox acCarMap4s, @NonNull TextView acCarMapFind,
      @NonNull CustomLinearLayout acCarMapLl, @NonNull TextView acCarMapNavAddress,
      @NonNull TextView acCarMapNavDealer, @NonNull TextView acCarMapNavGo,
      @NonNull TextView acCarMapNavPhone, @NonNull RecyclerView acCarMapNavRecycler,
      @NonNull TextView acCarMapNavTitle, @NonNull TextView acCarMapOnlineTime,
      @NonNull TextView acCarMapStatusLlTime, @NonNull TitleView acCarMapTitle) {
    this.rootView = rootView;
    this.acCarLocationType = acCarLocationType;
    this.acCarMap = acCarMap;
    this.acCarMap4s = acCarMap4s;
    this.acCarMapFind = acCarMapFind;
    this.acCarMapLl = acCarMapLl;
    this.acCarMapNavAddress = acCarMapNavAddress;
    this.acCarMapNavDealer = acCarMapNavDealer;
    this.acCarMapNavGo = acCarMapNavGo;
    this.acCarMapNavPhone = acCarMapNavPhone;
    this.acCarMapNavRecycler = acCarMapNavRecycler;
    this.acCarMapNavTitle = acCarMapNavTitle;
    this.acCarMapOnlineTime = acCarMapOnlineTime;
    this.acCarMapStatusLlTime = acCarMapStatusLlTime;
    this.acCarMapTitle = acCarMapTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() into a
    // window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below because inflating with attachToRoot true would
    // return the parent instead of the layout root, and bind needs the layout root. Passing parent
    // still lets the inflater build layout params that match it.
    View root = inflater.inflate(R.layout.activity_car_map, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarMapBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ac_car_location_type;
      // findChildViewById searches below rootView and returns a generic View type, so this
      // assignment casts the result to the declared type. A view of a different class under this
      // id throws ClassCastException here instead of breaking to the error path.
      ImageView acCarLocationType = ViewBindings.findChildViewById(rootView, id);
      if (acCarLocationType == null) {
        break missingId;
      }

      id = R.id.ac_car_map;
      MapView acCarMap = ViewBindings.findChildViewById(rootView, id);
      if (acCarMap == null) {
        break missingId;
      }

      id = R.id.ac_car_map_4s;
      CustomCheckBox acCarMap4s = ViewBindings.findChildViewById(rootView, id);
      if (acCarMap4s == null) {
        break missingId;
      }

      id = R.id.ac_car_map_find;
      TextView acCarMapFind = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapFind == null) {
        break missingId;
      }

      id = R.id.ac_car_map_ll;
      CustomLinearLayout acCarMapLl = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapLl == null) {
        break missingId;
      }

      id = R.id.ac_car_map_nav_address;
      TextView acCarMapNavAddress = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapNavAddress == null) {
        break missingId;
      }

      id = R.id.ac_car_map_nav_dealer;
      TextView acCarMapNavDealer = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapNavDealer == null) {
        break missingId;
      }

      id = R.id.ac_car_map_nav_go;
      TextView acCarMapNavGo = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapNavGo == null) {
        break missingId;
      }

      id = R.id.ac_car_map_nav_phone;
      TextView acCarMapNavPhone = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapNavPhone == null) {
        break missingId;
      }

      id = R.id.ac_car_map_nav_recycler;
      RecyclerView acCarMapNavRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapNavRecycler == null) {
        break missingId;
      }

      id = R.id.ac_car_map_nav_title;
      TextView acCarMapNavTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapNavTitle == null) {
        break missingId;
      }

      id = R.id.ac_car_map_online_time;
      TextView acCarMapOnlineTime = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapOnlineTime == null) {
        break missingId;
      }

      id = R.id.ac_car_map_status_ll_time;
      TextView acCarMapStatusLlTime = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapStatusLlTime == null) {
        break missingId;
      }

      id = R.id.ac_car_map_title;
      TitleView acCarMapTitle = ViewBindings.findChildViewById(rootView, id);
      if (acCarMapTitle == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameter list. Most neighbours are
      // TextViews, so a swapped pair still compiles but wires each field to the other's view.
      return new ActivityCarMapBinding((LinearLayout) rootView, acCarLocationType, acCarMap,
          acCarMap4s, acCarMapFind, acCarMapLl, acCarMapNavAddress, acCarMapNavDealer, acCarMapNavGo,
          acCarMapNavPhone, acCarMapNavRecycler, acCarMapNavTitle, acCarMapOnlineTime,
          acCarMapStatusLlTime, acCarMapTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name, so a
    // missing ac_car_map yields a message ending in id/ac_car_map. Only the first missing id is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
