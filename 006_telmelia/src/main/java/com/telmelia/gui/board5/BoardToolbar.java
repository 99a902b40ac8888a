/*
 * A toolbar strip for a document window that places its parts by hand: a boneyard button at the
 * left, a bar of board tabs, a "+" button, a board panel, and an inspector toggle at the right
 * when it is visible. refresh() reads the document's window prefs and board rules to set
 * selection, enabled and visibility states, then lays the strip out again. Each click on "+"
 * rebuilds a shared popup menu from the boards the current user may see. doLayout() places the
 * right-hand parts first and then fits the tab bar into the space left between them.
 */
package com.telmelia.gui.board5;

import com.telmelia.actions.BoardRules;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.MenuActions;
import com.telmelia.actions.MenuActions2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.boardpanel.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.inspector.InspectorToggleButton;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ToolbarButtonUI;
import com.selrenix.rest.action.ActionBase;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.ColorPalette;
import com.selrenix.tools.gui.menu.StyledPopupMenu;
import com.selrenix.tools.LayoutUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class BoardToolbar extends JPanel implements DataView {

    private ManagedDoc<FuzDocument> managedDoc;
    /**
     * Taken once from managedDoc in the constructor; the "+" listener reads the board list through
     * this reference.
     */
    private FuzDocument doc;

    private final DocumentWindow window;

    // internals
    private GridBagLayout layout;
    public BoneyardButton boneyardButton;
    public JButton addButton;

    public final BoardTabBar tabBar;
    public final BoardPanel boardPanel;

    public InspectorToggleButton inspectorButton;

    /**
     * One menu is reused for every click, so the listener empties it before filling it again.
     */
    public JPopupMenu popupMenu;

    /**
     * The child buttons and panels are created before initComponents() adds them, and addButton
     * must exist before initListeners() attaches its listener.
     */
    public BoardToolbar(ManagedDoc<FuzDocument> managedDoc, DocumentWindow window) {
        this.layout = new GridBagLayout();
        this.popupMenu = new StyledPopupMenu();

        this.managedDoc = managedDoc;
        this.window = window;
        this.doc = managedDoc.getDoc();

        this.boneyardButton = new BoneyardButton(window);
        this.tabBar = new BoardTabBar(window);

        this.boardPanel = new BoardPanel(managedDoc);

        initComponents();
        initListeners();

        reset();
    }

    private void initComponents() {
        setOpaque(false);

        {
            this.addButton = new JButton();
            addButton.setText("+");
            addButton.setFocusable(false);

            addButton.setUI(new ToolbarButtonUI());
        }

        inspectorButton = new InspectorToggleButton(managedDoc);
        inspectorButton.setFocusable(false);

        // components are placed manually in doLayout()
        setLayout(null);
        int padX = 2;
        int padY = 2;
        // With a null layout, the order of add() calls does not set positions; doLayout() sets
        // every bound.
        add(boneyardButton);

        add(tabBar);

        add(addButton);

        add(boardPanel);

        add(inspectorButton);
    }

    @Override
    public void doLayout() {
        super.doLayout();

        int padX = 2;
        int padY = 2;

        // Layout boneyard button
        boneyardButton.setSize(boneyardButton.getPreferredSize());
        // Five pixels in from the left edge, centred vertically.
        boneyardButton.setLocation(5, LayoutUtil.center(getHeight(), boneyardButton.getHeight()));

        int width = getWidth();
        // Layout inspector button
        if(inspectorButton.isVisible()) {
            inspectorButton.setSize(inspectorButton.getPreferredSize());
            inspectorButton.setLocation(
                    getWidth() - inspectorButton.getWidth() - 5,
                    LayoutUtil.center(getHeight(), inspectorButton.getHeight())
            );
            // Narrows the usable width to the inspector's left edge, so the board panel sits just
            // left of it; when the inspector is hidden, the board panel touches the toolbar's
            // right edge.
            width = (int) inspectorButton.getX();
        }

        // layout board panel after inspector button
        boardPanel.setSize(boardPanel.getPreferredSize());
        boardPanel.setLocation(width - boardPanel.getWidth(),
                LayoutUtil.center(getHeight(), boardPanel.getHeight()));

        addButton.setSize(addButton.getPreferredSize());
        // Space for the tabs between the boneyard and the board panel, less a 5 px gap and the "+"
        // button. For example, boneyard ending at 40, board panel at x=600 and a 20 px button give
        // 600-40-5-20 = 535.
        int maxWidth = ((int) (boardPanel.getX() - boneyardButton.getBounds().getMaxX())) - 5 - addButton.getWidth();
        tabBar.setSize(tabBar.getPreferredSize());

        // The tab bar only shrinks to fit; it is never stretched past its preferred width. It then
        // starts 5 px after the boneyard, and "+" follows directly after it.
        if(tabBar.getWidth() > maxWidth) {
            tabBar.setSize(maxWidth, tabBar.getHeight());
        }

        // layout tabBar width a width equal to the remaining space : (boardPanel.x - boneyardBounds.x) must be
        // smaller or equal when drawn out
        tabBar.setLocation((int) boneyardButton.getBounds().getMaxX() + 5, 0);
        // layout addButton after tabbar
        addButton.setLocation((int) tabBar.getBounds().getMaxX(), LayoutUtil.center(getHeight(), addButton.getHeight()));
    }

    private void initListeners() {
        // The menu lists new, create and arrangements actions, then a separator, then one checkbox
        // per visible board, sorted by name without regard to case.
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Fill popup menu
                BoardToolbar.this.popupMenu.removeAll();

                // Get boards visible to the current user
                List<NamedBoard> userBoards = doc.content.boards.stream()
                        .filter(userItem -> userItem.itemVisibleForCurrentUser(managedDoc))
                        .sorted((board1, board2) -> board1.getName().compareToIgnoreCase(board2.getName()))
                        .collect(Collectors.toList());

                JMenuItem newItem = new JMenuItem(
                        new MenuActions2.NewArrangementAction(window));

                popupMenu.add(newItem);
                JMenuItem createItem = new JMenuItem(
                        new MenuActions2.CreateArrangementAction(window));

                popupMenu.add(createItem);
                popupMenu.add(new JMenuItem(new MenuActions2.ArrangementsAction(window)));

                // Only the first two items depend on edit rights; the arrangements item stays
                // enabled.
                boolean editable = DocumentRights.canEdit(managedDoc);

                newItem.setEnabled(editable);
                createItem.setEnabled(editable);

                popupMenu.add(new JSeparator(JSeparator.HORIZONTAL));

                for (NamedBoard item : userBoards) {
                    JCheckBoxMenuItem menuItem;

                    // Both branches build the same toggle action; the only difference is whether
                    // the checkbox starts ticked, which depends on whether the board is in the
                    // cached middle boards.
                    if (DocumentPrefsHelper.getPrefs(managedDoc)
                            .cachedMiddleBoards.contains(item)) {
                        menuItem = new JCheckBoxMenuItem(
                                new MenuActions.ToggleMiddleBoardAction(
                                        window, item));
                        menuItem.setSelected(true);
                    } else {
                        menuItem = new JCheckBoxMenuItem(
                                new MenuActions.ToggleMiddleBoardAction(
                                        window, item));
                        menuItem.setSelected(false);
                    }

                    // Auto boards are shown in italics to set them apart from other boards.
                    if (item instanceof AutoBoard) {
                        menuItem.setFont(menuItem.getFont().deriveFont(
                                Font.ITALIC));
                    }

                    ((ActionBase) menuItem.getAction()).updateState();

                    // Before the item is added, the action's state is refreshed through
                    // ActionBase.updateState(). This cast requires ToggleMiddleBoardAction to be
                    // an ActionBase.
                    popupMenu.add(menuItem);
                }

                // Opens the menu directly below the button, aligned with its left edge.
                popupMenu.show(addButton, 0, addButton.getHeight());
            }
        });
    }

    @Override
    protected void paintComponent(Graphics gr) {
        // Draws a 1 px full-height line just left of the inspector button. The panel is not
        // opaque, so super.paintComponent does not paint over it.
        if(inspectorButton.isVisible()) {
            gr.setColor(ColorPalette.getColor(0, 20));
            Graphics2D g2 = (Graphics2D) gr;
            float borderThickness = 1f;
            Rectangle2D.Float border = new Rectangle2D.Float(inspectorButton.getX() - borderThickness, 0, borderThickness, getHeight());
            g2.fill(border);
        }

        super.paintComponent(gr);
    }

    public void refresh() {
        FuzWindowPrefs prefs = DocumentPrefsHelper.getPrefs(this.managedDoc);

        // refresh boneyard
        boneyardButton.doLayout();
        // The boneyard is selected when the window's selection holds the cached middle board, and
        // it is enabled only when that board is a NormalBoard.
        boneyardButton.setSelected(window.boardSelection.isBoardSelected(prefs.cachedMiddleBoard));
        boneyardButton.setEnabled
                (prefs.cachedMiddleBoard instanceof NormalBoard);

        // refresh main tables
        tabBar.refreshTabs();

        this.boardPanel.refreshBoards();

        // refresh inspector button
        inspectorButton.setVisible(
                DocumentPrefsHelper.getPrefs(managedDoc).cachedRightBoard == null
                        && !BoardRules.getRules(managedDoc).isVisible);
        // The inspector toggle was just made visible only when no right board is cached and the
        // rules' isVisible flag is false; update() runs in either case.
        inspectorButton.update();

        // Inspector visibility changes the width left for the board panel and tabs, so positions
        // are recomputed at once; revalidate() then tells the parent that the size may have
        // changed.
        doLayout();
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        // A preferred width of Integer.MAX_VALUE lets the container give the toolbar all available
        // width; the height follows the tab bar.
        return new Dimension(Integer.MAX_VALUE, tabBar.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, tabBar.getMaximumSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        // The strip can be made as narrow as 50 px, but it stays as tall as the tab bar's minimum
        // height.
        return new Dimension(50, tabBar.getMinimumSize().height);
    }

    /**
     * Called at the end of the constructor, after components and listeners are set up.
     */
    public void reset() {

    }
}
