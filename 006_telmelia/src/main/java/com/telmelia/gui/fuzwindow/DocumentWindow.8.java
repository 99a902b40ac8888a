package com.telmelia.gui.fuzwindow;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.calendar.CalendarContextMenuPanel;
import com.telmelia.gui.views.ViewTab;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocView;
import com.selrenix.rest.manager.DocManagerListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DocumentWindow extends JFrame implements DataView, DocView<ManagedDoc<FuzDocument>>, DocChangeListener, DocControllerListener, DocManagerListener {
//=========================================================================================================================================

    public final ManagedDoc<FuzDocument> managedDoc;
    public final FuzDocument document;

    public JPanel mainPanel = new JPanel(new BorderLayout());

    public com.telmelia.gui.db.ContactsWindow contactsWindow;
    public com.telmelia.gui.print.PrintDialog printDialog;
    public com.telmelia.gui.calendar.CalendarFrame calendarFrame;

    public com.telmelia.gui.filmobjects.managedlg.ManagedDialog managedDialog;

    public ScheduleView scheduleView;

    public CalendarContextMenuPanel calendarMenu;
    public com.telmelia.gui.db.ContactListPanel contactList;
    public com.telmelia.gui.filmobjects.managedlg.CategoryPanel categoryPanel;
    public com.telmelia.gui.print.PrintOptionsPanel printOptions;

    GridBagLayout layout = new GridBagLayout();

    //---------------------------------------------------------------------------------------------------------------------------

    // Closes the separate calendar, contacts, team and print windows and shows their panels
    // together in one view inside this frame instead.
    public void buildLayout()
    {

        // mainPanel is taken off only while the content pane still holds it, so a second call has
        // nothing to remove and does not touch a panel placed elsewhere.
        if (mainPanel != null) { if (mainPanel.getParent() == getContentPane()) getContentPane().remove(mainPanel); }

        // Each separate window is hidden, disposed and set to null, so nothing later reuses a
        // disposed window. The matching panel is then created only if missing, so repeated calls
        // keep the same panel instances.
        if (calendarFrame != null) {
            if (calendarFrame.isVisible()) calendarFrame.setVisible(false);
            calendarFrame.dispose();
            calendarFrame = null;
        }
        if (calendarMenu == null) {
            calendarMenu = new CalendarContextMenuPanel(managedDoc);
        }

        if (contactsWindow != null) {
            if (contactsWindow.isVisible()) contactsWindow.setVisible(false);
            contactsWindow.dispose();
            contactsWindow = null;
        }
        if (contactList == null) {
            contactList = new com.telmelia.gui.db.ContactListPanel(managedDoc);
        }

        if (managedDialog != null) {
            if (managedDialog.isVisible()) managedDialog.setVisible(false);
            managedDialog.dispose();
            managedDialog = null;
        }
        // The team panel opens on the category of the team column from the document's column
        // prefs, matching the TEAM tab it is placed under.
        if (categoryPanel == null) {
            categoryPanel = new com.telmelia.gui.filmobjects.managedlg.CategoryPanel(managedDoc);
            categoryPanel.setCategory(document.content.prefs.columnPrefs.teamCol.cat);
            categoryPanel.treePanel.setDisplayMode(com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel.DisplayMode.PREFIX_NAME_CONTACTS_INFOS);
        }

        if (printDialog != null) {
            if (printDialog.isVisible()) printDialog.setVisible(false);
            printDialog.dispose();
            printDialog = null;
        }
        if (printOptions == null) {
            printOptions = new com.telmelia.gui.print.PrintOptionsPanel(this);
        }

        {
            // The view and its four tabs are built and placed only once. Later calls still close
            // any reopened windows but add and re-place nothing, so panels made after the first
            // call are not shown.
            if (scheduleView == null) {
                scheduleView = new ScheduleView();
                scheduleView.add(calendarMenu,
                        ViewTab.CALENDAR.getKey());
                scheduleView.add(contactList,
                        ViewTab.CONTACTS.getKey());
                scheduleView.add(categoryPanel,
                        ViewTab.TEAM.getKey());
                scheduleView.add(printOptions,
                        ViewTab.PRINT.getKey());

                LayoutUtil.placeComponent(getContentPane(), layout, scheduleView, 0, 1, 2, 1, 1., 1.
                        , GridBagConstraints.BOTH, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);

            }

        }

    }

    //---------------------------------------------------------------------------------------------------------------------------

}
