package net.fennora.sytaren.phone.listener;

import java.util.List;

import net.fennora.sytaren.phone.model.CallLogUnit;

/** Result of loading the call log. */
public interface LoadCallLogListener {
    /**
     * Called with the loaded rows; when loading fails, loadCallLogFail is called instead.
     */
    void loadCallLogSuccess(List<CallLogUnit> callLogUnitList);

    void loadCallLogFail();

    /** The newest entry, for voice redial; most listeners ignore it. */
    default void loadFirstCallLog(CallLogUnit callLogUnit) {
    }
}
