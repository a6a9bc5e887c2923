/*
 * Holds typed references to the children of the head_dynamic_detail layout, whose root must be a
 * LinearLayout. Both inflate overloads inflate that layout and end in bind, and callers that
 * already have an inflated view can call bind directly. bind looks up all eighteen child views by
 * id and builds the object only when every one is found, so a returned binding never has a null
 * field. Six of the children are ViewStub placeholders that the caller inflates when needed. Every
 * field is final and set once in the constructor, so the object holds no other state.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomTextView;
import com.pelsano.ranyoumotorcycle.R;

public final class HeadDynamicDetailBinding implements ViewBinding {
  /**
   * The inflated layout's root. It is typed as LinearLayout because bind casts the passed view to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headDynamicDetailAi;

  @NonNull
  public final View headDynamicDetailBannerEmpty;

  @NonNull
  public final CustomTextView headDynamicDetailClub;

  @NonNull
  public final View headDynamicDetailCommentLine;

  @NonNull
  public final TextView headDynamicDetailCommentTotal;

  @NonNull
  public final TextView headDynamicDetailContent;

  @NonNull
  public final View headDynamicDetailLinkLine;

  @NonNull
  public final TextView headDynamicDetailLinkTitle;

  /**
   * One of six ViewStub placeholders. A ViewStub can be inflated only once, and then it removes
   * itself from its parent, so after that this field still points at the detached stub and not at
   * the view that replaced it.
   */
  @NonNull
  public final ViewStub headDynamicDetailStubArticle;

  @NonNull
  public final ViewStub headDynamicDetailStubBanner;

  @NonNull
  public final ViewStub headDynamicDetailStubEvent;

  @NonNull
  public final ViewStub headDynamicDetailStubRoute;

  @NonNull
  public final ViewStub headDynamicDetailStubTrance;

  @NonNull
  public final ViewStub headDynamicDetailStubVideo;

  @NonNull
  public final TextView headDynamicDetailTime;

  @NonNull
  public final TextView headDynamicDetailTitle;

  @NonNull
  public final RecyclerView headDynamicDetailTopicRecycler;

  @NonNull
  public final CustomTextView headDynamicDetailVehicle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private HeadDynamicDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headDynamicDetailAi, @NonNull View headDynamicDetailBannerEmpty,
      @NonNull CustomTextView headDynamicDetailClub, @NonNull View headDynamicDetailCommentLine,
      @NonNull TextView headDynamicDetailCommentTotal, @NonNull TextView headDynamicDetailContent,
      @NonNull View headDynamicDetailLinkLine, @NonNull TextView headDynamicDetailLinkTitle,
      @NonNull ViewStub headDynamicDetailStubArticle,
      @NonNull ViewStub headDynamicDetailStubBanner, @NonNull ViewStub headDynamicDetailStubEvent,
      @NonNull ViewStub headDynamicDetailStubRoute, @NonNull ViewStub headDynamicDetailStubTrance,
      @NonNull ViewStub headDynamicDetailStubVideo, @NonNull TextView headDynamicDetailTime,
      @NonNull TextView headDynamicDetailTitle,
      @NonNull RecyclerView headDynamicDetailTopicRecycler,
      @NonNull CustomTextView headDynamicDetailVehicle) {
    this.rootView = rootView;
    this.headDynamicDetailAi = headDynamicDetailAi;
    this.headDynamicDetailBannerEmpty = headDynamicDetailBannerEmpty;
    this.headDynamicDetailClub = headDynamicDetailClub;
    this.headDynamicDetailCommentLine = headDynamicDetailCommentLine;
    this.headDynamicDetailCommentTotal = headDynamicDetailCommentTotal;
    this.headDynamicDetailContent = headDynamicDetailContent;
    this.headDynamicDetailLinkLine = headDynamicDetailLinkLine;
    this.headDynamicDetailLinkTitle = headDynamicDetailLinkTitle;
    this.headDynamicDetailStubArticle = headDynamicDetailStubArticle;
    this.headDynamicDetailStubBanner = headDynamicDetailStubBanner;
    this.headDynamicDetailStubEvent = headDynamicDetailStubEvent;
    this.headDynamicDetailStubRoute = headDynamicDetailStubRoute;
    this.headDynamicDetailStubTrance = headDynamicDetailStubTrance;
    this.headDynamicDetailStubVideo = headDynamicDetailStubVideo;
    this.headDynamicDetailTime = headDynamicDetailTime;
    this.headDynamicDetailTitle = headDynamicDetailTitle;
    this.headDynamicDetailTopicRecycler = headDynamicDetailTopicRecycler;
    this.headDynamicDetailVehicle = headDynamicDetailVehicle;
  }

  /**
   * Returns the same view that was handed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_width, layout_height and other layout
   * attributes are not turned into LayoutParams; the container it is later added to has to supply
   * them.
   */
  @NonNull
  public static HeadDynamicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so that the root gets LayoutParams of the parent's type;
   * attaching is done separately with addView. When attachToParent is true, parent must not be
   * null, or addView throws NullPointerException.
   */
  @NonNull
  public static HeadDynamicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, and bind
    // needs that root.
    View root = inflater.inflate(R.layout.head_dynamic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree has these ids. Each lookup result is assigned to the declared
   * type, so a view with the right id but the wrong class throws ClassCastException. Example: if
   * head_dynamic_detail_club is absent, the ai and banner_empty lookups succeed, the club lookup
   * returns null, id still holds R.id.head_dynamic_detail_club, and the exception names that id.
   */
  @NonNull
  public static HeadDynamicDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each step writes id before it searches, so after a break, id names the view that was not
    // found; the lookups that come after it never run.
    missingId: {
      id = R.id.head_dynamic_detail_ai;
      TextView headDynamicDetailAi = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailAi == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_banner_empty;
      View headDynamicDetailBannerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailBannerEmpty == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_club;
      CustomTextView headDynamicDetailClub = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailClub == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_comment_line;
      View headDynamicDetailCommentLine = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailCommentLine == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_comment_total;
      TextView headDynamicDetailCommentTotal = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailCommentTotal == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_content;
      TextView headDynamicDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailContent == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_link_line;
      View headDynamicDetailLinkLine = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailLinkLine == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_link_title;
      TextView headDynamicDetailLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailLinkTitle == null) {
        break missingId;
      }

      // The stubs are found like ordinary views, so bind has to run before any of them is
      // inflated. On a root whose stubs were already inflated, bind fails because a stub is no
      // longer in the hierarchy.
      id = R.id.head_dynamic_detail_stub_article;
      ViewStub headDynamicDetailStubArticle = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailStubArticle == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_stub_banner;
      ViewStub headDynamicDetailStubBanner = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailStubBanner == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_stub_event;
      ViewStub headDynamicDetailStubEvent = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailStubEvent == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_stub_route;
      ViewStub headDynamicDetailStubRoute = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailStubRoute == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_stub_trance;
      ViewStub headDynamicDetailStubTrance = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailStubTrance == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_stub_video;
      ViewStub headDynamicDetailStubVideo = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailStubVideo == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_time;
      TextView headDynamicDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailTime == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_title;
      TextView headDynamicDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailTitle == null) {
        break missingId;
      }

      // Only finds the RecyclerView; this class sets no adapter or layout manager on it.
      id = R.id.head_dynamic_detail_topic_recycler;
      RecyclerView headDynamicDetailTopicRecycler = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailTopicRecycler == null) {
        break missingId;
      }

      id = R.id.head_dynamic_detail_vehicle;
      CustomTextView headDynamicDetailVehicle = ViewBindings.findChildViewById(rootView, id);
      if (headDynamicDetailVehicle == null) {
        break missingId;
      }

      // Runs only after all eighteen lookups succeed. A root that is not a LinearLayout still
      // fails here with ClassCastException.
      return new HeadDynamicDetailBinding((LinearLayout) rootView, headDynamicDetailAi,
          headDynamicDetailBannerEmpty, headDynamicDetailClub, headDynamicDetailCommentLine,
          headDynamicDetailCommentTotal, headDynamicDetailContent, headDynamicDetailLinkLine,
          headDynamicDetailLinkTitle, headDynamicDetailStubArticle, headDynamicDetailStubBanner,
          headDynamicDetailStubEvent, headDynamicDetailStubRoute, headDynamicDetailStubTrance,
          headDynamicDetailStubVideo, headDynamicDetailTime, headDynamicDetailTitle,
          headDynamicDetailTopicRecycler, headDynamicDetailVehicle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
