package com.telmelia.gui.calendar;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.gui.cb.calendar.BoardCalendarView;
import com.telmelia.resources.Resources;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.panels.Margins;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.LayoutUtil;
import java.awt.Rectangle;
import java.util.TimeZone;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class CalendarContextMenuPanel extends JPanel implements DocChangeListener, DataView {

    ManagedDoc<FuzDocument> manager;
    public JToggleButton blockingToggle = new JToggleButton();
    public JToggleButton activeBoardToggle = new JToggleButton();
    private Margins margins;
    private BoardCalendarView boardCalendarView;
    private DateRangePanel dateRangePanel;
    private JButton button;

    public Margins getMargins() {
        return margins;
    }

    public DateRangePanel getDateRangePanel() {
        return dateRangePanel;
    }

    /**
     * The manager must hold a document, since its prefs are read without a null check.
     */
    public void refresh() {
        setDoc(manager.getDoc());
        TimeZone timeZone = manager.getDoc().content.prefs.timeZone;
        margins.setTimeZone(timeZone);
        margins.getMapPanel().setLocation(manager.getDoc().content.prefs.projectPrefs.latitude, manager.getDoc().content.prefs.projectPrefs.longitude);
        boardCalendarView.setTimeZone(timeZone);
        boardCalendarView.getMapPanel().setLocation(manager.getDoc().content.prefs.projectPrefs.latitude, manager.getDoc().content.prefs.projectPrefs.longitude);
        margins.reset();
        margins.updateLayout();

        // With no active board the view stays hidden even when the preference is on.
        boardCalendarView.setVisible(DocumentPrefsHelper.getPrefs(manager).activeBoardVisible && BoardUtils.getActiveBoard(manager) != null);
        // A hidden view is skipped, so only a later refresh that finds it visible resets and lays
        // it out.
        if (boardCalendarView.isVisible()) {
            boardCalendarView.reset();
            boardCalendarView.updateLayout();
        }

        UserCalendarPrefs prefs = DocumentPrefsHelper.getPrefs(manager);
        // Follows the stored preference even without an active board; the toggle is then only
        // disabled.
        activeBoardToggle.setSelected(prefs.activeBoardVisible);
        activeBoardToggle.setEnabled(BoardUtils.getActiveBoard(manager) != null);
        blockingToggle.setSelected(prefs.blockingCalendarVisible);

        button.setVisible(DocumentRights.canEdit(manager));
        dateRangePanel.update();
    }


    public static Rectangle computeBounds(Margins margins, CellInfo cellInfo) {
        Rectangle contentBounds = margins.getContentBounds(cellInfo.leftInset, cellInfo.topInset);
        // x keeps the icon's right edge 3 pixels inside the content's right edge, measured from
        // the content's left. E.g. width 200 with a 16-pixel icon gives x 181.
        Rectangle r = new Rectangle(contentBounds.width - Resources.CONTEXT_ICON.getIconWidth() - 3, LayoutUtil.fit(20, Resources.CONTEXT_ICON.getIconHeight()),
                Resources.CONTEXT_ICON.getIconWidth(), Resources.CONTEXT_ICON.getIconHeight());
        return r;
    }


}
