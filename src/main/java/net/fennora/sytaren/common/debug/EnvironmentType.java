package net.fennora.sytaren.common.debug;

/**
 * The server environment the module talks to; chosen in the debug screens and kept by
 * DebugManager, or set from EcSdkManager.Config (test channel = sandbox).
 */
public enum EnvironmentType {
    ONLINE(0, "正式环境"),
    PRE_ONLINE(1, "预发环境"),
    SANDBOX(2, "沙箱环境");

    /**
     * The int form; convert(value()) gives the same type back.
     */
    private final int value;
    private final String description;

    EnvironmentType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return value;
    }

    public String description() {
        return description;
    }

    /**
     * The type with this value; ONLINE for an unknown one.
     */
    public static EnvironmentType convert(int value) {
        for (EnvironmentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown values such as -1 or 3 fall back to ONLINE.
        return ONLINE;
    }
}
