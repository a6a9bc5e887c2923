/*
 * Binds the activity_family_sharing layout's five required children to typed fields, in the same
 * flow as the experience binding. inflate inflates with attachToRoot false and optionally adds the
 * root to parent. bind then looks each child up by id, casts the root to RelativeLayout and builds
 * the instance, or throws naming the first id it could not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityFamilySharingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnInvite;

  @NonNull
  public final LinearLayout llFamilyEmpty;

  @NonNull
  public final LinearLayout llFamilyMember;

  @NonNull
  public final RecyclerView recyclerFamily;

  @NonNull
  public final TitleView title;

  private ActivityFamilySharingBinding(@NonNull RelativeLayout rootView, @NonNull Button btnInvite,
      @NonNull LinearLayout llFamilyEmpty, @NonNull LinearLayout llFamilyMember,
      @NonNull RecyclerView recyclerFamily, @NonNull TitleView title) {
    this.rootView = rootView;
    this.btnInvite = btnInvite;
    this.llFamilyEmpty = llFamilyEmpty;
    this.llFamilyMember = llFamilyMember;
    this.recyclerFamily = recyclerFamily;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilySharingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilySharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when requested, happens on the next
    // line and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_family_sharing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFamilySharingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in the order btn_invite, ll_family_empty, ll_family_member, recycler_family,
    // title. If only recycler_family is absent, the first three succeed and the block is left with
    // id equal to R.id.recycler_family.
    missingId: {
      id = R.id.btn_invite;
      Button btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.ll_family_empty;
      LinearLayout llFamilyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llFamilyEmpty == null) {
        break missingId;
      }

      id = R.id.ll_family_member;
      LinearLayout llFamilyMember = ViewBindings.findChildViewById(rootView, id);
      if (llFamilyMember == null) {
        break missingId;
      }

      id = R.id.recycler_family;
      RecyclerView recyclerFamily = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFamily == null) {
        break missingId;
      }

      id = R.id.title;
      // The result is cast to TitleView from the widget package, so a view of another class under
      // R.id.title fails with a ClassCastException rather than a null.
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityFamilySharingBinding((RelativeLayout) rootView, btnInvite, llFamilyEmpty,
          llFamilyMember, recyclerFamily, title);
    }
    // Reached only when a lookup returned null; the resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
