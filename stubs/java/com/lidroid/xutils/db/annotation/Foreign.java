/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a field that holds other entities, linked by storing, in
 * this entity's column, the value of the other entity's foreign column.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
    String column();

    String foreign();
}
