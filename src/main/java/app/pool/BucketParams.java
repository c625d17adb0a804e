package app.pool;

import android.util.SparseIntArray;

import com.facebook.common.internal.Preconditions;

/**
 * 存储桶缓冲池参数信息
 */
public class BucketParams {
    /**
     * 缓冲池的最小值
     */
    public final int minSize;
    /**
     * 缓冲池的最大值
     */
    public final int maxSize;
    /**
     * 存储桶大小
     */
    public final SparseIntArray bucketLengths;
    /**
     * 最小分配量
     */
    public final int minBucketCount;
    /**
     * 最大分配量
     */
    public final int maxBucketCount;
    /**
     * 可用的存储桶的最大数量的个数
     */
    public final int maxFreeBuckets;
    /**
     * 是否被裁剪过
     */
    public boolean trimmed;

    /**
     * 从提供的表中构造参数
     *
     * @param minSize     缓冲池的最小值
     * @param maxSize     缓冲池的最大值
     * @param bucketSizes 存储桶大小
     */
    public BucketParams(int minSize, int maxSize, SparseIntArray bucketSizes) {
        // Defaults to minBucketCount 0, maxBucketCount Integer.MAX_VALUE and maxFreeBuckets -1.
        this(minSize, maxSize, bucketSizes, 0, Integer.MAX_VALUE, -1);
    }
    /**
     * 构造参数
     *
     * @param minSize         缓冲池的最小值
     * @param maxSize         缓冲池的最大值
     * @param bucketSizes     存储桶大小
     * @param minBucketCount  最小分配量
     * @param maxBucketCount  最大分配量
     * @param maxFreeBuckets  可用的存储桶的最大数量的个数
     */
    public BucketParams(int minSize,
                        int maxSize,
                        SparseIntArray bucketSizes,
                        int minBucketCount,
                        int maxBucketCount,
                        int maxFreeBuckets) {
        // 最小值不能为负，最大值不能小于最小值
        Preconditions.checkState(minSize >= 0 && maxSize >= minSize);
        // Only minSize and maxSize are checked; the bucket counts and maxFreeBuckets are stored
        // without any range check.
        this.minSize = minSize;
        this.maxSize = maxSize;
        // The table is kept by reference, so later changes to the caller's SparseIntArray show
        // through bucketLengths.
        this.bucketLengths = bucketSizes;
        this.minBucketCount = minBucketCount;
        this.maxBucketCount = maxBucketCount;
        this.maxFreeBuckets = maxFreeBuckets;
    }
}
