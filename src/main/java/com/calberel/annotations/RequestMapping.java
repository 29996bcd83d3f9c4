/*
 * Method annotation that carries Spring's RequestMapping as a meta-annotation, so Spring maps the
 * methods that bear it; value and method pass through to Spring's path and method attributes.
 */
package com.calberel.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 接口映射，summary 仅作说明
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@org.springframework.web.bind.annotation.RequestMapping
public @interface RequestMapping {

	@AliasFor(annotation = org.springframework.web.bind.annotation.RequestMapping.class, attribute = "path")
	String[] value() default {};

	@AliasFor(annotation = org.springframework.web.bind.annotation.RequestMapping.class)
	RequestMethod[] method() default {};

	/**
	 * Has no AliasFor, so it never reaches Spring's mapping and changes no routing.
	 */
	String summary() default "";
}
