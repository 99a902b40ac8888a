// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.search): written from this project's callers.
package com.selrenix.rest.gui.buttons.search;

import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Picks items: the selected items (from the model) as buttons that remove them when clicked, and a
 * search field whose matches (from the feeder) are offered in a menu to add; the rows wrap within
 * the picker's width.
 */
public class ItemButtons<T> extends JPanel {

    private final ItemFeeder<T> feeder;
    private final ItemModel<T> model;
    private final List<ItemSelectionListener<T>> listeners = new CopyOnWriteArrayList<>();
    private final JLabel label = new JLabel();
    private final JTextField searchField = new JTextField(12);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private boolean multiSelect = true;

    public ItemButtons(ItemFeeder<T> feeder, ItemModel<T> model) {
        super(new com.selrenix.tools.gui.SpacedFlowLayout(FlowLayout.LEFT, 4, 0));
        this.feeder = feeder;
        this.model = model;
        buttons.setOpaque(false);
        add(label);
        add(buttons);
        add(searchField);
        searchField.addActionListener(e -> offer());
        refresh();
    }

    private void offer() {
        List<T> selected = new ArrayList<>(model.getSelectedItems());
        if (!multiSelect && !selected.isEmpty()) return;
        JPopupMenu menu = new JPopupMenu();
        for (T item : feeder.search(searchField.getText().trim(), selected)) {
            JMenuItem mi = new JMenuItem(model.getLabel(item), model.getIcon(item));
            mi.addActionListener(e -> {
                searchField.setText("");
                for (ItemSelectionListener<T> l : listeners) {
                    l.itemAdded(item);
                    l.itemSelected(item);
                }
                refresh();
            });
            menu.add(mi);
        }
        if (menu.getComponentCount() > 0) menu.show(searchField, 0, searchField.getHeight());
    }

    /** Shows the model's selected items again. */
    public void refresh() {
        buttons.removeAll();
        List<T> selected = new ArrayList<>(model.getSelectedItems());
        selected.sort((a, b) -> Integer.compare(model.getSortIndex(a), model.getSortIndex(b)));
        for (T item : selected) {
            JButton b = new JButton(model.getLabel(item), model.getIcon(item));
            b.setEnabled(isEnabled());
            b.addActionListener(e -> {
                for (ItemSelectionListener<T> l : listeners) {
                    l.itemRemoved(item);
                    l.itemDeselected(item);
                }
                refresh();
            });
            buttons.add(b);
        }
        searchField.setVisible(multiSelect || selected.isEmpty());
        revalidate();
        repaint();
    }

    public void addSelectionListener(ItemSelectionListener<T> l) {
        listeners.add(l);
    }

    public void setSelectionListener(ItemSelectionListener<T> l) {
        listeners.clear();
        listeners.add(l);
    }

    public void setMultiSelect(boolean b) {
        multiSelect = b;
        refresh();
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setSearchEnabled(boolean b) {
        searchField.setEnabled(b);
    }

    public void setColumns(int columns) {
        searchField.setColumns(columns);
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        searchField.setEnabled(b);
        refresh();
    }
}
