/*
 * Field annotation, kept at runtime, naming a BaseRequestEntity subtype, with BaseRequestEntity
 * itself as the default.
 */
package com.solririo.pioneer.datacenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestClass {
    Class<? extends BaseRequestEntity> Class() default BaseRequestEntity.class;
}
