package com.telmelia;

import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.start.StartFrame;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.serialization.Cloner;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The program started from its main class in a JVM of its own (Quit ends that JVM): without an
 * argument it shows the start window, and "new schedule" opens a document window; a schedule
 * given as the argument opens in a document window. main below runs in that JVM and writes what
 * it saw to report.txt in the program's home.
 */
public class StartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 240000)
    public void startWindowThenNewSchedule() throws Exception {
        assertEquals("start window; new schedule: document window with menu bar and project settings; quit", start());
    }

    @Test(timeout = 240000)
    public void scheduleGivenAsArgumentOpens() throws Exception {
        // Saving is gated by the edition: the file is written by the program's serializer, as
        // ManagedFileDoc writes it, behind the gate.
        TestProgram.setUp();
        FuzDocument doc = DocumentFactory.createDefaultDocument();
        doc.content.prefs.projectPrefs.title = "Start test";
        // Kept in the tests' home (target/home) for starting the program with it by hand (README).
        File fuz = new File(System.getProperty("user.home"), "Schedule.fuz");
        JSONObject json = new JSONObject().put("managedDoc", FuzManagedFileDoc.class.getName())
                .put("document", Cloner.toJson(doc, true));
        Files.write(fuz.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        assertEquals("document window: Start test; quit", start(fuz.getPath()));
    }

    private String start(String... args) throws Exception {
        File home = tmp.newFolder();
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Duser.home=" + home);
        cmd.add("--add-exports=java.desktop/sun.awt.image=ALL-UNNAMED");
        for (String p : new String[]{"java.awt", "javax.swing", "java.awt.event"}) {
            cmd.add("--add-opens=java.desktop/" + p + "=ALL-UNNAMED");
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(StartTest.class.getName());
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(home, "out.txt")).start();
        assertTrue("the program ends on Quit", p.waitFor(200, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        String log = new String(Files.readAllBytes(new File(home, ".telmelia/Telmelia.log").toPath()), StandardCharsets.UTF_8);
        assertFalse(log, log.contains("Exception"));
        return new String(Files.readAllBytes(new File(home, "report.txt").toPath()), StandardCharsets.UTF_8);
    }

    /** Runs in the program's JVM: starts the program, looks at its windows, quits as its menu does. */
    public static void main(String[] args) throws Exception {
        try {
            run(args);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(2);
        }
    }

    private static void run(String[] args) throws Exception {
        Telmelia.main(args);
        StringBuilder report = new StringBuilder();
        if (args.length == 0) {
            waitFor(() -> StartFrame.getInstance().isShowing(), "the start window");
            report.append("start window; ");
            // The demo edition, as the start window's edition dialog sets it, then "new schedule".
            SwingUtilities.invokeAndWait(() -> {
                LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
                DocumentActions.createNewFile();
            });
            FuzWindow w = waitFor(() -> fuzWindows().size() == 1, "a document window");
            report.append("new schedule: document window").append(w.getJMenuBar() != null ? " with menu bar" : "");
            // the window shows the settings of a new schedule after it became visible
            SwingUtilities.invokeAndWait(() -> { });
            report.append(w.projectSettingsWindow != null && w.projectSettingsWindow.isShowing() ? " and project settings" : "");
        } else {
            FuzWindow w = waitFor(() -> fuzWindows().size() == 1, "a document window");
            report.append("document window: ").append(((FuzDocument) w.getManagedDoc().getDocument()).content.prefs.projectPrefs.title);
            Thread.sleep(1000);
            report.append(StartFrame.getInstance().isShowing() ? " beside the start window" : "");
            report.append(w.projectSettingsWindow != null ? " and project settings" : "");
        }
        report.append("; quit");
        Files.write(new File(System.getProperty("user.home"), "report.txt").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
        FuzWindow w = waitFor(() -> true, "document window");
        SwingUtilities.invokeLater(() -> w.quitAction.actionPerformed(new ActionEvent(w, ActionEvent.ACTION_PERFORMED, "quit")));
        Thread.sleep(60000);
        System.exit(3);
    }

    private static List<FuzWindow> fuzWindows() {
        List<FuzWindow> list = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w instanceof FuzWindow && w.isShowing()) {
                list.add((FuzWindow) w);
            }
        }
        return list;
    }

    /** Waits up to 30 s for the condition; then the first document window. */
    private static FuzWindow waitFor(java.util.function.BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return fuzWindows().isEmpty() ? null : fuzWindows().get(0);
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("No " + what);
    }
}
