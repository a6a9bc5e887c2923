/*
 * Binds a club activity list item: a LinearLayout root with ten children, among them an image, two
 * nested LinearLayouts, a RecyclerView and several text views. bind resolves each child by id in a
 * fixed order and builds the holder only when all ten are found. On the first miss it reports that
 * id and builds nothing, so callers never get a partly filled binding.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class ItemClubActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageCover;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llUser;

  /**
   * The nested RecyclerView comes back as found; bind sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textNumber;

  /**
   * textStatus and textType are typed CustomTextView, so if the layout puts a plain TextView at
   * either id, the assignment fails with ClassCastException rather than at a null check.
   */
  @NonNull
  public final CustomTextView textStatus;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final CustomTextView textType;

  private ItemClubActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageCover,
      @NonNull LinearLayout llName, @NonNull LinearLayout llUser, @NonNull RecyclerView recycler,
      @NonNull TextView textAddress, @NonNull TextView textName, @NonNull TextView textNumber,
      @NonNull CustomTextView textStatus, @NonNull TextView textTime,
      @NonNull CustomTextView textType) {
    this.rootView = rootView;
    this.imageCover = imageCover;
    this.llName = llName;
    this.llUser = llUser;
    this.recycler = recycler;
    this.textAddress = textAddress;
    this.textName = textName;
    this.textNumber = textNumber;
    this.textStatus = textStatus;
    this.textTime = textTime;
    this.textType = textType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClubActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClubActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given but attach set to false, the inflater still gives the root the parent's
    // layout params; attaching is left to addView below, which throws if the flag is true and
    // parent is null.
    View root = inflater.inflate(R.layout.item_club_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClubActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // Lookups run in the order of the constructor's arguments; a layout lacking both text_name and
    // text_time reports only text_name, because the block exits at the first null.
    missingId: {
      id = R.id.image_cover;
      ImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.ll_user;
      LinearLayout llUser = ViewBindings.findChildViewById(rootView, id);
      if (llUser == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_number;
      TextView textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.text_status;
      CustomTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.text_type;
      CustomTextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      // The root cast runs only after all ten children are found, so a root of the wrong type
      // shows up as ClassCastException and not as a missing id.
      return new ItemClubActivityBinding((LinearLayout) rootView, imageCover, llName, llUser,
          recycler, textAddress, textName, textNumber, textStatus, textTime, textType);
    }
    // Turns the int id back into its package:id/entry name for the message; id still holds the
    // failed lookup's value because each step assigns id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
