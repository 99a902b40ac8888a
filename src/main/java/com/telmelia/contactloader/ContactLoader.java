/*
 * Loads address-book contacts on a SwingWorker and hands them to a callback, with an optional
 * preload so that a later request can be answered at once. Both entry points post their work to
 * the Swing event thread, so the shared loadTask is only read and replaced there. startPreload
 * starts a task whose completion does nothing. load either reuses a finished task's result or
 * starts a new task behind a wait dialog and delivers the result from done().
 */
package com.telmelia.contactloader;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.WaitDialog;
import com.selrenix.rest.settings.Translator;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class ContactLoader {

    public interface ContactsCallback {

        public abstract void onContactsLoaded(List<FuzContact> contacts);
    }

    /**
     * Holds the most recent task. Once that task has finished it stays here, so later load calls
     * reuse its list instead of reading the address book again.
     */
    private static ContactLoadTask loadTask = null;

    public static void startPreload() {
        SwingUtilities.invokeLater(() -> {
            // Does nothing if a task already exists, whether it came from an earlier preload or
            // from load.
            if (loadTask == null) {
                try {
                    loadTask = new ContactLoadTask() {
                        @Override
                        protected void done() {

                        }
                    };
                    loadTask.execute();

                } catch (Exception e) {

                }
            }
        });
    }

    public static void load(ContactsCallback r) {
        SwingUtilities.invokeLater(() -> {
            // Because isDone is true, get returns without blocking the event thread. If loading
            // failed, the error is logged and the callback receives an empty list.
            if (loadTask != null && loadTask.isDone()) {

                List<FuzContact> result = Lists.newArrayList();
                try {
                    result = (List<FuzContact>) loadTask.get();
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getLogger(ContactLoader.class.getName()).log(Level.SEVERE, null, ex);
                }
                r.onContactsLoaded(result);
            } else {
                // A preload that is still running is not reused: loadTask is replaced by a new
                // task, and the earlier task is not cancelled.
                CountDownLatch cdl = new CountDownLatch(5000);

                WaitDialog wdlg = new WaitDialog(Translator.translate("AddressenWerdenEingelesen") + "...", null, cdl, 8000L);

                loadTask = new ContactLoadTask() {

                    @Override
                    protected void done() {
                        // done runs on the event thread after the background read. It hides the
                        // dialog and passes the list, or an empty list on failure, to the
                        // callback.
                        cdl.countDown();
                        wdlg.setVisible(false);

                        List<FuzContact> result = Lists.newArrayList();
                        try {
                            result = (List<FuzContact>) get();
                        } catch (InterruptedException | ExecutionException ex) {
                            Logger.getLogger(ContactLoader.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        r.onContactsLoaded(result);
                    }
                };
                try {
                    wdlg.setLocationRelativeTo(null);
                    wdlg.setVisible(true);
                    // The wait dialog is made visible before the task is started.
                    loadTask.execute();
                } catch (Exception ex) {
                    Logger.getLogger(ContactLoader.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

    }

}
