/*
 * Annotation, kept at runtime, whose class value tells parseNumber which number or boolean type to
 * parse a String field into.
 */
package net.fennora.sytaren.music.xmly;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface ParseNumber {
    Class value();
}
