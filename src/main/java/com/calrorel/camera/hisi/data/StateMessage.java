/*
 * Carries one camera event or state update as strings: an event id, two arguments, a result, a
 * payload, a camera count and a type.
 */
package com.calrorel.camera.hisi.data;

public class StateMessage {

    public String eventid;
    public String arg1;
    public String arg2;
    public String result;
    public String payload;
    public String camSum;

    public String type = "0";
    /**
     * The text leaves out type and camSum, so two messages differing only there print the same.
     */
    @Override
    public String toString() {
        return
                "SyncStateMessage{" +
                        "eventid='" + eventid + '\'' +
                        ", arg1='" + arg1 + '\'' +
                        ", arg2='" + arg2 + '\'' +
                        ", result='" + result + '\'' +
                        ", payload='" + payload + '\'' +
                        '}';
    }
}
