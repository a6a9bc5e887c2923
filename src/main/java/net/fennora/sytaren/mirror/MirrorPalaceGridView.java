/*
 * Builds and maintains a paged home grid of cards, in a phone layout when the context is an
 * Activity and a car layout otherwise, and keeps it in step with connection, VM, app-list, theme
 * and map events. The constructor wires the grid holder, the page indicator and the layer-opening
 * listener, then posts a message whose handler clears every card, rebuilds the whole list in
 * initCard2 and then adjusts the phone-only mirror cards in refreshAppIconListWithPxcState. Later
 * events either join that same full rebuild through refreshHandler, where a newer request replaces
 * a pending one, or patch single cards in place by key. Keys with the suffixes "-mirror" and
 * "-twin", fixed keys and ranked insert positions locate those cards. Callbacks registered in the
 * constructor and in initCard2 are released in onDestroy, which also drops the handler so that
 * later refresh requests do nothing.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.EcActivity;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.TalkieEnableListener;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.factory.FontFactory;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcUiConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.twinspace.TwinSpaceMoreAppUtils;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.presenter.PalaceGridThirdAppHelper;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.navi.layer.NavigationLineSettingLayer;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.HomeCardRankUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PalaceGridSizeUtil;
import net.fennora.sytaren.view.PalaceGridIndicatorView;
import net.fennora.custom.home.palace_grid.OnLayerActionListener;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;
import net.fennora.custom.home.palace_grid.OnPalaceGridClickListener;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

/**
 * 主页
 */
public class MirrorPalaceGridView extends AbstractHomeCardView implements OnThemeChangedListener, TalkieEnableListener, PalaceGridThirdAppHelper.OnActionListener, ITxzController, MapEngineController.OnCurrentMapChangeListener {
    /**
     * Besides tagging log lines, this value is the page name passed to the page start and end
     * calls and the result of getStatFriendlyName.
     */
    public static final String TAG = "MirrorPalaceGridView";
    /**
     * Every card lookup, insert and removal goes through this holder, by key or by index. It is
     * taken from the inflated layout in initPalaceGridView, which must therefore run before any
     * other init step or refresh.
     */
    private PalaceGridHolder gridHolder;
    private PalaceGridIndicatorView indicatorView;
    /**
     * True between onDisplay and the next onHidden. Repeated display or hide calls therefore send
     * the page start or end only once.
     */
    private boolean displayed = false;
    /**
     * Receives the full card list after each rebuild in initCard2 and after each phone-mode
     * refresh; when null, no one is notified.
     */
    private OnPalaceGridDataListener dataListener;
    /**
     * Created on the first initCard2 pass with this view as its action listener, kept across later
     * rebuilds, and destroyed and cleared in onDestroy.
     */
    private PalaceGridThirdAppHelper thirdAppHelper;

    /**
     * Chains through the two-argument constructor to the three-argument one, with no attributes
     * and default style 0.
     */
    public MirrorPalaceGridView(Context context) {
        this(context, null);
    }

    public MirrorPalaceGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorPalaceGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The font setup is applied to this inflater before inflate, so it happens before any view
        // is created from the layout.
        FontFactory.setFactory(getContext(), inflater);
        // The phone layout is used only for an Activity context. Any other context gets the car
        // layout, and the same instanceof test picks phone or car behaviour everywhere else in the
        // class.
        inflater.inflate(context instanceof Activity ? R.layout.view_phone_palace_grid : R.layout.view_car_palace_grid, this);
        // Order matters: initLayerListener and initIndicatorView both use gridHolder, which only
        // initPalaceGridView assigns, and findViewById only works after the inflate above.
        initPalaceGridView();
        initLayerListener();
        initIndicatorView();
        // The grid is not filled here. The delay-0 message is handled on a later pass of the
        // handler's loop. refreshHandler is already non-null at this point because field
        // initializers run after super() and before the rest of this constructor body.
        scheduleIconRefresh(0);
        VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchCallback);
        BaiduMapEntryHelper.getInstance().registerActivateCallBack(baiduActivateCallback);
        MapEngineController.get().registerMapChangeListener(this);
        // The route-plan listener is registered only when both checks pass; onDestroy runs the
        // same pair of checks before unregistering it.
        if (NaviBridge.getImpl().enableBaidu() && MapEngineController.get().isPreMapTypeBd()) {
            BMapBridge.get().registerRoutePlanListener(routePlanListener);
        }
    }


    /**
     * Turns every app record except those whose package name is "blank" into a card keyed
     * "<package>-mirror" and carrying the record. Returns null when the manager has no records.
     * Returns an empty list when every record is "blank", which callers treat the same way as
     * null.
     */
    private List<PalaceGrid> createMirrorAppGrids() {
        List<AppInfo> appInfoList = AppInfoManager.getInstance().getAllAppInfos();
        if (appInfoList != null && appInfoList.size() > 0) {
            List<PalaceGrid> gridList = new ArrayList<>();
            for (AppInfo appInfo : appInfoList) {
                if (!"blank".equals(appInfo.getPackage_name())) {
                    String key = appInfo.getPackage_name();
                    String title = appInfo.getName();
                    // The "-mirror" suffix is what refreshAppIconListWithPxcState matches with its
                    // "-mirror$" pattern when it removes these cards again.
                    PalaceGrid normalGrid = new PalaceGrid(key + "-mirror", title, PalaceGridItemMirrorApp.class);
                    // Shadows are drawn only in car mode. The same negated instanceof test recurs
                    // on every card built in this class.
                    normalGrid.setShowShadow(!(getContext() instanceof Activity));
                    normalGrid.setObject(appInfo);
                    gridList.add(normalGrid);
                }
            }
            return gridList;
        }
        return null;
    }

    private void initIndicatorView() {
        indicatorView = findViewById(R.id.indicator_view);
        if (indicatorView != null) {
            // The lambda reads gridHolder when a tap happens, not when it is set. Tapping
            // indicator N moves the pager to page N.
            indicatorView.setOnSelectedIndexChanged(id -> gridHolder.setCurrentItem(id));
        }
    }

    /**
     * Requests a full rebuild after delay milliseconds. Removing pending what-0 messages first
     * merges bursts of calls, so only the latest request runs. With obj fixed at 65552, the
     * rebuild always takes the 65552 branch of refreshAppIconListWithPxcState.
     */
    private void scheduleIconRefresh(int delay) {
        Message message = new Message();
        message.obj = 65552;
        message.what = 0;
        // After onDestroy sets the handler to null, this method does nothing.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Chooses the phone or car layer manager once, then lets grid items open layers by class. Each
     * callback builds the layer through the class's public no-argument constructor and forwards it
     * only if it is a BaseLayer.
     */
    private void initLayerListener() {
        final LayerManagerImpl layerManager;
        if (getContext() instanceof Activity) {
            layerManager = LayerManager.get().getPhoneImpl();
        } else {
            layerManager = LayerManager.get().getCarImpl();
        }
        gridHolder.setOnLayerActionListener(new OnLayerActionListener() {
            @Override
            public void onAddLayer(Class<?> clazz, Bundle args) {
                try {
                    // The layer is built by reflection. A class without a public no-argument
                    // constructor, or one whose constructor throws, ends in the catch below and no
                    // layer is added.
                    Object layer = clazz.getConstructor().newInstance();
                    if (layerManager != null && layer instanceof BaseLayer) {
                        layerManager.add((Layer) layer, args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReplaceAllLayer(Class<?> clazz, Bundle args) {
                try {
                    Object layer = clazz.getConstructor().newInstance();
                    if (layerManager != null && layer instanceof BaseLayer) {
                        layerManager.replaceAll((Layer) layer, args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReplaceLayer(Class<?> clazz, Bundle args) {
                try {
                    Object layer = clazz.getConstructor().newInstance();
                    if (layerManager != null && layer instanceof BaseLayer) {
                        layerManager.replace((Layer) layer, args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPalaceGridView() {
        final boolean onPhone = getContext() instanceof Activity;
        // The view has no parent yet during construction, so getRootView returns this view itself.
        // Phone mode gets the drawable, and car mode clears the background with resource 0.
        getRootView().setBackgroundResource(onPhone ? R.drawable.home_car_bg : 0);
        gridHolder = ((PalaceGridLayout) findViewById(R.id.view_pager)).getHolder();
        PalaceGridSizeUtil.PalaceItemSize palaceItemSize = PalaceGridSizeUtil.getHomePalaceGridSize(getContext());
        // Item width, height and the minimum column and row spacing come from the size utility for
        // this context.
        gridHolder.setItemSize(palaceItemSize.palaceItemWidth, palaceItemSize.palaceItemHeight,
                palaceItemSize.palaceMinColSpace, palaceItemSize.palaceMinRowSpace);
        gridHolder.setHorizontalMinPageOffset(0.01f);
        // Both flags are read once here and captured by the listeners below, so changing either
        // config later has no effect until a new view is built.
        boolean polymerize = CustomMadeManager.config().isPolymerize2(getContext());
        boolean motoHome = KeyConfig.get().supportMotoHome();
        // Runs whenever the holder re-paginates. The indicator update is posted to the indicator's
        // own queue instead of running inside the layout callback.
        gridHolder.setOnLayoutChangedListener((pageSize, newSelectedIndex) -> {
            L.d(TAG, "onLayoutChanged() pageCount:" + pageSize + " currentItem:" + newSelectedIndex);
            if (indicatorView != null) {
                indicatorView.post(() -> {
                    // When motoHome is set, a single page (pageSize <= 1) hides the indicator
                    // entirely, and it is rebuilt only when two or more pages exist.
                    if (motoHome) {
                        if (pageSize <= 1) {
                            indicatorView.setVisibility(View.INVISIBLE);
                        } else {
                            indicatorView.setVisibility(View.VISIBLE);
                            indicatorView.createIndicators(pageSize, newSelectedIndex);
                        }
                    } else {
                        // When polymerize is set, the indicator gets one extra leading dot. For
                        // example, 3 pages with page 0 selected become 4 dots with dot 1 selected.
                        if (polymerize) {
                            indicatorView.createIndicators(pageSize + 1, newSelectedIndex + 1);
                        } else {
                            indicatorView.createIndicators(pageSize, newSelectedIndex);
                        }
                    }
                });
            }
        });
        gridHolder.setOnPageChangeListener(new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                L.d(TAG, "onPageSelected() position:" + position);
                // Selection is mirrored only while the indicator is visible, so a motoHome
                // indicator hidden for a single page is not touched. The 50 ms delay lets a
                // layout-change rebuild posted just before it run first.
                if (indicatorView != null && indicatorView.getVisibility() == View.VISIBLE) {
                    if (motoHome) {
                        indicatorView.postDelayed(() -> indicatorView.onPageSelected(position), 50);
                    } else {
                        if (polymerize) {
                            // The +1 shift matches the extra leading dot created in the layout
                            // listener when polymerize is set.
                            indicatorView.postDelayed(() -> indicatorView.onPageSelected(position + 1), 50);
                        } else {
                            indicatorView.postDelayed(() -> indicatorView.onPageSelected(position), 50);
                        }
                    }
                }
            }
        });
    }

    /**
     * This handler's constructor takes no Looper, so it is bound to the Looper of the thread that
     * builds the view. Only what 0 is acted on: a full rebuild whose command is taken from
     * msg.obj.
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            L.d(TAG, "handleMessage()");
            if (msg.what == 0) {
                // Every card is removed from the last index down to 0, so each removal leaves the
                // lower indices still valid.
                for (int i = gridHolder.getPalaceGridList().size() - 1; i >= 0; i--) {
                    gridHolder.removePalaceGrid(i);
                }
                initCard2(MirrorPalaceGridView.this);
                // obj holds a boxed Integer: 65552 from scheduleIconRefresh, or the command given
                // to onReceivePxcState. The cast unboxes it.
                refreshAppIconListWithPxcState((int) msg.obj);
            }
            return false;
        }
    });


    /**
     * Builds the whole ordered card list for v in one pass. Each card is added only when its
     * support check passes. The list is then handed to the holder, after which VM app cards are
     * inserted and listeners registered. The append order sets the positions that
     * refreshVmSwitchStatus and refreshVmList rely on: car desktop and mirror cards come first,
     * then the VM entry card.
     */
    static void initCard2(MirrorPalaceGridView v) {
        final boolean onPhone = v.getContext() instanceof Activity;
        L.d(TAG, "initCard() onPhone:" + onPhone);
        List<PalaceGrid> mainGridList = new ArrayList<>();
        // The car-desktop card exists only in car mode.
        if (!onPhone && PhoneGridCardShower.isCarDesktopSupported(v.getContext())) {
            String desktopTitle = v.getContext().getString(R.string.car_system);
            // A non-empty title from the UI config wins. A null config, a null title or an empty
            // title all fall back to the string resource.
            String string = Optional.ofNullable(KeyConfig.sdkConfig().getUiConfig()).map(EcUiConfig::getCarDesktopTitleString).filter(userTitle -> !TextUtils.isEmpty(userTitle)).orElse(desktopTitle);
            PalaceGrid carDesktop = new PalaceGrid("carDesktop", string, 0, PalaceGridItemCarDesktop.class);
            carDesktop.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(carDesktop);
        }

        boolean supportMirror = PhoneGridCardShower.isMirrorSupported(v.getContext(), onPhone);
        // These two values are only logged here. Whether the floating card is shown is decided
        // separately below.
        boolean fixTrueMirror = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isFixTrueMirror();
        boolean supportFloatingMirror = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportFloatingMirror();
        L.d(TAG, "initCard(), supportMirror:" + supportMirror + ", isFixTrueMirror:" + fixTrueMirror + ", supportFloatingMirror:" + supportFloatingMirror);
        // The split and common mirror cards depend on supportMirror, while the floating mirror
        // card is checked on its own.
        if (supportMirror) {
            if (PhoneGridCardShower.isSplitMirrorSupported()) {
                String title = v.getContext().getString(R.string.split_mirror_projection);
                String key = PalaceGridItemSplitMirror.KEY_SPLIT_MIRROR;
                PalaceGrid mirrorGrid;
                mirrorGrid = new PalaceGrid(key, title, R.drawable.theme_ivi_home_img_overlay_mirror, PalaceGridItemSplitMirror.class);
                mirrorGrid.setShowShadow(!(v.getContext() instanceof Activity));
                mainGridList.add(mirrorGrid);
            }
            if (PhoneGridCardShower.isCommonMirrorSupported(onPhone)) {
                String key = PalaceGridItemCommonMirror.KEY_COMMON_MIRROR;
                PalaceGrid mirrorGrid;
                String title = v.getContext().getString(R.string.phone_mirror_projection);
                mirrorGrid = new PalaceGrid(key, title, R.drawable.theme_ivi_home_ic_phone_mirror,
                        PalaceGridItemCommonMirror.class);
                mirrorGrid.setShowShadow(!(v.getContext() instanceof Activity));
                mainGridList.add(mirrorGrid);
            }
        }
        if (PhoneGridCardShower.isFloatingMirrorSupported(v.getContext(), onPhone)) {
            String key = PalaceGridItemFloatingMirror.KEY_FLOATING_MIRROR;
            String title = v.getContext().getString(R.string.phone_mirror_floating);
            PalaceGrid floatGrid = new PalaceGrid(key, title, R.drawable.theme_ivi_home_ic_float_mirror,
                    PalaceGridItemFloatingMirror.class);
            floatGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(floatGrid);
        }
        L.d(TAG, "initCard() supportVM:" + VMBridge.getImpl().supportVM() + ", allowUseVmPhoneOnly:" + VMBridge.getImpl().isAllowUseVmPhoneOnly());
        if (PhoneGridCardShower.isVMSupported(v.getContext(), onPhone)) {
            PalaceGrid vmGrid;
            // Exactly one VM entry card is added: "twinSpace_home" when a virtual launcher is
            // supported, otherwise "twinSpace_more". refreshVmList only inserts app cards next to
            // "twinSpace_more", so in home mode no VM app cards appear.
            if (Config.supportVirtualLauncher()) {
                vmGrid = new PalaceGrid("twinSpace_home", v.getContext().getString(R.string.vm_home),
                        ChannelUtil.isFordChannel(v.getContext()) ? R.drawable.theme_ivi_home_ic_virhome_ford :
                                R.drawable.theme_ivi_home_ic_virhome, PalaceGridItemTwinSpaceHome.class);
            } else {
                vmGrid = new PalaceGrid("twinSpace_more", AppCommonUtils.getMoreAppTitle(),
                        R.drawable.theme_ivi_home_ic_add, PalaceGridItemTwinSpaceMore.class);
            }
            vmGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(vmGrid);
        }

        if (PhoneGridCardShower.isBrowseSupported(onPhone)) {
            String title = v.getContext().getString(R.string.browse_card);
            PalaceGrid carGrid = new PalaceGrid("browse", title, R.drawable.theme_ivi_home_ic_web,
                    PalaceGridItemLocal.class);
            carGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(carGrid);
        }

        if (PhoneGridCardShower.isNaviSupported(onPhone) || PhoneGridCardShower.isBaiduNaviSupported(onPhone)) {
            String title = v.getContext().getString(R.string.navigate);
            PalaceGrid naviGrid = new PalaceGrid("navi", title, R.drawable.theme_ivi_home_ic_nav,
                    PalaceGridItemLocal.class);
            naviGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(naviGrid);
        } else if (!PhoneGridCardShower.isNaviSupported(onPhone) && !PhoneGridCardShower.isBaiduNaviSupported(onPhone) &&
                !onPhone) {
            MapEngineController.get().changeCurrentMapType(-1, null);
        }

        L.d(TAG, "baiduMap initCard: " + NaviBridge.getImpl().isSupportBaidu() + " onPhone:" + onPhone);

        if (PhoneGridCardShower.isQQMusicSupported()) {
            String title = v.getContext().getString(R.string.music_qq);
            PalaceGrid qqMusicGrid = new PalaceGrid("qqMusic", title, R.drawable.theme_ivi_home_ic_qqmusic,
                    PalaceGridItemLocal.class);
            qqMusicGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(qqMusicGrid);
        }
        if (PhoneGridCardShower.isXMLYSupported()) {
            String title = v.getContext().getString(R.string.music_xmly);
            PalaceGrid xmlyGrid = new PalaceGrid("xmly", title, R.drawable.theme_ivi_home_ic_himalaya,
                    PalaceGridItemLocal.class);
            xmlyGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(xmlyGrid);
        }
        if (PhoneGridCardShower.isRadioSupported()) {
            String title = v.getContext().getString(R.string.music_radio);
            PalaceGrid radioGrid = new PalaceGrid("radio", title, R.drawable.theme_ivi_home_ic_radio,
                    PalaceGridItemLocal.class);
            radioGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(radioGrid);
        }
        if (PhoneGridCardShower.isLocalMusicSupported()) {
            String title = v.getContext().getString(R.string.music_native);
            PalaceGrid localMusic = new PalaceGrid("localMusic", title, R.drawable.theme_ivi_home_ic_localmusic,
                    PalaceGridItemLocal.class);
            localMusic.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(localMusic);
        }

        if (PhoneGridCardShower.isThirdAppSupported(v.getContext())) {
            PalaceGrid thirdAppGrid;
            // Phone mode adds the mirror app cards and then a manager card with the phone-mirror
            // title and icon. Car mode builds the same "-mirror" cards inline and then a manager
            // card with its own title and icon. Both manager cards use the key
            // "phoneMirrorManager".
            if (onPhone) {
                List<PalaceGrid> mirrorAppGrids = v.createMirrorAppGrids();
                if (mirrorAppGrids != null && mirrorAppGrids.size() > 0) {
                    mainGridList.addAll(mirrorAppGrids);
                }
                String title = v.getContext().getString(R.string.phone_mirror_app_manager);
                thirdAppGrid = new PalaceGrid("phoneMirrorManager", title,
                        R.drawable.theme_ivi_home_img_overlay_mirror_manage, PalaceGridItemLocal.class);
                thirdAppGrid.setShowShadow(!(v.getContext() instanceof Activity));
            } else {
                List<AppInfo> appInfoList = AppInfoManager.getInstance().getAllAppInfos();
                if (appInfoList != null && appInfoList.size() > 0) {
                    for (AppInfo appInfo : appInfoList) {
                        if (!"blank".equals(appInfo.getPackage_name())) {
                            String key = appInfo.getPackage_name();
                            String title = appInfo.getName();
                            PalaceGrid normalGrid = new PalaceGrid(key + "-mirror", title, PalaceGridItemMirrorApp.class);
                            normalGrid.setShowShadow(!(v.getContext() instanceof Activity));
                            normalGrid.setObject(appInfo);
                            mainGridList.add(normalGrid);
                        }
                    }
                }

                String title = v.getContext().getString(R.string.phone_app_manager);
                thirdAppGrid = new PalaceGrid("phoneMirrorManager", title,
                        R.drawable.theme_ivi_cardhome_ic_appmanager_rectangle, PalaceGridItemLocal.class);
                thirdAppGrid.setShowShadow(!(v.getContext() instanceof Activity));
            }
            mainGridList.add(thirdAppGrid);
        }
        // The helper is created and started only once per view, even though initCard2 runs on
        // every rebuild.
        if (v.thirdAppHelper == null) {
            v.thirdAppHelper = new PalaceGridThirdAppHelper(v.getContext());
            v.thirdAppHelper.onCreate(v);
        }

        if (PhoneGridCardShower.isTelephoneSupported()) {
            String title = v.getContext().getString(R.string.phonename);
            PalaceGrid phoneGrid = new PalaceGrid("phone", title, R.drawable.theme_ivi_home_ic_tel,
                    PalaceGridItemLocal.class);
            phoneGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(phoneGrid);
        } else {
            L.d(TAG, "initCard: not support telephone");
        }

        if (PhoneGridCardShower.isWeatherSupported()) {
            String title = v.getContext().getString(R.string.weather_titel);
            PalaceGrid carGrid = new PalaceGrid("weather", title, R.drawable.theme_ivi_home_ic_weather,
                    PalaceGridItemLocal.class);
            carGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(carGrid);
        }

        boolean supportTalkie = PhoneGridCardShower.isTalkieSupported(v.getContext());
        L.d(TAG, "supportTalkie:" + supportTalkie);
        if (supportTalkie) {
            String title = v.getContext().getString(R.string.talk_back);
            PalaceGrid talkieGrid = new PalaceGrid("talkie", title, R.drawable.theme_ivi_home_ic_talk,
                    PalaceGridItemLocal.class);
            talkieGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(talkieGrid);
        }

        if (PhoneGridCardShower.isThemeStoreSupported(v.getContext())) {
            String title = v.getContext().getString(R.string.theme_card);
            PalaceGrid theme = new PalaceGrid("theme", title, R.drawable.theme_ivi_cardhome_ic_dtp,
                    PalaceGridItemLocal.class);
            theme.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(theme);
        }

        if (PhoneGridCardShower.isEcSettingSupported(v.getContext(), onPhone)) {
            final String title;
            // The first matching check picks the title; when neither matches, the general setting
            // title is used.
            if (Config.isFord()) {
                title = v.getContext().getString(R.string.setting);
            } else if (Config.isLHU()) {
                title = v.getContext().getString(R.string.system_title);
            } else {
                title = v.getContext().getString(R.string.ec_setting);
            }
            PalaceGrid settingGrid = new PalaceGrid("setting", title, R.drawable.theme_ivi_home_ic_personal,
                    PalaceGridItemLocal.class);
            settingGrid.setShowShadow(!(v.getContext() instanceof Activity));
            mainGridList.add(settingGrid);
        }

        // Cards are appended in build order. For example, with only the car desktop, common mirror
        // and VM more cards supported, they sit at 0, 1 and 2, and the rest follow.
        v.gridHolder.addPalaceGridList(mainGridList);
        // This must come after the list is added, because refreshVmList looks up the position of
        // "twinSpace_more" in the holder and returns early if it is absent.
        v.refreshVmList(); //刷新TwinSpace应用列表显示

        // Both registrations run on every rebuild, not only on the first one.
        ImDispatcher.get().registerTalkieEnabledListener(v);
        ThemeManager.get().addThemeChangeListener(v, v.getContext());

        // The listener is called after the VM app cards are inserted, so the list it gets includes
        // them.
        if (v.dataListener != null) {
            v.dataListener.onRefresh(v.gridHolder.getPalaceGridList());
        }
        // For this one link channel, each rebuild forces the theme mode to automatic.
        if (ChannelUtil.isHYTY126Channel(ChannelUtil.getLinkChannel(MainApplication.getInstance()))) {
            ThemeSetting.setThemeMode(MainApplication.getInstance(), ThemeMode.AUTO);
        }
    }

    /**
     * Called through vmSwitchCallback when VM support changes. It adds or removes the VM entry
     * card so the grid matches the current support value.
     */
    private void refreshVmSwitchStatus() {
        L.d(TAG, "refreshSupportVmSwitch:");
        // The key that is searched depends on the current virtual-launcher config. If that config
        // changes, a card built under the other key is not found here.
        int twinSpaceIndex = gridHolder.findPositionWithPalaceGrid(Config.supportVirtualLauncher() ? "twinSpace_home" : "twinSpace_more");
        // Whether the VM area is shown is judged only by the presence of the VM entry card key
        // that matches the current config.
        boolean vmHasShowed = twinSpaceIndex >= 0;
        boolean supportVmServer = VMBridge.getImpl().supportVM();
        boolean onPhone = getContext() instanceof Activity;
        L.d(TAG, "refreshVmSwitchStatus: onPhone=" + onPhone + " ,vmHasShowed=" + vmHasShowed + " ,supportVmServer=" + supportVmServer);
        // This acts only in car mode, or in phone mode when phone-only VM use is allowed, and only
        // when the grid and the VM support value disagree. When they already match, nothing
        // changes.
        if ((!onPhone || VMBridge.getImpl().isAllowUseVmPhoneOnly()) && vmHasShowed != supportVmServer) {
            int carDesktopIndex = gridHolder.findPositionWithPalaceGrid("carDesktop");
            int splitMirrorIndex = gridHolder.findPositionWithPalaceGrid(PalaceGridItemSplitMirror.KEY_SPLIT_MIRROR);
            int commonMirrorIndex = gridHolder.findPositionWithPalaceGrid(PalaceGridItemCommonMirror.KEY_COMMON_MIRROR);
            int floatingMirrorIndex = gridHolder.findPositionWithPalaceGrid(PalaceGridItemFloatingMirror.KEY_FLOATING_MIRROR);
            // frontIndex is the last position of the car-desktop or mirror cards. For example, car
            // desktop at 0 and split mirror at 1, with common and floating absent (-1), give
            // frontIndex 1. When none of them is present it is -1.
            int frontIndex = Math.max(Math.max(Math.max(splitMirrorIndex, commonMirrorIndex), carDesktopIndex),
                    floatingMirrorIndex);
            L.d(TAG, "refreshVmSwitchStatus: frontPosition=" + frontIndex + " ,carDesktopPosition=" + carDesktopIndex +
                    " ,splitMirrorPosition=" + splitMirrorIndex + ", floatingMirrorPosition=" + floatingMirrorIndex + " ,commonMirrorPosition=" + commonMirrorIndex);
            // Because the two values differ, a shown card here means VM support is now off.
            if (vmHasShowed) {
                L.d(TAG, "refreshVmSwitchStatus: add TwinSpace icon");
                // Removes the grids that follow the last mirror or car-desktop card, up to the
                // VM entry card position, walking downward so the indices stay valid.
                for (int index = twinSpaceIndex; index > frontIndex; index--) {
                    gridHolder.removePalaceGrid(index);
                }
            } else {
                L.d(TAG, "refreshVmSwitchStatus: remove TwinSpace icon");
                PalaceGrid vmGrid;
                if (Config.supportVirtualLauncher()) {
                    vmGrid = new PalaceGrid("twinSpace_home", getContext().getString(R.string.vm_home),
                            ChannelUtil.isFordChannel(getContext()) ? R.drawable.theme_ivi_home_ic_virhome_ford :
                                    R.drawable.theme_ivi_home_ic_virhome, PalaceGridItemTwinSpaceHome.class);
                } else {
                    vmGrid = new PalaceGrid("twinSpace_more", AppCommonUtils.getMoreAppTitle(),
                            R.drawable.theme_ivi_home_ic_add, PalaceGridItemTwinSpaceMore.class);
                }
                vmGrid.setShowShadow(!(getContext() instanceof Activity));
                // The card goes just after the front cards. In the example above it goes to index
                // 2; with no front cards it goes to index 0.
                gridHolder.addPalaceGrid(frontIndex + 1, vmGrid);
                // In more-card mode this puts the VM app cards next to the new entry card.
                refreshVmList();
            }
        }
    }


    /**
     * Brings the weather, phone and navigation cards in line with the current config. Each is
     * added at its ranked position when supported and absent, and removed when unsupported. A
     * second call with the same config changes nothing.
     */
    private void refreshWeatherPhoneNaviCards() {
        boolean onPhone = getContext() instanceof Activity;
        if (CustomMadeManager.config().supportWeather()) {
            if (gridHolder.findPositionWithPalaceGrid("weather") == -1) {
                String title = getContext().getString(R.string.weather_titel);
                PalaceGrid carGrid = new PalaceGrid("weather", title, R.drawable.theme_ivi_home_ic_weather,
                        PalaceGridItemLocal.class);
                carGrid.setShowShadow(!onPhone);
                // The ranking utility picks an index from the cards already in the holder, so a
                // card added later lands in its usual slot instead of at the end.
                int position = HomeCardRankUtils.findRightPosition(gridHolder, "weather");
                gridHolder.addPalaceGrid(position, carGrid);
            } else {
                L.d(TAG, "weather card already exist");
            }
        } else {
            gridHolder.removePalaceGrid("weather");
        }
        if (KeyConfig.get().supportTelephone()) {
            if (gridHolder.findPositionWithPalaceGrid("phone") == -1) {
                String title = getContext().getString(R.string.phonename);
                PalaceGrid phoneGrid = new PalaceGrid("phone", title, R.drawable.theme_ivi_home_ic_tel,
                        PalaceGridItemLocal.class);
                phoneGrid.setShowShadow(!(getContext() instanceof Activity));
                int position = HomeCardRankUtils.findRightPosition(gridHolder, "phone");
                gridHolder.addPalaceGrid(position, phoneGrid);
            } else {
                L.d(TAG, "phone card already exist");
            }
        } else {
            L.d(TAG, "remove phone card not support");
            gridHolder.removePalaceGrid("phone");
        }
        // Phone mode always drops the navigation card, whatever the config says.
        if (onPhone || !CustomMadeManager.config().supportNavi()) {
            gridHolder.removePalaceGrid("navi");
        } else {
            if (gridHolder.findPositionWithPalaceGrid("navi") == -1) {
                String title = getContext().getString(R.string.navigate);
                PalaceGrid naviGrid = new PalaceGrid("navi", title, R.drawable.theme_ivi_home_ic_nav,
                        PalaceGridItemLocal.class);
                // Only car mode reaches this branch, so a fixed true gives the same result as the
                // negated instanceof test used elsewhere.
                naviGrid.setShowShadow(true);
                int position = HomeCardRankUtils.findRightPosition(gridHolder, "navi");
                gridHolder.addPalaceGrid(position, naviGrid);
            } else {
                L.d(TAG, "navi card already exist");
            }
        }
    }

    /**
     * A single stored method reference is kept so that onDestroy can unregister the same instance
     * that was registered.
     */
    private final VMBridge.VmSwitchStatusCallback vmSwitchCallback = this::refreshVmSwitchStatus;

    BaiduMapEntryHelper.ActivateCallBack baiduActivateCallback = new BaiduMapEntryHelper.ActivateCallBack() {
        @Override
        public void activate(boolean activate) {
            // Either value of activate triggers an immediate full rebuild, which re-evaluates the
            // navigation and map-related cards.
            L.d(TAG, "BaiduMapEntryHelper callback 01: " + activate);
            scheduleIconRefresh(0);
        }
    };

    /**
     * Inserts one card per VM main app, keyed "<package>-twin", at the position of the
     * "twinSpace_more" card. The guard below limits this to car mode, or phone mode with
     * phone-only VM use allowed, with VM supported and no virtual launcher.
     */
    private void refreshVmList() {
        boolean onPhone = getContext() instanceof Activity;
        boolean supportVM = VMBridge.getImpl().supportVM();
        boolean supportSpaceLauncher = Config.supportVirtualLauncher();
        L.d(TAG, "refreshVmList: onPhone:" + onPhone + ",supportVM=" + supportVM + " ,supportVirtualLauncher=" + supportSpaceLauncher);
        if ((!onPhone || VMBridge.getImpl().isAllowUseVmPhoneOnly()) && supportVM && !supportSpaceLauncher) {
            List<VMBridge.InstallAppInfo> appInfos = TwinSpaceMoreAppUtils.getVmMainAppList();
            List<PalaceGrid> mainGridList = new ArrayList<>();
            // Each card carries its app record, which the download and install callbacks later
            // find again by the same "-twin" key.
            for (VMBridge.InstallAppInfo appInfo : appInfos) {
                String key = appInfo.packageName;
                String title = appInfo.appName;
                PalaceGrid normalGrid = new PalaceGrid(key + "-twin", title, PalaceGridItemTwinSpaceApp.class);
                normalGrid.setShowShadow(!(getContext() instanceof Activity));
                normalGrid.setObject(appInfo);
                mainGridList.add(normalGrid);
            }
            int insertIndex = gridHolder.findPositionWithPalaceGrid("twinSpace_more");
            // Without the more card there is no anchor. The method then returns before the VM list
            // and download callbacks are registered.
            if (insertIndex < 0) {
                L.w(TAG, "twin manager app icon does not found, Cannot add twinSpace app icon");
                return;
            } else {
                // These registrations run on every successful pass, including the one made on each
                // rebuild.
                VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(vmAppListCallback);
                VmMirrorAppHelper.getInstance().registerDownloadVmAppListener(vmDownloadListener);
                // An empty app list clears every card whose key contains "-twin" anywhere, walking
                // downward so the removals do not shift the indices still to be checked.
                if (mainGridList.size() == 0) {
                    List<PalaceGrid> gridList = gridHolder.getPalaceGridList();
                    for (int i = gridList.size() - 1; i >= 0; i--) {
                        if (gridList.get(i).key.contains("-twin")) {
                            gridHolder.removePalaceGrid(i);
                        }
                    }
                } else {
                    // During a full rebuild the holder was cleared first, so these are the only
                    // app cards present.
                    gridHolder.addPalaceGridList(insertIndex, mainGridList);
                }
            }
            L.d(TAG, "refreshVmList: size:" + mainGridList.size());
        }
    }

    /**
     * Keeps the VM app cards in step with list and install events. List events trigger a full VM
     * refresh, and install and uninstall events patch one "-twin" card at a time.
     */
    private VmAppListStatusCallback vmAppListCallback = new VmAppListStatusCallback() {


        @Override
        public void onVmListInited(List<VMBridge.InstallAppInfo> appInfoList) {
            super.onVmListInited(appInfoList);
            L.d(TAG, "onVmListInited: ");
            // Once the VM list is first loaded, the app cards are refreshed from it.
            refreshVmList();
        }

        @Override
        public void onReceiveChannel(List<VMBridge.InstallAppInfo> dataList) {
            super.onReceiveChannel(dataList);
            L.d(TAG, "onReceiveChannel: ");
            // Each channel update also refreshes the app cards from the current VM list.
            refreshVmList();
        }


        @Override
        public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> dataList, VMBridge.InstallAppInfo entity, int errorCode) {
            super.onUnInstallAppStatusChanged(dataList, entity, errorCode);
            L.d(TAG, "onUnInstallAppStatusChanged:" + entity + "  installStatus=" + errorCode);
            // Only install states 0 and 5 remove the app's card; any other state leaves the grid
            // unchanged.
            switch (entity.vmInstallState) {
                case 0:
                case 5:
                    gridHolder.removePalaceGrid(entity.packageName + "-twin");
                    break;
            }

        }

        @Override
        public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo entity, int installStatus) {
            super.onInstallAppStatusChanged(appList, entity, installStatus);
            L.d(TAG, "onInstallAppStatusChanged:" + entity + "  installStatus=" + installStatus);

            switch (entity.vmInstallState) {
                case 5:
                case 0:
                    // States 0 and 5 show a failure toast with the app name and then remove its
                    // card.
                    MToast.show(getContext(), entity.appName + getContext().getString(R.string.vm_app_install_failed));
                    gridHolder.removePalaceGrid(entity.packageName + "-twin");
                    break;
                case 1:
                case 6:
                case 2:
                    // In states 1, 6 and 2 the card is moved only if it is missing or sits at or
                    // after its target. For example, current 7 and target 5 give 8 > 5, so it
                    // moves to 5. Current 4 and target 5 leave it in place. When it moves, current
                    // is at or after target, so removing it first does not shift the target index.
                    int insertPosition = getInsertPosition(entity);
                    int currentPosition = gridHolder.findPositionWithPalaceGrid(entity.packageName + "-twin");
                    L.d(TAG, "onInstallAppStatusChanged currentPosition=" + currentPosition + " , targetPosition=" + insertPosition);
                    if (insertPosition >= 0) {
                        if (currentPosition + 1 > insertPosition || currentPosition == -1) {
                            gridHolder.removePalaceGrid(entity.packageName + "-twin");
                            PalaceGrid normalGrid = new PalaceGrid(entity.packageName + "-twin", entity.appName, PalaceGridItemTwinSpaceApp.class);
                            normalGrid.setShowShadow(!(getContext() instanceof Activity));
                            normalGrid.setObject(entity);
                            gridHolder.addPalaceGrid(insertPosition, normalGrid);
                        }
                    }


                    break;
            }
        }


    };


    /**
     * Returns the index just before which an app's card belongs: the position of the card for the
     * next app in the VM main list, or else the position of "twinSpace_more", or -1 when neither
     * card is present.
     */
    public int getInsertPosition(VMBridge.InstallAppInfo appInfo) {
        List<VMBridge.InstallAppInfo> appInfoList = TwinSpaceMoreAppUtils.getVmMainAppList();
        VMBridge.InstallAppInfo targetInfo = null;
        // The loop stops one short of the end, so the last app never matches and falls through to
        // the more card. For example, with list [A, B, C], B targets C's card and C targets
        // "twinSpace_more". If the package appears more than once, the last match wins.
        for (int i = 0; i < appInfoList.size() - 1; i++) {
            if (appInfoList.get(i).packageName.equals(appInfo.packageName)) {
                targetInfo = appInfoList.get(i + 1);
            }
        }
        int result = -1;
        if (targetInfo != null) {
            result = gridHolder.findPositionWithPalaceGrid(targetInfo.packageName + "-twin");
        }
        // This fallback also covers a next app that has no card yet.
        if (result < 0) {
            result = gridHolder.findPositionWithPalaceGrid("twinSpace_more");
        }
        L.d(TAG, "getInsertPosition: " + appInfo.appName + ",result=" + result + ", targetApp=" + targetInfo);
        return result;
    }

    @Override
    public void onReceivePxcState(int cmd) {
        L.d(TAG, "refreshIcons()");
        Message message = new Message();
        message.what = 0;
        message.obj = cmd;
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendMessageDelayed(message, 600);
        }
    }

    @Override
    public void onTalkieEnabled(boolean supportTalkie) {
        L.ps(TAG, "onTalkieEnabled() enabled:" + supportTalkie);
        if (supportTalkie && !Config.isSdk()) {
            if (gridHolder.findPositionWithPalaceGrid("talkie") == -1) {

                String talkieProject = KeyConfig.sdkConfig().getTalkieProject();
                boolean supportGroup = KeyConfig.sdkConfig().supportGroup();
                boolean supportBaidu = NaviBridge.getImpl().isSupportBaidu();
                String title;
                // This branch sits inside a block entered only when Config.isSdk() is false.
                if (Config.isSdk() && talkieProject != null && supportBaidu && supportGroup) {
                    title = getContext().getString(R.string.talk_group);
                } else {
                    title = getContext().getString(R.string.talk_back);
                }

                PalaceGrid talkieGrid = new PalaceGrid("talkie", title, R.drawable.theme_ivi_home_ic_talk,
                        PalaceGridItemLocal.class);
                talkieGrid.setShowShadow(!(getContext() instanceof Activity));
                int position = HomeCardRankUtils.findRightPosition(gridHolder, "talkie");
                gridHolder.addPalaceGrid(position, talkieGrid);
            } else {
                L.d(TAG, "talkie card already exist");
            }
        } else {
            gridHolder.removePalaceGrid("talkie");
        }
    }


    /**
     * Only phone mode does anything. For cmd 65552 it shows or hides the mirror app cards with
     * their manager card, depending on the recorded connection and third-app support, then
     * schedules the weather, phone and navigation update. Any other command removes the
     * split-mirror card. Both paths then notify dataListener.
     */
    public void refreshAppIconListWithPxcState(int cmd) {
        final boolean onPhone = getContext() instanceof Activity;
        final PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        L.d(TAG, "onReceivePxcState() cmd:" + cmd + ", onPhone:" + onPhone);
        if (onPhone) {
            if (cmd == 65552) {
                final boolean supportThirdApp = PalaceGridThirdAppHelper.supportThirdApp();
                final boolean niProduct = PXCService.getInstance(getContext()).getPXCForCar().isNiProduct();
                boolean niConnectedRecord = PalaceGridThirdAppHelper.isPxcNiConnectedRecord();
                // position is where the manager card is now (-1 if absent). _position is where the
                // ranking utility would insert it.
                int position = gridHolder.findPositionWithPalaceGrid("phoneMirrorManager");
                int _position = HomeCardRankUtils.findRightPosition(gridHolder, "phoneMirrorManager");
                L.d(TAG, "onReceivePxcState() supportThirdApp:" + supportThirdApp + ", niConnectedRecord:" + niConnectedRecord + ", position:" + position + ", _position:" + _position);
                if (niConnectedRecord && supportThirdApp) {
                    List<PalaceGrid> mainGridList = new ArrayList<>();
                    // Cards are added only when the manager card is missing, so a repeated call
                    // does not duplicate the mirror app cards. They go in as one block at the
                    // ranked index, with the manager card last.
                    if (position == -1) {
                        List<PalaceGrid> mirrorAppGrids = createMirrorAppGrids();
                        if (mirrorAppGrids != null && mirrorAppGrids.size() > 0) {
                            mainGridList.addAll(mirrorAppGrids);
                        }
                        String title = getContext().getString(R.string.phone_mirror_app_manager);
                        PalaceGrid thirdAppGrid;
                        thirdAppGrid = new PalaceGrid("phoneMirrorManager", title,
                                R.drawable.theme_ivi_home_img_overlay_mirror_manage, PalaceGridItemLocal.class);
                        thirdAppGrid.setShowShadow(!(getContext() instanceof Activity));
                        mainGridList.add(thirdAppGrid);
                        gridHolder.addPalaceGridList(_position, mainGridList);
                    }
                } else {
                    // Removal only runs when the manager card is found at an index above 0.
                    if (position > 0) {
                        Pattern pattern = Pattern.compile("-mirror$");
                        while (true) {
                            int index = gridHolder.findPositionWithPalaceGrid(pattern);
                            // The loop removes "-mirror" cards one by one until no match is found
                            // (-1) or the match is at index 0.
                            if (index <= 0) {
                                break;
                            }
                            gridHolder.removePalaceGrid(index);
                        }
                        // The manager card's index is looked up again, because removing the mirror
                        // cards above may have shifted it.
                        gridHolder.removePalaceGrid(gridHolder.findPositionWithPalaceGrid("phoneMirrorManager"));
                    }
                }


                int mirrorIndex = gridHolder.findPositionWithPalaceGrid(PalaceGridItemSplitMirror.KEY_SPLIT_MIRROR);
                L.d(TAG, "onReceivePxcState() find   KEY_SPLIT_MIRROR position:" + mirrorIndex);
                // When the split-mirror card is absent, the mirror support values are only read
                // and logged. The isDataReceiving call runs only when the SDK config supports
                // screen mirroring and the connection is not currently connecting.
                if (mirrorIndex == -1) {
                    boolean supportMirror = pxcForCar.supportScreenMirroring();
                    if (KeyConfig.sdkConfig().supportScreenMirror() && !pxcForCar.isConnecting()) {
                        MediaProjectService.isDataReceiving();
                    }
                    L.d(TAG, "onReceivePxcState() isNiProduct:" + niProduct + ", carSupportMirror:" + supportMirror);
                }
                // The custom-made config is fetched first. Its callback posts
                // refreshWeatherPhoneNaviCards to the main thread 200 ms later, so those cards
                // follow the freshly fetched config.
                CustomMadeManager.get().getCustomMade(customMadeResponse ->
                        CBThreadPoolExecutor.runOnMainThread(() -> refreshWeatherPhoneNaviCards(), 200L));
            } else {
                int mirrorIndex = gridHolder.findPositionWithPalaceGrid(PalaceGridItemSplitMirror.KEY_SPLIT_MIRROR);
                if (mirrorIndex >= 0) {
                    L.d(TAG, "onReceivePxcState() remove KEY_SPLIT_MIRROR position:" + mirrorIndex);
                    gridHolder.removePalaceGrid(mirrorIndex);
                }
            }

            if (dataListener != null) {
                dataListener.onRefresh(gridHolder.getPalaceGridList());
            }
        }
    }

    @Override
    public void refreshQQMusicCard() {
        if (PhoneGridCardShower.isQQMusicSupported()) {
            if (gridHolder.findPositionWithPalaceGrid("qqMusic") == -1) {
                String title = getContext().getString(R.string.music_qq);
                PalaceGrid qqMusicGrid = new PalaceGrid("qqMusic", title, R.drawable.theme_ivi_home_ic_qqmusic,
                        PalaceGridItemLocal.class);
                qqMusicGrid.setShowShadow(!(getContext() instanceof Activity));
                int position = HomeCardRankUtils.findRightPosition(gridHolder, "qqMusic");
                gridHolder.addPalaceGrid(position, qqMusicGrid);
            } else {
                L.d(TAG, "qqMusic card already exist");
            }
        } else {
            gridHolder.removePalaceGrid("qqMusic");
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy()");
        ThemeManager.get().removeThemeChangeListener(this);
        ImDispatcher.get().unregisterTalkieEnableListener(this);
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(vmAppListCallback);
        VmMirrorAppHelper.getInstance().unRegisterDownloadVmAppListener(vmDownloadListener);
        MapEngineController.get().unRegisterMapChangeListener(this);

        // Clearing the holder's listeners before release stops page, layout or layer callbacks
        // from reaching this view during teardown.
        setOnPalaceGridDataListener(null);
        gridHolder.setOnPageChangeListener(null);
        gridHolder.setOnLayoutChangedListener(null);
        gridHolder.setOnLayerActionListener(null);
        gridHolder.release();
        if (thirdAppHelper != null) {
            thirdAppHelper.onDestroy();
            thirdAppHelper = null;
        }

        if (refreshHandler != null) {
            // Passing null removes every pending message and callback on the handler, including a
            // queued rebuild.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }

        VMBridge.getImpl().unregisterVmSwitchStatusCallback(vmSwitchCallback);
        BaiduMapEntryHelper.getInstance().unRegisterActivateCallBack(baiduActivateCallback);
        if (NaviBridge.getImpl().enableBaidu() && MapEngineController.get().isPreMapTypeBd()) {
            BMapBridge.get().unregisterRoutePlanListener(routePlanListener);
        }
    }

    @Override
    public void onDisplay() {
        if (!displayed) {
            displayed = true;
            L.d(TAG, "onDisplay()");
            MobclickAgent.onPageStart(TAG);
        }
    }

    @Override
    public void onHidden() {
        // When the view is hidden, the pager goes back to page 0 and the page end is reported
        // once.
        if (displayed) {
            displayed = false;
            L.d(TAG, "onHidden()");
            if (gridHolder.getCurrentItem() != 0) {
                gridHolder.setCurrentItem(0);
            }
            MobclickAgent.onPageEnd(TAG);
        }
    }

    @Override
    public void onResume() {
        L.d(TAG, "onResume()");
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        L.d(TAG, "onPause()");
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Home press: any voice session is destroyed first. Then open layers are all popped if there
     * are any; only when none are open does the pager go back to page 0.
     */
    public void pressHome() {
        int layerCount = LayerManager.get().getLayerCount();
        VoiceStateProxy.get().destroyVoice();
        if (layerCount > 0) {
            LayerManager.get().popAll();
        } else {
            if (gridHolder.getCurrentItem() != 0) {
                gridHolder.setCurrentItem(0);
            }
        }
    }

    @Override
    public void setOnPalaceGridClickListener(OnPalaceGridClickListener listener) {
        gridHolder.setOnPalaceGridClickListener(listener);
    }

    public void setOnPalaceGridDataListener(OnPalaceGridDataListener listener) {
        dataListener = listener;
    }

    /**
     * Unlike pressHome, this always pops every layer and also resets the pager to page 0.
     */
    public void toHome() {
        LayerManager.get().popAll();
        if (gridHolder.getCurrentItem() != 0) {
            gridHolder.setCurrentItem(0);
        }
    }

    /**
     * The holder is fetched again through the layout view here instead of through the gridHolder
     * field.
     */
    public void setToStarPage() {
        ((PalaceGridLayout) findViewById(R.id.view_pager)).getHolder().setCurrentItem(0);

    }

    /**
     * Callback that receives the holder's full card list after a rebuild or a phone-mode state
     * refresh.
     */
    public interface OnPalaceGridDataListener {
        void onRefresh(List<PalaceGrid> list);
    }

    @Override
    public void onPXCConnectStateChange(boolean connected) {
        if (connected) {
            scheduleIconRefresh(600);
        }
    }

    @Override
    public void onInsertAppInfo(List<AppInfo> list) {
        if (PalaceGridThirdAppHelper.supportDisplayThirdApp(getContext())) {
            scheduleIconRefresh(100);
        }
    }

    @Override
    public void onDeleteAppInfo(List<AppInfo> list) {
        if (PalaceGridThirdAppHelper.supportDisplayThirdApp(getContext())) {
            scheduleIconRefresh(100);
        }

    }

    @Override
    public int getPageSize() {
        return gridHolder.getPageCount();
    }

    @Override
    public int getCurrentItem() {
        return gridHolder.getCurrentItem();
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"launcher_app"};
    }

    @Override
    public boolean mvwSuccess(String target, IProcessInterceptor interceptor) {
        L.d(TAG, "text == " + target);
        List<AppInfo> appInfoList = AppInfoManager.getInstance().getAllAppInfos();
        for (AppInfo appInfo : appInfoList) {
            if (TextUtils.equals(appInfo.getName(), target)) {
                MirrorAppCard.openApp(getContext(), appInfo);
                return true;
            }
        }
        return false;

    }

    @Override
    public void onPlayImStart(String s) {

    }

    @Override
    public void onPlayImPause() {

    }

    @Override
    public void onPlayImEnd() {

    }

    @Override
    public void resetPosition() {
        if (gridHolder.getCurrentItem() != 0) {
            gridHolder.setCurrentItem(0);
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG;
    }


    @Override
    public void onThemeChanged(Theme theme) {
        if (indicatorView != null) {
            indicatorView.onThemeChanged(theme);
        }
        Message message = Message.obtain(null, 10960);
        gridHolder.sendMessage2AllItem(message);
    }

    @Override
    public void onCurrentMapChanged(int mapType) {
        if (!(getContext() instanceof Activity)) {
            Layer layer = LayerManager.get().getTop();
            L.d(TAG, "onCurrentMapChanged  mapType:" + mapType + " ,top=" + layer);
            if (mapType == 11) {
                if (layer instanceof MapBaseLayer) {
                    DialogFactory.dismissAll();
                    BaiduMapLayer.topClick(false);
                }
            } else if (mapType == 10) {
                if (layer instanceof NavigationLineSettingLayer || layer instanceof BaiduMapLayer) {
                    DialogFactory.dismissAll();
                    // In this car-only branch the instanceof test is always false.
                    MirrorNaviCard.performTopClick(getContext() instanceof Activity);
                }
            }
        }
    }

    private final BMapBridge.RoutePlanListener routePlanListener = new BMapBridge.RoutePlanListener() {
        @Override
        public void onRoutePlanStart() {
            if (!(getContext() instanceof Activity) && ActivityStackManager.getInstance().getTopActivity() instanceof EcActivity) {
                MapEngineController.get().changeCurrentMapType(11, type -> {
                    if (type == 11) {
                        BaiduMapLayer.topClick(false);
                    }
                });
            }
        }
    };

    /**
     * Forwards download events to the matching "-twin" card as messages: what 2 carries progress
     * in arg1, what 3 is sent on pause and on ordinary errors, and what 4 on socket or
     * unknown-host errors. A card is added when a download begins.
     */
    private VMBridge.VmAppDownloadListener vmDownloadListener = new VMBridge.VmAppDownloadListener() {

        @Override
        public void onAppDownloadError(VMBridge.InstallAppInfo appInfo, Throwable e) {
            L.e(TAG, "onAppDownloadError:" + appInfo + ", throwable:" + e);
            MToast.show(R.string.down_load_error);
            // For an app in state 5, its card is removed and no error message is sent.
            if (appInfo.vmInstallState == 5) {
                gridHolder.removePalaceGrid(appInfo.packageName + "-twin");
                return;
            }
            Message message = new Message();
            // Socket and unknown-host failures send what 4; every other throwable, including a
            // null one, sends what 3.
            if ((e instanceof SocketException) || (e instanceof UnknownHostException)) {
                message.what = 4;
            } else {
                message.what = 3;
            }
            gridHolder.sendMessage2Item(appInfo.packageName + "-twin", message);
        }

        @Override
        public void onAppDownloadPaused(VMBridge.InstallAppInfo appInfo, int isSystemMove) {
            L.d(TAG, "onAppDownloadPaused:" + appInfo.appName);
            Message message = new Message();
            // A pause sends the same what 3 as an ordinary download error; isSystemMove is not
            // read.
            message.what = 3;

            gridHolder.sendMessage2Item(appInfo.packageName + "-twin", message);
        }

        @Override
        public void onAppDownloadSuccess(VMBridge.InstallAppInfo appInfo) {
            L.d(TAG, "onAppDownloadSuccess:" + appInfo);
        }

        @Override
        public void onAppDownloadBegin(VMBridge.InstallAppInfo appInfo) {
            L.d(TAG, "onAppDownloadBegin:" + appInfo);
            // The card is added only when an anchor exists and the app has no card yet. A second
            // begin for the same app therefore adds nothing.
            int insertPosition = getInsertPosition(appInfo);
            if (insertPosition >= 0) {
                int currentPosition = gridHolder.findPositionWithPalaceGrid(appInfo.packageName + "-twin");
                if (currentPosition < 0) {
                    PalaceGrid normalGrid = new PalaceGrid(appInfo.packageName + "-twin", appInfo.appName, PalaceGridItemTwinSpaceApp.class);
                    normalGrid.setShowShadow(!(getContext() instanceof Activity));
                    normalGrid.setObject(appInfo);
                    gridHolder.addPalaceGrid(insertPosition, normalGrid);
                }
            }
        }


        @Override
        public void onAppDownloadProgress(VMBridge.InstallAppInfo appInfo, int progress) {
            L.d(TAG, "onAppDownloadProgress:" + appInfo.appName + "   progress=" + progress);
            Message message = new Message();
            message.what = 2;
            // The progress value is passed through unchanged in arg1 for the card to display.
            message.arg1 = progress;
            gridHolder.sendMessage2Item(appInfo.packageName + "-twin", message);
        }
    };

}
