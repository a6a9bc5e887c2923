/*
 * Hosts a Baidu map for the mirrored or virtual screen and overlays the music, phone and message
 * notices on it. The constructor inflates one of three layouts and registers this view's map,
 * toast, dialog and speech layers with shared singletons. onDestroy clears those registrations,
 * and onResume sets the layers again. The notices show either as one cycling notice in the simple
 * layout or as three separate animated panels. Wake-word results from mvwSuccess are matched
 * against the patterns below and turned into map actions on the main thread. onCreate may start a
 * chain of permission requests.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.GroupInfoController;
import net.fennora.sytaren.baidumap.view.BaiduMapView;
import net.fennora.sytaren.bridge.EngineBridge;
import net.fennora.sytaren.common.base.IVirtualHomeView;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.SpeechContainer;
import net.fennora.sytaren.common.base.mirror.ToastContainer;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.SystemStatusMsgInfo;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.CheckingReadNotificationPermission;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.task.VoiceHelperTask;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AnimationUtils;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PresentationMessageManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.SystemStatusMsgManager;

public class VirtualMapBaiduView extends IVirtualHomeView implements PresentationMessageManager.OnNotificationListener, OnThemeChangedListener, MVWListener {
    /**
     * Each pattern is used with matcher().matches(), so the whole wake word must match, not just a
     * part of it. For example, "打开路况" and "打开实时路况" both turn traffic on.
     */
    private static final Pattern trafficOnPattern = Pattern.compile("打开(实时)?路况");
    private static final Pattern trafficOffPattern = Pattern.compile("关闭(实时)?路况");
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");
    private static final Pattern mode3dPattern = Pattern.compile("3D模式");
    private static final Pattern carHeadUpPattern = Pattern.compile("车头向上|车头朝上");
    private static final Pattern northUpPattern = Pattern.compile("正?北向上|正?北朝上");
    /**
     * Words such as "停止" and "取消" match both this pattern and stopNavigationPattern. mvwSuccess
     * tests the two together, so the overlap has no effect.
     */
    private static final Pattern exitNavigationPattern = Pattern.compile("((停止)|(退出)|(取消)|(关闭))(导航)?");
    private static final Pattern stopNavigationPattern = Pattern.compile("((停止)|(取消)|(结束))(导航)?");

    /**
     * Assigned once from the inflated layout, which is also why the other views below are final.
     * The same instance is handed to MapEngineController in the constructor and cleared in
     * onDestroy.
     */
    private final BaiduMapView mapView;
    private final ConstraintLayout musicLayout;
    private final ConstraintLayout phoneLayout;
    private final ConstraintLayout messageLayout;
    private final VirtualPhoneNotice phoneNotice;
    private final VirtualMusicNotice musicNotice;
    private final VirtualMessageNotice messageNotice;
    private final VirtualCycleShowNoticeLayout cycleNoticeLayout;
    private final ConstraintLayout fpsLayout;

    public VirtualMapBaiduView(@NonNull Context context) {
        this(context, null);
    }

    public VirtualMapBaiduView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualMapBaiduView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The simple layout takes priority over orientation. Otherwise the port layout is used
        // only when the safe area is portrait. All three layouts must contain every id looked up
        // below, or the casts and later calls get null views.
        inflate(context, OrientationManager.isSimpleLayout() ? R.layout.view_virtual_baidu_map_simple : (OrientationManager.get().isSafeAreaPort(getContext()) ? R.layout.view_virtual_baidu_map_port : R.layout.view_virtual_baidu_map), this);
        mapView = (BaiduMapView) findViewById(R.id.view_baidu_map);
        MapEngineController.get().setMapView(mapView);
        musicLayout = (ConstraintLayout) findViewById(R.id.ct_music);
        phoneLayout = (ConstraintLayout) findViewById(R.id.ct_phone);
        messageLayout = (ConstraintLayout) findViewById(R.id.ct_message);
        phoneNotice = (VirtualPhoneNotice) findViewById(R.id.phone_notice);
        musicNotice = (VirtualMusicNotice) findViewById(R.id.music_notice);
        messageNotice = (VirtualMessageNotice) findViewById(R.id.message_notice);
        cycleNoticeLayout = (VirtualCycleShowNoticeLayout) findViewById(R.id.cycle_notice_layout);
        fpsLayout = (ConstraintLayout) findViewById(R.id.fps_Layout);
        // These static setters point the shared toast, dialog and speech containers at this view's
        // layers. onDestroy sets them back to null, and onResume sets them again.
        DialogFactory.setVirtualMapToastContainer((ToastContainer) findViewById(R.id.layer_toast));
        DialogFactory.setVirtualMapDialogContainer((DialogContainer) findViewById(R.id.layer_dialog));
        EngineManager.setVirtualMapContainer((SpeechContainer) findViewById(R.id.mirror_speech_container));
        // Registered here because the HUD-based positions need the measured size and layout of
        // this view.
        registerLayoutListener();
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    private void requestPermissionIfAllowed(CheckingPermission checkingPermission, boolean onlyRequest, PermissionCheck.RequestResultListener listener) {
        // When the request is skipped, because it is not allowed or there is no permission object,
        // the listener still gets false. This lets the chain in checkStartupPermissions go on to
        // its next step instead of stopping.
        if (onlyRequest && checkingPermission != null) {
            PermissionCheck.checkFennoRaPermissions(checkingPermission, listener);
        } else if (listener != null) {
            listener.onResult(false);
        }
    }

    /**
     * 依次请求电话状态、读取通知和录音权限
     */
    private void checkStartupPermissions() {
        Context context = getContext();
        CheckingPermission readNotificationPermission = CheckingPermissionEntityUtils.
                getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_READ_NOTIFICATION);
        if (readNotificationPermission instanceof CheckingReadNotificationPermission) {
            ((CheckingReadNotificationPermission) readNotificationPermission).setJumpWeChat(false);
        }
        CheckingPermission recordAudioPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(context, PermissionCheck.PERMISSION_RECORDER);
        boolean supportSpeechWakeUp = EngineBridge.getImpl().supportSpeechWakeup();
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        boolean supportPhoneMessage = PresentationMessageManager.getManager().supportPhoneMessage();
        // This is the same condition onCreate checks before calling this method, so within that
        // call it is always true.
        boolean isSupportMessageByLocal = !Config.isSdk() || KeyConfig.get().supportMessageByLocal();
        CheckingPermission phoneListenerPermission = CheckingPermissionEntityUtils
                .getCheckingPermissionFromType(getContext(), PermissionCheck.PERMISSION_READ_PHONE_STATE);
        // 获取通知使能的权限并保存状态
        boolean notificationPermissionGranted = readNotificationPermission.checkPermission() == CheckingPermission.PermissionState.STATE_GRANT;
        L.d("VirtualMapBaiduView", "supportSpeechWeakUp = " + supportSpeechWakeUp +
                ",isSupportMic = " + pxcForCar.isSupportMic() +
                "   notificationPermissionGranted:" + notificationPermissionGranted +
                " supportPhoneMessage = " + supportPhoneMessage);
        // Each step's callback starts the next one: phone state, then the notification dialog and
        // request, then audio recording. A step that is skipped still reports false and passes
        // control on.
        requestPermissionIfAllowed(phoneListenerPermission, supportPhoneMessage, status -> {
                    // Phone listening starts only if the phone-state permission was granted and
                    // listening is not already running, so repeated start-ups do not start it
                    // twice.
                    if (status && !PhoneListenerUtils.getInstance(MainApplication.getInstance()).isListenPhoneState()) {
                        PhoneListenerUtils.getInstance(MainApplication.getInstance()).startListen();
                    }
                    // The notification result (status1) is ignored, so the audio request runs
                    // whether or not notification access was granted. Audio is asked for only when
                    // speech wake-up is supported and the car reports no microphone of its own.
                    showReadNotificationDialog(() -> requestPermissionIfAllowed(readNotificationPermission, isSupportMessageByLocal, status1 -> requestPermissionIfAllowed(recordAudioPermission, supportSpeechWakeUp && !pxcForCar.isSupportMic(), status11 -> {
                                if (status11) {
                                    // The voice helper task starts only when recording permission
                                    // is granted.
                                    VoiceHelperTask.getInstance(false).execute(true, false);
                                }
                            }))
                            , notificationPermissionGranted);
                }
        );
    }

    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that the one-shot listener runs for the first global layout
                // only. Without this, setLayoutParams below would trigger another layout pass and
                // call it again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenShowParams screenShowParams =
                        PXCService.getInstance(getContext()).getPXCForCar().getRoundScreenShowParams();
                Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
                // Sources are tried in order: car round-screen parameters, then the
                // media-projection view-area config, then a default for the simple layout only. In
                // the first branch the view-area config is still passed, so its safe-area width
                // can override the notice width.
                if (screenShowParams != null) {
                    layoutFromHudConfig(screenShowParams.getShowHudWidth(), screenShowParams.getDisPlayWidth(),
                            screenShowParams.getTopHudMargin(), viewAreaConfig);
                } else if (viewAreaConfig != null) {
                    layoutFromHudConfig(viewAreaConfig.getShowHudWidth(), viewAreaConfig.getDisPlayWidth(),
                            viewAreaConfig.getTopHudMargin(), viewAreaConfig);
                } else if (OrientationManager.isSimpleLayout()) {
                    int showHudWidth = DimenUtil.dp2PixelSize(getContext(), 400);
                    int displayWidth = getWidth();
                    // Example: with a height of 720 px this gives (int)(129.6) = 129 px.
                    int topHudMargin = (int) (getHeight() * 0.18f);
                    // At first layout the width may still be 0. In that case the fallback is
                    // skipped and nothing is placed.
                    if (displayWidth != 0 && showHudWidth != 0) {
                        layoutFromHudConfig(showHudWidth, displayWidth, topHudMargin, null);
                    }
                }
            }

            private void layoutFromHudConfig(int showHudWidth, int displayWidth, int topHudMargin, Protocol.ViewAreaConfig viewAreaConfig) {
                L.d("VirtualMapBaiduView", "topHudMargin:" + topHudMargin);
                // Returning here also skips the notice width setup below.
                if (fpsLayout == null) {
                    return;
                }
                // Built from a copy of the current params, so existing size values are kept while
                // the view is pinned to the parent's top and end.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(fpsLayout.getLayoutParams());
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                // The view is placed 16dp plus 2 px below the HUD's top margin.
                layoutParams.topMargin = (int) (topHudMargin + DimenUtil.dp2Pixel(getContext(), 16) + 2);
                // Half the unused width on each side, so the view lines up with the right edge of
                // a centered HUD. Example: display 1920 and HUD 1200 give a right margin of 360.
                layoutParams.rightMargin = (displayWidth - showHudWidth) / 2;
                fpsLayout.setLayoutParams(layoutParams);
                if (viewAreaConfig != null) {
                    Protocol.ViewArea viewArea = viewAreaConfig.getSafeArea();
                    // A safe area of width 0 is ignored and the display width is kept.
                    if (viewArea != null && viewArea.getWidth() != 0) {
                        displayWidth = viewArea.getWidth();
                    }
                }
                // The cycling notice is limited to 25%–60% of the width, minus 60dp. Example:
                // width 1920 at a density where 60dp is 60 px gives a minimum of 420 and a maximum
                // of 1092.
                cycleNoticeLayout.setMinAndMaxWidth(displayWidth * 0.25F - DimenUtil.dp2Pixel(getContext(), 60), displayWidth * 0.6F - DimenUtil.dp2Pixel(getContext(), 60));
            }
        });
    }

    @NonNull
    @Override
    public List<String> getMvwWords() {
        // A new empty list is returned on each call, so this view contributes no wake words of its
        // own.
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public String getStatFriendlyName() {
        return "";
    }

    @Override
    public void hideNotice(int noticeFrom) {
        // noticeFrom selects the panel: 1 is music, 2 is phone, 3 is message. Any other value is
        // ignored.
        if (noticeFrom == 1) {
            // In the simple layout there is only the single cycling notice, so all three notice
            // types hide the same view.
            if (OrientationManager.isSimpleLayout()) {
                if (cycleNoticeLayout == null) {
                    return;
                }
                cycleNoticeLayout.hideNotice();
            } else {
                // An already hidden panel is left alone, so repeated hide calls do not replay the
                // animation.
                if (musicLayout == null || musicLayout.getVisibility() == GONE)
                    return;
                AnimationUtils.showAndHiddenAnimation(musicLayout, AnimationUtils.AnimationState.STATE_HIDDEN_DOWN, 300);
            }
        } else if (2 == noticeFrom) {
            if (OrientationManager.isSimpleLayout()) {
                if (cycleNoticeLayout == null) {
                    return;
                }
                cycleNoticeLayout.hideNotice();
            } else {
                if (phoneNotice == null || phoneLayout == null || phoneLayout.getVisibility() == GONE)
                    return;
                AnimationUtils.showAndHiddenAnimation(phoneLayout, AnimationUtils.AnimationState.STATE_HIDDEN_DOWN, 300);
            }
        } else {
            if (3 != noticeFrom)
                return;
            if (OrientationManager.isSimpleLayout()) {
                if (cycleNoticeLayout == null) {
                    return;
                }
                cycleNoticeLayout.hideNotice();
            } else {
                if (messageNotice == null || messageLayout == null || messageLayout.getVisibility() == GONE)
                    return;
                AnimationUtils.showAndHiddenAnimation(messageLayout, AnimationUtils.AnimationState.STATE_HIDDEN_DOWN, 300);
            }
        }
    }

    @Override
    public void invalidate() {
        L.d("VirtualMapBaiduView", "invalidate");
        // Only the map is invalidated. super.invalidate() is not called, so this call does not
        // redraw the other child views.
        mapView.invalidate();
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor interceptor) {
        L.ps("VirtualMapBaiduView", "mvwSuccess:" + word);
        // Handling is posted to the main thread, while the method returns false straight away
        // without waiting for it.
        CBThreadPoolExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Group and zoom commands run only when the speech source is neither -100 nor 1.
                // The traffic, view-mode and preview commands below run for any source.
                if (VoicePresenter.getPresenter().getSpeechFrom() != -100
                        && VoicePresenter.getPresenter().getSpeechFrom() != 1) {
                    // These group words are compared for exact equality. Seeing all group members
                    // starts the mirror looper, and exiting or leaving the group stops it.
                    if ("预览群友".equals(word)) {
                        GroupInfoController.get().seeAll();
                        GroupInfoController.get().startOnMirrorLooper();
                    } else if ("退出预览群友".equals(word)) {
                        GroupInfoController.get().exitSeeAll();
                        GroupInfoController.get().stopOnMirrorLooper();
                    } else if ("离开群".equals(word)) {
                        GroupInfoController.get().setValueExitBySelf(true);
                        GroupInfoController.get().onExitRoom();
                        GroupInfoController.get().stopOnMirrorLooper();
                    } else if (zoomInPattern.matcher(word).matches()) {
                        if (mapView != null) {
                            mapView.zoomIn();
                        }
                    } else if (zoomOutPattern.matcher(word).matches()) {
                        if (mapView != null) {
                            mapView.zoomOut();
                        }
                    }
                }
                // This chain is separate from the one above, so each word is checked against both.
                // The first match in each chain wins.
                if (trafficOffPattern.matcher(word).matches()) {
                    if (mapView != null) {
                        mapView.onTraffic(false);
                    }
                } else if (trafficOnPattern.matcher(word).matches()) {
                    if (mapView != null) {
                        mapView.onTraffic(true);
                    }
                } else if (exitNavigationPattern.matcher(word).matches() || stopNavigationPattern.matcher(word).matches()) {
                    // 停止/退出导航指令在此不做处理
                } else if (mode3dPattern.matcher(word).matches()) {
                    if (mapView != null) {
                        // The value chosen here is 3 for 3D mode. The branches below use 2 for car
                        // heading up and 1 for north up.
                        CBThreadPoolExecutor.runOnMainThread(() -> mapView.setCarVisual(3));
                    }
                } else if (carHeadUpPattern.matcher(word).matches()) {
                    if (mapView != null) {
                        CBThreadPoolExecutor.runOnMainThread(() -> mapView.setCarVisual(2));
                    }
                } else if (northUpPattern.matcher(word).matches()) {
                    if (mapView != null) {
                        CBThreadPoolExecutor.runOnMainThread(() -> mapView.setCarVisual(1));
                    }
                } else if ("预览全程".equals(word)) {
                    if (mapView != null) {
                        CBThreadPoolExecutor.runOnMainThread(() -> mapView.fullView(true));
                    }
                }
            }
        });
        // Returns false whatever the word was, because matching happens later in the posted task.
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The map gets the lifecycle call before the engine controller is told about the current
        // map.
        mapView.onCreate(bundle);
        MapEngineController.get().admitCurrentMap(11);
        if (!Config.isSdk() || KeyConfig.get().supportMessageByLocal()) {
            // With a null bundle, or no true "onCreate" flag, the start-up permission chain does
            // not run.
            if (bundle != null && bundle.getBoolean("onCreate")) {
                checkStartupPermissions();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes every registration made in the constructor, and ends the group looper that
        // mvwSuccess may have started, before the map itself is destroyed.
        super.onDestroy();
        DialogFactory.setVirtualMapToastContainer(null);
        DialogFactory.setVirtualMapDialogContainer(null);
        EngineManager.setVirtualMapContainer(null);
        MapEngineController.get().setMapView(null);
        GroupInfoController.get().stopOnMirrorLooper();
        mapView.onDestroy();
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onNavigationMapFragmentCreate() {
        mapView.onNavigationMapFragmentCreate();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        // These layers are set again each time the view resumes, because onDestroy of this or
        // another host may have left the shared containers null or pointing at other layers.
        DialogFactory.setVirtualMapToastContainer((ToastContainer) findViewById(R.id.layer_toast));
        DialogFactory.setVirtualMapDialogContainer((DialogContainer) findViewById(R.id.layer_dialog));
        EngineManager.setVirtualMapContainer((SpeechContainer) findViewById(R.id.mirror_speech_container));
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onStop() {
        mapView.onStop();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (cycleNoticeLayout != null) {
            cycleNoticeLayout.onThemeChanged(theme);
        }
    }

    @Override
    public void showMessage(SystemStatusMsgInfo systemStatusMsgInfo) {
        // The simple layout uses the cycling notice with a round background taken from the
        // sender's package. Otherwise the message panel gets the message, a background for the
        // package, and the show animation.
        if (OrientationManager.isSimpleLayout()) {
            if (cycleNoticeLayout != null) {
                cycleNoticeLayout.showNotice(systemStatusMsgInfo.getContent(), SystemStatusMsgManager.getInstance().getCircleBgImg(systemStatusMsgInfo.getPackageName()));
            }
        } else {
            if (messageNotice != null) {
                messageNotice.setMessage(systemStatusMsgInfo);
                messageNotice.setBackgroundResource(SystemStatusMsgManager.getInstance().getBgImg(systemStatusMsgInfo.getPackageName()));
                // The show animation plays unless the layout is already shown and not hiding. A new
                // message while the layout is shown just updates its content.
                if (messageLayout != null) {
                    AnimationUtils.showAndHiddenAnimation(messageLayout, AnimationUtils.AnimationState.STATE_SHOW_DOWN, 300);
                }
            }
        }
    }

    @Override
    public void showMusicNotice(Data.Song song) {
        if (OrientationManager.isSimpleLayout()) {
            if (cycleNoticeLayout != null) {
                // Only the song title and a fixed music icon are shown in the simple layout. The
                // other overload uses the same icon for AudioInfo.
                cycleNoticeLayout.showNotice(song.getTitle(), R.drawable.navigating_pop_music);
            }
        } else {
            if (musicNotice != null) {
                musicNotice.setSong(song);
                if (musicLayout != null) {
                    AnimationUtils.showAndHiddenAnimation(musicLayout, AnimationUtils.AnimationState.STATE_SHOW_DOWN, 300);
                }
            }
        }
    }

    @Override
    public void showMusicNotice(AudioInfo audio) {
        if (OrientationManager.isSimpleLayout()) {
            if (cycleNoticeLayout != null) {
                cycleNoticeLayout.showNotice(audio.getTitle(), R.drawable.navigating_pop_music);
            }
        } else {
            if (musicNotice != null) {
                musicNotice.setAudio(audio);
                musicNotice.setAudio(audio);
                if (musicLayout != null) {
                    AnimationUtils.showAndHiddenAnimation(musicLayout, AnimationUtils.AnimationState.STATE_SHOW_DOWN, 300);
                }
            }
        }
    }

    @Override
    public void showPhoneNotice(String phoneNumber) {
        if (OrientationManager.isSimpleLayout()) {
            if (cycleNoticeLayout != null) {
                cycleNoticeLayout.showNotice(phoneNumber, R.drawable.navigating_pop_phone);
                // Only the simple-layout path schedules the phone notice to hide on its own. The
                // panel path schedules no hide of its own and is closed with hideNotice(2).
                cycleNoticeLayout.hidePhoneLater();
                L.d("VirtualMapBaiduView", "showPhoning phoneNumber = " + phoneNumber);
            }
        } else {
            if (phoneNotice != null) {
                phoneNotice.showCallState(phoneNumber);
                if (phoneLayout != null) {
                    AnimationUtils.showAndHiddenAnimation(phoneLayout, AnimationUtils.AnimationState.STATE_SHOW_DOWN, 300);
                }
            }
        }
    }
}
