/*
 * Stores view totals by id next to a clear time; validity depends only on the last clearCache, so
 * storing totals does not renew it.
 */
package com.cylatra.tools.content.stats;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * View totals kept for five minutes after the cache was last cleared.
 */
public class TotalsCache
{
    private static final long VALID_MILLIS = 5 * 60 * 1000;
    private static final Map<String, Integer> totals = new HashMap<>();
    private static long clearedAt = -1;

    public static synchronized boolean isCacheValid()
    {
        // A clearedAt of -1 means never cleared, which is never valid; elapsedRealtime keeps
        // counting through sleep.
        return clearedAt >= 0 && SystemClock.elapsedRealtime() - clearedAt < VALID_MILLIS;
    }

    public static synchronized boolean hasTotal(String id)
    {
        return totals.containsKey(id);
    }

    public static synchronized int getTotal(String id)
    {
        // Only for ids that hasTotal reports; a missing id gives null, which cannot be unboxed to
        // int.
        return totals.get(id);
    }

    public static synchronized void storeTotal(String id, int total)
    {
        totals.put(id, total);
    }

    public static synchronized void clearCache()
    {
        totals.clear();
        clearedAt = SystemClock.elapsedRealtime();
    }
}
