/*
 * Gives typed, non-null access to the views of the activity_preview_article layout, so callers
 * need no per-view lookups. Either inflate overload inflates that layout and passes its root to
 * bind, and bind can also be called on a root the caller already has. bind resolves each required
 * child by id in a fixed order and throws on the first one that is absent. Only after every lookup
 * succeeds does it build the instance, so a returned binding always has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RichEditor;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityPreviewArticleBinding implements ViewBinding {
  /**
   * Also exposed as acPreviewArticleFl, because bind casts this same root object for both fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView acPreviewArticleCover;

  @NonNull
  public final RichEditor acPreviewArticleEditor;

  @NonNull
  public final FrameLayout acPreviewArticleFl;

  @NonNull
  public final LinearLayout acPreviewArticleLl;

  @NonNull
  public final TitleView acPreviewArticleTitle;

  @NonNull
  public final TextView acPreviewArticleTitleText;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * lookup has succeeded.
   */
  private ActivityPreviewArticleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView acPreviewArticleCover, @NonNull RichEditor acPreviewArticleEditor,
      @NonNull FrameLayout acPreviewArticleFl, @NonNull LinearLayout acPreviewArticleLl,
      @NonNull TitleView acPreviewArticleTitle, @NonNull TextView acPreviewArticleTitleText) {
    this.rootView = rootView;
    this.acPreviewArticleCover = acPreviewArticleCover;
    this.acPreviewArticleEditor = acPreviewArticleEditor;
    this.acPreviewArticleFl = acPreviewArticleFl;
    this.acPreviewArticleLl = acPreviewArticleLl;
    this.acPreviewArticleTitle = acPreviewArticleTitle;
    this.acPreviewArticleTitleText = acPreviewArticleTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are dropped until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so inflate returns the layout's own root rather than
    // parent, while parent still supplies LayoutParams. addView then attaches by hand, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_preview_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewArticleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.ac_preview_article_cover;
      // findChildViewById searches only below rootView. The assignment casts its generic result,
      // so a view of the wrong class throws ClassCastException here instead of taking the break
      // path.
      ImageView acPreviewArticleCover = ViewBindings.findChildViewById(rootView, id);
      if (acPreviewArticleCover == null) {
        break missingId;
      }

      id = R.id.ac_preview_article_editor;
      RichEditor acPreviewArticleEditor = ViewBindings.findChildViewById(rootView, id);
      if (acPreviewArticleEditor == null) {
        break missingId;
      }

      // This view is the root itself, so it is taken by casting rather than by a child lookup. A
      // root that is not a FrameLayout fails at this cast.
      FrameLayout acPreviewArticleFl = (FrameLayout) rootView;

      id = R.id.ac_preview_article_ll;
      LinearLayout acPreviewArticleLl = ViewBindings.findChildViewById(rootView, id);
      if (acPreviewArticleLl == null) {
        break missingId;
      }

      id = R.id.ac_preview_article_title;
      TitleView acPreviewArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (acPreviewArticleTitle == null) {
        break missingId;
      }

      id = R.id.ac_preview_article_title_text;
      TextView acPreviewArticleTitleText = ViewBindings.findChildViewById(rootView, id);
      if (acPreviewArticleTitleText == null) {
        break missingId;
      }

      return new ActivityPreviewArticleBinding((FrameLayout) rootView, acPreviewArticleCover,
          acPreviewArticleEditor, acPreviewArticleFl, acPreviewArticleLl, acPreviewArticleTitle,
          acPreviewArticleTitleText);
    }
    // For example, if cover and editor are both absent, the message names the cover, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
