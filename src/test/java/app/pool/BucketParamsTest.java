/*
 * Checks BucketParams' stored fields, its defaults and its constructor range checks.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BucketParamsTest {

  @Test
  public void keepsSizesAndDefaultsCounts() {
    SparseIntArray buckets = new SparseIntArray();
    BucketParams params = new BucketParams(0, 1024, buckets);
    // Put after construction yet still seen, so the params hold this same SparseIntArray rather
    // than a copy.
    buckets.put(16, 4);
    assertEquals(4, params.bucketLengths.get(16));
    assertEquals(Integer.MAX_VALUE, params.maxBucketCount);
    assertEquals(-1, params.maxFreeBuckets);
  }

  @Test
  public void rejectsNegativeMinimumOrMaximumBelowIt() {
    // Null buckets still reach the range checks, which throw IllegalStateException.
    assertThrows(IllegalStateException.class, () -> new BucketParams(-1, 10, null));
    assertThrows(IllegalStateException.class, () -> new BucketParams(10, 9, null));
  }
}
