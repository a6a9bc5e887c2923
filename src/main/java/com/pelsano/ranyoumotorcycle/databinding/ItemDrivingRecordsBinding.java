/*
 * Collects the views of the item_driving_records row: two image views and a time text under a
 * LinearLayout root. inflate turns the layout into a view tree and hands the root to bind. bind
 * finds each child by id in a fixed order and builds the object only when all three exist.
 * Otherwise it throws a NullPointerException carrying the resource name of the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemDrivingRecordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemDrivingRecordsCover;

  @NonNull
  public final ImageView itemDrivingRecordsRadio;

  @NonNull
  public final TextView itemDrivingRecordsTime;

  private ItemDrivingRecordsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemDrivingRecordsCover, @NonNull ImageView itemDrivingRecordsRadio,
      @NonNull TextView itemDrivingRecordsTime) {
    this.rootView = rootView;
    this.itemDrivingRecordsCover = itemDrivingRecordsCover;
    this.itemDrivingRecordsRadio = itemDrivingRecordsRadio;
    this.itemDrivingRecordsTime = itemDrivingRecordsTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrivingRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays unattached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrivingRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attaching happens separately, so bind always
    // receives the layout's own root. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_driving_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrivingRecordsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.item_driving_records_cover;
      ImageView itemDrivingRecordsCover = ViewBindings.findChildViewById(rootView, id);
      if (itemDrivingRecordsCover == null) {
        break missingId;
      }

      id = R.id.item_driving_records_radio;
      ImageView itemDrivingRecordsRadio = ViewBindings.findChildViewById(rootView, id);
      if (itemDrivingRecordsRadio == null) {
        break missingId;
      }

      id = R.id.item_driving_records_time;
      TextView itemDrivingRecordsTime = ViewBindings.findChildViewById(rootView, id);
      if (itemDrivingRecordsTime == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws a
      // ClassCastException here, even after all three lookups succeed.
      return new ItemDrivingRecordsBinding((LinearLayout) rootView, itemDrivingRecordsCover,
          itemDrivingRecordsRadio, itemDrivingRecordsTime);
    }
    // Turns the failing id into its resource name. For example, when only the time text is absent,
    // the message ends in id/item_driving_records_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
