/*
 * Stand-in for the BMG component scan's marker, which can't be had: marks a class as a BMG component.
 */
package com.ai.bmg.cst.common.cmpt.scan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cmpt {
}
