/*
 * Shows one CategoryPanel per category column of the document for the strip that the
 * BoardStripProvider supplies, split into a top grid of categories that have film objects in that
 * strip and a lower grid of empty categories that may still receive objects. The constructor only
 * builds the two empty grids; refreshPanels rebuilds both from scratch on each call, so it has to
 * be called again whenever the strip or the columns change. Across a rebuild it keeps keyboard
 * focus on the same category column. docChanged and updateLabels have empty bodies.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.table.FOTable;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Liste der Kategorien (rechts vom Board)
 *
 */
public class CategoryListPanel extends JPanel implements DataView, DocChangeListener {

    public static final int PANEL_ROWS = 3;
    public static final int PANEL_COLUMNS = 5;
    public static final int PANEL_WIDTH = 140;

    private FuzWindow fuzWindow;
    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument document;

    // GUI
    private GridBagLayout layout = new GridBagLayout();
    /**
     * fullPanel sits in grid row 0 and emptyPanel in row 1; only emptyPanel has vertical weight,
     * so it takes any extra height.
     */
    JPanel fullPanel, emptyPanel;
    
    // data
    private BoardStripProvider model;

    public CategoryListPanel(FuzWindow fuzWindow, BoardStripProvider model) {
        this.fuzWindow = fuzWindow;
        this.managedDoc = fuzWindow.getManagedDoc();
        this.document = managedDoc.getDocument();
        this.model = model;
        init();
    }
    
    private void init() {
        setOpaque(false);
        setLayout(layout);
        setFocusable(false);

        fullPanel = new JPanel(new WrapLayout(3, 5));
        fullPanel.setFocusable(false);
        
        emptyPanel = new JPanel(new WrapLayout(6, 5));
        emptyPanel.setFocusable(false);
        
        fullPanel.setOpaque(false);
        emptyPanel.setOpaque(false);
        
        GridBagHelper.addComponent(this, layout, fullPanel, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, emptyPanel, 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), GridBagConstraints.NORTHWEST);
        updateLabels();
    }

    @Override
    public ManagedDoc<FuzDocument> getManagedDoc() {
        return managedDoc;
    }

    public void refreshPanels() {
        CategoryColumn focussedCatButton = null;
        // The focused category is read before the removeAll calls below, because the rebuild
        // throws away the focused button. Only its column object is kept.
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // The isAncestorOf check ignores a CategoryButton that belongs to some other panel.
        if (focusOwner instanceof CategoryButton && this.isAncestorOf(focusOwner)) {
            focussedCatButton = ((CategoryButton) focusOwner).column;
        }
        // If FOTable was clicked on determine the selected objects' column
        if (focusOwner instanceof FOTable) {
            // An FOTable counts wherever it sits, and the column found here may be null.
            focussedCatButton = ColumnActions.findCategoryColumn(managedDoc, ((FOTable) focusOwner).getCategory());
        }

        FilmObjectStrip strip = model.getStrip();
        // With no strip the method returns before anything is removed, so the panels from the last
        // refresh stay on screen.
        if (strip == null) {
            return;
        }

        List<CategoryPanel> fullPnls = new ArrayList<>(),
        		emptyPnls = new ArrayList<>();
        fullPanel.removeAll();
        emptyPanel.removeAll();
        // The set column is left out by identity comparison, and any column that is not a
        // CategoryColumn is skipped.
        Column setCol = ColumnActions.getSetColumn(document);
        for (Column cc : MainTablePrefs.getCategoryColumns(document)) {
            if (cc instanceof CategoryColumn && setCol != cc) {
                CategoryPanel catPnl = new CategoryPanel(fuzWindow, this, (CategoryColumn) cc, model);
                List<FilmObject> fos = FilmObjectActions.filmObjectsInStripOrder(strip, ((CategoryColumn) cc).cat);
                if (!fos.isEmpty()) {
                    fullPnls.add(catPnl);
                    // Full panels go straight into the grid. Empty ones are collected and added
                    // after the loop, and only if both permission checks below pass.
                    fullPanel.add(catPnl);
                    catPnl.updateObjects();
                } else {
                    // A panel for an empty category is shown only as a drop target, so either
                    // check below can drop it.
                    boolean addEmptyPanel = true;

                    // Dont add empty panel in board mode if moving objects
                    // is not allowed for this category
                    if (!RightsCtrl.isItemWritable(this.document,
                    		(CategoryColumn) cc)) {
                        addEmptyPanel = false;
                    }

                    // In case of comments test if they are allowed to move here
                    if (model.getStrip() instanceof Comment
                    && !RightsCtrl.isItemWritableIn(
                    		this.managedDoc, model.getBoard())) {
                        addEmptyPanel = false;
                    }

                    if (addEmptyPanel) {
                        emptyPnls.add(catPnl);
                        catPnl.updateObjects();
                    }
                }
            }
        }
        for (CategoryPanel emptyPnl : emptyPnls) {
            emptyPanel.add(emptyPnl);
        }
        // The children were replaced, so a new layout and a repaint are needed before the change
        // shows.
        revalidate();
        repaint();
        // Panels are matched by column identity. If the remembered column got no panel (for
        // example it is now filtered out), no focus request is made.
        if (focussedCatButton != null) {
            for (CategoryPanel pnl : fullPnls) {
                if (pnl.getCategoryColumn() == focussedCatButton) {
                    pnl.button.requestFocusInWindow();
                }
            }
            for (CategoryPanel pnl : emptyPnls) {
                if (pnl.getCategoryColumn() == focussedCatButton) {
                    pnl.button.requestFocusInWindow();
                }
            }
        }
    }

    @Override
    public void docChanged(DocChangeEvent event) {
    }

    public void updateLabels() {
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
 
        g.setColor(InspectorPanel.SHADOW_COLOR);
        g.fillRect(0, 0, getWidth(), 1);
        // The top shadow line sits at y 0 and the bottom one at height minus 2, one pixel above
        // the last row.
        g.fillRect(0, getHeight() - 1 - 1, getWidth(), 1);
    }

}
