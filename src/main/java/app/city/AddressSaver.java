/*
 * Writes a company or a home address into its own private preference file, "COMPANY" or "HOME".
 * Both methods use the same keys, so code that reads them back can treat either place alike.
 */
package app.city;

import android.content.Context;
import android.content.SharedPreferences;

public class AddressSaver {

    public static void saveCompany(Context context, String name, String address,
                                   String latitude, String longitude, String poiId,String ProvinceName,String CityName,String DistrictName) {
        //组织数据
        SharedPreferences.Editor edit = context.getSharedPreferences("COMPANY", Context.MODE_PRIVATE).edit();
        // Name, address and coordinates are written only when non-empty, so a blank argument keeps
        // the value stored earlier rather than erasing it.
        if (name != null && !"".equals(name)) edit.putString("NAME", name);
        if (address != null && !"".equals(address)) edit.putString("ADDRESS", address);
        if (latitude != null && !"".equals(latitude)) edit.putString("LATITUDE", latitude);
        if (longitude != null && !"".equals(longitude)) edit.putString("LONGITUDE", longitude);
        // The POI id and region names are written without checks, so an empty string replaces the
        // old value, and by the SharedPreferences contract a null removes the key.
        edit.putString("POIID", poiId);
        edit.putString("ProvinceName", ProvinceName);
        edit.putString("CityName", CityName);
        edit.putString("DistrictName", DistrictName);
        // commit() writes synchronously on the calling thread, so it blocks until the file is
        // saved.
        edit.commit();
    }

    /**
     * Follows the same rules as saveCompany, but stores into the "HOME" file.
     */
    public static void saveHome(Context context, String name, String address,
                                String latitude, String longitude, String poiId,String ProvinceName,String CityName,String DistrictName) {
        //组织数据
        SharedPreferences.Editor edit = context.getSharedPreferences("HOME", Context.MODE_PRIVATE).edit();
        if (name != null && !"".equals(name)) edit.putString("NAME", name);
        if (address != null && !"".equals(address)) edit.putString("ADDRESS", address);
        if (latitude != null && !"".equals(latitude)) edit.putString("LATITUDE", latitude);
        if (longitude != null && !"".equals(longitude)) edit.putString("LONGITUDE", longitude);
        edit.putString("POIID", poiId);
        edit.putString("ProvinceName", ProvinceName);
        edit.putString("CityName", CityName);
        edit.putString("DistrictName", DistrictName);
        edit.commit();
    }
}
