/*
 * Robolectric tests for the Done page of the wallpaper customize screen. They cover the star
 * rating, sending feedback into a file-backed review store, and the rows that open featured apps,
 * promo apps and the privacy details. Each test builds a fresh activity through donePage, drives
 * views with clicks, and drains the main looper with idle before it checks the rating prefs, the
 * stored JSON, dialogs and the next started intent. Promo rows come from the server list when it
 * loads and from local arrays otherwise. The last test forces that fallback by pointing the stub
 * storage directory at an empty temp folder.
 */
package com.cylatra.application.customize;

import static com.cylatra.application.customize.CustomizeScreenTest.idle;
import static com.cylatra.application.customize.CustomizeScreenTest.open;
import static com.cylatra.application.customize.CustomizeScreenTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.RatingPrefs;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.overlay.R;
import com.cylatra.tools.content.ContentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReviewPageTest {
    /**
     * Set by donePage and read by reviews and clicked, so those helpers only work after donePage
     * has run.
     */
    private WallpaperCustomizeActivity activity;

    /**
     * Builds and sets up a new activity every call, then uses the shared open helper to bring up
     * the "Done" page and return its grid.
     */
    private RecyclerView donePage() {
        activity = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup().get();
        return open(activity, 7, "Done");
    }

    /**
     * Returns the whole stored review file as text, or an empty string when nothing has been
     * written yet, so a test can assert that a review is absent without a missing-file error.
     */
    private String reviews() throws Exception {
        File store = new File(activity.getFilesDir(), "firestore.json");
        return store.exists() ? new String(Files.readAllBytes(store.toPath())) : "";
    }

    /**
     * Clicks, drains the main looper so posted work runs, then takes the next activity the shadow
     * recorded, which is null if the click started none.
     */
    private Intent clicked(View view) {
        view.performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the selected state of the five star views in order; with star3 tapped this gives true,
     * true, true, false, false.
     */
    private static boolean[] stars(View rate) {
        int[] ids = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        boolean[] selected = new boolean[5];
        for (int i = 0; i < 5; i++) selected[i] = rate.findViewById(ids[i]).isSelected();
        return selected;
    }

    @Test
    public void rateSendFeedbackAndOpenPromoMoreAndPrivacyFromDonePage() throws Exception {
        RecyclerView grid = donePage();
        View rate = row(grid, 0);
        rate.findViewById(R.id.star3).performClick();
        // Tapping the third star stores 3 and selects that star and every star before it.
        assertEquals(3, RatingPrefs.stars.get());
        assertArrayEquals(new boolean[]{true, true, true, false, false}, stars(rate));

        EditText mail = rate.findViewById(R.id.input_edittext_mail);
        EditText message = rate.findViewById(R.id.input_edittext_message);
        mail.setText("me@example.com");
        message.setText("Lovely clock");
        rate.findViewById(R.id.button_review).performClick();
        // Sending is posted, so the looper must be drained before the store file is read.
        idle();
        String store = reviews();
        // The whole store text is the assertion message, so a failure shows what was actually
        // written; each review sits under a key starting with "reviews/".
        assertTrue(store, store.contains("\"reviews/") && store.contains("\"message\": \"Lovely clock\"")
                && store.contains("\"rate\": 3") && store.contains("\"mail\": \"me@example.com\"")
                && store.contains("\"app\": \"com.cylatra.overlay\"") && store.contains("\"androidVersion\": \"35\""));
        TextView thanks = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Thank you for your feedback!", thanks.getText().toString());
        // Joining both fields into one string checks that both were cleared after a successful
        // send.
        assertEquals("", message.getText().toString() + mail.getText());

        // Rate, header, "more", the server's promos without this app, policy.
        assertEquals(7, grid.getAdapter().getItemCount());
        // Row 2 is the "more" row, and its icon opens FeaturedActivity.
        assertEquals(FeaturedActivity.class.getName(), clicked(row(grid, 2).findViewById(R.id.image_icon)).getComponent().getClassName());
        // Row 3 is the first server promo; its link carries the server referrer, its icon is a
        // downloaded bitmap, and that icon is cached under the files directory.
        Intent promo = clicked(row(grid, 3).findViewById(R.id.image_icon));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promoone&referrer=utm_source%3Dicon_apps_server", promo.getDataString());
        assertNotNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) row(grid, 3).findViewById(R.id.image_icon)).getDrawable()).getBitmap());
        assertTrue(new File(activity.getFilesDir(), "cache0/cross_promo/icon/promo1.png").isFile());

        // The last row may not be laid out yet, so scrolling and idling binds it before row 6 is
        // looked up.
        grid.scrollToPosition(6);
        idle();
        assertEquals(GDPRDetailActivity.class.getName(), clicked(row(grid, 6).findViewById(R.id.text_policy)).getComponent().getClassName());
    }

    @Test
    public void emptyMessageIsRefusedAndStarsRunFromOneToFive() throws Exception {
        View rate = row(donePage(), 0);
        // Sending with no message typed sets an error on the message field and writes no review.
        rate.findViewById(R.id.button_review).performClick();
        idle();
        assertEquals("Message is required!", ((EditText) rate.findViewById(R.id.input_edittext_message)).getError().toString());
        assertFalse(reviews().contains("reviews/"));

        // Five stars also brings up a dialog whose positive button opens the store page for this
        // app's own package.
        rate.findViewById(R.id.star5).performClick();
        assertEquals(5, RatingPrefs.stars.get());
        assertArrayEquals(new boolean[]{true, true, true, true, true}, stars(rate));
        Intent store = clicked(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://play.google.com/store/apps/details?id=com.cylatra.overlay", store.getDataString());

        // Going back to one star deselects the higher stars, so the selection follows the last tap
        // both down and up.
        rate.findViewById(R.id.star1).performClick();
        assertEquals(1, RatingPrefs.stars.get());
        assertArrayEquals(new boolean[]{true, false, false, false, false}, stars(rate));
    }

    @Test
    public void promoIconsComeFromLocalArraysWhenTheServerFailsOrItsListIsEmptyOrUnreadable() throws Exception {
        File dir = Files.createTempDirectory("storage").toFile();
        // Redirects stub storage to an empty temp directory so the test controls the promo list
        // file.
        System.setProperty("stubs.storage.dir", dir.getPath());
        File json = new File(dir, "cross_promo/icon/apps.json");
        try {
            json.getParentFile().mkdirs();
            // Three unusable lists in turn: an empty file, truncated JSON, then no file at all
            // (null means delete).
            for (String body : new String[]{"", "[{\"name\":", null}) {
                if (body != null) {
                    Files.write(json.toPath(), body.getBytes());
                } else {
                    json.delete(); // last, so its failure leaves no list in memory
                }
                ContentRepository.loadAppIcons(null); // drops or replaces the in-memory list
                idle();
                RecyclerView grid = donePage();
                // With the server list unusable the grid has eight rows, against the seven it has
                // when the server list loads.
                assertEquals(8, grid.getAdapter().getItemCount());
                ImageView icon = row(grid, 3).findViewById(R.id.image_icon);
                // The icon comes from a drawable resource, not a downloaded bitmap, and the link
                // carries the local referrer.
                assertEquals(R.drawable.promo_icon_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals("https://play.google.com/store/apps/details?id=com.example.promoone&referrer=utm_source%3Dicon_apps_local", clicked(icon).getDataString());
            }
        } finally {
            // Cleared in finally so later tests use the default stub storage even if an assertion
            // fails.
            System.clearProperty("stubs.storage.dir");
        }
    }
}
