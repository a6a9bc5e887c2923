/*
 * An abstract unit of UI for a LayerManagerImpl stack. Subclasses supply a tag, a container id and
 * a layout id, while container, view and host are package-private fields for this package's code
 * to fill. It offers lazily created enter and exit animations, lifecycle hooks that default to
 * no-ops, visibility toggles and result fields for reporting back to the owner. Context,
 * resources, owner and manager are all read through host, so they fail until host is set.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.base.mirror.anim.Anim;

public abstract class Layer {

    ViewGroup container;
    View view;
    LayerHost host;
    /**
     * Integer.MAX_VALUE serves as the "nothing set" marker for both codes.
     */
    int resultCode = Integer.MAX_VALUE;
    Bundle resultData;
    int requestCode = Integer.MAX_VALUE;
    Bundle arguments;
    private Anim enterAnim;
    private Anim exitAnim;

    public abstract String TAG();

    public abstract int containerId();

    /*
     * 创建进出动画
     */

    protected Anim createEnterAnim() {
        return null;
    }

    protected Anim createExitAnim() {
        return null;
    }

    protected void onDestroy() {}

    /**
     * 关闭自身
     */
    public void finish() {
        // Pops the manager reached through the host, which is the stack this layer was placed in.
        getLayerManager().pop();
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Rect getContainerSize() {
        final Rect rect = new Rect();
        // Fills the rect with the visible part of the container in the container's own
        // coordinates, as reported by getLocalVisibleRect.
        container.getLocalVisibleRect(rect);
        return rect;
    }

    public Context getContext() {
        return host.getContext();
    }

    /**
     * The result is cached after the first call, but a null from createEnterAnim is not, so
     * createEnterAnim is called again on the next access.
     */
    protected final Anim getEnterAnim() {
        if (enterAnim == null) {
            enterAnim = createEnterAnim();
        }
        return enterAnim;
    }

    protected final Anim getExitAnim() {
        if (exitAnim == null) {
            exitAnim = createExitAnim();
        }
        return exitAnim;
    }

    /**
     * Non-null only when the owner is a FragmentLayer, in which case that owner's child manager is
     * returned.
     */
    public LayerManagerImpl getFragmentLayerManager() {
        if (getOwner() instanceof FragmentLayer) {
            return ((FragmentLayer) getOwner()).getFragmentLayerManager();
        }
        return null;
    }

    public final LayerManagerImpl getLayerManager() {
        return host.getLayerManager();
    }

    public abstract int getLayoutId();

    public Owner getOwner() {
        return host.getOwner();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public View getView() {
        return view;
    }

    /**
     * 隐藏View
     */
    public void gone() {
        view.setVisibility(View.GONE);
    }

    /**
     * 退出之前先Gone掉
     */
    public boolean goneTop() {
        return true;
    }

    public void onActivityPause() {}

    public void onActivityResume() {}

    public void onActivityStart() {}

    public void onActivityStop() {}

    public boolean onBackPressed() {
        return false;
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflates with attachToRoot false, so the returned view is not yet added to container;
        // whoever receives it attaches it.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /*
     * Owner Result
     */

    public void onLayerResult(int requestCode, int resultCode, Bundle data) {}

    protected void onPause() {}

    protected void onPostCreate() {}

    protected void onResume() {}

    public void onSplitEndAnimationStart() {}

    public void onSplitMirrorAnimationStart() {}

    public void onSplitMirrorStart() {}

    public void onSplitMirrorStop() {}

    protected void onViewCreate(View view) {}

    public final void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public final void setResult(int resultCode, Bundle data) {
        // MAX_VALUE is rejected because it is the unset marker.
        if (resultCode == Integer.MAX_VALUE) {
            throw new RuntimeException("not use Integer.MAX_VAULE to requestCode");
        }
        this.requestCode = resultCode;
        this.resultData = data;
    }

    /**
     * 显示Layer对应的View
     */
    public void visible() {
        view.setVisibility(View.VISIBLE);
    }
}
