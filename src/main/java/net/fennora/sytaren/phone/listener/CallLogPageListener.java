package net.fennora.sytaren.phone.listener;

import java.util.List;

import net.fennora.sytaren.phone.model.CallLogUnit;

/** What the call-log page tells the phone page: its rows are loaded, or the knob paged it. */
public interface CallLogPageListener {
    /**
     * Called once the call-log rows are loaded; filterContact holds those rows.
     */
    void initComplete(List<CallLogUnit> filterContact);

    void callLogPageUp();

    void callLogPageDown();
}
