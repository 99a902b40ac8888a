/*
 * Shows search results in a list and opens a SearchEntry against the document when its row is
 * double-clicked. It also stores the search text that ResultRenderer reads for highlight widths,
 * and a flag with plain accessors.
 */
package com.telmelia.gui.list;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.replace.SearchReplaceDialog;
import com.telmelia.search.SearchEntry;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

public class SearchResultList extends JList {
    private final ManagedDoc<FuzDocument> doc;
    private String text;
    private boolean flag;
    private SearchReplaceDialog window;

    public SearchResultList(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;
        this.window = window;

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                int index = locationToIndex(mouseEvent.getPoint());
                // A negative index means no row is at the point, as on an empty list; clicks below
                // the last row still map to the nearest row.
                if (index < 0) {
                    return;
                }
                // The cast requires a DefaultListModel, so another model type makes the click
                // throw.
                ListModel dlm = (DefaultListModel) (getModel());
                Object item = dlm.getElementAt(index);
                if (item instanceof SearchEntry) {
                    final SearchEntry e = (SearchEntry) item;
                    // Single clicks do nothing here, so opening waits for the second click.
                    if (mouseEvent.getClickCount() == 2) {
                        // open runs as a later event-queue task, after this mouse event has
                        // finished dispatching.
                        SwingUtilities.invokeLater(new Runnable(){
                            @Override
                            public void run() {
                                e.open(doc);
                            }
                        });
                    }
                }
            }
        });
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * ResultRenderer takes this text's length, so it must be non-null before entries are rendered
     * in the dialog.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }

}
