/*
 * Callback contract through which a bucketed buffer pool reports allocations, releases, chunk
 * releases, emptiness, soft-limit changes, trims and size requests.
 */
package app.pool;

import com.facebook.imagepipeline.memory.MemoryChunk;

/**
 * 存储桶缓冲池的统计回调
 */
public interface PoolStatsListener {
    void onBucketAllocated(int bucketSize);

    void onBucketReleased(int bucketSize);

    void onChunkReleased(MemoryChunk chunk);

    void onPoolEmpty();

    void onSoftLimitChanged(int softLimit);

    void onPoolTrimmed();

    void onSizeRequested(int size);
}
