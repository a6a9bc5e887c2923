/*
 * Builds and drives the phone home screen. The constructor sets up shared home and action helpers,
 * then inflate creates the view tree; in portrait only, it also builds a HomeLayout filled with
 * fixed and configurable cards. The remaining methods forward lifecycle, connection, theme,
 * navigation and IM playback events to that layout and its cards. The activity is held weakly, so
 * callbacks that need it check it first and post layout changes with runOnUiThread. In landscape
 * displayView stays null, so every method guarded by instanceof HomeLayout does nothing there.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.NiLockFloatManager;
import net.fennora.sytaren.SpeechBridge;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.NewActionHelper;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.OnCardChangeListener;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.inter.callback.INavigationBarCallback;
import net.fennora.sytaren.phone.PhonePageNewFragment;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.HomeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.NeutralHomeLayoutPositionHelper;
import net.fennora.sytaren.utils.PageSetting;
import net.fennora.sytaren.view.home2.ConnectCard;
import net.fennora.sytaren.view.home2.HomeLayout;
import net.fennora.sytaren.view.home2.HomeTitleView;
import net.fennora.sytaren.view.home2.HomeTopBackgroundView;
import net.fennora.sytaren.view.home2.IHomeCard;
import net.fennora.sytaren.view.home2.TalkieCard;
import net.fennora.sytaren.view.home2.TitleCard;
import net.fennora.sytaren.view.home2.WechatCard;

public class NeutralView implements OnImPlayingListener, OnCardChangeListener, OnThemeChangedListener {
    /**
     * Weak, so get() may return null once the activity is collected; this is why the card
     * callbacks and executePage check it before use.
     */
    private final WeakReference<BaseActivity> activityRef;
    private BaseCoverLayout coverLayout;
    private View rootView;
    /**
     * Set to the HomeLayout only in the portrait branch of inflate, and stays null in landscape.
     */
    private View displayView;
    private HomeLayout homeLayout;
    private HomeTitleView titleView;
    private Context appContext;
    private ConnectCard connectCard;
    private TitleCard titleCard;
    private HomeTopBackgroundView topBackgroundView;
    /**
     * Created only in portrait. It holds the card list and the index where the third-party app
     * page starts, and onDestroy releases it and sets it to null.
     */
    private NeutralHomeLayoutPositionHelper positionHelper;
    private HomeNavigationHintView naviHintView;

    /**
     * Only the application context is kept strongly. The home and action singletons are
     * initialised here, before inflate runs.
     */
    public NeutralView(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
        HomeManager.Companion.getInstance().init(appContext);
        NewActionHelper.getInstance().init(activity);
    }

    /**
     * Inflates the layout with no parent view. The card tree, position helper and float layout are
     * built only when isLandScape is false; the cover layout, navigation hint, listeners and
     * speech setup happen in both orientations.
     */
    public void inflate(boolean isLandScape) {
        L.d("NeutralView", "land:" + isLandScape);
        Context context = activityRef.get();
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_home_neutral_new, null);
        if (!isLandScape) {
            homeLayout = rootView.findViewById(R.id.layout_home);
            topBackgroundView = new HomeTopBackgroundView(context);
            homeLayout.initTopBackground(topBackgroundView);
            titleView = new HomeTitleView(context);
            homeLayout.initTitle(titleView);
            ArrayList<IHomeCard> cards = new ArrayList<>();
            connectCard = new ConnectCard(context);
            cards.add(connectCard);
            titleCard = new TitleCard(context);
            cards.add(titleCard);
            // Both values are 2: the connect and title cards occupy indices 0 and 1, so configured
            // cards and the third-party app page start right after them.
            int thirdAppPagePosition = cards.size();
            int startIndex = cards.size();

            List<IHomeType> list = PageSetting.getHomeArrayForPhone();
            Activity activity = activityRef.get();
            if (activity != null) {
                // cards are appended after the fixed ones, skipped types leave no gap
                int added = 0;
                for (int i = 0; i < list.size(); i++) {
                    IHomeType pageSetting = list.get(i);
                    if (NeutralHomeLayoutPositionHelper.isCardShouldAdd(pageSetting)) {
                        IHomeCard card = NeutralHomeLayoutPositionHelper.getIHomeCardFromType(activity, pageSetting);
                        if (card != null) {
                            // startIndex + added always equals cards.size() here, so this is an
                            // append. For example, with types A, B and C where B is skipped or
                            // yields null, A lands at index 2 and C at index 3.
                            cards.add(startIndex + added, card);
                            added++;
                        }
                    }
                }
            }
            homeLayout.addCards(cards);
            displayView = homeLayout;
            // The helper gets the same list and index 2. initThirdAppPage is called after
            // addCards, so the layout already holds the fixed and configured cards.
            positionHelper = new NeutralHomeLayoutPositionHelper(context, this, cards, thirdAppPagePosition);
            positionHelper.initThirdAppPage();
            NiLockFloatLayout niFloatLayout = rootView.findViewById(R.id.ni_float_layout);
            NiLockFloatManager.get().initView(niFloatLayout);
        }
        // Looked up in both orientations, so the cover layout and the navigation hint are present
        // even when displayView is null.
        coverLayout = rootView.findViewById(R.id.layout_cover);
        naviHintView = rootView.findViewById(R.id.navi_hint_view);
        ThemeManager.get().addPhoneThemeChangeListener(this);
        // onDestroy passes null to this same setter to drop the callback. Each handler checks
        // naviHintView for null before using it.
        NaviDataManager.get().setNavigationBarCallback(new INavigationBarCallback() {
            @Override
            public void onNavigationStart() {
                if (naviHintView != null) {
                    naviHintView.onNavigationStart();
                }
            }

            @Override
            public void onNavigationInfoUpdate(NavigationInfo info) {
                if (naviHintView != null) {
                    naviHintView.updateNavigationInfo(info);
                    BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
                    // The hint is shown only while the top fragment is the music playing or phone
                    // page. Any update on another fragment hides it, even if it was visible.
                    if (fragment instanceof MusicPlayingFragment || fragment instanceof PhonePageNewFragment) {
                        naviHintView.show();
                    } else {
                        naviHintView.hide();
                    }
                }
            }

            @Override
            public void onNavigationInfoHide() {
                if (naviHintView != null) {
                    naviHintView.hide();
                }
            }

            @Override
            public void onNavigationStop() {
                if (naviHintView != null) {
                    naviHintView.onNavigationStop();
                }
            }
        });
        SpeechBridge.initSlaver(activityRef.get());
        // The first channel-setting attempt happens here; onEasyConnect repeats it when a
        // connection is made.
        sendChannelSetting();
        PageSetting.getInstance().addCardResetListener(this);
        PageSetting.getInstance().addCardResetListener(this);
    }

    /**
     * Acts only for free channels. It checks network access on a pool thread, then sends the link
     * channel to the charge manager. The result callback is empty, so nothing here reacts to the
     * outcome.
     */
    private void sendChannelSetting() {
        if (ConnectPro.isFreeChannel()) {
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                if (NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                    CustomChargeManger.getInstance().customMade2CSetting(ChannelUtil.getLinkChannel(MainApplication.getInstance()), result -> {

                    });
                }
            });
        }
    }

    /**
     * Forwards the command to the layout only in portrait; in landscape the command is dropped.
     */
    public void executeC2PAction(int command) {
        if (displayView instanceof HomeLayout) {
            ((HomeLayout) displayView).executeC2PAction(command);
        }
    }

    /**
     * When page equals 7 and the activity is alive, the home layout is not asked. The switch call
     * goes out only if the car connection is connecting and isDAProduct holds, otherwise nothing
     * happens. Any other page goes to the layout in portrait.
     */
    public void executePage(int page) {
        L.d("NeutralView", "executePage() type:" + page);
        Activity activity = activityRef.get();
        if (7 == page && activity != null) {
            PXCForCar pxcForCar = PXCService.getInstance(activity).getPXCForCar();
            if (pxcForCar.isConnecting()) {
                if (pxcForCar.isDAProduct()) {
                    pxcForCar.switchEc2MainPage("executePage SlaverPage.PAGE_HOME ");
                    return;
                }
            }
        } else if (displayView instanceof HomeLayout)
            ((HomeLayout) displayView).executePage(page);
    }

    public BaseCoverLayout getCoverLayout() {
        return coverLayout;
    }

    public View getDisplayView() {
        return displayView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns false in landscape or when the layout does not consume the press, which leaves back
     * handling to the caller.
     */
    public boolean onBackPressed() {
        return displayView instanceof HomeLayout && ((HomeLayout) displayView).onBackPressed();
    }

    /**
     * Removes the theme listener, navigation callback and card-reset listener registered in
     * inflate, then tears down the layout, the home manager and the position helper.
     */
    public void onDestroy() {
        ThemeManager.get().removePhoneThemeChangeListener(this);
        NaviDataManager.get().setNavigationBarCallback(null);
        PageSetting.getInstance().removeCardResetListener(this);
        if (displayView instanceof HomeLayout) {
            ((HomeLayout) displayView).onDestroy();
        }
        HomeManager.Companion.getInstance().destroy(MainApplication.getInstance());
        // Setting the helper to null after destroying it means the later positionHelper checks in
        // this class skip it.
        if (positionHelper != null) {
            positionHelper.onDestroy();
            positionHelper = null;
        }

    }

    public void onPause() {

    }

    /**
     * Both targets exist only in portrait, hence the null checks.
     */
    public void onReceiveClientInfo() {
        if (positionHelper != null)
            positionHelper.onReceiveClientInfo();
        if (titleView != null)
            titleView.onPxcConnectChanged();
    }

    public void onResume() {
        if (displayView instanceof HomeLayout) {
            ((HomeLayout) displayView).onResume();
        }
    }

    public void onStop() {
        if (displayView instanceof HomeLayout) {
            ((HomeLayout) displayView).onStop();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // homeLayout, connectCard and titleCard are created together in portrait, so the null
        // check on homeLayout also covers the two cards.
        if (homeLayout != null) {
            homeLayout.onThemeChanged(theme);
            connectCard.onThemeChanged(theme);
            titleCard.onThemeChanged(theme);
        }
    }

    /**
     * A new connection re-sends the channel setting. The background permission check and the title
     * update run in both states, while the card updates run only in portrait.
     */
    public void onEasyConnect(boolean connect) {
        if(connect){
            sendChannelSetting();
        }
        if (topBackgroundView != null) {
            topBackgroundView.checkPermission();
        }
        if (displayView instanceof HomeLayout) {
            if (connectCard != null)
                connectCard.onEasyConnectStateChange();
            if (positionHelper != null) {
                // The WeChat card is found through the position helper rather than the layout, and
                // it is notified only if it is a WechatCard.
                IHomeCard card = positionHelper.findCardView(IHomeType.WECHAT);
                if (card instanceof WechatCard) {
                    ((WechatCard) card).onEasyConnectChanged(connect);
                }
            }
        }
        if (titleView != null) {
            titleView.onEasyConnect(connect);
        }

    }

    public void onPXCConnectStateChange() {
        if (displayView instanceof HomeLayout) {
            if (titleView != null)
                titleView.onPxcConnectChanged();
            if (connectCard != null)
                connectCard.onPXCConnectStateChange();
        }
    }

    /**
     * login and logout do the same thing: refresh the IM card if the layout holds one.
     */
    public void login() {
        if (displayView instanceof HomeLayout) {
            IHomeCard imCard = ((HomeLayout) displayView).findCard(IHomeType.IM);
            if (imCard != null) {
                imCard.onRefresh();
            }
        }
    }

    public void logout() {
        if (displayView instanceof HomeLayout) {
            IHomeCard imCard = ((HomeLayout) displayView).findCard(IHomeType.IM);
            if (imCard != null) {
                imCard.onRefresh();
            }
        }
    }

    /**
     * The IM slot may hold a card of another type. Speech commands and the playback callbacks
     * below reach it only when it is a TalkieCard.
     */
    public void speechTalkie(int command) {
        if (displayView instanceof HomeLayout) {
            IHomeCard imCard = ((HomeLayout) displayView).findCard(IHomeType.IM);
            if (imCard instanceof TalkieCard) {
                ((TalkieCard) imCard).speechTalkie(command);
            }
        }
    }

    @Override
    public void onPlayImStart(String im) {
        if (displayView instanceof HomeLayout) {
            IHomeCard imCard = ((HomeLayout) displayView).findCard(IHomeType.IM);
            if (imCard instanceof TalkieCard) {
                ((TalkieCard) imCard).onPlayImStart(im);
            }
        }
    }

    @Override
    public void onPlayImPause() {
        if (displayView instanceof HomeLayout) {
            IHomeCard imCard = ((HomeLayout) displayView).findCard(IHomeType.IM);
            if (imCard instanceof TalkieCard) {
                ((TalkieCard) imCard).onPlayImPause();
            }
        }
    }

    @Override
    public void onPlayImEnd() {
        if (displayView instanceof HomeLayout) {
            IHomeCard imCard = ((HomeLayout) displayView).findCard(IHomeType.IM);
            if (imCard instanceof TalkieCard) {
                ((TalkieCard) imCard).onPlayImEnd();
            }
        }
    }

    /**
     * Only pageType 0 resets the app cards, and the check runs inside the UI-thread task. If the
     * activity is already gone, nothing is posted.
     */
    @Override
    public void onResetCard(int pageType) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (pageType == 0 && displayView instanceof HomeLayout) {
                    if (positionHelper != null) {
                        positionHelper.onResetAppCard();
                    }
                }
            });
        }
    }

    /**
     * Each layout change in these card callbacks is posted with runOnUiThread, so it runs on the
     * UI thread whichever thread calls back. If the activity has been collected or the view is in
     * landscape, the change is dropped.
     */
    @Override
    public void onMoveToBottom() {
        Activity activity = activityRef.get();
        if (displayView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> ((HomeLayout) displayView).moveToBottom());
        }
    }

    @Override
    public void onAppCardAdd(IHomeCard v) {
        Activity activity = activityRef.get();
        if (displayView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> ((HomeLayout) displayView).addCard(v));
        }
    }

    @Override
    public void onAppCardAdd(IHomeCard v, int position) {
        Activity activity = activityRef.get();
        if (displayView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> ((HomeLayout) displayView).addCard(v, position));
        }
    }

    @Override
    public void onAppCardRemove(IHomeCard v) {
        Activity activity = activityRef.get();
        if (displayView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> ((HomeLayout) displayView).removeCard(v));
        }
    }

    /**
     * connectCard is null in landscape, so this does nothing there.
     */
    public void refreshConnectState() {
        if (connectCard != null)
            connectCard.refreshConnectState();
    }
}
