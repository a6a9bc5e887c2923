/*
 * Sorts ConnectDebugData by appStartTime, largest first; the swapped arguments give the descending
 * order.
 */
package net.fennora.sytaren.common.debug

class LoadHistorySessionsComparator : Comparator<ConnectDebugData> {
    override fun compare(o1: ConnectDebugData, o2: ConnectDebugData): Int {
        return compareValues(o2.appStartTime, o1.appStartTime)
    }
}
