/*
 * Class annotation combining Spring's RestController and RequestMapping, so one annotation marks a
 * REST controller and sets its base path through value.
 */
package com.calberel.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

/**
 * 接口控制器，value 为接口路径，tags 与 author 仅作说明
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@org.springframework.web.bind.annotation.RestController
@org.springframework.web.bind.annotation.RequestMapping
public @interface RestController {

	@AliasFor(annotation = org.springframework.web.bind.annotation.RequestMapping.class, attribute = "path")
	String[] value() default {};

	/**
	 * tags and author have no AliasFor, so Spring's mapping never reads them.
	 */
	String[] tags() default {};

	String author() default "";
}
