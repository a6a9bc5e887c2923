/*
 * Builds the home grid of mirror cards: the constructor inflates the layout, wires the page
 * indicator and defers grid setup to initPager until the pager can be measured. initPager chooses
 * columns and rows, fills cardList from getCard and the app-position helper, sorts it and hands it
 * to MirrorAdapter, which puts each card view into the pager itself. Later changes all repeat the
 * same steps: edit cardList, call sortCards, then set the adapter again. These changes come from
 * position-helper callbacks, voice-strategy events, PXC state and lifecycle calls. The handler
 * waits until both the custom-made data and the talkie state are ready, then asks the helper to
 * reset its cards.
 */
package net.fennora.sytaren.mirror.vm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.trinea.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.TalkieEnableListener;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.AbstractHomeCardView;
import net.fennora.sytaren.mirror.MirrorAppCard;
import net.fennora.sytaren.mirror.presenter.MirrorAppPositionHelper;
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
import net.fennora.sytaren.utils.PageSetting;
import net.fennora.sytaren.view.PagerIndicatorView;
import net.fennora.sytaren.view.vm.VmHomeGridViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vm首页列表页
 */
public class MirrorVmHomeCardView extends AbstractHomeCardView implements OnImPlayingListener,
        MirrorAppPositionHelper.OnListActionListener, OnThemeChangedListener,
        TalkieEnableListener, ITxzController {
    private static final String TAG = "MirrorVmHomeCardView";
    private VmHomeGridViewPager pager;
    PagerIndicatorView indicatorView;
    private MirrorAppPositionHelper appPositionHelper;
    /**
     * Touched from the main thread and from listener callbacks, and most reads and writes lock on
     * the list itself. The adapter casts each entry to a View, so every card added here must be a
     * View.
     */
    private final List<IMirrorCard> cardList = new ArrayList<>();
    private MirrorAdapter adapter;
    /**
     * The handler resets cards only when both flags are true. Message 1 sets the first flag.
     * Message 2 or onTalkieEnabled sets the second, and initPager seeds it from ImDispatcher.
     */
    private boolean weChatCardLoaded = false;
    private boolean talkieCardLoaded = false;
    /**
     * Runs on the main looper. Messages 1 and 2 each record that one source is ready and schedule
     * message 3 after 100 ms. Message 3 removes any other pending 3, so readiness that arrives
     * close together leads to one check. For example, 1 at t=0 and 2 at t=40 schedule checks at
     * 100 and 140, and the check at 100 removes the one at 140.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    weChatCardLoaded = true;
                    sendEmptyMessageDelayed(3, 100);
                    break;
                case 2:
                    talkieCardLoaded = true;
                    sendEmptyMessageDelayed(3, 100);
                    break;
                case 3:
                    removeMessages(3);
                    L.d(TAG, "isWeChatCardLoad = " + weChatCardLoaded + ",isTalkieCardLoad = " + talkieCardLoaded);
                    if (weChatCardLoaded && talkieCardLoaded) {
                        // Flags are never cleared, so any later message 3 with both set calls this
                        // again.
                        appPositionHelper.onResetCard(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last talkie state seen; onTalkieEnabled compares against it to tell a real change from a
     * repeat.
     */
    private boolean talkieEnabled = false;

    public MirrorVmHomeCardView(Context context) {
        this(context, null);
    }

    public MirrorVmHomeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorVmHomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        long start = System.currentTimeMillis();
        ConstraintLayout.inflate(context, R.layout.mirror_home_vm_card_view_land, this);
        pager = findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.indicator_view);
        if (indicatorView != null) {
            // Tapping an indicator moves the pager to that page.
            indicatorView.setOnSelectedIndexChanged(position -> pager.setCurrentItem(position));
        }

        // After a 50 ms delay on the pool, loads the custom-made data. Its callback is posted to
        // the main handler, which then queues message 1 to set the first readiness flag.
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> CustomMadeManager.get().getCustomMade(status -> handler.post(() -> handler.sendEmptyMessage(1))), 50);

        // Guarded so the same subscriber is not registered twice; onDestroy unregisters with the
        // same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        L.d(TAG, "onCreate() cost: " + (System.currentTimeMillis() - start));
        ThemeManager.get().addThemeChangeListener(this, getContext());
        ImDispatcher.get().registerTalkieEnabledListener(this);
        appPositionHelper = new MirrorAppPositionHelper(getContext(), cardList, this);
        adapter = new MirrorAdapter();


        // Called with the page count after a pager layout. The indicator is updated in its own
        // post: it is shown only for two or more pages and made INVISIBLE, keeping its space, for
        // one page or none.
        pager.setOnLayoutChangedListener((pageCount, currentItem) -> {
            L.d(TAG, "onCreate(): onLayoutChanged() pageCount:" + pageCount + " currentItem:" + currentItem);
            if (indicatorView != null) {
                indicatorView.post(() -> {
                    if (pageCount > 1) {
                        indicatorView.createIndicators(pageCount, currentItem);
                        indicatorView.setVisibility(VISIBLE);
                    } else {
                        indicatorView.setVisibility(INVISIBLE);
                    }
                });
            }
        });

        // Deferred because initPager reads the pager's width and height, which are still zero here
        // in the constructor before any layout.
        pager.post(new Runnable() {
            @Override
            public void run() {
                initPager(MirrorVmHomeCardView.this);
            }
        });
    }

    /**
     * Static, but works on the given view's fields. An Activity context gets a fixed grid of 3
     * columns by 4 rows. Any other context sizes the grid from the pager with
     * calculateHomeCardGrid.
     */
    static void initPager(MirrorVmHomeCardView view) {
        boolean isRotate = view.getContext() instanceof Activity;
        int rows, columns;
        if (isRotate) {
            rows = 4;
            columns = 3;
            view.pager.setParams(columns, rows, 0);
        } else {
            Point point = view.calculateHomeCardGrid(view.pager.getWidth(), view.pager.getHeight());
            columns = point.x;
            rows = point.y;
        }

        L.d(TAG, "initPager: rows=" + rows + " ,columns=" + columns);
        // Cell shape sets card orientation. A 1600x600 pager gets a 5x2 grid with cells of
        // 320x300, wider than tall, so cards are set to landscape. Equal width and height count as
        // not landscape.
        int horSpacing = (int) (view.pager.getWidth() * 1d / columns);
        int verSpacing = (int) (view.pager.getHeight() * 1d / rows);
        if (horSpacing > verSpacing) {
            IVmMirrorCard.setLand(true);
        } else {
            IVmMirrorCard.setLand(false);
        }

        view.pager.setParams(columns, rows, 0);

        // The car-control card goes in first, then one card per home-array entry, skipping any
        // type for which getCard gives null. The order is not final until sortCards runs.
        IMirrorCard card = view.getCard(IHomeType.CAR_CONTROL);
        if (card != null) {
            synchronized (view.cardList) {
                view.cardList.add(card);
            }
        }
        List<IHomeType> array = PageSetting.getHomeArray();
        // Seeds the talkie flags, so a talkie state already known before this call counts toward
        // the handler's readiness check.
        view.talkieEnabled = ImDispatcher.get().isTalkieEnabled();
        view.talkieCardLoaded = ImDispatcher.get().isTalkieLoaded();
        L.d(TAG, "addFixCard  array = " + array);
        for (int i = 0; i < array.size(); i++) {
            card = view.getCard(array.get(i));
            if (card == null) {
                continue;
            }
            synchronized (view.cardList) {
                view.cardList.add(card);
            }
        }

        // App cards are placed by the position helper, and the app audio channel is registered,
        // only under two conditions. KeyConfig must enable third-party apps, and either the car
        // side or AppInfoManager must support them.
        if (KeyConfig.get().supportThirdApp() && (PXCService.getInstance(view.getContext()).getPXCForCar().supportThirdPartyApp() || AppInfoManager.getInstance().isSupportApp())) {
            synchronized (view.cardList) {
                view.appPositionHelper.initAppCardPosition();
                view.registerAppAudioChannel();
            }
        }
        view.sortCards();
        view.pager.setAdapter(view.adapter);
        view.pager.setOnPageChangeListener(new VmHomeGridViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (view.indicatorView != null) {
                    // The indicator follows the pager 50 ms after the page changes.
                    view.indicatorView.postDelayed(() -> view.indicatorView.onPageSelected(position), 50);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The helper is registered with three sources of card and app changes; onDestroy removes
        // it from the same three.
        PageSetting.getInstance().addCardResetListener(view.appPositionHelper);
        AppInfoManager.getInstance().addAppActions(view.appPositionHelper);
        InstallAppBroadcastReceiver.registInstallPackageListener(view.appPositionHelper);

    }

    @Override
    public synchronized IMirrorCard getCard(IHomeType type) {
        return null;
    }

    /**
     * Acts only for the TXZ engine. Collects every non-null, non-empty app name passed through
     * StringUtils.screenSign and registers them under the first biz type. With no apps, an empty
     * array is registered.
     */
    private void registerAppAudioChannel() {
        if (!EngineManager.isTxz()) {
            return;
        }
        String[] appNames;
        List<AppInfo> infoList = AppInfoManager.getInstance().getAllAppInfos();
        if (infoList != null && infoList.size() > 0) {
            List<String> list = new ArrayList<>();
            String name;
            for (AppInfo info : infoList) {
                name = info.getName();
                if (name != null && name.length() > 0) {
                    list.add(StringUtils.screenSign(name));
                }
            }
            appNames = list.toArray(new String[0]);
        } else {
            appNames = new String[0];
        }
        EngineManager.getSettings().regAudioChannel(
                getBizTypes()[0],
                appNames
        );
    }

    /**
     * @param widthPx  width in pixels
     * @param heightPx height in pixels
     * @return A Point object containing the x (columns) and y (rows)
     * of the layout.
     */
    public Point calculateHomeCardGrid(int widthPx, int heightPx) {
        int longPx = Math.max(widthPx, heightPx);
        int shortPx = Math.min(widthPx, heightPx);
        boolean isLandscape = widthPx > heightPx;
        // Long side over short side, so the ratio is at least 1 in either orientation. A zero
        // height with positive width gives Infinity and a 5x2 grid. Both sides zero give NaN,
        // which fails every test and ends at 3x3.
        float aspectRatio = (float) longPx / shortPx;
        Point result = new Point();
        // Landscape: a ratio of 2.2 or more gives 5x2, above 1.3 gives 4x2, otherwise 4x3. For
        // example, 1280x720 has a ratio of about 1.78 and gets 4 columns by 2 rows.
        if (isLandscape) {
            if (aspectRatio >= 2.2f) {
                result.x = 5;
                result.y = 2;
            } else {
                result.x = 4;
                if (aspectRatio > 1.3f) {
                    result.y = 2;
                } else {
                    result.y = 3;
                }
            }
        } else {
            // Portrait always uses 3 columns: a ratio of 1.3 or more gives 5 rows, above 1.1 gives
            // 4, otherwise 3. For example, 720x900 has a ratio of 1.25 and gets 4 rows.
            if (aspectRatio >= 1.3f) {
                result.x = 3;
                result.y = 5;
            } else {
                result.x = 3;
                if (aspectRatio > 1.1) {
                    result.y = 4;
                } else {
                    result.y = 3;
                }
            }
        }
        L.d(TAG, "calculateHomeCardGrid: width=" + widthPx + " ,height=" + heightPx + " ,land=" + isLandscape + " ,ret=" + result);
        return result;
    }

    @Override
    public String getStatFriendlyName() {
        return "MirrorVmHomeCardView";
    }

    /**
     * Called by the position helper once its card changes are done. On the main thread it re-sorts
     * the cards and sets the adapter again. When top is false it returns to the page shown before;
     * when top is true it jumps to the last page.
     */
    @Override
    public void onAccomplish(boolean top) {
        L.d(TAG, "onAccomplish() moveToEnd:" + top);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (adapter != null) {
                // Saved before setAdapter so the page can be restored afterwards. For example,
                // page 3 is restored only if at least 4 pages remain.
                int currentItem = pager.getCurrentItem();
                sortCards();
                pager.setAdapter(adapter);
                if (!top) {
                    pager.post(() -> {
                        if (currentItem < pager.getPageCount()) {
                            pager.setCurrentItem(currentItem, false);
                        }
                    });
                }
            }
            // Runs even when adapter is null, so the pager still moves to its last page.
            if (top) {
                // 切换到最后一页
                pager.post(() -> {
                    pager.setCurrentItem(pager.getPageCount() - 1, false);
                });
            }
        });
    }

    @Override
    public void onPlayImStart(String name) {

    }

    @Override
    public void onTalkieEnabled(boolean enable) {
        // Marks the talkie source ready before any early return. LHU builds and builds without
        // talkie support therefore count as ready, but they send no message, so the check waits
        // until message 1 schedules one.
        talkieCardLoaded = true;
        if (Config.isLHU()) {
            return;
        }
        if (!KeyConfig.get().supportTalkie()) {
            return;
        }
        L.d(TAG, "onTalkieEnabled = " + enable);
        // A repeat of the same state sends an immediate check instead of message 2, skipping the
        // 100 ms wait.
        if (talkieEnabled == enable) {
            L.d(TAG, "skip onTalkieEnabled is same");
            handler.sendEmptyMessage(3);
            return;
        }
        talkieEnabled = enable;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onPlayImPause() {

    }

    @Override
    public void onPlayImEnd() {

    }

    /**
     * Undoes the registrations made in the constructor and initPager: listeners and pager
     * callbacks, then each card's onDestroy before the list is emptied. After that it removes the
     * helper's three registrations, unregisters from EventBus and releases the helper's own
     * callbacks.
     */
    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy()");
        ThemeManager.get().removeThemeChangeListener(this);
        ImDispatcher.get().unregisterTalkieEnableListener(this);
        if (pager != null) {
            pager.setOnPageChangeListener(null);
            pager.setOnLayoutChangedListener(null);
        }
        synchronized (cardList) {
            if (cardList.size() > 0) {
                for (IMirrorCard card : cardList) {
                    card.onDestroy();
                }
                cardList.clear();
            }
        }
        PageSetting.getInstance().removeCardResetListener(appPositionHelper);
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(appPositionHelper);
        AppInfoManager.getInstance().removeAppActions(appPositionHelper);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (appPositionHelper != null) {
            appPositionHelper.releaseCallback();
        }
    }

    @Override
    public void onPause() {
        L.d(TAG, "onPause()");
        MobclickAgent.onPageEnd(getStatFriendlyName());
    }

    /**
     * Pairs onDisplay with onHidden, so a page start or end is reported only on a real change of
     * visibility. onResume and onPause report without this check.
     */
    private boolean displayed = false;

    @Override
    public void onDisplay() {
        if (!displayed) {
            displayed = true;
            L.d(TAG, "onDisplay()");
            MobclickAgent.onPageStart(getStatFriendlyName());
        }
    }

    /**
     * Delivered on the main thread by EventBus. Only a voice-strategy change acts: the helper
     * resets every card position, then the list is re-sorted and the adapter set again so the
     * pager rebuilds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<Integer> tag) {
        if (tag == null) {
            return;
        }
        switch (tag.getEventCode()) {
            case EventCenter.EVENT_VOICE_STRATEGY_CHANGED:
                L.d(TAG, "reset by EVENT_VOICE_STRATEGY_CHANGED");
                appPositionHelper.resetAll();
                sortCards();
                pager.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHidden() {
        if (displayed) {
            displayed = false;
            L.d(TAG, "onHidden()");
            MobclickAgent.onPageEnd(getStatFriendlyName());
        }
    }

    @Override
    public void onResume() {
        L.d(TAG, "onResume()");
        MobclickAgent.onPageStart(getStatFriendlyName());
        L.d(TAG, "mCardList = " + cardList);
        synchronized (cardList) {
            if (cardList.size() > 0) {
                for (IMirrorCard card : cardList) {
                    if (card != null)
                        card.onResume();
                }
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
                    if (card != null)
                        card.onThemeChanged(theme);
                }
            }
        }
    }

    @Override
    public int getPageSize() {
        return pager.getPageCount();
    }

    @Override
    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    @Override
    public boolean mvwSuccess(String s, IProcessInterceptor interceptor) {
        L.d(TAG, "text == " + s);
        for (AppInfo appInfo : AppInfoManager.getInstance().getAllAppInfos()) {
            String name = appInfo.getName();
            if (TextUtils.equals(name, s) || (name != null && TextUtils.equals(StringUtils.screenSign(name), s))) {
                MirrorAppCard.openApp(getContext(), appInfo);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivePxcState(int state) {
        if (state == 65552 || state == -1) {
            if (!(getContext() instanceof Activity)) {
                return;
            }
            if (state == 65552) {
                appPositionHelper.resetAll();
            }
            IMirrorCard carControlCard = getCard(IHomeType.CAR_CONTROL);
            if (carControlCard != null) {
                synchronized (cardList) {
                    if (!cardList.contains(carControlCard)) {
                        cardList.add(0, carControlCard);
                    }
                }
            }
            sortCards();
            pager.setAdapter(adapter);
        }
    }

    /**
     * Ends any voice session, then pops every open layer if there is one. Only when no layers are
     * open does it go back to the first page.
     */
    public void pressHome() {
        int stackSize = LayerManager.get().getLayerCount();
        VoiceStateProxy.get().destroyVoice();
        if (stackSize > 0) {
            LayerManager.get().popAll();
        } else if (pager.getCurrentItem() != 0) {
            // 如果当前内容已经是在第一页，则再做back操作时不重复跳转
            pager.setCurrentItem(0, true);
        }
    }

    @Override
    public String[] getBizTypes() {

        return new String[]{"launcher_app"};
    }

    @Override
    public void resetPosition() {
        if (pager.getCurrentItem() != 0) {
            // 如果当前内容已经是在第一页，则再做back操作时不重复跳转
            pager.setCurrentItem(0, true);
        }
    }

    /**
     * Unlike pressHome, pops layers without checking the count and leaves voice alone, then also
     * returns to the first page.
     */
    public void toHome() {
        LayerManager.get().popAll();
        if (pager.getCurrentItem() != 0) {
            // 如果当前内容已经是在第一页，则再做back操作时不重复跳转
            pager.setCurrentItem(0, true);
        }
    }

    /**
     * Sorts cardList in place by package name through VmMirrorAppHelper. Callers set the adapter
     * again afterwards so the pager shows the new order.
     */
    private void sortCards() {
        long start = System.currentTimeMillis();
        Comparator<IMirrorCard> comparator = (o1, o2) -> VmMirrorAppHelper.getComparatorResult(o1.getPackageName(), o2.getPackageName());
        cardList.sort(comparator);
        L.d(TAG, "sort cost: " + (System.currentTimeMillis() - start));
    }


    /**
     * Presents cardList to the pager, each card serving as its own item view.
     */
    class MirrorAdapter extends BaseAdapter {

        MirrorAdapter() {
        }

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
            // The position doubles as the id, so ids shift whenever sortCards reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // The card is the view itself, so convertView is ignored and the card is added to the
            // container here. ViewGroup.addView throws if the card still has another parent at
            // that point.
            View view = (View) getItem(position);
            container.addView(view);
            return view;
        }

    }

}
