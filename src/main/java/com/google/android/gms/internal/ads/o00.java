package com.google.android.gms.internal.ads;

import java.util.Map;

final class o00 implements c10 {
    static final c10 a = new o00();

    private o00() {
    }

    @Override
    public final void a(Object obj, Map map) {
        yn0 adView = (yn0) obj;
        c10<vm0> handler = b10.a;
        String str = (String) map.get("u");
        if (str == null) {
            bh0.f("URL missing from httpTrack GMSG.");
            return;
        }
        // obj must also be a go0 here, or the cast throws ClassCastException.
        new z8.UrlPinger(adView.getContext(), ((go0) adView).r().f, str).ping();
    }
}
