/*
 * Opens a FuzWindow's document window and gathers search results. show creates and loads the
 * window only on first use, then shows it, raises it, refreshes it, and queues a second load on
 * the Swing event thread. createEntries runs one TextSearch through four entry kinds and collects
 * every hit into one EntryList.
 */
package com.telmelia.search;

import com.telmelia.contact.ContentEntry;
import com.telmelia.contact.MetaEntry;
import com.telmelia.contact.PageEntry;
import com.telmelia.contact.TitleEntry;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.list.DocumentWindow;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

public class SearchWindow
{
    public static void show(FuzWindow window) {
        // The window is cached on the FuzWindow, so later calls reuse it and skip construction and
        // centering.
        if (window.documentWindow == null) {
            window.documentWindow = new DocumentWindow(window);
            window.documentWindow.load();
            window.documentWindow.setLocationRelativeTo(null);
        }
        window.documentWindow.setVisible(true);
        window.documentWindow.toFront();
        window.documentWindow.refresh();
        // invokeLater defers this load until events already queued have run, so it comes after
        // refresh.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run() {
                window.documentWindow.load();
            }
        });
    }

    public static EntryList createEntries(Component parent, TextSearch search) {
        EntryList result = new EntryList();
        // Results keep kind order: all page hits, then content, title and meta hits.
        List.of(new PageEntry(), new ContentEntry(), new TitleEntry(), new MetaEntry()).stream().forEach(entry -> {
                result.entries.addAll(entry.search(parent, search));
            });
        return result;
    }
}
