/*
 * Runtime-retained field annotation that attaches a holder class name to a constant, so it can be
 * read by reflection.
 */
package com.solririo.pioneer.viewHolder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注Holder的类名称注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HolderName
{
	String name();
}
