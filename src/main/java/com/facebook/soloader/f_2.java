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
 * Reads shared libraries out of the zip file g. Only entries whose names fully match the regex h
 * are used.
 */
public class f_2 extends UnpackingSoSource {
   protected final File g;
   protected final String h;

   public f_2(Context context, String str, File file, String str2) {
      super(context, str);
      this.g = file;
      this.h = str2;
   }

   /**
    * Subclasses must override this. Calling it here throws AbstractMethodError.
    */
   protected Unpacker makeUnpacker() {
      throw new AbstractMethodError();
   }

   /**
    * One zip entry picked for a library name. i is the score it won with; a lower score wins.
    */
   private static final class b_2 extends Dso implements Comparable {
      final ZipEntry h;
      final int i;

      b_2(String str, ZipEntry zipEntry, int i) {
         super(str, c(zipEntry));
         this.h = zipEntry;
         this.i = i;
      }

      /**
       * The hash is built from the entry's name, size, compressed size and CRC, so a change to any
       * of them gives a different hash.
       */
      private static String c(ZipEntry zipEntry) {
         return String.format("pseudo-zip-hash-1-%s-%s-%s-%s", new Object[]{zipEntry.getName(), Long.valueOf(zipEntry.getSize()), Long.valueOf(zipEntry.getCompressedSize()), Long.valueOf(zipEntry.getCrc())});
      }

      /**
       * Sorting by f makes D() return the same order whatever order the HashMap iterates in.
       */
      @Override
      public int compareTo(Object obj) {
         return name.compareTo(((b_2)obj).name);
      }
   }

   protected class c_2 extends Unpacker {
      private final UnpackingSoSource h;
      private final ZipFile g;
      private b_2[] f;

      /**
       * An IOException from opening the zip is rethrown unchecked, so this constructor declares
       * none.
       */
      c_2(UnpackingSoSource soSource) {
         try {
            this.g = new ZipFile(com.facebook.soloader.f_2.this.g);
            this.h = soSource;
         } catch (Throwable th) {
            throw rethrow$(th);
         }
      }

      @Override
      protected final DsoManifest getDsoManifest() {
         return new DsoManifest(this.D());
      }

      /**
       * Built once and cached in f; later calls return the same array.
       */
      final b_2[] D() {
         b_2[] zipSoEntryArr;
         if (this.f == null) {
            LinkedHashSet newSet = new LinkedHashSet();
            HashMap hashMap = new HashMap();
            // The pattern needs at least two groups. Group 1 is scored against SysUtil.getSupportedAbis(); group
            // 2 is the key that entries are merged on.
            Pattern compile = Pattern.compile(com.facebook.soloader.f_2.this.h);
            String[] supportedAbis = SysUtil.getSupportedAbis();
            Enumeration<? extends ZipEntry> entries = this.g.entries();
            while (entries.hasMoreElements()) {
               ZipEntry zipEntry = (ZipEntry) entries.nextElement();
               Matcher matcher = compile.matcher(zipEntry.getName());
               if (matcher.matches()) {
                  String group = matcher.group(1);
                  String group2 = matcher.group(2);
                  int score = SysUtil.findAbiScore(supportedAbis, group);
                  // A negative score drops the entry.
                  if (score >= 0) {
                     newSet.add(group);
                     // keep the entry with the lowest score for each name
                     b_2 zipSoEntry = (b_2) hashMap.get(group2);
                     if (zipSoEntry == null || score < zipSoEntry.i) {
                        hashMap.put(group2, new b_2(group2, zipEntry, score));
                     }
                  }
               }
            }
            // Group 1 values are passed on in first-seen order, each only once.
            this.h.setSoSourceAbis((String[]) newSet.toArray(new String[newSet.size()]));
            b_2[] zipSoEntryArr2 = (b_2[]) hashMap.values().toArray(new b_2[hashMap.size()]);
            Arrays.sort(zipSoEntryArr2);
            int i = 0;
            int i2 = 0;
            // Entries that I() rejects are nulled here and left out when the array is compacted
            // below. For example, 5 sorted entries with 2 rejected give an array of 3, still in
            // sorted order.
            while (i < zipSoEntryArr2.length) {
               b_2 zipSoEntry2 = zipSoEntryArr2[i];
               if (I(zipSoEntry2.h, zipSoEntry2.name)) {
                  i2++;
               } else {
                  zipSoEntryArr2[i] = null;
               }
               i++;
            }
            b_2[] zipSoEntryArr3 = new b_2[i2];
            int i3 = 0;
            for (b_2 zipSoEntry3 : zipSoEntryArr2) {
               if (zipSoEntry3 != null) {
                  zipSoEntryArr3[i3] = zipSoEntry3;
                  i3++;
               }
            }
            this.f = zipSoEntryArr3;
         }
         zipSoEntryArr = this.f;
         return zipSoEntryArr;
      }

      protected boolean I(ZipEntry zipEntry, String str) {
    	  return true;
      }

      // Rethrows any throwable without declaring it as checked.
      private <T extends Throwable>RuntimeException rethrow$(Throwable th) throws T {
    	    throw (T) th;
      }

      @Override
      public void close() {
         try {
            this.g.close();
         } catch (Throwable e2) {
         	throw rethrow$(e2);
         }
      }

      @Override
      protected final InputDsoIterator openDsoIterator() {
         return new a_2();
      }

      private final class a_2 extends InputDsoIterator {
         private int f;

         a_2() {
         }

         @Override
         public boolean hasNext() {
            // Calls D() so that f is filled before its length is read.
            c_2.this.D();
            return this.f < c_2.this.f.length;
         }

         @Override
         public InputDso next() throws IOException {
            c_2.this.D();
            b_2[] zipSoEntryArr = c_2.this.f;
            int i = this.f;
            this.f = i + 1;
            b_2 zipSoEntry = zipSoEntryArr[i];
            InputStream inputStream = c_2.this.g.getInputStream(zipSoEntry.h);
            try {
               return new InputDso(zipSoEntry, inputStream);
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
