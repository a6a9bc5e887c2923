/*
 * Holds the numeric constants the protocol code uses for app message types, vehicle field IDs and
 * bit flags. Fields in an annotation type are implicitly public, static and final, so they are
 * read as PacketConst.NAME, just like fields of a class.
 */
package net.fennora.sytaren.hud.protocol.constant;

public @interface PacketConst {
    /**
     * APP_MSG_* are plain byte codes 13 to 15, not bit flags.
     */
    public static final byte APP_MSG_QQ = 14;
    public static final byte APP_MSG_SMS = 15;
    public static final byte APP_MSG_WECHAT = 13;
    /**
     * LIGHT_* values are distinct powers of two from 1 to 256, so several lights combine with OR
     * and are tested with AND: LEFT | WIDTH is 5, and 5 & LIGHT_RIGHT is 0. They are ints because
     * 128 and 256 do not fit a signed byte.
     */
    public static final int LIGHT_DANGER = 128;
    public static final int LIGHT_DAYTIME = 256;
    public static final int LIGHT_FOG_B = 64;
    public static final int LIGHT_FOG_F = 32;
    public static final int LIGHT_HIGHER = 16;
    public static final int LIGHT_LEFT = 1;
    public static final int LIGHT_LOWER = 8;
    public static final int LIGHT_RIGHT = 2;
    public static final int LIGHT_WIDTH = 4;
    /**
     * STATUS_* are single-bit flags from 1 to 32 and combine the same way.
     */
    public static final int STATUS_ABS = 1;
    public static final int STATUS_ACC = 2;
    public static final int STATUS_BREAK = 4;
    public static final int STATUS_DOOR = 8;
    public static final int STATUS_IGNITE = 16;
    public static final int STATUS_LOCK = 32;
    /**
     * VAN_* are byte field IDs, each a distinct value from 1 to 33, with 26, 27 and 29 unused.
     */
    public static final byte VAN_BATTERY_V = 17;
    public static final byte VAN_BMS2_CURRENT = 23;
    public static final byte VAN_BMS2_REMAINS = 25;
    public static final byte VAN_BMS2_TEMPER = 24;
    public static final byte VAN_BMS2_VOLTAGE = 22;
    public static final byte VAN_BMS_CURRENT = 19;
    public static final byte VAN_BMS_REMAINS = 21;
    public static final byte VAN_BMS_TEMPER = 20;
    public static final byte VAN_BMS_VOLTAGE = 18;
    public static final byte VAN_CHARGE_REMAINS = 32;
    public static final byte VAN_CONSUME_ELEC = 16;
    public static final byte VAN_CONSUME_OIL = 15;
    public static final byte VAN_ENDURANCE = 12;
    public static final byte VAN_FAULT = 31;
    public static final byte VAN_GEAR = 8;
    public static final byte VAN_LIGHT = 3;
    public static final byte VAN_MAX_SPEED = 28;
    public static final byte VAN_MILEAGE = 14;
    public static final byte VAN_MILEAGE_SUB = 13;
    public static final byte VAN_MODE = 33;
    public static final byte VAN_OIL = 6;
    public static final byte VAN_OIL_T = 9;
    public static final byte VAN_RPM = 2;
    public static final byte VAN_SPEED = 1;
    public static final byte VAN_STATUS = 4;
    public static final byte VAN_SURPLUS_MAINTAIN = 30;
    public static final byte VAN_TIRE_P = 10;
    public static final byte VAN_TIRE_T = 11;
    public static final byte VAN_WARNING = 5;
    public static final byte VAN_WATER_T = 7;
    /**
     * WARN_* are single-bit flags, except WARN_TIRE.
     */
    public static final int WARN_ABS = 32;
    public static final int WARN_BATTERY_LOW = 128;
    public static final int WARN_BREAK = 64;
    public static final int WARN_COMMUNICATION = 256;
    public static final int WARN_ENGINE = 4;
    public static final int WARN_OIL = 1;
    public static final int WARN_OIL_LOW = 8;
    public static final int WARN_RESERVED10 = 1024;
    public static final int WARN_RESERVED9 = 512;
    /**
     * WARN_TIRE is the OR of the four WARN_TIRE_P bits, 2048 + 4096 + 8192 + 16384 = 30720, so
     * (warn & WARN_TIRE) != 0 means at least one tire bit is set.
     */
    public static final int WARN_TIRE = 30720;
    public static final int WARN_TIRE_P1 = 2048;
    public static final int WARN_TIRE_P2 = 4096;
    public static final int WARN_TIRE_P3 = 8192;
    public static final int WARN_TIRE_P4 = 16384;
    public static final int WARN_VOLTAGE = 2;
    public static final int WARN_WATER_T = 16;
}
