/*
 * Wraps one list item as a payload of any type plus a resource int and a card type from the TYPE_
 * constants, and compares items by all three.
 */
package net.fennora.sytaren.thirdapp.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class AppListNewEntity<T> {

    public static final int TYPE_FIX = 0;
    public static final int TYPE_ADDED_APP = 1;
    public static final int TYPE_LANDSCAPE = 2;
    public static final int TYPE_TITTLE= 3;
    public static final int TYPE_UNFIX = 4;
    public static final int TYPE_LOCAL_APP = 5;
    public static final int TYPE_TITTLE_DESC = 6;

    /**
     * With SOURCE retention the marker is dropped at compile time, so nothing checks type values
     * at run time, and setType accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {}

    private T t;
    private int res;
    private @CardType int type;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppListNewEntity<?> that = (AppListNewEntity<?>) o;
        // Tolerates a null t, as hashCode does.
        return res == that.res &&
                type == that.type &&
                Objects.equals(t, that.t);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal items hash alike.
        return Objects.hash(res, t, type);
    }
}
