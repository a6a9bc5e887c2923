/*
 * Produces ImageLoaderGenericDraweeHierarchy objects from the settings of the standard Fresco
 * generic builder.
 */
package com.facebook.drawee.generic;

import android.content.res.Resources;

/**
 * Builder that produces {@link ImageLoaderGenericDraweeHierarchy} instances.
 */
public class ImageLoaderGenericDraweeHierarchyBuilder extends GenericDraweeHierarchyBuilder {


    public ImageLoaderGenericDraweeHierarchyBuilder(Resources resources) {
        super(resources);
    }

    @Override
    public GenericDraweeHierarchy build() {
        // The parent's result is dropped, and a new hierarchy is made from this builder's settings
        // instead.
        super.build();
        return new ImageLoaderGenericDraweeHierarchy(this);
    }
}
