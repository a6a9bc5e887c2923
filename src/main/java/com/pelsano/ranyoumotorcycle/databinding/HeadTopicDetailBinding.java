/*
 * Binds the head_topic_detail layout, a RelativeLayout root with an ImageView, three TextViews and
 * a MagicIndicator. The field names follow the view ids, which start with ac_topic_detail. Both
 * inflate overloads inflate the layout unattached, optionally add it to a parent, and pass it to
 * bind. bind resolves the five ids in order and returns a binding only when every one is found;
 * otherwise it throws NullPointerException with the first missing id's name.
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

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class HeadTopicDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acTopicDetailBackGround;

  @NonNull
  public final TextView acTopicDetailContent;

  @NonNull
  public final TextView acTopicDetailHot;

  /**
   * The MagicIndicator is only located here; this class sets no navigator on it.
   */
  @NonNull
  public final MagicIndicator acTopicDetailTab;

  @NonNull
  public final TextView acTopicDetailTitle;

  private HeadTopicDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acTopicDetailBackGround, @NonNull TextView acTopicDetailContent,
      @NonNull TextView acTopicDetailHot, @NonNull MagicIndicator acTopicDetailTab,
      @NonNull TextView acTopicDetailTitle) {
    this.rootView = rootView;
    this.acTopicDetailBackGround = acTopicDetailBackGround;
    this.acTopicDetailContent = acTopicDetailContent;
    this.acTopicDetailHot = acTopicDetailHot;
    this.acTopicDetailTab = acTopicDetailTab;
    this.acTopicDetailTitle = acTopicDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadTopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout attributes are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout root is returned. If attachToParent is true, parent must
    // not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.head_topic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadTopicDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The order is backGround, content, hot, tab, title. For example, if tab and title are both
    // absent, the break at tab means the message names ac_topic_detail_tab.
    missingId: {
      id = R.id.ac_topic_detail_backGround;
      ImageView acTopicDetailBackGround = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailBackGround == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_content;
      TextView acTopicDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailContent == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_hot;
      TextView acTopicDetailHot = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailHot == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_tab;
      // The found view is cast to MagicIndicator, so a view with this id of another class throws
      // ClassCastException.
      MagicIndicator acTopicDetailTab = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailTab == null) {
        break missingId;
      }

      id = R.id.ac_topic_detail_title;
      TextView acTopicDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (acTopicDetailTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new HeadTopicDetailBinding((RelativeLayout) rootView, acTopicDetailBackGround,
          acTopicDetailContent, acTopicDetailHot, acTopicDetailTab, acTopicDetailTitle);
    }
    // Reached only through a break, with id still holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
