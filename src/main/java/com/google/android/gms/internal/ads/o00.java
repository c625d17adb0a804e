package com.google.android.gms.internal.ads;

import java.util.Map;

final class o00 implements c10 {
    static final c10 a = new o00();

    private o00() {
    }

    @Override
    public final void a(Object view, Map params) {
        yn0 adView = (yn0) view;
        String url = (String) params.get("u");
        if (url == null) {
            bh0.f("URL missing from httpTrack GMSG.");
            return;
        }
        // view must also be a go0 here, or the cast throws ClassCastException.
        new z8.UrlPinger(adView.getContext(), ((go0) adView).r().f, url).ping();
    }
}
