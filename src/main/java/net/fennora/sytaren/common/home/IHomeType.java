package net.fennora.sytaren.common.home;

/**
 * Kinds of card on the home pages (phone and head unit). The value is the card's id: it is saved
 * in the home order (PageSetting) and stands beside app package names in the home lists, so it
 * contains no dot.
 */
public enum IHomeType {
    /**
     * These values are stored, so changing one loses the saved entries under it. Add new constants
     * rather than renaming values.
     */
    NONE("none"),
    DEFAULT("default"),
    NAVI("navi"),
    MUSIC("music"),
    QQ_MUSIC("qq_music"),
    XMLY_MUSIC("xmly_music"),
    RADIO_MUSIC("radio_music"),
    PHONE("phone"),
    WECHAT("wechat"),
    IM("im"),
    APP("app"),
    VM("vm"),
    GAME("game"),
    WEATHER("weather"),
    PERSONAL_CENTRAL("personal_central"),
    CAR_DESKTOP("car_desktop"),
    CAR_CONTROL("car_control"),
    CAR_INFO("car_info"),
    CAR_VIVO("car_vivo"),
    ROUTE_PATH("route_path"),
    DRIVE_ASSIST("drive_assist"),
    DRIVING_RECORD("driving_record"),
    LHU_RADIO("lhu_radio"),
    LHU_CAR_SETTING("lhu_car_setting"),
    IMAGE("image"),
    TO_CUSTOM("to_custom");

    public final String value;

    IHomeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns the stored id, not the constant name, e.g. "qq_music" for QQ_MUSIC.
        return value;
    }
}
