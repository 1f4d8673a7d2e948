/*
 * Runs the app end to end under Robolectric with native graphics. It starts a local IcpsmServer
 * that serves a sample forecast for today in Europe/Rome and a sample current-tide reading, sets
 * system properties naming the server's base URL and a sample database file, turns the refresh
 * preference on, and then builds Amphitrite. It idles the main looper until the app has stored
 * lastUpdate, prints the Forecasts tab's text views by looking them up by resource name, and draws
 * the window into a PNG. The server is stopped in finally whether the run succeeds or fails.
 */
package venice.amphitrite.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

import icpsm.stub.IcpsmServer;
import venice.amphitrite.Amphitrite;
import venice.amphitrite.R;

/**
 * The start example: does the host's part and no more. It serves the ICPSM sample data for today,
 * tomorrow and the day after from the ICPSM stand-in, loads the database stand-in's sample, launches
 * Amphitrite with the start-up refresh on, lets the downloads arrive, prints the Forecasts tab and
 * writes a picture of the window to target/amphitrite.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        // This is the same zone as Amphitrite.ICPSM_TIMEZONE, so the sample forecast starts on the
        // app's own today. The tide reading instead takes its time from IcpsmServer.ICPSM_OFFSET.
        ZoneId venice = ZoneId.of("Europe/Rome");
        IcpsmServer icpsm = new IcpsmServer(Map.of(
                IcpsmServer.FORECAST_PATH,
                IcpsmServer.sampleForecast(LocalDate.now(venice)).getBytes(StandardCharsets.UTF_8),
                IcpsmServer.CURRENT_TIDE_PATH,
                IcpsmServer.sampleCurrentTide(LocalDateTime.now(IcpsmServer.ICPSM_OFFSET), 0.87).getBytes(StandardCharsets.UTF_8)));
        // The server is started before its base URL is read into the property and before the
        // activity is built. The finally block at the end stops it.
        icpsm.start();
        System.setProperty("icpsm.base.url", icpsm.baseUrl());
        System.setProperty("firebase.database.json", "stubs/firebase-database/sample-database.json");
        // commit() writes synchronously, so the flag is already in the default preferences when
        // setup() below creates the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("refresh_mode_checkbox_preference", true).commit();

        // setup() drives the activity through creation to a resumed, visible window, so its views
        // are laid out before they are read. The controller is closed when the try ends.
        try (ActivityController<Amphitrite> controller = Robolectric.buildActivity(Amphitrite.class).setup()) {
            Amphitrite activity = controller.get();
            // let the downloads arrive
            for (int i = 0; i < 100 && activity.getMyPreferences().getString("lastUpdate", null) == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One more half-second wait and idle lets work posted after lastUpdate was written
            // reach the views before they are read.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            // Every lookup below starts from the decor view, so any view in the window can be
            // found.
            View root = activity.getWindow().getDecorView();
            System.out.println("== Forecasts tab");
            print(root, "MOSE", R.id.mose_status);
            print(root, "Current tide", R.id.current_forecast_level);
            print(root, "Status", R.id.current_forecast_status);
            print(root, "Last update", R.id.right_text);
            // These prefixes build names such as today_forecast_label or
            // tomorrow_forecast_value_3, which id() resolves by reflection.
            String[] days = {"today", "tomorrow", "dayaftertomorrow"};
            for (String day : days) {
                print(root, day, id(day + "_forecast_label"));
                print(root, "  status", id(day + "_forecast_status"));
                // Each day has up to four slots. A slot is printed only when its content view
                // exists and is VISIBLE, so hidden slots are skipped.
                for (int n = 1; n <= 4; n++) {
                    View content = root.findViewById(id(day + "_forecast_" + n + "_content"));
                    if (content != null && content.getVisibility() == View.VISIBLE)
                        System.out.println("  " + text(root, id(day + "_forecast_hour_minute_" + n))
                                + "  " + text(root, id(day + "_forecast_value_" + n)) + " cm");
                }
            }

            // The bitmap takes the decor view's laid-out pixel size under the configured
            // w411dp-h891dp qualifiers. A view with zero width or height would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path resolves against the working directory. The target directory must
            // already exist, or FileOutputStream throws FileNotFoundException.
            File png = new File("target/amphitrite.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window written to " + png.getAbsolutePath());
        } finally {
            icpsm.stop();
        }
    }

    /**
     * Reads the static R.id field with the given name; getInt(null) works because the field is
     * static. An unknown name throws NoSuchFieldException, which ends the run.
     */
    private static int id(String name) throws ReflectiveOperationException {
        return R.id.class.getField(name).getInt(null);
    }

    /**
     * Gives an empty string when no view with that id is in the tree, so missing labels print as
     * blank instead of failing.
     */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : String.valueOf(view.getText());
    }

    /**
     * Prints one "label: text" line.
     */
    private static void print(View root, String label, int id) {
        System.out.println(label + ": " + text(root, id));
    }
}
