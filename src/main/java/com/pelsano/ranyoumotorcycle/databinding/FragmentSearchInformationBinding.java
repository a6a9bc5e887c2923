/*
 * Binds the fragment_search_information layout: a SmartRefreshLayout root containing a
 * RecyclerView with id fg_search_info_recycler. Both inflate overloads route the inflated root
 * into bind, which looks up the recycler, throws when it is missing, and otherwise builds the
 * object. fgSearchInfoRefresh and getRoot() return the same root view.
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

public final class FragmentSearchInformationBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView fgSearchInfoRecycler;

  @NonNull
  public final SmartRefreshLayout fgSearchInfoRefresh;

  private FragmentSearchInformationBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView fgSearchInfoRecycler,
      @NonNull SmartRefreshLayout fgSearchInfoRefresh) {
    this.rootView = rootView;
    this.fgSearchInfoRecycler = fgSearchInfoRecycler;
    this.fgSearchInfoRefresh = fgSearchInfoRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the returned view is the layout's root, and
    // addView attaches it afterwards when attachToParent is true, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_search_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchInformationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fg_search_info_recycler;
      // A null result means the id is absent under rootView; id already holds
      // R.id.fg_search_info_recycler, which the code after the block reports.
      RecyclerView fgSearchInfoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgSearchInfoRecycler == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so the layout's top-level element must be
      // a SmartRefreshLayout or this throws ClassCastException.
      SmartRefreshLayout fgSearchInfoRefresh = (SmartRefreshLayout) rootView;

      return new FragmentSearchInformationBinding((SmartRefreshLayout) rootView,
          fgSearchInfoRecycler, fgSearchInfoRefresh);
    }
    // Converts the stored id to a name of the form package:id/entry for the message, using the
    // resources of the view that was searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
