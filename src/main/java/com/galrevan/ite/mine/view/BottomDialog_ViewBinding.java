/*
 * Butter Knife style binding for BottomDialog, whose constructor looks up the required
 * layout_camera view in the source and casts it to ConstraintLayout.
 */
package com.galrevan.ite.mine.view;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrevan.ite.R;

public class BottomDialog_ViewBinding implements Unbinder {

    public BottomDialog_ViewBinding(BottomDialog target, View source) {
        ConstraintLayout layoutCamera =  Utils.castView(Utils.findRequiredView(source, R.id.layout_camera, "field 'layoutCamera' and method 'onClick'"), R.id.layout_camera, "field 'layoutCamera'", ConstraintLayout.class);
        throw null;
    }

    /**
     * Unbinding always reports that the bindings were already cleared.
     */
    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
