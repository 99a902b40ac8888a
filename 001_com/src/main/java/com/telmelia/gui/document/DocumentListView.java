/*
 * Holds the users shown for one managed document in a single-selection list and keeps the list in
 * step with that document. The constructor wires a user list model, a document-based selection
 * model, row selection and a document listener, in that order. Other code reads the selected user
 * or removes a user by matching it against the model's user list.
 */
package com.telmelia.gui.document;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.ui.list.selection.Selection;
import com.selrenix.ui.list.ListView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.manager.ManagedDoc;

public class DocumentListView extends ListView implements DocListener {
    ManagedDoc<FuzDocument> doc;

    UserAccessListModel listModel;
    DocSelectionModel selectionModel;

    public final static int ROW_HEIGHT = 30;

    public DocumentListView(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;

        // Both models are built before setModels, because the list view takes them together in one
        // call.
        listModel = new UserAccessListModel(this);
        selectionModel = new DocSelectionModel(doc);
        setModels(listModel, selectionModel);

        initColumns();

        initListeners();
    }

    private void initColumns() {
        // Single-row mode means getSelectedIndex gives at most one row.
        selection.configure(Selection.Mode.SINGLE, Selection.Target.ROW);

        setSelectionEnabled(true);
    }

    private void initListeners() {
        // After this the view's docChanged is called on document changes.
        doc.addDocListener(this);
    }

    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    public void removeUser(User user) {
        if (user != null) {
            // Each user is compared with equals, so duplicates are all matched; a null user does
            // nothing.
            for (int i = 0; i < listModel.users.size(); i++) {
                if (listModel.users.get(i).equals(user)) {
                    // The selection is cleared before the matching index is removed from it.
                    selection.clear();
                    selection.removeIndex(i);
                    repaint();
                }
            }
        }
    }

    public User getSelectedUser() {
        int index = selection.getSelectedIndex();
        // A missing selection (such as -1) or an index past the end gives null; with 3 users,
        // index 3 returns null.
        if (index >= 0 && index < listModel.users.size())
            return listModel.users.get(index);
        else
            return null;
    }

    @Override
    public void docChanged(DocChangeEvent docEvent) {
        // The list model reloads only while the view is on screen, but the view's own refresh
        // always runs.
        if (isShowing())
            listModel.refresh();

        refresh();
    }
}
