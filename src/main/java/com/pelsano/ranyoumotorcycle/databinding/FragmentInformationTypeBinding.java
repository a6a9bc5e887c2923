/*
 * Binds the fragment_information_type layout, with a SmartRefreshLayout root containing a
 * RecyclerView. Either inflate overload builds the tree, attaches it by hand when asked, and hands
 * it to bind. bind returns a binding only after the recycler is found; the root then doubles as
 * the refresh field. Because of that, acInformationTypeRefresh and getRoot() always refer to one
 * object.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentInformationTypeBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView acInformationTypeRecycler;

  @NonNull
  public final SmartRefreshLayout acInformationTypeRefresh;

  private FragmentInformationTypeBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView acInformationTypeRecycler,
      @NonNull SmartRefreshLayout acInformationTypeRefresh) {
    this.rootView = rootView;
    this.acInformationTypeRecycler = acInformationTypeRecycler;
    this.acInformationTypeRefresh = acInformationTypeRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_information_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInformationTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ac_information_type_recycler;
      // The id is ac_information_type_recycler even though this is the fragment_information_type
      // layout; the lookup matches the id exactly as it stands in that layout.
      RecyclerView acInformationTypeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acInformationTypeRecycler == null) {
        break missingId;
      }

      // The root view itself is the refresh layout.
      SmartRefreshLayout acInformationTypeRefresh = (SmartRefreshLayout) rootView;

      // A root of any class other than SmartRefreshLayout raises ClassCastException here instead
      // of the missing-view error.
      return new FragmentInformationTypeBinding((SmartRefreshLayout) rootView,
          acInformationTypeRecycler, acInformationTypeRefresh);
    }
    // Reached only through the single break above, so the reported name always ends in
    // id/ac_information_type_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
