/*
 * Stand-in for the Android SDK's androidx.annotation.RecentlyNonNull, a nullness annotation that the
 * platform's compile jar holds and no served package does.
 */
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
