package com.telmelia;

import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.DocWindowFactory;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.manager.OnlineDocManager;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.settings.Translator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What Telmelia.main prepares before the program's classes work, for tests that don't start the
 * whole program: the string bundles, the day-break formats, the places, the window factory, the document and licence managers and the demo edition (the
 * licence server refuses, so tests run behind the licence gate as the program does).
 */
public final class TestProgram {

    private static boolean ready;

    private TestProgram() {
    }

    public static synchronized void setUp() {
        if (ready) {
            return;
        }
        ready = true;
        Translator.addBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Translator.addBundle("com.selrenix.rest.strings.Reststrings");
        Translator.load();
        ShootingDayFormatBuilder.initFormats();
        LocationRegistry.load(ResourceIcons.class.getResourceAsStream("coordinates.txt"));
        Telmelia.projectManager = new DocWindowFactory();
        Telmelia.settingsManager = new OnlineDocManager();
        Telmelia.fileManager = new OnlineLicenseManager(null);
        LicenseState.setDemoEdition(Edition.DEMO_STANDARD);
    }

    /** A document window for the managed document, made and shown on the event thread (needs a display). */
    public static FuzWindow openWindow(FuzManagedFileDoc mdoc) throws Exception {
        FuzWindow[] w = new FuzWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            w[0] = new FuzWindow(mdoc);
            w[0].setVisible(true);
            w[0].refreshView();
        });
        return w[0];
    }

    /** The first shown window of the type, waited for up to 10 s (a modal one is opened by invokeLater). */
    public static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isVisible()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Runs the job on the event thread, answering each option pane it shows with its first choice; gives their messages. */
    public static List<String> answerPanes(Runnable job) throws Exception {
        return answerPanes(job, p -> p.setValue(p.getOptions() != null ? p.getOptions()[0] : JOptionPane.OK_OPTION));
    }

    /**
     * Runs the job on the event thread as a menu item runs it; each option pane shown meanwhile, or
     * by what the job leaves to the event thread, gets the answer (a modal pane would hang a test).
     * Gives the panes' messages.
     */
    public static List<String> answerPanes(Runnable job, Consumer<JOptionPane> answer) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                job.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        List<String> asked = new ArrayList<>();
        // a pane is answered when seen a second time: a pane just shown clears its value once more
        Set<JOptionPane> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        boolean[] shown = new boolean[1];
        boolean over;
        do {
            Thread.sleep(100);
            // read before the look is queued, so that it comes after all the job has left to the event thread
            over = done.isDone();
            shown[0] = false;
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponentCount() > 0
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        if (!seen.add(p)) {
                            asked.add(String.valueOf(p.getMessage()));
                            answer.accept(p);
                        }
                        shown[0] = true;
                    }
                }
            });
        } while (!over || shown[0]);
        done.get();
        return asked;
    }

    /** The components of the type in the component and below it, in the order they are laid out. */
    public static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /** Clicks the buttons with the text in the container. */
    public static void click(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick();
            }
        }
    }
}
