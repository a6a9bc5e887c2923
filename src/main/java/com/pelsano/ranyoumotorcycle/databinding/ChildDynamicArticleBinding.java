/*
 * Binds the child_dynamic_article layout, whose single required child is a WebView, and returns it
 * together with its root. Both inflate methods end in bind, which throws a NullPointerException
 * naming child_dynamic_article_web when that view is absent.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class ChildDynamicArticleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView childDynamicArticleWeb;

  private ChildDynamicArticleBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView childDynamicArticleWeb) {
    this.rootView = rootView;
    this.childDynamicArticleWeb = childDynamicArticleWeb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildDynamicArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildDynamicArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below rather than the inflater, so root stays the layout's
    // top view instead of becoming the parent.
    View root = inflater.inflate(R.layout.child_dynamic_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildDynamicArticleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.child_dynamic_article_web;
      WebView childDynamicArticleWeb = ViewBindings.findChildViewById(rootView, id);
      if (childDynamicArticleWeb == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after the WebView is found, so a missing child is
      // reported before a wrong root type.
      return new ChildDynamicArticleBinding((RelativeLayout) rootView, childDynamicArticleWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
