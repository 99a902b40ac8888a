/*
 * Shows one button per countable column of the window's document, each showing the formatted value
 * the inspector model holds for that column, and a click opens a value menu whose choice is
 * applied to the model's current strip. The constructor builds the grid, and each document change
 * rebuilds it and then relabels it. rebuild matches the button count to the column list and
 * rewrites each button in list order. updateNames depends on button i matching column i.
 */
package com.telmelia.gui.inspector;

import com.telmelia.actions.ColumnPermissions;
import com.telmelia.actions.CountableFormatter;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.ValueActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.popup.Callback;
import com.telmelia.gui.popup.ColumnValueMenu;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutHelper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel that holds the column inspector buttons, one per column, with each button's text being the actual value for the current strip.
 */
public class ColumnInspectorPanel extends JPanel implements DocChangeListener, DataView {
    /**
     * Used for both the panel and every button so the buttons blend into the panel.
     */
    public static final Color BACKGROUND_COLOR = new Color(119, 133, 140);

    private DocumentWindow window;
    private ManagedDoc<FuzDocument> managedDoc;
    /**
     * Fetched once in the constructor; every rebuild and relabel reads the column list from this
     * same document.
     */
    private FuzDocument doc;
    private GridBagLayout layout;
    private InspectorModel model;

    public ColumnInspectorPanel(DocumentWindow window, InspectorModel model) {
        this.window = window;
        managedDoc = window.getManagedDoc();
        doc = managedDoc.getDoc();
        this.model = model;
        init();
        reset();
        updateNames();
    }

    private void init() {
        layout = new GridBagLayout();
        setOpaque(true);
        setBackground(BACKGROUND_COLOR);
        setLayout(layout);
        rebuild();
    }

    private void reset() {
    }

    public void rebuild() {
        setFocusable(false);
        CountableColumn countable;

        List<CountableColumn> list = DocumentPrefsHelper.getColumns(doc);

        // With more buttons than columns all are dropped and the loop below recreates them, e.g. 5
        // buttons and 3 columns gives removeAll, then 3 new buttons.
        if (list.size() < getComponentCount()) {
            removeAll();
        }

        // Existing buttons are reused and only missing ones are added, e.g. 3 buttons and 5
        // columns adds 2.
        while (list.size() > getComponentCount()) {
            final PlainToggleButton button = new PlainToggleButton();
            button.setForeground(Color.white);
            button.getLabel().setFont(AppFonts.getFont());
            button.setBackground(BACKGROUND_COLOR);
            button.getLabel().addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // The column is read when clicked, not when the button is created, so a reused
                    // button acts on whatever column the last rebuild gave it.
                    MainTableColumn column = button.getColumn().orElse(null);
                    CountableColumn countable = (column instanceof CountableColumn) ? (CountableColumn)column : null;

                    // A click on a button with no column, or a non-countable one, does nothing.
                    if (countable != null) {
                        ColumnValueMenu menu = new ColumnValueMenu();
                        // The model's current value for the column is passed so the menu can
                        // reflect it.
                        menu.setup(countable.prefs, model.getValue(countable));
                        menu.setup(new Callback() {
                            @Override
                            public void onSelected(int index) {
                                // The chosen index is applied to a one-element list holding only
                                // the model's current strip.
                                ValueActions.apply(managedDoc, Lists.newArrayList(model.getStrip()), countable, index, ColumnInspectorPanel.this);
                            }
                        });
                        menu.show(button, 0, button.getHeight());
                    }
                }
            });

            // The position argument is the count before adding, so a button's component index
            // equals its column's list index, which the getComponent(i) casts below rely on.
            LayoutHelper.addToGrid(this, layout, button, getComponentCount(), 1, 1, 1, 1d, 1d, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        }

        for (int i=0; i<list.size(); i++) {
            countable = list.get(i);

            PlainToggleButton button = (PlainToggleButton)getComponent(i);
            button.setColumn(countable);
            // Editable only once the model is ready and the document's permissions allow changing
            // this column.
            button.setEnabled(model.isReady() && ColumnPermissions.canChange(doc, countable));
            button.setVisible(model.isVisible(countable));

            int value = model.getValue(countable);
            String str = CountableFormatter.format(value, countable.prefs.columnType);

            button.setText(str);
            // Plain name here; updateNames later replaces it with the upper-case form.
            button.setLabel(countable.getName());
        }
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // rebuild must run first so that updateNames finds a button at every column index.
        rebuild();
        updateNames();
    }

    public void updateNames() {
        List<CountableColumn> list = DocumentPrefsHelper.getColumns(doc);

        for (int i=0; i<list.size(); i++) {
            CountableColumn column = list.get(i);

            // Precondition: rebuild has already created at least as many buttons as there are
            // columns, otherwise this index is out of range.
            PlainToggleButton button = (PlainToggleButton)getComponent(i);
            button.setLabel(column.getName().toUpperCase());
        }
    }
}
