/*
 * Finds or builds the window for a managed document. The inherited linker is asked first. Only
 * when it returns no window and a document is given does this class build a FuzWindow, inside a
 * task on the event-dispatch thread. A ResultHolder carries the window from that task back to the
 * caller, which waits for it with awaitResult. If the settings name FuzWindow as their class, the
 * window is shown with those settings; otherwise it opens maximized. openDocWindow calls
 * createWindow with settings looked up under the document's settings key.
 */
package com.telmelia.manager;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.SClient.callback.ResultHolder;
import com.selrenix.rest.RestException;
import com.selrenix.rest.doccontroller.DocControllerException;
import com.selrenix.rest.gui.DocWindow;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.OnlineDocStore;
import com.selrenix.tools.swing.EdtRunner;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class DocWindowFactory extends RightsWindowLinker<ManagedDoc<FuzDocument>> {

    @Override
    public DocWindow createWindow(ManagedDoc<FuzDocument> mdoc, ViewWindowSettings settings) {
        DocWindow newWindow = super.createWindow(mdoc, settings);
        // The holder starts with the inherited result, so that value is returned when the task
        // below builds nothing, for example when super already made a window or mdoc is null.
        final ResultHolder<DocWindow> back = new ResultHolder<>(); back.setResult(newWindow);
        EdtRunner.runOnEdt(() -> {
            if (newWindow==null&&mdoc!=null) {
                FuzWindow window = null;
                try {
                    // forClass is compared with FuzWindow's fully qualified name, ignoring case; a
                    // null settings object or a null forClass falls through to the maximized path.
                    if (settings!=null&&settings.forClass!=null&&settings.forClass.equalsIgnoreCase(FuzWindow.class.getName())) {            
                        window = new FuzWindow(mdoc);
                        window.showWithSettings(settings, true);
                        window.refreshView();
                        back.setResult(window);
                        return;
                    }
                    window = new FuzWindow(mdoc);
                    int extendedState = window.getExtendedState();
                    final FuzWindow current = window;
                    // OR-ing in MAXIMIZED_BOTH keeps whatever other state bits the frame already
                    // has.
                    window.setExtendedState( extendedState | JFrame.MAXIMIZED_BOTH );
                    window.showWindow();
                    window.refreshView();
                    back.setResult(window);
                    return;
                }
                catch (DocControllerException ex) {
                    // Expected failures are logged at INFO, others at WARNING; the holder keeps
                    // its earlier value, so the caller gets the inherited result.
                    Logger.getLogger(DocWindowFactory.class.getName()).log(ex.isExpected() ? Level.INFO : Level.WARNING, "newWindowfromSettings", ex);
                    if (window!=null) {
                        final FuzWindow win = window;
                        // Disposal of a half-built window is queued with runLater instead of being
                        // run inside the current task.
                        EdtRunner.runLater(() -> win.dispose());
                    }
                }                
            }
        });
        // If waiting fails with a RestException, no window is returned.
        try { return back.awaitResult(); } catch (RestException ex) {return null;}
    }

    @Override
    public void openDocWindow(ManagedDoc<FuzDocument> mdoc) {
        this.createWindow(mdoc,OnlineDocStore.getWindowSettings(OnlineDocStore.getSettingsKey (mdoc),FuzWindow.class));
    }
}
