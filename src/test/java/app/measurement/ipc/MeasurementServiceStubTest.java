/*
 * Drives MeasurementServiceStub through Binder transact calls with hand-built parcels and checks
 * which method each transaction code reaches, the argument order read from the wire, and how
 * replies are written. The anonymous stub forwards every call to a dynamic proxy that logs the
 * method name followed by its arguments into calls, so assertions index into that flat list. Each
 * request starts with the interface token, and typed objects are written behind a presence marker.
 */
package app.measurement.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.measurement.internal.b_2;
import com.google.android.gms.measurement.internal.l9_2;
import com.google.android.gms.measurement.internal.s_2;
import com.google.android.gms.measurement.internal.w9_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasurementServiceStubTest {

  /**
   * Written first in each request, and the key under which the binder's local interface is found
   * in the last test.
   */
  private static final String DESCRIPTOR =
      "com.google.android.gms.measurement.internal.IMeasurementService";
  /**
   * Flat log: for each call, the method name followed by each argument in order.
   */
  private final List<Object> calls = new ArrayList<>();

  /** A service whose every method records its name and arguments and answers from them. */
  private final MeasurementService recorder = (MeasurementService) Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[] {MeasurementService.class},
      (proxy, method, args) -> {
        calls.add(method.getName());
        Collections.addAll(calls, args);
        // Methods returning String answer "id-" plus the packageName of the w9_2 first argument,
        // so a reply can be traced to its input.
        if (method.getReturnType() == String.class) {
          return "id-" + ((w9_2) args[0]).packageName;
        }
        // List methods answer with one l9_2 built from the first argument, which these tests pass
        // as a String.
        if (method.getReturnType() == List.class) {
          return Collections.singletonList(new l9_2((String) args[0]));
        }
        // Void and byte[] methods get null.
        return null;
      });

  /**
   * Each override only forwards to the recorder, so what the stub decoded is exactly what calls
   * records.
   */
  private final MeasurementServiceStub stub = new MeasurementServiceStub() {
    @Override public void logEvent(s_2 e, w9_2 m) { recorder.logEvent(e, m); }
    @Override public void setUserProperty(l9_2 p, w9_2 m) { recorder.setUserProperty(p, m); }
    @Override public void onAppStart(w9_2 m) { recorder.onAppStart(m); }
    @Override public void onAppStop(w9_2 m) { recorder.onAppStop(m); }
    @Override public void logEventWithOrigin(s_2 e, String o, String t) {
      recorder.logEventWithOrigin(e, o, t);
    }
    @Override public byte[] getEventBytes(s_2 e, String t) { return recorder.getEventBytes(e, t); }
    @Override public void recordEventTimestamp(long ts, String o, String n, String t) {
      recorder.recordEventTimestamp(ts, o, n, t);
    }
    @Override public void setConditionalUserProperty(b_2 p, w9_2 m) {
      recorder.setConditionalUserProperty(p, m);
    }
    @Override public List<l9_2> getUserPropertiesFromApp(w9_2 m, boolean b) {
      return recorder.getUserPropertiesFromApp(m, b);
    }
    @Override public List<b_2> getConditionalUserProperties(String o, String c, String t) {
      return recorder.getConditionalUserProperties(o, c, t);
    }
    @Override public List<l9_2> getUserProperties(String o, String c, String n, boolean b) {
      return recorder.getUserProperties(o, c, n, b);
    }
    @Override public void clearConditionalUserProperty(b_2 p) {
      recorder.clearConditionalUserProperty(p);
    }
    @Override public List<l9_2> queryUserProperties(String o, String c, boolean b, w9_2 m) {
      return recorder.queryUserProperties(o, c, b, m);
    }
    @Override public String getAppInstanceId(w9_2 m) { return recorder.getAppInstanceId(m); }
    @Override public List<b_2> getConditionalUserPropertiesByOrigin(String o, String c, w9_2 m) {
      return recorder.getConditionalUserPropertiesByOrigin(o, c, m);
    }
    @Override public void resetAnalyticsData(w9_2 m) { recorder.resetAnalyticsData(m); }
    @Override public void setDefaultEventParameters(Bundle b, w9_2 m) {
      recorder.setDefaultEventParameters(b, m);
    }
    @Override public void endSession(w9_2 m) { recorder.endSession(m); }
  };

  private Parcel request() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(DESCRIPTOR);
    return data;
  }

  /**
   * The leading 1 marks a present object, the form read before unparceling a typed argument; 0
   * would mean null.
   */
  private static void writeTyped(Parcel data, android.os.Parcelable value) {
    data.writeInt(1);
    value.writeToParcel(data, 0);
  }

  @Test
  public void transactionReachesItsMethodWithArgumentsInWireOrder() throws Exception {
    Parcel data = request();
    writeTyped(data, new s_2("open"));
    data.writeString("origin");
    data.writeString("target");
    Parcel reply = Parcel.obtain();
    // Code 5 decodes an s_2 and two strings and calls logEventWithOrigin with them in that order.
    assertTrue(stub.transact(5, data, reply, 0));
    assertEquals("logEventWithOrigin", calls.get(0));
    assertEquals("open", ((s_2) calls.get(1)).name);
    assertEquals("origin", calls.get(2));
    assertEquals("target", calls.get(3));
    // Rewinds before reading; readException throws if the stub wrote an exception header instead
    // of success.
    reply.setDataPosition(0);
    reply.readException();
  }

  @Test
  public void repliesCarryTheResultAfterTheExceptionHeader() throws Exception {
    Parcel data = request();
    writeTyped(data, new w9_2("pkg"));
    Parcel reply = Parcel.obtain();
    // Code 11 reaches the String method, and its reply "id-pkg" follows the exception header.
    stub.transact(11, data, reply, 0);
    reply.setDataPosition(0);
    reply.readException();
    assertEquals("id-pkg", reply.readString());

    data = request();
    data.writeString("origin");
    data.writeString("concept");
    // The int 1 decodes as boolean true; with arguments origin, concept, true and the w9_2 it
    // lands second from the end of calls.
    data.writeInt(1);
    writeTyped(data, new w9_2("pkg"));
    reply = Parcel.obtain();
    stub.transact(14, data, reply, 0);
    assertEquals(true, calls.get(calls.size() - 2));
    reply.setDataPosition(0);
    reply.readException();
    // The returned list is written as a typed list, its one entry built from "origin" by the
    // recorder.
    assertEquals("origin", reply.createTypedArrayList(l9_2.CREATOR).get(0).name);
  }

  @Test
  public void unknownCodeIsNotHandledAndBinderAnswersItsInterface() throws Exception {
    // transact returns false for a code the stub does not handle, and nothing reaches the service.
    assertFalse(stub.transact(3, request(), Parcel.obtain(), 0));
    assertTrue(calls.isEmpty());
    IBinder binder = stub.asBinder();
    // In-process callers get the stub itself back for its descriptor, with no parceling.
    assertEquals(stub, binder.queryLocalInterface(DESCRIPTOR));
  }
}
