/*
 * Speech list entry for an installed app, holding its display name, package name and a similarity
 * score. Equality rests on the package name alone and also matches AppBaseEntity objects, so a
 * spoken candidate can be compared directly with a stored app entity. The title shown in lists is
 * the name.
 */
package net.fennora.sytaren.thirdapp.speech;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.thirdapp.entity.AppBaseEntity;

public class ThirdAppSpeechItem extends SpeechConstant.ItemEntry {
    private String name;
    private String packageName;
    /**
     * Stored and returned through the accessors; nothing in this class reads it.
     */
    private double similar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public double getSimilar() {
        return similar;
    }

    public void setSimilar(double similar) {
        this.similar = similar;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Any object that is neither type is unequal, including null, because instanceof is false
        // for null.
        if (!(obj instanceof AppBaseEntity) && !(obj instanceof ThirdAppSpeechItem)) return false;
        if (obj instanceof AppBaseEntity) {
            AppBaseEntity entity = (AppBaseEntity) obj;
            // A null package name equals only another null package name, so two items that both
            // lack a package compare equal whatever their names are.
            return null != packageName ? packageName.equals(entity.getPackage_name())
                    : null == entity.getPackage_name();
        } else if (obj instanceof ThirdAppSpeechItem) {
            ThirdAppSpeechItem entity = (ThirdAppSpeechItem) obj;
            return null != packageName ? packageName.equals(entity.getPackageName())
                    : null == entity.getPackageName();
        }
        return false;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Drawable getDrawable(ImageView imageView) {
        return null;
    }

    @Override
    public String toString() {
        return "ThirdAppSpeechItem{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
