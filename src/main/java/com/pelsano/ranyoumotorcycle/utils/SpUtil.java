/*
 * Keeps the signed-in user's session, vehicle and app settings in preferences through
 * PreferenceUtils. The login record is parsed lazily from JSON stored under the current phone plus
 * "loginBean" and held in the static loginBean cache. Most accessors call checkLoginBean first, so
 * they work on a non-null bean with account info. Setters that edit it end with saveLoginBeanDate
 * to write the JSON back. Car status is never cached: each getCarState call re-reads and re-parses
 * "<phone>carStateBean", so getters such as getCarLat parse it up to three times.
 */
package com.pelsano.ranyoumotorcycle.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelsano.baselib.utils.PreferenceUtils;
import com.pelsano.ranyoumotorcycle.beans.AccountInfo;
import com.pelsano.ranyoumotorcycle.beans.CarStatusBean;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.MyCarBean;

import java.text.DecimalFormat;
import java.util.Set;

public class SpUtil {
    /**
     * One shared Gson instance serializes and parses both the login bean and the car status bean.
     */
    public static Gson gson = new Gson();
    /**
     * In-memory copy of the stored login record; null means not yet loaded. deleteUserInfo resets
     * it and saveLoginBeanDate replaces it.
     */
    private static LoginBean loginBean = null;

    /**
     * Because saveLoginBeanDate also writes the bean under the new phone's key, changing the phone
     * carries the current login record over to that phone.
     */
    public static void setUserPhone(String account) {
        PreferenceUtils.INSTANCE.put("userPhone",account);
        checkLoginBean();
        saveLoginBeanDate(account,loginBean,false);
    }

    public static void setPhoneValidate(String validate) {
        PreferenceUtils.INSTANCE.put("phoneValidate",validate);
    }

    public static  String getPhoneValidate(){
        String phoneValidate = PreferenceUtils.INSTANCE.getString("phoneValidate");
        // When no pattern has been stored, the fallback accepts 11 digits that start with 1.
        if(phoneValidate.equals("")){
            phoneValidate = "1[0-9]{10}";
        }
        return phoneValidate;
    }
    public static int isFailure(){
        if(getCarState()==null || getCarState().getVehicleParam()==null){
            // No saved status or no vehicle parameters reads as 0.
            return 0;
        }
        return getCarState().getVehicleParam().isFailure();
    }

    public static void saveGrade(int grade) {
        PreferenceUtils.INSTANCE.put("grade", grade);
    }

    public static int getGrade() {
        // Falls back to 100 until a grade has been saved.
        return PreferenceUtils.INSTANCE.getInt("grade", 100);
    }

    public static String getUserPhone() {
        return PreferenceUtils.INSTANCE.getString("userPhone");
    }


    public static boolean isLogin() {
        return PreferenceUtils.INSTANCE.getBoolean("isLogin", false);
    }

    public static void setLogin(boolean input) {
        PreferenceUtils.INSTANCE.put("isLogin",input);
    }


    /**
     * Loads from storage only while the cache is empty. After parsing, userPhone is rewritten from
     * the bean's own mobile. The result is never null and always has account info, because blank
     * objects fill any gaps.
     */
    public static LoginBean getLoginBean() {
        if (loginBean == null) {
            // The storage key is the current phone followed by "loginBean", so each phone keeps
            // its own record.
            String user = PreferenceUtils.INSTANCE.getString(getUserPhone() + "loginBean");
            if (!TextUtils.isEmpty(user)) {
                loginBean = gson.fromJson(user, LoginBean.class);
                PreferenceUtils.INSTANCE.put("userPhone",loginBean.getAccountInfo().getMobile());
            }
        }
        if (loginBean == null) {
            loginBean = new LoginBean();
        }
        if (loginBean.getAccountInfo() == null) {
            loginBean.setAccountInfo(new AccountInfo());
        }
        return loginBean;
    }


    /**
     * Returns "" rather than null when the vehicle or its preset key is missing.
     */
    public static String getPresetKey() {
        checkLoginBean();
        if (loginBean.getVehicleInfo() == null || loginBean.getVehicleInfo().getPresetKey() == null) {
            return "";
        }
        return loginBean.getVehicleInfo().getPresetKey();
    }


    public static String getBleName() {
        checkLoginBean();
        if (loginBean.getVehicleInfo() == null || loginBean.getVehicleInfo().getBleName() == null) {
            return "";
        }
        return loginBean.getVehicleInfo().getBleName();
    }

    public static String getUserName() {
        checkLoginBean();
        return loginBean.getAccountInfo().getName();
    }

    public static int getBindWXState() {
        checkLoginBean();
        return loginBean.getBindingWechatState();
    }

    /**
     * Changes only the cached bean; the value reaches storage on the next saveLoginBeanDate call.
     */
    public static void setBindWXState(int state) {
        checkLoginBean();
        loginBean.setBindingWechatState(state);
    }

    public static int getBindQQState() {
        checkLoginBean();
        return loginBean.getBindingQQState();
    }

    public static void setBindQQState(int state) {
        checkLoginBean();
        loginBean.setBindingQQState(state);
    }

    /**
     * Empties the cache so the next access reloads it. isDelete also clears the stored phone. A
     * null phone blanks the plain "loginBean" key; otherwise the phone-prefixed key is blanked.
     */
    public static void deleteUserInfo(String phone,boolean isDelete) {
        loginBean = null;
        if(isDelete){
            setUserPhone(null);
        }
        if(phone==null) {
            PreferenceUtils.INSTANCE.put("loginBean","");
        }else {
            PreferenceUtils.INSTANCE.put(phone+"loginBean","");
        }
    }

    /**
     * Sets the cache to info, then checkLoginBean makes sure account info exists before the mobile
     * is written. With isNew, the cache becomes a clone, so later edits through SpUtil do not
     * change the caller's object. The JSON written is always of info itself.
     */
    public static void saveLoginBeanDate(String username, LoginBean info, boolean isNew) {
        loginBean = info;
        checkLoginBean();
        loginBean.getAccountInfo().setMobile(username);
        if(isNew) {
            loginBean = info.clone();
        }
        PreferenceUtils.INSTANCE.put("userPhone",username);
        PreferenceUtils.INSTANCE.put(username + "loginBean",gson.toJson(info));
    }


    /**
     * Like the bind-state setters, this updates memory only until the next save.
     */
    public static void saveScope(Long scope) {
        checkLoginBean();
        loginBean.getAccountInfo().setScope(scope);
    }


    public static void setHeaderUrl(String url) {
        checkLoginBean();
        loginBean.getAccountInfo().setAvatar(url);
        saveLoginBeanDate(getUserPhone(), loginBean, false);
    }

    public static String getHeaderUrl() {

        checkLoginBean();
        return loginBean.getAccountInfo().getAvatar();
    }

    public static String getNickNamee() {
        checkLoginBean();
        return loginBean.getAccountInfo().getNickName();
    }

    public static String getScope() {
        checkLoginBean();
        return "" + loginBean.getAccountInfo().getScope();
    }

    public static String getBrandCode() {
        checkLoginBean();
        if (loginBean.getVehicleInfo() == null || loginBean.getVehicleInfo().getVehicleModel() == null || loginBean.getVehicleInfo().getVehicleModel().getBrandCode() == null) {
            return "";
        }
        return loginBean.getVehicleInfo().getVehicleModel().getBrandCode();
    }

    public static String getMsisdn() {
        checkLoginBean();
        if (loginBean.getVehicleInfo() == null) {
            return "";
        }
        return loginBean.getVehicleInfo().getMsisdn();
    }

    public static String getSignature() {
        checkLoginBean();
        return loginBean.getAccountInfo().getSignature();
    }

    public static void saveNickNameInfo(String nick, String signature) {
        checkLoginBean();
        loginBean.getAccountInfo().setNickName(nick);
        loginBean.getAccountInfo().setSignature(signature);
        saveLoginBeanDate(getUserPhone(), loginBean, false);
    }

    /**
     * Does nothing until the cache has been loaded. Storing a clone keeps the caller's later
     * changes to info out of the session.
     */
    public static void saveCarInfo(MyCarBean info) {
        if (loginBean == null) {
            return;
        }
        MyCarBean bean = info.clone();
        loginBean.setVehicleInfo(bean);
        saveLoginBeanDate(getUserPhone(), loginBean, false);
    }


    public static int getOnlineStatus() {

        // No saved status, or the value -1, is reported as 1.
        if (getCarState() == null || getCarState().isOnline() == -1) {
            return 1;
        }
        return getCarState().isOnline();
    }


    public static String getUserId() {
        getLoginBean();
        if (loginBean == null) {
            return "";
        }
        if (loginBean.getAccountInfo() == null) {
            return "";
        }
        return "" + loginBean.getAccountInfo().getId();
    }

    /**
     * getImei, getVin, getVid and getVmid read the cache directly without loading it. They return
     * "" until another call has filled loginBean.
     */
    public static String getImei() {
        if (loginBean == null || loginBean.getVehicleInfo() == null || loginBean.getVehicleInfo().getImei() == null) {
            return "";
        }
        return loginBean.getVehicleInfo().getImei();
    }

    /**
     * getLoginBean already guarantees a non-null bean with account info, so the checks that follow
     * only repeat that guarantee.
     */
    private static void checkLoginBean() {
        getLoginBean();
        if (loginBean == null) {
            loginBean = new LoginBean();
        }
        if (loginBean.getAccountInfo() == null) {
            loginBean.setAccountInfo(new AccountInfo());
        }
    }


    public static void saveCarState(CarStatusBean info) {
        // A null status is stored as "", which makes getCarState return null afterwards.
        if (info == null) {
            PreferenceUtils.INSTANCE.put(SpUtil.getUserPhone()+"carStateBean","");
            return;
        }
        PreferenceUtils.INSTANCE.put(SpUtil.getUserPhone()+"carStateBean",gson.toJson(info));
    }

    /**
     * Parses the stored JSON again on every call. An empty value or any parse failure yields null
     * instead of throwing.
     */
    public static CarStatusBean getCarState() {
        String carStateBean = PreferenceUtils.INSTANCE.getString(SpUtil.getUserPhone()+"carStateBean");
        if (TextUtils.isEmpty(carStateBean)) {
            return null;
        }
        try {
            return gson.fromJson(carStateBean, CarStatusBean.class);
        } catch (Throwable e) {
            return null;
        }
    }


    public static String getCarLat() {
        if (getCarState() == null || getCarState().getLocationInfo() == null) {
            return null;
        }
        return getCarState().getLocationInfo().getLatitude();
    }


    public static String getCarLng() {
        if (getCarState() == null || getCarState().getLocationInfo() == null) {
            return null;
        }
        return getCarState().getLocationInfo().getLongitude();
    }

    public static  String getEmergencyPhone(){
        checkLoginBean();
        // Falls back to a fixed service number when no emergency phone is set.
        if(loginBean.getAccountInfo()==null || loginBean.getAccountInfo().getEmergencyPhone()==null){
            return "400-0000000";
        }
        return  loginBean.getAccountInfo().getEmergencyPhone();
    }

    public static void upDateEmergencyPhone(String phone){
        checkLoginBean();
        loginBean.getAccountInfo().setEmergencyPhone(phone);
        saveLoginBeanDate(getUserPhone(), loginBean, false);
    }


    public static String getVin() {
        if (loginBean != null && loginBean.getVehicleInfo() != null && loginBean.getVehicleInfo().getVin() != null) {
            return "" + loginBean.getVehicleInfo().getVin();
        }
        return "";
    }


    public static String getVid() {
        // An id of -1 means no vehicle id and gives "".
        if (loginBean != null && loginBean.getVehicleInfo() != null && loginBean.getVehicleInfo().getId() != -1) {
            return "" + loginBean.getVehicleInfo().getId();
        }
        return "";
    }


    public static String getVmid() {
        if (loginBean != null && loginBean.getVehicleInfo() != null && loginBean.getVehicleInfo().getVmid() != -1) {
            return "" + loginBean.getVehicleInfo().getVmid();
        }
        return "";
    }


    public static String getCurMiles() {
        // Missing status or realtime info is reported as "0".
        if (getCarState() == null || getCarState().getRealtimeInfo() == null) {
            return "0";
        }
        return "" + getCarState().getRealtimeInfo().getCurMiles();
    }


    public static String getTotalMiles() {
        if (getCarState() == null || getCarState().getRealtimeInfo() == null) {
            return "0";
        }
        return "" + getCarState().getRealtimeInfo().getTotalMiles();
    }

    public static String getTotalMilesForKm() {
        if (getCarState() == null || getCarState().getRealtimeInfo() == null) {
            return "0";
        }

        // Divides the total by 1000 and keeps one decimal. For example, 12345 becomes 12.345,
        // formatted as "12.3"; a negative total becomes "0".
        return "" + getDecimalFormatValue(Float.valueOf(getCarState().getRealtimeInfo().getTotalMiles()) / 1000f, 1, true);
    }


    public static Set<String> getPdfSet(){
        Set<String> set = PreferenceUtils.INSTANCE.getSet("pdf");
        return set;
    }

    public static void removePdf(String key){
        // Reads the stored set, removes the key and writes the whole set back under "pdf".
        Set<String> set = SpUtil.getPdfSet();
        set.remove(key);
        PreferenceUtils.INSTANCE.putSet("pdf",set);
    }

    public static void changePdf(String addKey,String removeKey){
        Set<String> set = SpUtil.getPdfSet();
        // The add runs before the remove, so when addKey equals removeKey the key ends up absent.
        if(!set.contains(addKey)){
            set.add(addKey);
        }
        if(removeKey!=null){
            set.remove(removeKey);
        }
        PreferenceUtils.INSTANCE.putSet("pdf",set);
    }


    public static void saveIcensePlate(String icensePlate) {
        // getLoginBean never returns null, so only a missing vehicle actually stops the save.
        if (getLoginBean() == null || loginBean.getVehicleInfo() == null) {
            return;
        }
        getLoginBean().getVehicleInfo().setLicensePlate(icensePlate);
        saveLoginBeanDate(getUserPhone(), loginBean, false);
    }

    public static String getIcensePlate() {
        if (getLoginBean() == null || loginBean.getVehicleInfo() == null || loginBean.getVehicleInfo().getLicensePlate() == null) {
            return "";
        }
        return getLoginBean().getVehicleInfo().getLicensePlate();
    }


    // 保留多少位小数；isZero 为 true 时负数返回 0
    public static String getDecimalFormatValue(float value, int dem, Boolean isZero) {

        if (value < 0 && isZero) {
            return "" + 0;
        }

        // Builds a pattern with dem optional fraction digits. For example, dem 2 gives "#.##", so
        // 3.14159 becomes "3.14" and 2.5 stays "2.5". dem 0 gives "#", which prints a whole
        // number.
        String zeroTem = "#";
        if (dem != 0) {
            zeroTem += ".";
        }
        for (int i = 0; i < dem; i++) {
            zeroTem = zeroTem + "#";
        }

        DecimalFormat dfz = new DecimalFormat(zeroTem);
        String format = dfz.format(value);
        return format;
    }


    /**
     * Both values are stored as text from Double.toString, so a zero coordinate is saved as "0.0".
     */
    public static void saveUserLocation(Double latitude, Double longitude) {
        PreferenceUtils.INSTANCE.put("userLatitude",latitude.toString());
        PreferenceUtils.INSTANCE.put("userLongitude",longitude.toString());
    }

    public static String  getUserLocationLatitude(){
        String latitude = PreferenceUtils.INSTANCE.getString("userLatitude");
        // An empty value or "0.0" counts as no location, and a fixed default latitude is returned.
        if("".equals(latitude)|| "0.0".equals(latitude)){
           latitude = "30.245853";
        }
        return latitude;
    }

    public static String getUserLocationLongitude(){
        String longitude = PreferenceUtils.INSTANCE.getString("userLongitude");
        // Same rule as the latitude: an empty or "0.0" longitude is replaced by a fixed default.
        if("".equals(longitude)|| "0.0".equals(longitude)){
            longitude = "120.209947";
        }
        return longitude;
    }


    public static void savePrivacyVersion(String version) {
        PreferenceUtils.INSTANCE.put("PrivacyVersion",version);
    }

    public static String  getPrivacyVersion(){
        return  PreferenceUtils.INSTANCE.getString("PrivacyVersion");
    }


    public static boolean getIsAutoUnlock(){
        // The flag is kept per phone and reads false until it is set for that phone.
        return PreferenceUtils.INSTANCE.getBoolean(getUserPhone() + "isAutoUnlock",false);
    }

    public static void setIsAutoUnlock(boolean isOpen){
        PreferenceUtils.INSTANCE.put(SpUtil.getUserPhone()+"isAutoUnlock",isOpen);
    }
}
