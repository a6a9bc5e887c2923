/*
 * Signal asking listeners to reload part of the download list.
 */
package net.fennora.sytaren.carRecorder.event;

public enum CRRefreshEvent {
    INCOMPLETE
}
