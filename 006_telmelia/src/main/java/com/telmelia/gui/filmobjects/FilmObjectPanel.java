/*
 * Shows existing film objects that match a search filter as a ranked list of radio buttons under a
 * caption, so the user can pick one. Setting the filter or any change to the document triggers
 * refresh. Refresh searches the dialog's object source, keeps items reaching the search threshold,
 * sorts them by descending score and builds at most maxItems buttons. A click stores the item as
 * the selection and forwards the event to the registered action listener. The panel hides itself
 * whenever refresh adds no buttons.
 */
package com.telmelia.gui.filmobjects;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.gui.filmobjects.categoryrows.CategoryRowModel;
import com.google.common.base.Strings;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.colors.ColorPalette;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilmObjectPanel extends JPanel {
    private ManagedDoc<FuzDocument> doc;
    private GridBagLayout layout = new GridBagLayout();
    private JLabel label = new JLabel();
    private JPanel buttonPanel;
    private FilmObjectDialog dialog;
    
    /**
     * Stored lowercased and trimmed. While it is empty, refresh adds no buttons and the panel
     * stays hidden.
     */
    private String filter = "";
    /**
     * Caps how many buttons refresh builds. setMaxItems does not refresh, so a new cap takes
     * effect only on the next refresh.
     */
    private int maxItems = 10;
    
    private ActionListener listener;
    
    /**
     * Set only by a button click. Refresh does not clear it, so it can still hold an item that is
     * no longer listed.
     */
    private FilmObject selected = null;
    
    public FilmObjectPanel(FilmObjectDialog dialog) {
        this.dialog = dialog;
        this.doc = dialog.managedDoc;
        initLayout();
        initListeners();
        updateText();
    }

    private void initLayout() {
        setLayout(this.layout);
        setBackground(FilmObjectDialog.BACKGROUND_COLOR);
        
        // One column and any number of rows, so each button gets its own row.
        this.buttonPanel = new JPanel(new GridLayout(0, 1, 0, 0));
        this.buttonPanel.setOpaque(false);
        
        this.label.setForeground(ColorPalette.getShade(120));
        
        LayoutUtil.addComponent(this, this.layout, this.label, 0, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, this.layout, this.buttonPanel, 0, 1, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHWEST);
    }

    private void initListeners() {
        this.doc.addDocChangeListener(new DocChangeListener() {
            @Override
            public void docChanged(DocChangeEvent event) {
                refresh();
            }
        });
        // Losing focus deselects every button. The loop casts each child to AbstractButton, so
        // only buttons may be added to buttonPanel.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                for (int i = 0; i < buttonPanel.getComponentCount(); i++) {
                    ((AbstractButton) buttonPanel.getComponent(i)).setSelected(false);
                }
                repaint();
            }
        });
    }
    
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }
    
    public void setFilter(String filter) {
        // Null becomes empty before lowercasing, so a null filter behaves like an empty one.
        this.filter = Strings.nullToEmpty(filter).toLowerCase().trim();
        refresh();
    }
    
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void updateText() {
        this.label.setText(Messages.get("OderExistierendeElementeAuswaehlen"));
    }
    
    public void refresh() {
        // Old buttons are dropped first, so each refresh rebuilds the list from scratch.
        this.buttonPanel.removeAll();
        if (!Strings.isNullOrEmpty(this.filter)) {
            
            // keep only film objects whose search result reaches the threshold
            final Map<FilmObject, SearchResult> map = new HashMap<>();
            for (FilmObject item : this.dialog.getObjectSource().getFilmObjectsOnly()) {
                SearchResult subResult = item.search(this.filter, this.doc.getDoc());
                if (subResult.hasScoreAtLeast(SearchResult.THRESHOLD)) {
                    map.put(item, subResult);
                }
            }
            
            List<FilmObject> sortedList = new ArrayList<>();
            sortedList.addAll(map.keySet());
            // Descending order: comparing fo2's score with fo1's puts an item scoring 80 ahead of
            // one scoring 50.
            Collections.sort(sortedList, new Comparator<FilmObject>() {
                @Override
                public int compare(FilmObject fo1, FilmObject fo2) {
                    return new Integer(map.get(fo2).score).compareTo(map.get(fo1).score);
                }
            });
            
            // The group keeps at most one button of this refresh selected at a time.
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < sortedList.size() && i < this.maxItems; i++) {
                final FilmObject item = sortedList.get(i);
                // A button starts checked when the dialog's category row model reports any
                // selection state other than NONE for the item. The cast requires each film object
                // to be a CategoryItem.
                CategoryRadioButton button = new CategoryRadioButton(item, this.dialog.categoryRows.getRowModel().getSelection((CategoryItem) item) != CategoryRowModel.SelectionState.NONE);
                // The selection is stored before the listener runs, so the listener can read it
                // through getSelected. The listener must be set before any click.
                button.addActionListener(event -> {
                    selected = item;
                    listener.actionPerformed(event);
                });
                group.add(button);
                button.setOpaque(false);
                this.buttonPanel.add(button);
            }
        }
        // Relays out the changed children. Visibility then follows the button count; for example,
        // a filter matching nothing hides the whole panel.
        revalidate();
        setVisible(this.buttonPanel.getComponentCount() > 0);
    }

    public FilmObject getSelected() {
        return selected;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(ColorPalette.getShade(100));
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(new BasicStroke(1));
        // Draws a one-pixel separator line along the bottom edge.
        g2.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
    }
}
