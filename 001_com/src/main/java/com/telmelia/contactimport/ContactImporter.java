/*
 * Loads contacts in the background and hands the list to a callback on the Swing event thread.
 * preload starts a shared ContactLoader whose done does nothing, so its result waits inside the
 * worker. fetchContacts reuses that result if the loader has finished. Otherwise it replaces the
 * loader with one that shows a progress dialog, hides it when loading ends and passes the list on.
 * Both methods touch the static loader only inside invokeLater, so it is read and written on the
 * event thread.
 */
package com.telmelia.contactimport;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.google.common.collect.Lists;
import com.selrenix.rest.f.Localizer;
import com.selrenix.rest.gui.ProgressDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class ContactImporter {

    /**
     * Null until preload or fetchContacts first runs; fetchContacts overwrites it whenever the
     * current loader has not finished.
     */
    private static ContactLoader loader = null;

    public static void preload() {
        SwingUtilities.invokeLater(() -> {
            // Only a preload that finds no loader starts one; repeated calls do nothing.
            if (loader == null) {
                try {
                    loader = new ContactLoader() {
                        @Override
                        protected void done() {

                        }
                    };
                    loader.execute();
                } catch (Exception e) {
                }
            }
        });
    }

    public static void fetchContacts(final ContactsCallback callback) {
        SwingUtilities.invokeLater(() -> {
            // A finished loader's get returns at once without blocking the event thread; a running
            // one is not waited for but replaced by a new loader.
            if (loader != null && loader.isDone()) {
                List<FuzContact> contacts = Lists.newArrayList();
                try {
                    contacts = loader.get();
                } catch (InterruptedException | ExecutionException ex) {
                    java.util.logging.Logger.getLogger(ContactImporter.class.getName()).log(Level.SEVERE, null, ex);
                }
                // If get failed, the callback still runs, with the empty list created above.
                callback.onContactsLoaded(contacts);
            } else {
                final CountDownLatch latch = new CountDownLatch(5000);
                final ProgressDialog dialog = new ProgressDialog(Localizer.localize("AddressenWerdenEingelesen") + "...", null, latch, 8000L);
                loader = new ContactLoader() {
                    @Override
                    protected void done() {

                        // SwingWorker calls done on the event thread whether doInBackground
                        // returned or threw, so the dialog is hidden before the callback in both
                        // cases.
                        latch.countDown();
                        dialog.setVisible(false);

                        List<FuzContact> contacts = Lists.newArrayList();
                        try {
                            contacts = get();
                        } catch (InterruptedException | ExecutionException ex) {
                            java.util.logging.Logger.getLogger(ContactImporter.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        callback.onContactsLoaded(contacts);

                    }
                };

                try {
                    dialog.setLocationRelativeTo(null);
                    dialog.setVisible(true);
                    loader.execute();
                } catch (Exception e) {
                    java.util.logging.Logger.getLogger(ContactImporter.class.getName()).log(Level.SEVERE, null, e);
                }
            }
        });
    }

    /**
     * The list passed in is empty, never null, when loading fails.
     */
    public interface ContactsCallback {

        void onContactsLoaded(List<FuzContact> contacts);
    }
}
