package com.selvanix.amshell.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link com.selvanix.amshell.executor.CommandExecutor} as the fallback for every alias of
 * the listed schemes that has no command of its own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandScheme {
    String[] array();
}
