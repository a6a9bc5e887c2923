package net.fennora.sytaren.navi.state;

/**
 * The vehicle navigation plans for. The type string is what the settings store.
 */
public enum CarType {
    /**
     * DEFAULT stores "default", so converting that string gives DEFAULT back.
     */
    DEFAULT("default"),
    GASOLINE_CAR("car"),
    MOTO("moto"),
    ELE_BIKE("ele_bike"),
    BICYCLE("bicycle");

    private final String type;

    CarType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }

    /**
     * The vehicle of a stored type string; DEFAULT for unknown or null.
     */
    public static CarType convert(String type) {
        for (CarType carType : values()) {
            // No type string is null, so a null argument matches nothing and gives DEFAULT.
            if (carType.type.equals(type)) {
                return carType;
            }
        }
        return DEFAULT;
    }
}
