package com.telmelia.gui.calendar;

import com.telmelia.actions.CalendarActions;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendarCollection;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.gui.calendar.importing.CalendarImportItems;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.view.Margins;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendarCollection;
import com.selrenix.rest.text.Translator;
import com.selrenix.tools.swing.menu.PopupMenuButton;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class CalendarContextMenuPanel extends JPanel implements DocChangeListener, DataView {

    ManagedDoc<FuzDocument> managedDoc;
    private JButton todayButton;
    private Margins contentView;
    private CalendarSubView subView;
    private PopupMenuButton menuFactory;

    private CalendarActions.NewCalendarAction newCalendarAction;

    private final List<CalendarCollection> calendarCollections = new ArrayList<>();

    // Re-applies the translated texts of the buttons and the sub view
    public void updateTexts() {
        todayButton.setText(Translator.translate("Heute"));
        menuFactory.setText(Translator.translate("Kalender"));
        subView.refreshTexts();
    }

    private void buildContextMenu() {
        // Starts from an empty menu so that each build shows only the items added below.
        JPopupMenu menu = menuFactory.createPopupMenu();
        menu.removeAll();

        UserCalendarPrefs prefs = DocumentPrefsHelper.getUserPrefs(managedDoc);

        // Only users who may create calendars get the New and Import items, and the separator
        // after them.
        if (DocumentRights.canCreateCalendar(managedDoc)) {
            JMenuItem newMenuItem = new JMenuItem(newCalendarAction);
            newMenuItem.setEnabled(DocumentRights.canCreateCalendar(managedDoc));
            menu.add(newMenuItem);
            JMenuItem importMenuItem = CalendarImportItems.createItem(managedDoc, contentView);
            importMenuItem.setEnabled(DocumentRights.canViewCalendar(managedDoc));
            menu.add(importMenuItem);
            menu.add(new JSeparator());
        }
        JMenuItem showActiveBoard = new JMenuItem(new AbstractAction(Translator.translate(
                prefs.activeBoardVisible ? "AktivesArrangementAusblenden" : "AktivesArrangementEinblenden")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the preference at click time rather than using the captured prefs, so the
                // toggle flips the current state. The label, however, is fixed when the menu is
                // built.
                CalendarUtils.setActiveBoardVisible(managedDoc, !DocumentPrefsHelper.getUserPrefs(managedDoc).activeBoardVisible);
            }
        });
        // Toggling is meaningless without an active board, so the item stays disabled when there
        // is none.
        showActiveBoard.setEnabled(BoardUtils.getActiveBoard(managedDoc) != null);
        menu.add(showActiveBoard);
        JMenuItem showBlocking = new JMenuItem(new AbstractAction(Translator.translate(
                prefs.blockingCalendarVisible ? "SperrzeitenkalenderAusblenden" : "SperrzeitenkalenderEinblenden")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CalendarUtils.setBlockingCalendarVisible(managedDoc, !DocumentPrefsHelper.getUserPrefs(managedDoc).blockingCalendarVisible);
            }
        });
        menu.add(showBlocking);
    }

    /**
     * Rebuilds the list from scratch. Holiday calendars come first, each in its own collection.
     * Then all FuzCalendars visible to the current user share one collection. The
     * blocking/used-times collection comes last.
     */
    private void loadCalendars(FuzDocument document) {
        CalendarPrefs calPrefs = document.content.prefs.calPrefs;
        calendarCollections.clear();
        for (HolidayCalendar calendar : calPrefs.holidayCalendars) {
            MfCalendarCollection collection = new MfCalendarCollection(calendar);
            calendarCollections.add(collection);
        }
        MfCalendarCollection collection = new MfCalendarCollection();
        for (FuzCalendar calendar : calPrefs.fuzCalendars) {
            // Calendars hidden from the current user are left out of the shared collection.
            if (!calendar.itemVisibleForCurrentUser(managedDoc)) {
                continue;
            }
            collection.calendars.add(calendar);
        }
        // Added only when at least one calendar survived the filter, so no empty collection is
        // shown.
        if (!collection.calendars.isEmpty()) {
            calendarCollections.add(collection);
        }

        // Built only while the user has the blocking calendar switched on.
        if (DocumentPrefsHelper.getDocumentUserPrefs(document).blockingCalendarVisible) {
            BlockingAndUsedTimesCalendar calendar = new BlockingAndUsedTimesCalendar(document);
            calendarCollections.add(new BlockingAndUsedTimesCalendarCollection(calendar));
        }
    }

    /**
     * Keeps only FuzCalendar items the current user may edit. Other item types are ignored, and
     * the result is empty if none qualify.
     */
    public List<FuzCalendar> getEditableCalendars() {
        return contentView.getItems().stream().filter(c -> c instanceof FuzCalendar).map(c -> (FuzCalendar) c)
                .filter(c -> c.itemEditableForCurrentUser(managedDoc)).collect(Collectors.toList());
    }

}
