/*
 * Binds the views of the activity_defend_blue layout: two Switches, two time TextViews, a SeekBar
 * and a TitleView under a LinearLayout root. Both inflate overloads end in bind. bind looks up
 * each view by id in a fixed order. It either returns one binding holding all six views or throws,
 * naming the first id it could not find.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityDefendBlueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch defendNightSwitch;

  @NonNull
  public final Switch defendSwitch;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TitleView title;

  /**
   * Private, so bind is the only way to build one, and every argument has already been checked
   * non-null there.
   */
  private ActivityDefendBlueBinding(@NonNull LinearLayout rootView,
      @NonNull Switch defendNightSwitch, @NonNull Switch defendSwitch, @NonNull TextView endTime,
      @NonNull SeekBar seekBar, @NonNull TextView startTime, @NonNull TitleView title) {
    this.rootView = rootView;
    this.defendNightSwitch = defendNightSwitch;
    this.defendSwitch = defendSwitch;
    this.endTime = endTime;
    this.seekBar = seekBar;
    this.startTime = startTime;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefendBlueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // and the caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefendBlueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params, while attaching stays
    // false here and is done by addView below; a true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_defend_blue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefendBlueBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each id is stored just before its lookup, so after a break id names the view that came back
    // null. If both end_time and seekBar are missing, end_time is reported because it is checked
    // first.
    missingId: {
      id = R.id.defend_night_switch;
      Switch defendNightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (defendNightSwitch == null) {
        break missingId;
      }

      id = R.id.defend_switch;
      Switch defendSwitch = ViewBindings.findChildViewById(rootView, id);
      if (defendSwitch == null) {
        break missingId;
      }

      id = R.id.end_time;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root throws ClassCastException
      // here, after all six lookups have succeeded.
      return new ActivityDefendBlueBinding((LinearLayout) rootView, defendNightSwitch, defendSwitch,
          endTime, seekBar, startTime, title);
    }
    // Reached only through a break; getResourceName turns the stored id into the
    // package:type/entry form, for example one ending in id/end_time, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
