/*
 * Orders FileDomain objects newest first by timeCode, comparing rather than subtracting so longs
 * cannot overflow an int; lhs 5 and rhs 9 gives 1, placing lhs after.
 */
package com.calrorel.camera.novatek.filemanager;

import com.example.ipcamera.domain.FileDomain;

import java.util.Comparator;

public final class FileTimeComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        long lhsTime = ((FileDomain) lhs).timeCode;
        long rhsTime = ((FileDomain) rhs).timeCode;
        if (rhsTime > lhsTime) {
            return 1;
        } else if (rhsTime < lhsTime) {
            return -1;
        }
        return 0;
    }
}
