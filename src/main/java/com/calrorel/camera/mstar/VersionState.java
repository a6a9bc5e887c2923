/*
 * Enumerates three version states, OLD, NEW and BAD, carrying no data.
 */
package com.calrorel.camera.mstar;

public enum VersionState {
    OLD,
    NEW,
    BAD
}
