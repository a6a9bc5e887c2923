/*
 * Holds a row id and start and end times, and returns each time divided by 1000 with integer
 * truncation; for example, a start of 1699999 gives 1699.
 */
package net.fennora.sytaren.common.database.model;

public class Interconnect {
    private long rowId;
    private long startTime;
    private long endTime;

    public long getSendEnd() {
        return endTime / 1000L;
    }

    public long getSendStart() {
        return startTime / 1000L;
    }

    public long get_id() {
        return rowId;
    }

    public void setEnd(long e) {
        endTime = e;
    }

    public void setStart(long s) {
        startTime = s;
    }

    public void set_id(long i) {
        rowId = i;
    }
}
