/*
 * Runs the card-based home screen for phone mirroring. At build time it fills one shared card list
 * and shows it in MirrorHomeViewPager through the inner adapter. The car-control card goes in
 * first, then the supported types from PageSetting's home array, then app cards placed by
 * MirrorAppPositionHelper. getCard creates one card per type on first use, keeps it, and hands it
 * out only when that type's feature check passes. Connection changes, voice-strategy events,
 * customization loading and talkie state all go through one main-looper Handler, which debounces
 * list rebuilds. Lifecycle and theme calls go to every card in the list, and onDestroy undoes the
 * listeners registered by the constructor and initCards.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.trinea.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.TalkieEnableListener;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.MirrorGameCenterCard;
import net.fennora.sytaren.mirror.presenter.MirrorAppPositionHelper;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PageSetting;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.MirrorHomeViewPager;
import net.fennora.sytaren.view.PagerIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 手机镜像主页
 */

public class MirrorHomeCardView extends AbstractHomeCardView implements
        OnImPlayingListener,
        MirrorAppPositionHelper.OnListActionListener,
        OnThemeChangedListener,
        TalkieEnableListener, ITxzController {

    /**
     * Used both as the log tag and as the page name passed to MobclickAgent start and end calls.
     */
    private static final String TAG = "MirrorHomeCardView";

    private PagerIndicatorView indicatorView;
    private MirrorHomeViewPager viewPager;
    /**
     * The list order is the page order of the pager. The same list object is handed to
     * MirrorAppPositionHelper and read by the adapter. It is final, so the object locked by the
     * synchronized blocks never changes.
     */
    private final List<IMirrorCard> cardList = new ArrayList<>();
    private MirrorAdapter adapter;
    private MirrorAppPositionHelper appPositionHelper;

    /**
     * Runs once from the constructor after the pager and indicator have been found. It creates the
     * helper first because later steps use it. It then fills cardList, attaches the adapter and
     * registers the helper with three sources, which onDestroy removes again.
     */
    private void initCards() {
        appPositionHelper = new MirrorAppPositionHelper(getContext(), cardList, this);
        adapter = new MirrorAdapter();
        // Recreates the indicator dots after each pager layout. The work is posted to the
        // indicator, and it is skipped when there is a single page or no valid current item, which
        // leaves the old dots in place.
        viewPager.setOnLayoutChangedListener((count, currentItem) -> {
            L.d(TAG, "onLayoutChanged() pageCount:" + count + " currentItem:" + currentItem);
            if (null != indicatorView) {
                indicatorView.post(() -> {
                    if (count > 1 && currentItem >= 0) {
                        indicatorView.createIndicators(count, currentItem);
                    }
                });
            }
        });
        // init view
        int horizontalPageSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // An Activity context always lays pages out vertically, with a scale computed from the
        // larger and smaller screen size and the LHU flag. Any other context uses the fixed
        // MediaProjectService.HOME_CARD_SIZE and picks the direction from the current orientation.
        if (getContext() instanceof Activity) {
            int scaleRate = OrientationManager.calculateHomeCardSize(Config.isLHU(), ScreenParams.getMax(), ScreenParams.getMin());
            viewPager.setParams(horizontalPageSpace, LinearLayout.VERTICAL, scaleRate);
        } else {
            // In landscape, pages scroll horizontally with a small minimum page offset; in
            // portrait they scroll vertically with a larger one.
            if (OrientationManager.get().isLand(getContext())) {
                viewPager.setParams(horizontalPageSpace, LinearLayout.HORIZONTAL, MediaProjectService.HOME_CARD_SIZE);
                viewPager.setHorizontalMinPageOffset(0.01f);
            } else {
                viewPager.setVerticalMinPageOffset(0.15f);
                viewPager.setParams(horizontalPageSpace, LinearLayout.VERTICAL, MediaProjectService.HOME_CARD_SIZE);
            }
        }
        // add fix
        IMirrorCard carControlCard = getCard(IHomeType.CAR_CONTROL);
        if (carControlCard != null) {
            synchronized (cardList) {
                cardList.add(carControlCard);
            }
        }
        // add from pref.
        List<IHomeType> homeArray = PageSetting.getHomeArray();
        // Takes the current talkie state before the cards are built, so onTalkieEnabled can later
        // tell a real change from a repeat of this value.
        talkieEnabled = ImDispatcher.get().isTalkieEnabled();
        talkieCardLoaded = ImDispatcher.get().isTalkieLoaded();
        L.d(TAG, "addFixCard  array = " + homeArray);
        // Each saved type goes through getCard, and types that return null are skipped. For
        // example, an array of PHONE, RADIO_MUSIC, NAVI with radio unsupported gives two pages,
        // PHONE then NAVI.
        for (int i = 0; i < homeArray.size(); i++) {
            IMirrorCard imageCard = getCard(homeArray.get(i));
            if (imageCard != null) {
                synchronized (cardList) {
                    cardList.add(imageCard);
                }
            }
        }
        // sdk and app 位置初始化
        if (KeyConfig.get().supportThirdApp()) {
            if (PXCService.getInstance(getContext()).getPXCForCar().supportThirdPartyApp()
                    || AppInfoManager.getInstance().isSupportApp()) {
                synchronized (cardList) {
                    appPositionHelper.initAppCardPosition();
                    registerAppVoiceChannel();
                }
            }
        }
        // The adapter is attached only after the list is complete, so the first layout already
        // sees every card.
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MirrorHomeViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    // The indicator is updated 50 ms later through its own message queue, not
                    // during the page-change callback.
                    indicatorView.postDelayed(() -> indicatorView.onPageSelected(position), 50);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // These three registrations are matched one for one by the removals in onDestroy.
        PageSetting.getInstance().addCardResetListener(appPositionHelper);
        AppInfoManager.getInstance().addAppActions(appPositionHelper);
        InstallAppBroadcastReceiver.registInstallPackageListener(appPositionHelper);
    }

    /**
     * Does nothing unless the speech engine is TXZ. It collects every non-null, non-empty app name
     * after StringUtils.screenSign and registers the result under "launcher_app", the same key
     * that getBizTypes reports. A null or empty app list registers an empty array.
     */
    private void registerAppVoiceChannel() {
        if (!EngineManager.isTxz()) {
            return;
        }
        final String[] strs;
        List<AppInfo> appInfos = AppInfoManager.getInstance().getAllAppInfos();
        if (appInfos != null && appInfos.size() > 0) {
            final List<String> list = new ArrayList<>();
            for (AppInfo appInfo : appInfos) {
                String appName = appInfo.getName();
                if (null != appName && appName.length() > 0) {
                    list.add(StringUtils.screenSign(appName));
                }
            }
            strs = list.toArray(new String[0]);
        } else {
            strs = new String[0];
        }
        EngineManager.getSettings().regAudioChannel("launcher_app", strs);
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"launcher_app"};
    }

    /**
     * Card cache with one instance per type. Each field is filled the first time getCard asks for
     * that type and reused on later calls.
     */
    private MirrorTalkieCard talkieCard;
    private MirrorPhoneCard phoneCard;
    private MirrorRadioCard radioCard;
    private MirrorXmlyMusicCard xmlyMusicCard;
    private MirrorQQMusicCard qqMusicCard;
    private MirrorNativeMusicCard nativeMusicCard;
    private MirrorExitFennoraCard exitFennoraCard;
    private MirrorVivoCard vivoCard;
    /**
     * These two are typed as IMirrorCard because they are built by class name through
     * IMirrorCard.createCardByFullName, not through a constructor.
     */
    private IMirrorCard lhuCarSettingCard;
    private IMirrorCard lhuRadioCard;
    private MirrorGameCenterCard gameCenterCard;
    private MirrorWeatherCard weatherCard;
    private MirrorCarControlCard carControlCard;
    private MirrorPersonalCenterCard personalCenterCard;
    private MirrorImageCardView imageCardView;
    private MirrorNaviCard naviCard;
    private MirrorVMCard vmCard;

    @Override
    public synchronized IMirrorCard getCard(IHomeType type) {
        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        switch (type) {
            case IM:
                if (talkieCard == null) {
                    talkieCard = new MirrorTalkieCard(getContext());
                }
                // The talkie card needs both the talkie feature enabled in ImDispatcher and navi
                // support in the customization config.
                if (ImDispatcher.get().isTalkieEnabled() && CustomMadeManager.config().supportNavi()) {
                    return talkieCard;
                }
                break;
            case PHONE:
                if (phoneCard == null) {
                    phoneCard = new MirrorPhoneCard(getContext());
                }
                // Non-SDK builds always get the phone card; SDK builds need the telephone key as
                // well.
                if (!Config.isSdk() || KeyConfig.get().supportTelephone()) {
                    return phoneCard;
                }
                break;
            case RADIO_MUSIC:
                if (radioCard == null) {
                    radioCard = new MirrorRadioCard(getContext());
                }
                if (KeyConfig.get().supportRadio()) {
                    return radioCard;
                }
                break;
            case XMLY_MUSIC:
                if (xmlyMusicCard == null) {
                    xmlyMusicCard = new MirrorXmlyMusicCard(getContext());
                }
                if (KeyConfig.get().supportXMLY()) {
                    return xmlyMusicCard;
                }
                break;
            case QQ_MUSIC:
                if (qqMusicCard == null) {
                    qqMusicCard = new MirrorQQMusicCard(getContext());
                }
                if (QQMusicApi.getInstance(getContext()).supportQQMusic()) {
                    return qqMusicCard;
                }
                break;
            case MUSIC:
                if (nativeMusicCard == null) {
                    nativeMusicCard = new MirrorNativeMusicCard(getContext());
                }
                if (KeyConfig.get().supportLocalMusic()) {
                    return nativeMusicCard;
                }
                break;
            case CAR_DESKTOP:
                if (exitFennoraCard == null) {
                    exitFennoraCard = new MirrorExitFennoraCard(getContext());
                }
                if (pxcForCar.supportBackDesktop()) {
                    return exitFennoraCard;
                }
                break;
            case WECHAT:
            // WECHAT and CAR_VIVO fall through to the same case and share one cached instance.
            case CAR_VIVO:
                if (vivoCard == null) {
                    vivoCard = new MirrorVivoCard(getContext());
                }
                return vivoCard;
            case LHU_RADIO:
                if (lhuRadioCard == null) {
                    lhuRadioCard = IMirrorCard.createCardByFullName(getContext(), "net.fennora.sytaren.mirror.MirrorLHURadioCard");
                }
                return lhuRadioCard;
            case LHU_CAR_SETTING:
                if (lhuCarSettingCard == null) {
                    lhuCarSettingCard = IMirrorCard.createCardByFullName(getContext(), "net.fennora.sytaren.mirror.MirrorLHUCarSettingCard");
                }
                return lhuCarSettingCard;
            case GAME:
                if (gameCenterCard == null) {
                    gameCenterCard = new MirrorGameCenterCard(getContext());
                } else {
                    // onThemeChanged only reaches cards that are currently in cardList. A cached
                    // card that was not listed during a theme change gets the current theme here
                    // when it is handed out again. The weather, personal-center and image branches
                    // do the same.
                    gameCenterCard.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                }
                if (SpUtil.supportGame(getContext())) {
                    return gameCenterCard;
                }
                break;
            case WEATHER:
                if (CustomMadeManager.config().supportWeather()) {
                    if (weatherCard == null) {
                        weatherCard = new MirrorWeatherCard(getContext());
                    } else {
                        weatherCard.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                    }
                    return weatherCard;
                }
                break;
            case CAR_CONTROL:
                if (carControlCard == null) {
                    carControlCard = new MirrorCarControlCard(getContext());
                }
                // Needs a BaseActivity context, so a non-Activity home screen never shows car
                // control even when the car supports it.
                if (getContext() instanceof BaseActivity && pxcForCar.supportPhoneControlCar()) {
                    return carControlCard;
                }
                break;
            case PERSONAL_CENTRAL:
                if (personalCenterCard == null) {
                    personalCenterCard = new MirrorPersonalCenterCard(getContext());
                } else {
                    personalCenterCard.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                }
                if (!Config.isSdk() || KeyConfig.get().supportEcSetting()) {
                    return personalCenterCard;
                }
                break;
            case NAVI:
                if (CustomMadeManager.config().supportNavi()) {
                    if (naviCard == null) {
                        naviCard = new MirrorNaviCard(getContext());
                    }
                    return naviCard;
                }
                break;
            case IMAGE:
                if (imageCardView == null) {
                    imageCardView = new MirrorImageCardView(getContext());
                } else {
                    imageCardView.onThemeChanged(ThemeManager.get().getTheme(getContext()));
                }
                // The image card needs all of these: an Activity context, the third-party app key,
                // a Ni product, an active connection and an SDK build.
                boolean canUse = (getContext() instanceof Activity) && KeyConfig.get().supportThirdApp() && pxcForCar.isNiProduct() && pxcForCar.isConnecting();
                if (Config.isSdk() && canUse) {
                    return imageCardView;
                }
                break;
            case VM:
                // The VM card needs VM support plus either a non-Activity context on a standard
                // product or VM-phone-only use being allowed. Only then is the card created and
                // cached.
                if(VMBridge.getImpl().supportVM()) {

                    boolean isActivity = getContext() instanceof Activity;
                    boolean isStandardProduct = MediaProjectService.getInstance().isStandardProduct();

                    if ((!isActivity && isStandardProduct) || VMBridge.getImpl().isAllowUseVmPhoneOnly()) {
                        if (vmCard == null) {
                            vmCard = new MirrorVMCard(getContext());
                        }
                        L.d(TAG, "getCard: show mirrorVMCard");
                        return vmCard;
                    }
                }
                L.d(TAG, "getCard: not show mirrorVMCard");
                break;
            default:
                // 内置则不处理
                return null;
        }
        return null;
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor processor) {
        L.d(TAG, "text == " + text);
        // Name match against the recognized text, raw or sign-stripped as registered; the first
        // match opens that app and consumes the command.
        for (AppInfo info : AppInfoManager.getInstance().getAllAppInfos()) {
            String name = info.getName();
            if (TextUtils.equals(name, text) || (name != null && TextUtils.equals(StringUtils.screenSign(name), text))) {
                MirrorAppCard.openApp(getContext(), info);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public int getPageSize() {
        return viewPager.getPageCount();
    }

    /**
     * Animates back to the first page, and does nothing if the pager is already there.
     */
    @Override
    public void resetPosition() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Maps positions one to one onto cardList, so item ids are just list indexes and shift
     * whenever the list is reordered. Each IMirrorCard in the list must also be a View, because
     * getView casts it; a card that is not a View causes a ClassCastException.
     */
    class MirrorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // convertView is ignored. The card itself is the page view, and getView adds it to the
            // container before returning it.
            View view = (View) cardList.get(position);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onAccomplish(boolean invalidate) {
        L.ps(TAG, "onAccomplish() moveToEnd:" + invalidate);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            viewPager.setAdapter(adapter);
            if (invalidate) {
                viewPager.post(() -> viewPager.setCurrentItem(viewPager.getPageCount() - 1, false));
            }
        });
    }

    public MirrorHomeCardView(Context context) {
        this(context, null);
    }

    public MirrorHomeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the landscape or portrait layout based on the orientation at construction time.
     * Tapping an indicator selects that page. initCards needs both views to be found first.
     */
    public MirrorHomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        long current = System.currentTimeMillis();
        ConstraintLayout.inflate(context, OrientationManager.get().isLand(getContext()) ? R.layout.mirror_home_card_view_land : R.layout.mirror_home_card_view_port, this);
        viewPager = this.findViewById(R.id.view_pager);
        indicatorView = this.findViewById(R.id.indicator_view);
        if (null != indicatorView) {
            indicatorView.setOnSelectedIndexChanged(index -> viewPager.setCurrentItem(index));
        }
        initCards();
        // load async
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> CustomMadeManager.get().getCustomMade(customMade -> handler.post(() -> handler.sendEmptyMessage(1))), 50);
        // The isRegistered check keeps a second registration from happening.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        L.d(TAG, "onCreate() cost: " + (System.currentTimeMillis() - current));
        ThemeManager.get().addThemeChangeListener(this, getContext());
        ImDispatcher.get().registerTalkieEnabledListener(this);
    }

    /**
     * Both flags must be true before message 3 resets the cards. Message 1 sets the first. Message
     * 2, onTalkieEnabled and the snapshot in initCards set the second.
     */
    private boolean weChatCardLoaded = false;
    private boolean talkieCardLoaded = false;

    /**
     * Bound to the main looper, so list and pager changes requested from callbacks on other
     * threads run on the UI thread. Messages 1 and 2 set a loaded flag, 3 checks both flags, and 4
     * does a full reset.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    weChatCardLoaded = true;
                    // Message 3 is delayed by 100 ms, and handling it removes any other pending
                    // 3s. For example, if messages 1 and 2 arrive together, two 3s are queued, but
                    // the reset runs once.
                    sendEmptyMessageDelayed(3, 100);
                    break;
                case 2:
                    talkieCardLoaded = true;
                    sendEmptyMessageDelayed(3, 100);
                    break;
                case 3:
                    removeMessages(3);
                    L.d(TAG, "isWeChatCardLoad = " + weChatCardLoaded
                            + ",isTalkieCardLoad = " + talkieCardLoaded);
                    if (weChatCardLoaded && talkieCardLoaded) {
                        appPositionHelper.onResetCard(1);
                    }
                    break;
                case 4:
                    // Full rebuild: the helper resets every position, the adapter is attached
                    // again so the pager re-reads the list, and the view returns to the first
                    // page.
                    appPositionHelper.resetAll();
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(0);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        L.d(TAG, "onResume()");
        MobclickAgent.onPageStart(TAG);
        L.d(TAG, "mCardList = " + cardList);
        // Every non-null listed card gets onResume under the list lock. onPause only ends the
        // analytics page and does not reach the cards.
        synchronized (cardList) {
            if (cardList.size() > 0) {
                for (IMirrorCard card : cardList) {
                    if (card != null) {
                        card.onResume();
                    }
                }
            }
        }
    }

    /**
     * Makes onDisplay and onHidden act only on a real change, so repeated calls record one page
     * start and one page end.
     */
    private boolean displayed = false;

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
        if (displayed) {
            displayed = false;
            L.d(TAG, "onHidden()");
            MobclickAgent.onPageEnd(TAG);
        }
    }

    @Override
    public void onPause() {
        L.d(TAG, "onPause()");
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onPXCConnectStateChange(boolean connect) {
        L.d(TAG, "onPXCConnectStateChange mCardList.size = " + cardList.size());
        // Debounces the reset: each connection change removes the pending message 4 and schedules
        // a new one, so a burst of changes gives one reset 1 s after the last of them.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 1000);
    }

    @Override
    public void onReceivePxcState(int state) {
        // Only state 65552 with an Activity context schedules the debounced reset. State -1 passes
        // the outer check but leads to no action.
        if (state == 65552 || state == -1) {
            if (getContext() instanceof Activity) {
                if (state == 65552) {
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 1000);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy()");
        ThemeManager.get().removeThemeChangeListener(this);
        ImDispatcher.get().unregisterTalkieEnableListener(this);
        if (null != viewPager) {
            viewPager.setOnPageChangeListener(null);
            viewPager.setOnLayoutChangedListener(null);
        }
        synchronized (cardList) {
            if (cardList.size() > 0) {
                for (IMirrorCard card : cardList) {
                    card.onDestroy();
                }
                cardList.clear();
            }
        }
        if (naviCard != null) {
            naviCard.onDestroy();
            naviCard = null;
        }
        if (radioCard != null) {
            radioCard.onDestroy();
            radioCard = null;
        }
        if (talkieCard != null) {
            talkieCard.onDestroy();
            talkieCard = null;
        }
        if (phoneCard != null) {
            phoneCard.onDestroy();
            phoneCard = null;
        }
        if (xmlyMusicCard != null) {
            xmlyMusicCard.onDestroy();
            xmlyMusicCard = null;
        }
        if (qqMusicCard != null) {
            qqMusicCard.onDestroy();
            qqMusicCard = null;
        }
        if (nativeMusicCard != null) {
            nativeMusicCard.onDestroy();
            nativeMusicCard = null;
        }
        if (vmCard != null) {
            vmCard.onDestroy();
            vmCard = null;
        }
        PageSetting.getInstance().removeCardResetListener(appPositionHelper);
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(appPositionHelper);
        AppInfoManager.getInstance().removeAppActions(appPositionHelper);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<Integer> eventCenter) {
        if (eventCenter == null) {
            return;
        }
        if (eventCenter.getEventCode() == EventCenter.EVENT_VOICE_STRATEGY_CHANGED) {
            L.d(TAG, "reset by EVENT_VOICE_STRATEGY_CHANGED");
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 1000);
        }
    }

    /**
     * The last talkie state handled by onTalkieEnabled, first taken from ImDispatcher in
     * initCards.
     */
    private boolean talkieEnabled = false;

    @Override
    public void onTalkieEnabled(boolean enabled) {
        talkieCardLoaded = true;
        if (!Config.isLHU() && KeyConfig.get().supportTalkie()) {
            L.d(TAG, "onTalkieEnabled = " + enabled);
            if (talkieEnabled == enabled) {
                L.d(TAG, "skip onTalkieEnabled is same");
                handler.sendEmptyMessage(3);
                return;
            }
            talkieEnabled = enabled;
            handler.sendEmptyMessage(2);
            if (!talkieEnabled && talkieCard != null) {
                talkieCard.onDestroy();
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (indicatorView != null) {
            indicatorView.onThemeChanged(theme);
        }
        synchronized (cardList) {
            if (cardList.size() > 0) {
                for (IMirrorCard card : cardList) {
                    if (card != null) {
                        card.onThemeChanged(theme);
                    }
                }
            }
        }
        appPositionHelper.resetTheme();
        L.d(TAG, "onThemeChanged mCardList.size = " + cardList.size());
    }

    @Override
    public void onPlayImStart(String title) {
        if (talkieCard != null) {
            talkieCard.onPlayImStart(title);
        }
    }

    @Override
    public void onPlayImPause() {
        if (talkieCard != null) {
            talkieCard.onPlayImPause();
        }
    }

    @Override
    public void onPlayImEnd() {
        if (talkieCard != null) {
            talkieCard.onPlayImEnd();
        }
    }

    @Override
    public String getStatFriendlyName() {
        return "MirrorHomeCardView";
    }

    /**
     * Always ends the voice session first. If any layers are open, it closes them all and leaves
     * the page as it is. Only with no layers open does it animate back to the first page.
     */
    public void pressHome() {
        int size = LayerManager.get().getLayerCount();
        VoiceStateProxy.get().destroyVoice();
        if (size > 0) {
            LayerManager.get().popAll();
            return;
        }
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Unlike pressHome, this closes the layers and goes back to the first page in the same call,
     * and leaves the voice session alone.
     */
    public void toHome() {
        LayerManager.get().popAll();
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }
}
