/*
 * Lets the user pick several items for the blocked-dates calendar in a modal dialog and hands the
 * chosen list back to the caller. The static show methods build the dialog, seed its shared
 * selectedItems list and block in setVisible until the dialog is hidden. They then dispose it and
 * return that same list. A search provider feeds the picker with matching category columns,
 * folders, film objects and contacts, and a selection listener keeps selectedItems in step with
 * the picker. The label provider reads selectedItems directly, so the picker shows whatever the
 * list holds when it is refreshed.
 */
package com.telmelia.gui.calendar;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.picker.FilmObjectLabelProvider;
import com.google.common.collect.Iterables;
import com.selrenix.rest.gui.buttons.buttons.ItemPickerField;
import com.selrenix.rest.gui.buttons.buttons.ItemSearchProvider;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Dialog which shows a {@link ItemPickerField} -
 * allows selecting multiple {@link AccessibleItem}s.
 */
public class BlockedDatesPickerDialog extends JDialog {

    /**
     * Document whose column prefs and address book are searched, and whose rights decide which
     * items are offered.
     */
    private ManagedDoc<FuzDocument>                     managedDoc;
    private GridBagLayout                               layout                      = new GridBagLayout();
    private JLabel                                      messageLabel                = new JLabel();

    private ItemPickerField<AccessibleItem> itemSelector;
    private JButton                                     doneButton                  = new JButton();
    private JButton                                     cancelButton                = new JButton();
    /**
     * The single selection list for this dialog: the listener edits it, the label provider reads
     * it, Cancel empties it and showWithSelection returns this list itself rather than a copy.
     */
    private List<AccessibleItem>              selectedItems               = new ArrayList<AccessibleItem>();

    public BlockedDatesPickerDialog(Window owner, ManagedDoc<FuzDocument> mdoc) {
        // Application-modal, so setVisible(true) in showWithSelection blocks until the dialog is
        // hidden.
        super(owner, ModalityType.APPLICATION_MODAL);
        this.managedDoc = mdoc;
        // buildLayout must run first because it creates itemSelector, which wireListeners then
        // attaches to.
        buildLayout();
        wireListeners();
        applyTexts();
    }


    private void buildLayout() {
        setLayout(layout);

        itemSelector = new ItemPickerField<AccessibleItem>(

                new ItemSearchProvider<AccessibleItem>() {
                    // Builds candidates in four passes, so results come grouped: matching writable
                    // category columns, then the folders of those columns, then their film
                    // objects, then readable contacts. An item is kept only if it is not in
                    // itemsToSkip and its own search rates the string at least CONTAINS. The
                    // writable-column filter is recomputed for each of the first three passes.
                    @Override
                    public List<? extends AccessibleItem> findItems(String searchString, Collection<? extends AccessibleItem> itemsToSkip) {
                        List<AccessibleItem> items = new ArrayList<AccessibleItem>();

                        for(CategoryColumn catcol : RightsCtrl.filterWritableItemsOf(Iterables.filter(managedDoc.getDocument().content.prefs.columnPrefs.columns, CategoryColumn.class), managedDoc)) {
                            if(!itemsToSkip.contains(catcol)) {
                                if(catcol.search(searchString, managedDoc.getDocument()).isAtLeast(SearchResult.CONTAINS)) {
                                    items.add(catcol);
                                }
                            }
                        }
                        for(CategoryColumn catcol : RightsCtrl.filterWritableItemsOf(Iterables.filter(managedDoc.getDocument().content.prefs.columnPrefs.columns, CategoryColumn.class), managedDoc)) {
                            for(Folder fo : catcol.cat.getFolders()) {
                                if(!itemsToSkip.contains(fo)) {
                                    if(fo.search(searchString, managedDoc.getDocument()).isAtLeast(SearchResult.CONTAINS)) {
                                        items.add(fo);
                                    }
                                }
                            }
                        }

                        for(CategoryColumn catcol : RightsCtrl.filterWritableItemsOf(Iterables.filter(managedDoc.getDocument().content.prefs.columnPrefs.columns, CategoryColumn.class), managedDoc)) {
                            for(FilmObject fo : catcol.cat.getFilmObjects()) {
                                if(!itemsToSkip.contains(fo)) {
                                    if(fo.search(searchString, managedDoc.getDocument()).isAtLeast(SearchResult.CONTAINS)) {
                                        items.add(fo);
                                    }
                                }
                            }
                        }

                        // Contacts go through the readable filter, checked against the document
                        // itself, rather than the writable filter used for columns.
                        for(FuzContact c : RightsCtrl.filterReadableItems(managedDoc.getDocument().content.addressBook.items, managedDoc.getDocument())) {
                            if(!itemsToSkip.contains(c) && c.search(searchString, managedDoc.getDocument()).isAtLeast(SearchResult.CONTAINS)) {
                                items.add(c);
                            }
                        }
                        return items;
                    }
                },

                new FilmObjectLabelProvider<AccessibleItem>(managedDoc) {
                    // Returns the live list, so after a refresh the picker labels reflect every
                    // add, remove or preselection made on selectedItems.
                    @Override
                    public List<? extends AccessibleItem> getSelectedItems() {
                        return selectedItems;
                    }
                });


        // Multi-select lets the user add several items before closing; each add or remove reaches
        // the listener set up in wireListeners.
        itemSelector.setMultiSelect(true);
        itemSelector.setColumns(30);


        doneButton.setDefaultCapable(true);
        // Enter triggers Done, which keeps the current selection.
        getRootPane().setDefaultButton(doneButton);


        // NOW LAY OUT --------------------------------------------------

        GridBagHelper.addComponent(this, layout, messageLabel,   0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, itemSelector,   0, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);

        // Cancel takes all spare width (weightx 1) but is anchored NORTHEAST, so it sits right
        // next to Done at the right edge. Weighty 1 on this row absorbs extra height, which keeps
        // the label and picker at the top.
        GridBagHelper.addComponent(this, layout, cancelButton,   0, 2, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 15, 15, 2), GridBagConstraints.NORTHEAST);
        GridBagHelper.addComponent(this, layout, doneButton,   1, 2, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(15, 2, 15, 15), GridBagConstraints.NORTHEAST);

        pack();
    }

    private void wireListeners() {
        itemSelector.addSelectionListener(new ItemSelectionListener<AccessibleItem>() {
            @Override
            public void itemAdded(AccessibleItem item) {
                // Adds to the shared list, recomputes Done's enabled state from it and redraws the
                // picker so its labels match.
                if(item instanceof AccessibleItem) {
                    selectedItems.add(item);
                    doneButton.setEnabled(!selectedItems.isEmpty());
                    itemSelector.refresh();
                }
            }
            @Override
            public void itemRemoved(AccessibleItem item) {
                // The removal is guarded, so an unknown item leaves the list unchanged. Done is
                // disabled once the list is empty and enabled again on the next add.
                if(selectedItems.contains(item)) {
                    selectedItems.remove(item);
                }
                doneButton.setEnabled(!selectedItems.isEmpty());
                itemSelector.refresh();
            }
        });

        doneButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog; this ends the modal block in showWithSelection, which
                // then returns selectedItems as the user left them.
                BlockedDatesPickerDialog.this.setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing before hiding makes show and showWithSelection return an empty list,
                // even when items were preselected.
                selectedItems.clear();
                BlockedDatesPickerDialog.this.setVisible(false);
            }
        });

    }

    /**
     * Public so the labels can be re-read from the translator; the constructor calls it once.
     */
    public void applyTexts() {
        messageLabel.setText(Translator.translate("BitteWaehlenSieEinOderMehrereElementeFuerDenSperrzeitenKalender"));
        doneButton.setText(Translator.translate("Fertig"));
        cancelButton.setText(Translator.translate("Abbrechen"));
    }

    public static List<AccessibleItem> show(Window owner, ManagedDoc<FuzDocument> mdoc) {
        // Same as showWithSelection with nothing preselected.
        return showWithSelection(owner, mdoc, new ArrayList<AccessibleItem>(0));
    }

    public static List<AccessibleItem> showWithSelection(Window owner, ManagedDoc<FuzDocument> mdoc,
            Collection<AccessibleItem> itemsToSelect)
    {
        BlockedDatesPickerDialog dlg = new BlockedDatesPickerDialog(owner, mdoc);

        // Null means no preselection; otherwise the items are appended to the dialog's own list,
        // and the caller's collection is not changed.
        if(itemsToSelect != null) {
            dlg.selectedItems.addAll(itemsToSelect);
        }
        // Refreshing after seeding makes preselected items show as labels before the dialog opens.
        dlg.itemSelector.refresh();

        dlg.pack();
        // A null reference centres the dialog on the screen instead of over the owner.
        dlg.setLocationRelativeTo(null);
        // Blocks here until Done, Cancel or the window's close box hides the dialog. JDialog hides
        // on close by default, and in that case the current selection is kept.
        dlg.setVisible(true);
        dlg.dispose();

        // The list is a plain field, so it can still be read after dispose.
        return dlg.selectedItems;
    }

}
