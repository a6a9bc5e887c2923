/*
 * Binds the views of the item_community layout to typed final fields so callers reach them without
 * repeated lookups. Either inflate overload turns the layout into a View and passes it to bind.
 * bind looks up seventeen child views by ID in a fixed order and hands them, with the root
 * LinearLayout, to the private constructor. A binding is only built once every lookup has
 * succeeded. The first missing ID stops bind with a NullPointerException naming that ID, so no
 * field is ever null.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class ItemCommunityBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed out only through getRoot as the ViewBinding interface
   * requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field below is set once in the constructor from a lookup in bind, and being
   * final stays tied to that one inflated view tree.
   */
  @NonNull
  public final CustomTextView itemCommunityClub;

  @NonNull
  public final TextView itemCommunityComment;

  @NonNull
  public final CustomLinearLayout itemCommunityCommentInput;

  @NonNull
  public final CustomLinearLayout itemCommunityCommentLl;

  @NonNull
  public final TextView itemCommunityContent;

  @NonNull
  public final ImageView itemCommunityHeader;

  @NonNull
  public final LinearLayout itemCommunityHeaderLl;

  @NonNull
  public final TextView itemCommunityLike;

  @NonNull
  public final View itemCommunityLine;

  @NonNull
  public final TextView itemCommunityLocation;

  /**
   * Typed as RecyclerViewAtViewPager2, so the view with ID item_community_motor_logo_recycler must
   * be that class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 itemCommunityMotorLogoRecycler;

  @NonNull
  public final ImageView itemCommunityMyHeader;

  @NonNull
  public final TextView itemCommunityName;

  @NonNull
  public final DynamicImageView itemCommunityTopicImage;

  @NonNull
  public final RecyclerView itemCommunityTopicRecycler;

  @NonNull
  public final RelativeLayout itemCommunityVideoContainer;

  @NonNull
  public final RoundImageView itemCommunityVideoPrepare;

  /**
   * Private so a binding can only come from bind, which has already checked every argument for
   * null; it only stores references and does no lookups.
   */
  private ItemCommunityBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView itemCommunityClub, @NonNull TextView itemCommunityComment,
      @NonNull CustomLinearLayout itemCommunityCommentInput,
      @NonNull CustomLinearLayout itemCommunityCommentLl, @NonNull TextView itemCommunityContent,
      @NonNull ImageView itemCommunityHeader, @NonNull LinearLayout itemCommunityHeaderLl,
      @NonNull TextView itemCommunityLike, @NonNull View itemCommunityLine,
      @NonNull TextView itemCommunityLocation,
      @NonNull RecyclerViewAtViewPager2 itemCommunityMotorLogoRecycler,
      @NonNull ImageView itemCommunityMyHeader, @NonNull TextView itemCommunityName,
      @NonNull DynamicImageView itemCommunityTopicImage,
      @NonNull RecyclerView itemCommunityTopicRecycler,
      @NonNull RelativeLayout itemCommunityVideoContainer,
      @NonNull RoundImageView itemCommunityVideoPrepare) {
    this.rootView = rootView;
    this.itemCommunityClub = itemCommunityClub;
    this.itemCommunityComment = itemCommunityComment;
    this.itemCommunityCommentInput = itemCommunityCommentInput;
    this.itemCommunityCommentLl = itemCommunityCommentLl;
    this.itemCommunityContent = itemCommunityContent;
    this.itemCommunityHeader = itemCommunityHeader;
    this.itemCommunityHeaderLl = itemCommunityHeaderLl;
    this.itemCommunityLike = itemCommunityLike;
    this.itemCommunityLine = itemCommunityLine;
    this.itemCommunityLocation = itemCommunityLocation;
    this.itemCommunityMotorLogoRecycler = itemCommunityMotorLogoRecycler;
    this.itemCommunityMyHeader = itemCommunityMyHeader;
    this.itemCommunityName = itemCommunityName;
    this.itemCommunityTopicImage = itemCommunityTopicImage;
    this.itemCommunityTopicRecycler = itemCommunityTopicRecycler;
    this.itemCommunityVideoContainer = itemCommunityVideoContainer;
    this.itemCommunityVideoPrepare = itemCommunityVideoPrepare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind cast from the inflated view, so it can be handed on
    // as this item's top-level view.
    return rootView;
  }

  @NonNull
  public static ItemCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML get no parent to resolve
    // against; use the three-argument overload when the target container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params and inflate returns
    // the layout's own root rather than the parent, which is what bind casts; attaching happens
    // separately below.
    View view = inflater.inflate(R.layout.item_community, parent, false);

    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @NonNull
  public static ItemCommunityBinding bind(@NonNull View view) {
    // Set before each lookup so that, after a break, it holds the ID of the first view that was
    // not found.
    int id;
    // Labeled block: a failed lookup breaks out to the error path below, while full success
    // returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.item_community_club;
      // findChildViewById searches the root's descendants; assigning the result to a typed local
      // casts it, so a view of the wrong class raises ClassCastException rather than yielding
      // null.
      CustomTextView itemCommunityClub = ViewBindings.findChildViewById(view, id);
      if (itemCommunityClub == null) {
        break missingId;
      }

      id = R.id.item_community_comment;
      TextView itemCommunityComment = ViewBindings.findChildViewById(view, id);
      if (itemCommunityComment == null) {
        break missingId;
      }

      id = R.id.item_community_comment_input;
      CustomLinearLayout itemCommunityCommentInput = ViewBindings.findChildViewById(view, id);
      if (itemCommunityCommentInput == null) {
        break missingId;
      }

      id = R.id.item_community_comment_ll;
      CustomLinearLayout itemCommunityCommentLl = ViewBindings.findChildViewById(view, id);
      if (itemCommunityCommentLl == null) {
        break missingId;
      }

      id = R.id.item_community_content;
      TextView itemCommunityContent = ViewBindings.findChildViewById(view, id);
      if (itemCommunityContent == null) {
        break missingId;
      }

      id = R.id.item_community_header;
      ImageView itemCommunityHeader = ViewBindings.findChildViewById(view, id);
      if (itemCommunityHeader == null) {
        break missingId;
      }

      id = R.id.item_community_header_ll;
      LinearLayout itemCommunityHeaderLl = ViewBindings.findChildViewById(view, id);
      if (itemCommunityHeaderLl == null) {
        break missingId;
      }

      id = R.id.item_community_like;
      TextView itemCommunityLike = ViewBindings.findChildViewById(view, id);
      if (itemCommunityLike == null) {
        break missingId;
      }

      id = R.id.item_community_line;
      View itemCommunityLine = ViewBindings.findChildViewById(view, id);
      if (itemCommunityLine == null) {
        break missingId;
      }

      id = R.id.item_community_location;
      TextView itemCommunityLocation = ViewBindings.findChildViewById(view, id);
      if (itemCommunityLocation == null) {
        break missingId;
      }

      id = R.id.item_community_motor_logo_recycler;
      RecyclerViewAtViewPager2 itemCommunityMotorLogoRecycler = ViewBindings.findChildViewById(view, id);
      if (itemCommunityMotorLogoRecycler == null) {
        break missingId;
      }

      id = R.id.item_community_my_header;
      ImageView itemCommunityMyHeader = ViewBindings.findChildViewById(view, id);
      if (itemCommunityMyHeader == null) {
        break missingId;
      }

      id = R.id.item_community_name;
      TextView itemCommunityName = ViewBindings.findChildViewById(view, id);
      if (itemCommunityName == null) {
        break missingId;
      }

      id = R.id.item_community_topic_image;
      DynamicImageView itemCommunityTopicImage = ViewBindings.findChildViewById(view, id);
      if (itemCommunityTopicImage == null) {
        break missingId;
      }

      id = R.id.item_community_topic_recycler;
      RecyclerView itemCommunityTopicRecycler = ViewBindings.findChildViewById(view, id);
      if (itemCommunityTopicRecycler == null) {
        break missingId;
      }

      id = R.id.item_community_video_container;
      RelativeLayout itemCommunityVideoContainer = ViewBindings.findChildViewById(view, id);
      if (itemCommunityVideoContainer == null) {
        break missingId;
      }

      id = R.id.item_community_video_prepare;
      RoundImageView itemCommunityVideoPrepare = ViewBindings.findChildViewById(view, id);
      if (itemCommunityVideoPrepare == null) {
        break missingId;
      }

      // The root must be a LinearLayout or subclass; otherwise this cast throws ClassCastException
      // even though every child lookup succeeded.
      return new ItemCommunityBinding((LinearLayout) view, itemCommunityClub, itemCommunityComment,
          itemCommunityCommentInput, itemCommunityCommentLl, itemCommunityContent,
          itemCommunityHeader, itemCommunityHeaderLl, itemCommunityLike, itemCommunityLine,
          itemCommunityLocation, itemCommunityMotorLogoRecycler, itemCommunityMyHeader,
          itemCommunityName, itemCommunityTopicImage, itemCommunityTopicRecycler,
          itemCommunityVideoContainer, itemCommunityVideoPrepare);
    }
    // Example: if item_community_line is absent, id still equals R.id.item_community_line, and
    // getResourceName turns it into a package:id/item_community_line string for the message.
    String missingId = view.getResources().getResourceName(id);
    // An unchecked exception, so a caller never receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
