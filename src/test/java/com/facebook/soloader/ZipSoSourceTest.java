/*
 * Builds an archive of fake .so entries, each containing its own path, and checks which ones
 * ZipSoSource picks for a device whose supported ABIs are forced.
 */
package com.facebook.soloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipSoSourceTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void picksOneEntryPerLibraryByBestAbiSorted() throws Exception {
    // Order matters: arm64-v8a is preferred over x86_64.
    ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "x86_64"});
    File zip = folder.newFile("app.apk");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // The pattern skips assets/libgamma.so, libalpha.so exists only for the unsupported x86,
      // libzed.so is taken from arm64-v8a, and libbeta.so exists only for x86_64.
      for (String name : new String[] {"lib/x86_64/libzed.so", "lib/arm64-v8a/libzed.so",
          "lib/x86/libalpha.so", "lib/x86_64/libbeta.so", "assets/libgamma.so"}) {
        out.putNextEntry(new ZipEntry(name));
        out.write(name.getBytes());
        out.closeEntry();
      }
    }
    Context context = RuntimeEnvironment.getApplication();
    ZipSoSource source = new ZipSoSource(context, "lib-zip", zip, "^lib/([^/]+)/([^/]+\\.so)$");
    ZipSoSource.ZipUnpacker unpacker = source.new ZipUnpacker(source);
    UnpackingSoSource.Dso[] dsos = unpacker.getDsoManifest().dsos;
    // Manifest entries are sorted by name, so libbeta.so precedes libzed.so.
    assertEquals(2, dsos.length);
    assertEquals("libbeta.so", dsos[0].name);
    assertEquals("libzed.so", dsos[1].name);
    UnpackingSoSource.InputDsoIterator iterator = unpacker.openDsoIterator();
    // Skips libbeta.so; libzed.so's content is the path of the arm64-v8a entry it was read from.
    iterator.next();
    assertEquals("lib/arm64-v8a/libzed.so", new String(iterator.next().content.readAllBytes()));
    // ABIs follow the sorted libraries: x86_64 for libbeta.so, arm64-v8a for libzed.so.
    assertArrayEquals(new String[] {"x86_64", "arm64-v8a"}, source.getSoSourceAbis());
    unpacker.close();
  }
}
