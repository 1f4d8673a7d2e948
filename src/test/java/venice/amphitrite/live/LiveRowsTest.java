/*
 * Checks the main screen's live rows, the tide trend arrow and the mose status row, against a
 * Firebase Realtime Database seeded from the JSON file named by FirebaseDatabase.JSON_PROPERTY.
 * Each test launches Amphitrite, then writes new values with set. set idles the main looper, so
 * the listeners have redrawn the views before the asserts run. Cancelling reads on a path
 * exercises the error branch. The mose row's click Intent is passed through a Parcel and back
 * before MoseActivity is built from it, and a run without extras checks the toast-and-finish path.
 */
package venice.amphitrite.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.forecasts.MoseActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveRowsTest {

    /**
     * Kept so tearDown can close it; stays null in the test that builds only MoseActivity.
     */
    private ActivityController<Amphitrite> controller;
    private Amphitrite activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Set before any launch, so the listeners' first data is the seeded sample.
        System.setProperty(FirebaseDatabase.JSON_PROPERTY, "stubs/firebase-database/sample-database.json");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.close();
        System.clearProperty(FirebaseDatabase.JSON_PROPERTY);
    }

    private void launch() {
        controller = Robolectric.buildActivity(Amphitrite.class).setup();
        activity = controller.get();
        // Flushes the posted listener callbacks, so the seeded values are on screen when the test
        // starts asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The path is relative to the database root; a null value removes that subtree, as the mose
     * test does. The idle delivers the change to the listeners.
     */
    private static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Fails unless the arrow is visible, then returns the drawable resource id the image was
     * inflated from, for comparison with R.drawable ids.
     */
    private int arrow() {
        ImageView arrow = activity.findViewById(R.id.current_forecast_arrow);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    /**
     * A colour of 0 skips the background check. The started state animates an AnimationDrawable,
     * so the ColorDrawable cast would fail there.
     */
    private void assertMose(int colour, int message) {
        assertEquals(activity.getString(message), text(activity.getWindow().getDecorView(), R.id.mose_status));
        if (colour != 0)
            assertEquals(activity.getColor(colour),
                    ((ColorDrawable) activity.findViewById(R.id.mose_row).getBackground()).getColor());
    }

    @Test
    public void forecastsTabFollowsTrendAndWorstMoseStatus() {
        launch();
        assertEquals(R.drawable.ic_trending_up_black, arrow());
        assertMose(R.color.mose_orange, R.string.mose_scheduled_uplift);

        set("current_tide/trend", -2);
        set("mose/1/current/status", 3);
        // A trend of -2 turns the arrow down. A status of 3 on channel 1 drives the whole row to
        // red and the executed message.
        assertEquals(R.drawable.ic_trending_down_black, arrow());
        assertMose(R.color.mose_red, R.string.mose_executed_uplift);
    }

    @Test
    public void worstCurrentStatusAcrossChannels() {
        launch();
        set("mose/1/current/status", 1);
        assertMose(R.color.mose_orange, R.string.mose_scheduled_uplift);

        set("mose/2/current/status", 0);
        // A status of 0 on channel 2 switches the row to started uplift even though channel 1
        // still reports 1, so the row does not take the larger number.
        assertMose(0, R.string.mose_started_uplift);
        AnimationDrawable blink = (AnimationDrawable) activity.findViewById(R.id.mose_row).getBackground();
        // Advances the looper's clock so the blinking animation's frames are scheduled before
        // isRunning is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(blink.isRunning());

        set("mose", null);
        // With the whole mose node deleted, the row falls back to the void colour and the no-info
        // text.
        assertMose(R.color.mose_void, R.string.mose_no_info);
    }

    @Test
    public void steadyTrendAndCancelledRead() {
        launch();
        set("current_tide/trend", 0);
        assertEquals(R.drawable.ic_trending_static_black, arrow());

        // Every listener under current_tide receives onCancelled with PERMISSION_DENIED. The arrow
        // is then hidden as INVISIBLE, so the check reads visibility directly instead of calling
        // arrow(), which requires VISIBLE.
        FirebaseDatabase.getInstance().cancelReads("current_tide", DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.current_forecast_arrow).getVisibility());
    }

    @Test
    public void moseRowOpensOneCardPerChannel() {
        launch();
        activity.findViewById(R.id.mose_table).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoseActivity.class.getName(), started.getComponent().getClassName());
        // Writing the extras to a Parcel and reading them back forces any Parcelable values
        // through their own serialization, as a real activity launch would. MoseActivity's class
        // loader is needed to rebuild the app's classes.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(started.getExtras());
        parcel.setDataPosition(0);
        Bundle extras = parcel.readBundle(MoseActivity.class.getClassLoader());
        parcel.recycle();

        try (ActivityController<MoseActivity> c = Robolectric.buildActivity(MoseActivity.class,
                new Intent(started).replaceExtras(extras)).setup()) {
            ViewGroup content = c.get().findViewById(android.R.id.content);
            // The cards container is nested two levels under the content view; a change to the
            // layout's nesting breaks this lookup.
            ViewGroup cards = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertEquals(4, cards.getChildCount());
            View first = cards.getChildAt(0);
            assertEquals("Lido - Treporti", text(first, R.id.door_name));
            assertEquals("No activity", text(first, R.id.current_message));
            assertEquals("Uplift scheduled", text(first, R.id.next_message));
            // Full alpha, 255, marks the highlighted semaphore image, and 125 marks a dimmed one.
            assertEquals(255, ((ImageView) first.findViewById(R.id.semaphore_3)).getImageAlpha());
            assertEquals(125, ((ImageView) first.findViewById(R.id.semaphore_2)).getImageAlpha());
            View second = cards.getChildAt(1);
            assertEquals("Uplift scheduled", text(second, R.id.current_message));
            assertEquals("Navigation open after 21:00", text(second, R.id.next_message));
            assertEquals(255, ((ImageView) second.findViewById(R.id.semaphore_2)).getImageAlpha());
        }
    }

    @Test
    public void moseDetailsWithoutExtrasToastsAndFinishes() {
        try (ActivityController<MoseActivity> c = Robolectric.buildActivity(MoseActivity.class).setup()) {
            assertEquals("No data to show.", ShadowToast.getTextOfLatestToast());
            assertTrue(c.get().isFinishing());
        }
    }
}
