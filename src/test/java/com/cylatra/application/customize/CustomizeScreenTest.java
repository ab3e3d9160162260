/*
 * Drives the customize screen end to end: it pages to an option, taps grid rows, saves through the
 * back dialog and the cross-promo, then reopens the screen or builds the wallpaper engine to see
 * the saved values take effect. The static helpers find a page by title, reach rows by adapter
 * position and advance the main looper one second per step. Row positions follow each option's
 * layout of a header row followed by its slots.
 */
package com.cylatra.application.customize;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.RatingPrefs;
import com.cylatra.application.ads.interstitial.CrossPromoDialog;
import com.cylatra.config.Config;
import com.cylatra.config.PreferencesProvider;
import com.cylatra.overlay.OverlayWallpaperService;
import com.cylatra.overlay.R;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomizeScreenTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MobileAds.setNoFill();
    }

    static void idle() {
        // Advances the main looper's clock by one second, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the screen on the pager page with the given position and title; returns its grid. */
    static RecyclerView open(WallpaperCustomizeActivity a, int position, String title) {
        ViewPager pager = a.findViewById(R.id.pager);
        // The pager holds only nearby pages as children, and not in adapter order, so the page is
        // found by its title below.
        pager.setCurrentItem(position);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.text_title)).getText().toString())) {
                return page.findViewById(R.id.recycler_content);
            }
        }
        throw new AssertionError("no page " + title);
    }

    static View row(RecyclerView grid, int position) {
        // Gives null, and so a NullPointerException, for a row not currently laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView grid, int position) {
        row(grid, position).performClick();
        idle();
    }

    static boolean selected(RecyclerView grid, int position) {
        // A slot counts as chosen when its background view is selected.
        return row(grid, position).findViewById(R.id.background).isSelected();
    }

    /** Back, Save, then the cross-promo (no ad fills) closes the screen. */
    static void saveAndLeave(WallpaperCustomizeActivity a) {
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saving alone does not finish the screen; the cross-promo must be closed first.
        assertFalse(a.isFinishing());
        // The cast holds only while no ad fills, since a filled ad leads to no cross-promo.
        CrossPromoDialog promo = (CrossPromoDialog) ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.button_close).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickTouchSoundAndVolumeThenSaveAndLeaveThroughCrossPromo() {
        Uri sound = Uri.parse("content://settings/system/notification_sound");
        // Registers a 60-second sound so the player can prepare it; the listener collects every
        // player created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));

        WallpaperCustomizeActivity a = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.append(pager.getAdapter().getPageTitle(i)).append(',');
        // Titles come from the adapter in page order, and two pages are titled Element.
        assertEquals("Element,Element,Background,Magic Touch,Clock,Your Name,Emoji,Done,", titles.toString());

        // Magic touch: style header 0 + slots 1-4, sound header 5 + slots 6-9, volume header 10 + slots 11-14.
        RecyclerView grid = open(a, 3, "Magic Touch");
        assertEquals("*Requires Media Volume", ((TextView) row(grid, 5).findViewById(R.id.text_fineprint)).getText().toString());
        // Slot numbers start at 1, so row 7, the second sound slot, reads 2.
        assertEquals("2", ((TextView) row(grid, 7).findViewById(R.id.text_number)).getText().toString());
        tap(grid, 8); // the ringtone cannot be opened here: nothing plays
        // Row 7 picks the second sound and row 12 the second volume slot.
        tap(grid, 7);
        tap(grid, 12);
        // One player per tap, the failed one included; the third plays at half volume.
        assertEquals(3, played.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(2).getState());
        assertEquals(0.5f, played.get(2).getLeftVolume(), 0f);
        // Sixty seconds is the registered length, so the second tap's sound has finished by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(ShadowMediaPlayer.State.END, played.get(1).getState()); // released once played
        assertEquals(View.GONE, a.findViewById(R.id.native_banner_layout_admob).getVisibility());

        saveAndLeave(a);

        WallpaperCustomizeActivity again = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup().get();
        grid = open(again, 3, "Magic Touch");
        // The reopened screen reads back the saved sound and volume: of the rows checked, only 7
        // and 12 are selected.
        assertTrue(selected(grid, 7) && selected(grid, 12));
        assertFalse(selected(grid, 6) || selected(grid, 14));
    }

    @Test
    public void earlierScreenStillLeavesThroughTheAdAfterALaterOneClosed() {
        ActivityController<WallpaperCustomizeActivity> first = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup();
        // The first screen is paused before the second starts, as when one opens over the other.
        first.pause();
        ActivityController<WallpaperCustomizeActivity> second = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup();
        saveAndLeave(second.get());
        second.pause();
        // The first comes back only after the second has saved and left, and must still reach the
        // cross-promo.
        first.resume();
        second.stop().destroy();
        saveAndLeave(first.get());
    }

    @Test
    public void optionFactoryMatchesExactNamesOnly() {
        Config settings = new Config();
        // Option and step names match exactly and case-sensitively: Super Element maps to
        // superelement_style.
        assertEquals("superelement_style", OptionFactory.createOption(ctx, "Super Element").getStep(0).getKey());
        OptionBuilder unknown = OptionFactory.createOption(ctx, "super element");
        // An unknown option has an empty title and no steps; an unknown or null step name gives
        // null.
        assertEquals("", unknown.getTitle());
        assertNull(unknown.getStep(0));
        assertEquals("emoji_number", OptionFactory.createStep(ctx, "Emoji Count", settings).getKey());
        assertNull(OptionFactory.createStep(ctx, "Emoji count", settings));
        assertNull(OptionFactory.createStep(ctx, null, settings));
    }

    @Test
    public void typedNameIsSavedAndDrawnAndSlotsShowTheirNumberOrColor() {
        WallpaperCustomizeActivity a = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup().get();
        RecyclerView grid = open(a, 5, "Your Name");
        OptionAdapter adapter = (OptionAdapter) grid.getAdapter();
        // Name text: one full-row field and no header; pattern: header + 3; color: header + 6.
        assertEquals(1, adapter.option.getStep(0).getTotalSlots());
        assertEquals(1, adapter.option.getStepOffset("yourname_pattern"));
        assertEquals(5, adapter.option.getStepOffset("yourname_color"));
        // Field and header rows span all 5 columns; slot rows span 1.
        assertEquals(5, adapter.getSpan(0));
        assertEquals(5, adapter.getSpan(1));
        assertEquals(1, adapter.getSpan(2));
        assertEquals("Choose name pattern", ((TextView) row(grid, 1).findViewById(R.id.text_title)).getText().toString());
        // Pattern slots sit on rows 2 to 4; row 4 is the third and shows 3.
        assertEquals("3", ((TextView) row(grid, 4).findViewById(R.id.text_number)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) row(grid, 7).findViewById(R.id.image)).getDrawable()).getColor());
        tap(grid, 3);
        // Row 3, the second pattern slot, stores 1.
        assertEquals(1, a.settings.get("yourname_pattern"));

        EditText field = row(grid, 0).findViewById(R.id.edit_name);
        assertEquals("Enter your name", field.getHint().toString());
        for (String name : new String[]{"Bo Li", ""}) {
            // Another text goes in first, so each round ends on an edit from it to the name under
            // test.
            field.setText("Ada");
            field.setText(name);
            saveAndLeave(a);
            a = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup().get();
            field = row(open(a, 5, "Your Name"), 0).findViewById(R.id.edit_name);
            assertEquals(name, field.getText().toString());

            OverlayWallpaperService.OverlayEngine engine = (OverlayWallpaperService.OverlayEngine)
                    Robolectric.setupService(OverlayWallpaperService.class).onCreateEngine();
            // load reads the same saved settings, here for a 480 by 800 surface.
            engine.load(480, 800);
            List<String> drawn = new ArrayList<>();
            // Collects the strings passed to drawText and then sorts them, so the order of drawing
            // does not matter.
            engine.drawFrame(new Canvas() {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawn.add(text);
                }
            });
            Collections.sort(drawn);
            // Two copies, from the pattern picked above.
            assertEquals(name.isEmpty() ? List.of() : List.of("B", "B", "Bo", "Bo", "L", "L", "Li", "Li", "i", "i", "o", "o"), drawn);
        }
    }

    @Test
    public void backSavesAndLeavesAtOnceWithNoAdsFlagOrAfterAdmobAdCloses() {
        RatingPrefs.FeatureFlags.set(true);
        WallpaperCustomizeActivity a = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup().get();
        // Row 7 on the Element page is the second element_number slot, value 1: style takes rows 0
        // to 4 and number's header is row 5.
        tap(open(a, 0, "Element"), 7);
        a.onBackPressed();
        // With the no-ads flag, back saves and finishes at once without any dialog.
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, PreferencesProvider.getConfig(ctx).get("element_number"));

        RatingPrefs.FeatureFlags.set(false);
        MobileAds.setFill("Ad", "Body", "Go", null);
        a = Robolectric.buildActivity(WallpaperCustomizeActivity.class).setup().get();
        idle();
        // Fill is on, so the banner slot is visible after one idle.
        assertEquals(View.VISIBLE, a.findViewById(R.id.native_banner_layout_admob).getVisibility());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        // With a filled AdMob ad, leaving finishes the screen without a cross-promo dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CrossPromoDialog);
    }
}
