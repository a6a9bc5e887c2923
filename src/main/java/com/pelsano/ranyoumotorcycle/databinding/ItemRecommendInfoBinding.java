/*
 * Turns the item_recommend_info layout into a typed holder for its root and twelve child views.
 * Callers either pass an already inflated view to bind, or call inflate, which builds the view
 * from the layout and then hands it to bind. bind looks up each child id in a fixed order. It
 * returns a holder only when every lookup succeeds, and throws otherwise. The holder only keeps
 * final view references, so it is built once per inflated view and read from afterwards.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.RoundImageView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

/**
 * The constructor is private, so instances come only from bind, and each public field holds a
 * child view found under the root.
 */
public final class ItemRecommendInfoBinding implements ViewBinding {
  /**
   * This is the same object bind received, narrowed to LinearLayoutCompat, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView itemRecommendInfoComment;

  @NonNull
  public final ImageView itemRecommendInfoHeader;

  @NonNull
  public final LinearLayoutCompat itemRecommendInfoHeaderLl;

  @NonNull
  public final RoundImageView itemRecommendInfoImage;

  @NonNull
  public final LinearLayout itemRecommendInfoInteractionLl;

  @NonNull
  public final TextView itemRecommendInfoLike;

  @NonNull
  public final View itemRecommendInfoLine;

  @NonNull
  public final RecyclerViewAtViewPager2 itemRecommendInfoMotorLogoRecycler;

  @NonNull
  public final TextView itemRecommendInfoName;

  @NonNull
  public final TextView itemRecommendInfoSubhead;

  @NonNull
  public final TextView itemRecommendInfoTime;

  @NonNull
  public final TextView itemRecommendInfoTitle;

  private ItemRecommendInfoBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView itemRecommendInfoComment, @NonNull ImageView itemRecommendInfoHeader,
      @NonNull LinearLayoutCompat itemRecommendInfoHeaderLl,
      @NonNull RoundImageView itemRecommendInfoImage,
      @NonNull LinearLayout itemRecommendInfoInteractionLl, @NonNull TextView itemRecommendInfoLike,
      @NonNull View itemRecommendInfoLine,
      @NonNull RecyclerViewAtViewPager2 itemRecommendInfoMotorLogoRecycler,
      @NonNull TextView itemRecommendInfoName, @NonNull TextView itemRecommendInfoSubhead,
      @NonNull TextView itemRecommendInfoTime, @NonNull TextView itemRecommendInfoTitle) {
    this.rootView = rootView;
    this.itemRecommendInfoComment = itemRecommendInfoComment;
    this.itemRecommendInfoHeader = itemRecommendInfoHeader;
    this.itemRecommendInfoHeaderLl = itemRecommendInfoHeaderLl;
    this.itemRecommendInfoImage = itemRecommendInfoImage;
    this.itemRecommendInfoInteractionLl = itemRecommendInfoInteractionLl;
    this.itemRecommendInfoLike = itemRecommendInfoLike;
    this.itemRecommendInfoLine = itemRecommendInfoLine;
    this.itemRecommendInfoMotorLogoRecycler = itemRecommendInfoMotorLogoRecycler;
    this.itemRecommendInfoName = itemRecommendInfoName;
    this.itemRecommendInfoSubhead = itemRecommendInfoSubhead;
    this.itemRecommendInfoTime = itemRecommendInfoTime;
    this.itemRecommendInfoTitle = itemRecommendInfoTitle;
  }

  /**
   * Returns the root with its concrete type instead of plain View, which the ViewBinding interface
   * allows as a covariant return.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent layout params and stays detached, so the caller must
   * add it to a container itself.
   */
  @NonNull
  public static ItemRecommendInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because addView is called on it
   * directly.
   */
  @NonNull
  public static ItemRecommendInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a given parent supply layout params for the
    // root, while attaching stays the separate step below.
    View root = inflater.inflate(R.layout.item_recommend_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayoutCompat, or the cast in the final return throws
   * ClassCastException.
   */
  @NonNull
  public static ItemRecommendInfoBinding bind(@NonNull View rootView) {
    // The id is set before each lookup so that, when the block is left early, it still holds the
    // id that was not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path;
    // Java keeps the label apart from the local string of the same name below.
    missingId: {
      id = R.id.item_recommend_info_comment;
      // ViewBindings.findChildViewById searches the root's children, so null here means the layout
      // lacks this id.
      TextView itemRecommendInfoComment = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoComment == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_header;
      ImageView itemRecommendInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoHeader == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_header_ll;
      LinearLayoutCompat itemRecommendInfoHeaderLl = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoHeaderLl == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_image;
      RoundImageView itemRecommendInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoImage == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_interaction_ll;
      LinearLayout itemRecommendInfoInteractionLl = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoInteractionLl == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_like;
      TextView itemRecommendInfoLike = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoLike == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_line;
      View itemRecommendInfoLine = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoLine == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_motor_logo_recycler;
      RecyclerViewAtViewPager2 itemRecommendInfoMotorLogoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoMotorLogoRecycler == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_name;
      TextView itemRecommendInfoName = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoName == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_subhead;
      TextView itemRecommendInfoSubhead = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoSubhead == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_time;
      TextView itemRecommendInfoTime = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoTime == null) {
        break missingId;
      }

      id = R.id.item_recommend_info_title;
      TextView itemRecommendInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendInfoTitle == null) {
        break missingId;
      }

      // The lookups run in declaration order, so if both comment and title are missing, the error
      // names item_recommend_info_comment.
      return new ItemRecommendInfoBinding((LinearLayoutCompat) rootView, itemRecommendInfoComment,
          itemRecommendInfoHeader, itemRecommendInfoHeaderLl, itemRecommendInfoImage,
          itemRecommendInfoInteractionLl, itemRecommendInfoLike, itemRecommendInfoLine,
          itemRecommendInfoMotorLogoRecycler, itemRecommendInfoName, itemRecommendInfoSubhead,
          itemRecommendInfoTime, itemRecommendInfoTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
