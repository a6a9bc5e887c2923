/*
 * Reports device and app identifiers: a brand key from the manufacturer, a project code from the
 * app's package name, and the raw manufacturer string. getPhoneBrand uppercases Build.MANUFACTURER
 * and compares it with a series of decoded strings. It returns a lowercase key, an empty string or
 * "other". getProject maps known package names to codes and otherwise returns the package name
 * itself.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.os.Build;

import net.fennora.sytaren.common.Constant;

public class PhoneBrandUtil {
    public final static String TAG = "PhoneBrandUtil";

    /**
     * Maps the device manufacturer to a known brand key, or "other".
     */
    public static String getPhoneBrand() {
        String brand = Build.MANUFACTURER;
        String upperBrand = brand.toUpperCase();
        L.d(TAG, "getPhoneBrand() brand:" + brand);
        // Checks run in order and the first match wins. A match returns the uppercased
        // manufacturer lowercased again, except the fourth, which returns an empty string.
        if (upperBrand.equals(Base64Encoder.decode(""))) {
            return upperBrand.toLowerCase();
        } else if (upperBrand.equals(Base64Encoder.decode(""))) {
            return upperBrand.toLowerCase();
        } else if (upperBrand.equals(Base64Encoder.decode(""))) {
            return upperBrand.toLowerCase();
        } else if (upperBrand.equals(Base64Encoder.decode(""))) {
            return "";
        } else if (upperBrand.equals(Base64Encoder.decode(""))) {
            return upperBrand.toLowerCase();
        } else {
            return "other";
        }
    }

    public static String getProject(Context context) {
        String pkgName = context.getPackageName();
        if ("com.oplus.ocar".equals(pkgName)) {
            return Base64Encoder.decode("");
        } else if (Constant.PACKAGE_NAME_DEMO.contains(pkgName)) {
            return "DEMO";
        } else if ("com.caigetuxun.app.gugu".contains(pkgName)) {
            return "";
        } else if ("cn.com.changan.cvim".contains(pkgName)) {
            return "CARJ03";
        } else if ("".contains(pkgName)) {
            return "";
        } else if ("com.baicorv.yueyequan_link".contains(pkgName)) {
            return "";
        } else if ("com.yadea.smartmotoen".contains(pkgName)) {
            return "";
        } else if ("com.bjev.arcfox".contains(pkgName)) {
            return "";
        } else if ("".contains(pkgName)) {
            return "";
        } else {
            return pkgName;
        }
    }

    /**
     * Unlike getPhoneBrand, this returns the manufacturer unchanged, with no case folding or
     * mapping.
     */
    public static String getOriginalBrand() {
        return Build.MANUFACTURER;
    }

}
