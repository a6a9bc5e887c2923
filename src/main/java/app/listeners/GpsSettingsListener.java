/*
 * One no-argument callback, onComplete, that implementers run when told a step has finished.
 */
package app.listeners;

public interface GpsSettingsListener {

    void onComplete();
}
