/*
 * Passes the set to q61 and forwards r0 to I0 as the reference ap::r0.
 */
package com.google.android.gms.internal.ads;

import java.util.Set;

public final class l11 extends q61<ap> implements ap {
    public l11(Set<k81<ap>> set) {
        super(set);
    }

    @Override
    public final void r0() {
        I0(ap::r0);
    }
}
