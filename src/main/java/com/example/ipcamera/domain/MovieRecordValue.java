package com.example.ipcamera.domain;

/**
 * The value of a Novatek query reply (record state, record time, card state...): the Value
 * element, or the Status element when the reply has no Value.
 */
public class MovieRecordValue {

    public String cmd;
    public String status;
    public String value;

    /**
     * Read this rather than status; value already holds Status when the reply has no Value.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "MovieRecordValue{cmd='" + cmd + "', status='" + status + "', value='" + value + "'}";
    }
}
