/*
 * Holds one friend entry plus two local flags: selection, and whether the user may be invited.
 * isMessage and isOnline derive booleans from the relationship and the online_status string.
 * Identity for equals and hashCode is the id alone.
 */
package net.fennora.sytaren.common.httpapi.model;

import android.text.TextUtils;

import net.fennora.sytaren.im.constants.Relationship;

public class FriendUser {
    private boolean isSelect;//当前item是否被选中
    /**
     * Defaults to true until setCanInvite changes it.
     */
    private boolean isCanInvite = true;  //是否可邀请

    private String id;
    private String nick_name;
    private String user_avatar;
    private String city; // : 用户所在城市
    private String gender; // : 性别
    private String birth_year;
    private float speed; // : 选中好友的时速
    private int level; // : 好友等级
    private String my_car;
    private String check_message;
    private Location location;
    private String online_status; // : online 在线
    private String first_character; // : 用户姓名首字母
    private Relationship relationship; // : 好友关系

    public Relationship getRelationship() {
        return relationship;
    }

    public void setRelationship(Relationship relationship) {
        this.relationship = relationship;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth_year() {
        return birth_year;
    }

    public void setBirth_year(String birth_year) {
        this.birth_year = birth_year;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMy_car() {
        return my_car;
    }

    public void setMy_car(String my_car) {
        this.my_car = my_car;
    }

    public String getCheck_message() {
        return check_message;
    }

    public void setCheck_message(String check_message) {
        this.check_message = check_message;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getFirst_character() {
        return first_character;
    }

    public void setFirst_character(String first_character) {
        this.first_character = first_character;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isCanInvite() {
        return isCanInvite;
    }

    public void setCanInvite(boolean canInvite) {
        isCanInvite = canInvite;
    }

    public boolean isMessage() {
        // True only for Relationship.PENDING; a null relationship gives false.
        return relationship == Relationship.PENDING;
    }
    public boolean isOnline(){
        // Case-sensitive exact match, so null, empty or Online all give false.
        return !TextUtils.isEmpty(online_status) && "online".equals(online_status);
    }
    @Override
    public boolean equals(Object obj) {
        //自反性
        if (this == obj) {
            return true;
        }
        //非空性：所有的对象都不等于 null
        if (obj == null) {
            return false;
        }
        //类型判断
        if (getClass() != obj.getClass()) {
            return false;
        }
        FriendUser user = (FriendUser) obj;
        // Compares ids only, so two entries with the same id but different selection or status are
        // equal, as are two with null ids; hashCode returns 0 for a null id to match.
        return id != null ? id.equals(user.id) : user.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
