/*
 * Builds a fixed-width Swing panel of print-preference controls shared by subclasses that bind it
 * to a specific PrintPrefs type: cover or title paragraph, page setup, printing range, unit
 * selection and conditional printing. initLayout places the controls into sub-panels that
 * subclasses arrange themselves. bindControls wires the controls so that each user edit
 * deep-copies the current prefs, changes the copy and submits it through applyPrefsChange as a
 * BlockAction executed on the managed document. refreshFromDoc and updateControls push the prefs
 * back into the controls while ignoreChanges is set, so these programmatic updates do not trigger
 * new edits.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.AutoBinder;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.EllipsisLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.gui.filmobjects.picker.CategoryFilmObjectButtons;
import com.telmelia.gui.filmobjects.picker.CategorySearcher;
import com.telmelia.gui.filmobjects.picker.FilmObjectLabelProvider;
import com.telmelia.gui.print.controls.LayoutEditorButton;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallComboBox;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.Copyable;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;
import com.selrenix.tools.gui.buttons.MenuButton;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public abstract class PrintPrefPnl<T extends PrintPrefs> extends DocPanel<ManagedDoc<FuzDocument>> implements Copyable {

	/**
	 * Computes its text on every toString call, so a list showing it always displays the board
	 * active at render time; with no board it shows only the translated label.
	 */
	public final Object ACTIVE_BOARD_ITEM = new Object() {
		@Override
		public String toString() {
			final ExportableBoard nb = BoardCtrl.getBoard(mDoc);
			if (nb == null) {
				return Translator.translate("AktivesBoard");
			}

			return Translator.translate("AktivesBoard") + ": " + nb.getName2();
		}
	};

	/**
	 * Pins the width in all three size getters, while the height still follows the layout.
	 */
	public final static int WIDTH = 410;

	/**
	 * Shown prefs; updateControls dereferences it without a null check, so it must be set before
	 * the controls are refreshed.
	 */
	protected T printPrefs;

	/**
	 * Takes the managed document from the owning panel and keeps that panel for its layout editor
	 * and its selection items.
	 */
	public PrintPrefPnl(PrintPrefsPanel printDlg) {
		super(printDlg.getManagedDoc());
		this.printDlg = printDlg;
	}

	private GridBagLayout pageGbl = new GridBagLayout();
	/**
	 * Holds the title paragraph and cover page rows plus the page setup button; subclasses decide
	 * where to place it.
	 */
	protected JPanel pagePnl = new FlowPanel(pageGbl);

	@LabelKey(key = "TitelAbschnitt")
	protected SmallCheckBox titleParagraphCbx = new SmallCheckBox();

	@LabelKey(key = "Deckblatt")
	protected SmallCheckBox coverPageCbx = new SmallCheckBox();

	@EllipsisLabelKey(key = "LayoutEditor")
	protected SmallButton editTitleParagraphBtn = new LayoutEditorButton();

	@EllipsisLabelKey(key = "LayoutEditor")
	protected SmallButton editCoverBtn = new LayoutEditorButton();

	@EllipsisLabelKey(key = "Seiteneinstellungen")
	protected SmallButton editPagePrefsBtn = new SmallButton();
	/**
	 * Created on the first click of editPagePrefsBtn and reused afterwards.
	 */
	protected PageSetupDialog editPagePrefsDlg;

	@DataField(dataField = "truncateContent")
	@LabelKey(key = "InhaltAbschneiden")
	protected SmallCheckBox truncateCbx = new SmallCheckBox();

	@DataField(dataField = "highlightElements")
	@LabelKey(key = "FarbmarkierungenVerwenden")
	protected SmallCheckBox highlightElementsCbx = new SmallCheckBox();

	@DataField(dataField = "pageBreak")
	@LabelKey(key = "1Ding1Seite")
	protected SmallCheckBox pageBreakCbx = new SmallCheckBox();

	/**
	 * Built in initLayout, so it is null until then.
	 */
	protected JPanel printingRangePnl;
	protected SmallComboBox printingRangeComboBox = new SmallComboBox();

	protected JPanel conditionalPrintPnl;

	@LabelKey(key = "nurWennElementeEnthalten")
	@DataField(dataField = "conditionalPrint")
	protected SmallCheckBox conditionalPrintCbx = new SmallCheckBox();

	protected CategoryFilmObjectButtons conditionalPrintBtn;
	/**
	 * Its popup menu is rebuilt each time it opens, from the active board's units.
	 */
	protected MenuButton unitsBtn = new MenuButton();

	protected PrintPrefsPanel printDlg;

	@Override
	protected void initLayout() {
		super.initLayout();

		setOpaque(false);

		// Asks look-and-feels that honor this client property to draw the button in its small
		// variant.
		unitsBtn.putClientProperty("JComponent.sizeVariant", "small");

		// Grid of pagePnl: column 0 holds the checkboxes and column 1 their edit buttons in rows 1
		// and 2, and the page setup button spans both columns in row 3.
		GridBagHelper.addComponent(pagePnl, titleParagraphCbx, 0, 1, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				GridBagConstraints.WEST);
		GridBagHelper.addComponent(pagePnl, editTitleParagraphBtn, 1, 1, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
				GridBagConstraints.WEST);

		GridBagHelper.addComponent(pagePnl, coverPageCbx, 0, 2, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), GridBagConstraints.WEST);
		GridBagHelper.addComponent(pagePnl, editCoverBtn, 1, 2, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

		GridBagHelper.addComponent(pagePnl, editPagePrefsBtn, 0, 3, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),
				GridBagConstraints.WEST);

		// printing range
		for (final PrintRange pr : PrintRange.values()) {
			printingRangeComboBox.addItem(pr);
		}
		final GridBagLayout prGbl = new GridBagLayout();
		printingRangePnl = new FlowPanel(prGbl);
		GridBagHelper.addComponent(printingRangePnl, prGbl, printingRangeComboBox, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 2, 2),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(printingRangePnl, prGbl, unitsBtn, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 2, 0),
				GridBagConstraints.NORTHWEST);
		// An empty label with horizontal weight 1 takes up the spare width, so the combo and units
		// button stay packed to the left.
		GridBagHelper.addComponent(printingRangePnl, prGbl, new JLabel(), 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);

		// The prototype sets the combo's width regardless of the item texts.
		printingRangeComboBox.setPrototypeDisplayValue("www wwwwwwwwww");
		// SELECTION is drawn in palette shades (400 when highlighted, 800 otherwise), every other
		// range in white or black.
		printingRangeComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				final JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				if (isSelected) {
					l.setForeground(value == PrintRange.SELECTION ? ColorPalette.forShade(400).getColor() : Color.white);
				} else {
					l.setForeground(value == PrintRange.SELECTION ? ColorPalette.forShade(800).getColor() : Color.black);
				}
				return l;
			}
		});

		// The searcher offers only the visible category columns; the label provider reads the
		// items from printPrefs on each call, so it follows prefs replaced by setPrintPrefs and
		// returns an empty list while none are set.
		conditionalPrintBtn = new CategoryFilmObjectButtons(new CategorySearcher(mDoc.getDocument()) {
			@Override
			public List<CategoryColumn> getColumns() {
				return ColumnActions.getVisibleCategoryColumns(mDoc);
			}
		}, new FilmObjectLabelProvider(mDoc) {
			@Override
			public List<? extends AccessibleItem> getItems() {
				if (printPrefs != null) {
					return printPrefs.conditionalPrintItems;
				}
				return Lists.newArrayList();
			}
		});
		conditionalPrintBtn.putClientProperty("JComponent.sizeVariant", "small");

		this.conditionalPrintPnl = new FlowPanel(new GridBagLayout());

		GridBagHelper.addComponent(conditionalPrintPnl, conditionalPrintCbx, 0, 0, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 2),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(conditionalPrintPnl, conditionalPrintBtn, 1, 0, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);

		printingRangePnl.setOpaque(false);
		conditionalPrintPnl.setOpaque(false);
		pagePnl.setOpaque(false);
	}

	@Override
	protected void bindControls() {
		super.bindControls();

		// Ticking sets its cover type; unticking resets to NONE only when both boxes are clear.
		// Example: coverType COVER_PAGE, user ticks the title box, so the copy gets
		// TITLE_PARAGRAPH and the next updateControls clears the cover box, keeping the two
		// mutually exclusive.
		titleParagraphCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges) {
					return;
				}

				final PrintPrefs prefs_dup = Cloner.deepCopy(printPrefs);

				if (titleParagraphCbx.isSelected()) {
					prefs_dup.coverType = PrintPrefs.CoverType.TITLE_PARAGRAPH;
				} else if (!titleParagraphCbx.isSelected() && !coverPageCbx.isSelected()) {
					prefs_dup.coverType = PrintPrefs.CoverType.NONE;
				}

				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		coverPageCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges) {
					return;
				}

				final PrintPrefs prefs_dup = Cloner.deepCopy(printPrefs);

				if (coverPageCbx.isSelected()) {
					prefs_dup.coverType = PrintPrefs.CoverType.COVER_PAGE;
				} else if (!titleParagraphCbx.isSelected() && !coverPageCbx.isSelected()) {
					prefs_dup.coverType = PrintPrefs.CoverType.NONE;
				}

				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		// Both edit buttons open the same shared layout editor with the prefs and their cover
		// layout.
		editCoverBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printDlg.layoutEditor.setLayouts(false, getPrintPrefs2(), getPrintPrefs2().cover);
				printDlg.layoutEditor.setLocationRelativeTo(null);
				printDlg.layoutEditor.setVisible(true);
			}
		});

		editTitleParagraphBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printDlg.layoutEditor.setLayouts(false, getPrintPrefs2(), getPrintPrefs2().cover);
				printDlg.layoutEditor.setLocationRelativeTo(null);
				printDlg.layoutEditor.setVisible(true);
			}
		});

		editPagePrefsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// loadPrefs runs on every click, so a reused dialog shows the current prefs; it is
				// then placed at the button's screen location.
				if (editPagePrefsDlg == null) {
					editPagePrefsDlg = new PageSetupDialog(mDoc, PrintPrefPnl.this);
				}

				editPagePrefsDlg.loadPrefs();
				editPagePrefsDlg.pack();
				GridBagHelper.placeWindow(editPagePrefsDlg, editPagePrefsBtn.getLocationOnScreen(), null, null);
				editPagePrefsDlg.setVisible(true);
				editPagePrefsDlg.toFront();
			}
		});

		printingRangeComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges) {
					return;
				}

				// Copies the prefs with the newly chosen range and submits the copy.
				PrintPrefs pp_dup = Cloner.deepCopy(printPrefs);
				pp_dup.printingRange = (PrintRange) printingRangeComboBox.getSelectedItem();

				applyPrefsChange(mDoc, pp_dup);
			}
		});

		conditionalPrintBtn.addSelectionListener(new ItemSelectionListener<AccessibleItem>() {

			@Override
			public void itemAdded(AccessibleItem item) {
				// With the parameter typed AccessibleItem, this check only turns away null.
				if (!(item instanceof AccessibleItem)) {
					return;
				}

				// Items already in the list are ignored on add, compared by equality, while
				// removal below matches by identifier.
				if (printPrefs.conditionalPrintItems.contains(item)) {
					return;
				}

				PrintPrefs printprefs_dup = Cloner.deepCopy(printPrefs);
				printprefs_dup.conditionalPrintItems.add(item);
				applyPrefsChange(mDoc, printprefs_dup);
			}

			@Override
			public void itemRemoved(AccessibleItem item) {
				if (!(item instanceof AccessibleItem)) {
					return;
				}

				PrintPrefs printprefs_dup = Cloner.deepCopy(printPrefs);
				CollectionUtils2.removeById(printprefs_dup.conditionalPrintItems, item.getIdentifier());
				applyPrefsChange(mDoc, printprefs_dup);
			}
		});

		// Clears and refills the menu each time it is about to show; when the active board is not
		// a NormalBoard the menu stays empty.
		unitsBtn.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				final JPopupMenu pm = unitsBtn.getPopupMenu();
				pm.removeAll();

				final ExportableBoard namedBoard = BoardCtrl.getBoard(mDoc.getDocument());
				if (!(namedBoard instanceof NormalBoard)) {
					return;
				}
				final NormalBoard nb = (NormalBoard) namedBoard;

				// The first item is checked when no unit numbers are stored (null or empty), which
				// means all units are printed.
				final JCheckBoxMenuItem showAllUnitsMI = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("AlleUnits")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						PrintPrefsActions.showAllUnitBoards(mDoc, printPrefs);
					}
				});
				showAllUnitsMI.setSelected(printPrefs.optUnitBoardNrs == null || printPrefs.optUnitBoardNrs.isEmpty());

				pm.add(showAllUnitsMI);

				for (final UnitBoard ub : nb.unitBoards) {
					final UnitBoard ub_final = ub;

					// Unit numbers are shown one-based: unit 0 is labelled with 1. An item is
					// checked when its unit number is in optUnitBoardNrs.
					JCheckBoxMenuItem mi = new JCheckBoxMenuItem(new AbstractAction(Translator.format("_UnitX", (ub.unit + 1))) {
						@Override
						public void actionPerformed(ActionEvent e) {
							PrintPrefsActions.toggleUnitBoard(mDoc, printPrefs, ub_final);
						}
					});

					mi.setSelected(printPrefs.optUnitBoardNrs != null && printPrefs.optUnitBoardNrs.contains(ub.unit));
					pm.add(mi);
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
	 * Refreshes even when the same instance is passed again, so callers can use it to resync the
	 * controls.
	 */
	public void setPrintPrefs(T printPrefs) {
		if (this.printPrefs != printPrefs) {
			this.printPrefs = printPrefs;
		}

		refreshFromDoc();
	}

	public T getPrintPrefs2() {
		return printPrefs;
	}

	@Override
	public T getPrintPrefs() {
		return getPrintPrefs2();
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
	 * Returns the same object as getPrintPrefs2, typed as the base PrintPrefs.
	 */
	@Override
	public PrintPrefs getData() {
		return printPrefs;
	}

	public PrintPrefsPanel getPrintDlg() {
		return printDlg;
	}

	/**
	 * Order matters: when the prefs are writable the panel is enabled before the base refresh and
	 * updateControls run, and when they are not it is disabled after them, so that enabling inside
	 * updateControls cannot leave controls active. The method is final so subclasses keep this
	 * order.
	 */
	@Override
	public final void refreshFromDoc() {
		boolean enabledStatus = RightsCtrl.isItemWritableIn(mDoc, printPrefs);
		if (enabledStatus) {
			AutoBinder.setComponentEnabled(this, enabledStatus);
		}

		super.refreshFromDoc();
		updateControls();

		if (!enabledStatus) {
			AutoBinder.setComponentEnabled(this, enabledStatus);
		}

		// The edit buttons also need a non-standard edition, while the checkboxes only need the
		// subclass hooks.
		editCoverBtn.setVisible(isCoverPageAllowed() && !LicenseState.getEditionOf((SerializableData) mDoc).isStandard());
		editTitleParagraphBtn.setVisible(isTitleParagraphAllowed() && !LicenseState.getEditionOf((SerializableData) mDoc).isStandard());

		coverPageCbx.setVisible(isCoverPageAllowed());
		titleParagraphCbx.setVisible(isTitleParagraphAllowed());
	}

	public void updateControls() {
		// Everything runs with ignoreChanges set, and the finally block clears it even if an
		// update throws.
		try {
			ignoreChanges = true;

			// Exactly one checkbox ends up ticked for TITLE_PARAGRAPH or COVER_PAGE, and only the
			// matching edit button is enabled; with NONE both boxes are cleared and both buttons
			// disabled.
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

			// printing range combobox
			final ExportableBoard showingBoard = BoardCtrl.getBoard(mDoc.getDocument());
			// SHOOTING_AREA is offered only for a NormalBoard. Otherwise it is removed, and a
			// stored SHOOTING_AREA is shown as ALL without changing the prefs, because
			// ignoreChanges suppresses the combo listener.
			if (showingBoard instanceof NormalBoard) {
				if (printingRangeComboBox.getItemAt(1) != PrintRange.SHOOTING_AREA) {
					printingRangeComboBox.insertItemAt(PrintRange.SHOOTING_AREA, 1);
				}
				printingRangeComboBox.setSelectedItem(printPrefs.printingRange);
			} else {

				if (printingRangeComboBox.getItemAt(1) == PrintRange.SHOOTING_AREA) {
					printingRangeComboBox.removeItem(PrintRange.SHOOTING_AREA);
				}
				if (printPrefs.printingRange == PrintRange.SHOOTING_AREA) {
					printingRangeComboBox.setSelectedItem(PrintRange.ALL);
				} else {
					printingRangeComboBox.setSelectedItem(printPrefs.printingRange);
				}
			}

			// Colors the closed combo to match the renderer's unhighlighted SELECTION color.
			printingRangeComboBox.setForeground(printingRangeComboBox.getSelectedItem() == PrintRange.SELECTION ? ColorPalette.forShade(800).getColor()
					: Color.black);

			// units
			if (showingBoard != null && (showingBoard instanceof NormalBoard) && ((NormalBoard) showingBoard).unitBoards.size() > 1) {
				unitsBtn.setVisible(true);

				if (printPrefs.optUnitBoardNrs != null && !printPrefs.optUnitBoardNrs.isEmpty()) {
					if (printPrefs.optUnitBoardNrs.size() == 1) {
						// A single stored unit shows only its one-based number.
						String text = Translator.format("_UnitX", printPrefs.optUnitBoardNrs.iterator().next() + 1);
						unitsBtn.setText(text);
					} else {
						// Several units are listed in board order, joined by "+": stored units {0,
						// 2} give "Units 1+3". Numbers with no matching unit board are left out.
						String s = Translator.translate("Units") + " ";
						final NormalBoard nb = (NormalBoard) showingBoard;
						for (final UnitBoard ub : nb.unitBoards) {
							if (printPrefs.optUnitBoardNrs.contains(ub.unit)) {
								s += (ub.unit + 1) + "+";
							}
						}

						if (s.endsWith("+")) {
							s = s.substring(0, s.length() - 1);
						}

						unitsBtn.setText(s);
					}
				} else {
					// A null or empty set means all units.
					unitsBtn.setText(Translator.translate("AlleUnits"));
				}
			} else {
				unitsBtn.setVisible(false);
			}

			conditionalPrintCbx.setSelected(printPrefs.conditionalPrint);
			// The item picker is enabled only while conditional printing is ticked.
			conditionalPrintBtn.setEnabled(conditionalPrintCbx.isSelected());
			conditionalPrintBtn.refresh();

			// Disables the panel again when the prefs are read-only, because the setEnabled calls
			// above may have re-enabled buttons.
			boolean enabledStatus = RightsCtrl.isItemWritableIn(mDoc, printPrefs);
			if (!enabledStatus) {
				AutoBinder.setComponentEnabled(this, enabledStatus);
			}

			highlightElementsCbx.setVisible(!LicenseState.getEditionOf((SerializableData) mDoc).isStandard());
		} finally {
			ignoreChanges = false;
		}
	}

	/**
	 * Wraps the edited copy in a BlockAction named after the current prefs and targeting them,
	 * limits the action's visibility by the user's rights on those prefs, then executes it on the
	 * managed document.
	 */
	public void applyPrefsChange(ManagedDoc<FuzDocument> mdoc, final PrintPrefs printPrefs_dup) {
		final BlockAction ba = BlockAction.create(printPrefs_dup,
				new ActionDescr("_DruckeinstellungenXVeraendert", new Object[] { getPrintPrefs2().getName2() }),
				new FuzData[] { getPrintPrefs2() });
		RightsCtrl.restrictActionVisibility(ba.description, mDoc, getPrintPrefs2());
		mDoc.execute(ba);
	}

	/**
	 * True only when the prefs carry a selection filter and the owning panel has selection items
	 * to print.
	 */
	public boolean canPrint() {
		return getPrintPrefs2().hasSelectionFilter() && printDlg.hasSelectionPrintItems();
	}

	/**
	 * Returns the owning panel's selection items when the prefs carry a selection filter,
	 * otherwise a new empty list.
	 */
	public List<CategoryItem> getCategoryItems() {
		if (getPrintPrefs2().hasSelectionFilter()) {
			return printDlg.getSelectionPrintItems();
		}

		return Lists.newArrayList();
	}

	/**
	 * Hook subclasses override to hide the title paragraph checkbox and its edit button.
	 */
	protected boolean isTitleParagraphAllowed() {
		return true;
	}

	protected boolean isCoverPageAllowed() {
		return true;
	}
}
