/*
 * Lists the native libraries that a zip archive offers this device and streams them out for
 * UnpackingSoSource to unpack. A ZipUnpacker, built by a subclass's makeUnpacker, opens the zip
 * and scans its entries once in ensureDsos against zipSearchPattern. The scan keeps the
 * best-scoring entry per library name, reports the ABIs seen to the so-source and caches the
 * result sorted by name. getDsoManifest and the iterator from openDsoIterator both read that
 * cache, the iterator handing out one entry's stream at a time; close() releases the zip, after
 * which those streams cannot be read.
 */
package com.facebook.soloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads shared libraries out of the zip file zipFileName. Only entries whose names fully match the
 * regex zipSearchPattern are used.
 */
public class ZipSoSource extends UnpackingSoSource {
   /**
    * Read when each ZipUnpacker is built, so every unpacker opens its own ZipFile.
    */
   protected final File zipFileName;
   protected final String zipSearchPattern;

   public ZipSoSource(Context context, String name, File zipFileName, String zipSearchPattern) {
      super(context, name);
      this.zipFileName = zipFileName;
      this.zipSearchPattern = zipSearchPattern;
   }

   /**
    * Subclasses must override this. Calling it here throws AbstractMethodError.
    */
   protected Unpacker makeUnpacker() {
      throw new AbstractMethodError();
   }

   /**
    * One zip entry picked for a library name. abiScore is the score it won with; a lower score wins.
    */
   private static final class ZipDso extends Dso implements Comparable {
      final ZipEntry backingEntry;
      final int abiScore;

      ZipDso(String name, ZipEntry backingEntry, int abiScore) {
         // The pseudo hash stands in as the Dso hash, so the library's bytes are never read to
         // compute it.
         super(name, makePseudoHash(backingEntry));
         this.backingEntry = backingEntry;
         this.abiScore = abiScore;
      }

      /**
       * The hash is built from the entry's name, size, compressed size and CRC, so a change to any
       * of them gives a different hash.
       */
      private static String makePseudoHash(ZipEntry zipEntry) {
         return String.format("pseudo-zip-hash-1-%s-%s-%s-%s", zipEntry.getName(), zipEntry.getSize(), zipEntry.getCompressedSize(), zipEntry.getCrc());
      }

      /**
       * Sorting by name makes ensureDsos() return the same order whatever order the HashMap iterates in.
       */
      @Override
      public int compareTo(Object other) {
         return name.compareTo(((ZipDso) other).name);
      }
   }

   /**
    * An inner class, so it reads the enclosing source's zipFileName and zipSearchPattern; soSource
    * is told which ABIs the archive offers.
    */
   protected class ZipUnpacker extends Unpacker {
      private final UnpackingSoSource soSource;
      private final ZipFile zipFile;
      /**
       * Null until ensureDsos first runs, then the kept entries in name order.
       */
      private ZipDso[] dsos;

      /**
       * An IOException from opening the zip is rethrown unchecked, so this constructor declares
       * none.
       */
      ZipUnpacker(UnpackingSoSource soSource) {
         try {
            this.zipFile = new ZipFile(ZipSoSource.this.zipFileName);
            this.soSource = soSource;
         } catch (Throwable th) {
            throw rethrow(th);
         }
      }

      @Override
      protected final DsoManifest getDsoManifest() {
         // The first call here or on the iterator runs the zip scan; later calls reuse its result.
         return new DsoManifest(this.ensureDsos());
      }

      /**
       * Built once and cached in dsos; later calls return the same array.
       */
      final ZipDso[] ensureDsos() {
         if (this.dsos == null) {
            // LinkedHashSet keeps first-seen order and drops repeats of the same ABI.
            LinkedHashSet abis = new LinkedHashSet();
            // Maps each library name from group 2 to the entry chosen for it so far.
            HashMap providedLibraries = new HashMap();
            // The pattern needs at least two groups. Group 1 is scored against SysUtil.getSupportedAbis(); group
            // 2 is the key that entries are merged on.
            Pattern pattern = Pattern.compile(ZipSoSource.this.zipSearchPattern);
            String[] supportedAbis = SysUtil.getSupportedAbis();
            Enumeration<? extends ZipEntry> entries = this.zipFile.entries();
            while (entries.hasMoreElements()) {
               ZipEntry zipEntry = entries.nextElement();
               Matcher matcher = pattern.matcher(zipEntry.getName());
               if (matcher.matches()) {
                  String abi = matcher.group(1);
                  String soName = matcher.group(2);
                  int score = SysUtil.findAbiScore(supportedAbis, abi);
                  // A negative score drops the entry.
                  if (score >= 0) {
                     // Each ABI with a non-negative score is recorded, even one whose entries all
                     // lose to entries of a better-scoring ABI.
                     abis.add(abi);
                     // keep the entry with the lowest score for each name
                     ZipDso existing = (ZipDso) providedLibraries.get(soName);
                     // Only a strictly lower score replaces an entry, so on a tie the entry met
                     // first stays. For one library name met with score 2 and then 0, the score-0
                     // entry is kept.
                     if (existing == null || score < existing.abiScore) {
                        providedLibraries.put(soName, new ZipDso(soName, zipEntry, score));
                     }
                  }
               }
            }
            // Group 1 values are passed on in first-seen order, each only once.
            this.soSource.setSoSourceAbis((String[]) abis.toArray(new String[abis.size()]));
            ZipDso[] sorted = (ZipDso[]) providedLibraries.values().toArray(new ZipDso[providedLibraries.size()]);
            // Sorts through ZipDso.compareTo, by library name.
            Arrays.sort(sorted);
            int i = 0;
            int kept = 0;
            // Entries that shouldExtract() rejects are nulled here and left out when the array is
            // compacted below. For example, 5 sorted entries with 2 rejected give an array of 3,
            // still in sorted order.
            while (i < sorted.length) {
               ZipDso zipDso = sorted[i];
               if (shouldExtract(zipDso.backingEntry, zipDso.name)) {
                  kept++;
               } else {
                  sorted[i] = null;
               }
               i++;
            }
            ZipDso[] keptDsos = new ZipDso[kept];
            int k = 0;
            for (ZipDso zipDso : sorted) {
               if (zipDso != null) {
                  keptDsos[k] = zipDso;
                  k++;
               }
            }
            // Cached for the unpacker's lifetime and never rebuilt, even if the zip file changes
            // afterwards.
            this.dsos = keptDsos;
         }
         return this.dsos;
      }

      protected boolean shouldExtract(ZipEntry zipEntry, String soName) {
    	  // Keeps every entry; a subclass overrides this to drop some, and a dropped entry is
    	  // neither in the manifest nor handed out by the iterator.
    	  return true;
      }

      // Rethrows any throwable without declaring it as checked.
      private <T extends Throwable>RuntimeException rethrow(Throwable th) throws T {
    	    // The cast to T is erased, so the original throwable is thrown unchanged while the
    	    // compiler takes it for unchecked; callers write "throw rethrow(th)" so the statement
    	    // visibly ends there.
    	    throw (T) th;
      }

      @Override
      public void close() {
         try {
            // Closing the ZipFile also closes any entry streams still open from it.
            this.zipFile.close();
         } catch (Throwable th) {
         	throw rethrow(th);
         }
      }

      @Override
      protected final InputDsoIterator openDsoIterator() {
         // Each call gives a new iterator that starts at the first entry.
         return new ZipBackedInputDsoIterator();
      }

      private final class ZipBackedInputDsoIterator extends InputDsoIterator {
         /**
          * Index in dsos of the next entry to hand out.
          */
         private int currentDso;

         ZipBackedInputDsoIterator() {
         }

         @Override
         public boolean hasNext() {
            // Calls ensureDsos() so that dsos is filled before its length is read.
            ZipUnpacker.this.ensureDsos();
            return this.currentDso < ZipUnpacker.this.dsos.length;
         }

         @Override
         public InputDso next() throws IOException {
            ZipUnpacker.this.ensureDsos();
            // No bounds check: calling next after hasNext has returned false throws
            // ArrayIndexOutOfBoundsException.
            ZipDso zipDso = ZipUnpacker.this.dsos[this.currentDso++];
            // A new stream is opened for each entry; once wrapped, it belongs to the returned
            // InputDso.
            InputStream inputStream = ZipUnpacker.this.zipFile.getInputStream(zipDso.backingEntry);
            try {
               return new InputDso(zipDso, inputStream);
            } catch (Throwable e) {
               // Closes the stream if wrapping it fails, so the entry's stream is not left open.
               if (inputStream != null) {
                  inputStream.close();
               }
               throw e;
            }
         }
      }
   }
}
