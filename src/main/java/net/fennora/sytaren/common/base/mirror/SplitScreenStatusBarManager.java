/*
 * A singleton that decides whether the status bar strips show on the home screen and on layers,
 * and what they contain. It combines banner flags from CustomMadeManager, voice-wake support and
 * its open state, VR text support and the engine's VR-disable flag. Each side has a list of
 * display callbacks that get one show or hide flag, and one content callback that gets the banner
 * and voice-wake flags separately. State changes recompute the flags and push them to these
 * observers, and registering an observer pushes the current state to it. LHU forces both banners
 * on, and a DA product clears all flags.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.EngineBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class SplitScreenStatusBarManager {
    /**
     * Starts from the current customization response, before any client info arrives.
     */
    private boolean topBanner = CustomMadeManager.get().getNonNullResponse().showTopBanner();
    private boolean subTopBanner;
    private boolean supportMVW;
    private boolean isOpenMVW;
    private boolean supportVRText;
    private final List<StatusBarDisplayCallback> homeDisplayCallbacks = new ArrayList<>();
    private final List<StatusBarDisplayCallback> layerDisplayCallbacks = new ArrayList<>();
    private final Context context = MainApplication.getInstance();
    private static SplitScreenStatusBarManager instance;
    private StatusBarContentCallback homeStatusBarContentCallback;
    private StatusBarContentCallback layerStatusBarContentCallback;

    private SplitScreenStatusBarManager() {

    }

    private void notifyHomeStatusContent() {
        if (homeStatusBarContentCallback != null) {
            boolean showTopBanner = topBanner;
            // Voice-wake content shows only when it is supported, switched on, VR text is
            // unsupported and the engine does not disable VR; with true, true, false, false this
            // is true, and flipping any one input makes it false.
            boolean showMVWContent = supportMVW && isOpenMVW && !supportVRText && !EngineBridge.getImpl().disableVr();
            homeStatusBarContentCallback.onShowContent(showTopBanner, showMVWContent);
        }

    }

    private void notifyHomeDisplayCallbacks() {
        boolean showTopBanner = topBanner;
        boolean showMVWContent = supportMVW && isOpenMVW && !supportVRText && !EngineBridge.getImpl().disableVr();
        // Iterates over a copy, so a callback may add or remove callbacks during the loop without
        // a ConcurrentModificationException.
        List<StatusBarDisplayCallback> list = new ArrayList<>(homeDisplayCallbacks);
        for (StatusBarDisplayCallback callback : list) {
            callback.onStatusBarDisplay(showTopBanner || showMVWContent);
        }
    }
    
    private void notifyLayerStatusContent() {
        if (layerStatusBarContentCallback != null) {
            // The layer side uses subTopBanner where the home side uses topBanner.
            boolean showTopBanner = subTopBanner;
            boolean showMVWContent = supportMVW && isOpenMVW && !supportVRText && !EngineBridge.getImpl().disableVr();
            layerStatusBarContentCallback.onShowContent(showTopBanner,showMVWContent);
        }
        
    }

    private void notifyLayerDisplayCallbacks() {
        boolean subTopBannerDisplay = subTopBanner;
        boolean showMVWContent = supportMVW && isOpenMVW && !supportVRText && !EngineBridge.getImpl().disableVr();
        List<StatusBarDisplayCallback> list = new ArrayList<>(layerDisplayCallbacks);
        for (StatusBarDisplayCallback callback : list) {
            callback.onStatusBarDisplay(subTopBannerDisplay || showMVWContent);
        }
    }

    public static SplitScreenStatusBarManager get() {
        if (instance == null) {
            synchronized (SplitScreenStatusBarManager.class) {
                if (instance == null) {
                    instance = new SplitScreenStatusBarManager();
                }
            }
        }
        return instance;
    }
    

    
    /**
     * Returns a resource id, or 0 for no bar; unlike the display rule, it counts supportMVW or
     * isOpenMVW alone and ignores VR text and the engine flag. Mirror screen type 4 uses the
     * square height.
     */
    public int getLayerStatusBarHeightResId() {
        boolean subTopBannerDisplay=subTopBanner;
        if (subTopBannerDisplay || supportMVW || isOpenMVW) {
            if (OrientationManager.get().getMirrorScreenType() == 4) {
                return R.dimen.height_split_screen_status_bar_square;
            }
            return R.dimen.h_status;
        } else {
            return 0;
        }
    }
    
    /**
     * Returns pixels and uses the same voice-wake rule as the notifications. With subTopBanner
     * false and VR text supported it gives 0, while getLayerStatusBarHeightResId still gives the
     * h_status id when supportMVW or isOpenMVW is set.
     */
    public int getLayerStatusBarHeightResIdAccordingToDisplay() {
        boolean subTopBannerDisplay=subTopBanner;
        boolean showMVWContent = supportMVW && isOpenMVW && !supportVRText && !EngineBridge.getImpl().disableVr();
        Context context = MainApplication.getInstance();
        if (subTopBannerDisplay || showMVWContent) {
            if (OrientationManager.get().getMirrorScreenType() == 4) {
                return context.getResources().getDimensionPixelSize(R.dimen.height_split_screen_status_bar_square);
            }
            return context.getResources().getDimensionPixelSize(R.dimen.h_status);
        } else {
            return 0;
        }
    }

    /**
     * 车机连接成功
     */
    public void onReceiveClientInfo(boolean isOpenMVW,boolean supportVRText) {
        // On LHU both banners are forced on and every observer is notified; the voice-wake fields
        // are not changed by this path.
        if (Config.isLHU()) {
            this.topBanner = true;
            this.subTopBanner = true;
            notifyHomeDisplayCallbacks();
            notifyHomeStatusContent();
            notifyLayerDisplayCallbacks();
            notifyLayerStatusContent();
            return;
        }
        // For a DA product every flag is cleared and the method returns without notifying anyone,
        // so observers keep the last state they were sent.
        if (PXCService.getInstance(context).getPXCForCar().isDAProduct()) {
            this.topBanner = false;
            this.subTopBanner = false;
            this.supportMVW = false;
            this.isOpenMVW = false;
            this.supportVRText = false;
            return;
        }
        // The voice-wake fields are set now, but the banner flags and all notifications wait for
        // the customization response, which is handled on the main thread.
        this.supportMVW=(EngineBridge.getImpl().supportGlobalMVW());
        this.isOpenMVW = isOpenMVW;
        this.supportVRText = supportVRText;
        CustomMadeManager.get().getCustomMade(response -> CBThreadPoolExecutor.runOnMainThread(()->{
            this.topBanner = response.showTopBanner();
            this.subTopBanner = response.showSubTopBanner();
            L.d("SplitScreenStatusBarManager", String.format("onReceiveClientInfo() onSuccess showTopBanner:%s showSubTopBanner:%s supportMVW:%s isOpenMVW:%s supportVRText:%s",topBanner,subTopBanner, supportMVW, this.isOpenMVW, this.supportVRText));
            notifyHomeDisplayCallbacks();
            notifyHomeStatusContent();
            notifyLayerDisplayCallbacks();
            notifyLayerStatusContent();
        }));
        
    }

    /**
     * 投屏断开
     */
    public void onPxcDisconnect() {

    }

    /**
     * 语音助手开关状态改变
     */
    public void onMVWStatusChanged(boolean isOpen) {
        // LHU and DA products ignore voice-wake switches, which keeps the flags those paths set.
        if (Config.isLHU() || PXCService.getInstance(context).getPXCForCar().isDAProduct()) {
            return;
        }
        this.isOpenMVW = isOpen;
        L.d("SplitScreenStatusBarManager",String.format("onMVWStatusChanged() showTopBanner:%s showSubTopBanner:%s supportMVW:%s isOpenMVW:%s supportVRText:%s",topBanner,subTopBanner,supportMVW, this.isOpenMVW, supportVRText));
        notifyHomeDisplayCallbacks();
        notifyHomeStatusContent();
        notifyLayerDisplayCallbacks();
        notifyLayerStatusContent();
    }

    /**
     * 用于处理分屏投屏启动后分屏状态栏的显示
     */
    public void onSplitMirrorStart(){
        // Refreshes only the layer display callbacks, using the current flags.
        notifyLayerDisplayCallbacks();
    }


    public void addLayerDisplayCallback(StatusBarDisplayCallback statusBarDisplayCallback) {
        layerDisplayCallbacks.add(statusBarDisplayCallback);
        // On LHU, adding a layer callback forces subTopBanner on, then every layer callback,
        // including the new one, gets the current state. The list allows duplicates, so a callback
        // added twice is notified twice.
        if (Config.isLHU()) {
            this.subTopBanner = true;
        }
        notifyLayerDisplayCallbacks();
    }

    public void addHomeDisplayCallback(StatusBarDisplayCallback statusBarDisplayCallback) {
        homeDisplayCallbacks.add(statusBarDisplayCallback);
        if (Config.isLHU()) {
            this.topBanner = true;
        }
        notifyHomeDisplayCallbacks();
    }

    /**
     * Removes one occurrence; removing a callback that is not in the list does nothing.
     */
    public void removeHomeDisplayCallback(StatusBarDisplayCallback homeDisplayCallback) {
        this.homeDisplayCallbacks.remove(homeDisplayCallback);
    }

    public void removeLayerDisplayCallback(StatusBarDisplayCallback layerDisplayCallback) {
        this.layerDisplayCallbacks.remove(layerDisplayCallback);
    }


    /**
     * Replaces the single home content callback and pushes the current state to it at once; null
     * is allowed, and the notify step then skips.
     */
    public void setHomeStatusBarContentCallback(StatusBarContentCallback homeStatusBarContentCallback){
        this.homeStatusBarContentCallback = homeStatusBarContentCallback;
        notifyHomeStatusContent();
    }
    
    public void setLayerStatusBarContentCallback(StatusBarContentCallback layerStatusBarContentCallback){
        this.layerStatusBarContentCallback = layerStatusBarContentCallback;
        notifyLayerStatusContent();
    }
}
