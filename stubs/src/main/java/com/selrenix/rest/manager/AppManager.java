// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.RightsWindowLinker;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The application around the documents: its name and folder, the log file, the licence check the
 * program hands in, autosave of the open documents, the feedback listeners, the time machine
 * (going back to an earlier version of a document, or opening one the document store keeps) and
 * quitting.
 */
public class AppManager {

    /** Set by the program once its start is done. */
    public static boolean initialized;

    private static String appName = "app";
    private static LicenseCheck licenseCheck;
    private static final List<ActionListener> FEEDBACK = new CopyOnWriteArrayList<>();
    private static Timer autoSave;

    /** Tells whether the program runs with a valid licence. */
    public interface LicenseCheck {

        boolean isLicensed();
    }

    private AppManager() {
    }

    public static void setup(String name, LicenseCheck check) {
        appName = name;
        licenseCheck = check;
    }

    /** True if the program's licence check says so (false without a check). */
    public static boolean isLicensed() {
        return licenseCheck != null && licenseCheck.isLicensed();
    }

    /** The application's folder: ~/.<name> (made when missing). */
    public static File getAppDir() {
        File d = new File(System.getProperty("user.home"), "." + appName.toLowerCase());
        d.mkdirs();
        return d;
    }

    /** The log file of this run. */
    public static File getLogFile() {
        return new File(getAppDir(), appName + ".log");
    }

    /** Listeners told when a feedback report is sent (sendFeedback). */
    public static void addFeedbackListener(ActionListener l) {
        FEEDBACK.add(l);
    }

    /** Tells the feedback listeners that a report is sent (e.g. after a crash). */
    public static void sendFeedback(String reason) {
        ActionEvent e = new ActionEvent(AppManager.class, ActionEvent.ACTION_PERFORMED, reason);
        for (ActionListener l : FEEDBACK) {
            l.actionPerformed(e);
        }
    }

    /**
     * Saves the open documents that have a file, unsaved changes and may be saved, every interval
     * milliseconds; afterSave (may be null) runs after each round.
     */
    public static synchronized void startAutoSave(long intervalMillis, Runnable afterSave) {
        if (autoSave != null) {
            autoSave.cancel();
        }
        autoSave = new Timer("autosave", true);
        autoSave.schedule(new TimerTask() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(() -> {
                    autoSaveNow();
                    if (afterSave != null) {
                        afterSave.run();
                    }
                });
            }
        }, intervalMillis, intervalMillis);
    }

    public static synchronized void stopAutoSave() {
        if (autoSave != null) {
            autoSave.cancel();
            autoSave = null;
        }
    }

    static void autoSaveNow() {
        DemoSettings<?> manager = DemoSettings.getCurrent();
        if (manager == null) {
            return;
        }
        for (Object o : manager.getOpenDocuments()) {
            if (o instanceof ManagedFileDoc) {
                ManagedFileDoc<?> m = (ManagedFileDoc<?>) o;
                if (m.file != null && m.isModified() && m.canSave()) {
                    m.save(true);
                }
            }
        }
    }

    /**
     * Shows the actions done on the document of the window (or view); the one picked is the
     * version the document goes back to (the actions after it are undone). Without a document it
     * offers what the document store keeps (openStored).
     */
    public static void openTimeMachine(Object target) {
        ManagedDoc<?> mdoc = findDoc(target);
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (mdoc == null) {
            openStored(target instanceof Window ? (Window) target : null);
            return;
        }
        List<BlockAction> undos = mdoc.getPossibleUndos();
        if (undos.isEmpty()) {
            JOptionPane.showMessageDialog(mdoc.getParentWindow(), com.selrenix.rest.settings.Translator.translate("KeineAenderungen"));
            return;
        }
        List<String> texts = new ArrayList<>();
        for (BlockAction ba : undos) {
            texts.add(new java.util.Date(ba.userTime) + "  " + ba.getText());
        }
        JList<String> list = new JList<>(texts.toArray(new String[0]));
        list.setSelectedIndex(0);
        int answer = JOptionPane.showConfirmDialog(mdoc.getParentWindow(), new JScrollPane(list),
                com.selrenix.rest.settings.Translator.translate("TimeMachine"), JOptionPane.OK_CANCEL_OPTION);
        int picked = list.getSelectedIndex();
        if (answer == JOptionPane.OK_OPTION && picked >= 0) {
            for (int i = 0; i <= picked; i++) {
                mdoc.undo();
            }
        }
    }

    /**
     * Without a document: shows the documents the document store keeps (see PersistManager.persist),
     * with the time each was kept; the one picked is opened.
     */
    private static void openStored(Window parent) {
        List<PersistData> stored = PersistDataStore.getOfflineDocs(true);
        stored.addAll(PersistDataStore.getOnlineDocs(null));
        if (stored.isEmpty()) {
            JOptionPane.showMessageDialog(parent, com.selrenix.rest.settings.Translator.translate("KeineAenderungen"));
            return;
        }
        List<String> texts = new ArrayList<>();
        for (PersistData d : stored) {
            texts.add(new java.util.Date(d.lastSaved) + "  " + d.getName());
        }
        JList<String> list = new JList<>(texts.toArray(new String[0]));
        list.setSelectedIndex(0);
        int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(list),
                com.selrenix.rest.settings.Translator.translate("TimeMachine"), JOptionPane.OK_CANCEL_OPTION);
        int picked = list.getSelectedIndex();
        if (answer != JOptionPane.OK_OPTION || picked < 0) {
            return;
        }
        PersistData d = stored.get(picked);
        DemoSettings<?> manager = DemoSettings.getCurrent();
        if (manager != null && manager.isOpen(d.uniqueIdFromManagedDoc)) {
            manager.getWindow(d.uniqueIdFromManagedDoc).bringToFront();
            return;
        }
        Throwable failed = PersistManager.restore(d, false, new ResultCallback<ManagedDoc, Exception>() {
            @Override
            public void onResult(ManagedDoc result, Exception ex) {
                if (result != null && result.getWindow() == null) {
                    RightsWindowLinker.getInstance().openWindow(result);
                }
            }
        });
        if (failed != null) {
            Logger.getLogger(AppManager.class.getName()).log(Level.WARNING, "Cannot open " + d.getName(), failed);
            JOptionPane.showMessageDialog(parent, failed.getLocalizedMessage(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static ManagedDoc<?> findDoc(Object target) {
        if (target instanceof ManagedDoc) {
            return (ManagedDoc<?>) target;
        }
        if (target instanceof com.selrenix.rest.DataView) {
            return ((com.selrenix.rest.DataView) target).getManagedDoc();
        }
        DemoSettings<?> manager = DemoSettings.getCurrent();
        if (manager != null) {
            for (Object o : manager.getOpenDocuments()) {
                ManagedDoc<?> m = (ManagedDoc<?>) o;
                if (target instanceof Window && m.getWindow() == target) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Quits: every open document is recorded in the document store and closed (asking about
     * unsaved changes when ask is true); if one stays open, the program keeps running.
     */
    public static void quit(boolean ask) {
        DemoSettings<?> manager = DemoSettings.getCurrent();
        if (manager != null) {
            for (Object o : manager.getOpenDocuments()) {
                ManagedDoc<?> m = (ManagedDoc<?>) o;
                try {
                    PersistManager.persist(m);
                } catch (Exception ex) {
                    Logger.getLogger(AppManager.class.getName()).log(Level.WARNING, "Cannot record " + m, ex);
                }
                if (!m.close(!ask)) {
                    return;
                }
            }
        }
        stopAutoSave();
        PersistDataStore.shutdown(true);
        System.exit(0);
    }

    public static void exit(boolean ask) {
        quit(ask);
    }
}
