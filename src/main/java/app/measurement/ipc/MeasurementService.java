/*
 * Binder interface for the measurement service; it extends IInterface, and MeasurementServiceStub
 * decodes incoming transactions and calls these methods. Arguments are either parcelled objects,
 * usually paired with a metadata object, or plain package names and identifier strings. Several
 * methods return lists, which the stub writes back as typed lists.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.b_2;
import com.google.android.gms.measurement.internal.l9_2;
import com.google.android.gms.measurement.internal.s_2;
import com.google.android.gms.measurement.internal.w9_2;

import java.util.List;

public interface MeasurementService extends IInterface {
    void logEvent(s_2 event, w9_2 metadata);

    void setUserProperty(l9_2 userProperty,
                         w9_2 metadata);

    void onAppStart(w9_2 metadata);

    void onAppStop(w9_2 metadata);

    void logEventWithOrigin(s_2 event,
                            String originPackageName,
                            String targetPackageName);

    /**
     * The returned array is written into the reply exactly as given, right after the no-exception
     * marker.
     */
    byte[] getEventBytes(s_2 event,
                         String targetPackageName);

    /**
     * On the wire these arrive as one long followed by three strings, in this parameter order.
     */
    void recordEventTimestamp(long eventTimestamp, String originPackageName, String eventName, String targetPackageName);

    void setConditionalUserProperty(b_2 conditionalUserProperty,
                                    w9_2 metadata);

    /**
     * The stub reads the boolean right after the metadata object and passes it through unchanged.
     */
    List<l9_2> getUserPropertiesFromApp(w9_2 metadata,
                                        boolean bypassConsent);

    List<b_2> getConditionalUserProperties(
            String originPackageName, String eventConceptId,
            String targetPackageName);

    List<l9_2> getUserProperties(
            String originPackageName, String eventConceptId, String propertyName,
            boolean bypassConsent);

    void clearConditionalUserProperty(b_2 conditionalUserProperty);

    List<l9_2> queryUserProperties(String originPackageName, String eventConceptId, boolean bypassConsent, w9_2 metadata);

    String getAppInstanceId(w9_2 metadata);

    List<b_2> getConditionalUserPropertiesByOrigin(
            String originPackageName, String eventConceptId,
            w9_2 metadata);

    void resetAnalyticsData(w9_2 metadata);

    void setDefaultEventParameters(Bundle defaultParameters,
                                   w9_2 metadata);

    void endSession(w9_2 metadata);
}
