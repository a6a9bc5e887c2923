/*
 * Groups one member's account details with a position report into a single MemberData object,
 * using plain fields with getters and setters and no logic. The outer class
 * ActivityCompassAccountBean has no fields or methods of its own and only encloses MemberData.
 * MemberData is a static nested class and can be created on its own. MemberInfo and LocationInfo
 * are inner classes of MemberData, so each must be created through a MemberData instance, for
 * example data.new LocationInfo(). Every setter stores its argument as given, every getter returns
 * it unchanged, and no field is derived from another.
 */
package com.pelsano.ranyoumotorcycle.beans;

public class ActivityCompassAccountBean {


    /**
     * Static, so it needs no ActivityCompassAccountBean instance. Both of its references are null
     * until their setters are called, so callers reading accountInfo or location must allow for a
     * MemberData that has only one part filled.
     */
    public static class MemberData  {

        private MemberInfo accountInfo;
        private LocationInfo location;

        public void setAccountInfo(MemberInfo accountInfo) {
            this.accountInfo = accountInfo;
        }

        public void setLocation(LocationInfo location) {
            this.location = location;
        }

        public MemberInfo getAccountInfo() {
            return accountInfo;
        }

        public LocationInfo getLocation() {
            return location;
        }

        /**
         * Inner class of MemberData. Its int fields, such as accountType, accountStatus, isLock,
         * scope, osType and isDel, read as 0 until set, and nothing here limits them to any range.
         */
        public class MemberInfo {

            private int id;
            private String signature;
            private String emergencyPhone;
            private String accountCode;
            private String nickName;
            private int accountType;
            /**
             * avatar starts as an empty string, so getAvatar returns a non-null value until
             * setAvatar stores another one. mobile, pushToken and the other strings start as null.
             */
            private String avatar= "";
            private String mobile;
            private String pushToken;
            /**
             * birthday is kept as a String, so no date parsing or format check happens in this
             * class.
             */
            private String birthday;
            private int accountStatus;
            private int isLock;
            private int scope;
            private int osType;
            /**
             * createTime and modifyTime are longs kept separate from createTimeString and
             * modifyTimeString. Updating one pair leaves the other unchanged, so both must be set
             * when either changes.
             */
            private long createTime;
            private long modifyTime;
            private String ipStr;
            private String createTimeString;
            private String modifyTimeString;
            private int isDel;

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setModifyTimeString(String modifyTimeString) {
                this.modifyTimeString = modifyTimeString;
            }

            public void setCreateTimeString(String createTimeString) {
                this.createTimeString = createTimeString;
            }

            public void setAccountCode(String accountCode) {
                this.accountCode = accountCode;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setAccountType(int accountType) {
                this.accountType = accountType;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setPushToken(String pushToken) {
                this.pushToken = pushToken;
            }

            public void setAccountStatus(int accountStatus) {
                this.accountStatus = accountStatus;
            }

            public void setIsLock(int isLock) {
                this.isLock = isLock;
            }

            public void setIpStr(String ipStr) {
                this.ipStr = ipStr;
            }

            public void setModifyTime(long modifyTime) {
                this.modifyTime = modifyTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setScope(int scope) {
                this.scope = scope;
            }

            public void setOsType(int osType) {
                this.osType = osType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setEmergencyPhone(String emergencyPhone) {
                this.emergencyPhone = emergencyPhone;
            }

            public void setIsDel(int isDel) {
                this.isDel = isDel;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getModifyTimeString() {
                return modifyTimeString;
            }

            public String getCreateTimeString() {
                return createTimeString;
            }

            public String getAccountCode() {
                return accountCode;
            }

            public String getSignature() {
                return signature;
            }

            public String getNickName() {
                return nickName;
            }

            public int getAccountType() {
                return accountType;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getPushToken() {
                return pushToken;
            }

            public int getAccountStatus() {
                return accountStatus;
            }

            public int getIsLock() {
                return isLock;
            }

            public String getIpStr() {
                return ipStr;
            }

            public long getModifyTime() {
                return modifyTime;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getScope() {
                return scope;
            }

            public int getOsType() {
                return osType;
            }

            public int getId() {
                return id;
            }

            public String getEmergencyPhone() {
                return emergencyPhone;
            }

            public int getIsDel() {
                return isDel;
            }
        }

        /**
         * Inner class of MemberData that holds one position report; it can only be created through
         * a MemberData instance.
         */
        public class LocationInfo {

            /**
             * id is a String here, unlike the int id of MemberInfo, so the two ids cannot be
             * compared directly.
             */
            private String id;
            private String vin;
            private String imei;
            /**
             * Latitude and longitude are kept as Strings with separate int flag fields. This class
             * never parses or combines them, so any conversion to numbers has to happen in the
             * caller.
             */
            private int latitudeFlag;
            private String latitude;
            private int longitudeFlag;
            private String longitude;
            private int source;
            private int satellites;
            /**
             * speed is a String while height and heading are ints. A caller that needs speed as a
             * number must parse it and handle a null or non-numeric value itself.
             */
            private String speed;
            private int height;
            private int heading;
            /**
             * valid, source and satellites are ints that read as 0 when never set. The class does
             * not check them against each other or against the coordinates.
             */
            private int valid;
            /**
             * reportTime and createTime are longs kept apart from reportTimeString and
             * createTimeString, and setting one does not update the other.
             */
            private long reportTime;
            private long createTime;
            private String reportTimeString;
            private String createTimeString;

            public void setSatellites(int satellites) {
                this.satellites = satellites;
            }

            public void setCreateTimeString(String createTimeString) {
                this.createTimeString = createTimeString;
            }

            public void setHeading(int heading) {
                this.heading = heading;
            }

            public void setReportTimeString(String reportTimeString) {
                this.reportTimeString = reportTimeString;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public void setValid(int valid) {
                this.valid = valid;
            }

            public void setLatitudeFlag(int latitudeFlag) {
                this.latitudeFlag = latitudeFlag;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            public void setVin(String vin) {
                this.vin = vin;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLongitudeFlag(int longitudeFlag) {
                this.longitudeFlag = longitudeFlag;
            }

            public void setReportTime(long reportTime) {
                this.reportTime = reportTime;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getSatellites() {
                return satellites;
            }

            public String getCreateTimeString() {
                return createTimeString;
            }

            public int getHeading() {
                return heading;
            }

            public String getReportTimeString() {
                return reportTimeString;
            }

            public String getLatitude() {
                return latitude;
            }

            public int getSource() {
                return source;
            }

            public String getSpeed() {
                return speed;
            }

            public int getValid() {
                return valid;
            }

            public int getLatitudeFlag() {
                return latitudeFlag;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getImei() {
                return imei;
            }

            public String getVin() {
                return vin;
            }

            public String getId() {
                return id;
            }

            public int getLongitudeFlag() {
                return longitudeFlag;
            }

            public long getReportTime() {
                return reportTime;
            }

            public String getLongitude() {
                return longitude;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
