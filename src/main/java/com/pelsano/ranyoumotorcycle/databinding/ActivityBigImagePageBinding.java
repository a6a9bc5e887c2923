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
import androidx.viewpager2.widget.ViewPager2;

import com.pelsano.ranyoumotorcycle.R;

/**
 * Holds the views of the big-image page layout, whose root is a RelativeLayout.
 */
public final class ActivityBigImagePageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView acBigImagePageImg;

  @NonNull
  public final ImageView acBigImagePageOperate;

  @NonNull
  public final TextView acBigImagePageText;

  @NonNull
  public final ViewPager2 acBigImagePageVp;

  private ActivityBigImagePageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView acBigImagePageImg, @NonNull ImageView acBigImagePageOperate,
      @NonNull TextView acBigImagePageText, @NonNull ViewPager2 acBigImagePageVp) {
    this.rootView = rootView;
    this.acBigImagePageImg = acBigImagePageImg;
    this.acBigImagePageOperate = acBigImagePageOperate;
    this.acBigImagePageText = acBigImagePageText;
    this.acBigImagePageVp = acBigImagePageVp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBigImagePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBigImagePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; it is added to the parent below only if asked.
    View root = inflater.inflate(R.layout.activity_big_image_page, parent, false);
    if (attachToParent) {
      // This line throws when attachToParent is true but the parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBigImagePageBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found stops the lookups, and id is left naming it for the message below.
    missingId: {
      id = R.id.ac_big_image_page_img;
      ImageView acBigImagePageImg = ViewBindings.findChildViewById(rootView, id);
      if (acBigImagePageImg == null) {
        break missingId;
      }

      id = R.id.ac_big_image_page_operate;
      ImageView acBigImagePageOperate = ViewBindings.findChildViewById(rootView, id);
      if (acBigImagePageOperate == null) {
        break missingId;
      }

      id = R.id.ac_big_image_page_text;
      TextView acBigImagePageText = ViewBindings.findChildViewById(rootView, id);
      if (acBigImagePageText == null) {
        break missingId;
      }

      id = R.id.ac_big_image_page_vp;
      // ViewPager2 is looked up like any other view; a plain ViewPager under this id would fail
      // the cast.
      ViewPager2 acBigImagePageVp = ViewBindings.findChildViewById(rootView, id);
      if (acBigImagePageVp == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of another type throws a
      // ClassCastException.
      return new ActivityBigImagePageBinding((RelativeLayout) rootView, acBigImagePageImg,
          acBigImagePageOperate, acBigImagePageText, acBigImagePageVp);
    }
    // Reports the missing view by its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
