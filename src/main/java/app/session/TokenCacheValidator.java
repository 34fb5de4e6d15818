/*
 * Lazily provides one shared validator bound to the shared SessionStore. It reports whether a
 * cache entry's token is missing or due to expire within the next hour.
 */
package app.session;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.cache.CacheEntry;
import app.store.SessionStore;

public final class TokenCacheValidator {

    public static final long expiryThresholdSeconds = TimeUnit.HOURS.toSeconds(1);
    public static final Pattern validIdPattern = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenCacheValidator instance;
    public final SessionStore store;

    public TokenCacheValidator(@NonNull SessionStore store) {
        this.store = store;
    }

    @NonNull
    public static TokenCacheValidator getInstance() {
        // The store is fixed when the validator is first created. Replacing SessionStore.instance
        // afterwards does not reach the existing validator.
        if (SessionStore.instance == null) {
            SessionStore.instance = new SessionStore(19);
        }
        SessionStore store = SessionStore.instance;
        if (instance == null) {
            instance = new TokenCacheValidator(store);
        }
        return instance;
    }

    // true when the entry has no token or its token expires within the threshold
    public boolean isEntryFresh(@NonNull final CacheEntry entry) {
        if (!TextUtils.isEmpty(entry.token)) {
            long expiresIn = (entry.createdAtSeconds + entry.expiresInSeconds); // expiresIn is in seconds
            long nowInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            // Example: an entry created at 1000 s with a 7200 s lifetime expires at 8200. At now
            // 5000, the bound is 8600, so the method returns true.
            return expiresIn < (nowInSeconds + expiryThresholdSeconds);
        }
        return true;
    }

}
