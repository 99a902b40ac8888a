/*
 * Builds or reuses the window that shows a managed document. Opening a document loads the stored
 * window settings under the document's key and passes them to createWindow. createWindow first
 * asks the superclass for an existing window. Only if there is none, and the document is not null,
 * does it build a DocumentWindow on the Swing thread and wait for it. If the document fails to
 * load, the failure is logged, any half-built window is disposed, and null comes back.
 */
package com.telmelia.manager;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.SClient.async.ResultHolder;
import com.selrenix.rest.SClient.async.ServiceException;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.ViewWindow;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.manager.DocumentStore;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.swing.SwingUtils;

import javax.swing.JFrame;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocWindowFactory extends DialogOption<ManagedDoc<FuzDocument>> {

    /**
     * Returns the existing window for the document, or creates a new DocumentWindow for it.
     */
    @Override
    public ViewWindow createWindow(ManagedDoc<FuzDocument> doc, ViewWindowSettings dataSource) {

        final ViewWindow existingWindow = super.createWindow(doc, dataSource);
        // Pre-seeding the holder with the existing window means the same window is returned when
        // the Swing block exits early, whether through reuse, a null document or a load failure.
        final ResultHolder result = new ResultHolder();
        result.setResult(existingWindow);
        // the window is built on the GUI thread
        SwingUtils.invokeAndWait(() -> {

                    if (existingWindow != null || doc == null) {
                        return;
                    }
                    DocumentWindow fw = null;
                    try {
                        // Saved settings are applied only when they were recorded for
                        // DocumentWindow. The class-name match ignores case. Any other or absent
                        // settings fall through to the default maximized layout.
                        if (dataSource != null && dataSource.forClass != null && dataSource.forClass.equalsIgnoreCase(DocumentWindow.class.getName())) {
                            fw = new DocumentWindow(doc);
                            fw.applySettings(dataSource, true);
                            fw.display();
                            result.setResult(fw);
                        } else {
                            fw = new DocumentWindow(doc);
                            // ORing both flags into the current state maximizes horizontally and
                            // vertically while keeping other state bits.
                            fw.setExtendedState(fw.getExtendedState() | JFrame.MAXIMIZED_HORIZ | JFrame.MAXIMIZED_VERT);
                            fw.applyLayout();
                            fw.display();
                            result.setResult(fw);
                        }

                    } catch (DocumentLoadException ex) {
                        // Recoverable load failures are logged at INFO and the rest at WARNING.
                        Logger.getLogger(DocWindowFactory.class.getName()).log(ex.isRecoverable() ? Level.INFO : Level.WARNING, "newWindowfromSettings", ex);
                        // fw is still null when the DocumentWindow constructor itself threw, so
                        // only a window that was built and then failed is disposed. Disposal is
                        // queued for a later Swing event rather than done inside this block.
                        if (fw != null) {
                            final DocumentWindow toDispose = fw;
                            SwingUtils.invokeLater(() -> {
                                toDispose.dispose();
                            });

                        }
                        return;
                    }
                }

        );
        try {
            return (ViewWindow) result.getResult();
        } catch (ServiceException e) {
            // If reading the holder fails with a ServiceException, the caller gets null just as
            // when no window was made.
            return null;
        }
    }

    @Override
    public void openDocument(ManagedDoc<FuzDocument> managedDoc) {
        ViewWindowSettings data = DocumentStore.loadWindowSettings(DocumentStore.keyFor(managedDoc), DocumentWindow.class);
        // The window returned by createWindow is not used here.
        createWindow(managedDoc, data);
    }


}
