/*
 * Shows a board's boneyard as a strip of six cells under a filter bar, with a centred info message
 * drawn across the whole panel. The panel shares the document of the board panel passed in and
 * listens for changes to it. When the document changes or a new board is set, updateState decides
 * whether the message shows and then refreshes the strip and the filter bar.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.actions.BoardActions2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.board2.BoardPanel;
import com.telmelia.gui.board3.BoardStripPanel;
import com.telmelia.gui.paint.HighlightRenderer;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.color.ColorPalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Assert;

@SuppressWarnings("serial")
public class BoneyardPanel extends javax.swing.JPanel implements DocChangeListener, DataView {

    private ManagedDoc<FuzDocument> managedDoc;
    private BoardPanel boardPanel;
    public BoardStripPanel stripPanel;
    /**
     * The label is never added as a child component; doLayout sizes it and paintComponent paints
     * it by hand, before the child components are drawn.
     */
    private final JLabel infoLabel = new javax.swing.JLabel();
    private BoneyardFilterPanel filterPanel;
    private NormalBoard board;

    public static final int CELL_COUNT = 6;

    /**
     * The board panel must not be null. Components are built before the listener is registered
     * because docChanged calls updateState, which needs stripPanel and filterPanel.
     */
    public BoneyardPanel(BoardPanel boardPanel) {
        Assert.assertNotNull(boardPanel);

        this.boardPanel = boardPanel;
        this.managedDoc = this.boardPanel.getManagedDoc();
        initComponents();
        linkListener();
        updateInfoText();
    }

    /**
     * Builds the info label, the filter bar and the boneyard strip.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        infoLabel.setForeground(Color.white);

        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel.setVisible(true);

        filterPanel = new BoneyardFilterPanel(this.boardPanel);

        // The managed document is cast to DocumentData, so a document of any other type makes this
        // throw a ClassCastException.
        stripPanel = new BoardStripPanel(managedDoc, BoardActions2.forDocument((DocumentData) managedDoc), true);
        this.setLayout(new BorderLayout(0, 0));
        this.add(stripPanel, BorderLayout.CENTER);
        this.add(filterPanel, BorderLayout.NORTH);

        // The strip's renderer is assumed to be a HighlightRenderer; it gets CELL_COUNT cells with
        // the first one selected.
        HighlightRenderer r = (HighlightRenderer) stripPanel.stripView.getRenderer();
        r.setCellCount(CELL_COUNT);
        r.setSelectedIndex(0);
    }

    private void linkListener() {
        managedDoc.addDocChangeListener(this);
    }

    public BoardPanel getBoardPanel() {
        return boardPanel;
    }

    public void setBoard(NormalBoard board) {
        // Setting the same board again, including null twice, returns early and skips the refresh;
        // null clears the strip's boneyard.
        if (this.board == board) {
            return;
        }
        this.board = board;
        if (this.board != null) {
            stripPanel.setBoneyard(this.board.boneyard);
        } else {
            stripPanel.setBoneyard(null);
        }
        this.updateState();
    }

    @Override
    public void doLayout() {
        super.doLayout();
        if (infoLabel.isVisible()) {
            // The label fills the panel from its top-left corner, so its centred text sits in the
            // middle of the panel.
            infoLabel.setSize(this.getWidth(), this.getHeight());
            infoLabel.setLocation(0, 0);
        }
    }

    public final void updateState() {
        // the info text is shown while the highlight has a target with at most three entries
        if ((stripPanel.stripView.getHighlight().getTarget() != null)
                && (stripPanel.stripView.getHighlight().getCount() <= 3)) {
            infoLabel.setVisible(true);
        } else {
            infoLabel.setVisible(false);
        }

        // For example, a highlight target with count 2 shows the label, while count 4 hides it.
        stripPanel.refresh();
        filterPanel.refresh();
    }

    @Override
    public void paintComponent(Graphics g) {

        g.setColor(ColorPalette.shade(100));
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (infoLabel.isVisible()) {
            infoLabel.paint(g);
        }
    }

    @Override
    public void docChanged(DocChangeEvent dce) {
        // Changes that arrive while the panel is hidden are not applied until setBoard or
        // updateState runs again.
        if (this.isShowing()) {
            updateState();
        }
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(10, 300);
    }

    public final void updateInfoText() {
        // The HTML paragraph lets the JLabel wrap the message over several centred lines.
        infoLabel.setText("<html><p align=center>" + com.selrenix.rest.resources.Messages.getString("BoneyardInfoText") + "</p></html>");
    }
}
