/*
 * Decides whether a cached entry is usable and whether a failure is retryable.
 */
package app.session;

import androidx.annotation.NonNull;

import app.cache.CacheEntry;

public interface CacheEntryPolicy {
    boolean isUsable(@NonNull CacheEntry entry);
    boolean isRetryable(@NonNull Exception exception);
}
