/*
 * Stand-in for the cc.zuv database library annotation, written from this app's callers: marks the
 * field SmartRecord keeps UNIQUE and uses as the key when save meets an existing row.
 */
package cc.zuv.android.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Unique
{
}
