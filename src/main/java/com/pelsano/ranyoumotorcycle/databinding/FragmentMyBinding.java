/*
 * Turns the fragment_my layout into one object holding typed references to its views, so callers
 * reach each child through a field instead of repeated lookups. Either inflate overload builds the
 * view tree from R.layout.fragment_my and hands its root to bind. bind finds each required child
 * by id, checks that it is present, and only then calls the private constructor. The root itself
 * must be a ScrollView: it is stored privately, returned by getRoot and also exposed as
 * fgMyScroll. If any required child is absent, bind throws instead of returning a partly filled
 * object, so every field of a returned instance holds a view.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

/**
 * Instances come only from bind, because the constructor is private. The fields are final, so the
 * references never change after binding, though the views they point to stay mutable and belong to
 * the inflated tree.
 */
public final class FragmentMyBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and handed out through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout fgMyCollect;

  @NonNull
  public final TextView fgMyCollectCount;

  @NonNull
  public final LinearLayout fgMyCountLl;

  @NonNull
  public final LinearLayout fgMyFans;

  @NonNull
  public final TextView fgMyFansCount;

  @NonNull
  public final LinearLayout fgMyFollow;

  @NonNull
  public final TextView fgMyFollowCount;

  @NonNull
  public final ImageView fgMyHead;

  @NonNull
  public final ImageView fgMyHeadBg;

  @NonNull
  public final LinearLayout fgMyHeadRl;

  /**
   * bind casts the found view to this class, so the layout must use it, or a subclass, for
   * fg_my_kingKong, or the assignment throws ClassCastException.
   */
  @NonNull
  public final CustomLinearLayout fgMyKingKong;

  @NonNull
  public final CustomTextView fgMyLevel;

  @NonNull
  public final TextView fgMyMsg1Data;

  @NonNull
  public final LinearLayout fgMyMsg1Ll;

  @NonNull
  public final TextView fgMyMsg1Title;

  @NonNull
  public final TextView fgMyMsg2Data;

  @NonNull
  public final LinearLayout fgMyMsg2Ll;

  @NonNull
  public final TextView fgMyMsg2Title;

  @NonNull
  public final CustomLinearLayout fgMyMsgBlock;

  @NonNull
  public final LinearLayout fgMyMsgEmpty;

  @NonNull
  public final TextView fgMyMsgNumber;

  /**
   * Declared as plain View, so bind accepts any view class under fg_my_msg_point.
   */
  @NonNull
  public final View fgMyMsgPoint;

  @NonNull
  public final TextView fgMyMsgTitle;

  @NonNull
  public final TextView fgMyName;

  @NonNull
  public final LinearLayout fgMyOptionFeedback;

  @NonNull
  public final LinearLayout fgMyOptionInvite;

  @NonNull
  public final RecyclerView fgMyOptionRecycler;

  @NonNull
  public final ImageView fgMyPaidServiceBg;

  @NonNull
  public final LinearLayout fgMyPoints;

  @NonNull
  public final TextView fgMyPointsCount;

  /**
   * Same object as rootView: bind does not search for it but casts the root, so fgMyScroll and
   * getRoot() always refer to one view.
   */
  @NonNull
  public final ScrollView fgMyScroll;

  @NonNull
  public final ImageView fgMySet;

  @NonNull
  public final TextView fgMySignature;

  @NonNull
  public final TextView textServicePhone;

  /**
   * Only bind calls this, passing views it has already checked for null. The argument list in bind
   * must stay aligned with this parameter order whenever a view is added or removed.
   */
  private FragmentMyBinding(@NonNull ScrollView rootView, @NonNull LinearLayout fgMyCollect,
      @NonNull TextView fgMyCollectCount, @NonNull LinearLayout fgMyCountLl,
      @NonNull LinearLayout fgMyFans, @NonNull TextView fgMyFansCount,
      @NonNull LinearLayout fgMyFollow, @NonNull TextView fgMyFollowCount,
      @NonNull ImageView fgMyHead, @NonNull ImageView fgMyHeadBg, @NonNull LinearLayout fgMyHeadRl,
      @NonNull CustomLinearLayout fgMyKingKong, @NonNull CustomTextView fgMyLevel,
      @NonNull TextView fgMyMsg1Data, @NonNull LinearLayout fgMyMsg1Ll,
      @NonNull TextView fgMyMsg1Title, @NonNull TextView fgMyMsg2Data,
      @NonNull LinearLayout fgMyMsg2Ll, @NonNull TextView fgMyMsg2Title,
      @NonNull CustomLinearLayout fgMyMsgBlock, @NonNull LinearLayout fgMyMsgEmpty,
      @NonNull TextView fgMyMsgNumber, @NonNull View fgMyMsgPoint, @NonNull TextView fgMyMsgTitle,
      @NonNull TextView fgMyName, @NonNull LinearLayout fgMyOptionFeedback,
      @NonNull LinearLayout fgMyOptionInvite, @NonNull RecyclerView fgMyOptionRecycler,
      @NonNull ImageView fgMyPaidServiceBg, @NonNull LinearLayout fgMyPoints,
      @NonNull TextView fgMyPointsCount, @NonNull ScrollView fgMyScroll, @NonNull ImageView fgMySet,
      @NonNull TextView fgMySignature, @NonNull TextView textServicePhone) {
    this.rootView = rootView;
    this.fgMyCollect = fgMyCollect;
    this.fgMyCollectCount = fgMyCollectCount;
    this.fgMyCountLl = fgMyCountLl;
    this.fgMyFans = fgMyFans;
    this.fgMyFansCount = fgMyFansCount;
    this.fgMyFollow = fgMyFollow;
    this.fgMyFollowCount = fgMyFollowCount;
    this.fgMyHead = fgMyHead;
    this.fgMyHeadBg = fgMyHeadBg;
    this.fgMyHeadRl = fgMyHeadRl;
    this.fgMyKingKong = fgMyKingKong;
    this.fgMyLevel = fgMyLevel;
    this.fgMyMsg1Data = fgMyMsg1Data;
    this.fgMyMsg1Ll = fgMyMsg1Ll;
    this.fgMyMsg1Title = fgMyMsg1Title;
    this.fgMyMsg2Data = fgMyMsg2Data;
    this.fgMyMsg2Ll = fgMyMsg2Ll;
    this.fgMyMsg2Title = fgMyMsg2Title;
    this.fgMyMsgBlock = fgMyMsgBlock;
    this.fgMyMsgEmpty = fgMyMsgEmpty;
    this.fgMyMsgNumber = fgMyMsgNumber;
    this.fgMyMsgPoint = fgMyMsgPoint;
    this.fgMyMsgTitle = fgMyMsgTitle;
    this.fgMyName = fgMyName;
    this.fgMyOptionFeedback = fgMyOptionFeedback;
    this.fgMyOptionInvite = fgMyOptionInvite;
    this.fgMyOptionRecycler = fgMyOptionRecycler;
    this.fgMyPaidServiceBg = fgMyPaidServiceBg;
    this.fgMyPoints = fgMyPoints;
    this.fgMyPointsCount = fgMyPointsCount;
    this.fgMyScroll = fgMyScroll;
    this.fgMySet = fgMySet;
    this.fgMySignature = fgMySignature;
    this.textServicePhone = textServicePhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root that bind received, typed as ScrollView so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root gets no layout parameters from a container
    // and is not attached anywhere, which leaves the caller to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout parameters from the
    // parent while still returning the inflated root. Passing true would return the parent
    // instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    // Attaching is done by hand after inflation so that root stays the layout's own top view. A
    // true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Each step writes id before its lookup, so when a break leaves the block, id names the first
    // missing view in this order. The block ends with a return, so reaching the code after it
    // means a lookup failed.
    missingId: {
      // Example: if fg_my_collect is found but fg_my_collect_count is not, id holds
      // R.id.fg_my_collect_count at the break, and the message names that view, not fg_my_collect.
      id = R.id.fg_my_collect;
      // findChildViewById returns null when the id is absent under rootView. Its generic result is
      // cast to the declared type on assignment, so a view of another class throws
      // ClassCastException rather than breaking out.
      LinearLayout fgMyCollect = ViewBindings.findChildViewById(rootView, id);
      if (fgMyCollect == null) {
        break missingId;
      }

      id = R.id.fg_my_collect_count;
      TextView fgMyCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (fgMyCollectCount == null) {
        break missingId;
      }

      id = R.id.fg_my_count_ll;
      LinearLayout fgMyCountLl = ViewBindings.findChildViewById(rootView, id);
      if (fgMyCountLl == null) {
        break missingId;
      }

      id = R.id.fg_my_fans;
      LinearLayout fgMyFans = ViewBindings.findChildViewById(rootView, id);
      if (fgMyFans == null) {
        break missingId;
      }

      id = R.id.fg_my_fans_count;
      TextView fgMyFansCount = ViewBindings.findChildViewById(rootView, id);
      if (fgMyFansCount == null) {
        break missingId;
      }

      id = R.id.fg_my_follow;
      LinearLayout fgMyFollow = ViewBindings.findChildViewById(rootView, id);
      if (fgMyFollow == null) {
        break missingId;
      }

      id = R.id.fg_my_follow_count;
      TextView fgMyFollowCount = ViewBindings.findChildViewById(rootView, id);
      if (fgMyFollowCount == null) {
        break missingId;
      }

      id = R.id.fg_my_head;
      ImageView fgMyHead = ViewBindings.findChildViewById(rootView, id);
      if (fgMyHead == null) {
        break missingId;
      }

      id = R.id.fg_my_head_bg;
      ImageView fgMyHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (fgMyHeadBg == null) {
        break missingId;
      }

      id = R.id.fg_my_head_rl;
      LinearLayout fgMyHeadRl = ViewBindings.findChildViewById(rootView, id);
      if (fgMyHeadRl == null) {
        break missingId;
      }

      id = R.id.fg_my_kingKong;
      CustomLinearLayout fgMyKingKong = ViewBindings.findChildViewById(rootView, id);
      if (fgMyKingKong == null) {
        break missingId;
      }

      id = R.id.fg_my_level;
      CustomTextView fgMyLevel = ViewBindings.findChildViewById(rootView, id);
      if (fgMyLevel == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_1_data;
      TextView fgMyMsg1Data = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsg1Data == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_1_ll;
      LinearLayout fgMyMsg1Ll = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsg1Ll == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_1_title;
      TextView fgMyMsg1Title = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsg1Title == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_2_data;
      TextView fgMyMsg2Data = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsg2Data == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_2_ll;
      LinearLayout fgMyMsg2Ll = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsg2Ll == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_2_title;
      TextView fgMyMsg2Title = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsg2Title == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_block;
      CustomLinearLayout fgMyMsgBlock = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsgBlock == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_empty;
      LinearLayout fgMyMsgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsgEmpty == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_number;
      TextView fgMyMsgNumber = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsgNumber == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_point;
      View fgMyMsgPoint = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsgPoint == null) {
        break missingId;
      }

      id = R.id.fg_my_msg_title;
      TextView fgMyMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (fgMyMsgTitle == null) {
        break missingId;
      }

      id = R.id.fg_my_name;
      TextView fgMyName = ViewBindings.findChildViewById(rootView, id);
      if (fgMyName == null) {
        break missingId;
      }

      id = R.id.fg_my_option_feedback;
      LinearLayout fgMyOptionFeedback = ViewBindings.findChildViewById(rootView, id);
      if (fgMyOptionFeedback == null) {
        break missingId;
      }

      id = R.id.fg_my_option_invite;
      LinearLayout fgMyOptionInvite = ViewBindings.findChildViewById(rootView, id);
      if (fgMyOptionInvite == null) {
        break missingId;
      }

      id = R.id.fg_my_option_recycler;
      RecyclerView fgMyOptionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fgMyOptionRecycler == null) {
        break missingId;
      }

      id = R.id.fg_my_paid_service_bg;
      ImageView fgMyPaidServiceBg = ViewBindings.findChildViewById(rootView, id);
      if (fgMyPaidServiceBg == null) {
        break missingId;
      }

      id = R.id.fg_my_points;
      LinearLayout fgMyPoints = ViewBindings.findChildViewById(rootView, id);
      if (fgMyPoints == null) {
        break missingId;
      }

      id = R.id.fg_my_points_count;
      TextView fgMyPointsCount = ViewBindings.findChildViewById(rootView, id);
      if (fgMyPointsCount == null) {
        break missingId;
      }

      // Not looked up: the root itself is the scroll view. This cast throws ClassCastException if
      // fragment_my's top-level element is anything else, and because it runs before the last
      // three lookups, that error would come first.
      ScrollView fgMyScroll = (ScrollView) rootView;

      id = R.id.fg_my_set;
      ImageView fgMySet = ViewBindings.findChildViewById(rootView, id);
      if (fgMySet == null) {
        break missingId;
      }

      id = R.id.fg_my_signature;
      TextView fgMySignature = ViewBindings.findChildViewById(rootView, id);
      if (fgMySignature == null) {
        break missingId;
      }

      id = R.id.text_service_phone;
      TextView textServicePhone = ViewBindings.findChildViewById(rootView, id);
      if (textServicePhone == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order, and the root is cast again to match its ScrollView parameter.
      return new FragmentMyBinding((ScrollView) rootView, fgMyCollect, fgMyCollectCount,
          fgMyCountLl, fgMyFans, fgMyFansCount, fgMyFollow, fgMyFollowCount, fgMyHead, fgMyHeadBg,
          fgMyHeadRl, fgMyKingKong, fgMyLevel, fgMyMsg1Data, fgMyMsg1Ll, fgMyMsg1Title, fgMyMsg2Data,
          fgMyMsg2Ll, fgMyMsg2Title, fgMyMsgBlock, fgMyMsgEmpty, fgMyMsgNumber, fgMyMsgPoint,
          fgMyMsgTitle, fgMyName, fgMyOptionFeedback, fgMyOptionInvite, fgMyOptionRecycler,
          fgMyPaidServiceBg, fgMyPoints, fgMyPointsCount, fgMyScroll, fgMySet, fgMySignature,
          textServicePhone);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // the case traced above ending in id/fg_my_collect_count. It reads the resources of the same
    // view that was searched.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown with the resource name appended, so a layout lacking a required child
    // fails at bind time rather than leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
