/*
 * Builds and shows the right-click menu of the print layout editor table, rebuilding it from
 * scratch on every call to buildAndShow. The clicked point is resolved to a cell (with and without
 * spans), the row object under it and any element bubble; items are then added in sections:
 * element options chosen by content type, merge and split, row editing, then column editing. Each
 * element toggle deep-copies the element, changes one field on the copy and passes copy and
 * original to commitContentChange, which wraps the copy in a BlockAction and executes it on the
 * table's document. Trailing separators are trimmed and the menu is shown only if it has items.
 */
package com.telmelia.gui.print.layouteditor.table;

import com.telmelia.controller.PrintLayoutActions;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.prefs.print.layout.CAbstractContentOfRemainingColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.CContentLogo;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingCategoryColumns;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentSetsUsedAtDay;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.popup.BasePopupMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * One instance is reused for every right-click on its table, so it holds no state besides the
 * table reference.
 */
public class CellContextMenu extends BasePopupMenu {

	/**
	 * Supplies the cell lookups, model, layouts, print prefs and document used both while building
	 * items and when committing element changes.
	 */
	private PrintLayoutTable table;

	public CellContextMenu(PrintLayoutTable table) {
		this.table = table;
	}

	/**
	 * The point is in table coordinates; item order follows the section order below, except the
	 * split item, which goes to index 0.
	 */
	public void buildAndShow(Point point) {
		// The popup is reused, so items from the previous right-click must be cleared or they
		// would pile up.
		removeAll();
		JMenuItem mi;

		// The spanned cell is used to find the clicked row object; the cell without span supplies
		// the raw model column for the column section.
		SelectionFocus cellSpanConsidered = table.getCellWithSpan(point);
		SelectionFocus cellWithoutSpan = table.getCellWithoutSpan(point);
		Object obj = table.getModel().getRowObject(cellSpanConsidered.row);

		// Null when the point is not over an element bubble, in which case every element-specific
		// item and its separators are skipped.
		LayoutCell bubble = table.getBubbleAt(point);
		if (bubble != null) {
			Content content = bubble.content;

			mi = new JCheckBoxMenuItem(new PrintLayoutActions.DeleteElementAction(table));
			add(mi);
			add(new JSeparator());

			// ein Element pro Zeile
			if (content instanceof ContentSetsUsedAtDay) {
				ContentSetsUsedAtDay contentSetsUsedAtDay = (ContentSetsUsedAtDay) content;
				mi = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("JedesElementAufEineZeile")) {

					@Override
					public void actionPerformed(ActionEvent e1) {
						// The copy carries the change; the original stays untouched and is passed
						// on only for its display name and rights.
						ContentSetsUsedAtDay contentSetsUsedAtDay_dup = (ContentSetsUsedAtDay) Cloner.deepCopy(contentSetsUsedAtDay);
						contentSetsUsedAtDay_dup.oneSetOnOneLine = !contentSetsUsedAtDay_dup.oneSetOnOneLine;
						commitContentChange(table, contentSetsUsedAtDay_dup, content);
					}
				});
				// The box is shown ticked when oneSetOnOneLine is false, i.e. the inverse of the
				// field the action flips.
				mi.setSelected(!contentSetsUsedAtDay.oneSetOnOneLine);
				add(mi);
			}

			// Custom text specific
			if (content instanceof CContentCustomText) {
				String txt = Translator.translate("EigenenTextBearbeiten") + "...";
				mi = new JMenuItem(new AbstractAction(txt) {

					@Override
					public void actionPerformed(ActionEvent e1) {
						// Unlike the toggles, editing custom text goes through the controller with
						// the live element, not a copy.
						PrintLayoutCtrl.editCustomText(table.getDocument(), table.getPrintPrefs(), (CContentCustomText) content, table);
					}
				});
				add(mi);
			}

			// Column name specific
			if (content instanceof CContentOfColumn) {
				// Categories get no name toggle here; whether their name prints is taken from the
				// category print prefs further down.
				if (!(content instanceof CContentOfCategory)) {
					String txt = Translator.translate("SpaltennameAnzeigen");
					// The column's name is appended in quotes only for concrete elements, so a
					// template-for-template element shows the bare translated label.
					if (!content.isTemplateForTemplate()) {
						txt += " (\"" + ((CContentOfColumn) content).column.getName() + "\")";
					}
					mi = new JCheckBoxMenuItem(new AbstractAction(txt) {
						@Override
						public void actionPerformed(ActionEvent e1) {
							CContentOfColumn col_dup = (CContentOfColumn) Cloner.deepCopy(content);
							col_dup.printColumnName = !col_dup.printColumnName;
							commitContentChange(table, col_dup, content);
						}
					});
					mi.setSelected(((CContentOfColumn) content).printColumnName);
					add(mi);
				}
				// Decides whether the three name-formatting items below are enabled; it starts
				// from the element's own printColumnName flag.
				boolean columnNameShown = ((CContentOfColumn) content).printColumnName;

				// Kategorien: 1. Check Category Name print enabled, 2. set columnNameShown
				if (content instanceof CContentOfCategory) {
					CContentOfCategory cContentOfCategory = (CContentOfCategory) content;
					CategoryColumn categoryColumn = (CategoryColumn) cContentOfCategory.column;
					// The category prefs can only raise the flag to true: with no prefs entry or
					// printCategoryName off, the element's own flag stands. Example:
					// printColumnName false but printCategoryName true, so the items are enabled.
					if (table.getPrintPrefs() instanceof PrintPrefsWithCategories) {
						PrintPrefsWithCategories ppwc = (PrintPrefsWithCategories) table.getPrintPrefs();
						CatColumnPrintPrefs catPrefs = ppwc.categoryPrefs.getOrDefault(categoryColumn, null);
						if (catPrefs != null) {
							if (catPrefs.printCategoryName) {
								columnNameShown = true;
							}
						}
					}
				}

				JCheckBoxMenuItem mi2 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("ZeilenumbruchNachSpaltenname")) {
					@Override
					public void actionPerformed(ActionEvent e1) {
						CContentOfColumn col_dup = (CContentOfColumn) Cloner.deepCopy(content);
						col_dup.lineBreakAfterColumnName = !col_dup.lineBreakAfterColumnName;
						commitContentChange(table, col_dup, content);
					}
				});
				mi2.setSelected(((CContentOfColumn) content).lineBreakAfterColumnName);
				// Without a printed name these items stay in the menu with their current state
				// visible, but greyed out.
				mi2.setEnabled(columnNameShown);
				add(mi2);

				JCheckBoxMenuItem mi3 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("SpaltennameUnterstreichen")) {
					@Override
					public void actionPerformed(ActionEvent e1) {
						CContentOfColumn col_dup = (CContentOfColumn) Cloner.deepCopy(content);
						col_dup.underlineColumnName = !col_dup.underlineColumnName;
						commitContentChange(table, col_dup, content);
					}
				});
				mi3.setSelected(((CContentOfColumn) content).underlineColumnName);
				mi3.setEnabled(columnNameShown);
				add(mi3);

				JCheckBoxMenuItem mi4 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("SpaltennameDruckenWennLeer")) {
					@Override
					public void actionPerformed(ActionEvent e1) {
						CContentOfColumn col_dup = (CContentOfColumn) Cloner.deepCopy(content);
						col_dup.printNameIfEmpty = !col_dup.printNameIfEmpty;
						commitContentChange(table, col_dup, content);
					}
				});
				mi4.setSelected(((CContentOfColumn) content).printNameIfEmpty);
				mi4.setEnabled(columnNameShown);
				add(mi4);

				// CContentOfCategory specific
				if (content instanceof CContentOfCategory) {
					// Shares its label with the per-line item above but flips
					// lineBreakBetweenItems, and it does not depend on columnNameShown.
					JCheckBoxMenuItem mi5 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("JedesElementAufEineZeile")) {
						@Override
						public void actionPerformed(ActionEvent e1) {
							CContentOfCategory col_dup = (CContentOfCategory) Cloner.deepCopy(content);
							col_dup.lineBreakBetweenItems = !col_dup.lineBreakBetweenItems;
							commitContentChange(table, col_dup, content);
						}
					});
					mi5.setSelected(((CContentOfCategory) content).lineBreakBetweenItems);
					add(mi5);
				}
			}

			// Logo specific
			if (content instanceof CContentLogo) {
				JMenu mixm = new JMenu(Translator.translate("ZoomLevelLogo"));

				// Each level becomes one radio item; if the element's scalePercent is not one of
				// these values, no item starts selected.
				int[] zlevel = {5, 7, 10, 15, 20, 25, 35, 40, 45, 50, 60, 70, 80, 90, 100};
				for (int zl : zlevel) {
					JRadioButtonMenuItem nmi = new JRadioButtonMenuItem(new AbstractAction(Translator.format("_XProzentDerSeitenbreite", new Object[]{zl})) {

						@Override
						public void actionPerformed(ActionEvent e1) {
							CContentLogo col_dup = (CContentLogo) Cloner.deepCopy(content);
							// Picking the level already set executes no action at all.
							if (col_dup.scalePercent != zl) {
								col_dup.scalePercent = zl;
								commitContentChange(table, col_dup, content);
							}
						}
					});
					mixm.add(nmi);
					if (zl == ((CContentLogo) content).scalePercent) {
						nmi.setSelected(true);
					}

				}
				add(mixm);
			}

			// CAbstractContentOfRemainingColumns specific
			if (content instanceof CAbstractContentOfRemainingColumns) {
				CAbstractContentOfRemainingColumns rc = (CAbstractContentOfRemainingColumns) content;

				// Remaining category columns get no title toggle, yet their dependent items below
				// are still enabled by rc.printColumnName.
				if (!(rc instanceof CContentOfRemainingCategoryColumns)) {
					mi = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("Spaltentitel")) {
						@Override
						public void actionPerformed(ActionEvent e1) {
							CAbstractContentOfRemainingColumns col_dup = (CAbstractContentOfRemainingColumns) Cloner.deepCopy(rc);
							col_dup.printColumnName = !col_dup.printColumnName;
							commitContentChange(table, col_dup, content);
						}
					});
					mi.setSelected(rc.printColumnName);
					add(mi);
				}

				JCheckBoxMenuItem mi2 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("ZeilenumbruchNachSpaltenname")) {
					@Override
					public void actionPerformed(ActionEvent e1) {
						CAbstractContentOfRemainingColumns col_dup = (CAbstractContentOfRemainingColumns) Cloner.deepCopy(rc);
						col_dup.lineBreakAfterColumnName = !col_dup.lineBreakAfterColumnName;
						commitContentChange(table, col_dup, content);
					}
				});
				// Line break and underline only make sense with titles printed, so both follow
				// rc.printColumnName.
				mi2.setEnabled(rc.printColumnName);
				mi2.setSelected(rc.lineBreakAfterColumnName);
				add(mi2);

				JCheckBoxMenuItem mi3 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("SpaltennameUnterstreichen")) {
					@Override
					public void actionPerformed(ActionEvent e1) {
						CAbstractContentOfRemainingColumns col_dup = (CAbstractContentOfRemainingColumns) Cloner.deepCopy(rc);
						col_dup.underlineColumnName = !col_dup.underlineColumnName;
						commitContentChange(table, col_dup, content);
					}
				});
				mi3.setSelected(rc.underlineColumnName);
				mi3.setEnabled(rc.printColumnName);
				add(mi3);

				JCheckBoxMenuItem mi4 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("JedesElementAufEineZeile")) {
					@Override
					public void actionPerformed(ActionEvent e1) {
						CAbstractContentOfRemainingColumns col_dup = (CAbstractContentOfRemainingColumns) Cloner.deepCopy(rc);
						col_dup.lineBreakBetweenItems = !col_dup.lineBreakBetweenItems;
						commitContentChange(table, col_dup, content);
					}
				});
				mi4.setSelected(rc.lineBreakBetweenItems);
				add(mi4);

				JCheckBoxMenuItem mi5 = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("LeerzeileZwischenSpalteninhalten")) {
					@Override
					public void actionPerformed(ActionEvent e1) {
						CAbstractContentOfRemainingColumns col_dup = (CAbstractContentOfRemainingColumns) Cloner.deepCopy(rc);
						col_dup.emptyLineBetweenColumns = !col_dup.emptyLineBetweenColumns;
						commitContentChange(table, col_dup, content);
					}
				});
				mi5.setSelected(rc.emptyLineBetweenColumns);
				add(mi5);
			}

			add(new JSeparator());
		}

		// Merging works on the currently selected cells of the clicked row, cast from the row
		// object.
		if (PrintLayoutCtrl.isContiguousSelection(table)) {
			TemplateRow row = (TemplateRow) obj;
			List<TemplateCell> selCells = table.getSelectedCells();
			add(new JMenuItem(new PrintLayoutActions.MergeCellsAction(table, row, selCells, table.getPrintPrefs())));
			add(new JSeparator());
		}

		if (PrintLayoutCtrl.hasMergedCells(table)) {
			TemplateRow row = (TemplateRow) obj;
			List<TemplateCell> selCells = table.getSelectedCells();
			// Index 0 puts split at the very top of the menu, while its separator is appended at
			// the current end.
			add(new JMenuItem(new PrintLayoutActions.SplitCellAction(table, row, selCells, table.getPrintPrefs())), 0);
			add(new JSeparator());
		}

		// Row selected
		if ((obj != null) && (obj instanceof TemplateRow) && table.getLayouts().stream().noneMatch(l -> l.isAddingRemovingCellsForbidden())) {
			TemplateLayout layout = PrintLayoutCtrl.findLayoutContainingRow(table.getLayouts(), (TemplateRow) obj);
			// The index is the row's position within its owning layout, not the table model row.
			int indexOfRow = layout.rows.indexOf(obj);
			// Deleting is offered only while more than one row exists, so a layout keeps at least
			// one row.
			if (layout.rows.size() > 1) {
				JMenuItem delRowItem = new JMenuItem(new PrintLayoutActions.DeleteRowAction(table, layout, indexOfRow, table.getPrintPrefs()));
				add(delRowItem);
			}
			JMenuItem insertRowAboveItem = new JMenuItem(new PrintLayoutActions.InsertRowAboveAction(table, layout, indexOfRow, table.getPrintPrefs()));
			add(insertRowAboveItem);

			JMenuItem insertRowBelowItem = new JMenuItem(new PrintLayoutActions.InsertRowBelowAction(table, layout, indexOfRow, table.getPrintPrefs()));
			add(insertRowBelowItem);

			add(new JSeparator());

			// Move bounds: with 3 rows, index 0 offers only down, index 2 only up, and index 1
			// offers both.
			if (indexOfRow > 0) {
				JMenuItem moveRowUpItem = new JMenuItem(new PrintLayoutActions.MoveRowUpAction(table, layout, indexOfRow, table.getPrintPrefs()));
				add(moveRowUpItem);
			}
			if (indexOfRow < (layout.rows.size() - 1)) {
				JMenuItem moveRowDownItem = new JMenuItem(new PrintLayoutActions.MoveRowDownAction(table, layout, indexOfRow, table.getPrintPrefs()));
				add(moveRowDownItem);
			}

			add(new JSeparator());
		}

		// Column selected
		if ((cellWithoutSpan.column >= PrintLayoutTable.fixedColumnWidths.length) && table.getLayouts().stream().noneMatch(l -> l.isAddingRemovingCellsForbidden())) {
			// Converts to a layout column index; with 2 fixed columns, a click on model column 4
			// gives col 2.
			int col = (cellWithoutSpan.column - PrintLayoutTable.fixedColumnWidths.length);

			// Deleting requires at least two layout columns, so one layout column always remains.
			if (table.getModel().getColumnCount() > (PrintLayoutTable.fixedColumnWidths.length + 1)) {
				JMenuItem delColItem = new JMenuItem(new PrintLayoutActions.DeleteColumnAction(table, table.getLayouts(), col, table.getPrintPrefs()));
				add(delColItem);
			}
			JMenuItem insertColLeftItem = new JMenuItem(new PrintLayoutActions.InsertColumnBeforeAction(table, table.getLayouts(), col, table.getPrintPrefs()));
			add(insertColLeftItem);

			JMenuItem insertColRightItem = new JMenuItem(new PrintLayoutActions.InsertColumnAfterAction(table, table.getLayouts(), col, table.getPrintPrefs()));
			add(insertColRightItem);

			add(new JSeparator());
		}

		// remove trailing separators
		while ((getComponentCount() > 0) && getComponent(getComponentCount() - 1) instanceof JSeparator) {
			remove(getComponentCount() - 1);
		}

		// If nothing applied to the click, no empty popup is shown.
		if (getComponentCount() > 0) {
			super.show(table, point.x, point.y);
		}
	}

	/**
	 * The action description names the element and the print prefs, and its visibility is
	 * restricted by the original element's rights before the BlockAction carrying the copy is
	 * executed with an empty FuzData array.
	 */
	private void commitContentChange(PrintLayoutTable table, Content contentDup, Content content) {
		ActionDescr ad = new ActionDescr("_ElementXAendernImAusdruckX", new Object[]{content.getDisplayName(), table.getPrintPrefs().getName2()});
		RightsCtrl.restrictActionVisibility(ad, table.getDocument(), content.getRights((FuzDocument) table.getDocument().getDocument()));
		table.getDocument().execute(BlockAction.create(contentDup, ad, new FuzData[0]));
	}
}
