/*
 * Adds context attachment, an onCreate hook and a float-view check to VM2CommonBridgeInterface.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;

public interface CarboxBridgeInterface extends VM2CommonBridgeInterface {

    void attachBaseContext(Context base);
    void onCreate();

    void checkAddFloatView(Context context, String callerPackageName, int from);
}
