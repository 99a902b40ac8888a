/*
 * Builds the right-click popup for a board panel. createPopupMenu uses the region under the click
 * point to choose between column-header items and document items. The header path offers display
 * options for a category column and then the column visibility list from addColumnItems, which is
 * rebuilt from the document's column prefs on each call. The document path adds entries gated by
 * DocumentRights, TagRights and a licensed feature, grouped by separators. Toggle actions capture
 * the state read when the menu was built, so a click writes the opposite of that state.
 */
package com.telmelia.gui.contextmenu;

import com.telmelia.Icons;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.CommentActions;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.EditActions;
import com.telmelia.actions.MenuActions2;
import com.telmelia.actions.TagRights;
import com.telmelia.actions.WindowLookup;
import com.telmelia.actions.WindowSettingsMenu;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.inspector.IconHolder;
import com.telmelia.licensing.AdditionalFeature;
import com.telmelia.manager.OnlineLicenseManager;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializedDocument;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.layout.Sizes;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Holds static helpers only and keeps no state, so each popup reflects the prefs as they stand
 * when it is built.
 */
public class ContextMenuBuilder {
	public static JPopupMenu createPopupMenu(final BoardPanel panel,
			final java.awt.Point p) {
		JPopupMenu popup = new JPopupMenu();
		// Region 0 from getRegionAt gets the items for the column under p; any other region gets
		// the document items.
		if ((panel.getRegionAt(p) == 0)) {
			addColumnHeaderItems(panel, popup, p);
		} else {
			addDocumentItems(panel, popup);
		}

		// Look-and-feel hint that asks for the smaller component variant where the look and feel
		// supports it.
		popup.putClientProperty("JComponent.sizeVariant", "small");
		return popup;
	}

	public static void addColumnHeaderItems(final BoardPanel table,
			final JComponent menu, Point p) {
		int col_idx = table.getColumnIndexAt(p);
		// Panels on global columns read the document prefs, the others the default prefs;
		// addColumnItems receives the same flag so both methods work on one prefs object.
		final MainColumnPrefs mcp = table.usesGlobalColumns()
				? DocumentPrefsHelper.getPrefs(table.getDoc())
				: DocumentPrefsHelper.getDefaultPrefs(table.getDoc());
		final ManagedDoc<FuzDocument> doc = table.getDoc();

		// With no prefs or an index outside the cached column list, nothing is added and the
		// caller gets an empty popup.
		if ((mcp == null) || (col_idx < 0)
				|| (col_idx >= mcp.cachedColumns.size()))
			return;

		MainTableColumn col = table.getColumn(col_idx);

		if (col instanceof CategoryColumn) {
			String name = col.getName();
			JMenuItem header = new JMenuItem(name);
			header.setEnabled(false);

			final CategoryColumn catc = (CategoryColumn) col;

			// The three flags come from per-column id sets in the prefs and are fixed here, so
			// every action below flips the value seen when the menu opened.
			final boolean grid_option = mcp.showInGridForCatCols
					.contains(catc.getId());
			final boolean names = mcp.showNamesForCatCols.contains(catc.getId());
			final boolean show_short = mcp.hidePrefixesForCatCols.contains(catc
					.getId());

			// The box is checked when the id is absent from hidePrefixesForCatCols; clicking
			// passes the flipped show_short and leaves names unchanged.
			JCheckBoxMenuItem short_item = new JCheckBoxMenuItem(
					new AbstractAction(Messages.getString("KuerzelAnzeigen")) {
						@Override
						public void actionPerformed(ActionEvent e) {
							DocumentPrefsHelper.setCategoryColumnDisplay(doc,
									mcp, catc, !show_short, names);
						}
					});
			short_item.setSelected(!show_short);
			menu.add(short_item);

			// Single-select category columns get only the short toggle; the names toggle and grid
			// submenu appear only for multi-select columns.
			if (!catc.singleSelect) {
				JCheckBoxMenuItem names_item = new JCheckBoxMenuItem(
						new AbstractAction(Messages.getString("NamenAnzeigen")) {
							@Override
							public void actionPerformed(ActionEvent e) {
								DocumentPrefsHelper.setCategoryColumnDisplay(
										doc, mcp, catc, show_short, !names);
							}
						});
				names_item.setSelected(names);
				menu.add(names_item);

				JMenu grid_menu = new JMenu(Messages.getString("Gitteransicht"));
				final JCheckBoxMenuItem grid_item = new JCheckBoxMenuItem(
						new AbstractAction(Messages.getString("Gitteransicht")) {
							@Override
							public void actionPerformed(ActionEvent e) {
								DocumentPrefsHelper.setShowInGrid(doc, catc,
										!grid_option);
							}
						});
				grid_item.setSelected(grid_option);
				grid_menu.add(grid_item);

				// Add the separator
				grid_menu.add(new JSeparator());

				ButtonGroup grid_group = new ButtonGroup();
				// Radio items share one group, so at most one limit is checked; choosing one also
				// turns the grid on before storing the limit.
				for (int limit : Lists.newArrayList(5, 10, 15, 25, 50)) {

					JRadioButtonMenuItem limit_item = new JRadioButtonMenuItem(
							new AbstractAction(
									Messages.format(
											"_FuerDieErstenXElemente",
											new Object[] { limit })) {
								@Override
								public void actionPerformed(ActionEvent e) {
									DocumentPrefsHelper.setShowInGrid(doc,
											catc, true);
									DocumentPrefsHelper.setGridLimit(doc,
											catc, limit);
								}
							});
					grid_group.add(limit_item);
					// A limit shows as chosen only while the grid is on, so with the grid off and
					// a stored limit of 10, no radio item is checked.
					limit_item.setSelected(grid_option
							&& (DocumentPrefsHelper.getGridLimit(doc, catc) == limit));
					grid_menu.add(limit_item);

				}

				menu.add(grid_menu);
			}

			// Add the separator
			menu.add(new JSeparator());

			// For a category column the visibility list moves into a submenu below the display
			// options; any other column gets it at the top level.
			JMenu columns_menu = new JMenu(Messages.getString("Spalten"));

			menu.add(columns_menu);
			addColumnItems(columns_menu, doc, table.usesGlobalColumns());
		} else {
			addColumnItems(menu, doc, table.usesGlobalColumns());
		}
	}

	public static void addColumnItems(JComponent menu,
			final ManagedDoc<FuzDocument> doc, boolean global) {
		// The window is looked up from the document so the column settings action can act on it;
		// its icon is cleared so it lines up with the plain items.
		DocumentWindow window = WindowLookup
				.findWindow((SerializedDocument) doc);
		final JMenuItem menuItem = new JMenuItem(
				new WindowSettingsMenu.ColumnSettingsAction(window));
		menuItem.setIcon(null);
		menu.add(menuItem);

		// Add the separator
		menu.add(new JSeparator());

		Class last_group_class = null;
		int group_size = 0;
		ColumnPrefs cp = doc.getDoc().content.prefs.columnPrefs;

		// sorted_cols is every column the document offers, in menu order, while mcp.cachedColumns
		// holds the ones currently shown; a column is checked when it is in both.
		List<MainTableColumn> sorted_cols = ColumnOperations
				.getColumns((SerializedDocument) doc);
		MainColumnPrefs mcp = global ? DocumentPrefsHelper.getPrefs(doc)
				: DocumentPrefsHelper.getDefaultPrefs(doc);

		// A separator is added when the column class changes after a run of more than one column,
		// so a lone column joins the next run: for Tag, Category, Category no separator appears,
		// while for Tag, Tag, Category one goes before Category.
		for (final MainTableColumn col : sorted_cols) {
			// Column based separator
			if ((group_size > 1) && ((col.getClass() != last_group_class))
					&& (last_group_class != null)) {
				menu.add(new JSeparator());
				group_size = 0;
			}
			last_group_class = col.getClass();

			IconHolder unchecked_icon_holder = null;
			IconHolder checked_icon_holder2 = null;
			if (col instanceof CategoryColumn) {
				CategoryColumn catc = (CategoryColumn) col;
				unchecked_icon_holder = new IconHolder();
				unchecked_icon_holder.setSize(Sizes.of(0, 0));
				unchecked_icon_holder.setGap(16);
				unchecked_icon_holder
						.setIcon((Icon) Icons.iconsByKey.get(catc.icon));

				checked_icon_holder2 = new IconHolder();
				checked_icon_holder2.setGap(16);
				checked_icon_holder2
						.setIcon((Icon) Icons.iconsByKey.get(catc.icon));
			}
			// Captured at build time, so the toggle asks for the opposite of what was shown when
			// the menu opened and passes the menu's parent to toggleColumn.
			final boolean selected = mcp.cachedColumns.contains(col);
			final JMenuItem item = new JCheckBoxMenuItem(new AbstractAction(
					col.getName(), null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ColumnOperations.toggleColumn(doc, col, !selected,
							menu.getParent(), global);
				}
			});
			// Columns are matched by reference against the ones held in the column prefs.
			if ((col == cp.idColumn)
					|| (!global && (col == cp.synopsisColumn)))
				item.setEnabled(false); // the ID column, and the synopsis
				// column unless global, cannot be removed
			if (col instanceof CategoryColumn) {
				item.setIcon(selected ? checked_icon_holder2
						: unchecked_icon_holder);
			} else {
				final Icon checkIcon = UIManager
						.getIcon("CheckBoxMenuItem.checkIcon");
				final int iw = checkIcon.getIconWidth(), ih = checkIcon
						.getIconHeight();
				// Empty placeholder of the check icon's size
				item.setIcon(selected ? checkIcon : new Icon() {
					@Override
					public int getIconHeight() {
						return ih;
					}

					@Override
					public int getIconWidth() {
						return iw;
					}

					@Override
					public void paintIcon(Component c, Graphics g, int x, int y) {
					}
				});
			}
			item.setIcon(null);
			item.setSelected(selected);
			// Widens the gap between icon and text by two pixels beyond the look-and-feel default.
			item.setIconTextGap(item.getIconTextGap() + 2);
			menu.add(item);

			group_size++;
		}
	}

	public static void addDocumentItems(final BoardPanel panel,
			JComponent menu) {
		// The raw ManagedDoc is cast to FuzDocument wherever the column prefs are needed below.
		final ManagedDoc doc = panel.getDoc();
		boolean addSeparator = false;

		if (DocumentRights.canEdit(panel)) {
			menu.add(new JMenuItem(new MenuActions2.DeleteArrangementAction(doc)));
		}

		if (DocumentRights.canDuplicate(panel)) {
			menu.add(new JMenuItem(new MenuActions2.DuplicateDocumentAction(panel.getDoc())));
		}

		if (DocumentRights.canShare(panel)) {
			menu.add(new JMenuItem(new EditActions.ShareAction(doc)));
		}

		// The count includes any components the caller already put in the menu, so a separator can
		// follow those even when none of the three actions was added.
		if (menu.getComponentCount() > 0) {
			menu.add(new JSeparator());
		}

		final List selectedScenes = panel.getSelectedScenes();

		if (!selectedScenes.isEmpty()) {
			// The shot mark is offered only while its tag column is active; the cancel mark below
			// is offered whenever TagRights allows it.
			final TagColumn msc = ((FuzDocument) doc.getDoc()).content.prefs.columnPrefs.shotColumn;
			if (DocumentPrefsHelper.getActiveColumns((FuzDocument) doc.getDoc())
					.contains(msc)) {
				// When every selected scene carries the tag the action removes it, otherwise it
				// adds it; with scenes A tagged and B untagged, marked is false and the action
				// tags both.
				boolean marked = Iterables.all(selectedScenes,
						new Predicate<Scene>() {
							@Override
							public boolean apply(Scene scene) {
								return scene.tags.contains(msc);
							}
						});

				if (TagRights.canToggle(doc, msc)) {
					menu.add(new JMenuItem(new EditActions.MarkSceneAction(panel, msc, !marked)));
				}
			}

			final TagColumn csc = ((FuzDocument) doc.getDoc()).content.prefs.columnPrefs.cancelledColumn;
			boolean cancelled = Iterables.all(selectedScenes,
					new Predicate<Scene>() {
						@Override
						public boolean apply(Scene scene) {
							return scene.tags.contains(csc);
						}
					});
			if (TagRights.canToggle(doc, csc)) {
				menu.add(new JMenuItem(new EditActions.MarkSceneAction(panel, csc, !cancelled)));
			}
		}

		// Add the separator
		if (menu instanceof JMenu) {
			int ncs = menu.getComponentCount();
			if ((ncs > 0)
					&& !(menu.getComponent(ncs - 1) instanceof JSeparator))
				menu.add(new JSeparator()); // Add separator (if none at the
											// end)
		}

		// Add the separator
		if (menu instanceof JPopupMenu) {
			// Checking the last component first keeps two separators from appearing in a row.
			int ncs = menu.getComponentCount();
			if ((ncs > 0)
					&& !(menu.getComponent(ncs - 1) instanceof JSeparator))
				menu.add(new JSeparator()); // Add separator (if none at the
											// end)
		}

		if (DocumentRights.canDelete(panel) && !selectedScenes.isEmpty()) {
			menu.add(new JMenuItem(new MenuActions2.DeleteCompletelyAction(panel
					.getDoc())));
			// Remembers that a delete entry was added, so a separator is placed before the cut,
			// copy and paste entries.
			addSeparator = true;
		}

		List selectedItems = panel.getSelectedItems();
		// The comment-type submenu needs both the licensed feature and at least one Comment among
		// the selected items.
		if (OnlineLicenseManager
				.isEnabled(AdditionalFeature.COMMENT_TYPES_FEATURE)
				&& CollectionUtils2.anyInstanceOf(selectedItems, Comment.class)) {
			final List<Comment> selectedComments = new FilteredArrayList(
					selectedItems, Comment.class);
			if (!selectedComments.isEmpty()) {
				// Compares each comment's type with the first one's; types 2 and 2 give true,
				// types 2 and 5 give false.
				boolean same_ctype = selectedComments
						.stream()
						.allMatch(
								(Comment c) -> c.commentType == selectedComments
										.get(0).commentType);
				JMenu map_menu = new JMenu(
						Messages.getString("KommentarzeilentypAendern"));
				ButtonGroup group = new ButtonGroup();
				// Nine entries, one per comment type 0 to 8, in one button group; the shared type
				// is pre-checked only when every selected comment has it, and a mixed selection
				// leaves all unchecked.
				for (int ctype = 0; ctype < 9; ctype++) {
					JCheckBoxMenuItem item = new JCheckBoxMenuItem(
							new CommentActions.InsertCommentAction(doc, ctype));
					map_menu.add(item);

					if (same_ctype && (ctype == selectedComments.get(0).commentType))
						item.setSelected(true);
					group.add(item);
				}
				menu.add(map_menu);
				menu.add(new JSeparator());
			}
		}

		// The template submenu needs exactly one selected item, and that item must be a Comment;
		// it holds one template action per type 0 to 8.
		if ((selectedItems.size() == 1)
				&& (selectedItems.get(0) instanceof Comment)) {
			JMenu map_menu = new JMenu(
					Messages.getString("Kommentarzeilenvorlagen"));
			for (int ctype = 0; ctype < 9; ctype++) {
				map_menu.add(new JMenuItem(new CommentActions.SetTemplateAction(
						doc, (Comment) selectedItems.get(0), ctype)));
			}
			menu.add(map_menu);
			menu.add(new JSeparator());
		}

		if (addSeparator)
			menu.add(new JSeparator());

		// Each clipboard entry is added on its own right, so any subset of cut, copy and paste can
		// appear.
		if (DocumentRights.canCut(panel))
			menu.add(new JMenuItem(new EditActions.CutAction(doc)));
		if (DocumentRights.canCopy(panel))
			menu.add(new JMenuItem(new EditActions.CopyAction(doc)));
		if (DocumentRights.canPaste(panel))
			menu.add(new JMenuItem(new EditActions.PasteAction(doc)));
	}
}
