/*
 * Binds the motor banner item, rooted at a RelativeLayout, to typed fields for its six child
 * views. inflate builds the tree from the item_choose_motor_banner layout and may attach it to a
 * parent before handing it to bind. bind resolves the children by ID in declaration order and
 * constructs the instance only when all exist. The first absent child ends the method with a
 * NullPointerException carrying its resource name.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ItemChooseMotorBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemChooseMotorBannerBrand;

  @NonNull
  public final ImageView itemChooseMotorBannerImage;

  @NonNull
  public final TextView itemChooseMotorBannerLicense;

  @NonNull
  public final TextView itemChooseMotorBannerModel;

  @NonNull
  public final ImageView itemChooseMotorBannerStatus;

  /**
   * Found by its own ID like the other children, unlike the root, which bind receives directly and
   * casts.
   */
  @NonNull
  public final RelativeLayout rlTitle;

  /**
   * Private; only bind constructs instances, after confirming each view is non-null.
   */
  private ItemChooseMotorBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemChooseMotorBannerBrand, @NonNull ImageView itemChooseMotorBannerImage,
      @NonNull TextView itemChooseMotorBannerLicense, @NonNull TextView itemChooseMotorBannerModel,
      @NonNull ImageView itemChooseMotorBannerStatus, @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.itemChooseMotorBannerBrand = itemChooseMotorBannerBrand;
    this.itemChooseMotorBannerImage = itemChooseMotorBannerImage;
    this.itemChooseMotorBannerLicense = itemChooseMotorBannerLicense;
    this.itemChooseMotorBannerModel = itemChooseMotorBannerModel;
    this.itemChooseMotorBannerStatus = itemChooseMotorBannerStatus;
    this.rlTitle = rlTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseMotorBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseMotorBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is returned; a given parent only supplies
    // layout params until addView below.
    View root = inflater.inflate(R.layout.item_choose_motor_banner, parent, false);
    // attachToParent set to true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseMotorBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id first, so a break out of this block leaves id equal to the ID that
    // was not found.
    missingId: {
      id = R.id.item_choose_motor_banner_brand;
      TextView itemChooseMotorBannerBrand = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseMotorBannerBrand == null) {
        break missingId;
      }

      id = R.id.item_choose_motor_banner_image;
      ImageView itemChooseMotorBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseMotorBannerImage == null) {
        break missingId;
      }

      id = R.id.item_choose_motor_banner_license;
      TextView itemChooseMotorBannerLicense = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseMotorBannerLicense == null) {
        break missingId;
      }

      id = R.id.item_choose_motor_banner_model;
      TextView itemChooseMotorBannerModel = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseMotorBannerModel == null) {
        break missingId;
      }

      id = R.id.item_choose_motor_banner_status;
      ImageView itemChooseMotorBannerStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemChooseMotorBannerStatus == null) {
        break missingId;
      }

      // rl_title is checked last, so it is reported only when the five views before it are all
      // present.
      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a root of another type throws
      // ClassCastException once all lookups have passed.
      return new ItemChooseMotorBannerBinding((RelativeLayout) rootView, itemChooseMotorBannerBrand,
          itemChooseMotorBannerImage, itemChooseMotorBannerLicense, itemChooseMotorBannerModel,
          itemChooseMotorBannerStatus, rlTitle);
    }
    // Example: with item_choose_motor_banner_image missing, the brand lookup passes, the image
    // lookup breaks, and the message names the image ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
