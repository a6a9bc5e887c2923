/*
 * Gives typed access to the dialog_bottom_choose_date layout: four LoopView fields (loopMonth,
 * loopDay, loopHour, loopMinute), a year text, a title, a close image and a confirm button, all
 * under a CustomLinearLayout root. inflate builds the view tree and defers to bind. bind resolves
 * the eight children in a fixed order and throws on the first absent one, so only a full set
 * reaches the private constructor. The fields are final, so a binding keeps pointing at the views
 * it was built with.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.baselib.customview.CustomLinearLayout;
import com.pelsano.ranyoumotorcycle.R;
import com.weigan.loopview.LoopView;

public final class DialogBottomChooseDateBinding implements ViewBinding {
  /**
   * Returned by getRoot. Its type is fixed by the cast in bind, not checked at inflate time.
   */
  @NonNull
  private final CustomLinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LoopView loopDay;

  @NonNull
  public final LoopView loopHour;

  @NonNull
  public final LoopView loopMinute;

  @NonNull
  public final LoopView loopMonth;

  @NonNull
  public final Button sure;

  @NonNull
  public final TextView textYear;

  @NonNull
  public final TextView title;

  private DialogBottomChooseDateBinding(@NonNull CustomLinearLayout rootView,
      @NonNull ImageView close, @NonNull LoopView loopDay, @NonNull LoopView loopHour,
      @NonNull LoopView loopMinute, @NonNull LoopView loopMonth, @NonNull Button sure,
      @NonNull TextView textYear, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.loopDay = loopDay;
    this.loopHour = loopHour;
    this.loopMinute = loopMinute;
    this.loopMonth = loopMonth;
    this.sure = sure;
    this.textYear = textYear;
    this.title = title;
  }

  @Override
  @NonNull
  public CustomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomChooseDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view. No parent is given, so nothing is added to a container and the
    // caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomChooseDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_choose_date, parent, false);
    // parent is marked Nullable but is dereferenced here, so passing attachToParent as true
    // requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomChooseDateBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces nested ifs: any null lookup breaks out to the exception with id
    // still set to that view's id. For example, if loop_hour is absent, close and loop_day
    // resolve, id becomes R.id.loop_hour, the null check breaks, and the message ends with
    // "id/loop_hour".
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.loop_day;
      LoopView loopDay = ViewBindings.findChildViewById(rootView, id);
      if (loopDay == null) {
        break missingId;
      }

      id = R.id.loop_hour;
      LoopView loopHour = ViewBindings.findChildViewById(rootView, id);
      if (loopHour == null) {
        break missingId;
      }

      id = R.id.loop_minute;
      LoopView loopMinute = ViewBindings.findChildViewById(rootView, id);
      if (loopMinute == null) {
        break missingId;
      }

      id = R.id.loop_month;
      LoopView loopMonth = ViewBindings.findChildViewById(rootView, id);
      if (loopMonth == null) {
        break missingId;
      }

      id = R.id.sure;
      Button sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.text_year;
      TextView textYear = ViewBindings.findChildViewById(rootView, id);
      if (textYear == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The cast assumes the root is a
      // CustomLinearLayout.
      return new DialogBottomChooseDateBinding((CustomLinearLayout) rootView, close, loopDay,
          loopHour, loopMinute, loopMonth, sure, textYear, title);
    }
    // Runs only after a break, turning the last assigned id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
