/*
 * Binds the activity_nfc_key layout: a Button, a RecyclerView, a SwitchCompat and a title bar, all
 * required. bind resolves them in that order and returns a binding only when every one is found;
 * otherwise it reports the first absent id in a NullPointerException.
 */
package com.pelsano.ranyoumotorcycle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.widget.TitleView;

public final class ActivityNfcKeyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById casts generically, so a view of another type under nfc_add causes
   * ClassCastException at the assignment in bind rather than a null result.
   */
  @NonNull
  public final Button nfcAdd;

  @NonNull
  public final RecyclerView nfcRecycler;

  @NonNull
  public final SwitchCompat nfcSwitch;

  @NonNull
  public final TitleView title;

  private ActivityNfcKeyBinding(@NonNull LinearLayout rootView, @NonNull Button nfcAdd,
      @NonNull RecyclerView nfcRecycler, @NonNull SwitchCompat nfcSwitch,
      @NonNull TitleView title) {
    this.rootView = rootView;
    this.nfcAdd = nfcAdd;
    this.nfcRecycler = nfcRecycler;
    this.nfcSwitch = nfcSwitch;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNfcKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; it receives the root as a child only
    // through addView when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_nfc_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfcKeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nfc_add;
      Button nfcAdd = ViewBindings.findChildViewById(rootView, id);
      if (nfcAdd == null) {
        break missingId;
      }

      id = R.id.nfc_recycler;
      RecyclerView nfcRecycler = ViewBindings.findChildViewById(rootView, id);
      if (nfcRecycler == null) {
        break missingId;
      }

      id = R.id.nfc_switch;
      SwitchCompat nfcSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nfcSwitch == null) {
        break missingId;
      }

      // If the button, list and switch exist but the title is absent, id is R.id.title when the
      // break runs and the message ends in id/title.
      id = R.id.title;
      TitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityNfcKeyBinding((LinearLayout) rootView, nfcAdd, nfcRecycler, nfcSwitch,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
