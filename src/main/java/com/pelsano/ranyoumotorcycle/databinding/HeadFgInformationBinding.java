/*
 * Binds the two children of the head_fg_information layout, a RecyclerView and a TextView, under a
 * LinearLayout root. Both inflate overloads inflate the layout and pass it to bind. bind returns a
 * binding only when both ids resolve; otherwise it throws NullPointerException naming the one that
 * did not.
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

import com.pelsano.ranyoumotorcycle.R;

public final class HeadFgInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView headFgInformationRecycler;

  @NonNull
  public final TextView headFgInformationTitle;

  private HeadFgInformationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView headFgInformationRecycler, @NonNull TextView headFgInformationTitle) {
    this.rootView = rootView;
    this.headFgInformationRecycler = headFgInformationRecycler;
    this.headFgInformationTitle = headFgInformationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadFgInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadFgInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the layout root, while parent still decides the
    // LayoutParams type. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.head_fg_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadFgInformationBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The recycler is checked first, so if both ids are absent the message names
    // head_fg_information_recycler.
    missingId: {
      id = R.id.head_fg_information_recycler;
      RecyclerView headFgInformationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (headFgInformationRecycler == null) {
        break missingId;
      }

      id = R.id.head_fg_information_title;
      TextView headFgInformationTitle = ViewBindings.findChildViewById(rootView, id);
      if (headFgInformationTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though both children
      // were found.
      return new HeadFgInformationBinding((LinearLayout) rootView, headFgInformationRecycler,
          headFgInformationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
