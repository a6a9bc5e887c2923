/*
 * Exposes the seven child views of the activity_motor_catalog layout under its LinearLayout root:
 * a text input, two image views, two RecyclerViews and two text views. inflate creates the tree
 * from the layout resource and delegates to bind. bind resolves each id in declaration order and
 * builds the object only when all of them are found. A missing id produces a NullPointerException
 * naming it, so renaming or removing one of these views in the layout fails on the first
 * inflation.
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

public final class ActivityMotorCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * If the view under edit_input is not an EditText, bind throws ClassCastException at its
   * assignment rather than treating it as missing.
   */
  @NonNull
  public final EditText editInput;

  @NonNull
  public final ImageView imageClean;

  @NonNull
  public final ImageView imageReturn;

  @NonNull
  public final RecyclerView recyclerCatalog;

  @NonNull
  public final RecyclerView recyclerSeries;

  @NonNull
  public final TextView textBrand;

  @NonNull
  public final TextView textSearch;

  private ActivityMotorCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editInput, @NonNull ImageView imageClean, @NonNull ImageView imageReturn,
      @NonNull RecyclerView recyclerCatalog, @NonNull RecyclerView recyclerSeries,
      @NonNull TextView textBrand, @NonNull TextView textSearch) {
    this.rootView = rootView;
    this.editInput = editInput;
    this.imageClean = imageClean;
    this.imageReturn = imageReturn;
    this.recyclerCatalog = recyclerCatalog;
    this.recyclerSeries = recyclerSeries;
    this.textBrand = textBrand;
    this.textSearch = textSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotorCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root lacks parent layout params until the caller attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotorCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root that bind expects, even when a
    // parent is given; the conditional addView below attaches it instead. A true attachToParent
    // with a null parent throws at that call.
    View root = inflater.inflate(R.layout.activity_motor_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotorCatalogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The input is looked up first, so a layout missing several of these views always reports
      // edit_input if it is among them.
      id = R.id.edit_input;
      EditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.image_clean;
      ImageView imageClean = ViewBindings.findChildViewById(rootView, id);
      if (imageClean == null) {
        break missingId;
      }

      id = R.id.image_return;
      ImageView imageReturn = ViewBindings.findChildViewById(rootView, id);
      if (imageReturn == null) {
        break missingId;
      }

      id = R.id.recycler_catalog;
      RecyclerView recyclerCatalog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCatalog == null) {
        break missingId;
      }

      id = R.id.recycler_series;
      RecyclerView recyclerSeries = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSeries == null) {
        break missingId;
      }

      id = R.id.text_brand;
      TextView textBrand = ViewBindings.findChildViewById(rootView, id);
      if (textBrand == null) {
        break missingId;
      }

      id = R.id.text_search;
      TextView textSearch = ViewBindings.findChildViewById(rootView, id);
      if (textSearch == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null; the root must also be a LinearLayout
      // for the cast to succeed.
      return new ActivityMotorCatalogBinding((LinearLayout) rootView, editInput, imageClean,
          imageReturn, recyclerCatalog, recyclerSeries, textBrand, textSearch);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
