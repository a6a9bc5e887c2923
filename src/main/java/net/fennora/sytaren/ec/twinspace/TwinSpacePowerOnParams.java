/*
 * Holds a width, height and dpi that cannot change after construction; the private constructor
 * makes the nested Builder the only way to create one.
 */
package net.fennora.sytaren.ec.twinspace;

public class TwinSpacePowerOnParams {
    private int width;
    private int height;
    private int dpi;

    private TwinSpacePowerOnParams(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    public int getDpi() {
        return dpi;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public static class Builder {
        private int width;
        private int height;
        private int dpi;

        /**
         * Does no checks of its own, so any value whose setter was never called stays 0; only the
         * setters enforce positive values.
         */
        public TwinSpacePowerOnParams build() {
            return new TwinSpacePowerOnParams(width, height, dpi);
        }

        /**
         * Each setter rejects zero or negative values with a RuntimeException and returns this so
         * calls can be chained.
         */
        public Builder setDpi(int dpi) {
            if (dpi > 0) {
                this.dpi = dpi;
            } else {
                throw new RuntimeException("dpi must > 0");
            }
            return this;
        }

        public Builder setHeight(int height) {
            if (height > 0) {
                this.height = height;
            } else {
                throw new RuntimeException("height must > 0");
            }
            return this;
        }

        public Builder setWidth(int width) {
            if (width > 0) {
                this.width = width;
            } else {
                throw new RuntimeException("width must > 0");
            }
            return this;
        }

    }
}
