/*
 * Wraps the activity_moto_gallery layout so callers get its LinearLayout root and four child views
 * as typed final fields instead of looking each one up by id. Both inflate overloads turn the
 * layout into a view tree and hand its root to bind. bind finds each child by id in a fixed order
 * and either builds the object or throws, naming the first id it could not find. Once built, the
 * object only holds these references and changes nothing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

public final class ActivityMotoGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acMotoGalleryReturn;

  @NonNull
  public final TextView acMotoGalleryText;

  @NonNull
  public final TextView acMotoGalleryTitle;

  @NonNull
  public final ViewPager2 acMotoGalleryVp;

  private ActivityMotoGalleryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acMotoGalleryReturn, @NonNull TextView acMotoGalleryText,
      @NonNull TextView acMotoGalleryTitle, @NonNull ViewPager2 acMotoGalleryVp) {
    this.rootView = rootView;
    this.acMotoGalleryReturn = acMotoGalleryReturn;
    this.acMotoGalleryText = acMotoGalleryText;
    this.acMotoGalleryTitle = acMotoGalleryTitle;
    this.acMotoGalleryVp = acMotoGalleryVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotoGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a root inflated without a parent's layout
    // params and added nowhere, so the caller must place getRoot() itself, for example with
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMotoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so the parent only supplies layout params. Attaching happens on
    // the next lines, which means bind receives the inflated root rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_moto_gallery, parent, false);
    // If attachToParent is true while parent is null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMotoGalleryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.ac_moto_gallery_return;
      ImageView acMotoGalleryReturn = ViewBindings.findChildViewById(rootView, id);
      if (acMotoGalleryReturn == null) {
        break missingId;
      }

      id = R.id.ac_moto_gallery_text;
      TextView acMotoGalleryText = ViewBindings.findChildViewById(rootView, id);
      if (acMotoGalleryText == null) {
        break missingId;
      }

      id = R.id.ac_moto_gallery_title;
      TextView acMotoGalleryTitle = ViewBindings.findChildViewById(rootView, id);
      if (acMotoGalleryTitle == null) {
        break missingId;
      }

      id = R.id.ac_moto_gallery_vp;
      ViewPager2 acMotoGalleryVp = ViewBindings.findChildViewById(rootView, id);
      if (acMotoGalleryVp == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type fails here
      // with ClassCastException, and only after all four children were found.
      return new ActivityMotoGalleryBinding((LinearLayout) rootView, acMotoGalleryReturn,
          acMotoGalleryText, acMotoGalleryTitle, acMotoGalleryVp);
    }
    // id still holds the id whose lookup returned null, because each step assigns id before its
    // lookup. For example, if the title is absent, the message ends with the full resource name of
    // ac_moto_gallery_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
