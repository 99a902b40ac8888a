package com.telmelia.gui.columnprefs;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class DocumentAwarePanel extends JPanel implements Refreshable, DataView, DocChangeListener {
    private ManagedDoc<FuzDocument> docManager;

    private GridBagLayout layout = new GridBagLayout();

    private boolean refreshing = false;

    /**
     * Convention: does not unregister after detachment from scope
     */
    public DocumentAwarePanel(ManagedDoc<FuzDocument> mdoc) {
        this.docManager = mdoc;
        initLayout();
        registerDoc();
        // Called from this constructor, so an override runs before the subclass's own field
        // initializers have run.
        onInit();
    }

    private void initLayout() {
        this.setLayout(layout);
    }

    private void registerDoc() {
        docManager.addDocChangeListener(this);
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        /* no refreshing at uninitialized time */
        if (!isShowing())
            return;

        // Changes that arrive while the panel is hidden are dropped, not queued, and nothing here
        // refreshes when it becomes visible.
        refresh();

    }

    /**
     * called on creation of Component
     */
    public void onInit() {
    }

    /**
     * typically consisting mainly of calls to the setters on the
     * representational components
     */
    @Override
    public void refresh() {
        try {
            // Set for the duration of refresh, so subclasses can ignore events fired by their own
            // setters.
            refreshing = true;
            // refresh implementation
        } finally {
            refreshing = false;
        }
    }
}
