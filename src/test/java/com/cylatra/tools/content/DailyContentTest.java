/*
 * Robolectric tests of the daily statistics and content download paths against the Firestore and
 * storage stubs. Each test queues work, then runs the paused main looper with idle so callbacks
 * land in got in the order they complete, and compares that list at the end. Stub storage is
 * pointed at a folder through the stubs.storage.dir property, which tearDown clears after every
 * test.
 */
package com.cylatra.tools.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylatra.tools.content.stats.DailyStats;
import com.cylatra.tools.reviews.ReviewStore;
import com.google.firebase.firestore.DocumentReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DailyContentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Object> got = new ArrayList<>();
    /**
     * Records the byte count on success and "failed" otherwise.
     */
    private final ContentRepository.BytesCallback record = new ContentRepository.BytesCallback() {
        @Override
        public void onLoaded(byte[] bytes) {
            got.add(bytes.length);
        }

        @Override
        public void onFailed() {
            got.add("failed");
        }
    };

    @After
    public void tearDown() {
        System.clearProperty("stubs.storage.dir");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Path segments alternate collection and document: daily/daily3/daily/4 is document 4 of
     * sub-collection daily under daily/daily3.
     */
    private static DocumentReference doc(String path) {
        String[] p = path.split("/");
        DocumentReference ref = ReviewStore.getFirestore().collection(p[0]).document(p[1]);
        for (int i = 2; i < p.length; i += 2) {
            ref = ref.collection(p[i]).document(p[i + 1]);
        }
        return ref;
    }

    private static void put(String path, Map<String, Object> data) {
        ReviewStore.getFirestore().runTransaction(t -> t.set(doc(path), data));
    }

    @Test
    public void viewsGoToRandomShardsOfTen() {
        // Twenty views must add up to 20 across shards 0 to 9 and land in more than one shard.
        for (int i = 0; i < 20; i++) {
            DailyStats.countDailyView("daily3");
        }
        idle();
        double sum = 0;
        int used = 0;
        for (int i = 0; i < 10; i++) {
            double c = doc("daily/daily3/daily/" + i).get().getResult().getDouble("count");
            sum += c;
            used += c > 0 ? 1 : 0;
        }
        assertEquals(20, sum, 0);
        assertTrue(used > 1);
    }

    @Test
    public void totalsCachedWhileValidAndMissingTotalIsZero() {
        put("daily_totals/t1", Collections.singletonMap("total", 5));
        put("daily_totals/t2", Collections.emptyMap());
        // Five fetches give four values. They are 5, then a cached 5 although the stored total is
        // now 9, then a 0 for t2 or the missing document, then 9 after five minutes of fake time.
        DailyStats.fetchTotal("t1", got::add, true);
        idle();
        put("daily_totals/t1", Collections.singletonMap("total", 9));
        DailyStats.fetchTotal("t1", got::add);
        DailyStats.fetchTotal("t2", got::add);
        DailyStats.fetchTotal("missing", got::add);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        DailyStats.fetchTotal("t1", got::add);
        idle();
        assertEquals(Arrays.asList(5, 5, 0, 9), got);
    }

    @Test
    public void diskCacheServesRepeatsAndDownloadsAreCappedAtOneMiB() throws Exception {
        File dir = tmp.getRoot();
        System.setProperty("stubs.storage.dir", dir.getPath());
        File small = new File(dir, "a/small.png");
        small.getParentFile().mkdirs();
        Files.write(small.toPath(), new byte[10]);
        Files.write(new File(dir, "over").toPath(), new byte[1024 * 1024 + 1]);
        // Expected: the small file's 10 bytes, then two failures for the file one byte over 1 MiB.
        // After the file is deleted, loadWithCache still gets 10 from the disk cache, but
        // loadBytes, which does not serve from that cache, fails.
        ContentRepository.loadWithCache("/a/small.png", record, true);
        ContentRepository.loadBytes("/over", record);
        ContentRepository.downloadBytes("/over", record);
        idle();
        small.delete();
        ContentRepository.loadWithCache("/a/small.png", record, true);
        ContentRepository.loadBytes("/a/small.png", record);
        idle();
        assertEquals(Arrays.asList(10, "failed", "failed", 10, "failed"), got);
    }
}
