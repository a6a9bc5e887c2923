package net.fennora.sytaren.music.xmly.model;

/**
 * The profile of the logged-in user.
 */
public class ProfileBean {
    /**
     * Field names match the JSON keys as the API sends them, so renaming one stops it from being
     * filled.
     */
    private long id;
    private String nickname;
    private String avatar_url;
    private boolean is_vip;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public boolean isIs_vip() {
        return is_vip;
    }
}
