package net.fennora.sytaren.sdk_communication;

import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CUSTOM_PROTOCOL;

/**
 * Outcome of a custom-protocol request sent with PxcCustomProtocolHandler.sendCustomData: the
 * car's answer (matched by sequence number), a time-out, or the send failing, being refused as
 * unsupported or dropped from the queue.
 */
public interface IOnCustomDataResponse {

    void onReceive(ECP_C2P_CUSTOM_PROTOCOL response);

    /**
     * No answer with the matching sequence number arrived in time.
     */
    void onTimeOut();

    void onError(Throwable e);

    void unsupported();

    /**
     * The request was dropped from the queue.
     */
    void onRemove();
}
