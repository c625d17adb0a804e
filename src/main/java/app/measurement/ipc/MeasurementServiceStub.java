/*
 * Server-side dispatcher for MeasurementService transactions. Y takes each call's numeric code,
 * reads that call's arguments from data in a fixed order, invokes the matching abstract method and
 * writes a no-exception marker plus any result to reply. Subclasses supply the behaviour by
 * implementing the interface methods. Parcels carry no field names, so for every code the read
 * order here must match the order in which the calling side wrote its arguments.
 */
package app.measurement.ipc;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.u_2;
import com.google.android.gms.measurement.internal.b_2;
import com.google.android.gms.measurement.internal.l9_2;
import com.google.android.gms.measurement.internal.s_2;
import com.google.android.gms.measurement.internal.w9_2;

import java.util.List;

/**
 * Binder stub that unmarshals incoming measurement service calls and
 * dispatches them to the {@link MeasurementService} methods.
 */
public abstract class MeasurementServiceStub extends u_2 implements MeasurementService {

    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    /**
     * Returns true once a known code has been handled and false for any other code. Each handled
     * case writes the no-exception marker before its result, so the caller reads that header first
     * and then the value.
     */
    @Override
    protected final boolean Y(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            // Code 1 reads the event and then the metadata, in that order, and replies with only
            // the no-exception marker.
            case 1: {
                s_2 event;
                event = r0_2.c(data, s_2.CREATOR);
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                logEvent(event, metadata);
                reply.writeNoException();
                break;
            }

            case 2: {
                l9_2 userProperty;
                userProperty = r0_2.c(data, l9_2.CREATOR);
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                setUserProperty(userProperty, metadata);
                reply.writeNoException();
                break;
            }

            // Code 4 maps to onAppStop and code 6 to onAppStart; each reads only a metadata
            // object.
            case 4: {
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                onAppStop(metadata);
                reply.writeNoException();
                break;
            }

            // Code 5 reads the event first and then the origin and target package names as two
            // strings.
            case 5: {
                s_2 event;
                event = r0_2.c(data, s_2.CREATOR);
                String originPackageName;
                originPackageName = data.readString();
                String targetPackageName;
                targetPackageName = data.readString();
                logEventWithOrigin(event, originPackageName, targetPackageName);
                reply.writeNoException();
                break;
            }

            case 6: {
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                onAppStart(metadata);
                reply.writeNoException();
                break;
            }

            // Code 7 reads the metadata before the boolean, and writes its result with
            // writeTypedList, so the caller must read it back with the matching typed-list read.
            case 7: {
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                boolean bypassConsent;
                bypassConsent = r0_2.a(data);
                List<l9_2> result = getUserPropertiesFromApp(metadata, bypassConsent);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 9: {
                s_2 event;
                event = r0_2.c(data, s_2.CREATOR);
                String targetPackageName;
                targetPackageName = data.readString();
                byte[] result = getEventBytes(event, targetPackageName);
                reply.writeNoException();
                reply.writeByteArray(result);
                break;
            }

            // Code 10 reads the long timestamp before the three strings; reading them in any other
            // order would misread every field that follows.
            case 10: {
                long eventTimestamp;
                eventTimestamp = data.readLong();
                String originPackageName;
                originPackageName = data.readString();
                String eventName;
                eventName = data.readString();
                String targetPackageName;
                targetPackageName = data.readString();
                recordEventTimestamp(eventTimestamp, originPackageName, eventName, targetPackageName);
                reply.writeNoException();
                break;
            }

            // Code 11 replies with a single string holding the instance ID.
            case 11: {
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                String result = getAppInstanceId(metadata);
                reply.writeNoException();
                reply.writeString(result);
                break;
            }

            // Code 12 sets a conditional property together with metadata, while code 13 clears one
            // and reads only the property object.
            case 12: {
                b_2 conditionalUserProperty;
                conditionalUserProperty = r0_2.c(data, b_2.CREATOR);
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                setConditionalUserProperty(conditionalUserProperty, metadata);
                reply.writeNoException();
                break;
            }

            case 13: {
                b_2 conditionalUserProperty;
                conditionalUserProperty = r0_2.c(data, b_2.CREATOR);
                clearConditionalUserProperty(conditionalUserProperty);
                reply.writeNoException();
                break;
            }

            // Code 14 reads its boolean between the two strings and the metadata, whereas code 15
            // reads its boolean last, after three strings.
            case 14: {
                String originPackageName;
                originPackageName = data.readString();
                String eventConceptId;
                eventConceptId = data.readString();
                boolean bypassConsent;
                bypassConsent = r0_2.a(data);
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                List<l9_2> result = queryUserProperties(originPackageName, eventConceptId, bypassConsent, metadata);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 15: {
                String originPackageName;
                originPackageName = data.readString();
                String eventConceptId;
                eventConceptId = data.readString();
                String propertyName;
                propertyName = data.readString();
                boolean bypassConsent;
                bypassConsent = r0_2.a(data);
                List<l9_2> result = getUserProperties(originPackageName, eventConceptId, propertyName, bypassConsent);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            // Codes 16 and 17 both return conditional properties; 16 ends with a metadata object
            // and 17 ends with a target package name string.
            case 16: {
                String originPackageName;
                originPackageName = data.readString();
                String eventConceptId;
                eventConceptId = data.readString();
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                List<b_2> result = getConditionalUserPropertiesByOrigin(originPackageName, eventConceptId, metadata);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 17: {
                String originPackageName;
                originPackageName = data.readString();
                String eventConceptId;
                eventConceptId = data.readString();
                String targetPackageName;
                targetPackageName = data.readString();
                List<b_2> result = getConditionalUserProperties(originPackageName, eventConceptId, targetPackageName);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 18: {
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                resetAnalyticsData(metadata);
                reply.writeNoException();
                break;
            }

            // Code 19 reads the Bundle of default parameters before the metadata; codes 18 and 20
            // read only metadata.
            case 19: {
                Bundle defaultParameters;
                defaultParameters = r0_2.c(data, Bundle.CREATOR);
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                setDefaultEventParameters(defaultParameters, metadata);
                reply.writeNoException();
                break;
            }

            case 20: {
                w9_2 metadata;
                metadata = r0_2.c(data, w9_2.CREATOR);
                endSession(metadata);
                reply.writeNoException();
                break;
            }

            // Any other code returns at once without writing anything to reply.
            default: {
                return false;
            }
        }
        // Reached only after one of the handled cases has written its reply.
        return true;
    }
}
