package net.sytaren.baidumap.bridge;

import android.content.Context;

/**
 * What the map module asks of the app it runs in (implemented by the app's EngineBaiduBridgeImpl).
 */
public interface EngineBaiduBridgeInterface {

    /** Answer of the navigation protocol dialog. */
    interface OnActionListener {
        void onAgree();

        void onRefuse();
    }

    void addTRTCRoom(Context context);

    void exitTRTCRoom();

    void closeTRTCMac(boolean isClose);

    void onBackBtnClick(boolean b);

    void intCarDisplayMetrics(Context context);

    /**
     * The listener gets the dialog's shown state as well as the agree or refuse answer.
     */
    void setOnNaviProtocolListener(EngineBaiduBridge.onShowListener listener);

    /** The rider left the group room: leave the voice room and the group. */
    void onMemberLeftBcst();
}
