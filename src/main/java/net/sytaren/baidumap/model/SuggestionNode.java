package net.sytaren.baidumap.model;

/**
 * A place: name, address line, Baidu uid and coordinates.
 */
public class SuggestionNode {
    public String name;
    public String description;
    public String uid;
    /**
     * Coordinates are 0 until set. StoragePoiInfo treats 0, 0 as invalid.
     */
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        // uid is left out of this text.
        return "SuggestionNode(" + name + ", " + description + ", " + latitude + "," + longitude + ")";
    }

    public static class Builder {
        private final SuggestionNode node = new SuggestionNode();

        public Builder name(String name) {
            node.name = name;
            return this;
        }

        public Builder description(String description) {
            node.description = description;
            return this;
        }

        public Builder uid(String uid) {
            node.uid = uid;
            return this;
        }

        public Builder latitude(double latitude) {
            node.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            node.longitude = longitude;
            return this;
        }

        /**
         * This returns the builder's own node, so later setter calls on the same builder change it
         * too.
         */
        public SuggestionNode build() {
            return node;
        }
    }
}
