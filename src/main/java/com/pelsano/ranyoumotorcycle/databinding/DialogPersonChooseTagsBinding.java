/*
 * Binds the dialog_person_choose_tags layout, a CustomLinearLayout root with a close icon, a
 * RecyclerView, a confirm Button and a title. Both inflate methods end in bind, which resolves the
 * four children in the order close, recycler, sure, title and builds the object only when all
 * exist. The ids sure and title are shared with other layouts, so the declared types here apply
 * only to views found under this root.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogPersonChooseTagsBinding implements ViewBinding {
  /**
   * Root of the bound tree as a CustomLinearLayout, returned by getRoot without a cast.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Button sure;

  @NonNull
  public final TextView title;

  /**
   * Private; only bind creates instances, after its null checks.
   */
  private DialogPersonChooseTagsBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView icClose, @NonNull RecyclerView recycler, @NonNull Button sure,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icClose = icClose;
    this.recycler = recycler;
    this.sure = sure;
    this.title = title;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonChooseTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonChooseTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the inflated root as the return value; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_person_choose_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonChooseTagsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.sure;
      // The lookup is generic, so a view under R.id.sure that is not a Button throws
      // ClassCastException at this assignment instead of yielding null.
      Button sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a CustomLinearLayout root, otherwise ClassCastException.
      return new DialogPersonChooseTagsBinding((CustomLinearLayout) rootView, icClose, recycler,
          sure, title);
    }
    // If the close icon and recycler are found but the Button is not, id is R.id.sure and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
