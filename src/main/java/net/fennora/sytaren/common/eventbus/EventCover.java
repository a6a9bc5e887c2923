package net.fennora.sytaren.common.eventbus;

/** EventBus event for the cover pages: a named event with an optional text payload. */
public class EventCover {
    /**
     * Names matched by subscribers against getEvent().
     */
    public static final String EVENT_QQ_CLOSE_COVER = "event_qq_close_cover";
    public static final String EVENT_CAR_INFO_DRIVING = "event_car_info_driving";
    public static final String EVENT_CAR_INFO_STOP = "event_car_info_stop";

    private final String event;
    private final String data;

    /**
     * The data is left null.
     */
    public EventCover(String event) {
        this(event, null);
    }

    public EventCover(String event, String data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EventCover{" + event + ", " + data + "}";
    }
}
