/*
 * Binds the child_dynamic_event layout and keeps final references to its eight required child
 * views, among them a RecyclerView, a RoundedImageView and a CustomTextView, plus its LinearLayout
 * root. inflate builds the tree detached, adds it to the parent only when asked, and passes it to
 * bind. bind looks the views up by id in a fixed order and creates the binding only when all are
 * present; the first absent one ends the lookup with a NullPointerException naming it. Unlike the
 * dealer binding, childDynamicEventLl is searched for among the children, not taken from the root.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class ChildDynamicEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childDynamicEventAddress;

  @NonNull
  public final TextView childDynamicEventCount;

  @NonNull
  public final RoundedImageView childDynamicEventImage;

  /**
   * Found by id among the root's children, so it is a view below the root, not the root itself.
   */
  @NonNull
  public final LinearLayout childDynamicEventLl;

  @NonNull
  public final RecyclerView childDynamicEventRecycler;

  @NonNull
  public final CustomTextView childDynamicEventStatus;

  @NonNull
  public final TextView childDynamicEventTime;

  @NonNull
  public final TextView childDynamicEventTitle;

  /**
   * Called only from bind after every lookup has succeeded, so each field is non-null, as its
   * annotation states.
   */
  private ChildDynamicEventBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childDynamicEventAddress, @NonNull TextView childDynamicEventCount,
      @NonNull RoundedImageView childDynamicEventImage, @NonNull LinearLayout childDynamicEventLl,
      @NonNull RecyclerView childDynamicEventRecycler,
      @NonNull CustomTextView childDynamicEventStatus, @NonNull TextView childDynamicEventTime,
      @NonNull TextView childDynamicEventTitle) {
    this.rootView = rootView;
    this.childDynamicEventAddress = childDynamicEventAddress;
    this.childDynamicEventCount = childDynamicEventCount;
    this.childDynamicEventImage = childDynamicEventImage;
    this.childDynamicEventLl = childDynamicEventLl;
    this.childDynamicEventRecycler = childDynamicEventRecycler;
    this.childDynamicEventStatus = childDynamicEventStatus;
    this.childDynamicEventTime = childDynamicEventTime;
    this.childDynamicEventTitle = childDynamicEventTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildDynamicEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildDynamicEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's top view; with true the inflater would return the
    // parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.child_dynamic_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildDynamicEventBinding bind(@NonNull View rootView) {
    // Example: if only child_dynamic_event_status is absent, the first five lookups succeed, id is
    // set to the status id, the break follows, and the thrown message names
    // child_dynamic_event_status.
    int id;
    missingId: {
      id = R.id.child_dynamic_event_address;
      TextView childDynamicEventAddress = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventAddress == null) {
        break missingId;
      }

      id = R.id.child_dynamic_event_count;
      TextView childDynamicEventCount = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventCount == null) {
        break missingId;
      }

      id = R.id.child_dynamic_event_image;
      RoundedImageView childDynamicEventImage = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventImage == null) {
        break missingId;
      }

      id = R.id.child_dynamic_event_ll;
      // A view with this id that is not a LinearLayout fails with a ClassCastException at this
      // assignment rather than with the missing-view error.
      LinearLayout childDynamicEventLl = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventLl == null) {
        break missingId;
      }

      id = R.id.child_dynamic_event_recycler;
      RecyclerView childDynamicEventRecycler = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventRecycler == null) {
        break missingId;
      }

      id = R.id.child_dynamic_event_status;
      CustomTextView childDynamicEventStatus = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventStatus == null) {
        break missingId;
      }

      id = R.id.child_dynamic_event_time;
      TextView childDynamicEventTime = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventTime == null) {
        break missingId;
      }

      id = R.id.child_dynamic_event_title;
      TextView childDynamicEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicEventTitle == null) {
        break missingId;
      }

      return new ChildDynamicEventBinding((LinearLayout) rootView, childDynamicEventAddress,
          childDynamicEventCount, childDynamicEventImage, childDynamicEventLl,
          childDynamicEventRecycler, childDynamicEventStatus, childDynamicEventTime,
          childDynamicEventTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
