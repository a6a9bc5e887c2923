package net.fennora.sytaren.common.control.request;

/**
 * A phone-control-car request sent in P2C PHONE_CONTROL_CAR: the channel's requestId and an
 * intent, serialised by toJson.
 */
public abstract class ControlRequest {
    /**
     * Fixed at construction; toJson writes it as "requestId".
     */
    protected final String requestId;

    protected ControlRequest(String requestId) {
        this.requestId = requestId;
    }

    public abstract String getIntent();

    public abstract String toJson();
}
