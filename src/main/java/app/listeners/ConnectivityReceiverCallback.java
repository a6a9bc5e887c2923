/*
 * Callback that receives a boolean each time connectivity switches between connected and
 * disconnected.
 */
package app.listeners;

public interface ConnectivityReceiverCallback {
    void onToggle(boolean isConnected);
}
