/*
 * Abstract Swing panel that shows and edits one print-preferences object of the open document:
 * cover kind, page settings, printing range, units of the active board and conditional-print
 * items. Edits never change the held prefs in place: each listener deep-copies printPrefs, changes
 * the copy and passes it to savePrefs, which wraps it in a BlockAction added to the managed
 * document. Display runs the other way: setPrintPrefs stores the object and calls refresh, which
 * sets read-only state and calls updateFields to push the prefs into the widgets. While
 * updateFields runs, the updatingFields flag is set so that the checkbox and combo listeners skip
 * saving changes it causes itself. Subclasses fix the prefs type and can hide the cover or title
 * paragraph options.
 */
package com.telmelia.gui.print;

import com.telmelia.binding.ButtonKey;
import com.telmelia.binding.DocPanel;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.ReadOnlySupport;
import com.telmelia.features.FeatureAccess;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs.CoverType;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.PrintUnitOperations;
import com.telmelia.gui.filmobjects.picker.CategoryItemModel;
import com.telmelia.gui.filmobjects.picker.ItemPicker2;
import com.telmelia.gui.filmobjects.picker.ItemPickerModel;
import com.telmelia.gui.print.widgets.LayoutEditorButton;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallComboBox;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.picker.listeners.ItemSelectionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.DeepCopy;
import com.selrenix.serialization.IdLists;
import com.selrenix.tools.DontObfuscate;
import com.selrenix.tools.swing.menu.PopupMenuButton;
import com.selrenix.tools.swing.GridPanel;
import com.selrenix.tools.swing.colors.Palette;
import com.selrenix.tools.LayoutUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class PrintPrefPnl<T extends PrintPrefs> extends
		DocPanel<ManagedDoc<FuzDocument>> implements DontObfuscate {
	/**
	 * Marker entry whose only behaviour is its label, built on each toString call from the current
	 * active board, so the text follows board changes; with no active board only the plain
	 * localized label is shown.
	 */
	public final Object ACTIVE_BOARD_ITEM = new Object() {
		@Override
		public String toString() {
			NamedBoard b = BoardUtils.getActiveBoard(managedDoc);
			if (b == null)
				return Messages.get("AktivesBoard");
			else
				return Messages.get("AktivesBoard") + ": " + b.getName();
		}
	};

	/**
	 * Fixed panel width used by all three size hints; only the height comes from the layout.
	 */
	public static final int WIDTH = 410;
	/**
	 * Prefs being shown, null until setPrintPrefs is called; most handlers and updateFields read
	 * it without a null check, so it must be set before the panel is refreshed or used.
	 */
	protected T printPrefs;
	private final GridBagLayout pageGbl = new GridBagLayout();
	/**
	 * Filled in initComponents with the title paragraph and cover rows and the page settings
	 * button below them.
	 */
	protected JPanel pagePnl = new GridPanel(pageGbl);

	// Panel 1 Titelseite

	@LabelKey("TitelAbschnitt")
	public SmallCheckBox titleParagraphCbx = new SmallCheckBox();

	@LabelKey("Deckblatt")
	public SmallCheckBox coverPageCbx = new SmallCheckBox();

	@ButtonKey("LayoutEditor")
	public SmallButton editTitleParagraphBtn = new LayoutEditorButton();

	@ButtonKey("LayoutEditor")
	public SmallButton editCoverBtn = new LayoutEditorButton();

	// Panel 2 Seite

	@ButtonKey("Seiteneinstellungen")
	public SmallButton editPagePrefsBtn = new SmallButton();;

	/**
	 * Created on the first click of the page settings button and reused after that.
	 */
	public PrintSettingsDialog editPagePrefsDlg;

	// panel 3 seiteninhalte

	@GuiLink("truncateContent")
	@LabelKey("InhaltAbschneiden")
	public SmallCheckBox truncateCbx = new SmallCheckBox();

	@GuiLink("highlightElements")
	@LabelKey("FarbmarkierungenVerwenden")
	public SmallCheckBox highlightElementsCbx = new SmallCheckBox();

	@GuiLink("pageBreak")
	@LabelKey("1Ding1Seite")
	public SmallCheckBox pageBreakCbx = new SmallCheckBox();

	// panel 5 Erzeugungsbereich
	public JPanel printingRangePnl;

	/**
	 * Holds every PrintRange value; updateFields inserts or removes SHOOTING_AREA at index 1
	 * depending on the active board.
	 */
	public SmallComboBox printingRangeComboBox = new SmallComboBox();

	public JPanel conditionalPrintPnl;

	@LabelKey("nurWennElementeEnthalten")
	@GuiLink("conditionalPrint")
	public SmallCheckBox conditionalPrintCbx = new SmallCheckBox();

	/**
	 * Picker for the conditional-print items; created in initComponents and enabled only while
	 * conditionalPrintCbx is checked.
	 */
	public ItemPicker2 conditionalPrintBtn;
	/**
	 * Its popup menu is cleared and rebuilt each time it is about to show.
	 */
	public PopupMenuButton unitsBtn;

	public PrintDialog printDlg;

	/**
	 * Takes the managed document from the dialog and keeps the dialog for its layout editor and
	 * current selection.
	 */
	public PrintPrefPnl(PrintDialog printDialog) {
		super(printDialog.getManagedDoc());
		unitsBtn = new PopupMenuButton();
		this.printDlg = printDialog;
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		setOpaque(false);

		unitsBtn.putClientProperty("JComponent.sizeVariant", "small");
		// Checkboxes go in the first column and their editor buttons next to them; the page
		// settings button spans both columns on the row below.
		LayoutUtil.addComponent(pagePnl, titleParagraphCbx, 0, 1, 1, 1, 0, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		LayoutUtil.addComponent(pagePnl, editTitleParagraphBtn, 1, 1, 1, 1, 0, 1,
				0, new Insets(0, 0, 0, 10), GridBagConstraints.WEST);
		LayoutUtil.addComponent(pagePnl, coverPageCbx, 0, 2, 1, 1, 0, 1, 0, new Insets(0, 0, 0, 10), GridBagConstraints.WEST);
		LayoutUtil.addComponent(pagePnl, editCoverBtn, 1, 2, 1, 1, 0, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
		LayoutUtil.addComponent(pagePnl, editPagePrefsBtn, 0, 3, 2, 1, 1, 1, 0, new Insets(5, 0, 0, 0), GridBagConstraints.WEST);

		// ranges
		for (PrintRange range : PrintRange.values()) {
			printingRangeComboBox.addItem(range);
		}
		GridBagLayout gbl = new GridBagLayout();
		printingRangePnl = new GridPanel(gbl);
		LayoutUtil.addComponent(printingRangePnl, gbl, printingRangeComboBox, 0, 0, 1, 1, 0, 0, 0,
				new Insets(0, 0, 2, 2), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(printingRangePnl, gbl, unitsBtn, 1, 0, 1, 1, 0, 0, 0, new Insets(0, 0, 2, 0),
				GridBagConstraints.NORTHWEST);
		// Empty label in the third column takes up the spare width so the combo and units button
		// stay at the left.
		LayoutUtil
				.addComponent(printingRangePnl, gbl, new JLabel(), 2, 0, 1, 1, 1, 0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		// Prototype value fixes the combo width, whatever the item texts are.
		printingRangeComboBox.setPrototypeDisplayValue("www wwwwwwwwww");

		// SELECTION entries are drawn in palette colours, others in white when selected and black
		// otherwise, matching the foreground updateFields gives the closed combo.
		printingRangeComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);

				if (isSelected) {
					label.setForeground(value == PrintRange.SELECTION ? Palette.getColor(400).toColor() : Color.white);
				} else {
					label.setForeground(value == PrintRange.SELECTION ? Palette.getColor(800).toColor() : Color.black);
				}

				return label;
			}
		});

		// conditional print
		conditionalPrintBtn = new ItemPicker2(new ItemPickerModel(managedDoc.getDoc()) {

			@Override
			public List<CategoryColumn> getColumns() {
				return ColumnOperations.getCategoryColumns(managedDoc);
			}
		}, new CategoryItemModel(managedDoc) {

			@Override
			public List<? extends CatColumnOrFolderOrItemOrContact> getItems() {
				if (printPrefs != null)
					return printPrefs.conditionalPrintItems;
				return Lists.newArrayList();
			}
		});
		conditionalPrintBtn.putClientProperty("JComponent.sizeVariant", "small");
		conditionalPrintPnl = new GridPanel(new GridBagLayout());
		LayoutUtil.addComponent(conditionalPrintPnl, conditionalPrintCbx, 0, 0, 1, 1, 0, 1, 0, new Insets(0, 0, 0, 2),
				GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(conditionalPrintPnl, conditionalPrintBtn, 1, 0, 1, 1, 1, 1, 0, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);

		printingRangePnl.setOpaque(false);
		conditionalPrintPnl.setOpaque(false);
		pagePnl.setOpaque(false);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		// Checking sets TITLE_PARAGRAPH; unchecking sets NONE only if the cover box is unchecked
		// too. Example: type is TITLE_PARAGRAPH, user unchecks the title box, both boxes are now
		// clear, so NONE is saved.
		titleParagraphCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updatingFields)
					return;

				// Deep copy keeps the shown prefs unchanged; the changed copy goes to savePrefs as
				// the new state.
				PrintPrefs prefs = (PrintPrefs) DeepCopy.copy(printPrefs);

				if (titleParagraphCbx.isSelected())
					prefs.coverType = CoverType.TITLE_PARAGRAPH;
				else if (titleParagraphCbx.isSelected() == false && coverPageCbx.isSelected() == false)
					prefs.coverType = CoverType.NONE;

				savePrefs(managedDoc, prefs);
			}
		});

		// Mirror of the title paragraph handler: checking sets COVER_PAGE, and NONE is saved only
		// when both boxes are clear.
		coverPageCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updatingFields)
					return;

				PrintPrefs prefs = (PrintPrefs) DeepCopy.copy(printPrefs);

				if (coverPageCbx.isSelected())
					prefs.coverType = CoverType.COVER_PAGE;
				else if (titleParagraphCbx.isSelected() == false && coverPageCbx.isSelected() == false)
					prefs.coverType = CoverType.NONE;

				savePrefs(managedDoc, prefs);
			}
		});

		editCoverBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the layout editor on the current prefs and their cover, centred on screen.
				printDlg.layoutEditorDlg.openEditor(false, getPrintPrefs(), getPrintPrefs().cover);
				printDlg.layoutEditorDlg.setLocationRelativeTo(null);
				printDlg.layoutEditorDlg.setVisible(true);
			}
		});

		editTitleParagraphBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printDlg.layoutEditorDlg.openEditor(false, getPrintPrefs(), getPrintPrefs().cover);
				printDlg.layoutEditorDlg.setLocationRelativeTo(null);
				printDlg.layoutEditorDlg.setVisible(true);
			}
		});

		editPagePrefsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Build and pack run on every click, not only on creation; the dialog is then
				// placed relative to the button's screen position.
				if (editPagePrefsDlg == null) {
					editPagePrefsDlg = new PrintSettingsDialog(managedDoc, PrintPrefPnl.this);
				}
				editPagePrefsDlg.build();
				editPagePrefsDlg.pack();
				LayoutUtil.positionDialog(editPagePrefsDlg, editPagePrefsBtn.getLocationOnScreen(), null, null);
				editPagePrefsDlg.setVisible(true);
				editPagePrefsDlg.toFront();

			}
		});

		printingRangeComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updatingFields)
					return;

				PrintPrefs prefs = (PrintPrefs) DeepCopy.copy(printPrefs);
				// Combo selection becomes the new printingRange of the copy.
				prefs.printingRange = (PrintRange) printingRangeComboBox.getSelectedItem();
				savePrefs(managedDoc, prefs);

			}
		});

		conditionalPrintBtn.setSelectionListener(new ItemSelectionListener<CatColumnOrFolderOrItemOrContact>() {

			@Override
			public void onItemRemoved(CatColumnOrFolderOrItemOrContact selection) {
				// Removal matches by id, so an entry is dropped even when the picker hands back a
				// different instance with the same id.
				if (selection instanceof CatColumnOrFolderOrItemOrContact) {
					PrintPrefs prefs = (PrintPrefs) DeepCopy.copy(printPrefs);

					IdLists.removeId(prefs.conditionalPrintItems, selection.getId());
					savePrefs(managedDoc, prefs);
				}
			}

			@Override
			public void onItemSelected(CatColumnOrFolderOrItemOrContact selection) {
				if (selection instanceof CatColumnOrFolderOrItemOrContact) {
					// An item already in the current list is ignored, so no duplicates are saved.
					if (printPrefs.conditionalPrintItems.contains(selection))
						return;

					PrintPrefs prefs = (PrintPrefs) DeepCopy.copy(printPrefs);

					prefs.conditionalPrintItems.add((CatColumnOrFolderOrItemOrContact) selection);
					savePrefs(managedDoc, prefs);
				}
			}
		});

		// Rebuilt on each opening so entries match the current board and prefs; if the active
		// board is not a NormalBoard the menu stays empty.
		unitsBtn.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				JPopupMenu pop = unitsBtn.getPopupMenu();
				pop.removeAll();

				NamedBoard namedBoard = BoardUtils.getActiveBoard(managedDoc.getDoc());

				if (!(namedBoard instanceof NormalBoard))
					return;

				NormalBoard board = (NormalBoard) namedBoard;

				// The "all units" entry is checked when no unit numbers are stored, since null and
				// empty both mean all units.
				JCheckBoxMenuItem itemAll = new JCheckBoxMenuItem(new AbstractAction(Messages.get("AlleUnits")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						PrintUnitOperations.setAllUnits(managedDoc, printPrefs);
					}
				});

				itemAll.setSelected(printPrefs.optUnitBoardNrs == null || printPrefs.optUnitBoardNrs.isEmpty());
				pop.add(itemAll);

				// One entry per unit board in board order; labels are one-based, so unit 0 shows
				// as unit 1.
				for (final UnitBoard u : board.unitBoards) {
					JCheckBoxMenuItem unitItem = new JCheckBoxMenuItem(new AbstractAction(MessageFormat.format(
							Messages.get("_UnitX"), u.unit + 1)) {
						@Override
						public void actionPerformed(ActionEvent e) {
							PrintUnitOperations.setUnit(managedDoc, printPrefs, u);
						}
					});
					// Checked when this unit's number is in optUnitBoardNrs.
					unitItem.setSelected(printPrefs.optUnitBoardNrs != null && printPrefs.optUnitBoardNrs.contains(u.unit));
					pop.add(unitItem);
				}

			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * Refreshes even when the same object is passed again, so calling it after a document change
	 * redraws the fields.
	 */
	public void setPrintPrefs(T printPrefs) {
		if (this.printPrefs != printPrefs)
			this.printPrefs = printPrefs;
		refresh();
	}

	public T getPrintPrefs() {
		return printPrefs;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(WIDTH, super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(WIDTH, super.getMinimumSize().height);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(WIDTH, super.getMaximumSize().height);
	}

	/**
	 * Same object as getPrintPrefs, typed as the base PrintPrefs.
	 */
	@Override
	public PrintPrefs getPrefs() {
		return printPrefs;
	}

	public PrintDialog getPrintDlg() {
		return printDlg;
	}

	/**
	 * When editable, ReadOnlySupport is called with the rights flag before the fields are updated;
	 * when not editable, only after updateFields, so the widgets are filled before they are
	 * locked.
	 */
	@Override
	public final void refresh() {
		boolean rights = DocumentRights.canEdit(managedDoc, printPrefs);
		if (rights) {
			ReadOnlySupport.setReadOnly(this, rights);
		}
		super.refresh();
		updateFields();

		if (!rights) {
			ReadOnlySupport.setReadOnly(this, rights);
		}

		// Editor buttons show only when the subclass allows the option and document features are
		// not restricted.
		editCoverBtn.setVisible(isCoverPageVisible() && !FeatureAccess.forDocument(managedDoc).isRestricted());
		editTitleParagraphBtn.setVisible(isTitleParagraphVisible() && !FeatureAccess.forDocument(managedDoc).isRestricted());
		coverPageCbx.setVisible(isCoverPageVisible());
		titleParagraphCbx.setVisible(isTitleParagraphVisible());
	}

	/**
	 * Pushes printPrefs into every widget; the flag is cleared in finally so listeners work again
	 * even if an update throws.
	 */
	public void updateFields() {
		try {
			updatingFields = true;

			// Only the editor button of the chosen cover type is enabled; NONE disables both.
			switch (printPrefs.coverType) {
			case NONE:
				titleParagraphCbx.setSelected(false);
				coverPageCbx.setSelected(false);
				editTitleParagraphBtn.setEnabled(false);
				editCoverBtn.setEnabled(false);
				break;
			case TITLE_PARAGRAPH:
				titleParagraphCbx.setSelected(true);
				editTitleParagraphBtn.setEnabled(true);
				coverPageCbx.setSelected(false);
				editCoverBtn.setEnabled(false);
				break;
			case COVER_PAGE:
				titleParagraphCbx.setSelected(false);
				editTitleParagraphBtn.setEnabled(false);
				editCoverBtn.setEnabled(true);
				coverPageCbx.setSelected(true);
				break;
			}

			NamedBoard namedBoard = BoardUtils.getActiveBoard(managedDoc.getDoc());

			// SHOOTING_AREA is offered only for a NormalBoard; checking index 1 first keeps it
			// from being inserted twice.
			if (namedBoard instanceof NormalBoard) {
				if (printingRangeComboBox.getItemAt(1) != PrintRange.SHOOTING_AREA) {
					printingRangeComboBox.insertItemAt(PrintRange.SHOOTING_AREA, 1);
				}
				printingRangeComboBox.setSelectedItem(printPrefs.printingRange);
			} else {

				if (printingRangeComboBox.getItemAt(1) == PrintRange.SHOOTING_AREA) {
					printingRangeComboBox.removeItem(PrintRange.SHOOTING_AREA);

				}
				// A stored SHOOTING_AREA on another board kind is shown as ALL; the prefs are not
				// changed because the listener skips while updatingFields is set.
				if (printPrefs.printingRange == PrintRange.SHOOTING_AREA)
					printingRangeComboBox.setSelectedItem(PrintRange.ALL);
				else
					printingRangeComboBox.setSelectedItem(printPrefs.printingRange);
			}

			// Closed combo uses the same colour for SELECTION as its renderer.
			printingRangeComboBox.setForeground(printingRangeComboBox.getSelectedItem() == PrintRange.SELECTION ? Palette.getColor(800).toColor() : Color.black);


			// Units button shows only for a NormalBoard with more than one unit board.
			if (namedBoard != null && namedBoard instanceof NormalBoard && ((NormalBoard) namedBoard).unitBoards.size() > 1) {
				unitsBtn.setVisible(true);

				// Button text: null or empty means all units; one number shows that unit
				// one-based; otherwise "Units" plus one-based numbers joined by "+". Example:
				// three boards with {0, 2} stored gives "Units 1+3".
				if (printPrefs.optUnitBoardNrs == null || printPrefs.optUnitBoardNrs.isEmpty())
					unitsBtn.setText(Messages.get("AlleUnits"));
				else if (printPrefs.optUnitBoardNrs.size() == 1) {
					unitsBtn.setText(MessageFormat.format(Messages.get("_UnitX"), printPrefs.optUnitBoardNrs.iterator().next() + 1));
				} else {
					String str = Messages.get("Units") + " ";
					// Walks the boards rather than the stored set, so numbers appear in board
					// order and numbers without a board are skipped.
					for (UnitBoard u : ((NormalBoard) namedBoard).unitBoards) {
						if (printPrefs.optUnitBoardNrs.contains(u.unit))
							str += (u.unit + 1) + "+";
					}

					// Strips the last "+" left by the loop; if no board matched, the text stays
					// "Units ".
					if (str.endsWith("+"))
						str = str.substring(0, str.length() - 1);
					unitsBtn.setText(str);
				}

			} else {
				unitsBtn.setVisible(false);
			}
			// Picker is usable only while conditional printing is on.
			conditionalPrintCbx.setSelected(printPrefs.conditionalPrint);
			conditionalPrintBtn.setEnabled(conditionalPrintCbx.isSelected());
			conditionalPrintBtn.refreshState();

			// Read-only state is set again here for non-editable prefs, after the widgets above
			// were enabled or disabled.
			boolean rights = DocumentRights.canEdit(managedDoc, printPrefs);
			if (!rights) {
				ReadOnlySupport.setReadOnly(this, rights);
			}

			// Highlight checkbox shows only when the document's features allow highlighting.
			highlightElementsCbx.setVisible(FeatureAccess.forDocument(managedDoc).isHighlightAllowed());

		} finally {
			updatingFields = false;
		}
	};

	/**
	 * Wraps the new prefs in one undoable BlockAction whose description names the current prefs
	 * and which lists the current prefs as the changed data; the rights check runs before the
	 * action is added to the document.
	 */
	public void savePrefs(ManagedDoc<FuzDocument> doc, PrintPrefs printPrefs) {
		BlockAction block = BlockAction.create(
				printPrefs,
				new ActionDescr("_DruckeinstellungenXVeraendert", new Object[] { getPrintPrefs().getName() }),
				new FuzData[] { getPrintPrefs() });
		DocumentRights.checkRights(block.description, managedDoc, getPrintPrefs());
		managedDoc.addAction(block);
	}

	/**
	 * Needs both prefs that support selection mode and a selection in the dialog.
	 */
	public boolean canPrintSelection() {
		return getPrintPrefs().supportsSelectionPrintMode() && printDlg.hasSelection();
	}

	/**
	 * Empty list when the prefs do not support selection mode, whatever is selected.
	 */
	public List<CategoryItem> getSelectionItems() {
		if (getPrintPrefs().supportsSelectionPrintMode())
			return printDlg.getSelectedItems();
		else
			return Lists.newArrayList();
	}

	/**
	 * Hook for subclasses; true keeps the title paragraph checkbox and its editor button visible.
	 */
	protected boolean isTitleParagraphVisible() {
		return true;
	}

	/**
	 * Hook for subclasses; true keeps the cover checkbox and its editor button visible.
	 */
	protected boolean isCoverPageVisible() {
		return true;
	}
}
