/*
 * Base for VM layers that keeps a single static count of created and not yet destroyed instances
 * across all subclasses, and clears the background presenter's skip-dialog flag when the last one
 * is destroyed. All such layers go into the mirror map container.
 */
package net.fennora.sytaren.layer;

import android.view.View;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.mirror.vm.VmBackgroundPresenter;
import net.fennora.sytaren.utils.L;

public abstract class VmBaseLayer extends BaseLayer {
    /**
     * Shared by every subclass and correct only if each onCreate is matched by exactly one
     * onDestroy; reaching zero again triggers the reset.
     */
    private static int onCreateCount = 0;

    @Override
    public void onCreate(View layer) {
        super.onCreate(layer);
        onCreateCount++;
        L.d("VmBaseLayer", "onCreate: onCreateCount="+onCreateCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onCreateCount--;
        L.d("VmBaseLayer", "onDestroy: onCreateCount="+onCreateCount);
        if(onCreateCount==0){
            VmBackgroundPresenter.get().setSkipDialog(false);
        }
    }

    @Override
    public int containerId() {
        return  R.id.mirror_map_container;
    }
}
