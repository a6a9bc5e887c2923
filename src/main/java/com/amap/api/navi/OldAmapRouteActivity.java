/*
 * Hosts the route-planning and navigation pages inside one full-screen activity, switching between
 * page objects rather than starting new activities. onCreate reads the theme, vehicle info and
 * start, end and waypoint POIs from the intent into a shared SearchResult, saves the caller's
 * route strategy as preferences, and opens the first page through newScr. Pages are kept on a
 * 32-slot ring of PageEntry records: newScr pushes, backScr pops, and switchScr pauses and
 * destroys the outgoing page before handing data to the incoming one. Activity lifecycle,
 * configuration and back events are forwarded to whichever page is current.
 */
package com.amap.api.navi;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.col._3nsl.RoutePreferences;
import com.amap.api.col._3nsl.PoiValidator;
import com.amap.api.col._3nsl.ThemeHelper;
import com.amap.api.col._3nsl.StrategyConverter;
import com.amap.api.col._3nsl.StrategyStore;
import com.amap.api.col._3nsl.PageModule;
import com.amap.api.col._3nsl.PageEntry;
import com.amap.api.col._3nsl.SearchResult;
import com.amap.api.col._3nsl.NaviPage;
import com.amap.api.col._3nsl.RoutePage;
import com.amap.api.col._3nsl.SearchPage;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviPoi;

import java.util.List;

public class OldAmapRouteActivity extends CheckPermissionsActivity {
    public static final int DEFAULT_ORIENTATION = 999;
    /**
     * Filled from getRequestedOrientation in onCreate; until then it holds DEFAULT_ORIENTATION as
     * a placeholder.
     */
    public int orientation = DEFAULT_ORIENTATION;
    public static final String THEME_DATA = "theme";
    public static final String THEME_ID = "themeId";
    public static final String CAR_INFO = "car_info";
    public static final String POI_DATA = "data";
    public static final String POI_START = "start_poi";
    public static final String POI_END = "end_poi";
    public static final String POI_WAYS = "ways";
    public static boolean isMuteMode;
    public final static int PAGE_STACK_LENGTH = 32;
    /**
     * pageStackLength counts pushed entries, while pageStackTop is the ring index of the top
     * entry; it starts at -1 so the first push lands in slot 0.
     */
    private int pageStackLength = 0, pageStackTop = -1;
    private PageEntry[] pageStack = new PageEntry[PAGE_STACK_LENGTH];

    /**
     * Set in onResume and cleared in onPause, so switchScr only resumes a new page while the
     * activity itself is resumed.
     */
    private boolean isResumed = false;

    /**
     * Shared with the pages through getSearchResult; onCreate and initPoi fill it with the vehicle
     * info and POIs.
     */
    private SearchResult searchResult = new SearchResult();

    /**
     * Each page type is built at most once by creator and reused on later visits, so these fields
     * keep their object even after the page's destroy has been called.
     */
    private NaviPage naviPage;
    private RoutePage routePage;
    private SearchPage searchPage;
    /**
     * The page whose lifecycle callbacks are forwarded; it is null before the first switchScr, and
     * also after creator gets an unknown page type.
     */
    private PageModule currentModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before any content is set, which is why this comes
            // first in onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            orientation = getRequestedOrientation();

            // The caller may pass a theme bundle under "theme" with the id under "themeId";
            // without it the SDK navigation theme is used.
            int themeId = R.style.AMapNavTheme;
            Intent intent = getIntent();
            Bundle t = intent.getBundleExtra(THEME_DATA);
            if (t != null) {
                themeId = t.getInt(THEME_ID);
            }

            ThemeHelper.applyTheme(this, themeId);

            Bundle data = getIntent().getBundleExtra(POI_DATA);
            AMapCarInfo carinfo = data.getParcelable(CAR_INFO);
            AmapNaviType naviType = AmapNaviPage.getInstance().getNaviType();
            // For motorcycle navigation a car info is created if none was passed, and its type is
            // set to "11" before it is stored.
            if (naviType == AmapNaviType.MOTORCYCLE) {
                if (carinfo == null) {
                    carinfo = new AMapCarInfo();
                }
                carinfo.setCarType("11");
            }
            searchResult.setCarInfo(carinfo);
            initPoi(data);
            data.putInt("from", 4);
            // A strategy of -1 means the caller set none: the stored default is used and the
            // preferences are left as they are. Any other value is split by StrategyConverter into
            // four booleans, which are saved as the motorcycle or car options.
            int routeStratgy = AmapNaviPage.getInstance().getRouteStrategy();
            if (routeStratgy != -1) {
                if (naviType == AmapNaviType.MOTORCYCLE) {
                    boolean options[] = StrategyConverter.toMotorcycle(routeStratgy);
                    RoutePreferences.setMotorOption1(this,
                            options[0]);
                    RoutePreferences.setMotorOption2(this,
                            options[1]);
                    RoutePreferences.setMotorOption3(this,
                            options[2]);
                    RoutePreferences.setMotorOption4(this,
                            options[3]);
                } else {
                    boolean options[] = StrategyConverter.toCar(routeStratgy);
                    RoutePreferences.setCarOption1(this,
                            options[0]);
                    RoutePreferences.setCarOption2(this,
                            options[1]);
                    RoutePreferences.setCarOption3(this,
                            options[2]);
                    RoutePreferences.setCarOption4(this,
                            options[3]);
                }
            } else {
                routeStratgy = StrategyStore.getDefault(this);
            }
            // 2: 导航页, 1: 路线页
            int startFrom = AmapNaviPage.getInstance().isNaviPage() ? 2
                    : 1;
            // The first page is the navi page (type 2) when AmapNaviPage asks for it, otherwise
            // the route page (type 1); it receives the same POI bundle read above.
            newScr(new PageEntry(startFrom, data));
            // The callback hears the strategy in effect, whether it was passed in or loaded from
            // storage.
            INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
            if (callback != null) {
                callback.onStrategyChanged(routeStratgy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces start, end and waypoint POIs that fail PoiValidator with null. Kept ones with an
     * empty name get a default: "起点" for the start, "终点" for the end, and "途经点1" to "途经点3" for the
     * first three waypoints. Names are set on the objects taken from the bundle, and the full ways
     * list is stored unchanged beside the three checked slots.
     */
    private void initPoi(Bundle data) {
        NaviPoi fromPoi = data.getParcelable(POI_START);
        NaviPoi toPoi = data.getParcelable(POI_END);
        List<NaviPoi> ways = data.getParcelableArrayList(POI_WAYS);
        NaviPoi w1 = null, w2 = null, w3 = null;

        if (!PoiValidator.isValid(fromPoi)) {
            fromPoi = null;
        }
        if (!PoiValidator.isValid(toPoi)) {
            toPoi = null;
        }
        // Only the first three waypoints are checked. For example, a list of two valid points
        // fills w1 and w2 and leaves w3 null.
        if (ways != null && ways.size() > 0 && PoiValidator.isValid(ways.get(0))) {
            w1 = ways.get(0);
            if (TextUtils.isEmpty(w1.getName())) {
                w1.setName("途经点1");
            }
        }
        if (ways != null && ways.size() > 1 && PoiValidator.isValid(ways.get(1))) {
            w2 = ways.get(1);
            if (TextUtils.isEmpty(w2.getName())) {
                w2.setName("途经点2");
            }
        }
        if (ways != null && ways.size() > 2 && PoiValidator.isValid(ways.get(2))) {
            w3 = ways.get(2);
            if (TextUtils.isEmpty(w3.getName())) {
                w3.setName("途经点3");
            }
        }

        if (fromPoi != null) {
            if (TextUtils.isEmpty(fromPoi.getName())) {
                fromPoi.setName("起点");
            }
        }

        if (toPoi != null) {
            if (TextUtils.isEmpty(toPoi.getName())) {
                toPoi.setName("终点");
            }
        }
        searchResult.setEndPoi(toPoi);
        searchResult.setStartPoi(fromPoi);
        searchResult.setWay1(w1);
        searchResult.setWay2(w2);
        searchResult.setWay3(w3);
        searchResult.setWays(ways);
    }

    /**
     * Maps a page type to its page object and builds it on first use: 2 is the navi page, 1 the
     * route page and 3 the search page. Any other type returns null.
     */
    private PageModule creator(PageEntry pageEntry) {
        PageModule ret = null;
        switch (pageEntry.pageType) {
            // 导航页
            case 2:
                if (null == naviPage) {
                    naviPage = new NaviPage(this);
                }
                ret = naviPage;
                break;
            // 路线页
            case 1:
                if (null == routePage) {
                    routePage = new RoutePage(this);
                }
                ret = routePage;
                break;
            // 搜索页
            case 3:
                if (null == searchPage) {
                    searchPage = new SearchPage(this);
                }
                ret = searchPage;
                break;
        }
        return ret;
    }

    /**
     * The current page adds its own state to the bundle after the activity has added its state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            if (currentModule != null) {
                currentModule.onSaveState(outState);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A restore from saved state closes the activity instead of rebuilding the page stack.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // isResumed is updated before the page is forwarded the call, so switchScr sees the
            // activity's current state.
            isResumed = true;
            if (currentModule != null) {
                currentModule.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            isResumed = false;
            if (currentModule != null) {
                currentModule.onPause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 将某一页展示出来
     *
     * @param pageEntry 表示当前页的模型数据
     */
    private void switchScr(PageEntry pageEntry) {
        try {
            // The outgoing page is paused and destroyed before the next page gets its data.
            // Because creator reuses page objects, switching back to a type hands new data to the
            // same instance that was destroyed earlier.
            if (currentModule != null) {
                currentModule.onPause();
                currentModule.destroy();
            }
            currentModule = creator(pageEntry);
            if (currentModule != null) {
                currentModule.setData(pageEntry.data);
                // The new page is resumed only if the activity is resumed; otherwise onResume
                // resumes it later.
                if (isResumed) {
                    currentModule.onResume();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开新的页面
     *
     * @param pageEntry 该页面对应的数据源
     */
    public void newScr(PageEntry pageEntry) {
        try {
            Log.e("AmapRouteActivity", "PageType = [" + pageEntry.pageType + "], top = [" + pageStackTop + "], length=[" + pageStackLength + "]");
            // The entry is stored only after switchScr, in the next slot modulo 32. For example, a
            // push from top 31 goes to slot 0.
            pageStackLength++;
            switchScr(pageEntry);
            pageStackTop = (pageStackTop + 1) % PAGE_STACK_LENGTH;
            pageStack[pageStackTop] = pageEntry;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭当前页面
     */
    public void closeScr() {
        try {
            // When backScr cannot pop because only one page is open, the activity finishes.
            if (!backScr(null)) {
                finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页，并传递返回值对象
     *
     * @param data 返回值
     */
    public void closeScr(Bundle data) {
        try {
            // Works like closeScr(), except that the bundle becomes the data of the page revealed
            // underneath.
            if (!backScr(data)) {
                finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With one page open it returns false and changes nothing, so callers finish the activity.
     * With more pages it moves the top back one slot and shows that entry again. For example,
     * length 2 and top 1 become length 1 and top 0, and a top of 0 wraps to (0 + 32 - 1) % 32 =
     * 31.
     */
    private boolean backScr(Bundle data) {
        try {
            if (pageStackLength == 1 && currentModule != null) {
                return false;
            }
            if (pageStackLength > 1) {
                pageStackLength--;
                pageStackTop = (pageStackTop + PAGE_STACK_LENGTH - 1) % PAGE_STACK_LENGTH;
                PageEntry pageEntry = pageStack[pageStackTop];
                // A null here, as passed by closeScr() and by back presses, replaces the entry's
                // earlier data before setData is called.
                pageEntry.data = data;
                switchScr(pageEntry);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            //转发给子页面用
            if (currentModule != null) {
                currentModule.onConfigurationChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // && binds tighter than ||. When a page exists and its onBackPressed returns false,
            // handling ends here. Otherwise backScr tries to pop, and only if that fails does the
            // default back handling run.
            if (currentModule != null && !currentModule.onBackPressed() || backScr(null)) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // Teardown order: the current page is destroyed, the navi manager is destroyed if
            // AmapNaviPage asks for it, theme resources are released, then the exit callback and
            // AmapNaviPage are notified.
            if (currentModule != null) {
                currentModule.destroy();
            }

            if (AmapNaviPage.getInstance().needDestroyManagerOnExit()) {
                AMapNavi.destroy();
            }

            ThemeHelper.release();

            // The exit callback has its own try, so a failure there still lets
            // onRouteActivityDestroyed run.
            try {
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if (callback != null) {
                    callback.onExitPage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AmapNaviPage.getInstance().onRouteActivityDestroyed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Called outside the try, so the framework's onDestroy runs even if teardown throws.
        super.onDestroy();
    }

    public void addPositionMarker(AMapNaviMarkerOptions aMapNaviMarkerOptions) {
        // Marker calls act only while the navi page is current; naviPage is the same object that
        // creator returned for type 2.
        if (currentModule instanceof NaviPage) {
            naviPage.addMarker(aMapNaviMarkerOptions);
        }
    }

    public void updateMarkerPosition(AMapNaviMarkerOptions aMapNaviMarkerOptions) {
        if (currentModule instanceof NaviPage) {
            naviPage.updateMarker(aMapNaviMarkerOptions);
        }
    }

    public void removePositionMarker(AMapNaviMarkerOptions aMapNaviMarkerOptions) {
        if (currentModule instanceof NaviPage) {
            naviPage.removeMarker(aMapNaviMarkerOptions);
        }
    }
}
