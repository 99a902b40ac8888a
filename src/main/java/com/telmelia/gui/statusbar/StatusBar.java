/*
 * Fixed-height bar that shows what is selected in the window's focused main table and a totals
 * line beside it. updateStatus rebuilds both texts; it runs on each board refresh from the window
 * and, through docChanged after refreshLayout, on each document change. The totals are
 * countable-column sums when more than one film object strip is selected, otherwise the
 * shooting-day and scene counts of the board behind the table. A third cell holds an error-report
 * button in beta builds and an empty label otherwise.
 */
package com.telmelia.gui.statusbar;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.ReportErrorAction;
import com.telmelia.controller.countables.SceneTimeTools;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.flags.VersionInfo;
import com.telmelia.gui.fuzwindow.BoardChangeListener;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.conflicts.Conflict;
import com.telmelia.gui.maintable.BoardPanel;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.statusbar.StatusBarUi;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

/**
 *  The status bar
 */
public class StatusBar extends JPanel implements DocChangeListener {

    /**
     * Height in pixels returned by all three size getters; only the width follows the layout.
     */
    private static final int BAR_HEIGHT = 25;
    
    private FuzDocument doc;   // cached document of managedDoc
    private ManagedDoc<FuzDocument> managedDoc;
    private FuzWindow window;
    
    private JLabel selectionLabel, totalsLabel;
    private JButton clearButton;
    /**
     * Passed as-is to each board view's selectConflictingStrips when the clear button is clicked;
     * an empty list makes the click do nothing.
     */
    private List<Conflict> selectedPanels = new ArrayList<>();
    private JButton actionButton;

    /**
     * Constructor
     */
    public StatusBar(FuzWindow fuzWindow) {

        window = fuzWindow;
        doc = fuzWindow.getManagedDoc().getDocument();
        managedDoc = fuzWindow.getManagedDoc();

        this.buildLayout();

        this.registerListeners();

        this.refreshLayout();
    }
    
    
    private void buildLayout() {
        
        this.setUI(new StatusBarUi());

        setLayout(new GridBagLayout());

        selectionLabel = new JLabel();
        // Client property that look-and-feels supporting size variants read to render the
        // component smaller.
        selectionLabel.putClientProperty("JComponent.sizeVariant", "small");
        totalsLabel = new JLabel();
        totalsLabel.putClientProperty("JComponent.sizeVariant", "small");
        totalsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        clearButton = new JButton();
        clearButton.setBorder(null); // no border at start
        clearButton.setBorderPainted(false); // no border at start
        clearButton.putClientProperty("JComponent.sizeVariant", "small");
        // The button's text and click behaviour come from ReportErrorAction bound to this window.
        actionButton = new JButton(new ReportErrorAction(window));
        actionButton.putClientProperty("JComponent.sizeVariant", "small");

        // The selection text sits left in column 0 while the totals fill column 1 and are centred;
        // equal x-weights split spare width between the columns.
        GridBagHelper.addComponent(this, selectionLabel, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(1, 20, 1, 20), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, totalsLabel, 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(1, 20, 1, 20), GridBagConstraints.CENTER);

        // the action button only in beta builds, otherwise an empty label takes its place:
        if (VersionInfo.isBeta()) {
            GridBagHelper.addComponent(this, actionButton, 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(1, 20, 1, 20), GridBagConstraints.EAST);
        } else {
            // The filler keeps column 2 and its insets in non-beta builds, so the other two
            // columns get the same share of width in both build types.
            GridBagHelper.addComponent(this, new JLabel(), 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(1, 20, 1, 20), GridBagConstraints.EAST);
        }
    }
    
    
    private void registerListeners() {

        managedDoc.addDocChangeListener(this);

        // Board refreshes in the window rebuild the texts, not only document changes.
        window.addRefreshListener(new BoardChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ev) {
                updateStatus();
            }
        });

        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {

                if (selectedPanels.isEmpty()) {
                    return;
                }

                // Both the middle and right board lists are walked, and panels without a board are
                // skipped.
                for (BoardPanel pnl : window.middleTablesPanel.getBoardPanel().boardList.tablePanels) {
                    if (pnl.boardView.getModel().getBoard() != null) {
                        pnl.boardView.selectConflictingStrips(selectedPanels);
                    }
                }
                for (BoardPanel pnl : window.rightTablesPanel.getNamedBoardPanel().boardList.tablePanels) {
                    if (pnl.boardView.getModel().getBoard() != null) {
                        pnl.boardView.selectConflictingStrips(selectedPanels);
                    }
                }
            }
        });
    }
    
    
    
    /**
     * Update status display again
     */
    public void updateStatus() {
        
        StringBuilder sb = new StringBuilder();

        // May be null, in which case both labels end up empty.
        MainTable focussedTable = FuzWindowController.getFocusedMainTable(managedDoc);
        // Cleared first, so no old selection count stays when there is no table or no board.
        selectionLabel.setText("");

        // counts of the selected strips:
        if (focussedTable != null) {
            if (focussedTable.getModel().getBoard() != null) {

                if (focussedTable.selectionModel.getSelectedCount() > 0) {

                    int selCount = focussedTable.selectionModel.getSelectedCount();
                    int sceneSelCount = 0;
                    int commentSelCount = 0;
                    int dayBreakSelCount = 0;
                    int unitBreakSelCount = 0;
                    final Board viewBoard = focussedTable.getModel().getBoard();
                    // Row r shows strip r - 1, and rows past the last strip are skipped. Example:
                    // with 3 strips and rows {1, 4} selected, row 1 maps to strip 0 and row 4 is
                    // skipped because 3 >= 3. Skipped rows still count in selCount.
                    for (Integer selIndex : focussedTable.selectionModel.getSelectedRows()) {
                        if (selIndex - 1 >= viewBoard.stripCount()) {
                            continue;
                        }
                        final Strip selStrip = viewBoard.getStrip(selIndex - 1);
                        // A strip matching none of these types adds to no per-type count.
                        if (selStrip instanceof Scene) {
                            sceneSelCount++;
                        } else if (selStrip instanceof Comment) {
                            commentSelCount++;
                        } else if (selStrip instanceof VirtualDayStrip || selStrip instanceof DayBreak) {
                            dayBreakSelCount++;
                        } else if (selStrip instanceof DayBreakStrip) {
                            unitBreakSelCount++;
                        }
                    }

                    // The message names a type only when every selected row is of that type.
                    // Example: 3 scenes gives _XSzenenAusgewaehlt with 3; 2 scenes and 1 comment,
                    // or any skipped row, gives _XElementeAusgewaehlt with 3.
                    if (selCount == sceneSelCount) {
                        sb.append(Translator.format("_XSzenenAusgewaehlt", selCount));
                    } else if (selCount == commentSelCount) {
                        sb.append(Translator.format("_XLeerzeilenAusgewaehlt", selCount));
                    } else if (selCount == dayBreakSelCount) {
                        sb.append(Translator.format("_XTagteilerAusgewaehlt", selCount));
                    } else if (selCount == unitBreakSelCount) {
                        sb.append(Translator.format("_XUnitteilerAusgewaehlt", selCount));
                    } else {
                        sb.append(Translator.format("_XElementeAusgewaehlt", selCount));
                    }
                }
                selectionLabel.setText(sb.toString());

                // Clears the builder so it can be reused for the totals text.
                sb.setLength(0);

                // sums of the countable columns if more than one film object strip is selected:
                List<FilmObjectStrip> selFOS = focussedTable.getSelectedFilmObjectStrips();
                // Sums appear only for two or more film object strips; a blank formatted string
                // leaves the builder empty, so the board counts below are used instead.
                if (selFOS.size() > 1) {

                    Map<CountableColumn, Integer> sums = SceneTimeTools.sumCountables(selFOS);

                    String countSumString = SceneTimeTools.formatCountables(sums, managedDoc);

                    if (!countSumString.trim().isEmpty()) {
                        sb.append(countSumString);
                    }
                }

                // otherwise the number of shooting days and scenes of the board:
                if (selFOS.size() < 2 || sb.length() == 0) {

                    // Unit boards and boneyards resolve to their normal board, so the counts cover
                    // that whole normal board, not just the visible part.
                    Board board = focussedTable.getModel().getBoard().getBoardView();

                    NormalBoard nb = null;
                    if (board instanceof NormalBoard) {
                        nb = (NormalBoard) board;
                    } else if (board instanceof UnitBoard) {
                        nb = ((UnitBoard) board).normalBoard;
                    } else if (board instanceof Boneyard) {
                        nb = ((Boneyard) board).normalBoard;
                    }

                    if (nb != null) {
                        int shootingDayCount = BoardCtrl.countShootingBreaks(nb);
                        int sceneCount = BoardCtrl.countScenes(nb);
                        sb.append(Translator.format("_XDrehtage", shootingDayCount));
                        sb.append(", ");
                        sb.append(Translator.format("_XSzenen", sceneCount));
                    } else {
                        // An AutoBoard shows only the size of its cached scenes list; any other
                        // board type, or null, leaves the totals empty.
                        if (board != null && board instanceof AutoBoard) {
                            AutoBoard ab = (AutoBoard) board;
                            sb.append(Translator.format("_XSzenen", ab.cachedScenesList.size()));
                        }
                    }
                }
            }
        }
        // Also runs when there is no focused table or board, clearing the old totals.
        totalsLabel.setText(sb.toString());

        // Every update leaves the clear button with no icon and no text.
        clearButton.setIcon(null);
        clearButton.setText("");
    }


    @Override
    public void docChanged(DocChangeEvent event) {
        // refreshLayout runs before updateStatus so the texts are rebuilt on the current layout.
        refreshLayout();
        updateStatus();
    }

    
    /**
     * Called when the document changes; currently does nothing.
     */
    public void refreshLayout() {
         
     }

    @Override
    public Dimension getPreferredSize() {
        // Overriding preferred, minimum and maximum sizes together keeps the height at BAR_HEIGHT
        // under any layout manager that honours these values, while the width still follows the
        // child components.
        return new Dimension(super.getPreferredSize().width, BAR_HEIGHT);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, BAR_HEIGHT);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, BAR_HEIGHT);
    }

}
