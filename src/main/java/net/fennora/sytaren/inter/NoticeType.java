/*
 * Integer constants that tag a notice as music, phone or message, kept only in source.
 */
package net.fennora.sytaren.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NoticeType {
    int NOTICE_TYPE_MUSIC = 1;
    int NOTICE_TYPE_PHONE = 2;
    int NOTICE_TYPE_MESSAGE = 3;
}
