/*
 * Gives typed access to the date and week TextViews of the item_week_date layout, which has a
 * LinearLayout root. inflate creates the tree and hands its root to bind. bind looks up the date
 * view first, then the week view. It either returns an instance holding both or throws, naming the
 * first id missing.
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

import com.pelsano.ranyoumotorcycle.R;

/**
 * Each field is final and set only by bind, so a returned instance always has both views.
 */
public final class ItemWeekDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemWeekDateDate;

  @NonNull
  public final TextView itemWeekDateWeek;

  private ItemWeekDateBinding(@NonNull LinearLayout rootView, @NonNull TextView itemWeekDateDate,
      @NonNull TextView itemWeekDateWeek) {
    this.rootView = rootView;
    this.itemWeekDateDate = itemWeekDateDate;
    this.itemWeekDateWeek = itemWeekDateWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout size attributes are not resolved until the root is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the method returns this layout's root. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_week_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekDateBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // id holds the view currently being searched for. For example, if only the week view is
    // missing, the date lookup succeeds and id is item_week_date_week at the break.
    missingId: {
      id = R.id.item_week_date_date;
      TextView itemWeekDateDate = ViewBindings.findChildViewById(rootView, id);
      if (itemWeekDateDate == null) {
        break missingId;
      }

      id = R.id.item_week_date_week;
      TextView itemWeekDateWeek = ViewBindings.findChildViewById(rootView, id);
      if (itemWeekDateWeek == null) {
        break missingId;
      }

      // The root is cast after both lookups succeed; a root of another class throws
      // ClassCastException here.
      return new ItemWeekDateBinding((LinearLayout) rootView, itemWeekDateDate, itemWeekDateWeek);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
