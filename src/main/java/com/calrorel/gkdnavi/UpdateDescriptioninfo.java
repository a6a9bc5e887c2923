/*
 * Simple holder for a country and a content string with getters and setters; the fields are public
 * as well, so callers can also set them directly.
 */
package com.calrorel.gkdnavi;

/**
 * 更新描述信息
 */
public class UpdateDescriptioninfo {

    public String country;

    public String content;

    public String getContent() {
        return content;
    }

    public String getCountry() {
        return country;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
