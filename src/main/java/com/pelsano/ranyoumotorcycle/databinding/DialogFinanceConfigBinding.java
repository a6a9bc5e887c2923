/*
 * Wraps the dialog_finance_config layout, rooted in a CustomLinearLayout, and exposes its close
 * ImageView, RecyclerView, TextView and the LinearLayoutCompat with ID shareView as final fields.
 * Control always flows from inflate to bind to the private constructor, and bind can also be
 * called directly on a root that is already inflated. bind checks each ID in turn and keeps the
 * current one in id, so the failure path can report it.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogFinanceConfigBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView dialogFinanceConfigClose;

  @NonNull
  public final RecyclerView dialogFinanceConfigRecycler;

  @NonNull
  public final TextView dialogFinanceModelName;

  @NonNull
  public final LinearLayoutCompat shareView;

  private DialogFinanceConfigBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView dialogFinanceConfigClose,
      @NonNull RecyclerView dialogFinanceConfigRecycler, @NonNull TextView dialogFinanceModelName,
      @NonNull LinearLayoutCompat shareView) {
    this.rootView = rootView;
    this.dialogFinanceConfigClose = dialogFinanceConfigClose;
    this.dialogFinanceConfigRecycler = dialogFinanceConfigRecycler;
    this.dialogFinanceModelName = dialogFinanceModelName;
    this.shareView = shareView;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFinanceConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root element's layout_ attributes get no LayoutParams from the
    // inflater, so whoever adds the returned root must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFinanceConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the result is the layout root and not the
    // parent. Attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_finance_config, parent, false);
    if (attachToParent) {
      // Only runs for attachToParent true, and then parent must be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFinanceConfigBinding bind(@NonNull View rootView) {
    // Breaks out to the error below at the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_finance_config_close;
      ImageView dialogFinanceConfigClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogFinanceConfigClose == null) {
        break missingId;
      }

      id = R.id.dialog_finance_config_recycler;
      RecyclerView dialogFinanceConfigRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dialogFinanceConfigRecycler == null) {
        break missingId;
      }

      id = R.id.dialog_finance_model_name;
      TextView dialogFinanceModelName = ViewBindings.findChildViewById(rootView, id);
      if (dialogFinanceModelName == null) {
        break missingId;
      }

      id = R.id.shareView;
      LinearLayoutCompat shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      // Reached only when all four views were found. A root that is not a CustomLinearLayout makes
      // this cast throw ClassCastException.
      return new DialogFinanceConfigBinding((CustomLinearLayout) rootView,
          dialogFinanceConfigClose, dialogFinanceConfigRecycler, dialogFinanceModelName, shareView);
    }
    // Example: for a root that lacks only shareView, the first three lookups pass and id is
    // R.id.shareView when the block is left. The exception then names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
