/*
 * Exercises the tide forecast features against IcpsmServer, a local stub filled in setUp with a
 * sample forecast for today in Rome and a 0.87 current-tide reading taken at the current minute.
 * The app finds the stub through the icpsm.base.url property. The UI tests open Amphitrite,
 * trigger a refresh and read labels, arrows, semaphores or dialogs. The downloader tests call the
 * three downloaders directly and check the parsed element or the error type. Expected clock times
 * add dst hours to the times in the sample.
 */
package venice.amphitrite.forecasts;

import static icpsm.stub.IcpsmServer.CURRENT_TIDE_PATH;
import static icpsm.stub.IcpsmServer.FORECAST_PATH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import icpsm.stub.IcpsmServer;
import venice.amphitrite.Amphitrite;
import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.forecasts.ForecastEvent;
import venice.amphitrite.activities.forecasts.ForecastFragment;
import venice.amphitrite.activities.forecasts.Tide;
import venice.amphitrite.data.network.icpsm.CurrentTideDownloader;
import venice.amphitrite.data.network.icpsm.DownloadedElement;
import venice.amphitrite.data.network.icpsm.ForecastEventDownloader;
import venice.amphitrite.data.network.icpsm.ForecastTimeSerieDownloader;
import venice.amphitrite.data.network.icpsm.tides.CurrentTideHandlerTXT;

@RunWith(RobolectricTestRunner.class)
public class ForecastsTest {

    private static final ZoneId ROME = ZoneId.of("Europe/Rome");
    /**
     * dst is 1 while Rome is on daylight saving time, otherwise 0.
     */
    private final int dst = ROME.getRules().isDaylightSavings(Instant.now()) ? 1 : 0;
    /**
     * The reading is cut to whole minutes because the current-tide text carries only hours and
     * minutes. assertPanels converts it from the server offset to Rome time.
     */
    private final LocalDateTime reading = LocalDateTime.now(IcpsmServer.ICPSM_OFFSET).truncatedTo(ChronoUnit.MINUTES);
    private IcpsmServer icpsm;

    @Before
    public void setUp() throws IOException {
        TestSupport.reset();
        icpsm = new IcpsmServer(Map.of()).start();
        icpsm.put(FORECAST_PATH, IcpsmServer.sampleForecast(LocalDate.now(ROME)));
        icpsm.put(CURRENT_TIDE_PATH, IcpsmServer.sampleCurrentTide(reading, 0.87));
        // Tests that refuse connections later overwrite this property with a closed port.
        System.setProperty("icpsm.base.url", icpsm.baseUrl());
    }

    @After
    public void tearDown() {
        icpsm.stop();
    }

    @Test
    public void pullToRefreshShowsTheForecastsThenARestartShowsTheCache() throws Exception {
        int todays;
        try (ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup()) {
            // On a first start nothing is cached, so the tab reports it cannot load forecasts from
            // the cache.
            View tab = forecastTab(c.get());
            assertEquals(c.get().getString(R.string.unable_to_load_forecasts_data_from_cache), ShadowToast.getTextOfLatestToast());

            SwipeRefreshLayout swipe = tab.findViewById(R.id.swiperefresh);
            // The private mListener field is read by reflection, and its onRefresh is called in
            // place of a pull gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // before and after bracket the refresh, so the count of today's tides is checked
            // against both ends in case the minute changes while waiting.
            LocalTime before = LocalTime.now(ROME).truncatedTo(ChronoUnit.MINUTES);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // Waits for tomorrow's first value, the 0.87 reading shown as 87, and the end of the
            // refresh spinner.
            TestSupport.idleUntil(() -> "115".equals(text(tab, R.id.tomorrow_forecast_value_1))
                    && "87".equals(text(tab, R.id.current_forecast_level)) && !swipe.isRefreshing());
            LocalTime after = LocalTime.now(ROME).truncatedTo(ChronoUnit.MINUTES);

            assertPanels(tab);
            todays = shownTides(tab, "today");
            assertTrue(todaysLeft(after) <= todays && todays <= todaysLeft(before));
        }

        // With the server stopped, the second start can show only what the first run cached.
        icpsm.stop();
        // Clears the earlier cache-failure toast so assertNull sees only toasts from the second
        // start.
        ShadowToast.reset();
        try (ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup()) {
            View tab = forecastTab(c.get());
            assertPanels(tab);
            assertEquals(todays, shownTides(tab, "today"));
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aServerErrorShowsTheServerErrorDialog() {
        // A 500 on both paths must give the critical-error dialog, while a refused connection
        // gives the plain IO-error dialog.
        icpsm.answerStatus(FORECAST_PATH, 500);
        icpsm.answerStatus(CURRENT_TIDE_PATH, 500);
        assertStartUpRefreshShowsDialog(R.string.alert_dialog_io_critical_error_title);
    }

    @Test
    public void aRefusedConnectionShowsTheConnectionErrorDialog() throws IOException {
        refuseConnections();
        assertStartUpRefreshShowsDialog(R.string.alert_dialog_io_error_title);
    }

    @Test
    public void aCurrentTideTextWithNoReadingShowsTheNoTideDialog() {
        // Both lines have a time but an empty value, so no reading is available.
        icpsm.put(CURRENT_TIDE_PATH, "14/01/2025;10:30;\n14/01/2025;10:40;\n");
        assertStartUpRefreshShowsDialog(R.string.alert_dialog_no_tide_available_error_title);
    }

    @Test
    public void forecastDownloadGivesEachDaysExtremesOrAnErrorCode() {
        LocalDate tomorrow = LocalDate.now(ROME).plusDays(1);
        // The same day of month in July next year. July has 31 days, so any day of month is valid,
        // and the date falls in summer time.
        LocalDate summer = LocalDate.of(tomorrow.getYear() + 1, 7, tomorrow.getDayOfMonth());
        // estremali data become daily extremes and serieTemporale data become time-series entries.
        // The summer date appears in both sections.
        icpsm.put(FORECAST_PATH, "<previsione><estremali>"
                + datum(tomorrow, 4, "massimo", 112) + datum(tomorrow, 10, "minimo", -23)
                + datum(tomorrow.plusDays(1), 5, "massimo", 64) + datum(summer, 10, "massimo", 90) + "</estremali><serieTemporale>"
                + datum(tomorrow.plusDays(2), 1, "totale", 30) + datum(summer, 10, "totale", 90) + "</serieTemporale></previsione>");

        DownloadedElement download = new ForecastEventDownloader().download();
        assertEquals(DownloadedElement.OK, download.getError().getType());
        List<String> days = new ArrayList<>();
        for (ForecastEvent day : ((TreeMap<?, ForecastEvent>) download.getElement()).values()) {
            // Days come out in date order, each as "day/month" followed by its tides' type and
            // value in document order.
            StringBuilder tides = new StringBuilder().append(day.getDay()).append('/').append(day.getMonth());
            for (Tide tide : day.getTides()) tides.append(' ').append(tide.getType()).append(' ').append(tide.getValue());
            days.add(tides.toString());
        }
        assertEquals(List.of(tomorrow.getDayOfMonth() + "/" + tomorrow.getMonthValue() + " massimo 112 minimo -23",
                tomorrow.plusDays(1).getDayOfMonth() + "/" + tomorrow.plusDays(1).getMonthValue() + " massimo 64",
                summer.getDayOfMonth() + "/7 massimo 90"), days);
        // summer instants too are keyed by their date, yyyymmdd
        Object series = new ForecastTimeSerieDownloader().download().getElement();
        // Entry keys are built by key, and here only the two serieTemporale dates appear.
        assertEquals(List.of(key(tomorrow.plusDays(2)), key(summer)), new ArrayList<>(((TreeMap<?, ?>) series).keySet()));

        // Truncated XML must give PARSING_EXCEPTION, and a 500 must give BAD_STATUS.
        icpsm.put(FORECAST_PATH, "<previsione><estremali><datum>");
        assertEquals(DownloadedElement.PARSING_EXCEPTION, new ForecastEventDownloader().download().getError().getType());
        icpsm.answerStatus(FORECAST_PATH, 500);
        assertEquals(DownloadedElement.BAD_STATUS, new ForecastEventDownloader().download().getError().getType());
    }

    @Test
    public void currentTideDownloadGivesTheLastReadingInCmOrAnErrorCode() throws IOException {
        // Metres become centimetre strings: 1.05 gives "105". When the last line is empty, the
        // reading before it is used, so -0.59 gives "-59".
        assertEquals("105", currentTide("14/01/2025;10:30;0.63\n14/01/2025;10:40;1.05\n").getTide());
        assertEquals("-59", currentTide("14/01/2025;10:30;-0.59\n14/01/2025;10:40;\n").getTide());

        // A line without a value, or blank lines only, give NOT_AVAILABLE.
        for (String noReading : new String[] {"14/01/2025;10:40;\n", "\n\n"}) {
            icpsm.put(CURRENT_TIDE_PATH, noReading);
            assertEquals(DownloadedElement.NOT_AVAILABLE, new CurrentTideDownloader().download().getError().getType());
        }
        refuseConnections();
        assertEquals(DownloadedElement.IO_EXCEPTION, new CurrentTideDownloader().download().getError().getType());
    }

    private void assertPanels(View tab) {
        LocalDate today = LocalDate.now(ROME);
        assertEquals("87", text(tab, R.id.current_forecast_level));
        // A level of 87 is expected as "High" on a yellow row.
        assertEquals("High", text(tab, R.id.current_forecast_status));
        assertEquals(tab.getResources().getColor(R.color.semaphore_yellow),
                ((ColorDrawable) tab.findViewById(R.id.current_forecast_row_1).getBackground()).getColor());
        // The label starts with the reading's time in Rome, followed by " @ ".
        String readAt = reading.atOffset(IcpsmServer.ICPSM_OFFSET).atZoneSameInstant(ROME).toLocalTime() + " @ ";
        assertTrue(text(tab, R.id.right_text).startsWith(readAt));

        assertEquals(dayName(today), text(tab, R.id.today_forecast_label));
        assertEquals(dayName(today.plusDays(1)), text(tab, R.id.tomorrow_forecast_label));
        assertEquals(dayName(today.plusDays(2)), text(tab, R.id.dayaftertomorrow_forecast_label));

        // Tomorrow shows all four tides. Its rising first tide shows an up arrow and its falling
        // second tide a down arrow.
        assertEquals(4, shownTides(tab, "tomorrow"));
        assertEquals("115", text(tab, R.id.tomorrow_forecast_value_1));
        // solar adds dst hours, so 05:10 is shown as 06:10 in summer time.
        assertEquals(solar("05:10"), text(tab, R.id.tomorrow_forecast_hour_minute_1));
        assertEquals(R.drawable.ic_trending_up_black, image(tab, R.id.tomorrow_forecast_arrow_1));
        assertEquals("5", text(tab, R.id.tomorrow_forecast_value_2));
        assertEquals(R.drawable.ic_trending_down_black, image(tab, R.id.tomorrow_forecast_arrow_2));
        assertEquals("-10", text(tab, R.id.dayaftertomorrow_forecast_value_4));

        assertEquals(R.drawable.ic_semaphore_orange, image(tab, R.id.tomorrow_forecast_semaphore));
        assertEquals(R.drawable.ic_semaphore_green, image(tab, R.id.dayaftertomorrow_forecast_semaphore));
    }

    private void assertStartUpRefreshShowsDialog(int title) {
        // Turning on the refresh-mode preference makes Amphitrite refresh at start-up. commit
        // writes it before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("refresh_mode_checkbox_preference", true).commit();
        try (ActivityController<Amphitrite> c = Robolectric.buildActivity(Amphitrite.class).setup()) {
            String expected = c.get().getString(title);
            TestSupport.idleUntil(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                // Waits until the latest dialog is showing and its alertTitle view holds the
                // expected title.
                return d != null && d.isShowing() && expected.equals(text(d.getWindow().getDecorView(), R.id.alertTitle));
            });
        }
    }

    private CurrentTideHandlerTXT.CurrentTide currentTide(String text) {
        icpsm.put(CURRENT_TIDE_PATH, text);
        DownloadedElement download = new CurrentTideDownloader().download();
        assertEquals(DownloadedElement.OK, download.getError().getType());
        return (CurrentTideHandlerTXT.CurrentTide) download.getElement();
    }

    private static void refuseConnections() throws IOException {
        // Binds a loopback socket on a free port and closes it at once, so the URL names a port
        // with no listener and connections are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("icpsm.base.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    private static View forecastTab(Amphitrite activity) {
        // Idles first so the fragments exist and have views.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ForecastFragment) return f.getView();
        throw new AssertionError("no ForecastFragment");
    }

    /**
     * Looks up ids such as today_forecast_1_content by name and counts those of the four slots
     * that are visible.
     */
    private static int shownTides(View tab, String day) {
        int n = 0;
        for (int i = 1; i <= 4; i++)
            if (tab.findViewById(tab.getResources().getIdentifier(day + "_forecast_" + i + "_content", "id",
                    tab.getContext().getPackageName())).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /**
     * Counts the sample times for today, shifted by dst, that are not before now. With dst 0,
     * 11:24 gives 3 (11:25, 17:40, 22:55), and 11:26 gives 2.
     */
    private int todaysLeft(LocalTime now) {
        int n = 0;
        for (String t : new String[] {"05:10", "11:25", "17:40", "22:55"})
            if (!LocalTime.parse(t).plusHours(dst).isBefore(now)) n++;
        return n;
    }

    private String solar(String time) {
        return LocalTime.parse(time).plusHours(dst).toString();
    }

    private static String dayName(LocalDate day) {
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /**
     * Asserts the image is visible, then returns the resource id its bitmap was decoded from. This
     * works only for a BitmapDrawable.
     */
    private static int image(View tab, int id) {
        ImageView view = tab.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static int key(LocalDate day) {
        // Packs a date as year * 10000 + month * 100 + day, so keys sort in date order.
        return day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
    }

    private static String datum(LocalDate day, int hour, String tide, int value) {
        // The minute is fixed at 15. Month, day and hour are zero-padded to two digits.
        return String.format(Locale.ROOT, "<datum><istante anno=\"%d\" mese=\"%02d\" giorno=\"%02d\" ora=\"%02d\" minuto=\"15\"/>"
                + "<valore marea=\"%s\">%d</valore></datum>", day.getYear(), day.getMonthValue(), day.getDayOfMonth(), hour, tide, value);
    }
}
