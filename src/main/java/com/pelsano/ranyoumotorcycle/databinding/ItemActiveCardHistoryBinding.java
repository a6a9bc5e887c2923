/*
 * Binds the item_active_card_history layout, whose CustomLinearLayout root doubles as the
 * itemActiveCardHistoryLl container, to three TextView children and a line view. inflate passes
 * the root to bind. bind casts the root first, then looks up the four children in order, and
 * throws a NullPointerException naming the first one that is missing.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemActiveCardHistoryBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  /**
   * The same object as rootView, exposed publicly under its layout id name.
   */
  @NonNull
  public final CustomLinearLayout itemActiveCardHistoryLl;

  @NonNull
  public final TextView itemActiveCardHistoryNumber;

  @NonNull
  public final TextView itemActiveCardHistoryResult;

  @NonNull
  public final TextView itemActiveCardHistoryTime;

  @NonNull
  public final View line;

  private ItemActiveCardHistoryBinding(@NonNull CustomLinearLayout rootView,
      @NonNull CustomLinearLayout itemActiveCardHistoryLl,
      @NonNull TextView itemActiveCardHistoryNumber,
      @NonNull TextView itemActiveCardHistoryResult, @NonNull TextView itemActiveCardHistoryTime,
      @NonNull View line) {
    this.rootView = rootView;
    this.itemActiveCardHistoryLl = itemActiveCardHistoryLl;
    this.itemActiveCardHistoryNumber = itemActiveCardHistoryNumber;
    this.itemActiveCardHistoryResult = itemActiveCardHistoryResult;
    this.itemActiveCardHistoryTime = itemActiveCardHistoryTime;
    this.line = line;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActiveCardHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActiveCardHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout's root, which bind needs because it casts that
    // root.
    View root = inflater.inflate(R.layout.item_active_card_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast before any lookup, so a root of another type fails with a ClassCastException
   * before any child is checked. The container is taken directly because findChildViewById only
   * searches below the root and would never find it.
   */
  @NonNull
  public static ItemActiveCardHistoryBinding bind(@NonNull View rootView) {
    // The root view itself is the itemActiveCardHistoryLl container.
    CustomLinearLayout itemActiveCardHistoryLl = (CustomLinearLayout) rootView;

    // The first missing child breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.item_active_card_history_number;
      TextView itemActiveCardHistoryNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemActiveCardHistoryNumber == null) {
        break missingId;
      }

      id = R.id.item_active_card_history_result;
      TextView itemActiveCardHistoryResult = ViewBindings.findChildViewById(rootView, id);
      if (itemActiveCardHistoryResult == null) {
        break missingId;
      }

      id = R.id.item_active_card_history_time;
      TextView itemActiveCardHistoryTime = ViewBindings.findChildViewById(rootView, id);
      if (itemActiveCardHistoryTime == null) {
        break missingId;
      }

      // The generic id "line" must resolve to a child of this root; a same-named view elsewhere in
      // the window is not searched.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as itemActiveCardHistoryLl.
      return new ItemActiveCardHistoryBinding((CustomLinearLayout) rootView,
          itemActiveCardHistoryLl, itemActiveCardHistoryNumber, itemActiveCardHistoryResult,
          itemActiveCardHistoryTime, line);
    }
    // If number and result are found but time is missing, id holds
    // R.id.item_active_card_history_time, and the message ends with
    // ":id/item_active_card_history_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
