/*
 * Orders FileDomains newest first by the on-disk modified time of their fpath. For example, times
 * 200 and 100 compare as -1, so 200 sorts ahead; equal times give 0.
 */
package com.calrorel.camera.novatek.filemanager;

import com.example.ipcamera.domain.FileDomain;

import java.io.File;
import java.util.Comparator;

public final class ModifiedTimeComparator implements Comparator {
    @Override
    public int compare(Object x, Object y) {
        FileDomain f1 = (FileDomain) x;
        FileDomain f2 = (FileDomain) y;
        long l1 = new File(f1.fpath).lastModified();
        long l2 = new File(f2.fpath).lastModified();
        return l1 > l2 ? -1 : (l1 < l2 ? 1 : 0);
    }
}
