/*
 * Base for mirrored music screens that host child layers. It inflates the layout with a custom
 * font factory into mirror_container. It slides in and out horizontally by the container width,
 * except inside an Activity or when the owner disables animation. A theme listener is held from
 * view creation until destroy. Voice hooks (biz types, wake words, mvw results) go to the top
 * child layer when it is a MusicChildLayer, and the page domain is refreshed through MVWPresenter
 * on resume and destroy.
 */
package net.fennora.sytaren.music.ui.mirror;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.FragmentLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerAnimOwner;
import net.fennora.sytaren.common.base.mirror.Owner;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.common.base.mirror.anim.TranslateAnim;
import net.fennora.sytaren.common.factory.FontFactory;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public abstract class MusicFragmentLayer extends FragmentLayer implements IVoiceController, OnThemeChangedListener {
    public static final String KEY_WL_MODE_KEY = "KEY_WL_MODE_KEY";
    /**
     * Spoken-command regexes offered to subclasses; this class does not use them itself.
     */
    protected static final Pattern OPEN_SCREEN_PLAYER = Pattern.compile("(打开)?(播放器|播放(页面|界面))");
    protected static final Pattern PLAY = Pattern.compile("播放(音乐|歌曲)|(我要)?播放|(继续|开始)播放");
    protected static final Pattern NEXT = Pattern.compile("(切歌)|(换首歌)|(下一曲)|(下一个)|(下一首)");
    protected static final Pattern PREVIOUS = Pattern.compile("(上一个)|(上一曲)|(上一首)");

    @Override
    protected void onViewCreate(View view) {
        super.onViewCreate(view);
        // The subclass hook runs after the base view setup and before the theme listener is added.
        onCreate(view);
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    public Anim createEnterAnim() {
        if (getContext() instanceof Activity) {
            return null;
        }
        Owner owner = getOwner();
        if (owner instanceof LayerAnimOwner && ((LayerAnimOwner) owner).disableAnim()) {
            return null;
        }
        final Rect bounds = getContainerSize();
        return new TranslateAnim(bounds.width(), 0, 0, 0);
    }

    @Override
    public Anim createExitAnim() {
        if (getContext() instanceof Activity) {
            return null;
        }
        Owner owner = getOwner();
        if (owner instanceof LayerAnimOwner && ((LayerAnimOwner) owner).disableAnim()) {
            return null;
        }
        final Rect bounds = getContainerSize();
        return new TranslateAnim(0, bounds.width(), 0, 0);
    }

    @Override
    public int containerId() {
        return R.id.mirror_container;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void wlModeKeyPlay() {

    }

    public void onCreate(View view) {
        L.d("FragmentLayer", TAG() + " onCreate() --->> ");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("FragmentLayer", TAG() + " onResume() --->> ");
        // Refreshing on both resume and destroy keeps the page domain in step with the visible
        // layer.
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.d("FragmentLayer", TAG() + " onPause() --->> ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("FragmentLayer", TAG() + " onDestroy() --->> ");
        MVWPresenter.getInstance().updatePageDomain();
        // This removal pairs with the registration in onViewCreate.
        ThemeManager.get().removeThemeChangeListener(getContext(), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        //設置LayoutInflater的自定义字体
        FontFactory.setFactory(getContext(), inflater);
        // Passing false returns the view without adding it to container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public String[] getBizTypes() {
        // Returns null when the top child is not a MusicChildLayer.
        final Layer topLayer = getFragmentLayerManager().getTop();
        return topLayer instanceof MusicChildLayer ? ((MusicChildLayer) topLayer).getBizTypes() : null;
    }

    @Override
    public List<String> getMvwWords() {
        final Layer topLayer = getFragmentLayerManager().getTop();
        return topLayer instanceof MusicChildLayer ? ((MusicChildLayer) topLayer).getMvwWords() : null;
    }

    @Override
    public boolean mvwSuccess(String shortString, IProcessInterceptor interceptor) {
        // Returns false when there is no top child.
        MusicChildLayer layer = (MusicChildLayer) getFragmentLayerManager().getTop();
        return null != layer && layer.mvwSuccess(shortString, interceptor);
    }

    public void onResumeAttach() {
        // Forwards the resume-attach event to the top child only when it is a BaseLayer.
        final Layer topLayer = getFragmentLayerManager().getTop();
        if(topLayer instanceof BaseLayer){
            ((BaseLayer)topLayer).onResumeAttach();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The background is reloaded from the new theme's default layer drawable.
        getView().setBackground(theme.drawable(getContext(), net.fennora.sytaren.music.R.drawable.theme_bg_layer_default));
    }
}
