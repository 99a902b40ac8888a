/*
 * Edits one table filter in a single row: a column combo, an operator combo and a value control,
 * plus color and delete buttons. The value control is a text field, an enum combo, a category
 * picker or a count button, chosen by column type. The listeners never assign the Filter's fields
 * themselves; each sends the new column, operator or value to FilterSortController with the rights
 * item and this panel. setFilter must come before refresh, which rebuilds every control from the
 * filter. While refresh runs, the updating flag mutes the events that repopulating fires.
 */
package com.telmelia.gui.tablebar;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.FilterSortController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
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
import com.telmelia.gui.celleditors.CountableMenu;
import com.telmelia.gui.celleditors.CountableSelectionListener;
import com.telmelia.gui.filmobjects.picker.CategoryItemButtons;
import com.telmelia.gui.filmobjects.picker.CategoryItemSearcher;
import com.telmelia.gui.filmobjects.picker.FilmObjectLabelProvider;
import com.telmelia.gui.highlights.ColorButton;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.rest.gui.fields.EditorTextField;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ComboBox;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.gui.FlowPanel;
import com.selrenix.tools.gui.ToolbarButton;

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

public class FilterPanel extends FlowPanel implements DataView, DocChangeListener {
    private final ManagedDoc<FuzDocument> docController;
    private GridBagLayout layout;
    private JComboBox columnCombo;
    private JComboBox operatorCombo;

    private JTextField valueField;
    private JComboBox enumCombo;
    private JButton countButton;
    private CategoryItemButtons categoryChooser;

    public JButton deleteButton;
    private AccessControlledItem protectedItem; // item whose edit rights apply to this filter
    private Filter filter; // reference to the filter it refers to (will be null if none was passed)
    public ColorButton colorChooser;

    /**
     * True while refresh or updateOperators fill the controls, so the listeners skip events from
     * removeAllItems, addItem, setSelectedItem and setText; without it, rebuilding would send the
     * same values back to the controller as edits.
     */
    private boolean updating = false;
    /**
     * Outer listeners are reached through these fields, so they can be set or replaced after
     * construction; while null, delete clicks and color changes do nothing.
     */
    private ActionListener deleteListener = null;
    private ChangeListener colorListener = null;
    /**
     * Tested on each visible column at every refresh to decide which columns the column combo
     * offers.
     */
    private Predicate<MainTableColumn> columnPredicate;

    /**
     * Registers for document changes before building; no filter is set yet, so the controls show
     * no filter until setFilter and refresh run.
     */
    public FilterPanel(ManagedDoc<FuzDocument> argDocCont, Predicate<MainTableColumn> offerThisColumn) {
        docController = argDocCont;
        docController.addDocChangeListener(this);
        columnPredicate = offerThisColumn;
        buildLayout();
        addListeners();
    }

    private void buildLayout() {
        setOpaque(false);
        layout = new GridBagLayout();
        setLayout(layout);

        columnCombo = new ComboBox();
        operatorCombo = new ComboBox();
        valueField = new EditorTextField(14);
        valueField.putClientProperty("JComponent.sizeVariant", "small");
        enumCombo = new ComboBox();
        countButton = new ToolbarButton();

        // Each prototype fixes the combo's preferred width from that text instead of from its
        // items, so the row keeps its width when the items change.
        columnCombo.setPrototypeDisplayValue("lksadjf alksdfj kjasl sfd");
        operatorCombo.setPrototypeDisplayValue("ÄüqyrZe sdlkfj asdjlfk");
        enumCombo.setPrototypeDisplayValue("jfl sdlkfjsa dfl");

        // getColumns limits the search to the filter's own column when that is a category column,
        // and otherwise searches every category column of the document. It reads the filter field
        // at call time, so it follows the filter that setFilter last stored.
        categoryChooser = new CategoryItemButtons(new CategoryItemSearcher(docController.getDocument()) {
            @Override
            public List<CategoryColumn> getColumns() {
                if (filter.column != null && filter.column instanceof CategoryColumn) {
                    return Lists.newArrayList((CategoryColumn)filter.column);
                }
                return MainTablePrefs.getCategoryColumns(docController.getDocument());
            }
        }, new FilmObjectLabelProvider<CategoryItem>(docController) {
            // Builds the picker's current items from filter.value. A single CategoryItem gives a
            // one-item list, and a collection whose elements are all CategoryItems is copied.
            // Anything else, or a null filter, gives an empty list.
            @Override
            public List<? extends CategoryItem> getAvailableItems() {

                if (filter!=null) {
                    if (filter.value instanceof CategoryItem) {
                        return Lists.newArrayList((CategoryItem)filter.value);
                    } else if (filter.value instanceof Collection && CollectionUtils2.allInstanceOf((Collection)filter.value, CategoryItem.class)) {
                        return Lists.newArrayList((Collection<CategoryItem>)filter.value);
                    }
                }
                return new ArrayList<>();
            }
        });
        categoryChooser.setSearchEnabled(true);
        colorChooser = new ColorButton();
        deleteButton = new ToolbarButton();

        // All controls share grid row 0 in columns 1 to 6; updateOperators shows or hides each
        // value control by the type of the selected column.
        GridBagHelper.addComponent(this, layout, columnCombo, 1, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, operatorCombo, 2, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, valueField, 3, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, enumCombo, 4, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, categoryChooser, 5, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, countButton, 6, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);

        // spacer
        GridBagHelper.addComponent(this, layout, new JLabel(), 8, 0, 1, 1, 1.0d, 0.0d, 0, new Insets(0, 10, 0, 5), GridBagConstraints.EAST);

        // The spacer above has weightx 1.0 and takes all extra width, so the color and delete
        // buttons sit at the right edge.
        GridBagHelper.addComponent(this, layout, colorChooser, 9, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 15, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, deleteButton, 10, 0, 1, 1, 0.0d, 0.0d, 0, new Insets(0, 15, 0, 5), GridBagConstraints.WEST);


        // Sets the small size variant on every child added so far, the spacer label included; a
        // component added after this loop would not get it.
        for (int i = 0; i < this.getComponentCount(); i++) {
            ((JComponent) this.getComponent(i)).putClientProperty("JComponent.sizeVariant", "small");
        }


        refreshTexts();
    }

    private void addListeners() {

        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (deleteListener != null)
                    deleteListener.actionPerformed(e);
            }
        });

        colorChooser.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (colorListener != null)
                    colorListener.stateChanged(e);
            }
        });

        // A column change goes straight to the controller. The focus request is deferred with
        // invokeLater and runs only if the text field is then visible, so focus never goes to a
        // hidden field.
        columnCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating)
                    return;

                FilterSortController.setFilterColumn(docController, filter, (MainTableColumn) columnCombo.getSelectedItem(), protectedItem, FilterPanel.this);

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (valueField.isVisible()) {
                            valueField.requestFocus();
                            valueField.selectAll();
                        }
                    }
                });
            }
        });

        operatorCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating)
                    return;

                FilterSortController.setFilterOperator(docController, filter, (FilterOperator) operatorCombo.getSelectedItem(), protectedItem, FilterPanel.this);
            }
        });

        // Each text change sends the whole current text as the value. The Enter action below sends
        // the same text again.
        valueField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void onTextChanged(DocumentEvent e) {
                if (updating)
                    return;

                FilterSortController.setFilterValue(docController, filter, valueField.getText(), protectedItem, FilterPanel.this);
            }
        });
        valueField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating)
                    return;

                FilterSortController.setFilterValue(docController, filter, valueField.getText(), protectedItem, FilterPanel.this);
            }
        });

        // Each change builds a new set from the current value plus or minus the item, and passes
        // that set as the new value; the old collection is not changed. filter.value must be a
        // Collection here. Adding an item already present gives an equal set.
        categoryChooser.setSelectionListener(new ItemSelectionListener<CategoryItem>() {
            @Override
            public void itemAdded(CategoryItem item) {
                if (updating)
                    return;

                Set newSet = new HashSet((Collection) filter.value);
                newSet.add(item);
                FilterSortController.setFilterValue(docController, filter,newSet, protectedItem, FilterPanel.this);
            }

            @Override
            public void itemRemoved(CategoryItem item) {
                if (updating)
                    return;

                Set newSet = new HashSet((Collection)filter.value);
                newSet.remove(item);
                FilterSortController.setFilterValue(docController, filter,newSet, protectedItem, FilterPanel.this);
            }
        });

        // Works only when the selected column is countable. It opens a CountableMenu below the
        // button, preset to the filter's value if that is an Integer and to 0 otherwise. The
        // number picked becomes the new value, for example 3 if the user picks 3.
        countButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (columnCombo.getSelectedItem() != null && columnCombo.getSelectedItem() instanceof CountableColumn) {
                    CountableColumn cc = (CountableColumn) columnCombo.getSelectedItem();
                    CountableMenu popupMenu = new CountableMenu();
                    int value=0;
                    if (filter.value instanceof Integer)
                        value = (int)filter.value;
                    popupMenu.configure(cc.prefs, value);
                    popupMenu.setListener(new CountableSelectionListener() {
                        @Override
                        public void onCountableSelected(int selectedValue) {
                            FilterSortController.setFilterValue(docController, filter, Integer.valueOf(selectedValue), protectedItem, FilterPanel.this);
                        }
                    });
                    popupMenu.show(countButton, 0, countButton.getHeight());
                }
            }
        });

        // The value sent is the selected index, not the item. updateOperators restores it with
        // setSelectedIndex, so it relies on the enum column's values keeping the same order.
        enumCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating)
                    return;

                FilterSortController.setFilterValue(docController, filter, enumCombo.getSelectedIndex(), protectedItem, FilterPanel.this);
            }
        });

    }

    /**
     * Replaces any earlier delete listener; null turns the delete action off.
     */
    public void setDeleteListener(ActionListener listenerOnDeleteClicked) {
        this.deleteListener = listenerOnDeleteClicked;
    }

    public void setColorListener(ChangeListener listenerOnColorChange) {
        this.colorListener = listenerOnColorChange;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Stores references only; call refresh afterwards to show the new filter.
     */
    public void setFilter(Filter filter, AccessControlledItem protectedItem) {
        this.filter = filter;
        this.protectedItem = protectedItem;
    }

    public void refresh() {
        try {
            updating = true;
            columnCombo.removeAllItems();
            // The column list is rebuilt on every refresh from the visible columns the predicate
            // accepts.
            for (MainTableColumn col : ColumnActions.getVisibleColumns(docController)) {
                if (columnPredicate.test(col)) {
                    columnCombo.addItem(col);
                }
            }
            // With no filter or no filter column, only the text field stays visible, as a disabled
            // placeholder, and the other value controls are hidden.
            if (filter==null || filter.column==null) {
                columnCombo.setEnabled(false);
                operatorCombo.setEnabled(false);
                valueField.setVisible(true);
                enumCombo.setVisible(false);
                countButton.setVisible(false);
                categoryChooser.setVisible(false);
                valueField.setEnabled(false);
            }
            else {
                columnCombo.setEnabled(true);
                operatorCombo.setEnabled(true);
                // If filter.column is not among the offered columns, a non-editable JComboBox
                // ignores it and keeps the first column added. updateOperators then configures for
                // that column instead.
                columnCombo.setSelectedItem(filter.column);
                updateOperators();
            }
            refreshTexts();

            // Rights have the last word, but without a filter column only the delete button is
            // enabled, as in the branch above.
            boolean editable = RightsCtrl.isItemWritableIn(docController, protectedItem);
            // Delete depends on rights alone, so a filter without a column can still be removed.
            deleteButton.setEnabled(editable);
            editable = editable && filter != null && filter.column != null;
            columnCombo.setEnabled(editable);
            operatorCombo.setEnabled(editable);
            enumCombo.setEnabled(editable);
            valueField.setEnabled(editable);
            countButton.setEnabled(editable);
            categoryChooser.setEnabled(editable);
        }
        finally {
            // Cleared in finally, so an exception from updateOperators, such as the
            // IllegalStateException for an unhandled column type, does not leave the listeners
            // muted.
            updating = false;
        }
    }

    /**
     * Picks the operators and the value control from the type of the column selected in the combo,
     * not from filter.column, and loads the control from filter.value. Needs a non-null filter.
     * Each branch casts filter.value to what its control shows: a String for text columns, an int
     * for countable and enum columns.
     */
    private void updateOperators() {
        try {
            updating = true;
            operatorCombo.removeAllItems();

            MainTableColumn selectedCol = (MainTableColumn) columnCombo.getSelectedItem();
            valueField.setVisible(selectedCol instanceof MainTableTextColumn);
            enumCombo.setVisible(selectedCol instanceof EnumColumn);
            countButton.setVisible(selectedCol instanceof CountableColumn);

            if (selectedCol instanceof MainTableTextColumn) {
                operatorCombo.addItem(FilterOperator.CONTAINS);
                operatorCombo.addItem(FilterOperator.CONTAINS_NOT);
                operatorCombo.addItem(FilterOperator.STARTS_WITH);
                operatorCombo.addItem(FilterOperator.ENDS_WITH);
                operatorCombo.addItem(FilterOperator.IS);
                operatorCombo.addItem(FilterOperator.IS_NOT);
                valueField.setText((String) filter.value);
            }
            else if (selectedCol instanceof CategoryColumn) {
                operatorCombo.addItem(FilterOperator.CONTAINS);
                operatorCombo.addItem(FilterOperator.CONTAINS_AT_LEAST_ONE_FO);
                operatorCombo.addItem(FilterOperator.CONTAINS_NOT);
                operatorCombo.addItem(FilterOperator.IS_EMPTY);
                operatorCombo.addItem(FilterOperator.IS_NOT_EMPTY);
                // The picker reloads its items, which getAvailableItems takes from filter.value.
                categoryChooser.refresh();
            }
            else if (selectedCol instanceof CountableColumn) {
                operatorCombo.addItem(FilterOperator.LESS_THAN);
                operatorCombo.addItem(FilterOperator.MORE_THAN);
                operatorCombo.addItem(FilterOperator.IS);
                operatorCombo.addItem(FilterOperator.IS_NOT);
                // The button shows the current count, formatted by the column's type.
                countButton.setText(CountableFormat.formatCountable((int)filter.value, ((CountableColumn) selectedCol).prefs.columnType));
            }
            else if (selectedCol instanceof TagColumn) {
                operatorCombo.addItem(FilterOperator.HAS_TAG);
                operatorCombo.addItem(FilterOperator.HAS_TAG_NOT);
            }
            else if (selectedCol instanceof EnumColumn) {
                operatorCombo.addItem(FilterOperator.IS);
                operatorCombo.addItem(FilterOperator.IS_NOT);
                enumCombo.removeAllItems();
                EnumColumn enumCol = (EnumColumn) selectedCol;
                for (int i = 0; i < enumCol.values.size(); i++) {
                    enumCombo.addItem(enumCol.getValue(i));
                }
                // filter.value is the index stored by the enum listener; it must lie between -1
                // and the number of values minus one.
                enumCombo.setSelectedIndex((int)filter.value);
            }
            else {
                // Any column type outside these five branches ends here.
                throw new IllegalStateException("not implemented yet!");
            }
            // If filter.operator is not offered for this column type, the combo ignores it and
            // keeps the first operator added.
            operatorCombo.setSelectedItem(filter.operator);

            // The picker shows only for category columns whose operator needs items; IS_EMPTY and
            // IS_NOT_EMPTY need none. This runs after the operator is selected, so it follows that
            // selection.
            categoryChooser.setVisible((selectedCol instanceof CategoryColumn) && operatorCombo.getSelectedItem() != FilterOperator.IS_EMPTY && operatorCombo.getSelectedItem() != FilterOperator.IS_NOT_EMPTY);
            operatorCombo.doLayout();
        }
        finally {
            updating = false;
        }
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        boolean update = false;

        if (isShowing()) {
            refresh();
        }
    }


    /**
     * Called from buildLayout and from each refresh, so the delete label follows the current
     * translation.
     */
    public void refreshTexts() {
        deleteButton.setText(Translator.translate("FilterLoeschenButtonBeschriftung"));
    }
}
