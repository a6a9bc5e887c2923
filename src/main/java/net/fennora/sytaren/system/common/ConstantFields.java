/*
 * Shared constants: the car resource base address, plus the names, version, table and columns of
 * the settings database and some key strings.
 */
package net.fennora.sytaren.system.common;

public interface ConstantFields {
    /**
     * Both sides of the comparison are fixed literals that differ, so the condition is false and
     * CAR_URL always takes the second address.
     */
    String CAR_URL = "sandbox".equalsIgnoreCase("release") ? "http://sdown.vehicle-service.example" : "http://static.vehicle-service.example";

    String DATA_MODEL = "datamodel";

    String TABLE_NAME = "settings";

    String DB_NAME = "settings.db";

    /**
     * Version number for the settings database schema.
     */
    int DB_VERSION = 1;

    String COLUMN_ID = "_id";

    String COLUMN_PAGE = "page";

    String COLUMN_IS_LANDSCAPE_SRCEEN = "is_landscape_srceen";

    String COLUMN_ICON = "icon";

    String COLUMN_APP_NAME = "appName";

    String COLUMN_APP_ID = "app_id";

    String STATUS = "status";

    String COMPLETECODE = "completeCode";

    String CITY_NAME = "cityname";

    String COLUMN_PACKAGE_NAME = "packageName";

    String COLUMN_UDID = "uDID";

    String OFFLINE_MAP_CITYLIST = "offline_map_citylist";

    String OFFLINE_MAP_DOWNLOAD_MANAGER = "offline_map_download_manager";

    String MAP_NEW_KEY = "isNew";
}
