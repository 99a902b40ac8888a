/*
 * Swing panel that shows, for the model's selected strip, one FilmObjectListPanel per category
 * column, split across two stacked sub-panels. The constructor reads the window's managed document
 * and builds the layout; rebuildColumns then clears and refills both sub-panels. Columns with
 * items for the strip go in the first sub-panel, and other columns go in the second only if they
 * pass the column filters. Keyboard focus is noted before the rebuild and put back afterwards.
 * docChanged and init have empty bodies.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class InspectorPanel extends JPanel implements DataView, DocChangeListener {

  public static final int H_GAP = 7;
  public static final int LARGE_GAP = 20;
  public static final int V_GAP = 7;

  public static final int PANEL_WIDTH = 140;

  private DocumentWindow window;
  private ManagedDoc<FuzDocument> managedDoc;
  private FuzDocument doc;
  private GridBagLayout layout = new GridBagLayout();
  
  JPanel leftPanel;
  JPanel rightPanel;
  private ColumnModel model;
  
  public InspectorPanel(DocumentWindow window,
                        ColumnModel model) {
    this.window = window;
    // The document is read once here, so every later rebuild works from the document present at
    // construction.
    managedDoc = this.window.getManagedDoc();
    doc = managedDoc.getDoc();
    this.model = model;
    initLayout();
  }
  
  private void initLayout() {
    setOpaque(false);
    setLayout(layout);
    setFocusable(false);
    
    // The left panel uses LARGE_GAP where the right panel uses V_GAP, so the two stacks are spaced
    // differently.
    leftPanel = new JPanel(new GapLayout(H_GAP, LARGE_GAP));
    leftPanel.setFocusable(false);
    rightPanel = new JPanel(new GapLayout(H_GAP, V_GAP));
    rightPanel.setFocusable(false);
    
    leftPanel.setOpaque(false);
    rightPanel.setOpaque(false);

    com.selrenix.tools.GridBagHelper.addComponent(this, layout,
       leftPanel,       0, 0,   1, 1, 1.0, 0.0,   GridBagConstraints.HORIZONTAL,
       new Insets(5, 5, 5, 5), GridBagConstraints.NORTHWEST);
    com.selrenix.tools.GridBagHelper.addComponent(this, layout,
       rightPanel,         0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL,
       new Insets(5, 5, 10, 5), GridBagConstraints.NORTHWEST);
    // init runs last, after both sub-panels exist.
    init();
  }
  
  public ManagedDoc<FuzDocument> getManagedDoc() {
    return managedDoc;
  }
  
  public void rebuildColumns() {
    CategoryColumn focusedColumn = null;
  
    // Focus is read before removeAll, because removing the children also removes any focused cell.
    Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().
      getFocusOwner();
    if (comp instanceof ColumnCell && isAncestorOf(comp)) {
      focusedColumn = ((ColumnCell)comp).column;
    }
    // A focused tree panel anywhere in the window is mapped to its column through its selected
    // item, so focus can move from the tree into the matching list panel.
    if (comp instanceof FilmObjectTreePanel) {
      focusedColumn = ColumnOperations.findColumn(
         managedDoc, ((FilmObjectTreePanel)comp).getSelectedItem());
    }
    
    FilmObjectStrip strip = model.getSelectedStrip();
    // With no selected strip, nothing is cleared and the previous panels stay on screen.
    if (strip == null) {
      return;
    }
    
    List<FilmObjectListPanel> filledPanels = 
      new ArrayList<>();
    List<FilmObjectListPanel> otherPanels = 
      new ArrayList<>();

    leftPanel.removeAll();
    rightPanel.removeAll();
    FilmObjectListPanel panel1;

    CategoryColumn letterColumn = ColumnOperations.getLetterColumn(doc);
    for (Column column : DocumentPrefsHelper.getColumns(doc)) {
      // The letter column is skipped, and so are columns that are not CategoryColumn.
      if (column instanceof CategoryColumn && letterColumn != column) {
        panel1 = new FilmObjectListPanel(
           window, this, (CategoryColumn)column, model);
        // Columns with entries for the strip go to the upper panel
        if (!com.telmelia.actions.StripItems.find(
           strip, ((CategoryColumn)column).cat).isEmpty()) {
          filledPanels.add(panel1);
          leftPanel.add(panel1);
          panel1.refresh();
        } else {
          // A column with no items is shown only if the column filter allows it, and, for a
          // Comment strip, only if the current selection is also shown. Otherwise its panel is
          // built but added nowhere.
          boolean populate1 = true;
          if (!com.telmelia.actions.ColumnFilters.isColumnShown(doc, (CategoryColumn)column)) {
            populate1 = false;
          }
          if (model.getSelectedStrip() instanceof Comment) {
            if (!com.telmelia.actions.ColumnFilters.isShown(
               managedDoc, model.getSelection())) {
              populate1 = false;
            }
          }
          if (populate1) {
            otherPanels.add(panel1);
            panel1.refresh();
          }
        }
      }
    }
    
    // Lower panels are added only after the loop, while filled panels were added to the left panel
    // during it.
    for (FilmObjectListPanel panel3 : otherPanels) {
      rightPanel.add(panel3);
    }
    
    /*If a panel is focused, try and focus on the same panel again.*/
    if (focusedColumn != null) {
      for (FilmObjectListPanel panel3 : filledPanels) {
        if (panel3.getColumn() == focusedColumn) {
          panel3.focusComponent.requestFocusInWindow();
        }
      }
      for (FilmObjectListPanel panel3 : otherPanels) {
        if (panel3.getColumn() == focusedColumn) {
          panel3.focusComponent.requestFocusInWindow();
        }
      }
    }
  }
  
  @Override
  public void docChanged(DocChangeEvent event) {
  }
  
  public void init() {}
  
  @Override
  protected void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    graphics.setColor(InspectorColors.LINE_COLOR);
    graphics.fillRect(0, 0, getWidth(), 1); 
    // Two one-pixel lines are drawn across the full width, one at the top edge (y 0) and one at
    // height minus 2.
    graphics.fillRect(0, getHeight()-1-1, getWidth(), 1); 
  }
}
