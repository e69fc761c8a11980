/*
 * Stand-in for the cc.zuv database library annotation, written from this app's callers: names the
 * table SmartRecord keeps a bean class in.
 */
package cc.zuv.android.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table
{
	String name();
}
