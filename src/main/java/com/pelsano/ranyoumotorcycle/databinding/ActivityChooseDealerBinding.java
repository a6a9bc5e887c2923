/*
 * Binds the seven views of the choose dealer layout to public final fields; among them are an
 * AppCompatEditText, a RecyclerView, a Button and a nested LinearLayout. inflate creates the tree
 * and defers to bind, which resolves each id in sequence. bind builds the binding only when no
 * view is missing; a missing id aborts with a NullPointerException that names it.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityChooseDealerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acChooseDealerArrow;

  @NonNull
  public final AppCompatEditText acChooseDealerEdit;

  @NonNull
  public final TextView acChooseDealerName;

  /**
   * A LinearLayout inside the layout, distinct from the private root. Only the root is obtained by
   * casting; this one comes from an id lookup.
   */
  @NonNull
  public final LinearLayout acChooseDealerNameLl;

  @NonNull
  public final RecyclerView acChooseDealerRecycler;

  @NonNull
  public final Button acChooseDealerSave;

  @NonNull
  public final TitleView acChooseDealerTitle;

  /**
   * Stores each view as passed; nothing here checks them, because bind has already done the null
   * checks.
   */
  private ActivityChooseDealerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acChooseDealerArrow, @NonNull AppCompatEditText acChooseDealerEdit,
      @NonNull TextView acChooseDealerName, @NonNull LinearLayout acChooseDealerNameLl,
      @NonNull RecyclerView acChooseDealerRecycler, @NonNull Button acChooseDealerSave,
      @NonNull TitleView acChooseDealerTitle) {
    this.rootView = rootView;
    this.acChooseDealerArrow = acChooseDealerArrow;
    this.acChooseDealerEdit = acChooseDealerEdit;
    this.acChooseDealerName = acChooseDealerName;
    this.acChooseDealerNameLl = acChooseDealerNameLl;
    this.acChooseDealerRecycler = acChooseDealerRecycler;
    this.acChooseDealerSave = acChooseDealerSave;
    this.acChooseDealerTitle = acChooseDealerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseDealerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseDealerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent while
    // still returning the layout root for bind.
    View root = inflater.inflate(R.layout.activity_choose_dealer, parent, false);
    if (attachToParent) {
      // Attaches after inflation, so a null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseDealerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ac_choose_dealer_arrow;
      ImageView acChooseDealerArrow = ViewBindings.findChildViewById(rootView, id);
      if (acChooseDealerArrow == null) {
        break missingId;
      }

      id = R.id.ac_choose_dealer_edit;
      // Typed as AppCompatEditText, so the view under this id must be that class or a subclass, or
      // the assignment throws ClassCastException.
      AppCompatEditText acChooseDealerEdit = ViewBindings.findChildViewById(rootView, id);
      if (acChooseDealerEdit == null) {
        break missingId;
      }

      id = R.id.ac_choose_dealer_name;
      TextView acChooseDealerName = ViewBindings.findChildViewById(rootView, id);
      if (acChooseDealerName == null) {
        break missingId;
      }

      // If this view is missing, the arrow, edit and name lookups before it have already passed
      // and this id is the one reported.
      id = R.id.ac_choose_dealer_name_ll;
      LinearLayout acChooseDealerNameLl = ViewBindings.findChildViewById(rootView, id);
      if (acChooseDealerNameLl == null) {
        break missingId;
      }

      id = R.id.ac_choose_dealer_recycler;
      RecyclerView acChooseDealerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acChooseDealerRecycler == null) {
        break missingId;
      }

      id = R.id.ac_choose_dealer_save;
      Button acChooseDealerSave = ViewBindings.findChildViewById(rootView, id);
      if (acChooseDealerSave == null) {
        break missingId;
      }

      id = R.id.ac_choose_dealer_title;
      TitleView acChooseDealerTitle = ViewBindings.findChildViewById(rootView, id);
      if (acChooseDealerTitle == null) {
        break missingId;
      }

      return new ActivityChooseDealerBinding((LinearLayout) rootView, acChooseDealerArrow,
          acChooseDealerEdit, acChooseDealerName, acChooseDealerNameLl, acChooseDealerRecycler,
          acChooseDealerSave, acChooseDealerTitle);
    }
    // When the save button is absent, for example, the message ends in id/ac_choose_dealer_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
