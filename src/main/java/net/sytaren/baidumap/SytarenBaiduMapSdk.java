package net.sytaren.baidumap;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import net.sytaren.baidumap.utils.BdNaviDataManager;
import net.fennora.sytaren.bridge.BMapBridge;

/**
 * Entry of the map module: the app's dialogs and toasts that the map shows through (loading
 * dialog, confirm dialog, toast), the map direction mode of the open map, and the navigation
 * state of the engine.
 */
public class SytarenBaiduMapSdk {
    /**
     * Keep these consecutive from 1 to 3. setDirectionMode accepts only values from the first to
     * the last.
     */
    public static final int DIRECTION_NORTH_UP_2D = 1;
    public static final int DIRECTION_CAR_HEAD_UP_2D = 2;
    public static final int DIRECTION_CAR_HEAD_UP_3D = 3;

    private static final SytarenBaiduMapSdk INSTANCE = new SytarenBaiduMapSdk();

    /**
     * Each callback is optional. While one is unset, the matching show method does nothing.
     */
    private Function3<Context, CharSequence, Boolean, Unit> loadingDialogCallBack;
    private Function4<CharSequence, CharSequence, Function0<Unit>, Function0<Unit>, Unit> interceptConfirmDialogCallBack;
    private Function2<Context, CharSequence, Unit> toastCallBack;
    /**
     * This is volatile because it is read and written without a lock, possibly from different
     * threads. It starts at car head up 2D.
     */
    private volatile int directionMode = DIRECTION_CAR_HEAD_UP_2D;

    public static SytarenBaiduMapSdk get() {
        return INSTANCE;
    }

    public void setLoadingDialogCallBack(Function3<Context, CharSequence, Boolean, Unit> callBack) {
        loadingDialogCallBack = callBack;
    }

    public void setInterceptConfirmDialogCallBack(Function4<CharSequence, CharSequence, Function0<Unit>, Function0<Unit>, Unit> callBack) {
        interceptConfirmDialogCallBack = callBack;
    }

    public void setToastCallBack(Function2<Context, CharSequence, Unit> callBack) {
        toastCallBack = callBack;
    }

    /**
     * text and show are passed as given. Nothing is shown unless a callback was set.
     */
    public void showLoading(Context context, CharSequence text, boolean show) {
        if (loadingDialogCallBack != null) {
            loadingDialogCallBack.invoke(context, text, show);
        }
    }

    /** A dialog with the two given actions (cancel, confirm); both null: only an "I know" button. */
    public void showConfirm(CharSequence title, CharSequence content, Function0<Unit> cancel, Function0<Unit> confirm) {
        if (interceptConfirmDialogCallBack != null) {
            interceptConfirmDialogCallBack.invoke(title, content, cancel, confirm);
        }
    }

    public void showToast(Context context, CharSequence text) {
        if (toastCallBack != null) {
            toastCallBack.invoke(context, text);
        }
    }

    /** 1 north up, 2 car head up, 3 car head up in 3D. */
    public int getDirectionMode() {
        return directionMode;
    }

    public void setDirectionMode(int mode) {
        // Values outside 1..3, such as 0 or 4, are ignored and the current mode is kept.
        if (mode >= DIRECTION_NORTH_UP_2D && mode <= DIRECTION_CAR_HEAD_UP_3D) {
            directionMode = mode;
        }
    }

    public boolean isNavigation() {
        return BMapBridge.get().isNavigation();
    }

    /** Leaves the route plan page: the engine drops the plan and the map views are told. */
    public void onExitRoutePlan() {
        // The engine drops the plan before the map views are told, so they see it already gone.
        BMapBridge.get().onExitRoutePlan();
        BdNaviDataManager.get().notifyExitRoutePlan();
    }
}
