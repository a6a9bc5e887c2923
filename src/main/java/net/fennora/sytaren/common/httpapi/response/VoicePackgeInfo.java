package net.fennora.sytaren.common.httpapi.response;

/**
 * One voice package: role, speaker, files and picture.
 */
public class VoicePackgeInfo {
    /**
     * All fields stay null until set; nothing here checks or defaults them, so callers must handle
     * a null url or id.
     */
    private String id;
    private String name;
    private String role_id;
    private String gender;
    private String description;
    /**
     * Three separate addresses: the picture, the package file and the sample to listen to.
     */
    private String img_url;
    private String file_url;
    private String audition_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getAudition_url() {
        return audition_url;
    }

    public void setAudition_url(String audition_url) {
        this.audition_url = audition_url;
    }
}
