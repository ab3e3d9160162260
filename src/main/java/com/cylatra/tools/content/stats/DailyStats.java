/*
 * Counts daily views through sharded Firestore counters and reads back a total for each id, with
 * TotalsCache as a local layer. Writes go to one of ten random shard documents under
 * daily/{id}/daily, each updated in a transaction. Reads go to a separate daily_totals/{id}
 * document. ReviewStore.initFirebase must have run first, since both paths use its Firestore
 * instance.
 */
package com.cylatra.tools.content.stats;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.cylatra.tools.reviews.ReviewStore;

import java.util.HashMap;
import java.util.Map;

public class DailyStats
{
    public interface ValueCallback
    {
        public void valueReady(int value);
    }


    public static void countDailyView(String id)
    {
        DocumentReference docRef = ReviewStore.getFirestore().collection("daily").document(id);
        incrementRandomShard(docRef, 10);
    }

    public static void fetchTotal(final String id, final ValueCallback callback)
    {
        fetchTotal(id, callback, false);
    }

    /**
     * forceRefresh, or a cache that reports itself invalid, clears the whole TotalsCache before
     * reading Firestore, not just the entry for this id.
     */
    public static void fetchTotal(final String id, final ValueCallback callback, boolean forceRefresh)
    {
        if (TotalsCache.isCacheValid() && !forceRefresh)
        {
            if (TotalsCache.hasTotal(id))
            {
                int result = TotalsCache.getTotal(id);
                callback.valueReady(result);
            }
            else
            {
                loadTotalFromFirestore(id, callback);
            }
        }
        else
        {
            TotalsCache.clearCache();
            loadTotalFromFirestore(id, callback);
        }
    }

    private static void loadTotalFromFirestore(String id, ValueCallback callback)
    {
        DocumentReference docRef = ReviewStore.getFirestore().collection("daily_totals").document(id);
        docRef.get().addOnCompleteListener(task -> deliverTotal(callback, id, task));
    }

    /**
     * Calls back only on a successful read of an existing document; a failed read or a missing
     * document leaves the callback uncalled. The total is truncated by intValue, so 12.9 gives 12,
     * and a missing field counts as 0.
     */
    private static void deliverTotal(ValueCallback callback, String id, Task<DocumentSnapshot> task)
    {
        if (task.isSuccessful())
        {
            DocumentSnapshot document = task.getResult();
            if (document != null && document.exists())
            {
                Double tot = document.getDouble("total");
                if (tot == null)
                    tot = 0.0;
                int result = tot.intValue();
                callback.valueReady(result);
                TotalsCache.storeTotal(id, result);
            }
        }
    }

    // Increments one of numShards counter documents, picked at random, in a transaction
    private static Task<Void> incrementRandomShard(DocumentReference docRef, final int numShards)
    {
        // Math.random() is in [0, 1), so with 10 shards the index is 0 to 9; e.g. 0.734 gives
        // 7.34, floored to shard 7.
        double rand = Math.random();
        int index = (int) Math.floor(rand * numShards);
        final DocumentReference shardRef = docRef.collection("daily").document(String.valueOf(index));

        return ReviewStore.getFirestore().runTransaction(
                transaction -> incrementShard(shardRef, transaction)
        );
    }

    /**
     * Reads and then rewrites the count inside the transaction so Firestore can retry it on a
     * conflicting write. set replaces the whole document, leaving only count.
     */
    private static Void incrementShard(DocumentReference shardRef, Transaction transaction) throws FirebaseFirestoreException
    {
        DocumentSnapshot shard = transaction.get(shardRef);
        double newCount = shard.getDouble("count") + 1;
        Map<String, Object> data = new HashMap<>();
        data.put("count", newCount);
        transaction.set(shardRef, data);
        return null;
    }
}
