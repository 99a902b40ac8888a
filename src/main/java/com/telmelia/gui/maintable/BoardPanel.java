/*
 * Hosts one board in a MainTable below an optional title and an auto-board settings strip, with
 * translucent overlay scroll bars. setBoard wraps unit and normal boards in a BoardStripList built
 * from the dates of the boards the window shows. It then hands any auto board to the settings
 * strip, loads the table model and refreshes the header. Listeners added once in the constructor
 * push the table's scroll position to the window's other tables under scroll lock, reapply the
 * view settings on layout changes, and tell the window to refresh on selection changes.
 * getCurrentBoard unwraps the loaded board again for export.
 */
package com.telmelia.gui.maintable;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.tablebar.AutoBoardConfigPanel;
import com.telmelia.gui.theme.palette.ThemeColors;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.ScrollGlassPane;
import com.selrenix.tools.gui.TransparentScrollBarUi;
import com.selrenix.tools.gui.divider.DividerPanel;
import com.selrenix.xtable.xtable.events.ViewChangeEvent;
import com.selrenix.xtable.xtable.events.ViewChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.junit.Assert;

/**
 * Panel showing a board in a table, with a title label, the auto-board
 * settings and overlay scroll bars.
 */
public class BoardPanel extends JPanel {
  public final JLabel titleLabel;

  // the table showing the board
  public final MainTable boardView;
  public final AutoBoardConfigPanel autoBoardConfig;

  private ManagedDoc<FuzDocument> doc;
  private FuzWindow window;

  private GridBagLayout layout = new GridBagLayout();

  // gradient painted along the right edge as a shadow
  public static final Image shadowImage = new BufferedImage(5, 20, BufferedImage.TYPE_4BYTE_ABGR_PRE);

  /**
   * A value of 0 draws no shadow and 2 draws it over the full height; any other value starts it 2
   * pixels below the table's top (see paint).
   */
  private int scrollShadowSide = 0;

  /**
   * The board currently loaded into boardView.
   */
  private Board currentBoard;

  /**
   * Holds the last value given to setRightAligned, so the scroll bar UIs are reconfigured only
   * when it changes.
   */
  private boolean rightAligned = false;

  /**
   * Faint black (alpha 30 of 255), used as the track color whenever the scroll bars are configured
   * with arrows.
   */
  private static final Color scrollTrackColor = new Color(0, 0, 0, 30);

  static {
    // Runs once at class load and fills the 5 by 20 image with a horizontal gradient. It goes from
    // fully transparent at x 0 to black at alpha 70 at x 5, so the shadow darkens toward the right
    // edge; paint stretches it to the panel height.
    Graphics graphics = shadowImage.getGraphics();

    GradientPaint gp = new GradientPaint(0, 0, new Color(0, 0, 0, 0), 5, 0, new Color(0, 0, 0, 70));
    ((Graphics2D)graphics).setPaint(gp);
    graphics.fillRect(0, 0, 5, shadowImage.getHeight(null));

    graphics.dispose();
  }

  /**
   * doc and w must be non-null, or the JUnit asserts throw AssertionError. The fields doc and
   * window are assigned before layoutComponents and addBoardListeners, because the listeners read
   * window when events arrive.
   */
  public BoardPanel(ManagedDoc<FuzDocument> doc, FuzWindow w, boolean isSecondaryPanel) {
    Assert.assertNotNull(doc);
    Assert.assertNotNull(w);

    setOpaque(true);

    titleLabel = new Label();
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    boardView = new MainTable(w, this, doc, isSecondaryPanel);

    autoBoardConfig = new AutoBoardConfigPanel(doc);

    this.doc = doc;
    this.window = w;

    layoutComponents();
    addBoardListeners();
  }

  private void layoutComponents() {
    this.setLayout(layout);

    titleLabel.setOpaque(false);

    // Grid rows are 1 for the title, 2 for the auto-board settings, 3 and 4 for the table in its
    // glass pane (the only row with vertical weight) and 5 for the horizontal scroll bar; the
    // title and settings span two columns.
    GridBagHelper.addComponent(this, layout, titleLabel, 0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(3, 0, 1, 0), GridBagConstraints.CENTER);

    GridBagHelper.addComponent(this, layout, autoBoardConfig, 0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

    final ScrollGlassPane glass = new ScrollGlassPane(boardView);

    // In boneyard mode the table gets a 6 pixel left inset.
    GridBagHelper.addComponent(this, layout, glass, 0, 3, 1, 2, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, boardView.isShowingBoneyard() ? 6 : 0, 0, 0), GridBagConstraints.NORTHWEST);

    // The vertical scroll bar sits inside the glass pane on its east side, so it lies over the
    // table area rather than in a grid cell of its own.
    glass.getContentPanel().add(boardView.getVerticalScrollBar(), BorderLayout.EAST);
    GridBagHelper.addComponent(this, layout, boardView.getHorizontalScrollBar(), 0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

    if (!boardView.isShowingBoneyard()) {
    }

    // Overlay mode lets the bars draw over the content instead of reserving space beside it.
    boardView.getVerticalScrollBar().setOverlayMode(true);
    boardView.getHorizontalScrollBar().setOverlayMode(true);

    // Boneyard bars use a 26 pixel vertical UI and a darker grey (190) than the normal 20 pixel
    // vertical UI with grey 200. Both share the 9 pixel arrow inset and the faint track color,
    // which setRightAligned reuses.
    int scrollArrowInset = 9;
    if (boardView.isShowingBoneyard()) {
      boardView.getVerticalScrollBar().setUI(new TransparentScrollBarUi(26, 0).configure(true, scrollArrowInset, scrollTrackColor));
      ((TransparentScrollBarUi)boardView.getVerticalScrollBar().getUI()).setThumbColor(new Color(190, 190, 190, 200));
      ((TransparentScrollBarUi)boardView.getVerticalScrollBar().getUI()).setTrackColor(new Color(190, 190, 190, 150));

      boardView.getHorizontalScrollBar().setUI(new TransparentScrollBarUi().configure(true, scrollArrowInset, scrollTrackColor));
      ((TransparentScrollBarUi)boardView.getHorizontalScrollBar().getUI()).setThumbColor(new Color(190, 190, 190, 200));
      ((TransparentScrollBarUi)boardView.getHorizontalScrollBar().getUI()).setTrackColor(new Color(190, 190, 190, 150));
    } else {
      boardView.getVerticalScrollBar().setUI(new TransparentScrollBarUi(20, 0).configure(true, scrollArrowInset, scrollTrackColor));
      ((TransparentScrollBarUi)boardView.getVerticalScrollBar().getUI()).setThumbColor(new Color(200, 200, 200, 200));
      ((TransparentScrollBarUi)boardView.getVerticalScrollBar().getUI()).setTrackColor(new Color(200, 200, 200, 150));

      boardView.getHorizontalScrollBar().setUI(new TransparentScrollBarUi().configure(true, scrollArrowInset, scrollTrackColor));
      ((TransparentScrollBarUi)boardView.getHorizontalScrollBar().getUI()).setThumbColor(new Color(200, 200, 200, 200));
      ((TransparentScrollBarUi)boardView.getHorizontalScrollBar().getUI()).setTrackColor(new Color(200, 200, 200, 150));
    }

    // Outside boneyard mode the panel background takes the editable board's color when the model
    // has one.
    if (!boardView.isShowingBoneyard()) {
      setOpaque(true);
      if (boardView.getModel().getEditableBoard() != null) setBackground(boardView.getModel().getEditableBoard().getColor());
    }
  }

  /** Intentionally empty. */
  public void attachTo(DividerPanel p, final JComponent paintCallback) {
  }

  private void addBoardListeners() {
    boardView.addListener(new ViewChangeListener() {
      @Override
      public void viewChanged(ViewChangeEvent event) {
        // with scroll lock on, scroll the other tables along
        if (window.getWindowPrefs().scrollLock && boardView.getModel().getBoard() instanceof BoardStripList && boardView.isInformOtherTables()) {
          // Point's copy constructor gives scrollTablesTo its own Point, and boardView is passed
          // as the source table.
          Point p = new Point(boardView.getScrollPosition());
          p.y = boardView.getScrollPosition().y;

          window.scrollTablesTo(p, boardView);
        }

        // The window-wide view settings are reapplied only when the event reports a layout change
        // and the board's view is FuzData.
        if (boardView.getModel().getBoard() != null && boardView.getModel().getBoard().getBoardView() instanceof FuzData && event.layoutChanged) {
          window.viewWindowSettings.applyFor(window);
        }
      }
    });

    boardView.selectionModel.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        window.notifyRefreshListeners();
      }
    });
  }

  /**
   * Passing the board that is already loaded does nothing. A null board clears the auto-board
   * settings and the model, and leaves the header without a title.
   */
  public void setBoard(Board board) {
    if (currentBoard == board) {
      return;
    }

    // The strip list gets per-date heights computed over every board the window shows, plus the
    // shooting-start and fixed dates. Its last flag is true only when scroll lock is on and more
    // than one board is shown; for example, a single shown board gives false even with scroll lock
    // on.
    if (board instanceof UnitBoard || board instanceof NormalBoard) {
      // wrap the board in a day-strip list
      List<Board> boards = window.getShownBoards();
      Collection<Long> shootDates = FuzWindowController.getShootingStartDates(boards);
      Collection<Long> fixedDates = FuzWindowController.getFixedDates(boards);
      SortedMap<Long, Integer> sm = FuzWindowController.computeDateHeights(window, boards, shootDates, fixedDates);
      board = new BoardStripList(doc.getDocument(), board, sm, shootDates, fixedDates, MainTablePrefs.getFuzWindowPrefs(doc).scrollLock && boards.size() > 1);
    }

    currentBoard = board;

    // getBoardView looks through a wrapper, so the settings strip sees the underlying AutoBoard.
    if (board != null && board.getBoardView() instanceof AutoBoard) {
      autoBoardConfig.setBoard((AutoBoard)board.getBoardView());
    } else {
      autoBoardConfig.setBoard(null);
    }

    // The model is loaded before updateHeader, which reads currentBoard and the table's scroll
    // position.
    boardView.getModel().setBoard(board);

    updateHeader();
  }


  /**
   * Right-aligned panels get bars with no arrows and no track color. Otherwise the arrows, the 9
   * pixel inset and the track color from layoutComponents are restored.
   */
  public void setRightAligned(boolean argIsRight) {
    if (rightAligned != argIsRight) {
      rightAligned = argIsRight;
      if (rightAligned) {
        ((TransparentScrollBarUi)boardView.getVerticalScrollBar().getUI()).configure(false, 0, null);
        ((TransparentScrollBarUi)boardView.getHorizontalScrollBar().getUI()).configure(false, 0, null);
      } else {
        ((TransparentScrollBarUi)boardView.getVerticalScrollBar().getUI()).configure(true, 9, scrollTrackColor);
        ((TransparentScrollBarUi)boardView.getHorizontalScrollBar().getUI()).configure(true, 9, scrollTrackColor);
      }
    }
  }

  /**
   * Updates the font and the header label. A unit board of a board with
   * several units shows its unit number in the title.
   */
  public void updateHeader() {
    // update the font
    boardView.setFont(AppFonts.getRegular11().deriveFont(AppFonts.getRegular11().getSize() * window.viewWindowSettings.stripSize));

    // Boneyard panels turn transparent here, after the constructor made them opaque.
    if (boardView.isShowingBoneyard()) {
      setOpaque(false);
    }

    if (currentBoard != null) {
      Board realboard = currentBoard.getBoardView();
      if (realboard instanceof UnitBoard) {
        // A unit number shows only when its normal board has more than one unit board. unit is
        // zero-based, so unit 0 is shown as 1 through the _UnitX text.
        if (((UnitBoard)realboard).normalBoard.unitBoards.size() > 1) {
          titleLabel.setText(Translator.format("_UnitX", ((UnitBoard)realboard).unit + 1));
          titleLabel.setVisible(true);
        } else {
          titleLabel.setVisible(false);
        }
      } else {
        titleLabel.setVisible(false);
      }
      // With no unit title, a single-space title is still shown if either condition holds. The
      // first is scroll lock on with cached middle and right boards, where the middle one is among
      // the expanded normal boards. The second is the right board being expanded, whatever the
      // scroll lock. The space keeps the label visible, so its row keeps its height.
      if (!titleLabel.isVisible()) {
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(doc);
        if ((fwp.scrollLock && fwp.cachedMiddleBoard != null && fwp.cachedRightBoard != null && fwp.cachedExpandedNBs.contains(fwp.cachedMiddleBoard)) ||
            fwp.cachedExpandedNBs.contains(fwp.cachedRightBoard)) {
          titleLabel.setText(" ");
          titleLabel.setVisible(true);
        }
      }
    }

    Point scrollPoint = boardView.getScrollPosition();

    // take the horizontal scroll position stored for the board's data
    FuzViewWindowSettings fvws;

    Integer hScrolls;
    // For FuzData boards, the horizontal scroll stored under the data's id in the window's view
    // settings replaces x of the point from getScrollPosition; with no stored value, x stays as it
    // is.
    if (currentBoard != null && currentBoard.getBoardView() instanceof FuzData) {
      fvws = window.viewWindowSettings;
      hScrolls = fvws.boardHScrolls.get(((FuzData)currentBoard.getBoardView()).getId());
      if (hScrolls != null) {
        scrollPoint.x = hScrolls.intValue();
      }
    }
  }

  @Override
  public void paint(Graphics g) {
    // The top border line is drawn before super.paint. The title separator, 3 pixels above the
    // label, and the right-edge shadow are drawn after it, so they lie over the children.
    Graphics2D g2 = (Graphics2D)g;

    g2.setColor(ThemeColors.separatorColor);
    g2.drawLine(0, 0, getWidth(), 0);

    super.paint(g);

    // separator line above the title
    if (titleLabel.isVisible()) {
      g2.setColor(ColorUtils.withAlpha(153));
      g2.drawLine(0, titleLabel.getY() - 3, getWidth(), titleLabel.getY() - 3);
    }

    if (scrollShadowSide != 0) {
      // Translating to the rightmost 5 pixels lets the image be drawn at x 0; translating back
      // leaves the Graphics as it came.
      g.translate(getWidth() - 5, 0);
      if (scrollShadowSide == 2) {
        g.drawImage(shadowImage, 0, 0, shadowImage.getWidth(null), getHeight(), null);
      } else {
        g.drawImage(shadowImage, 0, boardView.getY() + 2, shadowImage.getWidth(null), getHeight(), null);
      }
      g.translate(-(getWidth() - 5), 0);
    }
  }

  /** Returns the board loaded into the board view as an exportable board. */
  public ExportableBoard getCurrentBoard() {
    Board b;
    // Returns null when no board is loaded. Otherwise the wrapper is looked through: an AutoBoard
    // is returned as is, and any other board goes through BoardCtrl.resolveNormalBoard.
    if ((b = currentBoard) == null) {
      return null;
    }
    b = b.getBoardView();

    return (b instanceof AutoBoard) ? (AutoBoard)b : BoardCtrl.resolveNormalBoard(doc.getDocument(), b);
  }
}
