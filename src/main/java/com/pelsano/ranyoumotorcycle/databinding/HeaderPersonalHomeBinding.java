/*
 * Binds the header_personal_home layout's LinearLayout root and its seventeen required child views
 * to typed fields, so callers reach them without repeated id lookups. Both inflate overloads end
 * in bind, which looks up every child by id in a fixed order. It builds the immutable holder only
 * when all seventeen are present, and otherwise throws a NullPointerException naming the first id
 * it could not find. getRoot returns the same root view that bind received, and that is the view a
 * caller places on screen.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.RecyclerViewAtViewPager2;

public final class HeaderPersonalHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows the interface's View
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView age;

  @NonNull
  public final View dynamicLine;

  @NonNull
  public final TextView dynamicText;

  @NonNull
  public final ImageView genderIc;

  @NonNull
  public final CustomLinearLayout genderLl;

  @NonNull
  public final TextView height;

  @NonNull
  public final TextView moreInfo;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView photoAll;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final ImageView realTag;

  /**
   * The lookup in bind assigns the found view to this project widget type, so the view with id
   * recycler_motor must be that class or the assignment fails with a ClassCastException.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 recyclerMotor;

  @NonNull
  public final RecyclerView recyclerPhoto;

  @NonNull
  public final View recyclerPhotoLine;

  @NonNull
  public final LinearLayout recyclerPhotoLl;

  @NonNull
  public final RecyclerView recyclerTag;

  @NonNull
  public final TextView signature;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup has
   * returned a non-null view.
   */
  private HeaderPersonalHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView age,
      @NonNull View dynamicLine, @NonNull TextView dynamicText, @NonNull ImageView genderIc,
      @NonNull CustomLinearLayout genderLl, @NonNull TextView height, @NonNull TextView moreInfo,
      @NonNull TextView name, @NonNull TextView photoAll, @NonNull ImageView profilePicture,
      @NonNull ImageView realTag, @NonNull RecyclerViewAtViewPager2 recyclerMotor,
      @NonNull RecyclerView recyclerPhoto, @NonNull View recyclerPhotoLine,
      @NonNull LinearLayout recyclerPhotoLl, @NonNull RecyclerView recyclerTag,
      @NonNull TextView signature) {
    this.rootView = rootView;
    this.age = age;
    this.dynamicLine = dynamicLine;
    this.dynamicText = dynamicText;
    this.genderIc = genderIc;
    this.genderLl = genderLl;
    this.height = height;
    this.moreInfo = moreInfo;
    this.name = name;
    this.photoAll = photoAll;
    this.profilePicture = profilePicture;
    this.realTag = realTag;
    this.recyclerMotor = recyclerMotor;
    this.recyclerPhoto = recyclerPhoto;
    this.recyclerPhotoLine = recyclerPhotoLine;
    this.recyclerPhotoLl = recyclerPhotoLl;
    this.recyclerTag = recyclerTag;
    this.signature = signature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the inflated root gets no layout params from a container; the caller must
   * attach it and supply those itself.
   */
  @NonNull
  public static HeaderPersonalHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPersonalHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because, with true, the inflater would return the parent
    // instead of the layout's root, and bind would then cast and search the wrong view. The parent
    // is still passed so the root's layout params are built for that container.
    View root = inflater.inflate(R.layout.header_personal_home, parent, false);
    // When attachToParent is true the caller must pass a non-null parent, since the root is added
    // to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only on one made by inflate.
   */
  @NonNull
  public static HeaderPersonalHomeBinding bind(@NonNull View rootView) {
    // The first missing child breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.age;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches; it does not match rootView itself.
      TextView age = ViewBindings.findChildViewById(rootView, id);
      if (age == null) {
        break missingId;
      }

      id = R.id.dynamic_line;
      View dynamicLine = ViewBindings.findChildViewById(rootView, id);
      if (dynamicLine == null) {
        break missingId;
      }

      id = R.id.dynamic_text;
      TextView dynamicText = ViewBindings.findChildViewById(rootView, id);
      if (dynamicText == null) {
        break missingId;
      }

      id = R.id.gender_ic;
      ImageView genderIc = ViewBindings.findChildViewById(rootView, id);
      if (genderIc == null) {
        break missingId;
      }

      id = R.id.gender_ll;
      CustomLinearLayout genderLl = ViewBindings.findChildViewById(rootView, id);
      if (genderLl == null) {
        break missingId;
      }

      id = R.id.height;
      TextView height = ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.more_info;
      TextView moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo_all;
      TextView photoAll = ViewBindings.findChildViewById(rootView, id);
      if (photoAll == null) {
        break missingId;
      }

      id = R.id.profile_picture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.real_tag;
      ImageView realTag = ViewBindings.findChildViewById(rootView, id);
      if (realTag == null) {
        break missingId;
      }

      id = R.id.recycler_motor;
      RecyclerViewAtViewPager2 recyclerMotor = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMotor == null) {
        break missingId;
      }

      id = R.id.recycler_photo;
      RecyclerView recyclerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPhoto == null) {
        break missingId;
      }

      id = R.id.recycler_photo_line;
      View recyclerPhotoLine = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPhotoLine == null) {
        break missingId;
      }

      id = R.id.recycler_photo_ll;
      LinearLayout recyclerPhotoLl = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPhotoLl == null) {
        break missingId;
      }

      id = R.id.recycler_tag;
      RecyclerView recyclerTag = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTag == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = ViewBindings.findChildViewById(rootView, id);
      if (signature == null) {
        break missingId;
      }

      // Reached only after all seventeen children are found. The cast then requires the root to be
      // a LinearLayout, or it throws a ClassCastException.
      return new HeaderPersonalHomeBinding((LinearLayout) rootView, age, dynamicLine, dynamicText,
          genderIc, genderLl, height, moreInfo, name, photoAll, profilePicture, realTag,
          recyclerMotor, recyclerPhoto, recyclerPhotoLine, recyclerPhotoLl, recyclerTag, signature);
    }
    // getResourceName yields the "package:id/entry" form. For example, if age and dynamic_line are
    // found but dynamic_text is not, id still holds R.id.dynamic_text and the message ends with
    // ":id/dynamic_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
