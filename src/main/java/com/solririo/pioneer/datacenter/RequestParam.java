/*
 * Field annotation, kept at runtime, carrying one string key that has a default.
 */
package com.solririo.pioneer.datacenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestParam {
    String key() default "";
}
