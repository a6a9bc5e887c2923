/*
 * Gives typed access to the nine child views of the item_search_information layout, so callers use
 * final fields instead of repeated id lookups. A caller either inflates a fresh copy with inflate,
 * which hands the new root to bind, or calls bind directly on a view already built from that
 * layout. bind finds every required child by id in a fixed order. It either builds the object from
 * all of them or throws, naming the first id it could not find, so a returned instance never holds
 * a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

/**
 * Each field points into the single view tree that was passed to bind, so instances built from
 * different trees never share views.
 */
public final class ItemSearchInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView itemSearchInfoHeader;

  @NonNull
  public final LinearLayoutCompat itemSearchInfoHeaderLl;

  @NonNull
  public final RoundImageView itemSearchInfoImage;

  @NonNull
  public final View itemSearchInfoLine;

  /**
   * findChildViewById is generic and infers this custom class from the assignment. A view of
   * another class under this id therefore fails with ClassCastException instead of yielding null.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 itemSearchInfoMotorLogoRecycler;

  @NonNull
  public final TextView itemSearchInfoName;

  @NonNull
  public final TextView itemSearchInfoSubhead;

  @NonNull
  public final TextView itemSearchInfoTime;

  @NonNull
  public final TextView itemSearchInfoTitle;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ItemSearchInformationBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView itemSearchInfoHeader, @NonNull LinearLayoutCompat itemSearchInfoHeaderLl,
      @NonNull RoundImageView itemSearchInfoImage, @NonNull View itemSearchInfoLine,
      @NonNull RecyclerViewAtViewPager2 itemSearchInfoMotorLogoRecycler,
      @NonNull TextView itemSearchInfoName, @NonNull TextView itemSearchInfoSubhead,
      @NonNull TextView itemSearchInfoTime, @NonNull TextView itemSearchInfoTitle) {
    this.rootView = rootView;
    this.itemSearchInfoHeader = itemSearchInfoHeader;
    this.itemSearchInfoHeaderLl = itemSearchInfoHeaderLl;
    this.itemSearchInfoImage = itemSearchInfoImage;
    this.itemSearchInfoLine = itemSearchInfoLine;
    this.itemSearchInfoMotorLogoRecycler = itemSearchInfoMotorLogoRecycler;
    this.itemSearchInfoName = itemSearchInfoName;
    this.itemSearchInfoSubhead = itemSearchInfoSubhead;
    this.itemSearchInfoTime = itemSearchInfoTime;
    this.itemSearchInfoTitle = itemSearchInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // This is the same view that was given to bind; when the instance came from inflate, it is the
    // freshly inflated top-level element.
    return rootView;
  }

  @NonNull
  public static ItemSearchInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout width and height attributes do not apply until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so inflate returns the layout's own root rather than the parent,
    // while the parent still supplies layout params. A true attachToParent with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_search_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws while the root is already attached to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ItemSearchInformationBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    // id is assigned before each search, so on a break it holds exactly the id that failed. For
    // example, if the name view is absent, the header, header_ll, image, line and recycler lookups
    // succeed and id is item_search_info_name when the exception is built.
    missingId: {
      id = R.id.item_search_info_header;
      ImageView itemSearchInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoHeader == null) {
        break missingId;
      }

      id = R.id.item_search_info_header_ll;
      LinearLayoutCompat itemSearchInfoHeaderLl = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoHeaderLl == null) {
        break missingId;
      }

      id = R.id.item_search_info_image;
      RoundImageView itemSearchInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoImage == null) {
        break missingId;
      }

      id = R.id.item_search_info_line;
      View itemSearchInfoLine = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoLine == null) {
        break missingId;
      }

      id = R.id.item_search_info_motor_logo_recycler;
      RecyclerViewAtViewPager2 itemSearchInfoMotorLogoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoMotorLogoRecycler == null) {
        break missingId;
      }

      id = R.id.item_search_info_name;
      TextView itemSearchInfoName = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoName == null) {
        break missingId;
      }

      id = R.id.item_search_info_subhead;
      TextView itemSearchInfoSubhead = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoSubhead == null) {
        break missingId;
      }

      id = R.id.item_search_info_time;
      TextView itemSearchInfoTime = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoTime == null) {
        break missingId;
      }

      id = R.id.item_search_info_title;
      TextView itemSearchInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchInfoTitle == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found; a root that is not a
      // LinearLayoutCompat throws ClassCastException here.
      return new ItemSearchInformationBinding((LinearLayoutCompat) rootView, itemSearchInfoHeader,
          itemSearchInfoHeaderLl, itemSearchInfoImage, itemSearchInfoLine,
          itemSearchInfoMotorLogoRecycler, itemSearchInfoName, itemSearchInfoSubhead,
          itemSearchInfoTime, itemSearchInfoTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
