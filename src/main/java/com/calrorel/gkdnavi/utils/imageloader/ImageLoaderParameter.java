/*
 * Immutable bundle of URL, target ImageView and placeholder resource passed to the image loader
 * providers, assembled through the nested Builder.
 */
package com.calrorel.gkdnavi.utils.imageloader;

import android.widget.ImageView;

public class ImageLoaderParameter {
    public final String url;
    public final ImageView imgView;
    public final int placeHolder;

    public ImageLoaderParameter(Builder builder) {
        this.url = builder.url;
        this.placeHolder = builder.placeHolder;
        this.imgView = builder.imgView;
    }

    public ImageView getImgView() {
        return imgView;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        /**
         * url defaults to the empty string and imgView to null, so build() succeeds even if no
         * setter is called.
         */
        public String url = "";
        /**
         * -1 means no placeholder; GlideImageLoaderProvider checks for exactly this value.
         */
        public int placeHolder = -1;
        public ImageView imgView = null;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public ImageLoaderParameter build() {
            return new ImageLoaderParameter(this);
        }
    }
}
