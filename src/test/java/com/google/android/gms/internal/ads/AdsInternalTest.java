/*
 * Checks pieces of the ads internals with small fakes: that one event on l11 reaches every
 * listener in its set, a code lookup, and that o00.a pings a given URL over HTTP. The nested View
 * supplies the application context and a VersionInfoParcel built from "agent-1", and the ping test
 * expects that string back as the request's User-Agent. That test runs a JDK HttpServer on a free
 * local port and collects each hit in a queue.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalTest {

  /** An ad view as the ads SDK hands it to a message handler. */
  private static final class View implements yn0, go0 {
    @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
    @Override public VersionInfoParcel r() { return new VersionInfoParcel("agent-1"); }
  }

  @Test
  public void eventReachesEveryListenerOfTheSet() {
    AtomicInteger calls = new AtomicInteger();
    Set<k81<ap>> listeners = new HashSet<>();
    // Runnable::run as the executor runs each listener on the calling thread, so the count is
    // final as soon as r0() returns.
    listeners.add(new k81<>(calls::incrementAndGet, Runnable::run));
    listeners.add(new k81<>(calls::incrementAndGet, Runnable::run));
    new l11(listeners).r0();
    assertEquals(2, calls.get());
  }

  @Test
  public void knowsOnlyTheCodesOfItsEnum() {
    assertTrue(ll.a.y(2));
    assertFalse(ll.a.y(99));
  }

  @Test
  public void httpTrackPingsTheUrlAndIgnoresAMissingOne() throws Exception {
    BlockingQueue<String> agents = new ArrayBlockingQueue<>(2);
    // Port 0 lets the system choose a free port; the URL is later built from
    // getAddress().getPort().
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Records the path and User-Agent of each request, so the test can check both.
      agents.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
      // A length of -1 sends the 204 with no response body.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    try {
      // This map has no "u" entry, and this call must not send a request.
      o00.a.a(new View(), Collections.emptyMap());
      o00.a.a(new View(), Collections.singletonMap(
          "u", "http://127.0.0.1:" + server.getAddress().getPort() + "/track"));
      assertEquals("/track agent-1", agents.poll(10, TimeUnit.SECONDS));
      // A second poll that finds nothing within 200 ms confirms that only the call with a URL
      // reached the server.
      assertNull(agents.poll(200, TimeUnit.MILLISECONDS));
    } finally {
      server.stop(0);
    }
  }
}
