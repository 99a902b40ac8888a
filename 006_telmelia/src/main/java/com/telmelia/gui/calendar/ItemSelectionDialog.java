/*
 * Modal dialog in which the user picks category columns, folders, film objects and contacts from
 * the open document. The panel's search provider builds candidates from the readable category
 * columns and contacts, while its model shows the dialog's own selection list. The selection
 * listener keeps that list in step with the panel. The static show methods seed the list, block
 * until Fertig or Abbrechen hides the dialog, and return the list; cancelling empties it first.
 */
package com.telmelia.gui.calendar;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.model.CategoryItemModel;
import com.google.common.collect.Iterables;
import com.selrenix.rest.search.SearchMode;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.rest.gui.components.selection.ItemProvider;
import com.selrenix.rest.gui.components.selection.ItemSelectionListener;
import com.selrenix.rest.gui.components.selection.SelectionPanel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;

import java.awt.Dialog;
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

public class ItemSelectionDialog extends JDialog {

	private ManagedDoc<FuzDocument> doc;
	private GridBagLayout layout = new GridBagLayout();
	private JLabel label = new JLabel();
	private SelectionPanel<CatColumnOrFolderOrItemOrContact> panel;
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	
	/**
	 * Shared state: the panel model displays this list, the listeners edit it, and show returns it
	 * to the caller.
	 */
	private List<CatColumnOrFolderOrItemOrContact> selected = new ArrayList<>();
	
	public ItemSelectionDialog(Window owner, ManagedDoc<FuzDocument> doc) {
		// Application modality makes setVisible(true) in show block until a button listener hides
		// the dialog.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.doc = doc;
		initLayout();
		initListeners();
		setTexts();
	}

	private void initLayout() {
		setLayout(layout);
		
		panel = new SelectionPanel<CatColumnOrFolderOrItemOrContact>(
				new ItemProvider<CatColumnOrFolderOrItemOrContact>() {
					// Matches category columns first, then their folders, then their film objects, then contacts
					public List<? extends CatColumnOrFolderOrItemOrContact> search(String searchText, final Collection<? extends CatColumnOrFolderOrItemOrContact> selected) {
						List<CatColumnOrFolderOrItemOrContact> result = new ArrayList<>();
						// Columns are first narrowed to CategoryColumn instances and then to those
						// the document's rights let the user read. Each of the three column loops
						// repeats this filter. Anything already in the passed collection is
						// skipped so it is not offered twice. Example: a text that matches a
						// column and one of its folders yields the column before the folder.
						for (CategoryColumn cc : DocumentRights.filterReadable(Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class), doc))
							if (!selected.contains(cc) && cc.search(searchText, doc.getDoc()).matches(SearchMode.MATCH_FLAG))
								result.add(cc);
						for (CategoryColumn cc : DocumentRights.filterReadable(Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class), doc))
							for (Folder folder : cc.cat.getFoldersOnly())
								if (!selected.contains(folder) && folder.search(searchText, doc.getDoc()).matches(SearchMode.MATCH_FLAG))
									result.add(folder);
						for (CategoryColumn cc : DocumentRights.filterReadable(Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class), doc))
							for (FilmObject t : cc.cat.getFilmObjectsOnly_fromCache())
								if (!selected.contains(t) && t.search(searchText, doc.getDoc()).matches(SearchMode.MATCH_FLAG))
									result.add(t);
						for (FuzContact contact : DocumentRights.readableContacts(doc.getDoc().content.addressBook.items, doc.getDoc()))
							if (!selected.contains(contact) && contact.search(searchText, doc.getDoc()).matches(SearchMode.MATCH_FLAG))
								result.add(contact);
						return result;
					}
				}, new CategoryItemModel<CatColumnOrFolderOrItemOrContact>(doc) {
					// Returns the live selection list, so panel.refresh() shows each add or remove
					// without copying.
					public List<? extends CatColumnOrFolderOrItemOrContact> getItems() {
						return selected;
					}
				});
		
		panel.setMultiSelect(true);
		panel.setVisibleRows(30);
		
		okButton.setDefaultCapable(true);
		// Enter triggers OK, which keeps the current selection.
		getRootPane().setDefaultButton(okButton);
		
		// The label and panel span both grid columns in rows 0 and 1. In row 2, Cancel takes all
		// extra width and anchors right, so it sits just left of OK. Row 2's vertical weight takes
		// spare height, keeping the buttons at the top of their cell.
		LayoutUtil.addComponent(this, layout, label   , 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(this, layout, panel   , 0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(this, layout, cancelButton  , 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(15, 15, 15,  2), GridBagConstraints.NORTHEAST);
		LayoutUtil.addComponent(this, layout, okButton      , 1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(15,  2, 15, 15), GridBagConstraints.NORTHEAST);
		
		pack();
	}

	private void initListeners() {
		panel.setItemSelectionListener(new ItemSelectionListener<CatColumnOrFolderOrItemOrContact>() {
			@Override
			public void itemSelected(CatColumnOrFolderOrItemOrContact item) {
				if (item instanceof CatColumnOrFolderOrItemOrContact) {
					// OK stays enabled only while at least one element is chosen.
					selected.add(item);
					okButton.setEnabled(!selected.isEmpty());
					panel.refresh();
				}
			}

			@Override
			public void itemDeselected(CatColumnOrFolderOrItemOrContact item) {
				// Removing an element that is not in the list changes nothing, but the button
				// state and the panel are still refreshed.
				if (selected.contains(item))
					selected.remove(item);
				okButton.setEnabled(!selected.isEmpty());
				panel.refresh();
			}
		});
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding ends the modal wait in show and leaves the selection intact.
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing before hiding makes show return an empty list on cancel.
				selected.clear();
				setVisible(false);
			}
		});
	}
	
	public void setTexts() {
		label.setText(Translations.translate("BitteWaehlenSieEinOderMehrereElementeFuerDenSperrzeitenKalender"));
		okButton.setText(Translations.translate("Fertig"));
		cancelButton.setText(Translations.translate("Abbrechen"));
	}

	public static List<CatColumnOrFolderOrItemOrContact> show(Window owner, final ManagedDoc<FuzDocument> doc) {
		// Starts with no preselected elements.
		return show(owner, doc, new ArrayList<CatColumnOrFolderOrItemOrContact>(0));
	}
	
	public static List<CatColumnOrFolderOrItemOrContact> show(Window owner, final ManagedDoc<FuzDocument> doc, Collection<CatColumnOrFolderOrItemOrContact> selected) {
		ItemSelectionDialog dialog = new ItemSelectionDialog(owner, doc);
		// A null collection means no preselection. The elements are copied into the dialog's own
		// list, so later selection changes do not alter the caller's collection.
		if (selected != null)
			dialog.selected.addAll(selected);
		// Preselected elements arrive after the constructor packed, so the panel is refreshed and
		// the dialog resized to fit them.
		dialog.panel.refresh();
		dialog.pack();
		// A null reference centres the dialog on the screen.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// The selection field stays readable after dispose, so it can still be returned.
		dialog.dispose();
		return dialog.selected;
	}
}
