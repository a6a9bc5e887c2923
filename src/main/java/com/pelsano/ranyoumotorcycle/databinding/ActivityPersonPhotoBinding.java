/*
 * Binds the activity_person_photo layout, exposing a delete control and its text, a focus row and
 * its text, an empty-state container, a bottom operation row, a RecyclerView and a title. The
 * inflate overloads build the tree and pass it to bind. bind resolves the eight children in a
 * fixed sequence and stops at the first one not found; otherwise it hands them all to the private
 * constructor. The instance stores nothing beyond these view references and the LinearLayout root
 * returned by getRoot.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomRelativeLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityPersonPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRelativeLayout btnDelete;

  @NonNull
  public final TextView btnDeleteText;

  @NonNull
  public final LinearLayout btnFocus;

  @NonNull
  public final TextView btnFocusText;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final LinearLayout operateBottomLl;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TitleView title;

  private ActivityPersonPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRelativeLayout btnDelete, @NonNull TextView btnDeleteText,
      @NonNull LinearLayout btnFocus, @NonNull TextView btnFocusText, @NonNull LinearLayout empty,
      @NonNull LinearLayout operateBottomLl, @NonNull RecyclerView recycler,
      @NonNull TitleView title) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnDeleteText = btnDeleteText;
    this.btnFocus = btnFocus;
    this.btnFocusText = btnFocusText;
    this.empty = empty;
    this.operateBottomLl = operateBottomLl;
    this.recycler = recycler;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the optional addView below does that step, so the local
    // root stays the layout's own view.
    View root = inflater.inflate(R.layout.activity_person_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a LinearLayout holding all eight ids; the order of checks below decides
   * which id is reported on failure.
   */
  @NonNull
  public static ActivityPersonPhotoBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_delete;
      CustomRelativeLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_delete_text;
      TextView btnDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteText == null) {
        break missingId;
      }

      id = R.id.btn_focus;
      LinearLayout btnFocus = ViewBindings.findChildViewById(rootView, id);
      if (btnFocus == null) {
        break missingId;
      }

      id = R.id.btn_focus_text;
      TextView btnFocusText = ViewBindings.findChildViewById(rootView, id);
      if (btnFocusText == null) {
        break missingId;
      }

      // The empty-state container is required too. A view kept in the layout but hidden still
      // passes this check, while a removed one does not.
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.operate_bottom_ll;
      LinearLayout operateBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (operateBottomLl == null) {
        break missingId;
      }

      id = R.id.recycler;
      // bind only finds the RecyclerView and configures nothing on it.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Several parameters share the TextView
      // or LinearLayout type, so swapping two would still compile but would bind fields to the
      // wrong views.
      return new ActivityPersonPhotoBinding((LinearLayout) rootView, btnDelete, btnDeleteText,
          btnFocus, btnFocusText, empty, operateBottomLl, recycler, title);
    }
    // With btn_delete absent, the message names btn_delete even if later ids are also missing,
    // since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
