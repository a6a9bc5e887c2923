/*
 * Represents a fixed list slot with an icon resource, a title and an added flag, ordered and
 * identified only by fixPosition.
 */
package net.fennora.sytaren.thirdapp.entity;

import java.util.Objects;

public class AppListFixEntity implements Comparable<AppListFixEntity> {

    private int drawableRes;
    private String tittle;
    private int fixPosition;
    private boolean isAdded;

    @Override
    public int compareTo(AppListFixEntity o) {
        return fixPosition - o.fixPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppListFixEntity that = (AppListFixEntity) o;
        // Title, icon and added flag are ignored, so two slots at the same position count as
        // duplicates in a set or map.
        return fixPosition == that.fixPosition;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getFixPosition() {
        return fixPosition;
    }

    public void setFixPosition(int fixPosition) {
        this.fixPosition = fixPosition;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    @Override
    public int hashCode() {

        // Hashes the same single field that equals compares.
        return Objects.hash(fixPosition);
    }

    @Override
    public String toString() {
        return "AppListFixEntity{" +
                "isAdded=" + isAdded +
                ", tittle='" + tittle + '\'' +
                ", fixPosition=" + fixPosition +
                '}';
    }
}
