/*
 * Declares the calls a measurement backend offers to callers: logging events with an origin and a
 * bundle, setting the user ID, default parameters and consent, and reading back user events, user
 * properties, app and instance IDs, the current screen and the current time.
 */
package app.measurement.ipc;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementProxy {
    void logEvent(
            String eventOrigin, String eventName, Bundle bundle);

    void setUserId(String id);

    void logEventAndBundle(String origin,
                           String name,
                           Bundle bundle);

    List<Bundle> getUserEvents(String origin, String event);

    Map<String, Object> getUserProperties(String origin,
                                          String name,
                                          boolean includeInternal);

    String getAppInstanceId();

    String getAppId();

    int getMaxUserProperties(String origin);

    void setDefaultParameters(Bundle defaultParameters);

    void setConsent(String consent);

    long currentTimeMillis();

    String getCurrentScreenName();

    String getCurrentScreenClass();
}
