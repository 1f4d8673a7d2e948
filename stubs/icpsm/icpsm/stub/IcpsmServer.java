/*
 * Stand-in for the ICPSM web server (the tide forecast office's public files), which cannot be
 * reached here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that serves the
 * files it is given at their paths below baseUrl(); point the app at it with the system property
 * icpsm.base.url = baseUrl(). A path can be made to answer another HTTP status (e.g. 500).
 *
 * The app reads FORECAST_PATH (XML of ForecastEventHandlerXML and ForecastTimeSerieHandlerXML) and
 * CURRENT_TIDE_PATH (lines "day/month/year;hh:mm;metres"). sampleForecast(today) and
 * sampleCurrentTide(last, metres) write such files for any date.
 * Times in both are ICPSM times: solar time (UTC+1) all year; the app adds the summer hour itself.
 * The app's "today" is the date in Europe/Rome: pass LocalDate.now(ZoneId.of("Europe/Rome")).
 * Today's extremes already past are dropped by the app, so the today panel shows only the later ones.
 */
package icpsm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IcpsmServer {

    /** The forecast document, below the base address. */
    public static final String FORECAST_PATH = "prevxml/previsione.xml";
    /** The current tide text, below the base address. */
    public static final String CURRENT_TIDE_PATH = "current_tide.txt";
    /** ICPSM writes its times in solar time all year. */
    public static final ZoneOffset ICPSM_OFFSET = ZoneOffset.ofHours(1);

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** Serves each body at its path (e.g. FORECAST_PATH). */
    public IcpsmServer(Map<String, byte[]> files) {
        for (Map.Entry<String, byte[]> file : files.entrySet()) put(file.getKey(), file.getValue());
    }

    /** Serves body at path from now on. */
    public void put(String path, byte[] body) {
        files.put(trim(path), body);
    }

    /** Serves text (UTF-8) at path from now on. */
    public void put(String path, String text) {
        put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes path answer status with an empty body; 200 serves its file again. */
    public void answerStatus(String path, int status) {
        if (status == 200) statuses.remove(trim(path));
        else statuses.put(trim(path), status);
    }

    /** Starts on a free port. */
    public synchronized IcpsmServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "icpsm-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    /** The base address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String path = trim(exchange.getRequestURI().getPath());
            Integer status = statuses.get(path);
            byte[] body = files.get(path);
            if (status == null && body == null) status = 404;
            if (status != null) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".xml") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    // ---- sample documents ----

    /** Solar times of each day's four extremes, "hh:mm". */
    private static final String[] EXTREME_TIMES = {"05:10", "11:25", "17:40", "22:55"};
    /** Each day's extremes in cm: today peaks at 95 (yellow), tomorrow at 115 (orange), the day after at 70 (green). */
    private static final int[][] EXTREME_VALUES = {{95, -20, 80, 10}, {115, 5, 100, 20}, {70, -35, 60, -10}};

    /**
     * The forecast document for today, tomorrow and the day after: in "estremali" four extremes a
     * day (massimo, minimo, massimo, minimo; EXTREME_TIMES and EXTREME_VALUES), in "serieTemporale"
     * one "totale" value an hour from 00:00 to 23:00 following them.
     */
    public static String sampleForecast(LocalDate today) {
        // the extremes, as minutes from today's 00:00, with one before and one after to shape the series
        List<int[]> extremes = new ArrayList<>();
        extremes.add(new int[]{-65, EXTREME_VALUES[0][3] + 5});
        for (int d = 0; d < 3; d++) {
            for (int i = 0; i < 4; i++) extremes.add(new int[]{d * 1440 + minutes(EXTREME_TIMES[i]), EXTREME_VALUES[d][i]});
        }
        extremes.add(new int[]{3 * 1440 + 315, EXTREME_VALUES[2][0]});

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<previsione>\n  <estremali>\n");
        for (int d = 0; d < 3; d++) {
            for (int i = 0; i < 4; i++) {
                int t = minutes(EXTREME_TIMES[i]);
                datum(xml, today.plusDays(d), t / 60, t % 60, i % 2 == 0 ? "massimo" : "minimo", EXTREME_VALUES[d][i]);
            }
        }
        xml.append("  </estremali>\n  <serieTemporale>\n");
        for (int d = 0; d < 3; d++) {
            for (int h = 0; h < 24; h++) {
                datum(xml, today.plusDays(d), h, 0, "totale", between(extremes, d * 1440 + h * 60));
            }
        }
        return xml.append("  </serieTemporale>\n</previsione>\n").toString();
    }

    /** Three readings ten minutes apart ending at last (solar time) with metres, one a line "dd/MM/yyyy;HH:mm;m.mm". */
    public static String sampleCurrentTide(LocalDateTime last, double metres) {
        StringBuilder text = new StringBuilder();
        for (int i = 2; i >= 0; i--) {
            LocalDateTime t = last.minusMinutes(10L * i);
            text.append(String.format(Locale.ROOT, "%02d/%02d/%04d;%02d:%02d;%.2f\n", t.getDayOfMonth(),
                    t.getMonthValue(), t.getYear(), t.getHour(), t.getMinute(), metres - 0.02 * i));
        }
        return text.toString();
    }

    private static void datum(StringBuilder xml, LocalDate day, int hour, int minute, String tide, int value) {
        xml.append(String.format(Locale.ROOT,
                "    <datum>\n      <istante anno=\"%04d\" mese=\"%02d\" giorno=\"%02d\" ora=\"%02d\" minuto=\"%02d\"/>\n"
                        + "      <valore marea=\"%s\">%d</valore>\n    </datum>\n",
                day.getYear(), day.getMonthValue(), day.getDayOfMonth(), hour, minute, tide, value));
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** The level at minute t on a half cosine between the extremes around it. */
    private static int between(List<int[]> extremes, int t) {
        for (int i = 1; i < extremes.size(); i++) {
            int[] a = extremes.get(i - 1);
            int[] b = extremes.get(i);
            if (t <= b[0]) {
                double f = (t - a[0]) / (double) (b[0] - a[0]);
                return (int) Math.round(a[1] + (b[1] - a[1]) * (1 - Math.cos(Math.PI * f)) / 2);
            }
        }
        return extremes.get(extremes.size() - 1)[1];
    }
}
