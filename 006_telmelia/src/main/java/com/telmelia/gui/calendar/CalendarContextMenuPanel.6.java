package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.CalendarActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.gui.access.AccessRightsDialog;
import com.selrenix.rest.DocumentView;
import com.selrenix.rest.display.DisplayedCalendar;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.components.Margins;
import com.selrenix.rest.i18n.Translations;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.menu.AppPopupMenu;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * Context menu for calendar rows in the margins: blocking items, deleting, boards, renaming,
 * access rights, color and free weekdays.
 */
public class CalendarContextMenuPanel extends JPanel  implements DocChangeListener, DocumentView  {

		/** Documentmanager */
		ManagedDoc<FuzDocument> managedDoc;

		/** Marginswindow */
		private Margins margins;

		/**
		 * Builds the context menu for a calendar row and shows it at point within caller. The
		 * entries depend on the calendar's type and on the current user's rights.
		 */
		public void showCalendarPopup(Margins caller, DisplayedCalendar zf, CellInfo cellInfo,
				Point point) {

			boolean canEdit =  DocumentRights.canEdit(managedDoc);
			boolean canEditFreeDays =  DocumentRights.canEditFreeDays(managedDoc);

			// Only cells in column 0 get a menu. A missing cell or calendar shows nothing.
			if (cellInfo == null || cellInfo.column != 0
					|| zf == null) {
				return;
			}

			JPopupMenu menu = new AppPopupMenu();

			if (zf instanceof BlockingAndUsedTimesCalendar) {
				BlockingAndUsedTimesCalendar calendar = (BlockingAndUsedTimesCalendar) zf;

				JMenuItem menuItem = new JMenuItem(Translations.translate(
						"SperrzeitenAnzeigenVonAllenAus"));
				menuItem.setEnabled(false);

				menu.add(menuItem);

				// alle colums aufnehmen
				// wenn eine column sichtbar ist, dann alle folder auf deren ebene bis max 5
				ColumnPrefs colPrefs = managedDoc.getDoc().content.prefs.columnPrefs;
				List<CatColumnOrFolderOrItemOrContact >  elements = new ArrayList<CatColumnOrFolderOrItemOrContact >();
				// A column and its folders are only offered when the current user can see that
				// column.
				if (colPrefs.rolesCol.itemVisibleForCurrentUser(managedDoc)) {
					elements.add(colPrefs.rolesCol);
					// At most five folders per visible column are offered. They follow their
					// column directly, so the indented folder entries sit under it.
					colPrefs.rolesCol.cat.getFoldersOnly().stream().limit(5).forEach(elements::add);
				}
				if (colPrefs.teamCol.itemVisibleForCurrentUser(managedDoc)) {
					elements.add(colPrefs.teamCol);
					colPrefs.teamCol.cat.getFoldersOnly().stream().limit(5).forEach(elements::add);
				}
				if (colPrefs.setCol.itemVisibleForCurrentUser(managedDoc)) {
					elements.add(colPrefs.setCol);
					colPrefs.setCol.cat.getFoldersOnly().stream().limit(5).forEach(elements::add);
				}

				UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);

				// ist nur ein array mit ids
				List<String>  itemsInBlockingCalCopy = new ArrayList<String>(userCalPrefs.itemsInBlockingCal);

				// columns als folder ebenen und folder
				for (CatColumnOrFolderOrItemOrContact element : elements) {
					JCheckBoxMenuItem  menuItemFolder = new JCheckBoxMenuItem(new AbstractAction() {

						@Override
						public void actionPerformed(ActionEvent e) {
							// by click here read in a new prefs
							UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);
							// liste auslesen
							List<CatColumnOrFolderOrItemOrContact >  allElementsInDiag = userCalPrefs.itemsInBlockingCal.stream()
									.map(id -> managedDoc.getDoc().getElementById(id))
									.filter(obj -> obj instanceof CatColumnOrFolderOrItemOrContact)
									.map(obj -> (CatColumnOrFolderOrItemOrContact) obj)
									.collect(Collectors.toList());

							// Toggles this column or folder. Ids that no longer resolve to a
							// CatColumnOrFolderOrItemOrContact drop out of the list when it is
							// saved.
							if (allElementsInDiag.contains(element)) {
								allElementsInDiag.remove(element);
							} else {
								allElementsInDiag.add(element);
							}
							CalendarUtils.saveBlockingItems(managedDoc, userCalPrefs, allElementsInDiag, CalendarContextMenuPanel.this);
						}
					});

					if (element instanceof CategoryColumn) {
						CategoryColumn catColUnique = (CategoryColumn) element;
						menuItemFolder.setText(Translations.translate("_AlleElementeDerKategorieX", new Object[]{catColUnique.getName()}));
					} else if (element instanceof Folder) {
						Folder folder = (Folder) element;
						menuItemFolder.setText(" \u2514 " + Translations.translate("_AlleElementeAusOrdnerX", new Object[]{folder.getName()}));
					}

					// wenn item schon in der liste enthalten ist, dann selected
					menuItemFolder.setSelected(itemsInBlockingCalCopy.contains(element.getId()));

					// die ids aus allen columns, oder sonstig ausgewhlten items, die in allen auswahlen
					// enthalten sind, sollen nicht separat aufgefhrt werden
					itemsInBlockingCalCopy.remove(element.getId());

					menu.add(menuItemFolder);
				}


				// alle item auswahlen darstellen die nicht in dem falls ausgewhlt sind
				for (String blockingItemId : itemsInBlockingCalCopy) {
					// Ids that resolve to nothing or to another type get no entry.
					Data dataItem = managedDoc.getDoc().getElementById(blockingItemId);
					if (dataItem instanceof CatColumnOrFolderOrItemOrContact) {
						CatColumnOrFolderOrItemOrContact item = (CatColumnOrFolderOrItemOrContact) dataItem;

						JCheckBoxMenuItem  menuItemFolder = new JCheckBoxMenuItem(new AbstractAction() {

							@Override
							public void actionPerformed(ActionEvent e) {
								// by click here read in a new prefs
								UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);
								// liste auslesen
								List<CatColumnOrFolderOrItemOrContact >  allElementsInDiag = userCalPrefs.itemsInBlockingCal.stream()
										.map(id -> managedDoc.getDoc().getElementById(id))
										.filter(obj -> obj instanceof CatColumnOrFolderOrItemOrContact)
										.map(obj -> (CatColumnOrFolderOrItemOrContact) obj)
										.collect(Collectors.toList());
								allElementsInDiag.remove(item);
								CalendarUtils.saveBlockingItems(managedDoc, userCalPrefs, allElementsInDiag, CalendarContextMenuPanel.this);
							}
						});

						menuItemFolder.setText(item.getDisplayedNameForSearch2(managedDoc.getDoc()));
						// wenn item schon in der liste enthalten ist, dann selected
						menuItemFolder.setSelected(true);
						menu.add(menuItemFolder);
					}
				}


				menu.add(new JSeparator());

				// jetzt noch ein dialog hinzufgen, wo man die blocker items frei auswhlen kann
				menu.add(new JMenuItem(new AbstractAction(Translations.translate("ElementeAuswaehlen")+"...") {
					@Override
					public void actionPerformed(ActionEvent e) {
						UserCalendarPrefs userCalPrefs = DocumentPrefsHelper.getUserCalendarPrefs(managedDoc);

						List<CatColumnOrFolderOrItemOrContact> selectedItems = BlockingItemsDialog.selectItems(SwingUtilities.getWindowAncestor(margins),managedDoc, userCalPrefs.cachedItemsInBlockingCal);
						// An empty result from the dialog leaves the saved list as it is.
						if (!selectedItems.isEmpty()) {
							CalendarUtils.saveBlockingItems(managedDoc,userCalPrefs, selectedItems, margins);
						}
					}
				}));
			}

			// delete kalender
			boolean canEditThisCalendar = canEdit;
			if (zf instanceof FuzCalendar) {
				if (!DocumentRights.isLocked(managedDoc, (FuzCalendar) zf)) {
					canEditThisCalendar = false ;
				}
			}

			//  kalender verwaltung nicht bei abgesetzten spezial kalendern
			if (!(zf instanceof BlockingAndUsedTimesCalendar)
			&&	! (zf instanceof Board)) {
				JMenuItem deleteCalITem =  new JMenuItem(new AbstractAction(Translations.translate("KalenderLoeschen")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						CalendarUtils.deleteCalendar(margins, managedDoc, zf, zf instanceof MfCalendar );
					}
				});
				deleteCalITem.setEnabled(canEditThisCalendar);
				menu.add(deleteCalITem);
			}


			if (zf instanceof NormalBoard) {
				// all boards auflisteb
				// als checkboxes nehmen
				FuzDocument doc = managedDoc.getDoc();
				// Only NormalBoards the current user can see are listed, sorted by name ignoring
				// case.
				List<NormalBoard> boards =  doc.content.boards.stream()
						.filter(b -> b.itemVisibleForCurrentUser(managedDoc))
						.filter(b -> b instanceof NormalBoard)
						.map(b -> (NormalBoard) b)
						.sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName()))
						.collect(Collectors.toList());
				for (NormalBoard boardToActivate : boards) {
					JCheckBoxMenuItem  activateBoardItem = new JCheckBoxMenuItem(new AbstractAction() {
						@Override
						public void actionPerformed(ActionEvent e) {
							BoardActions2.setBoard(managedDoc, boardToActivate);
						}
					});
					// Identity check: only the board that is currently shown is checked.
					activateBoardItem.setSelected(boardToActivate == zf);
					activateBoardItem.setText(boardToActivate.getName());
					menu.add(activateBoardItem);
				}

			}

			// namen editieren
			if (canEditThisCalendar){
				if (zf instanceof MfCalendar) {
					JMenuItem renameCalITem =  new JMenuItem(new AbstractAction(Translations.translate("Umbenennen")) {
						@Override
						public void actionPerformed(ActionEvent e) {
							margins.renameCalendar(cellInfo.name, 0, null);
						}
					});
					menu.add(renameCalITem);
				}
			}

			// access rights
			if (zf instanceof FuzCalendar 
					&& UserLookup.canAccess(managedDoc)	) {
				Icon icon = ((FuzCalendar)zf).getAccess().getIcon();

				JMenuItem accessRights =  new JMenuItem(new AbstractAction(Translations.translate("Zugriffsrechte"), icon) {
					@Override
					public void actionPerformed(ActionEvent e) {
						Rectangle bounds = margins.getBounds(cellInfo.name, cellInfo.column);
						AccessRightsDialog dia = new AccessRightsDialog(margins, managedDoc, bounds, margins, (FuzCalendar) zf);
						dia.setVisible(true);
					}
				});
				menu.add(accessRights);
			}

			// farbe bei calendarn erlauben
			// nicht im sperrzeiten kalender
			if (zf instanceof ItemWithColor
			&& !(zf instanceof BlockingAndUsedTimesCalendar)
			&& !(zf instanceof Board)) {

				menu.add(new JSeparator());

				JMenu colorMenu =  new JMenu(Translations.translate("Farbe"));

				for (Color colorObj : ColorPalette.presetColors) {
					colorMenu.add(new CalendarActions.SetColorAction(managedDoc, (ItemWithColor) zf, colorObj, margins));
				}

				// The colors are still listed but cannot be chosen without edit rights.
				colorMenu.setEnabled(canEditThisCalendar);
				menu.add(colorMenu);
			}


			// show holidays for callendar
			if (zf instanceof HolidayCalendar) {
				menu.add(new JSeparator());

				// holidat day of week
				final HolidayCalendar calendar = (HolidayCalendar) zf;

				GregorianCalendar gregCalendar = new GregorianCalendar();
				int firstDay = gregCalendar.getMinimum(GregorianCalendar.DAY_OF_WEEK);
				int lastDay = gregCalendar.getMaximum(GregorianCalendar.DAY_OF_WEEK);
				String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();

				// order days by the first day in the current calendar
				Set<Integer> days =  new HashSet<Integer>();
				int firstDayOfWeek = gregCalendar.getFirstDayOfWeek();
				// Lists each weekday once, starting at the locale's first day of the week and
				// wrapping from the highest DAY_OF_WEEK value to the lowest. Example: first day
				// MONDAY (2), range 1..7, gives 2,3,4,5,6,7,1; the loop stops once seven distinct
				// days are in the set.
				while (days.size() < 7 ) {
					// The anonymous action needs a fixed copy because firstDayOfWeek keeps
					// changing after the item is built.
					final int dayOfWeek = firstDayOfWeek ;
					// getWeekdays() is indexed by the Calendar day constants, so dayOfWeek can be
					// used as the index directly.
					JCheckBoxMenuItem  menuItem =  new JCheckBoxMenuItem(new AbstractAction(Translations.translate("_XAlsFeiertagAnzeigen", new Object[]{weekdays[dayOfWeek]})) {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The new state is taken from freeDays at click time, not from the
							// checkbox state at build time.
							CalendarUtils.setFreeDay(managedDoc, calendar,dayOfWeek, ! calendar.options.freeDays.contains(dayOfWeek), margins);
						}
					});
					menuItem.setSelected( calendar.options.freeDays.contains(dayOfWeek));
					// Free days use their own right, independent of canEditThisCalendar.
					menuItem.setEnabled(canEditFreeDays);
					menu.add(menuItem);

					days.add(firstDayOfWeek);
					firstDayOfWeek ++;
					if (firstDayOfWeek > lastDay) {
						firstDayOfWeek = firstDay;
					}
				}
			}


			menu.show(caller, point.x, point.y);
		}

	}
