/*
 * Hand-places the strip under the main toolbar: the Boneyard button at the left, the board tab bar
 * after it, the + button right behind the tabs, the board toolbar at the right, and the inspector
 * toggle at the far right when it is visible. refreshState copies the window prefs into these
 * children and lays them out again. The + button opens a popup menu that is rebuilt from the
 * document's boards on every click.
 */
package com.telmelia.gui.boardbar;

import com.telmelia.controller.BoardMenuActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.boardbar2.BoardToolbar;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.inspector.InspectorToggle;
import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.gui.SafariBookmarkButtonUI;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.menu.StyledPopupMenu;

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

/**
 * 
 * Bar immediately under the tool bar. What has the Boneyard button, the
 * board tabs, the + addition button, the board toolbar, and the
 * inspector pane button.
 * 
 */
public class BoardBarPanel extends JPanel implements DataView {

    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument document;
    private final FuzWindow window;
    
    private GridBagLayout layout = new GridBagLayout();
    
    public BoneyardButton switchButton;
    
    public JButton addButton;
    public final BoardTabBar tabBar;
    public final BoardToolbar toolbar;
    public InspectorToggle inspectorButton;
    /**
     * One popup instance is reused across clicks; the + handler empties it with removeAll before
     * refilling it, so items never pile up.
     */
    public JPopupMenu menu = new StyledPopupMenu();
    
    /**
     * The children built here must exist before initComponents adds them, and initActions needs
     * the addButton that initComponents creates, so the three init calls must keep this order.
     */
    public BoardBarPanel(ManagedDoc<FuzDocument> managedDoc, FuzWindow fuzWindow) {
        
        this.managedDoc = managedDoc;
        window = fuzWindow;
        document = (FuzDocument)this.managedDoc.getDocument();
        
        switchButton = new BoneyardButton(window);
        tabBar = new BoardTabBar(window);
        toolbar = new BoardToolbar(this.managedDoc);
        
        initComponents();
        initActions();
        afterInit();
        
    }
    
    private void initComponents() {

        setOpaque(false);
        
        addButton = new JButton();
        addButton.setText("+");
        addButton.setFocusable(false);
        addButton.setUI(new SafariBookmarkButtonUI());
        
        inspectorButton = new InspectorToggle(managedDoc);
        inspectorButton.setFocusable(false);

        setLayout(null);
        
        int top = 2;
        int bottom = 2;
        
        add(switchButton);
        add(tabBar);
        add(addButton);
        add(toolbar);
        add(inspectorButton);
        
    }
    
    /**
     * Places children right to left after the switch button: the inspector first, then the toolbar
     * against it, and the tab bar gets what is left minus the + button. Example: width 800, switch
     * button 40 wide at x 5 (maxX 45), inspector 30 wide at 765, toolbar 120 wide at 645, + button
     * 20 wide: remaining is 645 - 45 - 5 - 20 = 575, so a 600-wide tab bar is cut to 575 at x 50,
     * and the + button lands at 625, touching the toolbar.
     */
    @Override
    public void doLayout() {
        
        super.doLayout();
        
        int top = 2;
        int bottom = 2;
        
        switchButton.setSize(switchButton.getPreferredSize());
        switchButton.setLocation(5,
                GridBagHelper.centerOffset(getHeight(), switchButton.getHeight()));
        
        int rightEnd = getWidth();
        // When the inspector is hidden, the toolbar sits flush with the panel's right edge, with
        // no 5-pixel margin.
        if (inspectorButton.isVisible()) {
        
            inspectorButton.setSize(inspectorButton.getPreferredSize());
            inspectorButton.setLocation(
                    getWidth() - inspectorButton.getWidth() - 5,
                    GridBagHelper.centerOffset(getHeight(), inspectorButton.getHeight()));
            
            rightEnd = inspectorButton.getX();
        
        }
        
        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setLocation(
                rightEnd - toolbar.getWidth(),
                GridBagHelper.centerOffset(getHeight(), toolbar.getHeight()));
        
        addButton.setSize(addButton.getPreferredSize());

        int remainingSpace = (int)(toolbar.getX() - switchButton.getBounds().getMaxX()) - 5;
        remainingSpace -= addButton.getWidth();
        
        tabBar.setSize(tabBar.getPreferredSize());
        // This only shrinks the tab bar. A narrower tab bar keeps its preferred width, and the +
        // button then follows the tabs instead of touching the toolbar.
        if (tabBar.getWidth() > remainingSpace) {
            tabBar.setSize(remainingSpace, tabBar.getHeight());
        }
        tabBar.setLocation((int)switchButton.getBounds().getMaxX() + 5, 0);

        addButton.setLocation(
                (int)tabBar.getBounds().getMaxX(),
                GridBagHelper.centerOffset(getHeight(), addButton.getHeight()));
        
    }
    
    private void initActions() {
        
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                menu.removeAll();

                // add the boards to the menu
                List<ExportableBoard> boards = document.content.boards.stream()
                        .filter(board -> board.canReadDoc(managedDoc))
                        .sorted((b1, b2) -> b1.getName2().compareToIgnoreCase(b2.getName2()))
                        .collect(Collectors.toList());

                JMenuItem newBoardMenuItem = new JMenuItem(new BoardMenuActions.NewArrangementAction(window));
                menu.add(newBoardMenuItem);

                JMenuItem newAutoBoardMenuItem = new JMenuItem(new BoardMenuActions.CreateArrangementAction(window));
                menu.add(newAutoBoardMenuItem);
                
                menu.add(new JMenuItem(new BoardMenuActions.ManageArrangementsAction(window)));

                // Both creation items stay in the menu but are disabled without edit rights; the
                // manage item is left as its action sets it.
                boolean editable = RightsCtrl.canEditDocument(managedDoc);
                newBoardMenuItem.setEnabled(editable);
                newAutoBoardMenuItem.setEnabled(editable);

                menu.add(new JSeparator(JSeparator.HORIZONTAL));

                // Adds one checkbox per board this document lets the user read, in
                // case-insensitive name order. A box is checked when its board is in
                // cachedMiddleBoards, the list the tab bar builds its tabs from.
                for (ExportableBoard nb : boards) {

                    JCheckBoxMenuItem mi;
                    if (MainTablePrefs.getFuzWindowPrefs(managedDoc).cachedMiddleBoards.contains(nb)) {
                        mi = new JCheckBoxMenuItem(new MenuActions.ToggleBoardExpandAction(window, nb));
                        mi.setSelected(true);
                    } else {
                        mi = new JCheckBoxMenuItem(new MenuActions.ToggleBoardExpandAction(window, nb));
                        mi.setSelected(false);
                    }

                    // Auto boards are set apart in italics.
                    if (nb instanceof AutoBoard) {
                        mi.setFont(mi.getFont().deriveFont(Font.ITALIC));
                    }

                    ((LabelAction)mi.getAction()).updateLabel();
                    menu.add(mi);

                }

                menu.show(addButton, 0, addButton.getHeight());

            }

        });
        
    }
    
    /**
     * Fills a one-pixel strip, full height, just left of the inspector button as a divider. The
     * panel is not opaque, so super.paintComponent paints no background over it.
     */
    @Override
    protected void paintComponent(Graphics g) {

        if (inspectorButton.isVisible()) {
            
            g.setColor(ColorUtils.gray(0,20));
            
            Graphics2D g2 = (Graphics2D) g;
            float lineStroke = 1;
            g2.fill(new Rectangle2D.Float(
                    inspectorButton.getX() - lineStroke, 0,
                    lineStroke, getHeight()));

        }

        super.paintComponent(g);
        
    }
    
    /**
     * The Boneyard toggle shows whether the middle board's boneyard is visible and is enabled only
     * for a NormalBoard. The inspector toggle shows only when there is no right board and the
     * inspector pane is hidden. doLayout runs directly so positions use the new visibility at
     * once.
     */
    public void refreshState() {
        
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(managedDoc);
        
        switchButton.doLayout();
        switchButton.setSelected(window.viewWindowSettings.isBoneyardVisible(fwp.cachedMiddleBoard));
        switchButton.setEnabled(fwp.cachedMiddleBoard instanceof NormalBoard);
        tabBar.relayout();
        toolbar.refreshButtons();
        inspectorButton.setVisible(MainTablePrefs.getFuzWindowPrefs(managedDoc).cachedRightBoard == null &&
                !ViewWindowSettingsUtil.getInspectorPrefs(managedDoc).isVisible);
        inspectorButton.syncSelected();
        
        doLayout();
        
        revalidate();
        
    }
    
    /**
     * Asks for unlimited width so the parent stretches the bar across the window; the height
     * follows the tab bar, which reports 24.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(Integer.MAX_VALUE, tabBar.getPreferredSize().height);
    }
    
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, tabBar.getMaximumSize().height);
    }
    
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(50, tabBar.getMinimumSize().height);
    }

    /**
     * Empty hook for subclasses; it runs once all children exist and the + action is wired.
     */
    public void afterInit() { } // called at the end of the constructor

}
