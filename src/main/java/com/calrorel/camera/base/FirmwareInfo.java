/*
 * Parses a semicolon-separated firmware string into public fields. Input that is empty or has
 * fewer than eight parts yields an object with every field null, including rawInfo.
 */
package com.calrorel.camera.base;

import android.text.TextUtils;

public class FirmwareInfo {
    public String rawInfo;
    public String chip;
    public String product;
    public String cameraId;
    public String brand;
    public String model;
    public String firmVersion;
    public String mac;
    public String factory;

    /**
     * 以";"分隔：1 chip，2 product，3 brand，4 cameraId，5 model，7 version，8 mac（可选）
     */
    public static FirmwareInfo getByString(String string) {
        FirmwareInfo firmwareInfo = new FirmwareInfo();
        if (!TextUtils.isEmpty(string)) {
            // split drops trailing empty strings, so a string that ends in ";" with no mac still
            // gives eight parts and mac stays null. For example, "a;b;c;d;e;f;g;h" gives chip b,
            // product c, brand d, cameraId e, model f and firmVersion h; parts 0 and 6 are
            // skipped.
            String[] info = string.split(";");
            if (info.length >= 8) {
                firmwareInfo.rawInfo = string;
                firmwareInfo.chip = info[1];
                firmwareInfo.product = info[2];
                firmwareInfo.brand = info[3];
                firmwareInfo.cameraId = info[4];
                firmwareInfo.model = info[5];
                firmwareInfo.firmVersion = info[7];
                if(info.length > 8){
                    firmwareInfo.mac = info[8];
                }
            }
        }
        return firmwareInfo;
    }

    @Override
    public String toString() {
        return "FirmwareInfo{" +
                "_8567='" + rawInfo + '\'' +
                ", chip='" + chip + '\'' +
                ", product='" + product + '\'' +
                ", cameraId='" + cameraId + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", firmVersion='" + firmVersion + '\'' +
                ", mac='" + mac + '\'' +
                ", factory='" + factory + '\'' +
                '}';
    }
}
