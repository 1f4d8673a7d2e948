/*
 * Tests the places and tiers tabs of Amphitrite. Each tab lists rows from TideDatabase, and its
 * floating button starts a picker ListActivity for a result. The picked intent is handed back to
 * add a row, and a context menu can delete it again. The last tide is stored under "lastTide" in
 * shared preferences, and each row compares it with its altitude to show the difference and a
 * walkability band. openPicker records the started intent, and deliver uses it, so openPicker must
 * run before each deliver.
 */
package venice.amphitrite.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.Constants;
import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.places.ListPlacesActivity;
import venice.amphitrite.activities.places.PlacesFragment;
import venice.amphitrite.activities.tiers.ListTiersActivity;
import venice.amphitrite.activities.tiers.TiersFragment;
import venice.amphitrite.data.disk.tide.db.TideDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h891dp")
public class ListsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the intent from the last openPicker, which deliver passes to receiveResult to match
     * the pending request.
     */
    private Intent started;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void placesTabSeedsPicksStoresAndDeletes() {
        // A tide of 110 against the first place's 115 gives -5 cm and "Normal".
        tide("110");
        ActivityController<Amphitrite> c = start();
        ListFragment f = tab(c, PlacesFragment.class);
        // A fresh database shows five seeded places in VENICE_PLACES order.
        assertEquals(5, f.getListAdapter().getCount());
        for (int i = 0; i < 5; i++)
            assertEquals(ListPlacesActivity.VENICE_PLACES[i], text(row(f, i), R.id.name));
        View row = row(f, 0);
        assertEquals("Altitude: 115 cm", text(row, R.id.altitude));
        assertEquals("-5 cm", text(row, R.id.diff_level_altitude));
        assertEquals("Normal", text(row, R.id.praticability_status));

        ListActivity picker = openPicker(c, f, ListPlacesActivity.class);
        assertEquals("Venezia", text(item(picker, 0), R.id.separator_title));
        Intent picked = pick(picker, 55);
        deliver(c, picked);
        assertTrue(ShadowToast.showedToast("P.zza S. Marco added to your places"));
        // stored counts rows with that name, so 1 means exactly one row.
        assertEquals(1, stored("places", "P.zza S. Marco"));

        c.close();
        c = start();
        f = tab(c, PlacesFragment.class);
        assertEquals(6, f.getListAdapter().getCount());
        assertEquals("P.zza S. Marco", text(row(f, 5), R.id.name));
        openPicker(c, f, ListPlacesActivity.class);
        ShadowToast.reset();
        // Delivering the same pick after a restart shows no added toast and adds no row, so a name
        // is not stored twice.
        deliver(c, picked);
        assertFalse(ShadowToast.showedToast("P.zza S. Marco added to your places"));
        assertEquals(6, f.getListAdapter().getCount());
        assertEquals(1, stored("places", "P.zza S. Marco"));

        // Row 5 is the added place, so deleting it leaves the five seeded places.
        delete(f, 5);
        assertEquals("P.zza S. Marco removed from your places", ShadowToast.getTextOfLatestToast());
        assertEquals(5, f.getListAdapter().getCount());
        assertEquals(0, stored("places", "P.zza S. Marco"));
        c.close();
    }

    @Test
    public void tiersTabPicksFromIslandSectionsStoresAndDeletes() {
        tide("130");
        ActivityController<Amphitrite> c = start();
        ListFragment f = tab(c, TiersFragment.class);
        assertEquals(0, f.getListAdapter().getCount());

        ListActivity picker = openPicker(c, f, ListTiersActivity.class);
        // Island separators sit at positions 0, 47 and 55. Clicking a separator neither finishes
        // the picker nor sets a result.
        int[] separators = {0, 47, 55};
        String[] islands = {"Venezia", "Murano", "Burano"};
        for (int i = 0; i < 3; i++) {
            assertEquals(islands[i], text(item(picker, separators[i]), R.id.separator_title));
            click(picker, separators[i]);
            assertFalse(picker.isFinishing());
            assertNull(shadowOf(picker).getResultIntent());
        }
        assertEquals("Colonna", text(item(picker, 48), R.id.name));
        // Item 48 follows the Murano separator. With a tide of 130 against Colonna's 125, the row
        // shows 5 cm and "Walkable".
        Intent picked = pick(picker, 48);
        deliver(c, picked);
        assertTrue(ShadowToast.showedToast("Colonna added to your tiers"));
        View row = row(f, 0);
        assertEquals("Altitude: 125 cm", text(row, R.id.altitude));
        assertEquals("5 cm", text(row, R.id.diff_level_altitude));
        assertEquals("Walkable", text(row, R.id.praticability_status));

        c.close();
        c = start();
        f = tab(c, TiersFragment.class);
        assertEquals("Colonna", text(row(f, 0), R.id.name));
        openPicker(c, f, ListTiersActivity.class);
        ShadowToast.reset();
        deliver(c, picked);
        assertFalse(ShadowToast.showedToast("Colonna added to your tiers"));
        assertEquals(1, f.getListAdapter().getCount());
        assertEquals(1, stored("tiers", "Colonna"));

        delete(f, 0);
        assertEquals("Colonna removed from your tiers", ShadowToast.getTextOfLatestToast());
        assertEquals(0, f.getListAdapter().getCount());
        assertEquals(0, stored("tiers", "Colonna"));
        c.close();
    }

    @Test
    public void rowsShowWalkabilityBandsAtTheirEdges() {
        // Inserts a tier directly, so both tabs have a row 0 with a known altitude: 115 for the
        // first place and 120 for this tier.
        TideDatabase.getInstance(app).getWritableDatabase()
                .execSQL("insert into tiers (name, altitude) values (?, ?)", new Object[] {"Zattere", 120});
        ActivityController<Amphitrite> c = start();
        for (Object[] tab : new Object[][] {{tab(c, PlacesFragment.class), 115}, {tab(c, TiersFragment.class), 120}}) {
            int altitude = (Integer) tab[1];
            // The offsets sit either side of each band edge. An offset of -1 is Normal, 0 and 14
            // are Walkable, and 15 is Flooded, so a place at 115 reads Walkable at 129 and Flooded
            // at 130.
            Object[][] bands = {{-1, "Normal", Color.argb(255, 25, 140, 50)}, {0, "Walkable", Color.argb(255, 150, 60, 0)},
                    {14, "Walkable", Color.argb(255, 150, 60, 0)}, {15, "Flooded", Color.argb(255, 210, 35, 20)}};
            for (Object[] band : bands) {
                // Each row is rebuilt by getView after the preference changes, so the new tide is
                // read without restarting the activity.
                tide(String.valueOf(altitude + (Integer) band[0]));
                View row = row((ListFragment) tab[0], 0);
                assertEquals(band[0] + " cm", text(row, R.id.diff_level_altitude));
                assertEquals(band[1], text(row, R.id.praticability_status));
                assertEquals(band[2], ((TextView) row.findViewById(R.id.praticability_status)).getCurrentTextColor());
            }
            // With no stored tide, the band reads "Unavailable" in dark grey.
            tide(null);
            View row = row((ListFragment) tab[0], 0);
            assertEquals("Unavailable", text(row, R.id.praticability_status));
            assertEquals(Color.DKGRAY, ((TextView) row.findViewById(R.id.praticability_status)).getCurrentTextColor());
        }
        c.close();
    }

    private void tide(String centimetres) {
        SharedPreferences prefs = app.getSharedPreferences(Constants.AMPHITRITE_ACTIVITY, Context.MODE_PRIVATE);
        // commit writes the value synchronously before any row reads it.
        prefs.edit().putString("lastTide", centimetres).commit();
    }

    private static ActivityController<Amphitrite> start() {
        ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup();
        // Idles so the tab fragments are created before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static ListFragment tab(ActivityController<Amphitrite> c, Class<? extends Fragment> type) {
        for (Fragment f : c.get().getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (ListFragment) f;
        throw new AssertionError(type + " not shown");
    }

    private static View row(ListFragment f, int position) {
        // Builds a row without a recycled view, so it reflects the current tide and list data.
        return f.getListAdapter().getView(position, null, f.getListView());
    }

    private static View item(ListActivity picker, int position) {
        return picker.getListAdapter().getView(position, null, picker.getListView());
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private ListActivity openPicker(ActivityController<Amphitrite> c, ListFragment f, Class<? extends ListActivity> type) {
        f.requireView().findViewById(R.id.fab).performClick();
        started = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void click(ListActivity picker, int position) {
        ListView list = picker.getListView();
        // The position serves as both the position and the id of the click.
        list.performItemClick(item(picker, position), position, position);
    }

    private static Intent pick(ListActivity picker, int position) {
        click(picker, position);
        // A real pick must set RESULT_OK before its intent is returned.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    private void deliver(ActivityController<Amphitrite> c, Intent data) {
        // Stops Amphitrite, hands it the result and then restarts and resumes it, in the order
        // Android follows when a started activity returns. The final idle lets posted work run.
        c.pause().stop();
        shadowOf(c.get()).receiveResult(started, Activity.RESULT_OK, data);
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(ListFragment f, int position) {
        ListView list = f.getListView();
        // ListView children are only the laid-out rows, so the child index is the position minus
        // the first visible position.
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The first context-menu item must be Delete, which is then clicked.
        assertEquals("Delete", String.valueOf(((MenuItem) menu.getAdapter().getItem(0)).getTitle()));
        menu.performItemClick(null, 0, 0);
    }

    private int stored(String table, String name) {
        // The table name is concatenated into the query, and the row name is bound as a parameter.
        try (Cursor cursor = TideDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("select count(*) from " + table + " where name = ?", new String[] {name})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
