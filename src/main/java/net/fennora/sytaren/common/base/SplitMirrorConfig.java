/*
 * Immutable holder of a portrait rectangle, a landscape rectangle and display metrics for split
 * mirroring, with getters visible only inside the package. The fields are final, but the Rect and
 * DisplayMetrics objects are stored as given, so a caller who changes them later changes the
 * config. Builder collects the three values and build refuses to create a config while any of them
 * is null.
 */
package net.fennora.sytaren.common.base;

import android.graphics.Rect;
import android.util.DisplayMetrics;

public class SplitMirrorConfig {
    private final Rect portraitRect;
    private final Rect landscapeRect;
    private final DisplayMetrics splitDisplayMetrics;

    /**
     * Public and without the null checks that build performs, so direct callers can pass nulls.
     */
    public SplitMirrorConfig(Rect portraitRect, Rect landscapeRect, DisplayMetrics splitDisplayMetrics) {
        this.portraitRect = portraitRect;
        this.landscapeRect = landscapeRect;
        this.splitDisplayMetrics = splitDisplayMetrics;
    }

    Rect getPortraitRect() {
        return portraitRect;
    }

    Rect getLandscapeRect() {
        return landscapeRect;
    }

    DisplayMetrics getSplitDisplayMetrics() {
        return splitDisplayMetrics;
    }

    @Override
    public String toString() {
        return "SplitMirrorConfig{" +
                "portraitRect=" + portraitRect +
                ", landscapeRect=" + landscapeRect +
                ", splitDisplayMetrics=" + splitDisplayMetrics +
                '}';
    }

    public static class Builder {
        private Rect portraitRect;
        private Rect landscapeRect;
        private DisplayMetrics splitDisplayMetrics;

        public Builder() {
        }

        public Builder setPortraitRect(Rect portraitRect) {
            this.portraitRect = portraitRect;
            return this;
        }

        public Builder setLandscapeRect(Rect landscapeRect) {
            this.landscapeRect = landscapeRect;
            return this;
        }

        public Builder setSplitDisplayMetrics(DisplayMetrics splitDisplayMetrics) {
            this.splitDisplayMetrics = splitDisplayMetrics;
            return this;
        }

        /**
         * Checks run in the order portrait, landscape, metrics; if every value is null, the
         * message is "portraitRect null".
         */
        public SplitMirrorConfig build() {
            if (portraitRect == null) {
                throw new RuntimeException("portraitRect null");
            }
            if (landscapeRect == null) {
                throw new RuntimeException("landscapeRect null");
            }
            if (splitDisplayMetrics == null) {
                throw new RuntimeException("splitDisplayMetrics null");
            }
            return new SplitMirrorConfig(portraitRect, landscapeRect, splitDisplayMetrics);
        }
    }
}
