/*
 * Shows a dialog that hosts a user edit panel, but only for a document window whose document is a
 * FuzManagedOnlineDoc; for any other document the constructor returns right after the super call
 * and builds nothing. The constructor builds the panel before passing on an optional first user.
 * updateSize picks the dialog size from the layout's compact flag and then refreshes the panel.
 */
package com.telmelia.gui.useredit;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.layout.LayoutProvider;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.swing.dialog.ToolDialog;

import java.awt.BorderLayout;

public class UserDialog extends ToolDialog {

    public FuzManagedOnlineDoc onlineDoc = null;
    public UserEditPanel editPanel;

    public UserDialog(DocumentWindow documentWindow, User user) {
        super(documentWindow);

        if(!(documentWindow.getDocument() instanceof FuzManagedOnlineDoc)) {
            return;
        }

        onlineDoc = (FuzManagedOnlineDoc)documentWindow.getDocument();

        initComponents();
        initListeners();

        if(user != null) {
            editPanel.setUser(user);
        }
    }

    public void setUser(User user) {
        editPanel.setUser(user);
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // onlineDoc is assigned before initComponents runs, so the panel is built with the cast
        // document rather than null.
        editPanel = new UserEditPanel(onlineDoc);

        add(editPanel, BorderLayout.CENTER);
    }

    private void initListeners() {

    }

    public void updateSize() {
        if (LayoutProvider.getLayout((DocumentData) onlineDoc).isCompact()) {
            // A compact layout gets a 410 by 380 dialog; any other layout gets 1000 by 600.
            setSize(410, 380);
        } else {
            setSize(1000, 600);
        }

        // The panel is refreshed after the size is set.
        editPanel.refresh();
    }

}
