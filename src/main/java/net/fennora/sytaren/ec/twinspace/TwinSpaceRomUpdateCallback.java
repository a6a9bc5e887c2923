package net.fennora.sytaren.ec.twinspace;

/** Answer of checkUpdateRom: the ROM to update to, or null when there is none. */
public interface TwinSpaceRomUpdateCallback {
    /**
     * Check for null before reading, because null means there is no update.
     */
    void onRomUpdate(TwinSpaceRomInfo romInfo);
}
