/*
 * Turns mouse gestures on a board tab into selection, popup menus and drag-to-reorder. It shares
 * state with the owning tab bar through its pressPoint, dragPoint and draggedTab fields. A press
 * records the grab point, a drag feeds the pointer to the bar's doLayout, and a release drops the
 * tab where its x coordinate ended.
 */
package com.telmelia.gui.boardbar;

import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.SwingUtilities;

public class TabMouseListener  extends MouseAdapter {

    // the tab bar may be absent; every use below checks for null
    BoardTabBar tabBar;
    
    public TabMouseListener(Optional<BoardTabBar> tabBar) {
        this.tabBar = tabBar.orElse(null);
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        BoardTab jcomp = (BoardTab)e.getComponent();

        if (tabBar != null) {

            tabBar.pressPoint.setLocation(e.getPoint());

        }
        
        if (e.isPopupTrigger()) {
            jcomp.showPopup(e.getPoint());
        } else if (tabBar != null) {
            
            tabBar.selectTab(jcomp, GridBagHelper.isShiftPressed(e));
            
        }
        
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        BoardTab jcomp = (BoardTab)e.getComponent();
        
        if (e.isPopupTrigger()) {
            jcomp.showPopup(e.getPoint());
        }
        
        // Ignore releases with the right button or a modifier held
        if (     SwingUtilities.isRightMouseButton(e) ||
                 e.isShiftDown() ||
                 (PlatformUtils.isMac() && e.isControlDown()) ||
                 e.isMetaDown() ||
                 e.isAltDown() ){ return; }
        
        // Do we need to reorder the components?
        if (tabBar != null && tabBar.draggedTab != null) {

            List<Component> orderedComponents = new ArrayList();
            for (int i=0; i<tabBar.getComponentCount(); i++) {
                orderedComponents.add(tabBar.getComponent(i));
            }
            // Sorting by x gives the visual order after the drag, so the dragged tab's index in
            // that order is its drop position.
            Collections.sort(orderedComponents, new Comparator() {
                public int compareByX(Component o1, Component o2) {
                    return Integer.valueOf(o1.getX()).compareTo(o2.getX());
                }
                @Override
                public int compare(Object o, Object o1) {
                    return compareByX((Component)o, (Component)o1);
                }
            });

            int newPosition = orderedComponents.indexOf(tabBar.draggedTab);

            BoardTab movedComp = tabBar.draggedTab;
            // The drag state is cleared first so the next doLayout puts every tab back in normal
            // flow.
            tabBar.draggedTab = null;
            tabBar.dragPoint = null;
            tabBar.repaint();

            // An unchanged index only snaps the tab back. Because doLayout moved the dragged tab
            // to index 0 during the drag, a drop at the front takes this branch.
            if (newPosition >= 0 && tabBar.getComponent(newPosition) == movedComp) {
                tabBar.revalidate();
            } else {
                tabBar.moveTab(movedComp, newPosition);
            }
        
        } // done determining if component has been dropped

    }

    @Override
    public void   mouseDragged(MouseEvent e) {
        
        BoardTab tab = (BoardTab)e.getSource();
        
        if (tab.editing) { return; }
        
        if (tabBar != null) {
        
            if (tabBar.draggedTab == null) {
                // Less than 10 pixels of horizontal travel counts as a click, not a drag.
                if (Math.abs(e.getPoint().x - tabBar.pressPoint.x) < 10) { return; }
                tabBar.draggedTab = tab;
            }

            // doLayout subtracts pressPoint, in tab coordinates, from this bar-relative point, so
            // the tab keeps its grab offset under the pointer.
            tabBar.dragPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), tabBar);
            tabBar.revalidate(); // revalidate first, then repaint
            tabBar.repaint();
            
        }
        
    }
    
}
