/*
 * Describes one nearby-search category by its icon resource, display name and radius.
 */
package net.fennora.sytaren.navi.driver.bean;

public class NearbyBean {
    private int iconResId;
    private String name;
    private int radiusInMeters;

    public NearbyBean(int iconResId, String name, int radiusInMeters, int i) {
        this.iconResId = iconResId;
        this.name = name;
        this.radiusInMeters = radiusInMeters;
    }

    /**
     * Equality looks at name alone, so two beans with the same name but a different icon or radius
     * are equal, and two null names also count as equal. hashCode uses name as well, which keeps
     * the two methods consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NearbyBean that = (NearbyBean) o;

        if (name != null) return name.equals(that.name);
        return that.name == null;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public int getRadiusInMeters() {
        return radiusInMeters;
    }
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
