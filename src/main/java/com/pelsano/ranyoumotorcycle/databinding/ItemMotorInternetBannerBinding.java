/*
 * Binds the item_motor_internet_banner layout, a RelativeLayout root holding an image and three
 * text views, to final fields. Both inflate methods create the layout and call bind, which looks
 * up the image, license, name and time views by id in that order. The first one absent stops the
 * search and is reported in a NullPointerException, and all fields are assigned once in the
 * private constructor.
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

public final class ItemMotorInternetBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemMotorInternetBannerImage;

  @NonNull
  public final TextView itemMotorInternetBannerLicense;

  @NonNull
  public final TextView itemMotorInternetBannerName;

  @NonNull
  public final TextView itemMotorInternetBannerTime;

  private ItemMotorInternetBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemMotorInternetBannerImage,
      @NonNull TextView itemMotorInternetBannerLicense,
      @NonNull TextView itemMotorInternetBannerName,
      @NonNull TextView itemMotorInternetBannerTime) {
    this.rootView = rootView;
    this.itemMotorInternetBannerImage = itemMotorInternetBannerImage;
    this.itemMotorInternetBannerLicense = itemMotorInternetBannerLicense;
    this.itemMotorInternetBannerName = itemMotorInternetBannerName;
    this.itemMotorInternetBannerTime = itemMotorInternetBannerTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotorInternetBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotorInternetBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; when parent is given it only supplies layout params, and addView
    // below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_motor_internet_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotorInternetBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the id last tried, so a break reports the first missing view; e.g. with image and
    // license found but name absent, the message names item_motor_internet_banner_name and time is
    // never searched.
    missingId: {
      id = R.id.item_motor_internet_banner_image;
      ImageView itemMotorInternetBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorInternetBannerImage == null) {
        break missingId;
      }

      id = R.id.item_motor_internet_banner_license;
      TextView itemMotorInternetBannerLicense = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorInternetBannerLicense == null) {
        break missingId;
      }

      id = R.id.item_motor_internet_banner_name;
      TextView itemMotorInternetBannerName = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorInternetBannerName == null) {
        break missingId;
      }

      id = R.id.item_motor_internet_banner_time;
      TextView itemMotorInternetBannerTime = ViewBindings.findChildViewById(rootView, id);
      if (itemMotorInternetBannerTime == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; this cast runs only after all four lookups have
      // succeeded.
      return new ItemMotorInternetBannerBinding((RelativeLayout) rootView,
          itemMotorInternetBannerImage, itemMotorInternetBannerLicense, itemMotorInternetBannerName,
          itemMotorInternetBannerTime);
    }
    // Reached only through a break; converts the failing id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
