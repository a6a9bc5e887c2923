package net.fennora.sytaren.im.view.i;

/** A talkie view that re-fits itself when the screen configuration changes. */
public interface ConfigChangeListener {
    void onConfigChange();
}
