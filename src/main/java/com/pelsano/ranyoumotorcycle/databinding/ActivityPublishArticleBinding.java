/*
 * Gives typed, non-null access to the views of the activity_publish_article layout, including a
 * nested group bound through ChildPublishDynamicBinding. inflate hands the layout root to bind,
 * which looks up seven ids in a fixed order and wraps the nested group in its own binding. If an
 * id cannot be found, bind throws an error naming the first missing one. Only a fully resolved
 * lookup reaches the private constructor.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityPublishArticleBinding implements ViewBinding {
  /**
   * Root of the layout. bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acPublishArticleCamera;

  @NonNull
  public final TextView acPublishArticleChangeCover;

  @NonNull
  public final ImageView acPublishArticleCover;

  @NonNull
  public final TextView acPublishArticlePreview;

  @NonNull
  public final ImageView acPublishArticleReturn;

  /**
   * A binding rather than a view, so the nested group's children are reached through this object's
   * own fields.
   */
  @NonNull
  public final ChildPublishDynamicBinding childPublishDynamic;

  @NonNull
  public final AppCompatButton publish;

  /**
   * Called only from bind, after every lookup has succeeded, which is what makes the non-null
   * fields hold.
   */
  private ActivityPublishArticleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView acPublishArticleCamera, @NonNull TextView acPublishArticleChangeCover,
      @NonNull ImageView acPublishArticleCover, @NonNull TextView acPublishArticlePreview,
      @NonNull ImageView acPublishArticleReturn,
      @NonNull ChildPublishDynamicBinding childPublishDynamic, @NonNull AppCompatButton publish) {
    this.rootView = rootView;
    this.acPublishArticleCamera = acPublishArticleCamera;
    this.acPublishArticleChangeCover = acPublishArticleChangeCover;
    this.acPublishArticleCover = acPublishArticleCover;
    this.acPublishArticlePreview = acPublishArticlePreview;
    this.acPublishArticleReturn = acPublishArticleReturn;
    this.childPublishDynamic = childPublishDynamic;
    this.publish = publish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublishArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so the root's layout_ attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, not parent, for bind.
    // Attaching by hand then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_publish_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishArticleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.ac_publish_article_camera;
      TextView acPublishArticleCamera = ViewBindings.findChildViewById(rootView, id);
      if (acPublishArticleCamera == null) {
        break missingId;
      }

      id = R.id.ac_publish_article_change_cover;
      TextView acPublishArticleChangeCover = ViewBindings.findChildViewById(rootView, id);
      if (acPublishArticleChangeCover == null) {
        break missingId;
      }

      id = R.id.ac_publish_article_cover;
      ImageView acPublishArticleCover = ViewBindings.findChildViewById(rootView, id);
      if (acPublishArticleCover == null) {
        break missingId;
      }

      id = R.id.ac_publish_article_preview;
      TextView acPublishArticlePreview = ViewBindings.findChildViewById(rootView, id);
      if (acPublishArticlePreview == null) {
        break missingId;
      }

      id = R.id.ac_publish_article_return;
      ImageView acPublishArticleReturn = ViewBindings.findChildViewById(rootView, id);
      if (acPublishArticleReturn == null) {
        break missingId;
      }

      id = R.id.child_publish_dynamic;
      // The group is first checked as a plain View, so its absence is reported under this id like
      // any other missing view.
      View childPublishDynamic = ViewBindings.findChildViewById(rootView, id);
      if (childPublishDynamic == null) {
        break missingId;
      }
      // Runs the nested binding's own bind on that subtree. An exception from it propagates
      // straight out of this method, since only break reaches the message below.
      ChildPublishDynamicBinding binding_childPublishDynamic = ChildPublishDynamicBinding.bind(childPublishDynamic);

      id = R.id.publish;
      AppCompatButton publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      return new ActivityPublishArticleBinding((LinearLayout) rootView, acPublishArticleCamera,
          acPublishArticleChangeCover, acPublishArticleCover, acPublishArticlePreview,
          acPublishArticleReturn, binding_childPublishDynamic, publish);
    }
    // For example, if publish alone is missing, the nested bind has already run and the message
    // names publish.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
