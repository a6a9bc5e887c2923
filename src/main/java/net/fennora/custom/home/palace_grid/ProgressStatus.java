package net.fennora.custom.home.palace_grid;

/**
 * Download state shown on a grid icon.
 */
public enum ProgressStatus {
    /**
     * Reordering these constants changes their ordinal() values, which anything that stores or
     * compares ordinals would see.
     */
    DEFAULT, PROGRESS, WAIT, PAUSE
}
