/*
 * Wraps the activity_invite_friend layout in an object with one final field per required view,
 * eleven in all, plus its RelativeLayout root. inflate creates the tree and delegates to bind.
 * bind also works alone on an already inflated tree, and it fills the fields by ID before calling
 * the private constructor. Construction is all-or-nothing: a single absent ID stops bind with an
 * exception that names it.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class ActivityInviteFriendBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same view object bind received, not a copy.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acInviteFriendBackground;

  @NonNull
  public final LinearLayout acInviteFriendBill;

  @NonNull
  public final View acInviteFriendHeadBg;

  @NonNull
  public final LinearLayout acInviteFriendLink;

  @NonNull
  public final RecyclerView acInviteFriendRecycler;

  /**
   * Like the other view fields, guaranteed non-null, since bind rejects trees where its ID is
   * absent.
   */
  @NonNull
  public final TextView acInviteFriendRecyclerEmpty;

  @NonNull
  public final ImageView acInviteFriendReturn;

  @NonNull
  public final CustomTextView acInviteFriendRule;

  @NonNull
  public final NestedScrollView acInviteFriendScroll;

  @NonNull
  public final View acInviteFriendStatusBar;

  @NonNull
  public final TextView acInviteFriendTitle;

  /**
   * Private, leaving bind as the sole constructor caller; it assigns the eleven references as
   * given.
   */
  private ActivityInviteFriendBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acInviteFriendBackground, @NonNull LinearLayout acInviteFriendBill,
      @NonNull View acInviteFriendHeadBg, @NonNull LinearLayout acInviteFriendLink,
      @NonNull RecyclerView acInviteFriendRecycler,
      @NonNull TextView acInviteFriendRecyclerEmpty, @NonNull ImageView acInviteFriendReturn,
      @NonNull CustomTextView acInviteFriendRule, @NonNull NestedScrollView acInviteFriendScroll,
      @NonNull View acInviteFriendStatusBar, @NonNull TextView acInviteFriendTitle) {
    this.rootView = rootView;
    this.acInviteFriendBackground = acInviteFriendBackground;
    this.acInviteFriendBill = acInviteFriendBill;
    this.acInviteFriendHeadBg = acInviteFriendHeadBg;
    this.acInviteFriendLink = acInviteFriendLink;
    this.acInviteFriendRecycler = acInviteFriendRecycler;
    this.acInviteFriendRecyclerEmpty = acInviteFriendRecyclerEmpty;
    this.acInviteFriendReturn = acInviteFriendReturn;
    this.acInviteFriendRule = acInviteFriendRule;
    this.acInviteFriendScroll = acInviteFriendScroll;
    this.acInviteFriendStatusBar = acInviteFriendStatusBar;
    this.acInviteFriendTitle = acInviteFriendTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout_ attributes are not applied until the caller attaches it
   * with suitable layout parameters.
   */
  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView; pass a parent
   * whenever attaching.
   */
  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attachment is deferred so inflate returns the
    // layout root itself, which bind expects.
    View root = inflater.inflate(R.layout.activity_invite_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views by ID under rootView. Throws NullPointerException for the first ID in
   * lookup order that is absent, and ClassCastException if rootView is not a RelativeLayout.
   */
  @NonNull
  public static ActivityInviteFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking from this labeled block bypasses the constructor and goes to the throw, with id
    // left at the failing ID.
    missingId: {
      // Each lookup updates id first, so after a break it identifies exactly the view that came
      // back null.
      id = R.id.ac_invite_friend_background;
      ImageView acInviteFriendBackground = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendBackground == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_bill;
      LinearLayout acInviteFriendBill = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendBill == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_head_bg;
      View acInviteFriendHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendHeadBg == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_link;
      LinearLayout acInviteFriendLink = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendLink == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_recycler;
      RecyclerView acInviteFriendRecycler = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendRecycler == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_recycler_empty;
      TextView acInviteFriendRecyclerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendRecyclerEmpty == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_return;
      ImageView acInviteFriendReturn = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendReturn == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_rule;
      CustomTextView acInviteFriendRule = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendRule == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_scroll;
      NestedScrollView acInviteFriendScroll = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendScroll == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_status_bar;
      View acInviteFriendStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendStatusBar == null) {
        break missingId;
      }

      id = R.id.ac_invite_friend_title;
      TextView acInviteFriendTitle = ViewBindings.findChildViewById(rootView, id);
      if (acInviteFriendTitle == null) {
        break missingId;
      }

      // Runs only after all eleven lookups returned a view.
      return new ActivityInviteFriendBinding((RelativeLayout) rootView, acInviteFriendBackground,
          acInviteFriendBill, acInviteFriendHeadBg, acInviteFriendLink, acInviteFriendRecycler,
          acInviteFriendRecyclerEmpty, acInviteFriendReturn, acInviteFriendRule, acInviteFriendScroll,
          acInviteFriendStatusBar, acInviteFriendTitle);
    }
    // Example: if every lookup up to ac_invite_friend_rule succeeds and that one returns null, id
    // holds its value. The exception reads "Missing required view with ID: " followed by that
    // entry's full resource name, and the scroll, status bar and title lookups are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
