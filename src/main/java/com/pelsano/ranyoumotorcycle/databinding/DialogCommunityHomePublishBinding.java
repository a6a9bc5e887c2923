/*
 * Binds the dialog_community_home_publish layout, exposing its root LinearLayout and three
 * TextViews found by ID. Callers either inflate the layout through an inflate overload or hand an
 * existing root to bind. Both paths meet in bind, the only place the private constructor is
 * called. Every instance therefore holds non-null views that belong to the tree it was built from.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;

public final class DialogCommunityHomePublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogCommunityHomePublishArticle;

  @NonNull
  public final TextView dialogCommunityHomePublishDynamic;

  @NonNull
  public final TextView dialogCommunityHomePublishScan;

  private DialogCommunityHomePublishBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogCommunityHomePublishArticle,
      @NonNull TextView dialogCommunityHomePublishDynamic,
      @NonNull TextView dialogCommunityHomePublishScan) {
    this.rootView = rootView;
    this.dialogCommunityHomePublishArticle = dialogCommunityHomePublishArticle;
    this.dialogCommunityHomePublishDynamic = dialogCommunityHomePublishDynamic;
    this.dialogCommunityHomePublishScan = dialogCommunityHomePublishScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommunityHomePublishBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the root keeps layout params taken only from the
    // layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommunityHomePublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root, not parent; the optional addView
    // after it does the attaching.
    View root = inflater.inflate(R.layout.dialog_community_home_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommunityHomePublishBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // Lookups run in the order article, dynamic, scan, and the first null stops the search. For
    // example, with article missing, dynamic and scan are never searched and the error names
    // article.
    missingId: {
      id = R.id.dialog_community_home_publish_article;
      TextView dialogCommunityHomePublishArticle = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityHomePublishArticle == null) {
        break missingId;
      }

      id = R.id.dialog_community_home_publish_dynamic;
      TextView dialogCommunityHomePublishDynamic = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityHomePublishDynamic == null) {
        break missingId;
      }

      id = R.id.dialog_community_home_publish_scan;
      TextView dialogCommunityHomePublishScan = ViewBindings.findChildViewById(rootView, id);
      if (dialogCommunityHomePublishScan == null) {
        break missingId;
      }

      // All three views were found, and the root itself becomes the value returned by getRoot.
      return new DialogCommunityHomePublishBinding((LinearLayout) rootView,
          dialogCommunityHomePublishArticle, dialogCommunityHomePublishDynamic,
          dialogCommunityHomePublishScan);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the message
    // identifies the absent child by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
