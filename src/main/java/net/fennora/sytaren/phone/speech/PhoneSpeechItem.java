/*
 * Holds one contact-search hit for the voice phone flow: a name, a number, a similarity score, two
 * integer type codes and a pinyin match unit. Through ItemEntry it shows the name as the title,
 * the number as the description and the number as the spoken text. Equality and hashing use only
 * name, number and type.
 */
package net.fennora.sytaren.phone.speech;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Objects;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.common.inter.SpeechConstant;

public class PhoneSpeechItem extends SpeechConstant.ItemEntry {

    private String name;
    private String number;
    /**
     * Only stored and read here. The score is filled in by whoever builds the item and is not used
     * by equals or hashCode.
     */
    private double similar;
    private int type;
    private int tele_type;
    private PinyinMatchUnit nameUnit;

    public String getName() {
        // Returns "" for a null name. getTitle returns the raw field, so the title can still be
        // null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTele_type(int tele_type) {
        this.tele_type = tele_type;
    }

    public void setSimilar(double similar) {
        this.similar = similar;
    }

    public double getSimilar() {
        return similar;
    }

    public void setNameUnit(PinyinMatchUnit nameUnit) {
        this.nameUnit = nameUnit;
    }

    public PinyinMatchUnit getNameUnit() {
        return nameUnit;
    }

    public int getTele_type() {
        return tele_type;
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
    public Drawable getDrawable(ImageView v) {
        return null;
    }

    @Override
    public String getDescription() {
        // Returns the raw field, which can be null, unlike getNumber, which maps null to "".
        return number;
    }

    @Override
    public String ttsContent() {
        // Speech reads out the number, not the name.
        return number;
    }

    @Override
    public String toString() {
        return "PhoneSpeechItem{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", similar=" + similar +
                ", tele_type=" + tele_type +
                ", nameUnit=" + nameUnit +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneSpeechItem that = (PhoneSpeechItem) o;
        // The score, tele_type and nameUnit are ignored here. Two hits that differ only in score
        // count as equal, and hashCode uses the same three fields.
        return type == that.type && Objects.equals(name, that.name) && Objects.equals(number, that.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, number, type);
    }
}
