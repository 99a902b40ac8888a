/*
 * Keeps a list model of the document's print preferences. Each refresh rebuilds it, holding only
 * the entries that DocumentRights reports as visible.
 */
package com.telmelia.gui.print2;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.documents.DocListModel;
import com.selrenix.rest.manager.ManagedDoc;

public class PrintPrefsList extends DocListModel<PrintPrefs> {

    public PrintPrefsList(ManagedDoc<FuzDocument> d) {
        doc = d;
    }

    @Override
    public void refresh() {
        // Clearing first keeps entries from piling up over repeated refreshes and drops any that
        // have since become hidden.
        clear();
        for (PrintPrefs  prefs: DocumentRights.visiblePrintPrefs(doc.getDoc().content.prefs.printPrefs, doc)) {
            addElement(prefs);
        }
    }

    ManagedDoc<FuzDocument>  doc;
}
