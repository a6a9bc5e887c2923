package net.fennora.sytaren.navi.state;

/**
 * Navigation modes a build or head unit allows, as bits of one int: car, motorbike only,
 * bicycle, motorbike as the main mode, electric bike.
 */
public enum SupportNaviMode {
    /**
     * Distinct powers of two, so several modes OR into one int and test by AND; e.g. car plus
     * bicycle is 5.
     */
    DEFAULT(1),
    MOTO_ONLY(2),
    BICYCLE(4),
    MOTO_MAIN(8),
    ELE_BIKE(16);

    private final int value;

    SupportNaviMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
