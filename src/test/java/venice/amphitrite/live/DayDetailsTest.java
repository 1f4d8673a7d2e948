/*
 * Drives the forecast-day details screen under Robolectric against a local IcpsmServer that serves
 * a sample forecast and a current tide reading. Each test first opens the main activity, taps
 * tomorrow's row and keeps the Intent it fires, then builds DetailsActivity from that Intent. The
 * server's base URL reaches the app through the icpsm.base.url system property, set in setUp and
 * cleared in tearDown. Tests that repoint or re-answer the server do so after the tap, so only the
 * details screen sees the change. The tests cover the tide table, the alert, the hourly chart, the
 * loading panel and the retry after a failed download.
 */
package venice.amphitrite.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

import icpsm.stub.IcpsmServer;
import venice.amphitrite.Amphitrite;
import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.forecasts.DetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class DayDetailsTest {

    /**
     * Fixed per test instance; sampleForecast builds its days from it, and the retry test derives
     * tomorrow's day of month from the same value, so the regex targets a day that the served
     * forecast contains.
     */
    private final LocalDate today = LocalDate.now(ZoneId.of("Europe/Rome"));
    private IcpsmServer icpsm;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Two canned bodies, the forecast built from today and a current tide of 0.87 stamped with
        // the present time in ICPSM_OFFSET; start() returns the running server that is kept in
        // icpsm.
        icpsm = new IcpsmServer(Map.of(IcpsmServer.FORECAST_PATH, IcpsmServer.sampleForecast(today).getBytes("UTF-8"),
                IcpsmServer.CURRENT_TIDE_PATH,
                IcpsmServer.sampleCurrentTide(LocalDateTime.now(IcpsmServer.ICPSM_OFFSET), 0.87).getBytes("UTF-8"))).start();
        // Set before any activity is built, so every download in the test goes to the local server
        // unless a test repoints it.
        System.setProperty("icpsm.base.url", icpsm.baseUrl());
    }

    @After
    public void tearDown() {
        icpsm.stop();
        System.clearProperty("icpsm.base.url");
    }

    /**
     * String.valueOf turns the view's CharSequence into a String that assertEquals can compare
     * with a literal.
     */
    private static String text(DetailsActivity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /**
     * The chart data arrives asynchronously, so this polls until it is set before checking the
     * rest. The x axis always has 24 hourly labels, 00:00 to 23:00, even when fewer entries are
     * plotted: the retry test expects 23 entries with the same 24 labels.
     */
    private static void assertChartOfTheDay(DetailsActivity a, int entries) {
        LineChart chart = a.findViewById(R.id.native_chart);
        TestSupport.idleUntil(() -> chart.getData() != null);
        assertEquals(View.GONE, a.findViewById(R.id.loading_chart_layout).getVisibility());
        assertEquals(entries, chart.getData().getDataSetByIndex(0).getEntryCount());
        String[] labels = ((IndexAxisValueFormatter) chart.getXAxis().getValueFormatter()).getValues();
        // Joining count, first and last label into one string makes a single failure message show
        // all three.
        assertEquals("24 00:00 23:00", labels.length + " " + labels[0] + " " + labels[23]);
    }

    /**
     * Runs the main screen until tomorrow's first forecast row is filled, clicks tomorrow's table
     * and returns the Intent Robolectric recorded. The controller is closed on exit, but the
     * Intent stays valid for building the details activity.
     */
    private static Intent tapTomorrow() {
        // commit writes synchronously, so the value is stored before the activity below reads its
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("refresh_mode_checkbox_preference", true).commit();
        try (ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup()) {
            View firstTide = c.get().findViewById(R.id.tomorrow_forecast_1_content);
            // Clicks only after the forecast download has filled the row, so the tap carries
            // loaded data.
            TestSupport.idleUntil(() -> firstTide.getVisibility() == View.VISIBLE);
            c.get().findViewById(R.id.tomorrow_table).performClick();
            return shadowOf(c.get()).getNextStartedActivity();
        }
    }

    @Test
    public void dayRowOpensDetailsWithTidesAlertAndChart() {
        Intent started = tapTomorrow();
        assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());

        try (ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, started).setup()) {
            DetailsActivity a = c.get();
            // Tomorrow's sample fills the fourth tide table, and the fifth stays INVISIBLE, so the
            // layout keeps its space.
            assertEquals(View.VISIBLE, a.findViewById(R.id.details_forecast_table_4).getVisibility());
            assertEquals(View.INVISIBLE, a.findViewById(R.id.details_forecast_table_5).getVisibility());
            assertEquals("Max 115", text(a, R.id.details_forecast_label_1) + " " + text(a, R.id.details_forecast_value_1));
            assertEquals("Min 5", text(a, R.id.details_forecast_label_2) + " " + text(a, R.id.details_forecast_value_2));
            assertEquals("Very high", text(a, R.id.details_semaphore_alert));
            // The expected ARGB background of the alert label for the "Very high" level.
            assertEquals(0xFFFF6C00, ((ColorDrawable) a.findViewById(R.id.details_semaphore_alert).getBackground()).getColor());
            assertChartOfTheDay(a, 24);
        }
    }

    @Test
    public void chartPanelShowsProgressWhileTheDownloadRuns() throws Exception {
        Intent intent = tapTomorrow();
        // Port 0 picks a free loopback port, and the backlog is 1. Nothing ever accepts, so a
        // connection attempt gets no answer and the chart download stays pending while the panel
        // is checked.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Repointed after tapTomorrow, so the main screen has already loaded from the real
            // server and only the details chart hits the silent socket.
            System.setProperty("icpsm.base.url", "http://127.0.0.1:" + silent.getLocalPort());
            try (ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, intent).setup()) {
                DetailsActivity a = c.get();
                assertEquals(View.VISIBLE, a.findViewById(R.id.loading_chart_layout).getVisibility());
                assertEquals(View.VISIBLE, a.findViewById(R.id.loading_chart_bar).getVisibility());
                assertEquals(a.getString(R.string.loading_chart), text(a, R.id.loading_chart_text));
                // Closing the socket makes the pending download fail, and the label then switches
                // to the download error. The try-with-resources close afterwards does nothing on
                // an already closed socket.
                silent.close();
                TestSupport.idleUntil(() -> a.getString(R.string.io_error_chart_download).equals(text(a, R.id.loading_chart_text)));
            }
        }
    }

    @Test
    public void failedDownloadShowsRetryAndTapRetries() {
        Intent intent = tapTomorrow();
        // Only the forecast path fails, and only after the main screen has loaded, so the details
        // chart download is the one that gets the 500.
        icpsm.answerStatus(IcpsmServer.FORECAST_PATH, 500);
        try (ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, intent).setup()) {
            DetailsActivity a = c.get();
            View retry = a.findViewById(R.id.loading_chart_layout);
            TestSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(a.getString(R.string.io_error_chart_download), text(a, R.id.loading_chart_text));

            // The server answers 200 again and serves a new body. The regex captures everything
            // from tomorrow's giorno/ora="12" attributes up to that sample's totale valore tag as
            // $1, plus the signed integer after it. Replacing with $1 drops only the number. The
            // day is zero-padded, so the 5th becomes "05". The .* stops at a line end and \s*
            // crosses it.
            icpsm.answerStatus(IcpsmServer.FORECAST_PATH, 200);
            // tomorrow's 12:00 sample is missing: the chart leaves it out
            icpsm.put(IcpsmServer.FORECAST_PATH, IcpsmServer.sampleForecast(today).replaceFirst("(giorno=\""
                    + String.format("%02d", today.plusDays(1).getDayOfMonth()) + "\" ora=\"12\".*\\s*<valore marea=\"totale\">)-?\\d+", "$1"));
            // The loading panel itself is the retry control.
            retry.performClick();
            // Checked right after the click: the label goes back to loading before the new
            // download finishes.
            assertEquals(a.getString(R.string.loading_chart), text(a, R.id.loading_chart_text));
            assertChartOfTheDay(a, 23);
        }
    }
}
