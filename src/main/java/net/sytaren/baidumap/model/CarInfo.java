package net.sytaren.baidumap.model;

/**
 * A stored plate for one vehicle type: province prefix, the rest of the number, and for
 * motorcycles the engine size in cc.
 */
public class CarInfo {
    public int carType;
    /**
     * The text fields start empty, not null, for a vehicle type with no plate stored.
     */
    public String province = "";
    public String olayNum = "";
    public int motorcycleCC;

    public String getProvince() {
        return province;
    }

    public String getOlayNum() {
        return olayNum;
    }
}
