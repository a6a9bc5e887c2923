/*
 * Decides whether the motorcycle map function is activated before navigation may start, and posts
 * onComplete to the main thread when it may proceed. The check runs only in SDK builds whose
 * config enables it, and only when the car type or the supported mode is motorcycle; in every
 * other case onComplete is posted at once. With no stored psn token, or when the server reports an
 * error, the car type is reset to a non-motorcycle fallback. The static psnPassed flag links the
 * synchronous part with the asynchronous HTTP callbacks. It is set before the request and read
 * again when a response is handled, so a callback runs onComplete only if the flag is still true.
 */
package net.fennora.sytaren.navi.utils;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.HttpResponseCallbackImpl;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpPsnActivateFunctionApi;
import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.state.SupportNaviMode;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.model.EcChargeFunctionEnum;

public class PSNChecker {

    /**
     * Shared by all calls; a newer checkCarMotoPSN call resets it to false, which stops a
     * still-pending response from an earlier call from running that call's onComplete.
     */
    private static boolean psnPassed;

    static boolean getPsnPassed() {
        return psnPassed;
    }

    public static void checkCarMotoPSN(HttpResponseCallback listener, Runnable onComplete) {
        // Reset first so every early return below leaves the check marked as not passed.
        psnPassed = false;
        // Without a completion task there is nothing to gate, so the method returns before any
        // check or network request.
        if (onComplete == null) {
            return;
        }
        // When navigation is disabled the method returns and onComplete is never run.
        if (!NaviBridge.getImpl().enableNavi()) {
            L.e("PSNChecker", "checkCarMotoPSN not support navi!");
            return;
        }
        // Motorcycle if the current car type is MOTO or the configured mode equals MOTO_ONLY
        // exactly.
        boolean isMoto = NaviDataManager.get().getNavigationSetting().getCurrentCarType() == CarType.MOTO
                || KeyConfig.get().supportNaviMode() == SupportNaviMode.MOTO_ONLY.value();
        if (Config.isSdk() && KeyConfig.sdkConfig().isSupportCheckMapPSN() && isMoto) {
            HttpResponseCallbackImpl psnCallback = new HttpResponseCallbackImpl() {
                @Override
                public void onAcquireRightResponse(AcquireRightResponse o, String signKey) {
                    if (listener != null) {
                        listener.onAcquireRightResponse(o, signKey);
                    }
                    if (KeyConfig.get().supportNaviMode() == SupportNaviMode.MOTO_ONLY.value()) {
                        NaviDataManager.get().setCurrentCarType(CarType.MOTO);
                    }
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        // The flag is read on the main thread when the task runs, not when the
                        // response arrives, so a reset in between still cancels completion.
                        if (getPsnPassed()) {
                            onComplete.run();
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                    // Fallback car type: with selectable navi types, gasoline car if every bit of
                    // DEFAULT is set in the supported mode, otherwise bicycle; without selection,
                    // gasoline car and the supported mode reset to DEFAULT.
                    if (NaviDataManager.get().getNavigationSetting().supportSelectNaviType()) {
                        int mode = KeyConfig.get().supportNaviMode();
                        CarType carType = (mode & SupportNaviMode.DEFAULT.value()) == SupportNaviMode.DEFAULT.value()
                                ? CarType.GASOLINE_CAR : CarType.BICYCLE;
                        NaviDataManager.get().setCurrentCarType(carType);
                    } else {
                        NaviDataManager.get().setCurrentCarType(CarType.GASOLINE_CAR);
                        NaviDataManager.get().setSupportNaviMode(SupportNaviMode.DEFAULT.value());
                    }
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        if (getPsnPassed()) {
                            onComplete.run();
                        }
                    });
                }

                @Override
                public void onSuccess(int status, String message) {
                    if (listener != null) {
                        listener.onSuccess(status, message);
                    }
                }
            };

            // Only the presence of the token key is checked, not its value.
            boolean isTokenValid = SpUtil.contains(MainApplication.getInstance(), "token_psn");
            // Defaults to true when nothing is stored under the function key, so the activation
            // path is taken by default.
            boolean isCheckMoto = SpUtil.getBoolean(MainApplication.getInstance(), EcChargeFunctionEnum.MIDETO_MAP.value, true);
            L.d("PSNChecker", "isTokenValid = " + isTokenValid + ", isCheckMoto = " + isCheckMoto);
            // No token: the listener receives an error, the car type falls back as in onError, and
            // onComplete still runs, so navigation proceeds without motorcycle mode.
            if (!isTokenValid) {
                psnPassed = false;
                if (listener != null) {
                    listener.onError(1018, "invalid device id");
                }
                if (NaviDataManager.get().getNavigationSetting().supportSelectNaviType()) {
                    int mode = KeyConfig.get().supportNaviMode();
                    CarType carType = (mode & SupportNaviMode.DEFAULT.value()) == SupportNaviMode.DEFAULT.value()
                            ? CarType.GASOLINE_CAR : CarType.BICYCLE;
                    NaviDataManager.get().setCurrentCarType(carType);
                } else {
                    NaviDataManager.get().setCurrentCarType(CarType.GASOLINE_CAR);
                    NaviDataManager.get().setSupportNaviMode(SupportNaviMode.DEFAULT.value());
                }
                CBThreadPoolExecutor.runOnMainThread(onComplete);
                return;
            }
            if (isCheckMoto) {
                // Set before the request so the callback's check passes unless another call resets
                // the flag first.
                psnPassed = true;
                new HttpPsnActivateFunctionApi(psnCallback)
                        .activateFunction(new String[]{EcChargeFunctionEnum.MIDETO_MAP.value});
            } else {
                // Here onComplete is queued before the request and the caller's listener receives
                // the response directly, so no car type change follows that response.
                psnPassed = false;
                CBThreadPoolExecutor.runOnMainThread(onComplete);
                new HttpPsnActivateFunctionApi(listener)
                        .activateFunction(new String[]{EcChargeFunctionEnum.MIDETO_MAP.value});
            }
        } else {
            // Not an SDK build, check disabled in the config, or not motorcycle: proceed at once.
            CBThreadPoolExecutor.runOnMainThread(onComplete);
        }
    }
}
