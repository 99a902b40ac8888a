package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.settings.InspectorSettingsLookup;
import com.telmelia.settings.StripBoardLookup;
import com.telmelia.settings.WindowPrefsLookup;
import com.telmelia.gui.filmobjects.managedlg.CategoryPanel;
import com.telmelia.gui.inspector.InspectorContainer;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.telmelia.gui.inspector.StripBoardPanel;
import com.telmelia.gui.menu.DocumentMenuBar;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.strips.BoardStrip;
import com.telmelia.gui.category.DocumentToolbar;
import com.telmelia.gui.view.ViewMode;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.gui.DocumentView;
import com.selrenix.rest.manager.DocManagerListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.display.panels.OffsetContainer;
import com.selrenix.tools.display.panels.Spacer;

import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Main frame for one managed document. It owns the board panels, the strip board inspector and the
 * toolbars, and listens for document, controller and manager events.
 */
public class DocumentWindow extends JFrame implements DataView, DocumentView<ManagedDoc<FuzDocument>>, DocChangeListener,
        DocControllerListener, DocManagerListener {

    /**
     * All settings lookups in refreshLayout are keyed on this managed document, not on the raw
     * document.
     */
    public final ManagedDoc<FuzDocument> managedDoc;
    public final FuzDocument document;
    
    public JPanel contentPanel = new JPanel(new BorderLayout());
    
    public StripBoardPanel stripBoard;
    public InspectorContainer inspectorWindow;
    public BoardPanel2 middleBoardPanel;
    public BoardPanel rightBoardPanel;
    public Spacer spacer;
    public OffsetContainer offsetPanel;
    public DocumentToolbar toolbar;
    public DocumentMenuBar menuBar;
    public ViewMode viewMode = ViewMode.CALENDAR;
    public ToolBarPanel toolBarPanel;
    public CategoryPanel categoryPanel;
    public PrintOptionsPanel printOptions;

    // Lays out the inspector, the board panels and the toolbars from the document's saved preferences.
    public void refreshLayout() {
        // With a null background the offset panel takes its parent's background, and neither panel
        // paints its own fill.
        contentPanel.setOpaque(false);
        offsetPanel.setBackground(null);
        offsetPanel.setOpaque(false);

        final InspectorViewWindowSettings ims = InspectorSettingsLookup.getInspectorSettings(managedDoc);
        // The inspector appears only when its saved settings say it is visible and
        // isInspectorHidden() is false; otherwise both of its forms are hidden below.
        if (ims.isVisible && !isInspectorHidden()) {
            // The strip board is created on first use and reused by later refreshes.
            if (stripBoard==null) {
                createStripBoard();
            }
            if (ims.detached) {
                showDetachedInspector();
                // A detached window that is already showing keeps its current place and size.
                // Saved settings apply only when it is opened.
                if (!inspectorWindow.isVisible()) {
                    // With no saved position, the window is centred on the screen.
                    if (ims.position == null) {
                        inspectorWindow.setLocationRelativeTo(null);
                    } else {
                        inspectorWindow.setLocation(ims.position);
                        inspectorWindow.setSize(ims.size);
                    }
                    inspectorWindow.setVisible(true);
                }
            } else {
                showEmbeddedInspector();
                // The detached window may never have been created, so it is null-checked before
                // hiding.
                if ((inspectorWindow != null) && inspectorWindow.isVisible()) {
                    inspectorWindow.setVisible(false);
                }
            }
            final NamedBoard nb = StripBoardLookup.getNamedBoard(managedDoc);
            // With no named board saved, the strip board keeps whatever board it already has.
            if (nb != null) {
                stripBoard.setBoard(StripBoardLookup.getBoardKey(managedDoc), nb);
            }
            stripBoard.updateLayout();
            stripBoard.setVisible(true);
        } else {
            if (stripBoard != null) {
                stripBoard.setVisible(false);
            }
            if (inspectorWindow != null) {
                inspectorWindow.setVisible(false);
            }
        }

        final FuzWindowPrefs prefs = WindowPrefsLookup.getWindowPrefs(managedDoc);

        // When the inspector is hidden, both board panels are emptied and the toolbar panel shows
        // the current view mode instead.
        if (isInspectorHidden()) {
            resetBoards();
            middleBoardPanel.setBoard(null);
            rightBoardPanel.setBoard(null);
            toolBarPanel.setViewMode(viewMode);
            if (viewMode.usesCategoryPanel()) {
                categoryPanel.setCategory(document.content.prefs.columnPrefs.teamCol.cat);
                categoryPanel.refresh();
            }
            if (viewMode == ViewMode.PRINT) {
                printOptions.setActive(false);
            }
        } else {
            showBoards();
            middleBoardPanel.setBoard(prefs.cachedMiddleBoard);
            rightBoardPanel.setBoard(prefs.cachedRightBoard);
            middleBoardPanel.setVisible(true);
            // The middle panel is always shown. The right panel is shown only when a right board
            // is cached.
            rightBoardPanel.setVisible(prefs.cachedRightBoard != null);
            int width = offsetPanel.getWidth();
            // An embedded, visible inspector and its spacer take space from the boards. For
            // example, 1200 px wide, a 300 px inspector and a 6 px spacer leave 894 px.
            if (!layoutPrefs.inspectorPrefs.detached && layoutPrefs.inspectorPrefs.isVisible) {
                width = (int) (width - (layoutPrefs.inspectorWidthPx + spacer.getPreferredSize().getWidth()));
            }
            if (prefs.cachedRightBoard != null || prefs.cachedMiddleBoard != null) {
                if (prefs.cachedMiddleBoard != null && prefs.cachedRightBoard == null) {
                    middleBoardPanel.setSize(width, middleBoardPanel.getSize().height);
                } else if (prefs.cachedMiddleBoard != null && prefs.cachedRightBoard != null) {
                    // The ratio splits the remaining width. At 0.6 and 894 px, the middle panel
                    // gets 536 px and the right panel gets 358 px.
                    middleBoardPanel.setSize(Math.round(layoutPrefs.middleToRightPnl_ratio * width),
                            middleBoardPanel.getSize().height);
                    rightBoardPanel.setSize(Math.round((1.0F - layoutPrefs.middleToRightPnl_ratio) * width),
                            rightBoardPanel.getSize().height);
                }
            }
            if (ims.isVisible && !ims.detached) {
                if (stripBoard == null) {
                    createStripBoard();
                }
                // The inspector width is kept at 3 px or more. The raised value is written back
                // into the prefs.
                if (layoutPrefs.inspectorWidthPx < 3) {
                    layoutPrefs.inspectorWidthPx = 3;
                }
                stripBoard.setSize(layoutPrefs.inspectorWidthPx, stripBoard.getSize().height);
            }
            // With scroll lock on, decide which board leads scrolling and which follows
            if (prefs.scrollLock) {
                if (prefs.cachedMiddleBoard != null || prefs.cachedRightBoard != null) {
                    // Middle leads alone when the right board is absent or automatic and the
                    // middle board is an expanded normal board.
                    if (prefs.cachedRightBoard != null && !(prefs.cachedRightBoard instanceof AutoBoard)
                            || !(prefs.cachedMiddleBoard instanceof NormalBoard)
                            || !prefs.cachedExpandedNBs.contains(prefs.cachedMiddleBoard)) {
                        // Both boards lose their scroll roles when the right board is absent or
                        // automatic and the middle board is a normal board that is not expanded.
                        if (prefs.cachedRightBoard != null && !(prefs.cachedRightBoard instanceof AutoBoard)
                                || !(prefs.cachedMiddleBoard instanceof NormalBoard)
                                || prefs.cachedExpandedNBs.contains(prefs.cachedMiddleBoard)) {
                            // Right leads alone when the middle board is absent or automatic and
                            // the right board is an expanded normal board. If both boards are
                            // normal boards, right leads and middle follows. In any other case the
                            // scroll roles stay as they were.
                            if (prefs.cachedMiddleBoard != null && !(prefs.cachedMiddleBoard instanceof AutoBoard)
                                    || !(prefs.cachedRightBoard instanceof NormalBoard)
                                    || !prefs.cachedExpandedNBs.contains(prefs.cachedRightBoard)) {
                                if (prefs.cachedMiddleBoard instanceof NormalBoard
                                        && prefs.cachedRightBoard instanceof NormalBoard) {
                                    middleBoardPanel.getBoardPane().setScrollLeader(false);
                                    middleBoardPanel.getBoardPane().setScrollFollower(true);
                                    rightBoardPanel.getBoardPane().setScrollLeader(true);
                                    rightBoardPanel.getBoardPane().setScrollFollower(false);
                                }
                            } else {
                                middleBoardPanel.getBoardPane().setScrollLeader(false);
                                middleBoardPanel.getBoardPane().setScrollFollower(false);
                                rightBoardPanel.getBoardPane().setScrollLeader(true);
                                rightBoardPanel.getBoardPane().setScrollFollower(false);
                            }
                        } else {
                            middleBoardPanel.getBoardPane().setScrollFollower(false);
                            middleBoardPanel.getBoardPane().setScrollLeader(false);
                            rightBoardPanel.getBoardPane().setScrollLeader(false);
                            rightBoardPanel.getBoardPane().setScrollFollower(false);
                        }
                    } else {
                        middleBoardPanel.getBoardPane().setScrollFollower(false);
                        middleBoardPanel.getBoardPane().setScrollLeader(true);
                        rightBoardPanel.getBoardPane().setScrollLeader(false);
                        rightBoardPanel.getBoardPane().setScrollFollower(false);
                    }
                }
            } else {
                middleBoardPanel.getBoardPane().setScrollFollower(false);
                middleBoardPanel.getBoardPane().setScrollLeader(false);
                rightBoardPanel.getBoardPane().setScrollFollower(false);
                rightBoardPanel.getBoardPane().setScrollLeader(false);
            }
            offsetPanel.revalidate();
            middleBoardPanel.refreshBoard();
            rightBoardPanel.refreshBoard();
            // Clear selections on strips that are no longer on screen
            int showingCount = 0;
            // Only selections on strips that are no longer showing are cleared. The middle board's
            // main strip is checked on its own, apart from the strip list.
            if (middleBoardPanel.getBoardPane().content.mainStrip.component.selection.getSelectedCount() > 0) {
                if (middleBoardPanel.getBoardPane().content.mainStrip.component.isShowing()) {
                    showingCount++;
                } else {
                    middleBoardPanel.getBoardPane().content.mainStrip.component.selection.clearSelection();
                }
            }
            for (BoardStrip strip : middleBoardPanel.getBoardPane().stripList.items) {
                if (strip.component.selection.getSelectedCount() > 0) {
                    if (strip.component.isShowing()) {
                        showingCount++;
                        continue;
                    }
                    strip.component.selection.clearSelection();
                }
            }
            for (BoardStrip strip : rightBoardPanel.getBoardPane().stripList.items) {
                if (strip.component.selection.getSelectedCount() > 0) {
                    if (strip.component.isShowing()) {
                        showingCount++;
                        continue;
                    }
                    strip.component.selection.clearSelection();
                }
            }
        }

        // This runs for both branches, so the toolbar, menu and titles reflect the layout set
        // above.
        toolbar.refresh();
        menuBar.refresh();
        refreshTitles();
        repaint();
    }
}
