/*
 * Holds one log entry's tag, time, message and priority as public fields.
 */
package com.garsavex.log;

public class LogBean {
    public String tag;
    public String time;
    public String msg;
    public int priority;

    public LogBean(String tag, String time, String msg, int priority) {
        this.tag = tag;
        this.time = time;
        this.msg = msg;
        this.priority = priority;
    }
}
