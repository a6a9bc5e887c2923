/*
 * Turns the item_search_dynamic layout into a holder for its LinearLayoutCompat root and eleven
 * child views. These include two recyclers, an image view, and a video container with its preview
 * image. Both inflate overloads inflate the layout and then call bind. bind looks up the children
 * one by one and stops at the first id it cannot find. The result is either a holder whose fields
 * are all set, or a NullPointerException naming that id.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

/**
 * The constructor is private, so bind is the only way to build this, and it does so only after
 * every child was found.
 */
public final class ItemSearchDynamicBinding implements ViewBinding {
  /**
   * This is the view that was given to bind, cast to LinearLayoutCompat, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView itemSearchDynamicContent;

  @NonNull
  public final ImageView itemSearchDynamicHeader;

  @NonNull
  public final LinearLayoutCompat itemSearchDynamicHeaderLl;

  @NonNull
  public final View itemSearchDynamicLine;

  @NonNull
  public final RecyclerViewAtViewPager2 itemSearchDynamicMotorLogoRecycler;

  @NonNull
  public final TextView itemSearchDynamicName;

  @NonNull
  public final TextView itemSearchDynamicTime;

  @NonNull
  public final DynamicImageView itemSearchDynamicTopicImage;

  @NonNull
  public final RecyclerView itemSearchDynamicTopicRecycler;

  @NonNull
  public final RelativeLayout itemSearchDynamicVideoContainer;

  @NonNull
  public final RoundImageView itemSearchDynamicVideoPrepare;

  /**
   * The arguments match the field order, and bind passes them in that order after its lookups.
   */
  private ItemSearchDynamicBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView itemSearchDynamicContent, @NonNull ImageView itemSearchDynamicHeader,
      @NonNull LinearLayoutCompat itemSearchDynamicHeaderLl, @NonNull View itemSearchDynamicLine,
      @NonNull RecyclerViewAtViewPager2 itemSearchDynamicMotorLogoRecycler,
      @NonNull TextView itemSearchDynamicName, @NonNull TextView itemSearchDynamicTime,
      @NonNull DynamicImageView itemSearchDynamicTopicImage,
      @NonNull RecyclerView itemSearchDynamicTopicRecycler,
      @NonNull RelativeLayout itemSearchDynamicVideoContainer,
      @NonNull RoundImageView itemSearchDynamicVideoPrepare) {
    this.rootView = rootView;
    this.itemSearchDynamicContent = itemSearchDynamicContent;
    this.itemSearchDynamicHeader = itemSearchDynamicHeader;
    this.itemSearchDynamicHeaderLl = itemSearchDynamicHeaderLl;
    this.itemSearchDynamicLine = itemSearchDynamicLine;
    this.itemSearchDynamicMotorLogoRecycler = itemSearchDynamicMotorLogoRecycler;
    this.itemSearchDynamicName = itemSearchDynamicName;
    this.itemSearchDynamicTime = itemSearchDynamicTime;
    this.itemSearchDynamicTopicImage = itemSearchDynamicTopicImage;
    this.itemSearchDynamicTopicRecycler = itemSearchDynamicTopicRecycler;
    this.itemSearchDynamicVideoContainer = itemSearchDynamicVideoContainer;
    this.itemSearchDynamicVideoPrepare = itemSearchDynamicVideoPrepare;
  }

  /**
   * Returns the concrete root type, so callers need no cast to reach LinearLayoutCompat methods.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is detached and has no parent layout params until the
   * caller attaches it.
   */
  @NonNull
  public static ItemSearchDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ItemSearchDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so adding the view to the parent happens only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.item_search_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayoutCompat, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ItemSearchDynamicBinding bind(@NonNull View rootView) {
    // The id is recorded before each lookup, so that after an early exit it names the view that
    // was not found.
    int id;
    // A break from this label skips the return and goes to the error lines after the block.
    missingId: {
      id = R.id.item_search_dynamic_content;
      // findChildViewById looks only among the root's children, so a null result means the layout
      // has no view with this id.
      TextView itemSearchDynamicContent = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicContent == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_header;
      ImageView itemSearchDynamicHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicHeader == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_header_ll;
      LinearLayoutCompat itemSearchDynamicHeaderLl = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicHeaderLl == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_line;
      View itemSearchDynamicLine = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicLine == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_motor_logo_recycler;
      RecyclerViewAtViewPager2 itemSearchDynamicMotorLogoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicMotorLogoRecycler == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_name;
      TextView itemSearchDynamicName = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicName == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_time;
      TextView itemSearchDynamicTime = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicTime == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_topic_image;
      DynamicImageView itemSearchDynamicTopicImage = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicTopicImage == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_topic_recycler;
      RecyclerView itemSearchDynamicTopicRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicTopicRecycler == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_video_container;
      RelativeLayout itemSearchDynamicVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicVideoContainer == null) {
        break missingId;
      }

      id = R.id.item_search_dynamic_video_prepare;
      RoundImageView itemSearchDynamicVideoPrepare = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchDynamicVideoPrepare == null) {
        break missingId;
      }

      // This runs only after all eleven lookups succeeded; if, say, the name and the video
      // container are both missing, item_search_dynamic_name is reported because it is checked
      // first.
      return new ItemSearchDynamicBinding((LinearLayoutCompat) rootView, itemSearchDynamicContent,
          itemSearchDynamicHeader, itemSearchDynamicHeaderLl, itemSearchDynamicLine,
          itemSearchDynamicMotorLogoRecycler, itemSearchDynamicName, itemSearchDynamicTime,
          itemSearchDynamicTopicImage, itemSearchDynamicTopicRecycler, itemSearchDynamicVideoContainer,
          itemSearchDynamicVideoPrepare);
    }
    // Resolves the numeric id to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
