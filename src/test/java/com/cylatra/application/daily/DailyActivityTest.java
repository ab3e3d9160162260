/*
 * Robolectric tests for the daily wallpaper shop: listing, buying with coins, earning coins from a
 * rewarded video, and what happens when loads fail. Native graphics mode lets the saved file and
 * the bitmap set as wallpaper be compared pixel by pixel. Each test sets coins or storage before
 * calling start, because the activity shows the balance and loads the list when it is created. buy
 * taps a row and answers Yes to the preview. tearDown restores the no-fill ad state and the
 * default storage, because the tests change both of these static settings.
 */
package com.cylatra.application.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.RatingPrefs;
import com.cylatra.overlay.R;
import com.cylatra.tools.content.BackgroundCategory;
import com.cylatra.tools.content.ContentRepository;
import com.cylatra.tools.reviews.ReviewStore;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyActivityTest {
    /**
     * A fresh folder per test, used as the stub storage root by the failure test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DailyActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() {
        // Undoes the ad fill turned on in the video test, so later tests again start with no ad
        // available.
        MobileAds.setNoFill();
        System.clearProperty("stubs.storage.dir");
    }

    /**
     * Idles after setup so the list load posted during creation has finished before the recycler
     * is read.
     */
    private void start() {
        activity = Robolectric.buildActivity(DailyActivity.class).setup().get();
        idle();
        list = activity.findViewById(R.id.recycler_daily);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the coin label from the activity's own view tree, not from a list row.
     */
    private String coins() {
        return text(activity.getWindow().getDecorView(), R.id.text_coins);
    }

    /** Opens item i and answers the preview with Yes; returns the preview. */
    private Dialog buy(int i) {
        // The index is a child position, so only rows already laid out can be tapped.
        list.getChildAt(i).performClick();
        // When the buyer is short of coins, the reward dialog shown after Yes becomes the latest
        // dialog, so callers read it again instead of using the returned preview.
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.button_yes).performClick();
        idle();
        return preview;
    }

    /**
     * Returns the bitmap the shadow recorded for the system wallpaper, or null when none was set.
     */
    private Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private double views(String id) {
        double sum = 0;
        for (int i = 0; i < 10; i++) {
            // Adds the count field of ten documents named 0 to 9 under daily/<id>/daily, so the
            // total does not depend on which of them an increment reached.
            sum += ReviewStore.getFirestore().collection("daily").document(id).collection("daily").document("" + i).get().getResult().getDouble("count");
        }
        return sum;
    }

    @Test
    public void buysWallpaperWithCoins() {
        // Set before start so the screen shows this balance.
        RatingPrefs.coins.set(30);
        start();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("12 views", text(list.getChildAt(0), R.id.text_views));
        assertEquals("20 coins", text(list.getChildAt(0), R.id.text_price));

        Dialog preview = buy(0);
        assertEquals("Buy this wallpaper for 20 coins?", text(preview.getWindow().getDecorView(), R.id.text_info));
        assertNotNull(((ImageView) preview.findViewById(R.id.image_preview)).getDrawable());
        assertFalse(preview.isShowing());
        // One purchase adds one view for daily1.
        assertEquals(1, views("daily1"), 0);
        // 30 coins less the price of 20 leaves 10.
        assertEquals("Coins: 10", coins());
        assertTrue(new File(activity.getFilesDir(), "daily_backgrounds/daily1.png").isFile());
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "daily_backgrounds/daily1.png").getPath());
        // A width above 1 checks that a real image was saved, and sameAs checks that the file
        // matches the applied wallpaper.
        assertTrue(saved.getWidth() > 1 && saved.sameAs(wallpaper()));

        // No only closes the preview.
        list.getChildAt(2).performClick();
        preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.button_no).performClick();
        idle();
        assertFalse(preview.isShowing());
        // The latest dialog is still the preview, so No opened nothing new.
        assertSame(preview, ShadowDialog.getLatestDialog());
        // The balance stays at 10 because nothing was bought.
        assertEquals(10, RatingPrefs.coins.get());
    }

    @Test
    public void shortOfCoinsTheVideoIsUnavailableOrEarnsCoins() {
        start();
        // Item 1 costs 40, and with too few coins Yes leads to the reward dialog instead of a
        // purchase.
        buy(1);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("You need 40 coins", text(reward.getWindow().getDecorView(), R.id.text_title));
        reward.findViewById(R.id.button_video).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        idle();
        // The spinner closes once the load fails, and a toast says no video is available.
        assertFalse(spinner.isShowing());
        assertEquals("No video is available right now", ShadowToast.getTextOfLatestToast());

        // An ad fills only after the screen opened: the video loads on demand, plays and rewards,
        // and a second press later plays again.
        MobileAds.setFill("h", "b", "c", null);
        // Two rounds: each reward adds 20 coins, 20 after the first and 40 after the second, and
        // the balance label follows each time.
        for (int coins = 20; coins <= 40; coins += 20) {
            // At 20 coins the balance is still below 40, so the second round also reaches the
            // reward dialog.
            buy(1);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_video).performClick();
            spinner = ShadowDialog.getLatestDialog();
            idle();
            assertFalse(spinner.isShowing());
            assertEquals(coins, RatingPrefs.coins.get());
            assertEquals("Coins: " + coins, coins());
        }
    }

    @Test
    public void failedLoadsReachFailurePaths() throws Exception {
        File dir = tmp.getRoot();
        System.setProperty("stubs.storage.dir", dir.getPath());
        BackgroundCategory none = new BackgroundCategory();
        none.id = "none";
        // An unknown category id in empty storage makes the load fail.
        ContentRepository.loadWallpaperList(none, null); // fails, dropping the cached list
        idle();
        start();
        // When the daily list cannot load, no adapter is set and a toast reports the failure.
        assertNull(list.getAdapter());
        assertEquals("Could not load the daily wallpapers", ShadowToast.getTextOfLatestToast());

        // The list loads; daily1.png is missing.
        File json = new File(dir, "daily/backgrounds/backgrounds.json");
        json.getParentFile().mkdirs();
        // Copies the project's stub daily list into temp storage but no images, so the purchase
        // download fails.
        Files.copy(Paths.get("stubs/storage/daily/backgrounds/backgrounds.json"), json.toPath());
        File one = new File(dir, "daily/backgrounds/one/backgrounds.json");
        one.getParentFile().mkdirs();
        Files.write(one.toPath(), "[]".getBytes());
        none.id = "one";
        ContentRepository.loadWallpaperList(none, null); // a category's list is not the daily list
        idle();
        // 100 coins covers any item, so the failure cannot come from the balance.
        RatingPrefs.coins.set(100);
        start();
        assertEquals(3, list.getAdapter().getItemCount());
        buy(0);
        // A failed purchase shows an error and leaves both the coins and the wallpaper untouched.
        assertEquals("Sorry, something went wrong :(", ShadowToast.getTextOfLatestToast());
        assertEquals(100, RatingPrefs.coins.get());
        assertNull(wallpaper());
    }
}
