/*
 * Edits one Filter in a single row of Swing controls: a column chooser, an operator chooser, one
 * value editor picked by the column's type (text field, choice combo, count popup button or
 * category item chooser), a highlight list and a delete button. Every value, column and operator
 * edit goes to FilterUpdater.apply with the document, the filter, the protectable item and this
 * panel. The panel also listens for document changes and, while showing, calls refresh to rebuild
 * its controls from the filter. setFilter must come before refresh or any edit, because the
 * listeners and updateOperators read the filter field directly. The updating flag is raised while
 * controls are filled by code, so programmatic selections do not loop back into FilterUpdater.
 */
package com.telmelia.gui.sorting;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterOperator;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.logic.ColumnHelper;
import com.telmelia.logic.CategoryHelper;
import com.telmelia.logic.FilterUpdater;
import com.telmelia.logic.AccessRights;
import com.telmelia.logic.CountFormatter;
import com.telmelia.gui.filmobjects.chooser.CategoryItemChooser;
import com.telmelia.gui.filmobjects.chooser.ItemSource;
import com.telmelia.gui.menus.count.CountCallback;
import com.telmelia.gui.menus.count.CountPopup;
import com.telmelia.rights.ProtectableItem;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.lists.selection.ItemSelectionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DataStore;
import com.selrenix.tools.widgets.StyledButton;
import com.selrenix.tools.widgets.ObjectCombo;
import com.selrenix.tools.widgets.GridPanel;
import com.selrenix.tools.widgets.DocumentAdapter;
import com.selrenix.tools.CollectionUtil;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

public class FilterEditPanel extends GridPanel implements DocChangeListener, DataView {

    /**
     * Document the panel registers with in the constructor; passed to each FilterUpdater.apply
     * call and to the AccessRights check in refresh.
     */
    private final ManagedDoc<FuzDocument> doc;

    private GridBagLayout layout;

    private JComboBox columnCombo;
    private JComboBox operatorCombo;
    private JTextField valueField;

    /**
     * Holds the EnumColumn values; the filter stores the selected index, not the selected item.
     */
    private JComboBox choiceCombo;

    /**
     * Shows the formatted count for a CountableColumn and opens a CountPopup to change it.
     */
    private JButton menuButton;

    /**
     * Its column and item sources read the filter field when asked, so setItems shows the filter's
     * current selection.
     */
    private CategoryItemChooser itemPicker;

    /**
     * A click is only forwarded to the listener set by setListener; its enabled state follows
     * editability alone.
     */
    public JButton deleteButton;

    /**
     * Rights object checked by AccessRights.isEditable in refresh and passed along with each
     * update.
     */
    private ProtectableItem protectableItem;
    /**
     * Filter being edited; it stays null until setFilter is called.
     */
    private Filter filter;

    /**
     * Its change events are only forwarded to changeListener; nothing here links it to the filter.
     */
    public com.telmelia.gui.highlights.HighlightList itemList;

    // suppresses listener callbacks while the controls are filled programmatically
    private boolean updating = false;

    /**
     * Receives delete clicks; while null, the clicks are dropped.
     */
    private ActionListener listener = null;
    /**
     * Receives highlight-list changes; while null, they are dropped.
     */
    private ChangeListener changeListener = null;
    /**
     * Decides which columns refresh offers in columnCombo.
     */
    private Predicate<MainTableColumn> columnFilter;

    /**
     * Registers for document changes before the controls are built; the controls stay empty until
     * setFilter and refresh are called.
     */
    public FilterEditPanel(ManagedDoc<FuzDocument> doc, Predicate<MainTableColumn> columnFilter) {
        super();
        this.doc = doc;
        this.doc.addDocChangeListener(this);
        this.columnFilter = columnFilter;

        initUi();
        initListeners();
    }

    private void initUi() {
        setOpaque(false);
        layout = new GridBagLayout();
        setLayout(layout);

        columnCombo = new ObjectCombo();
        operatorCombo = new ObjectCombo();
        valueField = new com.selrenix.rest.gui.text.PlainTextField(14);
        valueField.putClientProperty("JComponent.sizeVariant", "small");
        choiceCombo = new ObjectCombo();
        menuButton = new StyledButton();

        // Prototype values size the combos by the width of these strings instead of by their
        // items.
        columnCombo.setPrototypeDisplayValue("lksadjf alksdfj kjasl sfd");
        operatorCombo.setPrototypeDisplayValue("\u00c4\u00fcqyrZe sdlkfj asdjlfk");
        choiceCombo.setPrototypeDisplayValue("jfl sdlkfjsa dfl");

        // When the filter already has a category column, the chooser is limited to that one
        // column; otherwise it offers every category column of the document.
        itemPicker = new CategoryItemChooser(new com.telmelia.gui.filmobjects.chooser.CategoryColumnSource((FuzDocument)doc.getDoc()) {
            @Override
            public List<CategoryColumn> getColumns() {
                if (filter.column != null && filter.column instanceof CategoryColumn) {
                    return Lists.newArrayList((CategoryColumn) filter.column);
                } else {
                    return CategoryHelper.getCategoryColumns((FuzDocument) FilterEditPanel.this.doc.getDoc());
                }
            }
        }, new ItemSource<CategoryItem>(doc) {
            @Override
            public List<? extends CategoryItem> getItems() {
                // Returns the current selection from filter.value: a single item gives a
                // one-element list, a collection of CategoryItem gives a copy, and anything else
                // gives an empty list. For example {A, B} gives [A, B], while a String value gives
                // [].
                if (filter != null) {
                    if (filter.value instanceof CategoryItem) {
                        return Lists.newArrayList((CategoryItem) filter.value);
                    } else if (filter.value instanceof Collection && CollectionUtil.isCollectionOf((Collection) filter.value, CategoryItem.class)) {
                        return Lists.newArrayList((Collection<CategoryItem>) filter.value);
                    }
                }
                return new ArrayList<CategoryItem>();
            }
        });
        // Several items may be chosen, matching the set that onAdd builds.
        itemPicker.setMultiSelect(true);
        itemList = new com.telmelia.gui.highlights.HighlightList();

        deleteButton = new StyledButton();

        // The editors sit at grid x 1 to 6, the blank label at 8, and the highlight list and
        // delete button at 9 and 10.
        LayoutUtil.add(this, layout, columnCombo, 1, 0, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, operatorCombo, 2, 0, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, valueField, 3, 0, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, choiceCombo, 4, 0, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, itemPicker, 5, 0, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, menuButton, 6, 0, 1, 1, 0, 0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, new JLabel(), 8, 0, 1, 1, 1, 0, 0, new Insets(0, 10, 0, 5), GridBagConstraints.EAST);
        LayoutUtil.add(this, layout, itemList, 9, 0, 1, 1, 0, 0, 0, new Insets(0, 15, 0, 5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, deleteButton, 10, 0, 1, 1, 0, 0, 0, new Insets(0, 15, 0, 5), GridBagConstraints.WEST);

        // Runs after all components are added, so each direct child gets the small size variant.
        for (int i = 0; i < getComponentCount(); ++i) {
            ((JComponent)getComponent(i)).putClientProperty("JComponent.sizeVariant", "small");
        }

        // The delete label is set once here; updateButtonText is called again on each refresh.
        updateButtonText();
    }

    private void initListeners() {
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (listener != null)
                    listener.actionPerformed(e);
            }
        });

        itemList.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (changeListener != null)
                    changeListener.stateChanged(e);
            }
        });

        // A column change goes straight into the filter; the focus request is deferred to a later
        // event, so it checks the text field's visibility after the current event has been
        // handled.
        columnCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    FilterUpdater.apply(
                            doc,
                            filter,
                            (MainTableColumn) columnCombo.getSelectedItem(),
                            protectableItem,
                            FilterEditPanel.this
                    );
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (valueField.isVisible()) {
                                valueField.requestFocus();
                                valueField.selectAll();
                            }
                        }
                    });
                }
            }
        });

        // Operator changes made by the user are applied at once; those made while updateOperators
        // fills the combo are skipped by the updating flag.
        operatorCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    FilterUpdater.apply(
                            doc,
                            filter,
                            (FilterOperator) operatorCombo.getSelectedItem(),
                            protectableItem,
                            FilterEditPanel.this
                    );
                }
            }
        });

        // Fires on every insert or removal, so the filter follows the text as it is typed.
        valueField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void documentChanged(DocumentEvent e) {
                if (!updating) {
                    FilterUpdater.apply(
                            doc,
                            filter,
                            valueField.getText(),
                            protectableItem,
                            FilterEditPanel.this
                    );
                }
            }
        });

        // Enter applies the same text again.
        valueField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    FilterUpdater.apply(
                            doc,
                            filter,
                            valueField.getText(),
                            protectableItem,
                            FilterEditPanel.this
                    );
                }
            }
        });

        itemPicker.setItemListener(new ItemSelectionListener<CategoryItem>() {
            @Override
            public void onAdd(CategoryItem item) {
                if (!updating) {
                    // Copies into a new set, so the filter's own collection is never changed in
                    // place and adding an item twice keeps one entry. filter.value may be a
                    // single item, a collection of CategoryItem, or not yet set.
                    Set<CategoryItem> set = new HashSet<>();
                    if (filter.value instanceof CategoryItem) {
                        set.add((CategoryItem) filter.value);
                    } else if (filter.value instanceof Collection) {
                        set.addAll((Collection<CategoryItem>) filter.value);
                    }
                    set.add(item);
                    FilterUpdater.apply(
                            doc,
                            filter,
                            set,
                            protectableItem,
                            FilterEditPanel.this
                    );
                }
            }

            @Override
            public void onRemove(CategoryItem item) {
                if (!updating) {
                    // Works on a copy; removing an item that is absent leaves the set unchanged
                    // and still applies it.
                    Set<CategoryItem> set = new HashSet<>((Collection<CategoryItem>) filter.value);
                    set.remove(item);
                    FilterUpdater.apply(
                            doc,
                            filter,
                            set,
                            protectableItem,
                            FilterEditPanel.this
                    );
                }
            }
        });

        menuButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The popup opens only for a countable column; it starts at filter.value when that
                // is an Integer, otherwise at 0.
                if (columnCombo.getSelectedItem() != null && columnCombo.getSelectedItem() instanceof CountableColumn) {
                    CountableColumn column = (CountableColumn) columnCombo.getSelectedItem();
                    CountPopup m = new CountPopup();
                    int value = 0;
                    if (filter.value instanceof Integer) {
                        value = (int)filter.value;
                    }
                    m.setValue(column.prefs, value);
                    m.setCallback(new CountCallback() {
                        @Override
                        public void onValue(int preferredRating) {
                            // Runs only after the user picks a value in the popup, so it has no
                            // updating check.
                            FilterUpdater.apply(
                                    doc,
                                    filter,
                                    preferredRating,
                                    protectableItem,
                                    FilterEditPanel.this
                            );
                        }
                    });
                    // Opens the popup at the bottom edge of the button.
                    m.show(menuButton, 0, menuButton.getHeight());
                }
            }
        });

        // The index is stored, not the item: with values [a, b, c], choosing c applies 2, and
        // updateOperators turns that index back into a selection.
        choiceCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    FilterUpdater.apply(
                            doc,
                            filter,
                            choiceCombo.getSelectedIndex(),
                            protectableItem,
                            FilterEditPanel.this
                    );
                }
            }
        });
    }

    public void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Only stores the references; call refresh afterwards to load the controls.
     */
    public void setFilter(Filter filter, ProtectableItem protectableItem) {
        this.filter = filter;
        this.protectableItem = protectableItem;
    }

    /**
     * Rebuilds the column list from ColumnHelper filtered by columnFilter, selects the filter's
     * column and lets updateOperators set up the matching editors. Without a filter or column,
     * only a disabled text field is shown. The finally block clears updating even if a step
     * throws.
     */
    public void refresh() {
        try {
            updating = true;
            columnCombo.removeAllItems();
            for (MainTableColumn column : ColumnHelper.getColumns((DataStore) doc)) {
                if (columnFilter.test(column)) {
                    columnCombo.addItem(column);
                }
            }
            if (filter != null && filter.column != null) {
                columnCombo.setEnabled(true);
                operatorCombo.setEnabled(true);
                // The column is selected before updateOperators runs, since that method takes the
                // column from the combo's selection.
                columnCombo.setSelectedItem(filter.column);
                updateOperators();
            } else {
                columnCombo.setEnabled(false);
                operatorCombo.setEnabled(false);
                valueField.setVisible(true);
                choiceCombo.setVisible(false);
                menuButton.setVisible(false);
                itemPicker.setVisible(false);
                valueField.setEnabled(false);
            }
            // Reloads the delete button label on each refresh.
            updateButtonText();

            // These calls run last, so editability decides the final enabled state of every
            // control. Without a filter column the edit controls stay disabled, as in the branch above.
            boolean isEditable = AccessRights.isEditable(doc, protectableItem);
            boolean canEdit = isEditable && filter != null && filter.column != null;
            columnCombo.setEnabled(canEdit);
            operatorCombo.setEnabled(canEdit);
            choiceCombo.setEnabled(canEdit);
            valueField.setEnabled(canEdit);
            menuButton.setEnabled(canEdit);
            itemPicker.setEnabled(canEdit);
            deleteButton.setEnabled(isEditable);
        } finally {
            updating = false;
        }
    }

    /**
     * Fills the operator list for the selected column's type, shows the one value editor that type
     * uses and loads filter.value into it. Category columns show no text field, combo or count
     * button, and the picker's visibility is decided at the end. Tag columns get operators but no
     * value editor. Any other column type throws IllegalStateException. The operator list is
     * filled before filter.operator is selected, because the selection is looked up among the
     * combo's items.
     */
    private void updateOperators() {
        try {
            updating = true;
            operatorCombo.removeAllItems();
            MainTableColumn column = (MainTableColumn) columnCombo.getSelectedItem();
            valueField.setVisible(column instanceof MainTableTextColumn);
            choiceCombo.setVisible(column instanceof EnumColumn);
            menuButton.setVisible(column instanceof CountableColumn);

            if (column instanceof MainTableTextColumn) {
                operatorCombo.addItem(FilterOperator.CONTAINS);
                operatorCombo.addItem(FilterOperator.CONTAINS_NOT);
                operatorCombo.addItem(FilterOperator.STARTS_WITH);
                operatorCombo.addItem(FilterOperator.ENDS_WITH);
                operatorCombo.addItem(FilterOperator.IS);
                operatorCombo.addItem(FilterOperator.IS_NOT);

                // Text columns keep their value as a String.
                valueField.setText((String)filter.value);
            } else if (column instanceof CategoryColumn) {
                operatorCombo.addItem(FilterOperator.CONTAINS);
                operatorCombo.addItem(FilterOperator.CONTAINS_AT_LEAST_ONE_FO);
                operatorCombo.addItem(FilterOperator.CONTAINS_NOT);
                operatorCombo.addItem(FilterOperator.IS_EMPTY);
                operatorCombo.addItem(FilterOperator.IS_NOT_EMPTY);

                // Reloads the picker from its item source, that is from filter.value.
                itemPicker.setItems();
            } else if (column instanceof CountableColumn) {
                operatorCombo.addItem(FilterOperator.LESS_THAN);
                operatorCombo.addItem(FilterOperator.MORE_THAN);
                operatorCombo.addItem(FilterOperator.IS);
                operatorCombo.addItem(FilterOperator.IS_NOT);

                // Formats the stored int count with the column's type for the button label.
                menuButton.setText(CountFormatter.format((int)filter.value, ((CountableColumn) column).prefs.columnType));
            } else if (column instanceof TagColumn) {
                operatorCombo.addItem(FilterOperator.HAS_TAG);
                operatorCombo.addItem(FilterOperator.HAS_TAG_NOT);
            } else if (column instanceof EnumColumn) {
                operatorCombo.addItem(FilterOperator.IS);
                operatorCombo.addItem(FilterOperator.IS_NOT);

                choiceCombo.removeAllItems();
                EnumColumn c = (EnumColumn)column;
                for (int i = 0; i < c.values.size(); ++i) {
                    choiceCombo.addItem(c.getValue(i));
                }
                // Turns the stored index back into a selection; the choices are rebuilt first so
                // the index refers to this column's values.
                choiceCombo.setSelectedIndex((int)filter.value);
            } else {
                throw new IllegalStateException("not implemented yet!");
            }

            operatorCombo.setSelectedItem(filter.operator);

            // The picker is shown only for a category column whose operator needs items: CONTAINS
            // shows it, IS_EMPTY or IS_NOT_EMPTY hides it. It reads the combo after
            // filter.operator was selected.
            itemPicker.setVisible(column instanceof CategoryColumn
                    && operatorCombo.getSelectedItem() != FilterOperator.IS_EMPTY
                    && operatorCombo.getSelectedItem() != FilterOperator.IS_NOT_EMPTY
            );

            operatorCombo.doLayout();
        } finally {
            updating = false;
        }
    }

    @Override
    public void docChanged(DocChangeEvent e) {
        // Panels that are not showing are not rebuilt, so a panel shown later needs its own
        // refresh.
        if (isShowing()) {
            refresh();
        }
    }

    public void updateButtonText() {
        // Reads the delete label from Messages under a fixed key.
        deleteButton.setText(com.selrenix.rest.i18n.Messages.getString("FilterLoeschenButtonBeschriftung"));
    }
}
