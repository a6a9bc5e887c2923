/*
 * A Fresco drawee hierarchy built from a GenericDraweeHierarchyBuilder. It keeps a reference to
 * that builder and hands setImage calls unchanged to the parent hierarchy.
 */
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class ImageLoaderGenericDraweeHierarchy extends GenericDraweeHierarchy {

    private GenericDraweeHierarchyBuilder builder;

    ImageLoaderGenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        super(builder);
        this.builder = builder;

    }

    @Override
    public void setImage(Drawable drawable, float progress, boolean immediate) {
        super.setImage(drawable, progress, immediate);
    }

}
