// Stand-in for the maker's library (com.selrenix.rest.gui.searchfield): written from this project's callers.
package com.selrenix.rest.gui.searchfield;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A search field: while the user types, the hits of the search provider are offered in a menu,
 * best first, labelled with the name registered for their item's class.
 */
public class SearchTextField extends JTextField {

    private SearchProvider provider;
    private final Map<Class<?>, String> typeNames = new HashMap<>();
    private final JPopupMenu popup = new JPopupMenu();

    public SearchTextField(int columns) {
        super(columns);
        popup.setFocusable(false);
        getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { update(); }

            @Override public void removeUpdate(DocumentEvent e) { update(); }

            @Override public void changedUpdate(DocumentEvent e) { update(); }
        });
    }

    public void setSearchProvider(SearchProvider provider) {
        this.provider = provider;
    }

    /** The name shown for hits whose item is of the class (or a subclass). */
    public void registerType(Class<?> type, String name) {
        typeNames.put(type, name);
    }

    /** A search is active while the field holds search text. */
    public boolean isSearchActive() {
        return !getText().trim().isEmpty();
    }

    private void update() {
        popup.setVisible(false);
        String text = getText().trim();
        if (provider == null || text.isEmpty() || text.startsWith("!") || !isShowing()) return;
        List<SearchResultAction> hits = new ArrayList<>(provider.search(text));
        hits.sort((a, b) -> b.result.compareTo(a.result));
        popup.removeAll();
        for (SearchResultAction a : hits.subList(0, Math.min(20, hits.size()))) {
            JMenuItem mi = new JMenuItem(a);
            String type = typeName(a.item);
            if (type != null) mi.setToolTipText(type);
            popup.add(mi);
        }
        if (popup.getComponentCount() > 0) popup.show(this, 0, getHeight());
    }

    private String typeName(Object item) {
        for (Class<?> c = item == null ? null : item.getClass(); c != null; c = c.getSuperclass()) {
            String n = typeNames.get(c);
            if (n != null) return n;
        }
        return null;
    }
}
