/*
 * Builds and maintains the toolbar strip of a document window. The constructor lays out segmented
 * slots for inserting board items, a manage panel, a group of window slots (print, contacts,
 * calendar, settings) and a search slot, then registers for document-change events. Each change
 * event, state-change event or show event calls refresh, which re-enables the insert slots from
 * the current board panel and updates segment positions and visibility. The search slot and the
 * search field take turns on screen: the slot hides the window slots and opens the field, and the
 * field's listeners restore them. A one-pixel line is painted along the bottom edge.
 */
package com.telmelia.gui.category;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.CalendarActions;
import com.telmelia.actions.CommentRules;
import com.telmelia.actions.MenuActions;
import com.telmelia.actions.MenuActions2;
import com.telmelia.actions.MenuActions3;
import com.telmelia.actions.PrintMenuActions;
import com.telmelia.actions.WindowSettingsMenu;
import com.telmelia.features.FeatureVisibility;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.docaccess.OnlineUserButton;
import com.telmelia.gui.docaccess.StatusButton;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.filmobjects.managedlg.ManagePanel;
import com.telmelia.gui.fuzwindow.BoardListener;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.replace.SearchField;
import com.telmelia.resources.Resources;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.toolbar.ToolbarPanel;
import com.selrenix.rest.gui.toolbar.ToolbarSlot;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.text.Translations;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.graphics.ColorPalette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;

public class DocumentToolbar
        extends ToolbarPanel implements DocChangeListener, DataView, BoardListener {

    public static final Color BACKGROUND_COLOR = ColorPalette.shade(0, 40);
    public static final float LINE_WIDTH = 1.0f;
    public static final int TOOLBAR_HEIGHT = 2 * 35;
    public ToolbarSlot statusSlot;
    public ToolbarSlot onlineUserSlot;

    // Action Elemente

    public ToolbarSlot newImageSlot, newDaySlot, newCommentLineSlot, dividerSlot;

    public JPopupMenu popupMenu;

    // Panels

    public ManagePanel managePanel;
    public SearchField searchField;
    public ToolbarSlot printSlot, contactsSlot, calendarSlot, settingsSlot;
    public ToolbarSlot categorySlot;
    public ToolbarSlot searchSlot;

    private DocumentWindow documentWindow;
    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument document;
    private boolean refreshing = false;
    /**
     * Width in pixels given to the search field as both its preferred and its minimum size, so the
     * layout cannot shrink it below 281.
     */
    private final int SEARCH_WIDTH = 281;

    /**
     * Order matters: managedDoc and documentWindow must be set before buildLayout, because every
     * slot action is built from them. refresh runs last because it reads managePanel and the slots
     * that buildLayout creates.
     */
    public DocumentToolbar(ManagedDoc<FuzDocument> doc, DocumentWindow window) {
        super();
        managedDoc = doc;
        document = managedDoc.getDoc();
        documentWindow = window;
        // Registers this toolbar for document changes; docChanged then refreshes it while it is
        // showing.
        managedDoc.addDocChangeListener(this);
        buildLayout();
        addShownListener();
        refresh();
    }

    private final void buildLayout() {

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        /*
         * Initialize action elements and panels.
         */

        newImageSlot = new
                ToolbarSlot(
                  new MenuActions2.NewImageAction(managedDoc), "first");

        newDaySlot = new
                ToolbarSlot(
                  new MenuActions2.NewDayAction(managedDoc), "middle");

        newCommentLineSlot = new
                ToolbarSlot(
                  new MenuActions2.NewCommentLineAction(managedDoc),
                  "last");

        dividerSlot = new
                ToolbarSlot(
                  new MenuActions2.NewDividerAction(managedDoc), true);

        categorySlot = new
                ToolbarSlot(
                  new MenuActions.CategoryAction(documentWindow), "first");

        managePanel = new ManagePanel(managedDoc);
        managePanel.setOpaque(false);

        // Preferred and minimum sizes are overridden so the field keeps the fixed SEARCH_WIDTH
        // while keeping the height the superclass computes.
        searchField = new SearchField(documentWindow, 2) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(SEARCH_WIDTH, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        // The slot fields read here are assigned further down in this method. That is fine because
        // the listener only reads them when an event fires, after construction.
        searchField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The field closes only when it is unfocused and holds text. An empty field stays
                // open, and the window slots stay hidden.
                if (!searchField.hasFocus()
                    && !searchField.isEmpty()) {
                    searchField.setVisible(false);
                    calendarSlot.setVisible(true);
                    contactsSlot.setVisible(true);
                    printSlot.setVisible(true);
                    settingsSlot.setVisible(true);
                    searchSlot.setVisible(true);
                }
            }
        });
        // Applies the same close rule as the action listener above, this time when focus leaves
        // the field.
        searchField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!searchField.hasFocus()
                    && !searchField.isEmpty()) {
                    searchField.setVisible(false);
                    calendarSlot.setVisible(true);
                    contactsSlot.setVisible(true);
                    printSlot.setVisible(true);
                    settingsSlot.setVisible(true);
                    searchSlot.setVisible(true);
                }
            }
        });

        printSlot = new
                ToolbarSlot(
                  new PrintMenuActions.PrintAndExportAction(documentWindow),
                  "first");

        contactsSlot = new
                ToolbarSlot(
                  new MenuActions.ContactsAction(documentWindow), "middle");

        calendarSlot = new
                ToolbarSlot(
                  new CalendarActions.OpenCalendarAction(documentWindow),
                  "middle");

        settingsSlot = new
                ToolbarSlot(
                  new WindowSettingsMenu.ProjectSettingsAction(documentWindow),
                  "middle");

        // Declared final so the statusHost listener below can read the button's current text.
        final StatusButton statusButton = new StatusButton(documentWindow.statusHost, documentWindow);
        // Online documents get a two-part segmented group: the status slot is "first" and the user
        // slot is "last". Other documents give each slot "only". In that case neither slot is
        // added to the layout, but both still exist, so setTexts and refresh can use them without
        // null checks.
        if(managedDoc instanceof ManagedOnlineDoc) {
            statusSlot = new ToolbarSlot(statusButton, "first");
            statusSlot.setFixedWidth(80);
            onlineUserSlot = new ToolbarSlot(new OnlineUserButton(documentWindow.statusHost, documentWindow,
                                 new MenuActions3.ManageUsersAction(documentWindow)), "last");
        } else {
            statusSlot = new ToolbarSlot(statusButton, "only");
            onlineUserSlot = new ToolbarSlot(new OnlineUserButton(documentWindow.statusHost, documentWindow,
                                 new MenuActions3.ManageUsersAction(documentWindow)), "only");
        }
        // Keeps the status slot title in step with the status button each time statusHost fires an
        // action.
        documentWindow.statusHost.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                statusSlot.setTitle(statusButton.getStatusText());
            }
        });
        // Sets the initial title, because the listener above only runs on later actions.
        statusSlot.setTitle(statusButton.getStatusText());

        // The title is a single non-breaking space, so the slot shows its icon with blank text.
        searchSlot = new ToolbarSlot(new AbstractAction("\u00A0",
                            Resources.LAST_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // While the window is editing, the search cannot be opened and the toolbar stays
                // as it is.
                if (documentWindow.isEditing()) {
                    return;
                }
                // Hides the five slots that the search field's listeners later restore, then shows
                // the field cleared, focused and fully selected so typing replaces any text.
                calendarSlot.setVisible(false);
                contactsSlot.setVisible(false);
                printSlot.setVisible(false);
                settingsSlot.setVisible(false);
                searchSlot.setVisible(false);
                searchField.setVisible(true);
                searchField.setText("");
                searchField.requestFocus();
                searchField.selectAll();
            }
        }, "last");

        //  Construct the toolbar...

        // Insets(top, left, bottom, right)
        int upDown = 5;
        int upDown2 = 5;
        int d = 20;

        // The status and user slots are placed only for online documents, matching the segment
        // choice made above.
        if(managedDoc instanceof ManagedOnlineDoc) {
            LayoutUtil.addToLayout(this, layout,
                                   statusSlot,
                                   0, 0, 1, 1, 0.0,
                                   0.0, 0,
                                   new Insets(upDown, 5, upDown2, 0),
                                   18);
            LayoutUtil.addToLayout(this, layout,
                                   onlineUserSlot,
                                   1, 0, 1, 1, 0.0,
                                   0.0, 0,
                                   new Insets(upDown, 0, upDown2, d),
                                   18);
        }

        LayoutUtil.addToLayout(this, layout,
                               newImageSlot,
                               10, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, 5, upDown2, 0), 18);

        LayoutUtil.addToLayout(this, layout,
                               newDaySlot,
                               11, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, 0, upDown2, 0), 18);

        LayoutUtil.addToLayout(this, layout,
                               newCommentLineSlot,
                               12, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, 0, upDown2, 0), 18);

        // The left inset d / 4 = 20 / 4 = 5 pixels sets the divider slot slightly apart from the
        // three insert slots before it.
        LayoutUtil.addToLayout(this, layout,
                               dividerSlot,
                               13, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, d / 4, upDown2, 0),
                               18);

        // The manage panel is the only element added with 1.0 in this argument position, and it
        // sits with a 20-pixel gap on each side.
        LayoutUtil.addToLayout(this, layout,
                               managePanel,
                               15, 0, 1, 1, 1.0,
                               0.0, 1,
                               new Insets(upDown, d, upDown2, d),
                               11);

        LayoutUtil.addToLayout(this, layout,
                               printSlot,
                               20, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, 0, upDown2, 0),
                               12);

        LayoutUtil.addToLayout(this, layout,
                               contactsSlot,
                               21, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, 0, upDown2, 0),
                               12);

        LayoutUtil.addToLayout(this, layout,
                               calendarSlot,
                               22, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, 0, upDown2, 0),
                               12);

        LayoutUtil.addToLayout(this, layout,
                               settingsSlot,
                               23, 0, 1, 1, 0.0,
                               0.0, 0,
                               new Insets(upDown, 0, upDown2, 0),
                               12);

        LayoutUtil.addToLayout(this, layout,
                               searchSlot,
                               24, 0, 1, 1, 0.0,
                               0.0, 2,
                               new Insets(upDown, 0, upDown2, 5), 12);

        // The bottom inset is upDown2 + 12 = 17 rather than 5. This gives the search field 12
        // fewer pixels of height than the slots around it.
        LayoutUtil.addToLayout(this, layout,
                               searchField,
                               25, 0, 1, 1, 0.0,
                               0.0, 2,
                               new Insets(upDown, 0, upDown2 + 12, 5), 12);

        // The search field starts hidden; only the search slot's action shows it.
        searchField.setVisible(false);
    }

    /**
     * stateChanged and docChanged skip refresh while the toolbar is not showing. This listener
     * brings the toolbar up to date once it becomes visible again.
     */
    private void addShownListener() {
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                refresh();
            }
        });
    }

    /**
     * Sets the translated texts.
     */
    public void setTexts() {
        // Each title comes from a translation key. The settings title is set in refresh instead,
        // so it is renewed on every refresh.
        newImageSlot.setTitle(Translations.translate("NeuesBildKurz"));
        newCommentLineSlot.setTitle(Translations.translate("NeueKommentarzeileKurz"));
        newDaySlot.setTitle(Translations.translate("NeuerTagKurz"));
        dividerSlot.setTitle(Translations.translate("NeuerUnitteilerKurz"));
        printSlot.setTitle(Translations.translate("DruckUndExport"));
        onlineUserSlot.setTitle(Translations.translate("Benutzer"));
        // Marks the layout invalid because new titles can change slot widths.
        invalidate();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Events are ignored while the toolbar is hidden; the componentShown listener refreshes it
        // when it appears.
        if (isShowing()) {
            refresh();
        }
    }

    /**
     * Updates the enabled state, visibility and texts of the toolbar elements.
     */
    public void refresh() {
        try {
            refreshing = true;
        } finally {
            refreshing = false;
        }
        managePanel.update();
        // With no board panel, all four insert slots are disabled. Otherwise each one follows its
        // own CommentRules check against that panel.
        BoardPanel boardPanel = BoardActions2.getBoardPanel(managedDoc);
        if (boardPanel == null) {
            newImageSlot.setEnabled(false);
            newDaySlot.setEnabled(false);
            newCommentLineSlot.setEnabled(false);
            dividerSlot.setEnabled(false);
        } else {
            newImageSlot.setEnabled(CommentRules.canInsertImage(boardPanel));
            newDaySlot.setEnabled(CommentRules.canInsertDay(boardPanel));
            newCommentLineSlot.setEnabled(CommentRules.canInsertCommentLine(boardPanel));
            dividerSlot.setEnabled(CommentRules.canInsertDivider(boardPanel));
        }

        // "JButton.segmentPosition" is a client property that segmented-button look-and-feels such
        // as macOS Aqua read. The status button becomes "first" only when the window is not
        // editing and the document is not a file document; otherwise it is "only".
        if(!documentWindow.isEditing() && !(managedDoc instanceof ManagedFileDoc)) {
            statusSlot.getButton().putClientProperty("JButton.segmentPosition", "first");
        } else {
            statusSlot.getButton().putClientProperty("JButton.segmentPosition", "only");
        }

        // The cast requires managedDoc to also implement DocumentData, or it throws
        // ClassCastException. Once the divider slot is hidden here, nothing in this class makes it
        // visible again.
        if (!FeatureVisibility
            .isVisibleFor((DocumentData) managedDoc).isAvailable()) {
            dividerSlot.setVisible(false);
        }
        settingsSlot.setTitle(Translations.translate("ProjekteinstellungenKurz"));

        // Requests a new layout, since enabled state, visibility and titles may all have changed.
        invalidate();
    }

    @Override
    public void docChanged(final DocChangeEvent e) {
        // Applies the same showing check as stateChanged: hidden toolbars catch up through the
        // componentShown listener.
        if (isShowing()) {
            refresh();
        }
    }

    /**
     * Paints a colored line at the bottom.
     */
    @Override
    protected void paintComponent(final Graphics g) {
        // The superclass paints first, so the line is drawn on top of it. With a height of 70 and
        // LINE_WIDTH 1, the filled rectangle starts at y = 69 and spans the full width, covering
        // the last pixel row.
        super.paintComponent(g);
        g.setColor(ColorPalette.shade(175));
        final float lineSkip = LINE_WIDTH;
        final Rectangle2D.Float line = new Rectangle2D.Float(0,
                                                             getHeight() - lineSkip,
                                                             getWidth(),
                                                             lineSkip);
        ((Graphics2D) g).fill(line);
    }
}
