/*
 * Orders file-and-timestamp pairs by the Long, largest first, so the newest sort to the front.
 */
package net.fennora.sytaren.common.debug

import java.io.File

class CleanOldHistorySessionsComparator: Comparator<Pair<File, Long>> {
    override fun compare(o1: Pair<File, Long>, o2: Pair<File, Long>): Int {
        return compareValues(o2.second, o1.second)
    }
}
