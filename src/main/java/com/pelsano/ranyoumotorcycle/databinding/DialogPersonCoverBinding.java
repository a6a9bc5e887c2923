/*
 * Wraps the inflated dialog_person_cover layout, whose root is a CustomLinearLayout, and exposes
 * four of its child views as typed final fields so callers skip repeated lookups. Both inflate
 * overloads end in bind, which finds each required child by ID in a fixed order and checks it for
 * null. Only when every lookup succeeds does bind call the private constructor, so a binding
 * either exists with all fields set or is never created.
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
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogPersonCoverBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final TextView dialogPersonCoverCancel;

  @NonNull
  public final CustomTextView dialogPersonCoverFirst;

  @NonNull
  public final TextView dialogPersonCoverHeader;

  @NonNull
  public final TextView dialogPersonCoverRemove;

  private DialogPersonCoverBinding(@NonNull CustomLinearLayout rootView,
      @NonNull TextView dialogPersonCoverCancel, @NonNull CustomTextView dialogPersonCoverFirst,
      @NonNull TextView dialogPersonCoverHeader, @NonNull TextView dialogPersonCoverRemove) {
    this.rootView = rootView;
    this.dialogPersonCoverCancel = dialogPersonCoverCancel;
    this.dialogPersonCoverFirst = dialogPersonCoverFirst;
    this.dialogPersonCoverHeader = dialogPersonCoverHeader;
    this.dialogPersonCoverRemove = dialogPersonCoverRemove;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to build layout parameters for the root
    // from, and nothing is attached; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be built for the root, while attaching is
    // always false here and done by hand below; attachToParent true with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_person_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonCoverBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id naming the first
    // view not found; checks run as cancel, first, header, remove.
    missingId: {
      id = R.id.dialog_person_cover_cancel;
      TextView dialogPersonCoverCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogPersonCoverCancel == null) {
        break missingId;
      }

      id = R.id.dialog_person_cover_first;
      CustomTextView dialogPersonCoverFirst = ViewBindings.findChildViewById(rootView, id);
      if (dialogPersonCoverFirst == null) {
        break missingId;
      }

      id = R.id.dialog_person_cover_header;
      TextView dialogPersonCoverHeader = ViewBindings.findChildViewById(rootView, id);
      if (dialogPersonCoverHeader == null) {
        break missingId;
      }

      id = R.id.dialog_person_cover_remove;
      TextView dialogPersonCoverRemove = ViewBindings.findChildViewById(rootView, id);
      if (dialogPersonCoverRemove == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CustomLinearLayout; any other root type throws
      // ClassCastException here, even after all four children were found.
      return new DialogPersonCoverBinding((CustomLinearLayout) rootView, dialogPersonCoverCancel,
          dialogPersonCoverFirst, dialogPersonCoverHeader, dialogPersonCoverRemove);
    }
    // Example: if dialog_person_cover_header is absent, cancel and first are found, the third
    // check breaks, and the message ends with that ID's full resource name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
