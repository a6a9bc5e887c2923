/*
 * Keeps a shared list of home-screen cards in step with app, talkie and settings changes, telling
 * an OnCardChangeListener about insertions and removals. The list comes in through the constructor
 * and is changed in place: fixed cards, in the order PageSetting.getHomeArrayForPhone() gives, are
 * placed from fixStartIndex onward, and third-party app cards plus at most one AddThirdAppCard for
 * the "blank" package are appended after them. The constructor registers this object with
 * AppInfoManager, the install receiver, ImDispatcher and EventBus, and onDestroy undoes each
 * registration. Event code 1602 and onReceiveClientInfo both schedule one delayed reset on the
 * main thread, which reloads app cards and rebuilds fixed cards when the QQ music flag has
 * changed.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.bridge.HomeCardBridge;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.TalkieEnableListener;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.inter.OnCardChangeListener;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppNotifyAction;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.present.AppListNewPositionHelper;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.view.home2.AddThirdAppCard;
import net.fennora.sytaren.view.home2.AppBaseCard;
import net.fennora.sytaren.view.home2.CarControlCard;
import net.fennora.sytaren.view.home2.IHomeCard;
import net.fennora.sytaren.view.home2.MusicLocalCard;
import net.fennora.sytaren.view.home2.MusicQQCard;
import net.fennora.sytaren.view.home2.MusicXMLYCard;
import net.fennora.sytaren.view.home2.NaviCard;
import net.fennora.sytaren.view.home2.PhoneCard;
import net.fennora.sytaren.view.home2.RadioCard;
import net.fennora.sytaren.view.home2.TalkieCard;
import net.fennora.sytaren.view.home2.ThirdAppCard;
import net.fennora.sytaren.view.home2.WechatCard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NeutralHomeLayoutPositionHelper implements AppNotifyAction, InstallPackageAction, TalkieEnableListener {
    /**
     * Bound to the main looper, so resetCardRunnable always runs on the main thread; removing it
     * before each post means a burst of triggers runs it only once, 200 ms after the last trigger.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Owned by the caller and changed in place; most changes here are paired with a
     * cardChangeListener callback so the views stay matched to the list.
     */
    private List<IHomeCard> cardList;
    /**
     * Index of the first fixed card, used as the base offset by getRealPositionOfFix,
     * onResetFixCard and on2CCardAdd.
     */
    private int fixStartIndex;
    private OnCardChangeListener cardChangeListener;
    /**
     * Cached at construction and compared in resetCardRunnable; only a change triggers
     * onResetFixCard.
     */
    private boolean qqMusicEnabled;
    /**
     * Last talkie state seen; onTalkieEnabled does nothing to the list when the new value equals
     * this one.
     */
    private boolean talkieEnabled;
    /**
     * Whether app cards and the blank entry card are shown; read from
     * AppInfoManager.isSupportApp() in the constructor, resetCardRunnable and
     * removeAppRelateEnter.
     */
    private boolean showEntry;

    /**
     * Does nothing when showEntry is false or the list is null. Otherwise each non-null AppInfo
     * becomes an AddThirdAppCard for "blank" or a ThirdAppCard otherwise, and is appended to the
     * end unless an equal card is already present; afterwards the tail is trimmed and a blank card
     * is ensured.
     */
    private void addAppCards(List<AppInfo> appInfoList) {
        if (!showEntry) {
            return;
        }
        if (appInfoList != null) {
            for (AppInfo appInfo : appInfoList) {
                if (appInfo == null) {
                    continue;
                }
                AppBaseCard card;
                if ("blank".equals(appInfo.getPackage_name())) {
                    card = new AddThirdAppCard(context);
                } else {
                    card = new ThirdAppCard(context);
                }
                card.setData(appInfo);
                // List.contains uses the card's equals, so a freshly built card counts as a
                // duplicate only if equals compares its data.
                if (cardList.contains(card)) {
                    continue;
                }
                cardList.add(card);
                cardChangeListener.onAppCardAdd(card);
            }
            trimThirdAppCards();
            syncBlankCard(true);

            L.d("NeutralHomeLayoutPositionHelper", "list = " + cardList);
        }
    }

    /**
     * Adds a blank card at the end when none is found and showEntry is true, and removes the found
     * one when showEntry is false; in the other two cases nothing changes. The card is found by
     * package name "blank" among AppBaseCard entries.
     */
    private synchronized void updateBlankCard() {
        AppBaseCard viewPosition = findAppCard("blank");
        if (viewPosition == null) {
            // 没有 添加引导
            if (showEntry) {
                viewPosition = new AddThirdAppCard(context);
                AppInfo appInfo = AppInfoManager.getInstance().getAppInfo("blank");
                ((AddThirdAppCard) viewPosition).setData(appInfo);
                cardList.add(viewPosition);
                cardChangeListener.onAppCardAdd(viewPosition);
            }
        } else {
            // 有 移除引导
            if (!showEntry) {
                cardList.remove(viewPosition);
                cardChangeListener.onAppCardRemove(viewPosition);
            }
        }
    }

    private synchronized void removeAppCards() {
        // Walks backwards so that removing an element does not shift indices that are still to be
        // visited.
        for (int i = cardList.size() - 1; i >= 0; --i) {
            IHomeCard card = cardList.get(i);
            // AddThirdAppCard is an AppBaseCard, so the blank card is removed here together with
            // every app card.
            if (card instanceof AppBaseCard) {
                cardList.remove(card);
                cardChangeListener.onAppCardRemove(card);
            }
        }
    }

    /**
     * Counts the visible fixed types that come before the target in the home order and adds that
     * count to fixStartIndex. Example: fixStartIndex 1, order [NAVI, QQ_MUSIC, IM, PHONE], QQ
     * music disabled, talkie enabled; for PHONE the result is 1 + 1 (NAVI) + 0 + 1 (IM) = 3. A
     * type absent from the order yields the position after all visible types.
     */
    public int getRealPositionOfFix(IHomeType type) {
        int realPosition = fixStartIndex;
        List<IHomeType> homeList = PageSetting.getHomeArrayForPhone();
        for (int i = 0; i < homeList.size(); ++i) {
            IHomeType tmpType = homeList.get(i);
            if (tmpType == type) {
                return realPosition;
            }
            boolean isVisible = true;
            // RADIO_MUSIC and WECHAT are never counted here, whatever their enable state.
            if (tmpType == IHomeType.RADIO_MUSIC) {
                isVisible = false;
            } else if (tmpType == IHomeType.WECHAT) {
                isVisible = false;
            } else if (tmpType == IHomeType.QQ_MUSIC) {
                isVisible = ChannelUtil.isQQMusicEnable(context);
            } else if (tmpType == IHomeType.IM) {
                isVisible = ImDispatcher.get().isTalkieEnabled();
            }
            if (isVisible) {
                ++realPosition;
            }
        }
        return realPosition;
    }

    @Override
    public void onClearAction() {
        synchronized (this) {
            // Only when apps are supported: every app card and the blank card are removed, then
            // syncBlankCard(true) re-adds a blank card if showEntry is true.
            if (AppInfoManager.getInstance().isSupportApp()) {
                removeAppCards();
                syncBlankCard(true);
            }
        }
    }

    @Override
    public void onDeleteAction(int position, List<AppInfo> models) {
        // The page list is sent on the thread pool, not on the calling thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> DisplayService.sendPageList(context));
        // Each deleted package is looked up by name; packages with no card are skipped, and
        // updateBlankCard runs after every removal.
        for (AppInfo model : models) {
            int viewPosition = indexOfAppCard(model.getPackage_name());
            if (viewPosition == -1) {
                continue;
            }
            IHomeCard card = cardList.remove(viewPosition);
            cardChangeListener.onAppCardRemove(card);
            // 移除应用要添加引导
            updateBlankCard();
        }
    }

    /**
     * Delivered by EventBus on the main thread; every event code except 1602 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<Integer> eventCenter) {
        if (eventCenter == null) {
            return;
        }
        if (eventCenter.getEventCode() == 1602) {
            handler.removeCallbacks(resetCardRunnable);
            handler.postDelayed(resetCardRunnable, 200);
        }
    }

    @Override
    public synchronized void onMoveAction(int firstPosition, int secondPosition) {
        // Positions are AppInfoManager positions; they are turned into card indexes through the
        // two package names.
        AppInfo firstApp = AppInfoManager.getInstance().getAppInfo(firstPosition);
        AppInfo secondApp = AppInfoManager.getInstance().getAppInfo(secondPosition);
        if (firstApp == null || secondApp == null) {
            return;
        }
        String firstPackageName = firstApp.getPackage_name();
        String secondPackageName = secondApp.getPackage_name();
        if (firstPackageName == null || secondPackageName == null) {
            return;
        }
        int firstViewPosition = indexOfAppCard(firstPackageName);
        int secondViewPosition = indexOfAppCard(secondPackageName);
        if (firstViewPosition == -1 || secondViewPosition == -1) {
            return;
        }
        // The first card is removed before it is inserted at the second card's old index. Example:
        // first at 10, second at 14; after the removal the second card shifts to 13, so the moved
        // card lands at 14, after it. From 14 to 10 it lands at 10, before the second card.
        IHomeCard oldCard = cardList.remove(firstViewPosition);
        cardChangeListener.onAppCardRemove(oldCard);
        // addCard notifies the listener with the new index, so the removal and the insertion are
        // reported separately.
        addCard(oldCard, secondViewPosition);
        syncBlankCard(true);
        trimThirdAppCards();
    }

    @Override
    public synchronized void onPackageRemove(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        AppBaseCard card = findAppCard(appInfo.getPackage_name());
        if (card == null) {
            return;
        }
        cardList.remove(card);
        cardChangeListener.onAppCardRemove(card);
        // 移除应用要添加引导
        updateBlankCard();
    }

    /**
     * 接收到ClientInfo信息刷新应用列表
     */
    public void onReceiveClientInfo() {
        // The client info is saved only when present, but both capability flags are stored either
        // way, before the reset runnable reads any settings.
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (pxcForCar.getClientInfo() != null) {
            AppInfoManager.getInstance().saveClientInfo(pxcForCar.getClientInfo());
        } else {
            L.e("NeutralHomeLayoutPositionHelper", "ClientInfo null");
        }
        SettingsDao.getInstance(context).update(context, "key_car_desktop", pxcForCar.supportBackDesktop());
        SpUtil.put(MainApplication.getInstance(), "support_mirror", pxcForCar.supportScreenMirroring());
        handler.removeCallbacks(resetCardRunnable);
        handler.postDelayed(resetCardRunnable, 200);
    }

    /**
     * Removes by getIHomeType() == APP rather than by instanceof, then reloads all app cards and
     * asks the listener to move to the bottom.
     */
    public synchronized void onResetAppCard() {
        for (int i = cardList.size() - 1; i >= 0; --i) {
            IHomeCard card = cardList.get(i);
            if (card.getIHomeType() == IHomeType.APP) {
                cardList.remove(card);
                cardChangeListener.onAppCardRemove(card);
            }
        }
        initThirdAppPage();
        cardChangeListener.onMoveToBottom();
    }

    /**
     * Works in two phases: first, fixed cards whose type is in the home order are taken out of the
     * list, except TO_CUSTOM, and kept in a map by type for reuse. Second, the order is filtered
     * by the enable flags and each remaining type is placed at fixStartIndex plus its index,
     * either reusing the card from the map or creating a new one.
     */
    public void onResetFixCard() {
        synchronized (this) {
            List<IHomeType> homeArray = Collections.synchronizedList(PageSetting.getHomeArrayForPhone());
            // remove fix card
            HashMap<IHomeType, IHomeCard> map = new HashMap<>();
            // Because the loop runs backwards, when two cards share a type, the map keeps the one
            // nearer the front; both are removed from the list.
            for (int i = cardList.size() - 1; i >= 0; --i) {
                IHomeCard card = cardList.get(i);
                if (card.getIHomeType() == IHomeType.TO_CUSTOM) {
                    continue;
                }
                if (homeArray.contains(card.getIHomeType())) {
                    cardList.remove(card);
                    cardChangeListener.onAppCardRemove(card);
                    map.put(card.getIHomeType(), card);
                }
            }

            L.d("NeutralHomeLayoutPositionHelper", "homeArray = " + homeArray);
            // 错误卡片重置
            synchronized (this) {
                List<IHomeType> removeHide = new ArrayList<>();
                // 去除电台的卡片
                homeArray.remove(IHomeType.RADIO_MUSIC);
                removeHide.add(IHomeType.RADIO_MUSIC);

                L.d("NeutralHomeLayoutPositionHelper", "isQQMusicEnable = " + ChannelUtil.isQQMusicEnable(context));
                if (!ChannelUtil.isQQMusicEnable(context)) {
                    homeArray.remove(IHomeType.QQ_MUSIC);
                    removeHide.add(IHomeType.QQ_MUSIC);
                }
                if (!ImDispatcher.get().isTalkieEnabled()) {
                    homeArray.remove(IHomeType.IM);
                    removeHide.add(IHomeType.IM);
                }

                L.d("NeutralHomeLayoutPositionHelper", "isWechatEnable = " + WechatUtil.isWechatEnable());
                if (!WechatUtil.isWechatEnable()) {
                    int weChatIndex = homeArray.indexOf(IHomeType.WECHAT);
                    L.d("NeutralHomeLayoutPositionHelper", "weChatIndex = " + weChatIndex);
                    if (weChatIndex >= 0) {
                        homeArray.remove(IHomeType.WECHAT);
                        removeHide.add(IHomeType.WECHAT);
                    }
                }
                int index;
                // 禁止显示车后台桌面
                index = homeArray.indexOf(IHomeType.CAR_DESKTOP);
                L.d("NeutralHomeLayoutPositionHelper", "carDesktopIndex = " + index);
                if (index >= 0) {
                    homeArray.remove(IHomeType.CAR_DESKTOP);
                    removeHide.add(IHomeType.CAR_DESKTOP);
                }

                L.d("NeutralHomeLayoutPositionHelper", "removeHide array = " + removeHide);
                // Types are placed in order, so each insertion sees the cards placed before it.
                // Example: fixStartIndex 1 and filtered order [NAVI, MUSIC, PHONE] give positions
                // 1, 2 and 3.
                for (int i = 0; i < homeArray.size(); ++i) {
                    IHomeType type = homeArray.get(i);
                    IHomeCard card = map.get(type);
                    if (card == null) {
                        L.d("NeutralHomeLayoutPositionHelper", "add card type = " + type.getValue());
                        // The factory returns null for disabled types and for car control without
                        // support; such types are logged and skipped.
                        card = getIHomeCardFromType(context, type);
                    }
                    if (card != null) {
                        L.d("NeutralHomeLayoutPositionHelper", "reset card type = " + type.getValue());
                        int position = i + fixStartIndex;
                        // Only positions above zero and inside the list are inserted; a position
                        // at or past the end is appended instead.
                        if (position > 0 && position < cardList.size()) {
                            addCard(card, position);
                        } else if (position >= cardList.size()) {
                            cardList.add(card);
                            cardChangeListener.onAppCardAdd(card);
                        }
                    } else {
                        L.d("NeutralHomeLayoutPositionHelper", "reset card error type = " + type.getValue() + ", i = " + i + ",mCardList = " + cardList + ", typeList = " + homeArray);
                    }
                }
            }
        }
    }

    @Override
    public void onTalkieEnabled(boolean enabled) {
        // On a change, an enabled talkie adds the IM card at the index from getRealPositionOfFix
        // unless one exists, and a disabled talkie removes the existing card. The cached state is
        // updated in every case.
        if (talkieEnabled != enabled) {
            IHomeCard card = findCardView(IHomeType.IM);
            L.d("NeutralHomeLayoutPositionHelper", "onTalkieEnabled");
            if (enabled) {
                if (card == null) {
                    IHomeCard im = getIHomeCardFromType(context, IHomeType.IM);
                    int realPosition = getRealPositionOfFix(IHomeType.IM);
                    addCard(im, realPosition);
                }
            } else {
                if (card != null) {
                    cardList.remove(card);
                    cardChangeListener.onAppCardRemove(card);
                }
            }
        } else {
            L.d("NeutralHomeLayoutPositionHelper", "skip onTalkieEnabled is same");
        }
        talkieEnabled = enabled;
    }

    /**
     * Caps the list at AppListNewPositionHelper.getTotalFixCount() + 51 and scans only indexes
     * above that cap, from the end. Example: if the fix count is 4, the cap is 55, and with 58
     * cards, indexes 57 and 56 are checked. Only ThirdAppCard entries are removed there; for
     * non-blank packages, AppInfoManager is also told to delete the app at its stored position so
     * the stored list matches.
     */
    private synchronized void trimThirdAppCards() {
        int index = AppListNewPositionHelper.getTotalFixCount() + 51;
        if (cardList.size() > index) {
            for (int i = cardList.size() - 1; i > index; --i) {
                IHomeCard card = cardList.get(i);
                if (!(card instanceof ThirdAppCard)) {
                    continue;
                }
                cardList.remove(i);
                cardChangeListener.onAppCardRemove(card);
                String packageName = ((ThirdAppCard) card).getPackageName();
                if ("blank".equals(packageName)) {
                    continue;
                }
                AppInfo appInfo = AppInfoManager.getInstance().getAppInfo(packageName);
                if (appInfo == null) {
                    continue;
                }
                AppInfoManager.getInstance().onDeleteAction(appInfo.getPosition(), appInfo, null);
            }
        }
    }

    /**
     * First looks for any AddThirdAppCard. If showEntry is true and none exists, a new one is
     * appended only when scrollToPos is true. If showEntry is false and one exists, the one
     * nearest the end is removed.
     */
    private synchronized void syncBlankCard(boolean scrollToPos) {
        boolean containBlank = false;
        synchronized (this) {
            for (int i = cardList.size() - 1; i >= 0; --i) {
                IHomeCard card = cardList.get(i);
                if (card instanceof AddThirdAppCard) {
                    containBlank = true;
                    L.d("NeutralHomeLayoutPositionHelper", "containBlank = true");
                    break;
                }
            }
        }
        if (showEntry && !containBlank) {
            if (scrollToPos) {
                Context mContext = context;
                synchronized (this) {
                    int position = cardList.size() - 1;
                    boolean hasBlank = false;
                    for (int i = cardList.size() - 1; i >= 0; --i) {
                        IHomeCard homeCard = cardList.get(i);
                        if (homeCard instanceof AddThirdAppCard) {
                            L.d("NeutralHomeLayoutPositionHelper", "onInsertBlank  blank != null");
                            hasBlank = true;
                            break;
                        }
                    }
                    if (!hasBlank) {
                        L.d("NeutralHomeLayoutPositionHelper", "position = " + position + ", mCardList = " + cardList);
                        AddThirdAppCard card = new AddThirdAppCard(mContext);
                        card.setData(AppInfoManager.getInstance().getAppInfo("blank"));
                        cardList.add(card);
                        cardChangeListener.onAppCardAdd(card);
                        // Appending the blank card may push a ThirdAppCard past the cap, so the
                        // tail is trimmed again.
                        trimThirdAppCards();
                    }
                }
            }
        } else {
            if (!showEntry && containBlank) {
                synchronized (this) {
                    boolean removed = false;
                    for (int i = cardList.size() - 1; i >= 0; i--) {
                        IHomeCard homeCard = cardList.get(i);
                        if (homeCard instanceof AddThirdAppCard) {
                            cardList.remove(homeCard);
                            cardChangeListener.onAppCardRemove(homeCard);
                            removed = true;
                            break;
                        }
                    }
                    L.d("NeutralHomeLayoutPositionHelper", removed ? "remove success" : "remove fail");
                }
            }
        }
    }

    /**
     * Stores the shared list and listener, reads the three flags, then registers for app, install
     * and talkie callbacks. The isRegistered guard avoids EventBus's exception for a second
     * registration of the same subscriber.
     */
    public NeutralHomeLayoutPositionHelper(Context context, OnCardChangeListener cardChangeListener, List<IHomeCard> cardList, int fixStartIndex) {
        this.context = context;
        this.cardList = cardList;
        this.fixStartIndex = fixStartIndex;
        this.cardChangeListener = cardChangeListener;
        qqMusicEnabled = ChannelUtil.isQQMusicEnable(context);
        talkieEnabled = ImDispatcher.get().isTalkieEnabled();
        showEntry = AppInfoManager.getInstance().isSupportApp();
        AppInfoManager.getInstance().addAppActions(this);
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
        ImDispatcher.get().registerTalkieEnabledListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns the matching AppBaseCard nearest the end of the list, or null when the name is null
     * or no card matches.
     */
    private synchronized AppBaseCard findAppCard(String packageName) {
        if (packageName == null) {
            return null;
        }
        for (int i = cardList.size() - 1; i >= 0; --i) {
            IHomeCard card = cardList.get(i);
            if (card instanceof AppBaseCard) {
                AppBaseCard appBaseCard = (AppBaseCard) card;
                if (packageName.equals(appBaseCard.getPackageName())) {
                    return appBaseCard;
                }
            }
        }
        return null;
    }

    /**
     * Index counterpart of findAppCard: the last matching index, or -1 when the name is null or no
     * card matches.
     */
    private synchronized int indexOfAppCard(String packageName) {
        if (packageName == null) {
            return -1;
        }
        for (int i = cardList.size() - 1; i >= 0; --i) {
            IHomeCard card = cardList.get(i);
            if (card instanceof AppBaseCard) {
                AppBaseCard appBaseCard = (AppBaseCard) card;
                if (packageName.equals(appBaseCard.getPackageName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a new card for each call. QQ_MUSIC, IM and WECHAT return null while disabled,
     * CAR_CONTROL returns null unless the car protocol supports phone control, ROUTE_PATH is built
     * through HomeCardBridge, and unlisted types return null.
     */
    public static IHomeCard getIHomeCardFromType(Context context, IHomeType type) {
        switch (type) {
            case ROUTE_PATH:
                return (IHomeCard) HomeCardBridge.getImpl().createCard(context, type);
            case MUSIC:
                return new MusicLocalCard(context);
            case XMLY_MUSIC:
                return new MusicXMLYCard(context);
            case RADIO_MUSIC:
                return new RadioCard(context);
            case QQ_MUSIC:
                if (ChannelUtil.isQQMusicEnable(context)) {
                    return new MusicQQCard(context);
                } else {
                    return null;
                }
            case NAVI:
                return new NaviCard(context);
            case PHONE:
                return new PhoneCard(context);
            case IM:
                if (ImDispatcher.get().isTalkieEnabled()) {
                    return new TalkieCard(context);
                } else {
                    return null;
                }
            case WECHAT:
                if (WechatUtil.isWechatEnable()) {
                    return new WechatCard(context);
                } else {
                    return null;
                }
            case CAR_CONTROL:
                PXCForCar mProtocol = PXCService.getInstance(context).getPXCForCar();
                if (mProtocol.supportPhoneControlCar()) {
                    return new CarControlCard(context);
                }
                break;
            default:
                return null;
        }
        return null;
    }

    /**
     * Static visibility rule: RADIO_MUSIC is never added, WECHAT, IM and QQ_MUSIC follow their
     * enable checks, and every other type is added.
     */
    public static boolean isCardShouldAdd(IHomeType type) {
        if (type == IHomeType.RADIO_MUSIC) {
            return false;
        } else if (type == IHomeType.WECHAT) {
            return WechatUtil.isWechatEnable();
        } else if(type == IHomeType.IM) {
            return ImDispatcher.get().isTalkieEnabled();
        } else if (type == IHomeType.QQ_MUSIC) {
            return ChannelUtil.isQQMusicEnable(MainApplication.getInstance());
        }
        return true;
    }

    /**
     * Inserts without its own lock; per List.add, an index above the list size throws
     * IndexOutOfBoundsException.
     */
    public void addCard(IHomeCard card, int newPosition) {
        cardList.add(newPosition, card);
        cardChangeListener.onAppCardAdd(card, newPosition);
    }

    /**
     * Returns the non-null card of the given type nearest the end, or null.
     */
    public synchronized IHomeCard findCardView(IHomeType type) {
        for (int index = cardList.size() - 1; index >= 0; --index) {
            IHomeCard card = cardList.get(index);
            if (card != null && card.getIHomeType() == type) {
                return card;
            }
        }
        return null;
    }

    /**
     * Returns -1 for a missing list, so it can be told apart from an empty list's 0.
     */
    public int getCardListSize() {
        L.d("NeutralHomeLayoutPositionHelper", "mCarList = " + cardList);
        if (cardList != null) {
            return cardList.size();
        }
        return -1;
    }

    /**
     * Returns the index of the first card of the type; indexOf uses equals, so it finds the first
     * card equal to that one.
     */
    public int getCardPosition(IHomeType targetType) {
        if (cardList != null) {
            for (IHomeCard card : cardList) {
                if (targetType == card.getIHomeType()) {
                    return cardList.indexOf(card);
                }
            }
        }
        return -1;
    }

    @Override
    public int getInstallActionOrder() {
        return 2;
    }

    public void initThirdAppPage() {
        // addAppCards trims only when it runs fully, so this second trim also covers a null list
        // or showEntry being false.
        addAppCards(AppInfoManager.getInstance().getAllAppInfos());
        trimThirdAppCards();
    }

    /**
     * 添加在应用上方，固定卡片下方
     */
    public synchronized int on2CCardAdd(IHomeCard card) {
        // Skips forward from fixStartIndex past non-app cards and inserts before the first
        // AppBaseCard, or at the end. Example: fixStartIndex 1 and list [A, NAVI, PHONE, app1]
        // give index 3. The listener is not called; the caller receives the index.
        int insertPosition = fixStartIndex;
        while (insertPosition < cardList.size()) {
            IHomeCard c = cardList.get(insertPosition);
            if (!(c instanceof AppBaseCard)) {
                ++insertPosition;
                continue;
            }
            break;
        }
        cardList.add(insertPosition, card);
        return insertPosition;
    }

    @Override
    public void onDeleteAction(int position, String packageName) {
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> DisplayService.sendPageList(context));
    }

    public void onDestroy() {
        // Undoes each registration made by the constructor, so the helper receives no further app,
        // install, talkie or EventBus callbacks.
        AppInfoManager.getInstance().removeAppActions(this);
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
        ImDispatcher.get().unregisterTalkieEnableListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacks(resetCardRunnable);
        // The listener is cleared after unregistering and dropping any pending reset.
        cardChangeListener = null;
    }

    @Override
    public synchronized void onInsertAction(int position, String packageName) {
        //添加应用到列表
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> DisplayService.sendPageList(context));
    }

    @Override
    public void onInsertAction(int position, List<AppInfo> models) {
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> DisplayService.sendPageList(context));
    }

    @Override
    public synchronized void onLoginAction(List<AppInfo> models) {
        // When apps are supported, all app cards are replaced by the login models; addAppCards
        // still does nothing while showEntry is false.
        if (AppInfoManager.getInstance().isSupportApp()) {
            removeAppCards();
            addAppCards(models);
        }
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
    }

    /**
     * Runs on the main thread through handler. It refreshes showEntry, loads app cards when the
     * last card is not an app card, or removes them when entry is off, rebuilds fixed cards when
     * the QQ music flag has changed, and resumes the WeChat card if one is present.
     */
    private final RunnableWithName resetCardRunnable = new RunnableWithName("resetConnect card") {
        @Override
        public void run() {
            showEntry = AppInfoManager.getInstance().isSupportApp();
            L.d("NeutralHomeLayoutPositionHelper", "thread = " + Thread.currentThread() + " showEntry: " + showEntry + ", name = " + getName());
            if (showEntry) {
                IHomeCard lastCard = cardList.get(cardList.size() - 1);
                if (!(lastCard instanceof AppBaseCard)) {
                    initThirdAppPage();
                }
            } else {
                removeAppCards();
            }
            L.d("NeutralHomeLayoutPositionHelper",
                    "isQQMusicEnable save = " + qqMusicEnabled + ", channel = " + ChannelUtil.isQQMusicEnable(context));
            if (qqMusicEnabled != ChannelUtil.isQQMusicEnable(context)) {
                qqMusicEnabled = ChannelUtil.isQQMusicEnable(context);
                onResetFixCard();
            }
            IHomeCard wechatCard = findCardView(IHomeType.WECHAT);
            if (wechatCard != null) {
                wechatCard.onResume();
            }
        }
    };

    /**
     * Removes all app cards and the blank card before refreshing showEntry; with scrollToPos
     * false, syncBlankCard never adds a blank card back.
     */
    public void removeAppRelateEnter(boolean scrollToPos) {
        removeAppCards();
        showEntry = AppInfoManager.getInstance().isSupportApp();
        syncBlankCard(scrollToPos);
    }
}
