/*
 * Binds a club member list item: a LinearLayout root with six children, among them an image, a
 * RecyclerViewAtViewPager2, a plain View with id temp and three text views. inflate and bind
 * follow the same path as the other bindings in this package, resolving children in a fixed order
 * and reporting only the first missing id. The fields are public and final, so a holder always
 * refers to the views found at bind time.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class ItemClubMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final RecyclerViewAtViewPager2 recycler;

  /**
   * Declared as a plain View, so a widget of any type at id temp passes the lookup; only its
   * absence fails.
   */
  @NonNull
  public final View temp;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textTitle;

  private ItemClubMemberBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageHead,
      @NonNull RecyclerViewAtViewPager2 recycler, @NonNull View temp, @NonNull TextView textName,
      @NonNull TextView textState, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageHead = imageHead;
    this.recycler = recycler;
    this.temp = temp;
    this.textName = textName;
    this.textState = textState;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClubMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClubMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching to it happens by hand below, so passing true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_club_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClubMemberBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.image_head;
      ImageView imageHead = ViewBindings.findChildViewById(rootView, id);
      if (imageHead == null) {
        break missingId;
      }

      // findChildViewById searches below rootView, so a view with this id elsewhere on screen does
      // not count.
      id = R.id.recycler;
      RecyclerViewAtViewPager2 recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.temp;
      View temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ItemClubMemberBinding((LinearLayout) rootView, imageHead, recycler, temp, textName,
          textState, textTitle);
    }
    // Example: with image_head and recycler found but temp absent, id equals R.id.temp here and
    // the message ends in :id/temp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
