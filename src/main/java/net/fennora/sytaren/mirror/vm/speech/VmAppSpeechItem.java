/*
 * Holds one VM app candidate for speech handling: its name, its package and the similarity score
 * from pinyin matching. The name also serves as the list title, while subtitle, drawable and
 * description return null.
 */
package net.fennora.sytaren.mirror.vm.speech;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import net.fennora.sytaren.common.inter.SpeechConstant;

/**
 * 跟语音相关的对象VmAppItem
 */
public class VmAppSpeechItem extends SpeechConstant.ItemEntry {
    private String name;
    private double similar;
    private String packageName;

    /**
     * Equality is by identity only, so two items with the same name and package are still unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public String toString() {
        return "VMAppSpeechItem{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set only by fuzzy matching; items built from exact matches keep the default zero.
     */
    public double getSimilar() {
        return similar;
    }

    public void setSimilar(double similar) {
        this.similar = similar;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public Drawable getDrawable(ImageView imageView) {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
