package net.fennora.sytaren.navi.virtual;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

/**
 * One content of a map page on the head unit's virtual display (the map, the navigation, the POI
 * results). Its host (IMapParent) gives the display's context. The root view is built on first use
 * (createRootView), so a content may look its views up before calling super.onCreate. From onCreate
 * to onDestroy the content receives the navigation data (NaviDataManager) and the map theme, and
 * is told once the rider's position is known.
 */
public abstract class IMapContent extends NavigationDataCallback implements OnThemeChangedListener {
    protected final IMapParent mParent;
    protected final Context mContext;
    /** The second argument of the content's constructor: its vertical / texture-view / mirror style. */
    protected final boolean mStyleFlag;
    protected View mRoot;
    protected int logoLeftMargin;
    /**
     * Kept in a field so onDestroy removes the same listener instance that onCreate registered.
     */
    private final LocationProviderProxy.ILocationListener locationListener = new LocationProviderProxy.ILocationListener() {
        @Override
        public void onLbsLocationProvider(LocationInfo locationInfo) {
            onLocationSuccess();
        }
    };

    /**
     * The context is read from the parent once, so the parent must have it at construction.
     */
    public IMapContent(IMapParent parent, boolean styleFlag) {
        mParent = parent;
        mContext = parent.getContext();
        mStyleFlag = styleFlag;
    }

    protected abstract View createRootView();

    /**
     * Built once and kept; findViewById and onCreate both come through here, so createRootView
     * runs a single time per content.
     */
    public View getRootView() {
        if (mRoot == null) {
            mRoot = createRootView();
        }
        return mRoot;
    }

    public <T extends View> T findViewById(int id) {
        return getRootView().findViewById(id);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    /**
     * Overrides must call super: it builds the root view and makes the three registrations that
     * onDestroy undoes.
     */
    public void onCreate(Bundle savedInstanceState) {
        getRootView();
        NaviDataManager.get().registerDataCallback(this);
        ThemeManager.get().addMapThemeChangeListener(this);
        // Asks for a single location; onLocationSuccess runs when it arrives.
        LocationProviderProxy.get().startLbsOnce(locationListener);
    }

    /** The rider's position is known (the one location asked for at onCreate arrived). */
    public void onLocationSuccess() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Undoes onCreate's registrations; an override skipping super leaves this content registered
     * for data, theme and location.
     */
    public void onDestroy() {
        NaviDataManager.get().unRegisterDataCallback(this);
        ThemeManager.get().removeMapThemeChangeListener(this);
        LocationProviderProxy.get().removeLbsLocationProviderListener(locationListener);
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }

    /** Where the map's logo goes, from the left edge (px). */
    public void setLogoMargin(int left) {
        // Only stored; subclasses read logoLeftMargin when they place the logo.
        logoLeftMargin = left;
    }

    /** The HUD area the host leaves for the turn panel; contents without one ignore it. */
    public void setNaviViewParams(int width, int height, int leftPadding, int topPadding,
                                  int rightPadding, int bottomPadding, int naviViewBottom) {
    }

    /** The host has no HUD area. */
    public void setNoParams() {
    }
}
