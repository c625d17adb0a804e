/*
 * Stand-in for the Realm database (no served Realm runs on the JVM): marks the field that
 * insert-or-update matches on.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Realm's primary-key annotation (see {@link io.realm.Realm}): marks the field that
 * insertOrUpdate matches stored objects by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
