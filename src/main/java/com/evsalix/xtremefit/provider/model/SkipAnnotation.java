/*
 * Marker annotation for fields, kept at runtime so reflection can read it while the program runs.
 */
package com.evsalix.xtremefit.provider.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SkipAnnotation {
}
