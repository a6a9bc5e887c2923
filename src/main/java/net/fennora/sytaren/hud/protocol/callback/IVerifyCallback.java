package net.fennora.sytaren.hud.protocol.callback;

/** Told whether a connected HUD passed its licence check, with the reason when it did not. */
public interface IVerifyCallback {
    /**
     * message carries the reason when success is false.
     */
    void onVerifyResult(boolean success, String message);
}
