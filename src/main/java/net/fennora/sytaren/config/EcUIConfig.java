/*
 * Holds sizes for a grid of items, two car desktop values, an optional Typeface and a
 * VirtualScreenRoot subclass for mirrored projection, all fixed at construction. The constructor
 * is private, so the nested Builder is the only way to create one. Its setters fill fields in any
 * order, builder() copies them across, and any value never set stays 0 or null.
 */
package net.fennora.sytaren.config;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

import net.fennora.sytaren.common.base.mirror.VirtualScreenRoot;
import net.fennora.sytaren.common.factory.FontFactory;
import net.fennora.sytaren.utils.L;

@Deprecated
public class EcUIConfig {

    private final int palaceItemHeight;
    private final int palaceItemWidth;
    private final int palaceMinColSpace;
    private final int palaceMinRowSpace;
    private final int carDesktopIcon;
    private final int carDesktopTitle;

    private final Typeface typeface;
    private final Class<? extends VirtualScreenRoot> virtualScreenRootClass;

    /**
     * Parameters go width before height and title before icon, unlike the field order; builder()
     * must match this exactly, since swapped neighbouring ints would compile silently.
     */
    private EcUIConfig(int palaceItemWidth, int palaceItemHeight, int palaceMinColSpace,
                       int palaceMinRowSpace, Typeface typeface,
                       Class<? extends VirtualScreenRoot> virtualScreenRootClass,
                       int carDesktopTitle, int carDesktopIcon) {
        this.palaceItemWidth = palaceItemWidth;
        this.palaceItemHeight = palaceItemHeight;
        this.palaceMinColSpace = palaceMinColSpace;
        this.palaceMinRowSpace = palaceMinRowSpace;

        this.typeface = typeface;
        this.virtualScreenRootClass = virtualScreenRootClass;

        this.carDesktopTitle = carDesktopTitle;
        this.carDesktopIcon = carDesktopIcon;
    }

    public int getCarDesktopIcon() {
        return carDesktopIcon;
    }

    public int getCarDesktopTitle() {
        return carDesktopTitle;
    }

    public int getPalaceItemHeight() {
        return palaceItemHeight;
    }

    public int getPalaceItemWidth() {
        return palaceItemWidth;
    }

    public int getPalaceMinColSpace() {
        return palaceMinColSpace;
    }

    public int getPalaceMinRowSpace() {
        return palaceMinRowSpace;
    }

    /**
     * 字体
     *
     * @return 字体
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * 镜像投屏渲染器
     *
     * @return 渲染器
     */
    public Class<? extends VirtualScreenRoot> getVirtualScreenRootClass() {
        return virtualScreenRootClass;
    }

    /**
     * No defaults are set: the ints start at 0 and typeface and virtualScreenRootClass at null,
     * and builder() passes them on as they are.
     */
    public static class Builder {

        private int palaceItemHeight;
        private int palaceItemWidth;
        private int palaceMinColSpace;
        private int palaceMinRowSpace;
        private Typeface typeface;
        private Class<? extends VirtualScreenRoot> virtualScreenRootClass;

        private int carDesktopIcon;
        private int carDesktopTitle;

        public EcUIConfig builder() {
            return new EcUIConfig(this.palaceItemWidth, this.palaceItemHeight, this.palaceMinColSpace,
                    this.palaceMinRowSpace, this.typeface, this.virtualScreenRootClass, this.carDesktopTitle, this.carDesktopIcon);
        }

        public Builder setCarDesktop(final int titleId, final int iconId) {
            this.carDesktopTitle = titleId;
            this.carDesktopIcon = iconId;
            return this;
        }

        public Builder setPalaceItemSize(final int width, final int height) {
            this.palaceItemWidth = width;
            this.palaceItemHeight = height;
            return this;
        }

        public Builder setPalaceMinSpace(final int colSpace, final int rowSpace) {
            this.palaceMinColSpace = colSpace;
            this.palaceMinRowSpace = rowSpace;
            return this;
        }

        /**
         * FontFactory checks for the asset first. If it is missing, the call only logs and keeps
         * any typeface set earlier, so with several typeface setters the last one that finds its
         * font wins.
         */
        public Builder setTypefaceFromAsset(final Context context, final String path) {
            if(FontFactory.isAssetFileExist(context, path)) {
                L.d("EcUIConfig", "setTypefaceFromAsset: isAssetFileExist = true");
                this.typeface = Typeface.createFromAsset(context.getAssets(), path);
            } else {
                L.d("EcUIConfig", "setTypefaceFromAsset: isAssetFileExist = false");
            }
            return this;
        }

        public Builder setTypefaceFromFile(final File file) {
            // A null file throws NullPointerException here; a missing file only logs and keeps the
            // earlier typeface.
            if(file.exists()) {
                L.d("EcUIConfig", "setTypefaceFromFile: " + file.getPath());
                this.typeface = Typeface.createFromFile(file);
            } else {
                L.d("EcUIConfig", "setTypefaceFromFile: file is not exist " + file.getPath());
            }
            return this;
        }

        /**
         * Same flow as the File overload, but the Typeface is loaded from the path string; a null
         * path makes new File throw NullPointerException.
         */
        public Builder setTypefaceFromFile(final String path) {
            File file = new File(path);
            if(file.exists()) {
                L.d("EcUIConfig", "setTypefaceFromFile: " + path);
                this.typeface = Typeface.createFromFile(path);
            } else {
                L.d("EcUIConfig", "setTypefaceFromFile: file is not exist " + path);
            }
            return this;
        }

        /**
         * Only the Class object is stored; no instance is created or checked here.
         */
        public Builder setVirtualScreenRootClass(Class<? extends VirtualScreenRoot> rendererClass) {
            this.virtualScreenRootClass = rendererClass;
            return this;
        }
    }
}
