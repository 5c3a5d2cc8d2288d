/*
 * Marks fields; kept in class files but not visible to reflection at run time, with an optional
 * string defaulting to empty.
 */
package com.gallavik.infra.mediaengine.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface AccessedByNative {
    String value() default "";
}
