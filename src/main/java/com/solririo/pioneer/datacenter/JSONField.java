/*
 * Runtime-kept field annotation carrying key, aliakey and ignorekey strings, each empty by
 * default, for reading by reflection.
 */
package com.solririo.pioneer.datacenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField{    
    String key() default "";
    String aliakey() default "";
    String ignorekey() default "";
}
