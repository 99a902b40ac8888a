/*
 * Puts a ColumnTable and its always-visible vertical scroll bar side by side in row 1 of a
 * GridBagLayout. The table takes all extra space, and the scroll bar stretches only vertically.
 * The constructor first builds the table in buildLayout and then calls setupExtras, an empty hook
 * for subclasses, so the hook can use the finished table.
 */
package com.telmelia.gui.print.printcolumntable;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.print.printcolumntable.columntableadapter.ColumnTableAdapter;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel holding a ColumnTable and its scroll bar.
 */
public class ColumnTablePanel extends JPanel {
  
  private ManagedDoc<FuzDocument> doc;
  
  private GridBagLayout layout = new GridBagLayout();
  
  protected ColumnTable table;
  protected JPanel tableScroller;
  
  private ColumnTableAdapter adapter; 

  
  public ColumnTablePanel(ManagedDoc<FuzDocument> mdoc, ColumnTableAdapter adapter) {
    doc = mdoc;
    this.adapter = adapter;
    
    buildLayout();
    setupExtras();
  }
  
  
  protected void buildLayout() {
    setLayout(layout);
    
    table = new ColumnTable(doc, adapter);
    table.getScrollBar().setAlwaysVisible(true);
    
    // Column table is added to layout.
    GridBagHelper.addComponent(this, layout, table,
        0, 1, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
        GridBagConstraints.NORTHWEST);
    
    GridBagHelper.addComponent(this, layout, table.getScrollBar(),
        1, 1, 1, 1, 0, 1, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
        GridBagConstraints.NORTHWEST);
    
    // Takes the border of a default JScrollPane, so the panel is framed like a standard scroll
    // pane.
    setBorder(new JScrollPane().getBorder());
  }
  
  protected void setupExtras() {
  }
  
  @Override
  public Dimension getPreferredSize() {
    // Preferred size comes from the table's preferred table width and height.
    return new Dimension(table.getPreferredTableWidth(), table.getPreferredTableHeight());
  }
  
  public void refresh() {
    table.refresh();
  }

}
