package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocStateListener;
import com.selrenix.rest.manager.ManagedDoc;
import javax.swing.JFrame;

public class DocumentWindow extends JFrame implements DataView, com.selrenix.rest.gui.ContentView<ManagedDoc<FuzDocument>>, DocChangeListener, DocStateListener, com.selrenix.rest.manager.ManagerListener {
    public final ManagedDoc<FuzDocument> managedDoc;

    public void updateTitle() {
        // Any positive mod count counts as modified, and zero means unchanged.
        boolean isModified = managedDoc.getModCount() > 0L;
        boolean isDemoDoc = managedDoc.getDoc() instanceof FuzDemoDocument;

        // Marks the window as having unsaved changes
        getRootPane().putClientProperty("Window.documentModified", isModified);
        // Demo is checked first, so an online demo shows only its name with no online or offline
        // marker, while a local demo shows the translated demo label instead of its name.
        if (isDemoDoc) {
            if (managedDoc instanceof FuzManagedOnlineDoc)
                setTitle(managedDoc.getName() + " - Telmelia " + managedDoc.getDoc().getEdition());
            else
                setTitle(com.selrenix.rest.lang.Translator.translate("DemoProjekt") + " - Telmelia " + managedDoc.getDoc().getEdition());
        } else {
            if (managedDoc instanceof FuzManagedOnlineDoc) {
                // Offline state is read only when this runs, so the title stays stale until
                // updateTitle is called again.
                if (com.telmelia.util.OnlineStatus.isOffline(managedDoc))
                    setTitle(managedDoc.getName() + " (" + com.selrenix.rest.lang.Translator.translate("OnlineProjektImOfflineModus") + ") - Telmelia " + managedDoc.getDoc().getEdition());
                else
                    setTitle(managedDoc.getName() + " (" + com.selrenix.rest.lang.Translator.translate("OnlineProjekt") + ") - Telmelia " + managedDoc.getDoc().getEdition());
            } else
                setTitle(managedDoc.getName() + " - Telmelia " + managedDoc.getDoc().getEdition());
        }
    }

}
