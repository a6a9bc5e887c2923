/*
 * Gives typed access to the nine views of the goods search layout, which has a LinearLayout root.
 * The views are an input field, three image controls, two LinearLayout sections, two RecyclerView
 * lists and a search text. inflate builds the layout and calls bind, and bind resolves the ids one
 * by one, constructing the binding only when every view is present; after that the fields never
 * change. No visibility, listener or adapter is set here; all of that is left to callers.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivitySearchGoodsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editInput;

  @NonNull
  public final ImageView imageHistoryDelete;

  @NonNull
  public final ImageView imageReturn;

  @NonNull
  public final ImageView imageSearchDelete;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final RecyclerView recyclerGoods;

  @NonNull
  public final RecyclerView recyclerHistory;

  @NonNull
  public final TextView textSearch;

  private ActivitySearchGoodsBinding(@NonNull LinearLayout rootView, @NonNull EditText editInput,
      @NonNull ImageView imageHistoryDelete, @NonNull ImageView imageReturn,
      @NonNull ImageView imageSearchDelete, @NonNull LinearLayout llEmpty,
      @NonNull LinearLayout llHistory, @NonNull RecyclerView recyclerGoods,
      @NonNull RecyclerView recyclerHistory, @NonNull TextView textSearch) {
    this.rootView = rootView;
    this.editInput = editInput;
    this.imageHistoryDelete = imageHistoryDelete;
    this.imageReturn = imageReturn;
    this.imageSearchDelete = imageSearchDelete;
    this.llEmpty = llEmpty;
    this.llHistory = llHistory;
    this.recyclerGoods = recyclerGoods;
    this.recyclerHistory = recyclerHistory;
    this.textSearch = textSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout parameters. Attaching is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchGoodsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are tried in the order edit_input through text_search. For example, with ll_empty
    // missing, four lookups succeed, id is R.id.ll_empty at the break, and the message reads
    // Missing required view with ID: followed by the package:id/ll_empty name.
    missingId: {
      id = R.id.edit_input;
      EditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.image_history_delete;
      ImageView imageHistoryDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageHistoryDelete == null) {
        break missingId;
      }

      id = R.id.image_return;
      ImageView imageReturn = ViewBindings.findChildViewById(rootView, id);
      if (imageReturn == null) {
        break missingId;
      }

      id = R.id.image_search_delete;
      ImageView imageSearchDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchDelete == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_history;
      LinearLayout llHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.recycler_goods;
      RecyclerView recyclerGoods = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGoods == null) {
        break missingId;
      }

      id = R.id.recycler_history;
      RecyclerView recyclerHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistory == null) {
        break missingId;
      }

      id = R.id.text_search;
      TextView textSearch = ViewBindings.findChildViewById(rootView, id);
      if (textSearch == null) {
        break missingId;
      }

      // Runs only after all nine views were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivitySearchGoodsBinding((LinearLayout) rootView, editInput, imageHistoryDelete,
          imageReturn, imageSearchDelete, llEmpty, llHistory, recyclerGoods, recyclerHistory,
          textSearch);
    }
    // getResourceName converts the numeric id into a readable name, so the error identifies the
    // view rather than showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
