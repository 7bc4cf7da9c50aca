/*
 * Runtime-kept type annotation naming a BaseInfo subclass as a class's matching response type,
 * defaulting to BaseInfo itself.
 */
package com.solririo.pioneer.datacenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务器对应的响应数据类声明
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CorrespondingResponseEntity {
	public Class<? extends BaseInfo> correspondingResponseClass() default BaseInfo.class ;
}
