/*
 * Marks methods; kept at run time so reflection can find it, with an optional string value that
 * defaults to empty.
 */
package com.gallavik.infra.mediaengine.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CalledByNative {
    String value() default "";
}
