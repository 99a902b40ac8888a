/*
 * Provides the print-settings panel for individual breakdowns, where the user prints either every
 * element of one category column or a hand-picked list of category items. initComponents builds
 * the widgets and lays them out, addListeners turns each user edit into an undoable document
 * action, and refresh copies the current prefs back into the widgets. Every edit follows one path:
 * deep-copy the prefs, change the copy, wrap it in a BlockAction, and hand it to
 * docContext.performAction. The shared updating flag is set during refresh, so widget changes made
 * by refresh itself are not sent back as edits.
 */
package com.telmelia.gui.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.gui.filmobjects.picker.CategoryColumnModel;
import com.telmelia.gui.filmobjects.picker.CategoryItemModel;
import com.telmelia.gui.filmobjects.picker.ItemPicker;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.category.PrefPnlProvider;
import com.telmelia.gui.print.widgets.SmallComboBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.gui.print.widgets.SmallRadioButton;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.picker.selection.ItemSelectionListener;
import com.selrenix.serialization.DeepCopy;
import com.selrenix.serialization.IdLists;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.components.GridPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Breakdown panel whose prefs are always IndividualBreakdownPrintPrefs, reached through the
 * casting getPrefs(); it adds the whole-category or single-items choice below the inherited
 * breakdown widgets.
 */
public class IndividualBreakdownPnl extends BreakdownPnl {

    /**
     * Built with a provider that returns this panel, so the nested category panel reads and edits
     * the same prefs object; refresh() refreshes it last.
     */
    public CategoryPrintPanel selectionPrintPnl;

    @LabelKey2(value = "IndividuelleAuszuegeErstellenFuer")
    public SmallLabel elementsChooseModeLbl;
    @LabelKey(value = "AlleElementeEinerKategorie")
    public SmallRadioButton forEntireCatRb;
    /**
     * Holds CategoryColumn objects rather than strings; the renderer shows their names and
     * refresh() refills it.
     */
    public SmallComboBox catCb;
    @LabelKey(value = "AusgewaehlteElemente")
    public SmallRadioButton forSingleItemsRb;
    /**
     * Shows the prefs' optItems list and reports additions and removals through the selection
     * listener set up in addListeners().
     */
    public ItemPicker singleItemsPicker;


    public IndividualBreakdownPnl(PrintDialog upd) {
        super(upd);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // The anonymous provider resolves to this panel on each call instead of taking a prefs
        // snapshot, so it keeps working after printPrefs is replaced.
        selectionPrintPnl = new CategoryPrintPanel(new PrefPnlProvider() {
            @Override
            public PrintPrefPnl getPrefPnl() {
                return IndividualBreakdownPnl.this;
            }
        });

        elementsChooseModeLbl = new SmallLabel();
        forEntireCatRb = new SmallRadioButton();
        catCb = new SmallComboBox();
        // Without this renderer the combo box would show CategoryColumn.toString(); any other
        // value, such as null for an empty selection, passes through unchanged.
        catCb.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof CategoryColumn) {
                    value = ((CategoryColumn) value).getName();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        forSingleItemsRb = new SmallRadioButton();

        // Both models are anonymous so that they read the document and prefs each time they are
        // asked, not once when the picker is built.
        singleItemsPicker = new ItemPicker(
                new CategoryColumnModel((FuzDocument) docContext.getDoc()) {
                    @Override
                    public List<CategoryColumn> getColumns() {
                        // Columns are looked up again from the current document on every call, so
                        // the picker follows column changes without being rebuilt.
                        return DocumentPrefsHelper.getColumnsForPicker((FuzDocument) IndividualBreakdownPnl.this.getDocContext().getDoc());
                    }
                },
                new CategoryItemModel(getDocContext()) {
                    public List<CategoryItem> getItems() {
                        // Null prefs or a null optItems list give an empty list, so the picker can
                        // load before prefs exist; otherwise the prefs' own list is returned, not
                        // a copy.
                        if (IndividualBreakdownPnl.this.getPrefs() == null || IndividualBreakdownPnl.this.getPrefs().optItems == null) {
                            return new ArrayList<CategoryItem>();
                        } else {
                            return IndividualBreakdownPnl.this.getPrefs().optItems;
                        }
                    }
                }
        );


        // Grouping makes the two radio buttons mutually exclusive, so at most one of the two modes
        // can be selected at a time.
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(forEntireCatRb);
        btnGroup.add(forSingleItemsRb);

        // This label uses y position 2, the same row as the whole-category panel placed at x
        // position 1, so the label sits to its left.
        LayoutUtil.addComponent(
                this,
                gridBagLayout,
                elementsChooseModeLbl,
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0),
                GridBagConstraints.WEST
        );


        JPanel forEntireCatPnl = new GridPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        forEntireCatPnl.add(forEntireCatRb);
        forEntireCatPnl.add(catCb);
        forEntireCatPnl.setOpaque(false);

        JPanel singlePnl = new GridPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        singlePnl.add(forSingleItemsRb);
        singlePnl.add(singleItemsPicker);
        // Asks the look and feel for its small size variant, matching the other Small* widgets in
        // this row.
        singleItemsPicker.putClientProperty( "JComponent.sizeVariant", "small" );

        singlePnl.setOpaque(false);

        // Spans two columns at the top with a 15-pixel bottom inset, separating the category print
        // options from the mode choice below.
        LayoutUtil.addComponent(
                this,
                gridBagLayout,
                selectionPrintPnl,
                0,
                0,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 15, 0),
                GridBagConstraints.NORTHWEST
        );

        LayoutUtil.addComponent(
                this,
                gridBagLayout,
                forEntireCatPnl,
                1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0),
                GridBagConstraints.WEST
        );


        // Row 3 has no top inset, so the single-items option sits directly under the
        // whole-category option.
        LayoutUtil.addComponent(
                this,
                gridBagLayout,
                singlePnl,
                1,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.WEST
        );

    }

    @Override
    protected void addListeners() {
        super.addListeners();

        forEntireCatRb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // ignore events caused by refresh() updating the widgets
                if (updating) {
                    return;
                }
                // The copy is edited instead of printPrefs, so the document's prefs change only
                // through the action below and the change can be undone.
                IndividualBreakdownPrintPrefs prefsClone =
                        (IndividualBreakdownPrintPrefs) DeepCopy.copy((BreakdownPrintPrefs) printPrefs);

                prefsClone.forEntireCategory = forEntireCatRb.isSelected();

                // The action carries the edited copy, a description key filled with the prefs'
                // name, and the prefs object it applies to.
                BlockAction action = BlockAction.create(
                        prefsClone,
                        new ActionDescr(
                                "_DruckeinstellungenXVeraendert",
                                new Object[]{getPrefs().getName()}
                        ),
                        new FuzData[]{getPrefs()}
                );
                // The rights check runs before performAction, so it comes ahead of the change
                // being applied.
                DocumentRights.check(
                        action.description,
                        docContext,
                        getPrefs()
                );

                docContext.performAction(
                        action
                );
            }
        });

        forSingleItemsRb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                IndividualBreakdownPrintPrefs prefsClone =
                        (IndividualBreakdownPrintPrefs) DeepCopy.copy((BreakdownPrintPrefs) printPrefs);

                // Both radio buttons write the single forEntireCategory flag; choosing single
                // items stores false.
                prefsClone.forEntireCategory = !forSingleItemsRb.isSelected();

                BlockAction action = BlockAction.create(
                        prefsClone,
                        new ActionDescr(
                                "_DruckeinstellungenXVeraendert",
                                new Object[]{getPrefs().getName()}
                        ),
                        new FuzData[]{getPrefs()}
                );
                DocumentRights.check(
                        action.description,
                        docContext,
                        getPrefs()
                );

                docContext.performAction(
                        action
                );

            }
        });

        catCb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Needed here in particular, because removeAllItems and addItem in refresh() fire
                // combo-box action events that would otherwise record spurious edits.
                if (updating) {
                    return;
                }
                IndividualBreakdownPrintPrefs prefsClone =
                        (IndividualBreakdownPrintPrefs) DeepCopy.copy((BreakdownPrintPrefs) printPrefs);

                // The cast relies on the combo box holding only CategoryColumn entries, which
                // refresh() guarantees.
                prefsClone.optCategoryColumn = (CategoryColumn) catCb.getSelectedItem();

                BlockAction action = BlockAction.create(
                        prefsClone,
                        new ActionDescr(
                                "_DruckeinstellungenXVeraendert",
                                new Object[]{getPrefs().getName()}
                        ),
                        new FuzData[]{getPrefs()}
                );
                DocumentRights.check(
                        action.description,
                        docContext,
                        getPrefs()
                );

                docContext.performAction(
                        action
                );
            }
        });

        singleItemsPicker.addItemSelectionListener(new ItemSelectionListener<CategoryItem>() {


            @Override
            public void itemRemoved(CategoryItem item) {
                // instanceof also rules out a null item, so null notifications are ignored.
                if (item instanceof CategoryItem) {
                    // Only items already in the list lead to an action, so a removal event for an
                    // unknown item changes nothing.
                    if (getPrefs().optItems.contains(item)) {
                        IndividualBreakdownPrintPrefs prefsClone =
                                (IndividualBreakdownPrintPrefs) DeepCopy.copy((BreakdownPrintPrefs) printPrefs);

                        // Removal goes by id because the entry inside the deep copy is matched
                        // through its id rather than as the same object instance.
                        IdLists.removeById(prefsClone.optItems, item.getId());

                        BlockAction action = BlockAction.create(
                                prefsClone,
                                new ActionDescr(
                                        "_DruckeinstellungenXVeraendert",
                                        new Object[]{printPrefs.getName()}
                                ),
                                new FuzData[]{printPrefs}
                        );

                        docContext.performAction(
                                action
                        );

                    }
                }


            }
            @Override
            public void itemAdded(CategoryItem item) {

                if (item instanceof CategoryItem) {

                    // The contains check keeps optItems free of duplicates; for example, adding an
                    // item already listed creates no action at all.
                    if (!getPrefs().optItems.contains(item)) {

                        IndividualBreakdownPrintPrefs prefsClone =
                                (IndividualBreakdownPrintPrefs) DeepCopy.copy((BreakdownPrintPrefs) printPrefs);
                        prefsClone.optItems.add(item);

                        BlockAction action = BlockAction.create(
                                prefsClone,
                                new ActionDescr(
                                        "_DruckeinstellungenXVeraendert",
                                        new Object[]{getPrefs().getName()}
                                ),
                                new FuzData[]{getPrefs()}
                        );
                        DocumentRights.check(
                                action.description,
                                docContext,
                                getPrefs()
                        );

                        docContext.performAction(
                                action
                        );
                    }
                }

            }
        });
    }


    @Override
    public IndividualBreakdownPrintPrefs getPrefs() {
        // Narrows the inherited printPrefs; this fails with a ClassCastException if the dialog
        // hands this panel any other prefs type.
        return (IndividualBreakdownPrintPrefs) printPrefs;
    }


    @Override
    public void refresh() {
        super.refresh();

        try {
            // Set first, so every listener ignores the selection and item changes made below.
            updating = true;

            // Computed once and applied to both the combo box and the picker at the end.
            boolean editable = getPrefs().itemEditableForCurrentUser(docContext);

            forEntireCatRb.setSelected(getPrefs().forEntireCategory);
            // Sets both buttons from the one flag, keeping them consistent even when the group
            // holds no selection.
            forSingleItemsRb.setSelected(! getPrefs().forEntireCategory);

            // Rebuilt from the document's category columns on every refresh, so columns added or
            // removed elsewhere appear here.
            catCb.removeAllItems();
            for (CategoryColumn cat : ColumnOperations.getCategoryColumns(getDocContext())) {
                catCb.addItem(cat);
            }

            // With no stored column, the combo box keeps Swing's default of the first item added,
            // but the prefs still hold null until the user picks one.
            if (getPrefs().optCategoryColumn != null) {
                catCb.setSelectedItem(getPrefs().optCategoryColumn);
            }

            // Makes the picker fetch getItems() again, picking up optItems from the prefs that may
            // have just been replaced.
            singleItemsPicker.reloadItems();

            // Each input is enabled only for the active mode and only when the current user may
            // edit these prefs.
            catCb.setEnabled(editable && forEntireCatRb.isSelected());
            singleItemsPicker.setEnabled(editable && forSingleItemsRb.isSelected());

            selectionPrintPnl.refresh();

        } finally {
            // Cleared in finally so that an exception during refresh cannot leave the listeners
            // silenced for good.
            updating = false;
        }


    }
}
