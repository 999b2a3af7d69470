/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the table annotation that the
 * app's entities carry. An empty name gives the default table name (the class name, dots as '_').
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
