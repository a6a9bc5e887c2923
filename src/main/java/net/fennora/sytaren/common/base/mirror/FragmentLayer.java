/*
 * A Layer that runs its own stack of child layers inside its view. An instance initializer builds
 * a LayerManagerImpl whose host looks up container ids inside this layer's view, reports this
 * layer as owner and hands back the outer manager. This class's own onPause and onResume forward
 * to the top child. The first onResume after onViewCreate is skipped, and onDestroy releases the
 * child manager after the base teardown.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.utils.ResourcesUtil;

public abstract class FragmentLayer extends Layer implements Owner {

    private final LayerManagerImpl layerManager;
    private boolean skipNextResume;

    {
        // Instance initializers run before any constructor body, so the child manager already
        // exists when subclass constructors run.
        layerManager = new LayerManagerImpl(new LayerHost() {
            @Override
            public ViewGroup getContainer(int layerId) {
                // The search is limited to this layer's own view, so that view must exist. A
                // missing id throws NullPointerException naming the id; a view that is not a
                // ViewGroup throws IllegalArgumentException.
                final View v = getView().findViewById(layerId);
                if (v instanceof ViewGroup) {
                    return (ViewGroup) v;
                } else if (v == null) {
                    throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(layerId));
                } else {
                    throw new IllegalArgumentException("findViewById return not ViewGroup view: " + v);
                }
            }

            @Override
            public Context getContext() {
                return FragmentLayer.this.getContext();
            }

            @Override
            public LayerManagerImpl getLayerManager() {
                // Returns the outer manager that holds this layer, not the child manager built
                // here.
                return FragmentLayer.this.getLayerManager();
            }

            @Override
            public Owner getOwner() {
                return FragmentLayer.this;
            }

            // Left empty, so the child host ignores these callbacks; forwarding to the top child
            // happens in this class's onPause and onResume.
            @Override
            public void onPause(Layer layer) {
            }

            @Override
            public void onResume(Layer layer) {
            }
        });
    }

    @Override
    public final LayerManagerImpl getFragmentLayerManager() {
        return layerManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        layerManager.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        final Layer top = getFragmentLayerManager().getTop();
        if (top != null) {
            top.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag set in onViewCreate consumes exactly one onResume; resumes after that reach the
        // top child.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        final Layer top = getFragmentLayerManager().getTop();
        if (top != null) {
            top.onResume();
        }
    }

    @Override
    protected void onViewCreate(View v) {
        super.onViewCreate(v);
        skipNextResume = true;
    }
}
