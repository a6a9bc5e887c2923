package app.model;

public class Holder {
    /**
     * Nested entry with an empty constructor and no state.
     */
    public static class HolderEntry {
        public HolderEntry() {
        }

    }
}
