/*
 * Fills SpeakingView's image and progress fields from a source view by id and clears them on
 * unbind. Both lookups are required, so a missing id throws at construction, and a second unbind
 * throws because the target reference is dropped on the first call.
 */
package com.galrevan.ite.navi.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class SpeakingView_ViewBinding implements Unbinder {
  public SpeakingView target;

  public SpeakingView_ViewBinding(SpeakingView target, View source) {
    this.target = target;

    target.speakingIV = Utils.findRequiredViewAsType(source, R.id.speakingIV, "field 'speakingIV'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", CircularProgressView.class);
  }

  @Override
  public void unbind() {
    SpeakingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speakingIV = null;
    target.progressView = null;
  }
}
