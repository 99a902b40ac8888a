/*
 * Lays out a content component over the whole panel using absolute positioning. The vertical and
 * horizontal scroll bars sit over the content's right and bottom edges. The z-order puts the
 * vertical bar on top, then the horizontal bar, then the content. A resize listener runs the
 * layout again each time the panel changes size.
 */
package com.telmelia.gui.board;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * JPanel mit horizontalBar-, verticalBar-Scrollbars.
 */
public class ScrollablePanel extends JPanel {
    public JComponent content;
    public JScrollBar horizontalBar;
    public JScrollBar verticalBar;
    
    public ScrollablePanel(JComponent content, JScrollBar horizontalBar, JScrollBar verticalBar) {
        this.setOpaque(true);
        this.content = content;
        this.horizontalBar = horizontalBar;
        this.verticalBar = verticalBar;
        // With a null layout, only layoutComponents sets the bounds, so nothing has a position
        // until the first resize.
        this.setLayout(null);
        this.add(content);
        this.add(horizontalBar);
        this.add(verticalBar);
        this.setComponentZOrder(content, 2);
        this.setComponentZOrder(horizontalBar, 1);
        this.setComponentZOrder(verticalBar, 0);
        this.validate();
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                layoutComponents();
            }
        });
    }
    
    public void layoutComponents() {
        content.setBounds(0, 0, ScrollablePanel.this.getWidth(), ScrollablePanel.this.getHeight());
        // Each bar takes its preferred thickness. For example, a 400x300 panel with a 15-pixel bar
        // places that bar at x=385 over the full height.
        verticalBar.setBounds(getWidth() - verticalBar.getPreferredSize().width, 0, verticalBar.getPreferredSize().width, getHeight());
        horizontalBar.setBounds(0, getHeight()-horizontalBar.getPreferredSize().height, getWidth(), horizontalBar.getPreferredSize().height);
        repaint();
    }
}
