/*
 * Descending comparator on the timeCode field, for ordering file lists.
 */
package com.calrorel.gkdnavi.fragment;

import com.example.ipcamera.domain.FileDomain;

import java.util.Comparator;

/** Orders files by time code, newest first. */
public final class FileTimeComparator2 implements Comparator<FileDomain> {
    @Override
    public int compare(FileDomain lhs, FileDomain rhs) {
        // For example, lhs 100 and rhs 200 returns 1, so rhs sorts first; equal codes compare as
        // 0.
        if (rhs.timeCode > lhs.timeCode) {
            return 1;
        } else if (rhs.timeCode < lhs.timeCode) {
            return -1;
        } else {
            return 0;
        }
    }
}
