/*
 * Binds the dialog_sound_manage layout, a CustomLinearLayout root with seven required views: a
 * title, a close image, a switch, a confirm button, two RecyclerViews and a text view placed with
 * the second list. The inflate overloads build the view tree and pass its root to bind. bind
 * resolves the seven views one after another and throws on the first missing one. Only bind calls
 * the private constructor, so every field is non-null once a binding exists, and getRoot returns
 * the root for the binding's lifetime.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogSoundManageBinding implements ViewBinding {
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView dialogSoundManageClose;

  /**
   * This is one of two RecyclerViews in the layout; each is found by its own ID and needs its own
   * adapter, since bind sets none.
   */
  @NonNull
  public final RecyclerView dialogSoundManageRecyclerCustom;

  /**
   * A separate text view from dialogSoundManageTitle, found under its own ID, so the two texts are
   * set independently.
   */
  @NonNull
  public final TextView dialogSoundManageRecyclerCustomTitle;

  @NonNull
  public final RecyclerView dialogSoundManageRecyclerSystem;

  /**
   * Typed as a plain Button rather than a TextView, matching the view class declared in the
   * layout.
   */
  @NonNull
  public final Button dialogSoundManageSure;

  /**
   * SwitchCompat comes from appcompat; the cast in findChildViewById fails if the layout declares
   * a different switch class for this ID.
   */
  @NonNull
  public final SwitchCompat dialogSoundManageSwitch;

  @NonNull
  public final TextView dialogSoundManageTitle;

  private DialogSoundManageBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView dialogSoundManageClose,
      @NonNull RecyclerView dialogSoundManageRecyclerCustom,
      @NonNull TextView dialogSoundManageRecyclerCustomTitle,
      @NonNull RecyclerView dialogSoundManageRecyclerSystem, @NonNull Button dialogSoundManageSure,
      @NonNull SwitchCompat dialogSoundManageSwitch, @NonNull TextView dialogSoundManageTitle) {
    this.rootView = rootView;
    this.dialogSoundManageClose = dialogSoundManageClose;
    this.dialogSoundManageRecyclerCustom = dialogSoundManageRecyclerCustom;
    this.dialogSoundManageRecyclerCustomTitle = dialogSoundManageRecyclerCustomTitle;
    this.dialogSoundManageRecyclerSystem = dialogSoundManageRecyclerSystem;
    this.dialogSoundManageSure = dialogSoundManageSure;
    this.dialogSoundManageSwitch = dialogSoundManageSwitch;
    this.dialogSoundManageTitle = dialogSoundManageTitle;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSoundManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the root gets no container layout parameters until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSoundManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is manual below, so a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_sound_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSoundManageBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in alphabetical order of their IDs; id is reassigned before each, so
    // when several views are missing, only the first in this order is reported.
    missingId: {
      id = R.id.dialog_sound_manage_close;
      ImageView dialogSoundManageClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundManageClose == null) {
        break missingId;
      }

      id = R.id.dialog_sound_manage_recycler_custom;
      RecyclerView dialogSoundManageRecyclerCustom = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundManageRecyclerCustom == null) {
        break missingId;
      }

      // This ID shares the recycler_custom prefix with the list above but names a separate text
      // view, so each lookup must use its own exact ID.
      id = R.id.dialog_sound_manage_recycler_custom_title;
      TextView dialogSoundManageRecyclerCustomTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundManageRecyclerCustomTitle == null) {
        break missingId;
      }

      id = R.id.dialog_sound_manage_recycler_system;
      RecyclerView dialogSoundManageRecyclerSystem = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundManageRecyclerSystem == null) {
        break missingId;
      }

      id = R.id.dialog_sound_manage_sure;
      Button dialogSoundManageSure = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundManageSure == null) {
        break missingId;
      }

      id = R.id.dialog_sound_manage_switch;
      SwitchCompat dialogSoundManageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundManageSwitch == null) {
        break missingId;
      }

      id = R.id.dialog_sound_manage_title;
      TextView dialogSoundManageTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSoundManageTitle == null) {
        break missingId;
      }

      // The cast requires a CustomLinearLayout root, and arguments are passed in constructor
      // order; swapping the two RecyclerViews here would compile yet bind each list to the other's
      // field.
      return new DialogSoundManageBinding((CustomLinearLayout) rootView, dialogSoundManageClose,
          dialogSoundManageRecyclerCustom, dialogSoundManageRecyclerCustomTitle,
          dialogSoundManageRecyclerSystem, dialogSoundManageSure, dialogSoundManageSwitch,
          dialogSoundManageTitle);
    }
    // Example: if both the switch and the title are missing, the sixth check breaks first, so the
    // message names dialog_sound_manage_switch and never mentions the title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
