/*
 * Builds a two-row strip for a document window: the top row holds a board button, a horizontally
 * stretching board panel and an inspector toggle, and the bottom row holds a second board panel
 * spanning all three columns and taking the remaining space. The constructor builds the children,
 * then syncs their state; setBoard pushes a changed board to the three board-aware children and
 * resyncs.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.actions.BoardRules;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.gui.board5.BoardButton;
import com.telmelia.gui.inspector.InspectorToggleButton;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.JPanel;

public class BoardPanel extends JPanel {


     public BoardButton boardButton;
     public com.telmelia.gui.boardpanel.BoardPanel boardPanel;
     public InspectorToggleButton inspectorToggleButton;
     public com.telmelia.gui.board2.BoardPanel board2Panel;

     private ManagedDoc<FuzDocument> doc;
     private GridBagLayout layout = new GridBagLayout();
     private NamedBoard board;

     public DocumentWindow window;

     /**
      * Fields are assigned before buildLayout because it passes window and doc to the children,
      * and updateVisibility must follow buildLayout since it calls into those children.
      */
     public BoardPanel(DocumentWindow window, ManagedDoc<FuzDocument> doc) {
          this.doc = doc;
          this.window = window;
          buildLayout();
          initListeners();
          updateVisibility();
     }

     protected void buildLayout() {
          setLayout(layout);

          board2Panel = new com.telmelia.gui.board2.BoardPanel(window);
          board2Panel.initialize();

          // Reporting the preferred size as the minimum stops GridBagLayout from squeezing the
          // button when the row is too narrow.
          boardButton = new BoardButton(doc, Optional.empty()) {
               @Override
               public Dimension getMinimumSize() {
                    return getPreferredSize();
               }
          };
          boardButton.setSelected(true);
          // Only width may shrink, down to 10 pixels; the height stays at the preferred value.
          boardPanel = new com.telmelia.gui.boardpanel.BoardPanel(doc) {
               @Override
               public Dimension getMinimumSize() {
                    return new Dimension(10, getPreferredSize().height);
               }
          };
          inspectorToggleButton = new InspectorToggleButton(doc);

          LayoutUtil.addComponent(this, layout, boardButton, 0, 0, 1, 1,
                  0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

          // A weightx of 1 makes this column take all extra horizontal space, since the other
          // top-row cells have weight 0.
          LayoutUtil.addComponent(this, layout, boardPanel, 1, 0, 1, 1,
                  1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);

          LayoutUtil.addComponent(this, layout, inspectorToggleButton, 2, 0, 1, 1,
                  0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.EAST);

          // Row 1 spans columns 0 to 2 and, with both weights at 1, takes all spare vertical
          // space.
          LayoutUtil.addComponent(this, layout, board2Panel, 0, 1, 3, 1,
                  1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER);

     }

     protected void initListeners() {
     }

     // ##############################################
     // #                Update UI                   #
     // ##############################################

     public void setBoard(NamedBoard board) {
          // Identity comparison: passing the same instance again skips every child update and the
          // visibility refresh.
          if (this.board != board) {
               this.board = board;

               boardButton.setBoard(board);
               boardPanel.setBoard(board);
               board2Panel.setBoard(board);
               updateVisibility();
          }
     }

     public com.telmelia.gui.board2.BoardPanel getBoard2Panel() {
          return board2Panel;
     }

     public void updateVisibility() {

          // Runs from the constructor and after each board change.
          boardButton.refresh();
          boardPanel.updateView();
          // the toggle is only shown while the board panel is hidden and a right board is cached
          inspectorToggleButton.setVisible(!BoardRules.getBoardPanel(doc).isVisible && DocumentPrefsHelper.getPrefs(doc).cachedRightBoard != null);
          inspectorToggleButton.refresh();
     }
}
