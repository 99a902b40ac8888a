/*
 * Stacks a content component and two scroll bars with no layout manager. The z-order puts the
 * vertical bar on top, then the horizontal bar, then the content. On each resize, layoutChildren
 * makes the content fill the panel and pins each bar to its edge at its preferred thickness. The
 * bars therefore overlap the content's right and bottom edges, and each other at the corner.
 */
package com.telmelia.gui.maintable;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class ScrollOverlayPanel extends JPanel {
  public JComponent content;
  public JScrollBar hScrollBar;
  public JScrollBar vScrollBar;

  public ScrollOverlayPanel(JComponent content, JScrollBar h, JScrollBar v) {
    setOpaque(true);

    this.content = content;
    this.hScrollBar = h;
    this.vScrollBar = v;

    // With a null layout, the children's bounds are set only by layoutChildren.
    setLayout(null);

    add(content);
    add(h);
    add(v);
    setComponentZOrder(content, 2);
    setComponentZOrder(h, 1);
    setComponentZOrder(v, 0);

    validate();

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        layoutChildren();
      }
    });
  }

  public void layoutChildren() {
    content.setBounds(0, 0, getWidth(), getHeight());
    vScrollBar.setBounds(getWidth() - vScrollBar.getPreferredSize().width, 0, vScrollBar.getPreferredSize().width, getHeight());
    hScrollBar.setBounds(0, getHeight() - hScrollBar.getPreferredSize().height, getWidth(), hScrollBar.getPreferredSize().height);

    repaint();
  }
}
