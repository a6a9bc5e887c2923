/*
 * Default behaviour for mirror layers: lifecycle logging, page analytics, theme-driven
 * backgrounds, status bar padding and horizontal slide animations. The final onViewCreate runs the
 * subclass's onCreate, then applies status bar padding, then registers for theme changes.
 * onDestroy unregisters under the same useThemeListenerBySelf test, so a subclass should return
 * the same value from it for its whole life. onResume and onPause open and close an analytics page
 * named by TAG().
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.common.base.mirror.anim.TranslateAnim;
import net.fennora.sytaren.common.factory.FontFactory;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public abstract class BaseLayer extends Layer implements OnImPlayingListener, OnThemeChangedListener {

    /**
     * Set by onCreate and cleared by the next onResume, so isPreparing is true only between view
     * creation and resume.
     */
    private boolean prepared = false;

    public boolean goneConnectFloatBar(){
        return false;
    }

    public boolean isPreparing(){
        return prepared;
    }

    @Override
    public void onActivityPause(){
        L.d("Layer", TAG() + " onActivityPause() --->> ");
    }

    @Override
    public void onActivityResume() {
        L.d("Layer", TAG() + " onActivityResume() --->> ");
    }

    @Override
    public void onActivityStart() {
        L.d("Layer", TAG() + " onActivityStart() --->> ");
    }

    @Override
    public void onActivityStop() {
        L.d("Layer", TAG() + " onActivityStop() --->> ");
    }

    @Override
    public void onDestroy() {
        L.d("Layer", TAG() + " onDestroy() --->> ");
        if (useThemeListenerBySelf()) {
            L.v("Layer", TAG() + " onDestroy()  useThemeListenerBySelf");
            return;
        }
        ThemeManager.get().removeThemeChangeListener(getContext(), this);
    }

    @Override
    public void onPause() {
        L.d("Layer", TAG() + " onPause() --->> ");
        MobclickAgent.onPageEnd(TAG());
    }

    /**
     * Subclasses that override this should call super, otherwise prepared is never set to true.
     */
    public void onCreate(View v){
        L.d("Layer", TAG() + " onCreate() --->> ");
        prepared = true;
    }

    @Override
    public final void onViewCreate(View v){
        L.d("Layer", TAG() + " onViewCreate() " + getContext().getResources().getDisplayMetrics());
        onCreate(v);
        // Padding is added only when the layer is hosted in an Activity and the subclass keeps
        // shouldApplyStatusBarMargin at its default of false.
        if (getContext() instanceof Activity && !shouldApplyStatusBarMargin()) {
            TranslucentStatusUtil.applyStatusBarPadding(v);
        }

        if (useThemeListenerBySelf()) {
            L.v("Layer", TAG() + " onViewCreate() useThemeListenerBySelf");
            return;
        }
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    /**
     * Layers attach into the mirror_container view unless a subclass overrides this.
     */
    @Override
    public int containerId() {
        return R.id.mirror_container;
    }

    @Override
    public void onSplitMirrorStart(){
        L.d("Layer", TAG() + " onSplitMirrorStart() --->> ");
    }
    @Override
    public void onSplitMirrorStop(){
        L.d("Layer", TAG() + " onSplitMirrorStop() --->> ");
    }

    @Override
    public void onPostCreate() {
        L.d("Layer", TAG() + " onPostCreate() --->> ");
    }

    @Override
    public void onPlayImStart(String text) {

    }

    @Override
    public void onPlayImPause() {

    }

    @Override
    public void onPlayImEnd() {

    }

    public boolean useThemeListenerBySelf() {
        return false;
    }

    protected boolean shouldApplyStatusBarMargin() {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Layers that manage themes themselves are skipped here. All others get the theme's
        // version of the default layer background.
        if (useThemeListenerBySelf()) return;
        getView().setBackground(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
    }

    @Override
    public void onResume() {
        L.d("Layer", TAG() + " onResume() --->> ");
        prepared = false;
        MobclickAgent.onPageStart(TAG());
    }


    public void onResumeAttach(){
        L.d("Layer", TAG() + " onResumeAttach() --->> ");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The font factory is installed on the inflater before inflating, so the layout's views
        // are created through it.
        FontFactory.setFactory(getContext(), inflater);
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Returns no animation when the layer is hosted in an Activity or when an animating owner
     * disables animation. Otherwise the translation's first two values are the container width and
     * 0. createExitAnim swaps those two values, so the exit mirrors the enter along the x axis.
     */
    @Override
    public Anim createEnterAnim() {
        if (getContext() instanceof Activity) return null;
        final Owner parent = getOwner();
        if (parent instanceof LayerAnimOwner) {
            if (((LayerAnimOwner) parent).disableAnim()) {
                return null;
            }
        }
        final Rect container = getContainerSize();
        return new TranslateAnim(container.width(), 0f, 0f, 0f);
    }

    @Override
    public Anim createExitAnim() {
        if (getContext() instanceof Activity) return null;
        final Owner parent = getOwner();
        if (parent instanceof LayerAnimOwner) {
            if (((LayerAnimOwner) parent).disableAnim()) {
                return null;
            }
        }
        final Rect container = getContainerSize();
        return new TranslateAnim(0f, container.width(), 0f, 0f);
    }

}
