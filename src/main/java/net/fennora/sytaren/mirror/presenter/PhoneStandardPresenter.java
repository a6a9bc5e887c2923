/*
 * Turns numeric page requests into screen changes and playback actions on a shared
 * LayerManagerImpl stack. onExecuteAppPage acts only when the top activity is a BaseActivity.
 * During a first permission request, while the car link is in cover mode and connecting, it
 * rewrites the page to -101. It then posts dispatchPageType to the main thread, first bringing the
 * activity forward for pages 3 and -101 when it is not showing. dispatchPageType switches on the
 * number and hands off to card entry points or to the helpers for the phone layer, music
 * authorization, daily listening and home or company routes. defaultArgs is built once in the
 * constructor and cleared by onDestroy.
 */
package net.fennora.sytaren.mirror.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.MirrorGameCenterCard;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.MirrorManageAppCard;
import net.fennora.sytaren.mirror.MirrorNativeMusicCard;
import net.fennora.sytaren.mirror.MirrorNaviCard;
import net.fennora.sytaren.mirror.MirrorOperateOnPhone;
import net.fennora.sytaren.mirror.MirrorPersonalCenterCard;
import net.fennora.sytaren.mirror.MirrorPhoneCard;
import net.fennora.sytaren.mirror.MirrorQQMusicCard;
import net.fennora.sytaren.mirror.MirrorRadioCard;
import net.fennora.sytaren.mirror.MirrorTalkieCard;
import net.fennora.sytaren.mirror.MirrorWeatherCard;
import net.fennora.sytaren.mirror.MirrorXmlyMusicCard;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicHomeLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicListLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.daily.XmlyDailyListenLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.phone.layer.MirrorPhoneNewLayer;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class PhoneStandardPresenter {
    /**
     * The stack that every branch below pushes, replaces or pops. Its context also becomes the
     * presenter's context.
     */
    final LayerManagerImpl layerManager;
    private final Context context;
    /**
     * Holds only isRemainLast, taken from supportMotoHome(), and is passed as-is to several
     * replaceAll calls in page 2. After onDestroy clears it, those calls receive an empty bundle.
     */
    private Bundle defaultArgs;

    /**
     * If a MirrorPhoneNewLayer is already on top, only its page type changes and no layer is
     * added. Otherwise a new one is opened with KEY_PAGE_TYPE. It is stacked with add when
     * supportMotoHome holds and the context is an Activity; in every other case replaceAll clears
     * the stack. For example, 106 with the phone layer on top just calls setPageType(106).
     */
    private void openLayer(int type) {
        L.e("ExecuteAppPresenter", "openLayer  type === " + type);
        Layer layer = layerManager.getTop();
        if (layer instanceof MirrorPhoneNewLayer) {
            MirrorPhoneNewLayer mirrorPhoneLayer = (MirrorPhoneNewLayer) layer;
            mirrorPhoneLayer.setPageType(type);
        } else {
            MirrorPhoneNewLayer mirrorPhoneLayer = new MirrorPhoneNewLayer();
            // The page type reaches the new layer through args.
            Bundle args = new Bundle();
            args.putInt("KEY_PAGE_TYPE", type);
            if(KeyConfig.get().supportMotoHome() && getContext() instanceof Activity) {
                layerManager.add(mirrorPhoneLayer, args);
            } else {
                layerManager.replaceAll(mirrorPhoneLayer, args);
            }
        }
        // Both branches end by queuing the open-bluetooth-phone command through
        // addSendCmdIfConnected on the car link.
        PXCForCar px = PXCService.getInstance(getContext()).getPXCForCar();
        px.addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
    }

    /**
     * When the service is not connected, it binds and waits for onConnect before asking for
     * authorization; when connected, it asks at once. In both paths a successful result with
     * autoPlay set imitates a tap on the listen button. With autoPlay false, a result only
     * completes the authorization and changes nothing on screen.
     */
    private void requestQQMusicAuth(final boolean autoPlay) {
        if (!QQMusicApi.getInstance(MainApplication.getInstance()).isServiceConnected()) {
            // bindService is started before the listener is added, so authorization depends on the
            // later onConnect callback rather than on this call returning.
            QQMusicApi.getInstance(MainApplication.getInstance()).bindService();
            QQMusicApi.getInstance(MainApplication.getInstance()).addConnectListener(new QQMusicApi.OnConnectListener() {
                @Override
                public void onConnect() {
                    QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.RequestAuthCallback() {
                        @Override
                        public void onRequestAuthResult(int resultCode, String errorMsg) {
                            if (autoPlay && resultCode == RESULT_CODE_SUCCEED) {
                                // The button is looked up in the root returned for index -1. Its
                                // click listener is read from the view's tag stored under the
                                // view's own id, so a view tagged any other way, or a missing
                                // view, leads to no click.
                                View listenButton = layerManager.getLayerRoot(-1).findViewById(R.id.mirror_main_interface_music_listen);
                                if (listenButton != null) {
                                    OnClickListener onClickListener = ((OnClickListener) listenButton.getTag(listenButton.getId()));
                                    if (onClickListener != null) {
                                        onClickListener.onClick(listenButton);
                                    }
                                }
                            }
                        }
                    }, 0);
                }

                @Override
                public void onConnecting() {

                }

                @Override
                public void onConnectFailed() {

                }

                @Override
                public void onDisconnect() {

                }
            });
        } else {
            QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.RequestAuthCallback() {
                @Override
                public void onRequestAuthResult(int resultCode, String errorMsg) {
                    if (autoPlay && resultCode == RESULT_CODE_SUCCEED) {
                        View listenButton = layerManager.getLayerRoot(-1).findViewById(R.id.mirror_main_interface_music_listen);
                        if (listenButton != null) {
                            OnClickListener onClickListener = ((OnClickListener) listenButton.getTag(listenButton.getId()));
                            if (onClickListener != null) {
                                onClickListener.onClick(listenButton);
                            }
                        }
                    }
                }
            }, 0);
        }
    }

    /**
     * title, id and type go into every bundle built here. With replace set and a
     * QQMusicFragmentLayer on top, the list page opens inside that layer. With replace set and
     * another music layer on top, the whole stack becomes a QQMusicFragmentLayer on its favor
     * page. Any other top layer with replace set changes nothing. Without replace, the stack is
     * always replaced with the favor page.
     */
    private void showFolderInfo(Data.FolderInfo folderInfo, boolean replace) {
        Bundle args = new Bundle();
        args.putString("title", folderInfo.getMainTitle());
        args.putString("id", folderInfo.getId());
        args.putInt("type", folderInfo.getType());
        if (replace) {
            Layer layer = layerManager.getTop();
            if (layer instanceof QQMusicFragmentLayer) {
                QQMusicFragmentLayer qqMusicFragmentLayer = (QQMusicFragmentLayer) layer;
                // Over the home page the list is added, so going back returns to home. Over any
                // other inner page the list takes that page's place.
                if (qqMusicFragmentLayer.getFragmentLayerManager().getTop() instanceof QQMusicHomeLayer) {
                    qqMusicFragmentLayer.getFragmentLayerManager().add(new QQMusicListLayer(), args);
                } else {
                    qqMusicFragmentLayer.getFragmentLayerManager().replace(new QQMusicListLayer(), args);
                }
            } else if (layer instanceof XmlyMusicFragmentLayer
                    || layer instanceof LocalMusicFragmentLayer
                    || layer instanceof RadioMusicFragmentLayer
                    || layer instanceof MusicPlayingLayer) {
                args.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                layerManager.replaceAll(new QQMusicFragmentLayer(), args);
            }
        } else {
            args.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
            layerManager.replaceAll(new QQMusicFragmentLayer(), args);
        }

    }

    /**
     * 播放歌单中的歌曲
     */
    private void playFolderSongs(Data.FolderInfo folderInfo) {
        // Fetches the folder's songs, parses the JSON reply as a list of Data.Song and starts
        // playing from index 0 with the "ASR" source tag. The 0 and 2 arguments are passed
        // unchanged.
        QQMusicApi.getInstance(MainApplication.getInstance()).getUserList(folderInfo, 0, (success, json) -> {
            List songs = (List) GsonUtils.fromJson(json, new TypeToken<List<Data.Song>>() {}.getType());
            QQMusicApi.getInstance(MainApplication.getInstance()).playSongAtIndex("ASR", songs, 0, null, 0);
        }, 2);
    }

    /**
     * Without network it only speaks the network-exception text and returns, so nothing is fetched
     * and no page opens. A successful fetch always opens the daily-listen page. It also starts
     * playback only when play is true. A failed fetch ends silently in the empty onError.
     */
    private void playDailyListen(boolean play) {
        if (!NetUtils.isOpenNetWork(getContext())) {
            TTSPresenter.getPresenter(getContext()).naviSpeak(getContext().getResources().getString(R.string.mirror_net_exception));
            return;
        }
        MusicSource.get().getDailyListen().subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(final List<AudioInfo> audioInfoList) {
                if (play) {
                    // Playback loads the whole fetched list as type "xmly" and starts at index 0.
                    Runnable runnable = () -> {
                        L.d("ExecuteAppPresenter", "play music news");
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.checkAndSetMusicType("xmly");
                            musicPlaying.setAudioInfoList(audioInfoList, 0);
                            musicPlaying.play(0,"ASR");
                        }
                    };
                    L.d("ExecuteAppPresenter", "voice is alive = " + VoicePresenter.getPresenter().isAlive());
                    // While a voice session is alive, playback is queued with addOnDestroy and
                    // runs only when that session ends. Otherwise it starts at once.
                    if (VoicePresenter.getPresenter().isAlive()) {
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        // True only when a player exists and its type is not "xmly". For example,
                        // type "local" clears the original-playing flag below, while type "xmly"
                        // or no player leaves it untouched.
                        boolean stopPlayClock = musicPlaying != null && !"xmly".equals(musicPlaying.getCurrentMusicType());
                        if (MusicPlayerStatusManager.isOriginalPlaying() && stopPlayClock) {
                            MusicPlayerStatusManager.setOriginalPlaying(false,"ASR");
                        }
                        VoicePresenter.getPresenter().addOnDestroy(runnable);
                    } else {
                        runnable.run();
                    }
                }
                // Runs for play false as well, which is how page 117 opens the page without
                // playing.
                openXmlyDailyListen();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * The context comes from the layer manager, so getContext() matches the stack that layers are
     * added to.
     */
    public PhoneStandardPresenter(LayerManagerImpl layerManager) {
        this.layerManager = layerManager;
        this.context = layerManager.getContext();
        this.defaultArgs = new Bundle();
        defaultArgs.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Only defaultArgs is reset; the layer manager and context references are kept.
     */
    public void onDestroy() {
        defaultArgs.clear();
    }

    /**
     * The page number may be rewritten before dispatch, and the actual switch always runs inside a
     * main-thread task. A top activity that is not a BaseActivity, or none at all, only produces a
     * log line.
     */
    public void onExecuteAppPage(int page) {
        final Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
        PXCService pxService = PXCService.getInstance(MainApplication.getInstance());
        PXCForCar pxcForCar = pxService.getPXCForCar();
        if (currentActivity instanceof BaseActivity) {
            final boolean isFirstRequest = DangerPermissionCheckHelper.isFirstRequest();
            final int originPage = page;
            Layer layer = layerManager.getTop();
            L.d("ExecuteAppPresenter", String.format("onExecuteAppPage() page:%s isFirst:%s isScreenLock:%s top:%s", originPage, isFirstRequest, ScreenBrightnessUtils.isScreenIsLocked(), layer));
            // True when MirrorOperateOnPhone on page 6 is on top, which is the same layer and page
            // that case -101 opens.
            final boolean pairingTag = layer instanceof MirrorOperateOnPhone && ((MirrorOperateOnPhone) layer).getPage() == 6;
            // Forces the permission page. For example, a request for page 14 arriving in cover
            // mode while connecting, on a first request, becomes -101 and announces itself through
            // TTS.
            if (pxcForCar.isCoverMode() && pxcForCar.isConnecting() && page != -101 && isFirstRequest) {
                page = -101;
                DangerPermissionCheckHelper.showTTSForPermission(String.format(" page type = %s", page));
            }
            // Keeps a repeated -101 from replacing an identical MirrorOperateOnPhone page already
            // on screen.
            if (pairingTag && page == -101) {
                L.d("ExecuteAppPresenter", "already show Danger");
                return;
            }

            final BaseActivity activity = (BaseActivity) currentActivity;
            // A final copy of page for the lambda, since page may have been reassigned above.
            final int targetPage = page;
            CBThreadPoolExecutor.runOnMainThread(() -> {
                // Only the speech dialog (3) and the permission page (-101) wait for the activity
                // to come forward. Every other page is dispatched right away, even when the
                // activity is not showing.
                boolean checkCoverPage = targetPage == 3 || targetPage == -101;
                if (checkCoverPage && !activity.isShowing()) {
                    CheckFrontAppUtils.moveToFront(activity);
                    activity.runOnceOnResumeFinished(() -> {
                        // On a first request the fragment pop and the cover step are skipped, but
                        // the page is still dispatched after resume.
                        if (!isFirstRequest) {
                            ActivityBridge.getImpl().popAllFragment();
                            BaseCoverLayout coverRoot = activity.getCoverRoot();
                            if (coverRoot != null) {
                                coverRoot.addToCover();
                            }
                        }
                        dispatchPageType(targetPage);
                    });
                } else {
                    dispatchPageType(targetPage);
                }
            });
        } else {
            String appName = currentActivity == null ? "null" : currentActivity.toString();
            L.e("ExecuteAppPresenter", "currentActivity not BaseActivity " + appName);
        }
    }

    /**
     * Unlisted numbers fall to default and do nothing. Most cases call a static card entry point.
     * Cases that return early skip only their own remaining steps.
     */
    private void dispatchPageType(int pageType) {
        switch (pageType) {
            case 1: {//进入导航入口界面
                MirrorNaviCard.performTopClick();
            }
            break;
            case 5: {//规划导航回家
                MirrorNaviCard.checkPlan(getContext(), 0);
            }
            break;
            case 6: {//规划导航去公司
                MirrorNaviCard.checkPlan(getContext(), 1);
            }
            break;
            case 7: {//关闭所有页面
                layerManager.popAll();
            }
            break;
            // 8 and 9 share one branch, and pageType is passed on so searchNearby receives which
            // one was asked for.
            case 8:
            case 9: {//查找附近
                MirrorNaviCard.searchNearby(getContext(), pageType);
            }
            break;
            // The SDK build checks isTalkieEnabledOnSdk and other builds check isTalkieEnabled.
            // Either way a disabled talkie only logs.
            case 4: { //进入对讲
                if (Config.isSdk()) {
                    if (ImDispatcher.get().isTalkieEnabledOnSdk()) {
                        MirrorTalkieCard.performTopClick(getContext());
                    } else {
                        L.e("ExecuteAppPresenter", "talkie is disable");
                    }
                } else {
                    if (ImDispatcher.get().isTalkieEnabled()) {//无权限或者无对讲功能 取消操作
                        MirrorTalkieCard.performTopClick(getContext());
                    } else {
                        L.e("ExecuteAppPresenter", "talkie is disable");
                    }
                }
            }
            break;
            case 3: { //进入asr
                VoiceBridge.getImpl().showSpeechDialog(-1, 2, null);
            }
            break;
            case 14: { //进入音乐
                MirrorNativeMusicCard.topClick();
            }
            break;
            case 125: {//进入天气
                MirrorWeatherCard.performTopClick(true);
            }
            break;
            // Opens MirrorOperateOnPhone on show_page 6, the page that pairingTag in
            // onExecuteAppPage detects. from_which 2 and later_add_page -999 are passed through
            // unchanged.
            case -101: { //进入手机车控
                Bundle args = new Bundle();
                args.putInt("show_page", 6);
                args.putInt("from_which", 2);
                args.putInt("later_add_page", -999);
                args.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
                layerManager.replaceAll(new MirrorOperateOnPhone(), args);
            }
            break;
            // 105, 106 and 107 differ only in the number that openLayer stores as the phone page
            // type.
            case 105: { //进入蓝牙电话页面
                openLayer(105);
            }
            break;
            case 106: { //进入蓝牙电话页面
                openLayer(106);
            }
            break;
            case 107: { //进入蓝牙电话页面
                openLayer(107);
            }
            break;
            case 16: { //进入个人中心
                MirrorPersonalCenterCard.performTopClick(false);
            }
            break;
            case 103: { //进入手机详情界面
                MirrorPhoneCard.topClick(getContext());
            }
            break;
            case 12: { //进入qqmusic
                MirrorQQMusicCard.topClick(getContext());
            }
            break;
            case 13: { //进入xmly收音机
                MirrorRadioCard.topClick();
            }
            break;
            case 11: { //进入喜马拉雅
                MirrorXmlyMusicCard.topClick();
            }
            break;
            // Does nothing without a player. The radio type adds xmly_card_type "radio" to the
            // bundle. A MusicPlayingLayer on top, ignoring speech layers, whose source equals the
            // current type is left in place instead of rebuilt.
            case 104: { //进入当前播放页面
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    String currentMusicType = musicPlaying.getCurrentMusicType();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", -1);
                    bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
                    if ("radio".equals(currentMusicType)) {
                        bundle.putString("xmly_card_type", "radio");
                    }
                    Layer currentLayer = layerManager.getTopExcludeSpeech();
                    if (currentLayer instanceof MusicPlayingLayer
                            && currentMusicType.equals(((MusicPlayingLayer) currentLayer).getmPlaySource())) {
                        L.d("ExecuteAppPresenter", "MusicPlayingLayer is Same with now");
                        return;
                    }
                    layerManager.replaceAll(new MusicPlayingLayer(), bundle);
                }
            }
            break;
            // If the xmly container is on top, a collection page is added inside it unless one is
            // already its inner top. Otherwise the stack is replaced by a container opening on its
            // favor page, and args is used only in that path.
            case 114: { //去收藏
                L.e("ExecuteAppPresenter", "openXmlyFavorLayer() ");
                Bundle args = new Bundle();
                args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_FAVOR);

                if (layerManager.getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                    XmlyMusicFragmentLayer layer = (XmlyMusicFragmentLayer) layerManager.getTopExcludeSpeech();
                    Layer inner = layer.getFragmentLayerManager().getTopExcludeSpeech();
                    if (!(inner instanceof XmlyCollectionLayer)) {
                        layer.getFragmentLayerManager().add(new XmlyCollectionLayer());
                    }
                } else {
                    XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
                    layerManager.replaceAll(layer, args);
                }
            }
            break;
            // Mirrors page 114 but for the subscribe page and DEFAULT_PAGE_SUBSCRIBE.
            case 113: { //去订阅
                L.e("ExecuteAppPresenter", "openXmlySubscribeLayer() ");
                Bundle args = new Bundle();
                args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);

                if (layerManager.getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                    XmlyMusicFragmentLayer layer = (XmlyMusicFragmentLayer) layerManager.getTopExcludeSpeech();
                    Layer inner = layer.getFragmentLayerManager().getTopExcludeSpeech();
                    if (!(inner instanceof XmlySubscribeLayer)) {
                        layer.getFragmentLayerManager().add(new XmlySubscribeLayer());
                    }
                } else {
                    XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
                    layerManager.replaceAll(layer, args);
                }
            }
            break;
            // 117 opens daily listening without playing; 119 below opens it and also plays.
            case 117: { //去每日推荐
                playDailyListen(false);
            }
            break;
            // Calls playPause with "ECP_EVENT" when a player exists, and does nothing otherwise.
            case 118: { //播放喜马拉雅的音乐
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.playPause("ECP_EVENT");
                }
            }
            break;
            // Calls the same playPause as 118, then, while the car link is connecting, closes an
            // xmly subscribe or album-list page if one is the inner top.
            case 115: { //停止播放喜马拉雅的音乐
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.playPause("ECP_EVENT");
                }
                PXCService pxService = PXCService.getInstance(getContext());
                PXCForCar pxcForCar = pxService.getPXCForCar();
                if (pxcForCar.isConnecting()) {
                    Layer layer = layerManager.getTop();
                    if (layer != null) {
                        // This local variable shadows the field. pop() on it closes the inner
                        // page, while this.layerManager.pop() closes the whole outer layer. For
                        // example, an inner count of 2 pops one inner page, and a count of 1 pops
                        // the outer layer instead.
                        LayerManagerImpl layerManager = layer.getFragmentLayerManager();
                        if (layerManager != null) {
                            Layer top = layerManager.getTop();
                            if (top instanceof XmlySubscribeLayer || top instanceof XmlyAlbumListLayer) {
                                if (layerManager.getLayerCount() > 1) {
                                    layerManager.pop();
                                } else {
                                    this.layerManager.pop();
                                }
                                return;
                            }
                        }
                    }
                }
            }
            break;
            case 116: { //播放订阅
                L.e("ExecuteAppPresenter", "playXmlySubscribe ");
                // Read before the asynchronous fetch, so the choice below reflects the stack at
                // request time, not at completion.
                boolean mediaMusic = layerManager.getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer;
                // A cursor of 0L fetches the subscriptions from the start.
                // The tracks of the first subscribed album are played; no subscription gives none.
                MusicSource.get().getSubscribe(0L).flatMap(albums -> albums == null || albums.isEmpty()
                        ? Single.just(new ArrayList<AudioInfo>())
                        : MusicSource.get().getTracks(albums.get(0).getId(), 0, 20, "asc"))
                        .subscribe(new SingleObserver<List<AudioInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(final List<AudioInfo> audioInfoList) {
                        Runnable runnable = () -> {
                            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                            if (musicPlaying != null) {
                                musicPlaying.checkAndSetMusicType("xmly");
                                musicPlaying.setAudioInfoList(audioInfoList, 0);
                                musicPlaying.play(0,"ASR");
                            }
                        };
                        // With the xmly container already on top, playback starts at once.
                        // Otherwise it waits until the voice session is destroyed. An empty result
                        // still loads an empty list and calls play(0).
                        if (!mediaMusic) {
                            VoicePresenter.getPresenter().addOnDestroy(runnable);
                        } else {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
            break;
            // Uses the last played type saved under SP_MUSIC_PLAYED_TYPE. An empty value opens the
            // local music home with defaultArgs and never resumes. "qplay" shows the playing page
            // only when QQMusicController reports the app installed and connected; otherwise it
            // opens the QQ music layer and stops there. Every other type shows the playing page.
            case 2: {//本地音乐首页
                String lastType = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
                QQMusicController qqMusicController = QQMusicController.getInstance(getContext());

                if (TextUtils.isEmpty(lastType)) {
                    layerManager.replaceAll(new LocalMusicFragmentLayer(), defaultArgs);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", -1);
                    bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());

                    if (TextUtils.equals("qplay", lastType)) {
                        if (QQMusicController.isAppInstalled() && qqMusicController.isConnected()) {
                            layerManager.replaceAll(new MusicPlayingLayer(), bundle);
                        } else {
                            layerManager.replaceAll(new QQMusicFragmentLayer(), defaultArgs);
                            return;
                        }
                    } else {
                        layerManager.replaceAll(new MusicPlayingLayer(), bundle);
                    }

                    //如果没有执行bt自动配对的tts流程，需要自动播放
                    boolean notTopDanger = !(ActivityBridge.getImpl().isTopDangerFragment());
                    // Resume needs no danger fragment on top, and either no bluetooth cover shown
                    // or a first request. For example, a bluetooth cover shown on a later request
                    // gives false, so the page opens without resuming.
                    boolean canResume = (!(BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover())
                            || DangerPermissionCheckHelper.isFirstRequest()) && notTopDanger;

                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null && canResume) {
                        //无网络不播放网络音乐
                        if (!TextUtils.equals("local", lastType) && !NetUtils.isOpenNetWork(getContext())) {
                            CToast.show(R.string.stander_network_avoid);
                            return;
                        }
                        if (TextUtils.equals("qplay", lastType)) {
                            qqMusicController.playOrResume("ECP_EVENT");
                        } else {
                            musicPlaying.getAudioInfoList();
                            musicPlaying.playResume("ECP_EVENT");
                        }
                    }
                }
            }
            break;
            // The QQ music layer is stacked over the current layers with add rather than replacing
            // them, and is skipped when it is already on top.
            case 123: {//show qqmusic current player页面
                if (!(layerManager.getTop() instanceof QQMusicFragmentLayer)) {
                    layerManager.add(new QQMusicFragmentLayer());
                }
            }
            break;
            // Same stack handling as page 115 but for QQMusicListLayer. Here pause is always
            // called afterwards, whether or not a page was closed.
            case 109: { //qq music current player 暂停
                PXCService pxService = PXCService.getInstance(getContext());
                PXCForCar pxcForCar = pxService.getPXCForCar();
                if (pxcForCar.isConnecting()) {
                    Layer layer = layerManager.getTop();
                    if (layer != null) {
                        LayerManagerImpl layerManager = layer.getFragmentLayerManager();
                        if (layerManager != null) {
                            Layer top = layerManager.getTop();
                            if (top instanceof QQMusicListLayer) {
                                if (layerManager.getLayerCount() > 1) {
                                    layerManager.pop();
                                } else {
                                    this.layerManager.pop();
                                }
                            }
                        }
                    }

                }
                QQMusicApi.getInstance(getContext()).pause("ASR");
            }
            break;
            // 108 requests authorization only; 110 below also taps the listen button on success.
            case 108: {//qq auth
                requestQQMusicAuth(false);
            }
            break;
            case 110: {//qq auth auto play
                requestQQMusicAuth(true);
            }
            break;
            // Stacks the playing page with position -1 and, unlike page 104, no isRemainLast flag.
            case 111: {//local auto play
                Bundle bundle = new Bundle();
                bundle.putInt("position", -1);
                layerManager.add(new MusicPlayingLayer(), bundle);
            }
            break;
            // Pops only when the top, ignoring speech layers, is a MusicPlayingLayer; any other
            // top is left alone.
            case 112: {    // 关闭当前播放页面
                Layer currentLayer = layerManager.getTopExcludeSpeech();
                if (currentLayer instanceof MusicPlayingLayer) {
                    layerManager.pop();
                }
            }
            break;
            case 119: {//xmly every day recommend
                playDailyListen(true);
            }
            break;
            // 121 and 122 use this presenter's navigateToPlan with types 0 and 1, while 5 and 6
            // above use MirrorNaviCard.checkPlan.
            case 121: {//导航回家
                navigateToPlan(getContext(), 0);
            }
            break;
            case 122: {//导航去公司
                navigateToPlan(getContext(), 1);
            }
            break;
            case 17: {
                MirrorManageAppCard.topClick();
            }
            break;
            // OtaLayer is added over the current stack instead of replacing it.
            case 18: {
                layerManager.add(new OtaLayer());
            }
            break;
            case 124: {
                MirrorGameCenterCard.performTopClick();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns without action when navigation is running or no point is given. The runnable is run
     * inline, so every check happens on the caller's thread.
     */
    private void navigateToPoint(NaviLatLng poiInfo) {
        if (NaviDataManager.isOnNavigation()) {
            return;
        }
        if (poiInfo == null) {
            return;
        }
        Runnable runnable = () -> {
            LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
            if (locationInfo == null) {
                MToast.show(net.fennora.sytaren.navi.R.string.current_location_has_failure);
                return;
            }
            LatLng curPoint = locationInfo.point;
            // A distance of 200 or less shows the "nearby" toast and opens nothing. For example,
            // 150 stops here and 1200 opens the route. MapUtil sets the unit.
            float d = MapUtil.calculateTowPointDistance(curPoint.latitude, curPoint.longitude, poiInfo.getLatitude(), poiInfo.getLongitude());
            if (d <= 200.0F) { //目的地与现在的位置距离太近
                MToast.show(net.fennora.sytaren.navi.R.string.destination_is_nearby);
                return;
            }
            Bundle args = new Bundle();
            // Type 6 with ROUTE_START and ROUTE_END gives AMapLayer a route from the current
            // navigation point to the target.
            args.putInt("Type", 6);
            args.putParcelable("ROUTE_START", locationInfo.naviPoint);
            args.putParcelable("ROUTE_END", poiInfo);
            layerManager.replaceAll(new AMapLayer(), args);
        };
        runnable.run();
    }

    /**
     * When the container is on top, its inner page is replaced rather than added, unlike pages 113
     * and 114. Otherwise a new container opens on DEFAULT_PAGE_DAILY_LISTEN.
     */
    private void openXmlyDailyListen() {
        Layer layer = layerManager.getTop();
        if (layer instanceof XmlyMusicFragmentLayer) {
            ((XmlyMusicFragmentLayer) layer).getFragmentLayerManager().replace(new XmlyDailyListenLayer());
        } else {
            Bundle args = new Bundle();
            args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_DAILY_LISTEN);
            layerManager.replaceAll(new XmlyMusicFragmentLayer(), args);
        }
    }

    /**
     * planType selects the saved destination: 0 and 1 come from the home and company callers, and
     * 2 from the gas handler. When not navigating, a saved point routes through navigateToPoint.
     * With nothing saved, AMapLayer opens with Type 7 and search_type set to the plan type. While
     * navigating, a confirmation dialog is shown instead.
     */
    final void navigateToPlan(Context context, int planType) {
        if (!NaviDataManager.isOnNavigation()) {
            Destination destination = UserDestinationsDao.get().queryItem(context, planType);
            if (destination != null) {
                navigateToPoint(destination.getLocation());
            } else {
                Bundle args = new Bundle();
                args.putInt("Type", 7);
                args.putInt("search_type", planType);
                layerManager.replaceAll(new AMapLayer(), args);
            }
            return;
        }
        // When DialogFactory returns null, nothing is shown and the request ends.
        MirrorStandardDialog mirrorStandardDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (mirrorStandardDialog != null) {
            mirrorStandardDialog.setContent(R.string.if_end_navi);
            mirrorStandardDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    final Activity activity;
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    } else {
                        activity = ActivityStackManager.getInstance().getTopActivity();
                    }
                    NaviDataManager.get().stopNavigation(NavigationPage.SPEECH, NavigationStopType.ASR);
                    // The destination is looked up again at confirm time, so an entry saved while
                    // the dialog was open is used.
                    Destination destination = UserDestinationsDao.get().queryItem(context, planType);
                    if (destination != null) {
                        // navigateToPoint does nothing while isOnNavigation is still true, so the
                        // call is posted 300 ms after stopNavigation instead of made inline. The
                        // no-argument Handler posts to the looper of the thread running this
                        // click.
                        new Handler().postDelayed(() -> navigateToPoint(destination.getLocation()), 300);
                    } else {
                        Bundle args = new Bundle();
                        args.putInt("Type", 7);
                        args.putInt("search_type", planType);
                        layerManager.replaceAll(new AMapLayer(), args);
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
            mirrorStandardDialog.show();
        }
    }

    /**
     * 回家
     */
    public void onMapHomeClickListener() {
        // Acts only when isMoto is true, and otherwise just logs. With isPreMapTypeGd it uses
        // navigateToPlan here; otherwise it calls the map engine's own checkPlan. The analytics
        // event is sent in both branches.
        if (ConnectHelper.isMoto()) {
            if (MapEngineController.get().isPreMapTypeGd()){
                navigateToPlan(getContext(), 0);
            } else {
                MapEngineController.get().getActions().checkPlan(getContext(), 0);
            }

            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "导航-回家");
        } else {
            L.e("ExecuteAppPresenter", "onMapHomeClickListener error");
        }
    }

    /**
     * 去公司
     */
    public void onMapCompanyClickListener() {
        // Same flow as onMapHomeClickListener with plan type 1 and its own analytics label.
        if (ConnectHelper.isMoto()) {
            if (MapEngineController.get().isPreMapTypeGd()){
                navigateToPlan(getContext(), 1);
            } else {
                MapEngineController.get().getActions().checkPlan(getContext(), 1);
            }

            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "导航-去公司");
        } else {
            L.e("ExecuteAppPresenter", "onMapCompanyClickListener error");
        }
    }

    /**
     * 加油
     */
    public void onMapGasClickListener() {
        // Same flow with plan type 2, so navigateToPlan or checkPlan receives 2 for the gas
        // destination lookup.
        if (ConnectHelper.isMoto()) {
            if (MapEngineController.get().isPreMapTypeGd()){
                navigateToPlan(getContext(), 2);
            } else {
                MapEngineController.get().getActions().checkPlan(getContext(), 2);
            }

            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "导航-加油");
        } else {
            L.e("ExecuteAppPresenter", "onMapGasClickListener error");
        }
    }
}
