package net.sytaren.baidumap.model;

/**
 * The part of the head unit's screen the map may draw on (paddings from each edge) and the sizes
 * of the guidance cards the screen's layout asks for, in pixels.
 */
public class SafeAreaConfig {
    /**
     * Every field stays 0 unless it is set on the Builder.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int commonHudWidth;
    private int commonHudHeight;
    private int commonMarginStart;
    private int commonMarginTop;
    private int commonMarginENd;
    private int commonCrossEnlargeHeight;
    private int commonServerAreaHeight;
    private int width;
    private int height;
    private int margin;
    private int circleShowHudWidth;
    private int circleTopHudMargin;
    private int disPlayWidth;
    private int disPlayHeight;

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getCommonHudWidth() {
        return commonHudWidth;
    }

    public int getCommonHudHeight() {
        return commonHudHeight;
    }

    public int getCommonMarginStart() {
        return commonMarginStart;
    }

    public int getCommonMarginTop() {
        return commonMarginTop;
    }

    public int getCommonMarginENd() {
        return commonMarginENd;
    }

    public int getCommonCrossEnlargeHeight() {
        return commonCrossEnlargeHeight;
    }

    public int getCommonServerAreaHeight() {
        return commonServerAreaHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getCircleShowHudWidth() {
        return circleShowHudWidth;
    }

    public int getCircleTopHudMargin() {
        return circleTopHudMargin;
    }

    public int getDisPlayWidth() {
        return disPlayWidth;
    }

    public int getDisPlayHeight() {
        return disPlayHeight;
    }

    /**
     * build() returns the builder's own instance, not a copy. Setting a field after build also
     * changes the config already built, so use a new Builder for each config.
     */
    public static class Builder {
        private final SafeAreaConfig config = new SafeAreaConfig();

        public Builder paddingLeft(int paddingLeft) {
            config.paddingLeft = paddingLeft;
            return this;
        }

        public Builder paddingTop(int paddingTop) {
            config.paddingTop = paddingTop;
            return this;
        }

        public Builder paddingRight(int paddingRight) {
            config.paddingRight = paddingRight;
            return this;
        }

        public Builder paddingBottom(int paddingBottom) {
            config.paddingBottom = paddingBottom;
            return this;
        }

        public Builder commonHudWidth(int commonHudWidth) {
            config.commonHudWidth = commonHudWidth;
            return this;
        }

        public Builder commonHudHeight(int commonHudHeight) {
            config.commonHudHeight = commonHudHeight;
            return this;
        }

        public Builder commonMarginStart(int commonMarginStart) {
            config.commonMarginStart = commonMarginStart;
            return this;
        }

        public Builder commonMarginTop(int commonMarginTop) {
            config.commonMarginTop = commonMarginTop;
            return this;
        }

        public Builder commonMarginENd(int commonMarginENd) {
            config.commonMarginENd = commonMarginENd;
            return this;
        }

        public Builder commonCrossEnlargeHeight(int commonCrossEnlargeHeight) {
            config.commonCrossEnlargeHeight = commonCrossEnlargeHeight;
            return this;
        }

        public Builder commonServerAreaHeight(int commonServerAreaHeight) {
            config.commonServerAreaHeight = commonServerAreaHeight;
            return this;
        }

        public Builder width(int width) {
            config.width = width;
            return this;
        }

        public Builder height(int height) {
            config.height = height;
            return this;
        }

        public Builder margin(int margin) {
            config.margin = margin;
            return this;
        }

        public Builder circleShowHudWidth(int circleShowHudWidth) {
            config.circleShowHudWidth = circleShowHudWidth;
            return this;
        }

        public Builder circleTopHudMargin(int circleTopHudMargin) {
            config.circleTopHudMargin = circleTopHudMargin;
            return this;
        }

        public Builder disPlayWidth(int disPlayWidth) {
            config.disPlayWidth = disPlayWidth;
            return this;
        }

        public Builder disPlayHeight(int disPlayHeight) {
            config.disPlayHeight = disPlayHeight;
            return this;
        }

        public SafeAreaConfig build() {
            return config;
        }
    }
}
