/*
 * A serializable favorite with an optional database id; equality compares only names, so
 * same-named favorites with different ids or counts are equal.
 */
package app.entity;

import java.io.Serializable;

public class Favorite implements Serializable {
    public Long id;
    public String name;
    public int count;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Favorite) {
            return name.equals(((Favorite) obj).name);
        }
        return super.equals(obj);
    }

    public Favorite() {
    }


    /**
     * The order argument is stored as count, so new Favorite("a", 3).count is 3.
     */
    public Favorite(String name, int order) {
        this.name = name;
        this.count = order;
    }

    public Favorite(Long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }
}
