/*
 * Stand-in for io.realm.annotations.PrimaryKey (Realm Java). Realm needs its native library,
 * annotation processor and bytecode transformer, none of which work on this JVM; the in-memory
 * replacement in io.realm only keeps the annotation on the field.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
