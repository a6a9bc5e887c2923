package net.fennora.sytaren.bluetooth.ble.tpms;

/** One frame queued for the TPMS box, with what it is for (for logs). */
class Instruct {
    final Action action;
    /**
     * This stores the array passed in without copying it. Arrays from TPMSParseConstants are
     * shared, so they must not be modified.
     */
    final byte[] value;

    Instruct(Action action, byte[] value) {
        this.action = action;
        this.value = value;
    }

    /**
     * describe is only log text. What is sent is the value bytes.
     */
    enum Action {
        QUERY_ID("query tyre ids"),
        QUERY_SETTING("query settings"),
        VOICE_ALARM_OPEN("voice alarm on"),
        VOICE_ALARM_CLOSE("voice alarm off"),
        CHANGE_LOW_PRESSURE_THRESHOLD("set low pressure threshold"),
        CHANGE_HIGH_PRESSURE_THRESHOLD("set high pressure threshold"),
        CHANGE_TEMPERATURE_THRESHOLD("set temperature threshold"),
        CHANGE_TYRE("swap tyres"),
        AUTO_STUDY("auto study"),
        CANCEL_STUDY("cancel study"),
        STUDY_PAIR("study pair");

        final String describe;

        Action(String describe) {
            this.describe = describe;
        }
    }
}
