/*
 * Marker annotation kept at runtime, so reflection can read it on types, fields and methods;
 * enforce defaults to true.
 */
package com.renrira.ssms.Annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Required {
	boolean enforce() default true;
}
