/*
 * Binds the dialog_bottom_choose_repeat layout under a CustomLinearLayout root. It holds seven
 * LinearLayout fields and seven ImageView fields, one of each per weekday name, plus a
 * SwitchCompat, a confirm button, a title and a close image. Construction goes through inflate,
 * which creates the view tree and hands it to bind, or through bind on an existing tree. bind
 * resolves all eighteen children and only then calls the private constructor. The binding keeps no
 * state beyond these final view references.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;

public final class DialogBottomChooseRepeatBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. The cast in bind fixes its type as
   * CustomLinearLayout.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView close;

  /**
   * The image fields and ll fields are matched only by weekday name. The binding itself does not
   * link an image to its row, so callers pair them by name.
   */
  @NonNull
  public final ImageView imageFriday;

  @NonNull
  public final ImageView imageMonday;

  @NonNull
  public final ImageView imageSaturday;

  @NonNull
  public final ImageView imageSunday;

  @NonNull
  public final ImageView imageThursday;

  @NonNull
  public final ImageView imageTuesday;

  @NonNull
  public final ImageView imageWednesday;

  @NonNull
  public final LinearLayout llFriday;

  @NonNull
  public final LinearLayout llMonday;

  @NonNull
  public final LinearLayout llSaturday;

  @NonNull
  public final LinearLayout llSunday;

  @NonNull
  public final LinearLayout llThursday;

  @NonNull
  public final LinearLayout llTuesday;

  @NonNull
  public final LinearLayout llWednesday;

  /**
   * Typed as SwitchCompat, so the view with id once_switch must be that class or a subclass. The
   * generic lookup result is assigned here without a check, so a mismatch shows up in bind as a
   * ClassCastException.
   */
  @NonNull
  public final SwitchCompat onceSwitch;

  @NonNull
  public final Button sure;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which guarantees that all eighteen arguments are
   * non-null.
   */
  private DialogBottomChooseRepeatBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView close, @NonNull ImageView imageFriday, @NonNull ImageView imageMonday,
      @NonNull ImageView imageSaturday, @NonNull ImageView imageSunday,
      @NonNull ImageView imageThursday, @NonNull ImageView imageTuesday,
      @NonNull ImageView imageWednesday, @NonNull LinearLayout llFriday,
      @NonNull LinearLayout llMonday, @NonNull LinearLayout llSaturday,
      @NonNull LinearLayout llSunday, @NonNull LinearLayout llThursday,
      @NonNull LinearLayout llTuesday, @NonNull LinearLayout llWednesday,
      @NonNull SwitchCompat onceSwitch, @NonNull Button sure, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.imageFriday = imageFriday;
    this.imageMonday = imageMonday;
    this.imageSaturday = imageSaturday;
    this.imageSunday = imageSunday;
    this.imageThursday = imageThursday;
    this.imageTuesday = imageTuesday;
    this.imageWednesday = imageWednesday;
    this.llFriday = llFriday;
    this.llMonday = llMonday;
    this.llSaturday = llSaturday;
    this.llSunday = llSunday;
    this.llThursday = llThursday;
    this.llTuesday = llTuesday;
    this.llWednesday = llWednesday;
    this.onceSwitch = onceSwitch;
    this.sure = sure;
    this.title = title;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomChooseRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a standalone view with no parent. The caller attaches getRoot wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomChooseRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and the optional addView below does the attaching.
    // That step needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bottom_choose_repeat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomChooseRepeatBinding bind(@NonNull View rootView) {
    int id;
    // Eighteen lookups run in declaration order: close, the seven images, the seven rows,
    // once_switch, sure, then title. Each sets id before its null check. So if both image_monday
    // and ll_sunday are absent, the break at image_monday fires first and only that id reaches the
    // message.
    missingId: {
      // close, sure and title are also ids used by the date dialog binding. Each lookup searches
      // only below rootView, so they resolve within this layout alone.
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.image_friday;
      ImageView imageFriday = ViewBindings.findChildViewById(rootView, id);
      if (imageFriday == null) {
        break missingId;
      }

      id = R.id.image_monday;
      ImageView imageMonday = ViewBindings.findChildViewById(rootView, id);
      if (imageMonday == null) {
        break missingId;
      }

      id = R.id.image_saturday;
      ImageView imageSaturday = ViewBindings.findChildViewById(rootView, id);
      if (imageSaturday == null) {
        break missingId;
      }

      id = R.id.image_sunday;
      ImageView imageSunday = ViewBindings.findChildViewById(rootView, id);
      if (imageSunday == null) {
        break missingId;
      }

      id = R.id.image_thursday;
      ImageView imageThursday = ViewBindings.findChildViewById(rootView, id);
      if (imageThursday == null) {
        break missingId;
      }

      id = R.id.image_tuesday;
      ImageView imageTuesday = ViewBindings.findChildViewById(rootView, id);
      if (imageTuesday == null) {
        break missingId;
      }

      id = R.id.image_wednesday;
      ImageView imageWednesday = ViewBindings.findChildViewById(rootView, id);
      if (imageWednesday == null) {
        break missingId;
      }

      id = R.id.ll_friday;
      LinearLayout llFriday = ViewBindings.findChildViewById(rootView, id);
      if (llFriday == null) {
        break missingId;
      }

      id = R.id.ll_monday;
      LinearLayout llMonday = ViewBindings.findChildViewById(rootView, id);
      if (llMonday == null) {
        break missingId;
      }

      id = R.id.ll_saturday;
      LinearLayout llSaturday = ViewBindings.findChildViewById(rootView, id);
      if (llSaturday == null) {
        break missingId;
      }

      id = R.id.ll_sunday;
      LinearLayout llSunday = ViewBindings.findChildViewById(rootView, id);
      if (llSunday == null) {
        break missingId;
      }

      id = R.id.ll_thursday;
      LinearLayout llThursday = ViewBindings.findChildViewById(rootView, id);
      if (llThursday == null) {
        break missingId;
      }

      id = R.id.ll_tuesday;
      LinearLayout llTuesday = ViewBindings.findChildViewById(rootView, id);
      if (llTuesday == null) {
        break missingId;
      }

      id = R.id.ll_wednesday;
      LinearLayout llWednesday = ViewBindings.findChildViewById(rootView, id);
      if (llWednesday == null) {
        break missingId;
      }

      id = R.id.once_switch;
      SwitchCompat onceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (onceSwitch == null) {
        break missingId;
      }

      id = R.id.sure;
      Button sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only once all eighteen views have resolved. Argument order must match the
      // constructor's parameter list, which pairs same-typed views by position. Swapping two
      // ImageView or LinearLayout arguments would still compile but bind the wrong weekday.
      return new DialogBottomChooseRepeatBinding((CustomLinearLayout) rootView, close, imageFriday,
          imageMonday, imageSaturday, imageSunday, imageThursday, imageTuesday, imageWednesday,
          llFriday, llMonday, llSaturday, llSunday, llThursday, llTuesday, llWednesday, onceSwitch,
          sure, title);
    }
    // Turns the failing id into its package:id/name form so the exception names the view, for
    // example ending in "id/once_switch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
