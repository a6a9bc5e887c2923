package net.fennora.sytaren.speech.txz.tmp;

/**
 * The app's floating windows, shown over the engine's dialog. The app registers none.
 */
public interface ITmpIWindow {
}
