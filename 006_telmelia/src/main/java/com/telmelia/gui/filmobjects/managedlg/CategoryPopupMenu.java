/*
 * Rebuilds the right-click menu of a category table from scratch each time it is about to show, so
 * its entries always reflect the current selection and rights. Which entries appear depends on how
 * many rows are selected and on whether the selected document and this category's column rights
 * allow editing. Every action is bound to the same CategoryPanel, which supplies the selection the
 * actions work on.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.EditActions;
import com.telmelia.actions.TableMenuActions;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Labels;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.swing.menu.BasePopupMenu;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CategoryPopupMenu extends BasePopupMenu {

	final CategoryPanel categoryPanel;

	public CategoryPopupMenu(CategoryPanel table) {
		this.categoryPanel = table;

		addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {

				// Clearing first keeps entries from an earlier showing from piling up, since every
				// entry below is added anew.
				removeAll();

				// Combines the document's rights with the rights of this panel's category column;
				// the result gates every entry except printing.
				final boolean canEdit = DocumentRights.canEdit(categoryPanel.getSelectedDocument(),ColumnOperations.getRights((DocumentData)categoryPanel.getSelectedDocument().getDoc(),categoryPanel.getCategory()));
				final int size = categoryPanel.listTable.selection.getCount();

				// With an empty selection nothing is added, so the menu has no items at all.
				if (size >= 1) {

					if (canEdit) {

						add(new JMenuItem(new EditActions.CutAction(categoryPanel)));
						add(new JMenuItem(new EditActions.CopyAction(categoryPanel)));
						add(new JMenuItem(new EditActions.PasteAction(categoryPanel)));
						add(new JSeparator());
						add(new JMenuItem(new EditActions.DeleteAction(categoryPanel)));
						add(new JSeparator());
						add(new JMenuItem(new TableMenuActions.MergeIntoFolderAction(categoryPanel)));
						add(new JSeparator());
						add(new JMenuItem(new TableMenuActions.ReplaceAction(categoryPanel)));

					}

					// Merge and the new-item entry need at least two selected rows; a single
					// selected row skips this block.
					if (size >= 2 && canEdit) {
						add(new JMenuItem(new TableMenuActions.MergeAction(categoryPanel)));
						add(new JSeparator());

						add(categoryPanel.createNewItem());

					}

					if (canEdit) {

						if (getComponentCount()>0) {
							add(new JSeparator());
						}
						
						add(new JMenuItem(new TableMenuActions.AutoAbbreviationAction(categoryPanel)));

					}

					// When editing is not allowed the menu is still empty here, so no leading
					// separator is added and printing ends up as the only entry.
					if (getComponentCount()>0) {
						add(new JSeparator());
					}
					if (canEdit) {

						// Submenu listing the other categories the selection can be moved to,
						// limited to columns the document's rights let through.
						JMenuItem item = new JMenu(Labels.getString("VerschiebenInKategorie"));

						final ManagedDoc doc = categoryPanel.getSelectedDocument();

						List<CategoryColumn> matchingColumns = ColumnOperations.getCategoryColumns(doc);
						matchingColumns = DocumentRights.filterColumns(matchingColumns, doc);

						// the category the selection already belongs to is skipped
						for (CategoryColumn c:matchingColumns) {
							if (c.cat == categoryPanel.getCategory()) {
								continue;
							}
							JMenuItem subItem = new JMenuItem(new TableMenuActions.CategoryAction(categoryPanel,c));
							// Columns that passed the filter but whose items this user cannot edit
							// stay listed, only disabled.
							subItem.setEnabled(c.itemEditableForCurrentUser(doc));
							item.add(subItem);
						}

						add(item);	

					}

					// Printing needs no edit rights, so any non-empty selection offers it.
					add(new JMenuItem(new TableMenuActions.PrintSelectionAction(categoryPanel)));
				}

			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

			}

			@Override
			public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {

			}
		});

	}

}
