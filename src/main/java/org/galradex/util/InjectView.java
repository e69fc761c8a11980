/*
 * Marks fields with an int value, kept at runtime so reflection can read it.
 */
package org.galradex.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD  })
public @interface InjectView {
	int value();
}
