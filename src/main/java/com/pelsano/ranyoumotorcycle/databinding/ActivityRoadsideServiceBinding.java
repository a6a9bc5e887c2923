/*
 * Gives typed, non-null access to nineteen child views of the activity_roadside_service layout,
 * including a map view, a RecyclerView and a text field. The inflate overloads create that layout
 * and pass its root to bind, or bind can be given an existing root. bind looks up each id in a
 * fixed order, stops at the first absent one and throws a NullPointerException naming it. It calls
 * the private constructor only when all nineteen views are found.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityRoadsideServiceBinding implements ViewBinding {
  /**
   * Returned by getRoot and not one of the nineteen looked-up views. bind fills it by casting the
   * given root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final CustomLinearLayout cardServicing;

  @NonNull
  public final CoordinatorLayout coordinatorBody;

  @NonNull
  public final EditText editMobile;

  @NonNull
  public final ImageView icPrivacyPolicy;

  @NonNull
  public final ImageView imageMapMark;

  @NonNull
  public final ImageView imageQuestion;

  @NonNull
  public final LinearLayout llBottom;

  /**
   * Typed as RelativeLayout, so the view with id ll_empty must be one or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout llEmpty;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final ImageView location;

  /**
   * Only stored by bind; nothing in this class does anything with the map view beyond finding it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView textLocation;

  @NonNull
  public final CustomTextView textMapLocation;

  @NonNull
  public final TextView textPrivacyPolicy;

  @NonNull
  public final TextView textVin;

  @NonNull
  public final TitleView title;

  /**
   * Private. bind calls it only after each of the nineteen lookups has returned a view, which
   * keeps every field non-null.
   */
  private ActivityRoadsideServiceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull CustomLinearLayout cardServicing,
      @NonNull CoordinatorLayout coordinatorBody, @NonNull EditText editMobile,
      @NonNull ImageView icPrivacyPolicy, @NonNull ImageView imageMapMark,
      @NonNull ImageView imageQuestion, @NonNull LinearLayout llBottom,
      @NonNull RelativeLayout llEmpty, @NonNull LinearLayout llLocation,
      @NonNull LinearLayout llPhone, @NonNull ImageView location, @NonNull MapView mapView,
      @NonNull RecyclerView recycler, @NonNull TextView textLocation,
      @NonNull CustomTextView textMapLocation, @NonNull TextView textPrivacyPolicy,
      @NonNull TextView textVin, @NonNull TitleView title) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cardServicing = cardServicing;
    this.coordinatorBody = coordinatorBody;
    this.editMobile = editMobile;
    this.icPrivacyPolicy = icPrivacyPolicy;
    this.imageMapMark = imageMapMark;
    this.imageQuestion = imageQuestion;
    this.llBottom = llBottom;
    this.llEmpty = llEmpty;
    this.llLocation = llLocation;
    this.llPhone = llPhone;
    this.location = location;
    this.mapView = mapView;
    this.recycler = recycler;
    this.textLocation = textLocation;
    this.textMapLocation = textMapLocation;
    this.textPrivacyPolicy = textPrivacyPolicy;
    this.textVin = textVin;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoadsideServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied and the view is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoadsideServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the inflater returns the layout root, not parent, which is what bind
    // must receive. parent still supplies LayoutParams, and attaching by hand requires parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_roadside_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoadsideServiceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so when one breaks out, id holds exactly the
      // failed id. findChildViewById searches only below rootView, never the root itself.
      id = R.id.btn_submit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.card_servicing;
      CustomLinearLayout cardServicing = ViewBindings.findChildViewById(rootView, id);
      if (cardServicing == null) {
        break missingId;
      }

      id = R.id.coordinator_body;
      CoordinatorLayout coordinatorBody = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorBody == null) {
        break missingId;
      }

      id = R.id.edit_mobile;
      // The generic result is cast on assignment, so a child with this id that is not an EditText
      // throws ClassCastException here, not the missing-view error.
      EditText editMobile = ViewBindings.findChildViewById(rootView, id);
      if (editMobile == null) {
        break missingId;
      }

      id = R.id.ic_privacyPolicy;
      ImageView icPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (icPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.image_map_mark;
      ImageView imageMapMark = ViewBindings.findChildViewById(rootView, id);
      if (imageMapMark == null) {
        break missingId;
      }

      id = R.id.image_question;
      ImageView imageQuestion = ViewBindings.findChildViewById(rootView, id);
      if (imageQuestion == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      RelativeLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_location;
      LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.location;
      ImageView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_location;
      TextView textLocation = ViewBindings.findChildViewById(rootView, id);
      if (textLocation == null) {
        break missingId;
      }

      id = R.id.text_map_location;
      CustomTextView textMapLocation = ViewBindings.findChildViewById(rootView, id);
      if (textMapLocation == null) {
        break missingId;
      }

      id = R.id.text_privacyPolicy;
      TextView textPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.text_vin;
      TextView textVin = ViewBindings.findChildViewById(rootView, id);
      if (textVin == null) {
        break missingId;
      }

      id = R.id.title;
      // This is the last lookup. With both title and btn_submit absent, the error would still name
      // btn_submit, which is checked first.
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when the block ends by return. The cast requires a LinearLayout root.
      return new ActivityRoadsideServiceBinding((LinearLayout) rootView, btnSubmit, cardServicing,
          coordinatorBody, editMobile, icPrivacyPolicy, imageMapMark, imageQuestion, llBottom,
          llEmpty, llLocation, llPhone, location, mapView, recycler, textLocation, textMapLocation,
          textPrivacyPolicy, textVin, title);
    }
    // getResourceName gives the full package:type/entry name of the failed id, which is then
    // joined to the message with concat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
