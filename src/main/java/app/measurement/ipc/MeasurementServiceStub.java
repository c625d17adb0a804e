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

    /**
     * Must stay identical to the descriptor clients use for this interface.
     */
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    protected final boolean Y(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: {
                s_2 arg0;
                arg0 = r0_2.c(data, s_2.CREATOR);
                w9_2 arg1;
                arg1 = r0_2.c(data, w9_2.CREATOR);
                logEvent(arg0, arg1);
                // The no-exception header always precedes any result, because the caller reads it
                // before the payload.
                reply.writeNoException();
                break;
            }

            case 2: {
                l9_2 arg0;
                arg0 = r0_2.c(data, l9_2.CREATOR);
                w9_2 arg1;
                arg1 = r0_2.c(data, w9_2.CREATOR);
                setUserProperty(arg0, arg1);
                reply.writeNoException();
                break;
            }

            case 4: {
                w9_2 arg0;
                arg0 = r0_2.c(data, w9_2.CREATOR);
                onAppStop(arg0);
                reply.writeNoException();
                break;
            }

            case 5: {
                s_2 arg0;
                arg0 = r0_2.c(data, s_2.CREATOR);
                String arg1;
                // Origin package name is read first, then target package name, matching
                // logEventWithOrigin's parameter order.
                arg1 = data.readString();
                String arg2;
                arg2 = data.readString();
                logEventWithOrigin(arg0, arg1, arg2);
                reply.writeNoException();
                break;
            }

            case 6: {
                w9_2 arg0;
                arg0 = r0_2.c(data, w9_2.CREATOR);
                onAppStart(arg0);
                reply.writeNoException();
                break;
            }

            case 7: {
                w9_2 arg0;
                arg0 = r0_2.c(data, w9_2.CREATOR);
                boolean arg1;
                arg1 = r0_2.a(data);
                List<l9_2> result = getUserPropertiesFromApp(arg0, arg1);
                reply.writeNoException();
                // A null list is allowed; writeTypedList encodes it as a -1 length.
                reply.writeTypedList(result);
                break;
            }

            case 9: {
                s_2 arg0;
                arg0 = r0_2.c(data, s_2.CREATOR);
                String arg1;
                arg1 = data.readString();
                byte[] result = getEventBytes(arg0, arg1);
                reply.writeNoException();
                // A null array is allowed; writeByteArray encodes it as a -1 length.
                reply.writeByteArray(result);
                break;
            }

            case 10: {
                long arg0;
                // Wire order is the long timestamp, then origin, event name and target, matching
                // recordEventTimestamp.
                arg0 = data.readLong();
                String arg1;
                arg1 = data.readString();
                String arg2;
                arg2 = data.readString();
                String arg3;
                arg3 = data.readString();
                recordEventTimestamp(arg0, arg1, arg2, arg3);
                reply.writeNoException();
                break;
            }

            case 11: {
                w9_2 arg0;
                arg0 = r0_2.c(data, w9_2.CREATOR);
                String result = getAppInstanceId(arg0);
                reply.writeNoException();
                reply.writeString(result);
                break;
            }

            case 12: {
                b_2 arg0;
                arg0 = r0_2.c(data, b_2.CREATOR);
                w9_2 arg1;
                arg1 = r0_2.c(data, w9_2.CREATOR);
                setConditionalUserProperty(arg0, arg1);
                reply.writeNoException();
                break;
            }

            case 13: {
                b_2 arg0;
                arg0 = r0_2.c(data, b_2.CREATOR);
                clearConditionalUserProperty(arg0);
                reply.writeNoException();
                break;
            }

            case 14: {
                String arg0;
                arg0 = data.readString();
                String arg1;
                arg1 = data.readString();
                boolean arg2;
                arg2 = r0_2.a(data);
                w9_2 arg3;
                // The metadata comes last here, unlike most cases where it is first or second.
                arg3 = r0_2.c(data, w9_2.CREATOR);
                List<l9_2> result = queryUserProperties(arg0, arg1, arg2, arg3);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 15: {
                String arg0;
                arg0 = data.readString();
                String arg1;
                arg1 = data.readString();
                String arg2;
                arg2 = data.readString();
                boolean arg3;
                arg3 = r0_2.a(data);
                List<l9_2> result = getUserProperties(arg0, arg1, arg2, arg3);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 16: {
                String arg0;
                arg0 = data.readString();
                String arg1;
                arg1 = data.readString();
                w9_2 arg2;
                arg2 = r0_2.c(data, w9_2.CREATOR);
                List<b_2> result = getConditionalUserPropertiesByOrigin(arg0, arg1, arg2);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 17: {
                String arg0;
                arg0 = data.readString();
                String arg1;
                arg1 = data.readString();
                String arg2;
                arg2 = data.readString();
                List<b_2> result = getConditionalUserProperties(arg0, arg1, arg2);
                reply.writeNoException();
                reply.writeTypedList(result);
                break;
            }

            case 18: {
                w9_2 arg0;
                arg0 = r0_2.c(data, w9_2.CREATOR);
                resetAnalyticsData(arg0);
                reply.writeNoException();
                break;
            }

            case 19: {
                Bundle arg0;
                arg0 = r0_2.c(data, Bundle.CREATOR);
                w9_2 arg1;
                arg1 = r0_2.c(data, w9_2.CREATOR);
                setDefaultEventParameters(arg0, arg1);
                reply.writeNoException();
                break;
            }

            case 20: {
                w9_2 arg0;
                arg0 = r0_2.c(data, w9_2.CREATOR);
                endSession(arg0);
                reply.writeNoException();
                break;
            }

            default: {
                return false;
            }
        }
        // Only codes matched above count as handled.
        return true;
    }
}
