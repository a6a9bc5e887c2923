/*
 * Sends personalization commands to a connected car through PXCForCar and relays the replies to a
 * PersonalizedEffectCallback. Query methods build a query command; its reply data is posted to the
 * main thread and passed to onQueryEffectList. Action methods build an action command carrying an
 * action code, an index and an optional payload, and they signal completion through
 * onHandleEffectResult, also on the main thread. Each call looks up the application, PXCService
 * and PXCForCar afresh, so the singleton holds no connection state. The support methods read the
 * client info held by PXCForCar to tell which features are available.
 */
package net.fennora.sytaren.personalized;

import android.app.Application;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AI_PET_ACTION;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_QUERY_AI_PET_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_QUERY_SMALL_SCREEN_WINDOW_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_QUERY_SOUND_EFFECTS_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_QUERY_THEME_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_QUERY_WALLPAPER_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SMALL_SCREEN_WINDOW_ACTION;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SOUND_EFFECTS_ACTION;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_THEME_ACTION;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_WALLPAPER_ACTION;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

public class PersonalizedEffectManager {

    /**
     * Lazily created singleton. It is volatile so that the double-checked lock in getInstance
     * publishes a fully constructed instance to other threads.
     */
    private static volatile PersonalizedEffectManager sInstance;

    /**
     * Set and read by callers only through the accessors below. No command built in this class
     * reads it, and uploadAIPet takes its image string as an argument instead.
     */
    private String instImageString;

    public void getSoundEffectList(PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // The reply lambda can run on any thread, so it is posted with runOnMainThread before the
        // callback is touched. A null reply is only logged and the callback is never invoked for
        // it; a null callback silently drops the data.
        pxcForCar.addSendCmdIfConnected(new ECP_P2C_QUERY_SOUND_EFFECTS_INFO(application, data -> {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (data != null) {
                    if (callback != null) {
                        callback.onQueryEffectList(data);
                    }
                } else {
                    L.e("PersonalizedEffectManager", "getSoundEffectList data is null");
                }
            });
        }));
    }

    public void getWindowThemeList(PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // Same flow as getSoundEffectList but with the small-screen-window query; the log text
        // names this method.
        pxcForCar.addSendCmdIfConnected(new ECP_P2C_QUERY_SMALL_SCREEN_WINDOW_INFO(application, data -> {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (data != null) {
                    if (callback != null) {
                        callback.onQueryEffectList(data);
                    }
                } else {
                    L.e("PersonalizedEffectManager", "getWindowThemeList data is null");
                }
            });
        }));
    }

    public void getAIPetList(PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // Same flow for the AI pet query; the log text names this method.
        pxcForCar.addSendCmdIfConnected(new ECP_P2C_QUERY_AI_PET_INFO(application, data -> {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (data != null) {
                    if (callback != null) {
                        callback.onQueryEffectList(data);
                    }
                } else {
                    L.e("PersonalizedEffectManager", "getAIPetList data is null");
                }
            });
        }));
    }

    public void getWallpaperList(PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // Same flow for the wallpaper query.
        pxcForCar.addSendCmdIfConnected(new ECP_P2C_QUERY_WALLPAPER_INFO(application, data -> {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (data != null) {
                    if (callback != null) {
                        callback.onQueryEffectList(data);
                    }
                } else {
                    L.e("PersonalizedEffectManager", "getWallpaperList data is null");
                }
            });
        }));
    }

    public void getThemeList(PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        // Same flow for the theme query.
        pxcForCar.addSendCmdIfConnected(new ECP_P2C_QUERY_THEME_INFO(application, data -> {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (data != null) {
                    if (callback != null) {
                        callback.onQueryEffectList(data);
                    }
                } else {
                    L.e("PersonalizedEffectManager", "getThemeList data is null");
                }
            });
        }));
    }

    public void useSoundEffect(int code, int effectId, PersonalizedEffectCallback callback) {
        // Sends action code 3 with the caller's code and effectId and no payload.
        handleSoundEffect(3, code, effectId, null, callback);
    }

    public void listenSoundEffect(int code, int effectId, PersonalizedEffectCallback callback) {
        // Action code 2, no payload.
        handleSoundEffect(2, code, effectId, null, callback);
    }

    public void uploadSoundEffect(int code, int effectId, String base64, PersonalizedEffectCallback callback) {
        // Action code 0 is the only sound action that can carry a payload. A null base64 sends the
        // command without sound data.
        handleSoundEffect(0, code, effectId, base64, callback);
    }

    public void deleteSoundEffect(int code, int effectId, PersonalizedEffectCallback callback) {
        // Action code 1, no payload.
        handleSoundEffect(1, code, effectId, null, callback);
    }

    public void selectWindowTheme(int index, PersonalizedEffectCallback callback) {
        // Window, wallpaper, theme and AI pet selection all send action code 4.
        handleWindowTheme(4, index, callback);
    }

    /**
     * Builds and sends one window action. The completion lambda checks the callback before
     * posting, so a null callback causes no main-thread post at all.
     */
    public void handleWindowTheme(int code, int index, PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_SMALL_SCREEN_WINDOW_ACTION action = new ECP_P2C_SMALL_SCREEN_WINDOW_ACTION(application);
        action.setAction(code);
        action.setIndex(index);
        action.setCallback(() -> {
            if (callback != null) {
                CBThreadPoolExecutor.runOnMainThread(callback::onHandleEffectResult);
            }
        });
        pxcForCar.addSendCmdIfConnected(action);
    }

    public void selectWallpaper(int index, PersonalizedEffectCallback callback) {
        // Code 4 with no payload; both strings are null, so handleWallpaper attaches nothing.
        handleWallpaper(4, index, null, null, callback);
    }

    public void uploadWallpaper(int index, String wallpaperBase64, String wallpaperName, PersonalizedEffectCallback callback) {
        // Uploads use action code 1 and deletes use code 2, for wallpapers as for AI pets. The
        // wallpaper name is passed through as handleWallpaper's resolution argument.
        handleWallpaper(1, index, wallpaperBase64, wallpaperName, callback);
    }

    public void deleteWallpaper(int index, PersonalizedEffectCallback callback) {
        handleWallpaper(2, index, null, null, callback);
    }

    public void selectTheme(int index, PersonalizedEffectCallback callback) {
        handleTheme(4, index, callback);
    }

    /**
     * The first argument is the action constant supplied by the wrapper, and the wrapper's own
     * code argument arrives here as index. Index and effectId are then sent together through
     * setIndex.
     */
    private void handleSoundEffect(
            int code,
            int index,
            int effectId,
            String base64,
            PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_SOUND_EFFECTS_ACTION action = new ECP_P2C_SOUND_EFFECTS_ACTION(application);
        action.setAction(code);
        action.setIndex(index, effectId);
        // Attached only when present, so use, listen and delete commands carry no sound payload.
        if (base64 != null) {
            action.setSoundEffects(base64);
        }
        action.setCallback(() -> {
            if (callback != null) {
                CBThreadPoolExecutor.runOnMainThread(callback::onHandleEffectResult);
            }
        });
        pxcForCar.addSendCmdIfConnected(action);
    }

    /**
     * uploadWallpaper supplies the wallpaper name as resolution; select and delete pass null for
     * both strings.
     */
    private void handleWallpaper(int code, int index, String base64, String resolution, PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_WALLPAPER_ACTION action = new ECP_P2C_WALLPAPER_ACTION(application);
        action.setAction(code);
        action.setIndex(index);
        // The payload is attached only when both strings are non-null. If either is null, an
        // upload is still sent with code 1 but carries no image.
        if (base64 != null && resolution != null) {
            action.setWallpaper(base64, resolution);
        }
        action.setCallback(() -> {
            if (callback != null) {
                CBThreadPoolExecutor.runOnMainThread(callback::onHandleEffectResult);
            }
        });
        pxcForCar.addSendCmdIfConnected(action);
    }

    /**
     * pet and inst are attached independently. uploadAIPet passes base64 as pet and its image
     * string as inst, while select and delete pass neither.
     */
    public void handleAIPet(int code, int index, String pet, String inst, PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_AI_PET_ACTION action = new ECP_P2C_AI_PET_ACTION(application);
        action.setAction(code);
        action.setIndex(index);
        if (pet != null) {
            action.setPet(pet);
        }
        if (inst != null) {
            action.setPetImage(inst);
        }
        action.setCallback(() -> {
            if (callback != null) {
                CBThreadPoolExecutor.runOnMainThread(callback::onHandleEffectResult);
            }
        });
        pxcForCar.addSendCmdIfConnected(action);
    }

    /**
     * selectTheme is the only caller shown, and it always passes 4 as selectTheme.
     */
    private void handleTheme(int selectTheme, int index, PersonalizedEffectCallback callback) {
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_THEME_ACTION action = new ECP_P2C_THEME_ACTION(application);
        action.setAction(selectTheme);
        action.setIndex(index);
        action.setCallback(() -> {
            if (callback != null) {
                CBThreadPoolExecutor.runOnMainThread(callback::onHandleEffectResult);
            }
        });
        pxcForCar.addSendCmdIfConnected(action);
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The inner check stops two threads that both saw null from each creating an instance.
     */
    public static PersonalizedEffectManager getInstance() {
        if (sInstance == null) {
            synchronized (PersonalizedEffectManager.class) {
                if (sInstance == null) {
                    sInstance = new PersonalizedEffectManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PersonalizedEffectManager() {
    }

    public void selectAIPet(int index, PersonalizedEffectCallback callback){
        // Code 4 with neither pet nor image attached.
        handleAIPet(4, index, null, null, callback);
    }

    public String getInstImageString() {
        return instImageString;
    }

    public void setInstImageString(String instImageString) {
        this.instImageString = instImageString;
    }

    public void uploadAIPet(int index, String base64, String instImageString, PersonalizedEffectCallback callback){
        // Code 1; each of base64 and instImageString is attached only if non-null.
        handleAIPet(1, index, base64, instImageString, callback);
    }

    public void deleteAIPet(int index, PersonalizedEffectCallback callback){
        // Code 2 with no payload.
        handleAIPet(2, index, null, null, callback);
    }

    /**
     * Returns false whenever PXCForCar has no client info, so the feature reads as unsupported
     * until that info exists. The four support methods below apply the same rule to their own
     * flag.
     */
    public boolean supportPet() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        if (clientInfo != null) {
            return clientInfo.isSupportPersonalizedAIPet();
        }
        return false;
    }

    public boolean supportWindowTheme() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        if (clientInfo != null) {
            return clientInfo.isSupportPersonalizedSmallScreenWindow();
        }
        return false;
    }

    public boolean supportSoundEffect() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        if (clientInfo != null) {
            return clientInfo.isSupportPersonalizedSound();
        }
        return false;
    }

    public boolean supportWallpaper() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        if (clientInfo != null) {
            return clientInfo.isSupportPersonalizedWallpaper();
        }
        return false;
    }

    public boolean supportTheme() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        if (clientInfo != null) {
            return clientInfo.isSupportPersonalizedTheme();
        }
        return false;
    }
}
