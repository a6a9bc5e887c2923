/*
 * Orders FileDomain items by timeCode, largest first, comparing the values directly rather than
 * subtracting them. For timeCode 5 and 9, compare returns 1, which places the 9 item before the 5
 * item; equal codes return 0.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.example.ipcamera.domain.FileDomain;

import java.util.Comparator;

public final class FileTimeComparator implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        FileDomain domain = (FileDomain) o;
        FileDomain domain1 = (FileDomain) t1;
        long t = domain.timeCode;
        long t2 = domain1.timeCode;

        if (t2 > t) {
            return 1;

        } else if (t2 < t) {
            return -1;
        }
        return 0;
    }
}
