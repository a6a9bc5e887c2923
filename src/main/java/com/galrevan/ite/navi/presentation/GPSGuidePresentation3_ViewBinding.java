/*
 * Butterknife-style binder for GPSGuidePresentation3. It looks up cl_navi_container as a
 * ConstraintLayout but never assigns the result to the target, then ends construction by throwing.
 * unbind always throws.
 */
package com.galrevan.ite.navi.presentation;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class GPSGuidePresentation3_ViewBinding implements Unbinder {

  public GPSGuidePresentation3_ViewBinding(GPSGuidePresentation3 gpsGuidePresentation3,
                                           View view) {
    // Lookup still fails fast when the view is missing; binding itself is not supported
    ConstraintLayout layout = Utils.findRequiredViewAsType(view,R.id.cl_navi_container,
        "field 'cl_navi_container'",
        ConstraintLayout.class);
    // throw null raises a NullPointerException, so this constructor never returns normally.
    throw null;
  }

  @Override
  public void unbind() {
    // No target is held, so there is nothing to clear and unbind always reports the bindings as
    // cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
