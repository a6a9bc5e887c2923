/*
 * Holds typed references to the thirteen required children of the item_personal_dynamic layout,
 * whose root is a LinearLayoutCompat. Those children are six TextViews, an ImageView, a
 * DynamicImageView, a RecyclerView, a RecyclerViewAtViewPager2, a LinearLayout, a FrameLayout and
 * a PrepareView. Callers get an instance from inflate, which builds the tree and delegates to
 * bind, or from bind directly on an already inflated view. bind resolves every child by id and
 * calls the private constructor only after all thirteen are found. All fields are final and set
 * once, so a binding stays tied to the one view tree it was made from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;
import com.qjmotor.videoControlUI.component.PrepareView;

public final class ItemPersonalDynamicBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as LinearLayoutCompat
   * rather than plain View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout itemPersonalDynamicActivityContainer;

  @NonNull
  public final TextView itemPersonalDynamicActivityName;

  @NonNull
  public final TextView itemPersonalDynamicComment;

  @NonNull
  public final TextView itemPersonalDynamicContent;

  @NonNull
  public final ImageView itemPersonalDynamicHeader;

  @NonNull
  public final TextView itemPersonalDynamicLike;

  @NonNull
  public final TextView itemPersonalDynamicLocation;

  /**
   * Declared as RecyclerViewAtViewPager2, unlike the plain RecyclerView used for the topic list,
   * so callers get that subclass's type without casting.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 itemPersonalDynamicMotorLogoRecycler;

  @NonNull
  public final TextView itemPersonalDynamicName;

  @NonNull
  public final DynamicImageView itemPersonalDynamicTopicImage;

  @NonNull
  public final RecyclerView itemPersonalDynamicTopicRecycler;

  @NonNull
  public final FrameLayout itemPersonalDynamicVideoContainer;

  @NonNull
  public final PrepareView itemPersonalDynamicVideoPrepare;

  /**
   * Private, so every instance comes from bind, which has already null-checked each argument. The
   * parameter order here must match the argument order of the call in bind.
   */
  private ItemPersonalDynamicBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout itemPersonalDynamicActivityContainer,
      @NonNull TextView itemPersonalDynamicActivityName,
      @NonNull TextView itemPersonalDynamicComment, @NonNull TextView itemPersonalDynamicContent,
      @NonNull ImageView itemPersonalDynamicHeader, @NonNull TextView itemPersonalDynamicLike,
      @NonNull TextView itemPersonalDynamicLocation,
      @NonNull RecyclerViewAtViewPager2 itemPersonalDynamicMotorLogoRecycler,
      @NonNull TextView itemPersonalDynamicName,
      @NonNull DynamicImageView itemPersonalDynamicTopicImage,
      @NonNull RecyclerView itemPersonalDynamicTopicRecycler,
      @NonNull FrameLayout itemPersonalDynamicVideoContainer,
      @NonNull PrepareView itemPersonalDynamicVideoPrepare) {
    this.rootView = rootView;
    this.itemPersonalDynamicActivityContainer = itemPersonalDynamicActivityContainer;
    this.itemPersonalDynamicActivityName = itemPersonalDynamicActivityName;
    this.itemPersonalDynamicComment = itemPersonalDynamicComment;
    this.itemPersonalDynamicContent = itemPersonalDynamicContent;
    this.itemPersonalDynamicHeader = itemPersonalDynamicHeader;
    this.itemPersonalDynamicLike = itemPersonalDynamicLike;
    this.itemPersonalDynamicLocation = itemPersonalDynamicLocation;
    this.itemPersonalDynamicMotorLogoRecycler = itemPersonalDynamicMotorLogoRecycler;
    this.itemPersonalDynamicName = itemPersonalDynamicName;
    this.itemPersonalDynamicTopicImage = itemPersonalDynamicTopicImage;
    this.itemPersonalDynamicTopicRecycler = itemPersonalDynamicTopicRecycler;
    this.itemPersonalDynamicVideoContainer = itemPersonalDynamicVideoContainer;
    this.itemPersonalDynamicVideoPrepare = itemPersonalDynamicVideoPrepare;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and layout_ attributes on the inflated root are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonalDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated detached, with parent used only for layout params.
    // attachToParent true then adds it with addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_personal_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts an already inflated view as well as one from inflate, but it must be this layout's
   * LinearLayoutCompat root or the final cast fails.
   */
  @NonNull
  public static ItemPersonalDynamicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block runs the thirteen lookups in field order. Each failure breaks out with id
    // still holding the id just looked up, so only the first missing child is reported. For
    // example, if both item_personal_dynamic_like and item_personal_dynamic_name are absent, the
    // like check fails first and the message names like.
    missingId: {
      id = R.id.item_personal_dynamic_activity_container;
      // findChildViewById searches beneath rootView. Its generic result is cast to the local's
      // declared type at this assignment, so a view of the wrong class fails with
      // ClassCastException here rather than returning null.
      LinearLayout itemPersonalDynamicActivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicActivityContainer == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_activity_name;
      TextView itemPersonalDynamicActivityName = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicActivityName == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_comment;
      TextView itemPersonalDynamicComment = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicComment == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_content;
      TextView itemPersonalDynamicContent = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicContent == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_header;
      ImageView itemPersonalDynamicHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicHeader == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_like;
      TextView itemPersonalDynamicLike = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicLike == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_location;
      TextView itemPersonalDynamicLocation = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicLocation == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_motor_logo_recycler;
      RecyclerViewAtViewPager2 itemPersonalDynamicMotorLogoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicMotorLogoRecycler == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_name;
      TextView itemPersonalDynamicName = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicName == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_topic_image;
      DynamicImageView itemPersonalDynamicTopicImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicTopicImage == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_topic_recycler;
      RecyclerView itemPersonalDynamicTopicRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicTopicRecycler == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_video_container;
      FrameLayout itemPersonalDynamicVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicVideoContainer == null) {
        break missingId;
      }

      id = R.id.item_personal_dynamic_video_prepare;
      PrepareView itemPersonalDynamicVideoPrepare = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalDynamicVideoPrepare == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast assumes the layout root is a
      // LinearLayoutCompat.
      return new ItemPersonalDynamicBinding((LinearLayoutCompat) rootView,
          itemPersonalDynamicActivityContainer, itemPersonalDynamicActivityName,
          itemPersonalDynamicComment, itemPersonalDynamicContent, itemPersonalDynamicHeader,
          itemPersonalDynamicLike, itemPersonalDynamicLocation, itemPersonalDynamicMotorLogoRecycler,
          itemPersonalDynamicName, itemPersonalDynamicTopicImage, itemPersonalDynamicTopicRecycler,
          itemPersonalDynamicVideoContainer, itemPersonalDynamicVideoPrepare);
    }
    // getResourceName turns the numeric id into its package:type/entry form, such as one ending in
    // id/item_personal_dynamic_video_prepare, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever holds a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
