/*
 * A shared singleton whose y reports whether ml.c returns non-null for a code.
 */
package com.google.android.gms.internal.ads;

final class ll implements ld3 {
    static final ld3 a = new ll();

    private ll() {
    }

    @Override
    public final boolean y(int code) {
        return ml.c(code) != null;
    }
}
