/*
 * Holds typed references to the views of the activity_imitate_card_key layout, so callers do not
 * need repeated findViewById calls. Creation takes one path: inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up all twelve child views by ID and
 * passes them, with the root, to the private constructor. bind can also be called on its own for a
 * tree inflated elsewhere. Every field is final and set once, so a binding always reflects the
 * tree it was built from. A tree lacking any listed ID produces an exception, never a binding with
 * null fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityImitateCardKeyBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is non-null once a binding exists, because bind throws before
   * construction if any lookup returns null.
   */
  @NonNull
  public final Button acImitateCardKeyBtn;

  @NonNull
  public final TextView acImitateCardKeyStateDesc;

  @NonNull
  public final ImageView acImitateCardKeyStateImage;

  @NonNull
  public final LinearLayout acImitateCardKeyStateLl;

  @NonNull
  public final ImageView acImitateCardKeyStateMobile;

  @NonNull
  public final ImageView acImitateCardKeyStateNfc;

  @NonNull
  public final LottieAnimationView acImitateCardKeyStatePoint;

  @NonNull
  public final ImageView acImitateCardKeyStateProgress;

  @NonNull
  public final TextView acImitateCardKeyStateTitle;

  @NonNull
  public final View acImitateCardKeySuccessBg;

  @NonNull
  public final ImageView acImitateCardKeySuccessCard;

  @NonNull
  public final TitleView acImitateCardKeyTitle;

  /**
   * Private, so bind is the only caller; it stores the references unchecked and relies on bind's
   * null checks having passed.
   */
  private ActivityImitateCardKeyBinding(@NonNull LinearLayout rootView, @NonNull Button acImitateCardKeyBtn,
      @NonNull TextView acImitateCardKeyStateDesc, @NonNull ImageView acImitateCardKeyStateImage,
      @NonNull LinearLayout acImitateCardKeyStateLl, @NonNull ImageView acImitateCardKeyStateMobile,
      @NonNull ImageView acImitateCardKeyStateNfc, @NonNull LottieAnimationView acImitateCardKeyStatePoint,
      @NonNull ImageView acImitateCardKeyStateProgress, @NonNull TextView acImitateCardKeyStateTitle,
      @NonNull View acImitateCardKeySuccessBg, @NonNull ImageView acImitateCardKeySuccessCard,
      @NonNull TitleView acImitateCardKeyTitle) {
    this.rootView = rootView;
    this.acImitateCardKeyBtn = acImitateCardKeyBtn;
    this.acImitateCardKeyStateDesc = acImitateCardKeyStateDesc;
    this.acImitateCardKeyStateImage = acImitateCardKeyStateImage;
    this.acImitateCardKeyStateLl = acImitateCardKeyStateLl;
    this.acImitateCardKeyStateMobile = acImitateCardKeyStateMobile;
    this.acImitateCardKeyStateNfc = acImitateCardKeyStateNfc;
    this.acImitateCardKeyStatePoint = acImitateCardKeyStatePoint;
    this.acImitateCardKeyStateProgress = acImitateCardKeyStateProgress;
    this.acImitateCardKeyStateTitle = acImitateCardKeyStateTitle;
    this.acImitateCardKeySuccessBg = acImitateCardKeySuccessBg;
    this.acImitateCardKeySuccessCard = acImitateCardKeySuccessCard;
    this.acImitateCardKeyTitle = acImitateCardKeyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the root's layout_ attributes from the XML, so whoever
   * adds the root to a container must supply layout parameters.
   */
  @NonNull
  public static ActivityImitateCardKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since addView is called
   * on it directly.
   */
  @NonNull
  public static ActivityImitateCardKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets it produce layout parameters for the
    // root. Attaching afterwards by hand keeps the returned view equal to the layout root rather
    // than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_imitate_card_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required ID not found under rootView. Throws
   * ClassCastException if rootView itself is not a LinearLayout.
   */
  @NonNull
  public static ActivityImitateCardKeyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break out of this labeled block skips the constructor call and lands on the throw below,
    // with id still holding the ID whose lookup failed.
    missingId: {
      // Setting id before each lookup is what lets the error message name the right view. Lookups
      // run in this fixed order and stop at the first null.
      id = R.id.ac_imitate_card_key_btn;
      Button acImitateCardKeyBtn = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyBtn == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_desc;
      TextView acImitateCardKeyStateDesc = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStateDesc == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_image;
      ImageView acImitateCardKeyStateImage = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStateImage == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_ll;
      LinearLayout acImitateCardKeyStateLl = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStateLl == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_mobile;
      ImageView acImitateCardKeyStateMobile = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStateMobile == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_nfc;
      ImageView acImitateCardKeyStateNfc = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStateNfc == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_point;
      LottieAnimationView acImitateCardKeyStatePoint = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStatePoint == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_progress;
      ImageView acImitateCardKeyStateProgress = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStateProgress == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_state_title;
      TextView acImitateCardKeyStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyStateTitle == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_success_bg;
      View acImitateCardKeySuccessBg = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeySuccessBg == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_success_card;
      ImageView acImitateCardKeySuccessCard = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeySuccessCard == null) {
        break missingId;
      }

      id = R.id.ac_imitate_card_key_title;
      TitleView acImitateCardKeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (acImitateCardKeyTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast assumes the layout's root element
      // is a LinearLayout.
      return new ActivityImitateCardKeyBinding((LinearLayout) rootView, acImitateCardKeyBtn,
          acImitateCardKeyStateDesc, acImitateCardKeyStateImage, acImitateCardKeyStateLl,
          acImitateCardKeyStateMobile, acImitateCardKeyStateNfc, acImitateCardKeyStatePoint,
          acImitateCardKeyStateProgress, acImitateCardKeyStateTitle, acImitateCardKeySuccessBg,
          acImitateCardKeySuccessCard, acImitateCardKeyTitle);
    }
    // getResourceName turns the numeric ID into the "package:id/entry" form. Example: if the
    // button is found but ac_imitate_card_key_state_desc is not, id still holds that second ID
    // here. The message then ends with its entry name, and the ten later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
