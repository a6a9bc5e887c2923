package com.garsavex.resource;

/**
 * Callbacks for the camera connection.
 */
public final class Reciever {

    /**
     * No instances; only holds the listener type.
     */
    private Reciever() {
    }

    /**
     * Told when the connection to the dash camera is lost.
     */
    public interface CameraDisconnectListener {
        void onCameraDisconnect();
    }
}
