/*
 * A Swing panel that shows and edits one link: a single-select picker for its anchor, a
 * multi-select picker for its dependent elements, and a status label. Both pickers build their
 * lists from the current link field each time they reload, so setLink or refresh must be called
 * after the link changes. Each pick or unpick clones the link and changes only the copy. It then
 * wraps the copy and the old link in a BlockAction, passes that to DocumentRights.runAction with
 * an item action for the picked object, and executes it on the document. The panel never reassigns
 * its own link field here. Mouse presses are reported to the owning dialog, which calls
 * setSelected.
 */
package com.telmelia.gui.linkdialog;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.LinkOperations;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.picker.CategoryColumnModel;
import com.telmelia.gui.filmobjects.picker.CategoryItemModel;
import com.telmelia.gui.filmobjects.picker.ItemPicker;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.picker.listeners.ItemSelectionListener;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.serialization.SuggestionOwner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class LinkAnchorPanel extends JPanel {

	/**
	 * Fixed width of each picker column; the size overrides pin width to this value but keep the
	 * height the picker computes.
	 */
	public static final int COLUMN_WIDTH = 300;

	private LinkManagerDialog dialog;
	private ManagedDoc<FuzDocument> document;
	private ItemPicker anchorPicker;
	private ItemPicker elementsPicker;
	/**
	 * Only affects painting and focus, through setSelected.
	 */
	private boolean selected = false;
	/**
	 * May be null, in which case both pickers list nothing and every selection listener does
	 * nothing.
	 */
	private Link link;
	private JLabel label = new JLabel();

	public LinkAnchorPanel(LinkManagerDialog dialog) {
		this.dialog = dialog;
		// Taken before initComponents because the picker models built there read this field.
		this.document = dialog.document;
		initComponents();
		// Must run after initComponents, since it attaches listeners to the pickers created there.
		initListeners();
	}

	private void initComponents() {
		setFocusable(true);
		anchorPicker = new ItemPicker(
				new CategoryColumnModel(document.getDoc()) {
					{
						setShowCheckBoxes(false);
					}

					@Override
					public FuzDocument getDocument() {
						return document.getDoc();
					}

					@Override
					public List<CategoryColumn> getColumns() {
						return Lists.newArrayList(ColumnOperations.getCategoryColumns(document));
					}
				}, new CategoryItemModel<CategoryItem>(document) {

					// The anchor list has at most one entry, read from the link at reload time.
					public List<? extends CategoryItem> getItems() {
						if (link != null && link.anchor != null) {
							return Arrays.asList(link.anchor);
						} else {
							return new ArrayList<>();
						}
					}

					@Override
					public String getDisplayName(CategoryItem item) {
						// Items the current user may not see get a placeholder text instead of
						// their name.
						if (!item.itemVisibleForCurrentUser(document)) {
							return Messages.getString("NichtSichtbaresElement");
						}
						return item.getDisplayedNameForSearch2(document.getDoc());
					}

				}) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(COLUMN_WIDTH, super.getPreferredSize().height);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(COLUMN_WIDTH, super.getMinimumSize().height);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(COLUMN_WIDTH, super.getMaximumSize().height);
			}
		};
		anchorPicker.setMultiSelect(false);
		anchorPicker.setTitle(Messages.getString("AnkerAuswaehlen"));
		elementsPicker = new ItemPicker(new CategoryColumnModel(document.getDoc()) {
			{
				setShowCheckBoxes(false);
			}

			@Override
			public FuzDocument getDocument() {
				return document.getDoc();
			}

			@Override
			public List<CategoryColumn> getColumns() {
				return Lists.newArrayList(ColumnOperations.getCategoryColumns(document));
			}
		}, new CategoryItemModel<CategoryItem>(document) {

			// Returns a new list, so the picker never holds the link's own elements list.
			public List<? extends CategoryItem> getItems() {
				if (link == null) {
					return new ArrayList<>();
				}
				return new ArrayList<>(link.elements);
			}

		}) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(COLUMN_WIDTH, super.getPreferredSize().height);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(COLUMN_WIDTH, super.getMinimumSize().height);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(COLUMN_WIDTH, super.getMaximumSize().height);
			}
		};
		elementsPicker.setMultiSelect(true);
		elementsPicker.setTitle(Messages.getString("AbhaengigeElementeAuswaehlen"));
		// Lays out anchor picker, elements picker and status label in a row.
		setLayout(new BoxLayout(this, SwingConstants.HORIZONTAL));
		add(anchorPicker);
		add(elementsPicker);
		add(label);
	}

	@Override
	public Dimension getMaximumSize() {
		// The panel may grow in width but never taller than its preferred height.
		return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
	}

	private void initListeners() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The dialog, not this panel, decides which panel becomes selected.
				dialog.onPanelPressed(LinkAnchorPanel.this);
			}
		});
		// Changes are made on a copy of the link and handed to the document as an action
		anchorPicker.setSelectionListener(new ItemSelectionListener<CategoryItem>() {
			@Override
			public void itemSelected(CategoryItem value) {
				if (link != null) {
					// The original link is left untouched and passed to BlockAction.create beside
					// the edited copy.
					Link newLink = PrefsCloner.copy(link);
					// The cast assumes every item offered by this picker is a FilmObject.
					newLink.anchor = (FilmObject) value;
					BlockAction action = BlockAction.create(newLink, new ActionDescr("_ElementXAlsAnkerInLinkGesetzt", value.toString()), link);
					DocumentRights.runAction(action.description,
							document,
							CategoryActions2.createItemAction((CatColumnOrFolderOrItemOrContact) value, document.getDoc()));
					document.executeAction(action);
				}
			}

			@Override
			public void itemDeselected(CategoryItem value) {
				// The old anchor's name is taken from the original link, since the copy's anchor
				// is cleared.
				if (link != null && link.anchor != null) {
					Link newLink = PrefsCloner.copy(link);
					newLink.anchor = null;
					BlockAction action = BlockAction.create(newLink, new ActionDescr("_ElementXAlsAnkerInLinkEntfernen", link.anchor.toString()), link);
					DocumentRights.runAction(action.description,
							document,
							CategoryActions2.createItemAction((CatColumnOrFolderOrItemOrContact) value, document.getDoc()));
					document.executeAction(action);
				}
			}
		});
		elementsPicker.setSelectionListener(new ItemSelectionListener<CategoryItem>() {
			@Override
			public void itemSelected(CategoryItem value) {
				if (link != null) {
					Link newLink = PrefsCloner.copy(link);
					// The added element goes only into the copy; the shown link changes only once
					// a new link is set.
					newLink.elements.add((FilmObject) value);
					BlockAction action = BlockAction.create(newLink, new ActionDescr("_ElementXInLinkHinzufuegen", value.toString()), link);
					DocumentRights.runAction(action.description,
							document,
							CategoryActions2.createItemAction((CatColumnOrFolderOrItemOrContact) value, document.getDoc()));
					document.executeAction(action);
				}
			}

			@Override
			public void itemDeselected(CategoryItem value) {
				if (link != null) {
					Link newLink = PrefsCloner.copy(link);
					// Removal is by id, so the copy loses the entry whose id matches the
					// deselected item.
					SuggestionOwner.removeById(newLink.elements, ((FilmObject) value).getId());
					BlockAction action = BlockAction.create(newLink, new ActionDescr("_ElementXAusLinkEntfernen", value.toString()), link);
					DocumentRights.runAction(action.description,
							document,
							CategoryActions2.createItemAction((CatColumnOrFolderOrItemOrContact) value, document.getDoc()));
					document.executeAction(action);
				}
			}
		});
		setBorder(BorderFactory.createLineBorder(Color.black));
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// The background colour is painted only while opaque, so deselecting just turns opacity
		// off.
		if (selected) {
			setBackground(UIManager.getColor("List.selectionBackground"));
			setOpaque(true);
			requestFocusInWindow();
		} else {
			setOpaque(false);
		}
	}

	public void refresh() {
		anchorPicker.reload();
		elementsPicker.reload();
		// The status label needs a complete link: for example, an anchor with zero elements leaves
		// the label empty.
		if (link != null && link.anchor != null && !link.elements.isEmpty()) {
			if (LinkOperations.isCurrent(document.getDoc(), link)) {
				label.setText(Messages.getString("LinkAktuell"));
			} else {
				label.setText(Messages.getString("LinkNichtAktuell"));
			}
		} else {
			label.setText("");
		}

		// Both pickers are disabled for users who can't edit, which stops the selection listeners
		// from being triggered by them.
		boolean canEdit = DocumentRights.canEditDocument(document);
		anchorPicker.setEnabled(canEdit);
		elementsPicker.setEnabled(canEdit);

	}

	public void setLink(Link link) {
		// Refresh reloads both pickers from the new link and updates the label and the edit state.
		this.link = link;
		refresh();
	}

	public Link getLink() {
		return link;
	}

}
