/*
 * Starts a local HTTP server that answers the daily forecast path with a fixed two-day JSON body
 * and points the program at it through a system property. The first test registers a document with
 * the weather cache directly and waits for its callback. The second opens the schedule's window,
 * polls the cache until a forecast arrives and prints the call sheet to PDF. Both tests set the
 * default zone to UTC and restore it. The handler reads day1, so the second test can move the
 * forecast's first day to the board's first shooting day, and it must reset day1 afterwards.
 */
package com.telmelia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentSunTable;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentWeatherOfDay;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.print.PrintDestination;
import com.telmelia.print.PrintUtils;
import com.telmelia.weather.WeatherCache;
import com.telmelia.weather.WeatherClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The forecast of the project's place, fetched from a forecast service on this machine (the setting telmelia.weather.url) for the call sheet. */
public class WeatherTest {

    private static final long DAY1 = 1741003200L; // 2025-03-03 12:00 UTC, in seconds
    private static HttpServer server;
    /**
     * The last request's query, written on the server's thread and read by the test thread, hence
     * volatile.
     */
    private static volatile String query;
    /** The first day the service answers for (noon UTC, in seconds). */
    private static volatile long day1 = DAY1;

    @BeforeClass
    public static void setUp() throws Exception {
        TestProgram.setUp();
        // Port 0 lets the system pick a free port, and the property set below uses the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request records its query and gets the same body: two daily entries, the first at
        // day1 and the next 86400 seconds later.
        server.createContext("/data/2.5/forecast/daily", ex -> {
            query = ex.getRequestURI().getQuery();
            // 283.15 K and 275.15 K are 10 and 2 degrees Celsius, the day and night values the
            // call sheet text is expected to show.
            byte[] body = ("{\"city\":{\"name\":\"Berlin\",\"country\":\"DE\"},\"list\":["
                    + "{\"dt\":" + day1 + ",\"clouds\":75,\"temp\":{\"day\":283.15,\"night\":275.15,\"min\":274.0,\"max\":284.0},"
                    + "\"weather\":[{\"id\":500,\"icon\":\"10d\",\"description\":\"light rain\"},{\"id\":804,\"icon\":\"04d\",\"description\":\"overcast clouds\"}]},"
                    + "{\"dt\":" + (day1 + 86400) + ",\"clouds\":0,\"temp\":{\"day\":290.0,\"night\":280.0,\"min\":279.0,\"max\":291.0},"
                    + "\"weather\":[{\"id\":800,\"icon\":\"01d\",\"description\":\"clear sky\"}]}]}").getBytes(StandardCharsets.UTF_8);
            // The length sent first is the byte length of the UTF-8 body, which HttpExchange needs
            // before the body is written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The base URL ends at /data/2.5/, and the client's requests for daily forecasts are
        // expected to arrive at the context above.
        System.setProperty("telmelia.weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/");
    }

    @AfterClass
    public static void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test(timeout = 60000)
    public void forecastOfTheProjectPlaceOnTheCallSheet() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // forecast days are the days of the default zone; the call sheet asks for days in UTC
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
            FuzDocument doc = mdoc.getDocument();
            CountDownLatch received = new CountDownLatch(1);
            // The latch trips once the callback runs, and the 30-second wait bounds a fetch that
            // never completes.
            WeatherCache.register(doc.getId(), mdoc, received::countDown);
            assertTrue(received.await(30, TimeUnit.SECONDS));
            // latitude and longitude of the project's place (the default place, Berlin), each under its own name
            assertTrue(query, query.startsWith("lat=52.52") && query.contains("&lon=13.405"));

            CallSheetPrintPrefs day = new CallSheetPrintPrefs();
            // dayMUTC is the UTC midnight 12 hours before the first entry's noon timestamp, in
            // milliseconds, the key the cache lookups below use.
            day.dayMUTC = (DAY1 - 12 * 3600) * 1000;
            String text = new ContentWeatherOfDay().getText(null, doc, day, null, null);
            // no strings ship: the missing keys show the values they are given (city, temperatures)
            assertTrue(text, text.endsWith("_WettervorhersageFuerX Berlin, Deutschland:\nlight rain, overcast clouds (CelsiusFormat 10-CelsiusFormat 2)"));
            assertEquals("Berlin, Deutschland", WeatherCache.weatherByDoc.get(doc.getId()).get(day.dayMUTC).cityName);
            // Passing true makes convertKelvin return Celsius here: 283.15 − 273.15 = 10.
            assertEquals(10f, WeatherClient.convertKelvin(WeatherCache.weatherByDoc.get(doc.getId()).get(day.dayMUTC).tempDay, true), 0.01f);
            // Two days on lies past the second and last entry, so the content returns null instead
            // of text.
            day.dayMUTC += 2 * 86400_000L;
            assertEquals(null, new ContentWeatherOfDay().getText(null, doc, day, null, null));
            // Unregistering leaves no callback for this document behind for later tests.
            WeatherCache.unregister(doc.getId(), mdoc);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test(timeout = 60000)
    public void theForecastReachesTheCallSheetWhileTheScheduleIsOpen() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
            FuzDocument doc = mdoc.getDocument();
            CallSheetPrintPrefs sheet = null;
            // The last plain CallSheetPrintPrefs in the list is used; comparing getClass() skips
            // any subclass.
            for (PrintPrefs pp : doc.content.prefs.printPrefs) {
                if (pp.getClass() == CallSheetPrintPrefs.class) {
                    sheet = (CallSheetPrintPrefs) pp;
                }
            }
            // the weather content beside the sun times of the header, where the layout editor's palette lets it be placed
            for (TemplateRow row : sheet.callSheetHeaderLayout.rows) {
                for (TemplateCell cell : row.cells) {
                    if (cell.contents.stream().anyMatch(c -> c instanceof ContentSunTable)) {
                        // Index 0 puts the weather content ahead of the sun table in each header
                        // cell that holds one.
                        cell.contents.add(0, new ContentWeatherOfDay());
                    }
                }
            }
            // the forecast starts on the schedule's first shooting day
            for (Strip s : (NormalBoard) doc.content.boards.stream().filter(b -> b instanceof NormalBoard).findFirst().get()) {
                // Once day1 has changed only the first VirtualDayStrip counts, and from then on
                // the server's first entry falls at noon UTC of that strip's date, matching the
                // sheet's day.
                if (s instanceof VirtualDayStrip && day1 == DAY1) {
                    sheet.dayMUTC = ((VirtualDayStrip) s).getDateMidnightUTC();
                    day1 = sheet.dayMUTC / 1000 + 12 * 3600;
                }
            }
            // The test makes no register call here; the fetch is expected to follow from the open
            // window.
            FuzWindow window = TestProgram.openWindow(mdoc);
            boolean[] fetched = new boolean[1];
            // Polls at most 300 times, 100 ms apart, about 30 seconds, and reads the cache on the
            // Swing thread.
            for (int i = 0; i < 300 && !fetched[0]; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> fetched[0] = WeatherCache.weatherByDoc.containsKey(doc.getId()));
            }
            assertTrue("no forecast fetched while the schedule's window is open", fetched[0]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintUtils.getPrinter(sheet).print(out, doc, sheet, PrintDestination.PDF_FILE);
            String text;
            try (PDDocument pdf = PDDocument.load(out.toByteArray())) {
                // All whitespace is stripped, since the PDF text may break or space the words
                // differently from the content string.
                text = new PDFTextStripper().getText(pdf).replaceAll("\\s", "");
            }
            assertTrue(text, text.contains("lightrain,overcastclouds(CelsiusFormat10-CelsiusFormat2)"));
            SwingUtilities.invokeAndWait(window::dispose);
            // Disposing the window must drop the document's callback from the cache.
            assertFalse(WeatherCache.callbacks.containsKey(doc.getId()));
        } finally {
            // Resetting day1 makes the server answer for DAY1 again in any test that runs later.
            day1 = DAY1;
            TimeZone.setDefault(zone);
        }
    }
}
