/*
 * Robolectric tests for the featured apps list. When the server list loads, the list shows the
 * server's apps without this app. When the list file is unreadable or missing, it shows a local
 * fallback. Each click opens a store link whose referrer names the source and logs a promo_click
 * line under the AdAnalytics tag. start rebuilds the activity after the repository's cached list
 * has been changed.
 */
package com.cylatra.application.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.overlay.R;
import com.cylatra.tools.content.ContentRepository;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeaturedActivityTest {
    /**
     * Store link prefix; tests append the package and the referrer.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FeaturedActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() {
        // Removes the storage redirect set by the fallback test so other tests read the default
        // stub storage.
        System.clearProperty("stubs.storage.dir");
    }

    @Test
    public void showsServerAppsButThisOneAndOpensTheStoreWithServerReferrer() {
        start();
        assertEquals(3, list.getAdapter().getItemCount()); // the server's 4 less this app
        list.getAdapter().notifyDataSetChanged(); // rebinds from the bitmaps kept in the items
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("Featured One", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Free Download", ((TextView) row.findViewById(R.id.button_download)).getText().toString());
        // The icon is a decoded bitmap 48 pixels wide, and the preview image is cached under the
        // files directory.
        assertEquals(48, bitmap(row, R.id.image_icon).getWidth());
        assertEquals(90, bitmap(row, R.id.image_preview).getHeight()); // the server's 160x90 image
        assertTrue(new File(activity.getFilesDir(), "cache0/cross_promo/featured/featured1_image.png").isFile());

        // Both the download button and the whole row open the store, and each click logs the
        // server source.
        row.findViewById(R.id.button_download).performClick();
        assertOpened(STORE + "com.example.featuredone&referrer=utm_source%3Dfeatured_apps_server", "SERVER");
        list.getChildAt(1).performClick();
        assertOpened(STORE + "com.example.featuredtwo&referrer=utm_source%3Dfeatured_apps_server", "SERVER");
    }

    @Test
    public void unreadableListOrFailedDownloadShowsLocalApps() throws Exception {
        File dir = tmp.newFolder();
        System.setProperty("stubs.storage.dir", dir.getPath());
        File json = new File(dir, "cross_promo/featured/apps.json");
        json.getParentFile().mkdirs();
        // Truncated JSON that cannot be parsed.
        Files.write(json.toPath(), "[{\"name\":".getBytes());
        // The first round reads the truncated file; the delete at its end makes the second round
        // the missing-file case, and both show the same local list.
        for (int i = 0; i < 2; i++) {
            ContentRepository.loadFeaturedApps(null); // drops or replaces the cached list
            shadowOf(Looper.getMainLooper()).idle();
            start();
            assertEquals(3, list.getAdapter().getItemCount());
            View row = list.getChildAt(0);
            assertEquals("Featured One", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
            assertEquals(160, bitmap(row, R.id.image_preview).getHeight()); // drawable featured_image_1
            row.performClick();
            assertOpened(STORE + "com.example.featuredone&referrer=utm_source%3Dfeatured_apps_local", "LOCAL");
            json.delete();
        }
    }

    private void start() {
        activity = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
        // Idles so the list load finishes before the recycler is read.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recycler_featured);
    }

    private static Bitmap bitmap(View row, int id) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * getNextStartedActivity consumes the recorded start. Checking only the last AdAnalytics entry
     * keeps earlier clicks in the same test from interfering.
     */
    private void assertOpened(String link, String source) {
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdAnalytics");
        assertEquals("promo_click FEATURED " + source, logs.get(logs.size() - 1).msg);
    }
}
