/*
 * Runtime-retained marker for classes; because it carries @Component, any class annotated with it
 * is found by Spring component scanning.
 */
package com.calberel.message.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface RefreshListener {
	
	String value() default "";

}
