package com.selvanix.music.uikit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Lego view holder with the bean class it shows, or with the string id that
 * {@link com.selvanix.music.uikit.lego.LegoItem#create} names it by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LegoViewHolder {
    String id() default "";

    Class<?> bean() default Void.class;
}
