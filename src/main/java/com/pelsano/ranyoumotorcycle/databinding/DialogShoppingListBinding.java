/*
 * Binds the dialog_shopping_list layout, a CustomLinearLayout root holding a count text view, a
 * RecyclerView and a close image, as typed final fields. Both inflate overloads delegate to bind,
 * which finds each view by ID and throws on the first one missing. Only bind reaches the private
 * constructor, so callers always get all three views or an exception.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogShoppingListBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogShoppingListCount;

  /**
   * bind attaches no adapter to this RecyclerView; it shows no items until a caller sets one.
   */
  @NonNull
  public final RecyclerView dialogShoppingListRecycler;

  @NonNull
  public final ImageView icClose;

  private DialogShoppingListBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogShoppingListCount,
      @NonNull RecyclerView dialogShoppingListRecycler, @NonNull ImageView icClose) {
    this.rootView = rootView;
    this.dialogShoppingListCount = dialogShoppingListCount;
    this.dialogShoppingListRecycler = dialogShoppingListRecycler;
    this.icClose = icClose;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShoppingListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no container layout parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShoppingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done manually after inflating, so attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.dialog_shopping_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShoppingListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run count, recycler, close; id is set before each so the error path can name the
      // view that was missing.
      id = R.id.dialog_shopping_list_count;
      TextView dialogShoppingListCount = ViewBindings.findChildViewById(rootView, id);
      if (dialogShoppingListCount == null) {
        break missingId;
      }

      id = R.id.dialog_shopping_list_recycler;
      RecyclerView dialogShoppingListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogShoppingListRecycler == null) {
        break missingId;
      }

      // ic_close is also looked up in the real-tip dialog's binding; each search is limited to its
      // own root, so the shared ID never mixes views between layouts.
      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CustomLinearLayout, otherwise ClassCastException
      // is thrown.
      return new DialogShoppingListBinding((CustomLinearLayout) rootView,
          dialogShoppingListCount, dialogShoppingListRecycler, icClose);
    }
    // Example: if dialog_shopping_list_recycler is absent, the count is found, the second check
    // breaks, and the message carries the recycler's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
