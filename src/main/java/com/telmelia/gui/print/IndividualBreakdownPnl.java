/*
 * Builds and syncs the print options for individual breakdowns, where the user chooses between all
 * items of one category column and a hand-picked list of category items. initLayout creates the
 * controls and places them in the grid inherited from BreakdownPnl. bindControls makes every
 * control change deep-copy the current print prefs, edit the copy and submit it to the document as
 * a BlockAction, so the shown code never writes printPrefs directly. updateControls runs the other
 * way, pushing the prefs into the controls while ignoreChanges is set so that those programmatic
 * updates are not sent back as edits.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.filmobjects.picker.CategoryItemButtons;
import com.telmelia.gui.filmobjects.picker.CategoryItemSearcher;
import com.telmelia.gui.filmobjects.picker.FilmObjectLabelProvider;
import com.telmelia.gui.print.controls.SmallComboBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.controls.SmallRadioButton;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.telmelia.gui.print.selection.SelectionPrintSource;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;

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

public class IndividualBreakdownPnl extends BreakdownPnl {

    public SelectionPrintPnl selectionPrintPnl;
    
    @ColonLabelKey(key = "IndividuelleAuszuegeErstellenFuer")
    public SmallLabel elementsChooseModeLbl;

    @LabelKey(key = "AlleElementeEinerKategorie")
    public SmallRadioButton forEntireCatRb;
    public SmallComboBox catCb;

    @LabelKey(key = "AusgewaehlteElemente")
    public SmallRadioButton forSingleItemsRb;
    public CategoryItemButtons singleItemsPicker;

    public IndividualBreakdownPnl(PrintPrefsPanel printdlg) {
        super(printdlg);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // The anonymous source returns this panel itself, so the selection panel reads and edits
        // the same print prefs as the rest of this panel.
        selectionPrintPnl = new SelectionPrintPnl(new SelectionPrintSource() {
            @Override
            public PrintPrefPnl getPrintPrefPnl() {
                return IndividualBreakdownPnl.this;
            }
        });
        elementsChooseModeLbl = new SmallLabel();
        forEntireCatRb = new SmallRadioButton();
        catCb = new SmallComboBox();
        {
            // Shows a CategoryColumn by getName2() instead of its toString; any other value is
            // passed to the default renderer unchanged.
            catCb.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    if (value instanceof CategoryColumn)
                        value = ((CategoryColumn)value).getName2();
                    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                }
            });
        }
        forSingleItemsRb = new SmallRadioButton();
        // The searcher offers the category columns that MainTablePrefs reports for the current
        // document. The label provider's items are the prefs' optItems, or a fresh empty list when
        // the prefs or optItems are null, so the picker can be built and asked for items before
        // any prefs are set.
        singleItemsPicker = new CategoryItemButtons(
                new CategoryItemSearcher((FuzDocument) mDoc.getDocument()) {

                    @Override
                    public List<CategoryColumn> getColumns() {
                        return MainTablePrefs.getCategoryColumns((FuzDocument) IndividualBreakdownPnl.this.getDoc().getDocument());
                    }
                }, new FilmObjectLabelProvider(getDoc()) {
            public List<CategoryItem> getItems() {
                if (getIndividualBreakdownPrefs() != null && getIndividualBreakdownPrefs().optItems != null)
                    return getIndividualBreakdownPrefs().optItems;
                else
                    return new ArrayList<CategoryItem>();
            }
        });

        // Grouping makes the two radio buttons mutually exclusive, matching the single
        // forEntireCategory flag that both of them edit.
        ButtonGroup bg1 = new ButtonGroup();
        {
            bg1.add(forEntireCatRb);
            bg1.add(forSingleItemsRb);
        }

        // Grid rows: row 0 holds selectionPrintPnl across both columns, row 2 the mode label in
        // column 0 and the category choice in column 1, and row 3 the item picker in column 1.
        GridBagHelper.addComponent(this, gbl, elementsChooseModeLbl, 0, 2, 1, 1, 0, 0, 0, new Insets(5, 0, 0, 0), GridBagConstraints.WEST);

        JPanel p1 = new FlowPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        {
            p1.add(forEntireCatRb);
            p1.add(catCb);
            p1.setOpaque(false);
        }
        JPanel p2 = new FlowPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        {
            p2.add(forSingleItemsRb);
            p2.add(singleItemsPicker);
            // Asks look-and-feels that honour the JComponent.sizeVariant client property to draw
            // the picker in its small size, next to the Small* controls.
            singleItemsPicker.putClientProperty("JComponent.sizeVariant", "small");
            p2.setOpaque(false);
        }

        GridBagHelper.addComponent(this, gbl, selectionPrintPnl, 0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, p1, 1, 2, 1, 1, 1, 0, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, p2, 1, 3, 1, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
    }

    @Override
    protected void bindControls() {
        super.bindControls();

        forEntireCatRb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // ignoreChanges is true while updateControls fills the controls, so returning here
                // keeps those programmatic selections from being submitted as new edits.
                if (ignoreChanges)
                    return;

                // The change goes onto a deep copy, and the copy is wrapped in a BlockAction
                // together with the current prefs as the affected object. The action's description
                // names the prefs by title, RightsCtrl limits who may see that description, and
                // only mDoc.execute applies it.
                IndividualBreakdownPrintPrefs prefs_dup = (IndividualBreakdownPrintPrefs) Cloner.deepCopy(printPrefs);
                prefs_dup.forEntireCategory = forEntireCatRb.isSelected();
                BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{getIndividualBreakdownPrefs().getTitle()}), new FuzData[]{getIndividualBreakdownPrefs()});
                RightsCtrl.restrictActionVisibility(ba.description, mDoc, getIndividualBreakdownPrefs());
                mDoc.execute(ba);
            }
        });
        forSingleItemsRb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (ignoreChanges)
                    return;

                IndividualBreakdownPrintPrefs prefs_dup = (IndividualBreakdownPrintPrefs) Cloner.deepCopy(printPrefs);
                // Both radio buttons write the same flag, so selecting this one stores
                // forEntireCategory as false.
                prefs_dup.forEntireCategory = !forSingleItemsRb.isSelected();
                BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{getIndividualBreakdownPrefs().getTitle()}), new FuzData[]{getIndividualBreakdownPrefs()});
                RightsCtrl.restrictActionVisibility(ba.description, mDoc, getIndividualBreakdownPrefs());
                mDoc.execute(ba);
            }
        });
        catCb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (ignoreChanges)
                    return;

                IndividualBreakdownPrintPrefs prefs_dup = (IndividualBreakdownPrintPrefs) Cloner.deepCopy(printPrefs);
                prefs_dup.optCategoryColumn = (CategoryColumn) catCb.getSelectedItem();
                BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{getIndividualBreakdownPrefs().getTitle()}), new FuzData[]{getIndividualBreakdownPrefs()});
                RightsCtrl.restrictActionVisibility(ba.description, mDoc, getIndividualBreakdownPrefs());
                mDoc.execute(ba);
            }
        });
        singleItemsPicker.addSelectionListener(new ItemSelectionListener<CategoryItem>() {
            public void itemAdded(CategoryItem categoryItem) {
                // The instanceof test only rejects null. The contains check skips an item already
                // in optItems, so re-adding it creates no action.
                if (categoryItem instanceof CategoryItem &&
                        !getIndividualBreakdownPrefs().optItems.contains(categoryItem)) {
                    IndividualBreakdownPrintPrefs prefs_dup = (IndividualBreakdownPrintPrefs) Cloner.deepCopy(printPrefs);
                    prefs_dup.optItems.add(categoryItem);
                    BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{getIndividualBreakdownPrefs().getTitle()}), new FuzData[]{getIndividualBreakdownPrefs()});
                    RightsCtrl.restrictActionVisibility(ba.description, mDoc, getIndividualBreakdownPrefs());
                    mDoc.execute(ba);
                }
            }

            public void itemRemoved(CategoryItem categoryItem) {
                if (categoryItem instanceof CategoryItem &&
                        getIndividualBreakdownPrefs().optItems.contains(categoryItem)) {
                    IndividualBreakdownPrintPrefs prefs_dup = (IndividualBreakdownPrintPrefs) Cloner.deepCopy(printPrefs);
                    // Removal from the copy matches by id through CollectionUtils2, while presence
                    // was checked with contains on the live list. The description and affected
                    // object come from printPrefs, which is the same object
                    // getIndividualBreakdownPrefs returns.
                    CollectionUtils2.removeById(prefs_dup.optItems, categoryItem.getId());
                    BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getTitle()}), new FuzData[]{printPrefs});
                    RightsCtrl.restrictActionVisibility(ba.description, mDoc, getIndividualBreakdownPrefs());
                    mDoc.execute(ba);
                }
            }
        });
    }

    /**
     * A typed view of the inherited printPrefs. The cast throws ClassCastException if a non-null
     * prefs object of another print type is set.
     */
    public IndividualBreakdownPrintPrefs getIndividualBreakdownPrefs() {
        return (IndividualBreakdownPrintPrefs) printPrefs;
    }

    @Override
    public void updateControls() {
        super.updateControls();

        // The finally block resets ignoreChanges even if a refresh throws; otherwise every later
        // user edit would be ignored.
        try {
            ignoreChanges = true;
            IndividualBreakdownPrintPrefs prefs = getIndividualBreakdownPrefs();
            // The prefs decide whether the document may be written. Each choice control is enabled
            // only when writing is allowed and its own radio button is selected.
            boolean enabled = prefs.canWriteDoc((SerializableData) mDoc);
            forEntireCatRb.setSelected(prefs.forEntireCategory);
            forSingleItemsRb.setSelected(!prefs.forEntireCategory);

            // The combo is rebuilt from the visible category columns on every update. Adding to an
            // empty combo can select the first item and fire action events, which ignoreChanges
            // suppresses.
            catCb.removeAllItems();
            for (CategoryColumn cc : ColumnActions.getVisibleCategoryColumns(getDoc()))
                catCb.addItem(cc);
            // A null stored column leaves whatever selection the rebuild produced, and that
            // selection is not written back to the prefs.
            if (prefs.optCategoryColumn != null)
                catCb.setSelectedItem(prefs.optCategoryColumn);
            singleItemsPicker.refresh();
            catCb.setEnabled(enabled && forEntireCatRb.isSelected());
            singleItemsPicker.setEnabled(enabled && forSingleItemsRb.isSelected());

            selectionPrintPnl.refresh();
        } finally {
            ignoreChanges = false;
        }
    }

    /**
     * Narrows the return type to IndividualBreakdownPrintPrefs by returning the same cast view.
     */
    @Override
    public IndividualBreakdownPrintPrefs getPrintPrefs2() {
        return getIndividualBreakdownPrefs();
    }
}
