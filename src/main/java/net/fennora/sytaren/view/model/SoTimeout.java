/*
 * Pairs a socket timeout with a platform ID. Both are fixed final fields set once by the
 * constructor, and toString prints them unquoted.
 */
package net.fennora.sytaren.view.model;

/**
 * socket 超时及对应的平台ID
 */

public class SoTimeout {
    public SoTimeout(int soTimeout, int platformId) {
        this.soTimeout = soTimeout;
        this.platformId = platformId;
    }

    public final int soTimeout;
    public final int platformId;

    @Override
    public String toString() {
        return "SoTimeout{" +
                "soTimeout=" + soTimeout +
                ", platformId=" + platformId +
                '}';
    }
}
