// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): a notification pushed by the dashcam.
package com.jieli.lib.dv.control.json.bean;

/** A device notification: the command fields plus an error type (0 = no error, see Code). */
public class NotifyInfo extends CmdInfo {
    private int errorType;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "NotifyInfo{topic='" + getTopic() + "', operation='" + getOperation() + "', errorType=" + errorType
                + ", params=" + getParams() + "}";
    }
}
