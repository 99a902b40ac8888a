/*
 * One row of the link dialog: a single-choice anchor picker, a multi-choice element picker and a
 * status label, laid out left to right. Both pickers read what they show from the bound link
 * through their label providers, so setLink, which calls refresh, updates them. Picker edits never
 * change the bound link directly. Each one deep-copies the link, changes the copy and executes a
 * BlockAction on the document, and the change event that follows makes the dialog rebind its
 * panels. A mouse press on the row selects it through the dialog.
 */
package com.telmelia.gui.linkdialog;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.LinkActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.picker.CategoryItemButtons;
import com.telmelia.gui.filmobjects.picker.CategoryItemSearcher;
import com.telmelia.gui.filmobjects.picker.FilmObjectLabelProvider;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;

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
import javax.swing.UIManager;

public class LinkPanel extends JPanel {
	/**
	 * This width in pixels is forced on both pickers through their size overrides; only the height
	 * follows the picker.
	 */
	public static final int PANEL_WIDTH = 300;
	private LinkManagerDialog dialog;
	private ManagedDoc<FuzDocument> doc;

	private CategoryItemButtons anchorPicker;
	private CategoryItemButtons elementPicker;
	private boolean selected = false;
	private Link link;
	private JLabel statusLabel = new JLabel();

	public LinkPanel(LinkManagerDialog dlg) {
		dialog = dlg;
		doc = dlg.doc;
		initPickers();
		addListeners();
	}

	private void initPickers() {
		setFocusable(true);
		// The searcher skips folders and reads the document and the visible category columns
		// through doc on every call.
		anchorPicker = new CategoryItemButtons(new CategoryItemSearcher(doc.getDocument()) {
			{
				setIncludeFolders(false);
			}

			@Override
			public FuzDocument getDocument() {
				return doc.getDocument();
			}

			@Override
			public List<CategoryColumn> getColumns() {
				return Lists.newArrayList(ColumnActions.getVisibleCategoryColumns(doc));
			}
		}, new FilmObjectLabelProvider<CategoryItem>(doc) {

			@Override
			public List<? extends CategoryItem> getItems() {
				// The list is empty when no link is bound or it has no anchor; otherwise it holds
				// just the anchor, cast to CategoryItem.
				if (link == null || link.anchor == null) {
					return new ArrayList<CategoryItem>();
				} else {
					return Arrays.asList((CategoryItem) link.anchor);
				}
			}

			@Override
			public String getLabel(CategoryItem item) {
				// Items the user may not access show a translated placeholder instead of their
				// name.
				if (!item.canAccess(doc)) {
					return Translator.translate("NichtSichtbaresElement");
				} else {
					return item.getDisplayName(doc.getDocument());
				}
			}
		}) {

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(PANEL_WIDTH, super.getMinimumSize().height);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(PANEL_WIDTH, super.getMaximumSize().height);
			}
		};
		anchorPicker.setMultiSelect(false);
		anchorPicker.setLabelText(Translator.translate("AnkerAuswaehlen"));

		elementPicker = new CategoryItemButtons(new CategoryItemSearcher(doc.getDocument()) {
			{
				setIncludeFolders(false);
			}

			@Override
			public FuzDocument getDocument() {
				return doc.getDocument();
			}

			@Override
			public List<CategoryColumn> getColumns() {
				return Lists.newArrayList(ColumnActions.getVisibleCategoryColumns(doc));
			}
		}, new FilmObjectLabelProvider<CategoryItem>(doc) {

			@Override
			public List<? extends CategoryItem> getItems() {
				if (link == null) {
					return new ArrayList<CategoryItem>();
				} else {
					// The elements are copied into a new list, so the picker cannot change the
					// link's own list.
					return new ArrayList<CategoryItem>(link.elements);
				}
			}
		}) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
			}

			@Override
			public Dimension getMinimumSize() {
				return new Dimension(PANEL_WIDTH, super.getMinimumSize().height);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(PANEL_WIDTH, super.getMaximumSize().height);
			}
		};
		elementPicker.setMultiSelect(true);
		elementPicker.setLabelText(Translator.translate("AbhaengigeElementeAuswaehlen"));

		BoxLayout gbl = new BoxLayout(this, BoxLayout.X_AXIS);
		setLayout(gbl);
		add(anchorPicker);
		add(elementPicker);
		add(statusLabel);
	}

	@Override
	public Dimension getMaximumSize() {
		// The width stays open while the height is capped at the preferred height.
		return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
	}

	private void addListeners() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Pressing on the row selects this panel and deselects the others through the
				// dialog.
				dialog.selectPanel(LinkPanel.this);
			}
		});

		anchorPicker.addSelectionListener(new ItemSelectionListener<CategoryItem>() {

			@Override
			public void itemAdded(CategoryItem item) {
				// Edits made while no link is bound are ignored.
				if (link != null) {
					// The change is made on a deep copy. BlockAction.create gets the copy together
					// with the original link, and doc.execute applies it.
					Link link_dup = Cloner.deepCopy(link);
					link_dup.anchor = (FilmObject) item;
					// The action gets the changed copy along with the original link; the
					// description names the picked item.
					BlockAction ba = BlockAction.create(link_dup, new ActionDescr("_ElementXAlsAnkerInLinkGesetzt", item.toString()), link);
					// The rights item is derived from the picked item and limits who sees the
					// action's description.
					RightsCtrl.restrictActionVisibility(ba.description, doc, FilmObjectActions.getRightsItem((AccessibleItem) item, doc.getDocument()));
					doc.execute(ba);
				}
			}

			@Override
			public void itemRemoved(CategoryItem item) {
				// Removal only happens while there is an anchor; the description names the old
				// anchor, taken from the original link.
				if (link != null && link.anchor != null) {
					Link link_dup = Cloner.deepCopy(link);
					link_dup.anchor = null;

					BlockAction ba = BlockAction.create(link_dup, new ActionDescr("_ElementXAlsAnkerInLinkEntfernen", link.anchor.toString()), link);
					RightsCtrl.restrictActionVisibility(ba.description, doc, FilmObjectActions.getRightsItem((AccessibleItem) item, doc.getDocument()));
					doc.execute(ba);
				}
			}

		});

		elementPicker.addSelectionListener(new ItemSelectionListener<CategoryItem>() {

			@Override
			public void itemAdded(CategoryItem item) {
				if (link != null) {
					Link link_dup = Cloner.deepCopy(link);
					// The item is appended to the copy's list; no duplicate check is made here.
					link_dup.elements.add((FilmObject) item);

					BlockAction ba = BlockAction.create(link_dup, new ActionDescr("_ElementXInLinkHinzufuegen", item.toString()), link);
					RightsCtrl.restrictActionVisibility(ba.description, doc, FilmObjectActions.getRightsItem((AccessibleItem) item, doc.getDocument()));
					doc.execute(ba);
				}
			}

			@Override
			public void itemRemoved(CategoryItem item) {
				if (link != null) {
					Link link_dup = Cloner.deepCopy(link);
					// The copy holds copied objects, so removal matches by identifier rather than
					// by reference.
					CollectionUtils2.removeById(link_dup.elements, ((FilmObject) item).getIdentifier());

					BlockAction ba = BlockAction.create(link_dup, new ActionDescr("_ElementXAusLinkEntfernen", item.toString()), link);
					RightsCtrl.restrictActionVisibility(ba.description, doc, FilmObjectActions.getRightsItem((AccessibleItem) item, doc.getDocument()));
					doc.execute(ba);
				}
			}

		});

		this.setBorder(BorderFactory.createLineBorder(Color.black));
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// A selected row is painted opaque in the list selection colour and takes focus.
		// Deselecting only turns opacity off, so the parent shows through.
		if (selected) {
			setBackground(UIManager.getColor("List.selectionBackground"));
			setOpaque(true);
			requestFocusInWindow();
		} else {
			setOpaque(false);
		}
	}

	public void refresh() {
		anchorPicker.refresh();
		elementPicker.refresh();
		// A status is shown only when the link has an anchor and at least one element; otherwise
		// the label is blank.
		if (link != null && link.anchor != null && !link.elements.isEmpty()) {
			if (LinkActions.isLinkConsistent(doc.getDocument(), link)) {
				statusLabel.setText(Translator.translate("LinkAktuell"));
			} else {
				statusLabel.setText(Translator.translate("LinkNichtAktuell"));
			}
		} else {
			statusLabel.setText("");
		}
		// Both pickers are disabled without the right to edit the document.
		boolean enabled = RightsCtrl.canEditDocument(doc);
		anchorPicker.setEnabled(enabled);
		elementPicker.setEnabled(enabled);
	}

	public void setLink(Link link) {
		this.link = link;
		refresh();
	}

	public Link getLink() {
		return link;
	}
}
