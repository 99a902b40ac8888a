/*
 * Inspector section for one category column: a CategoryButton on top and, below it, a panel with
 * one CategoryLabel row per film object of the current strip in that category. updateObjects
 * rebuilds the rows from the model's strip, sets the button's hasObjects before refreshing it,
 * gives all rows a shared prefix width, and attaches conflicts from the focused main table. While
 * the category has objects, the preferred, minimum and maximum widths are all fixed at 200 pixels;
 * otherwise the grid-bag sizes apply.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.maintable.conflicts.Conflict;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.tools.GridBagHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CategoryPanel extends JPanel implements ColumnComponent, DataView {
    
    public static final int PREFERRED_WIDTH = 200;
    /**
     * Upper limit for the width reserved for the film object prefixes.
     */
    private static final int MAX_PREFIX_WIDTH = 70;
    
    private FuzWindow window;
    private CategoryListPanel foPanel;
    private CategoryColumn column;
    private BoardStripProvider model;
    
    private GridBagLayout layout = new GridBagLayout();
    
    /**
     * Package-private; created in buildUi and returned by getComponent.
     */
    CategoryButton button;
    
    private LayoutManager layoutManager;
    private GridBagLayout objectLayout = new GridBagLayout();
    private JPanel objectPanel = new JPanel();
    
    public CategoryPanel(FuzWindow window, CategoryListPanel foPanel, CategoryColumn column, BoardStripProvider model) {
        this.foPanel = foPanel;
        this.window = window;
        this.column = column;
        this.model = model;
        buildUi();
        initAfterBuild();
    }
    
    private void buildUi() {
        setOpaque(true);
        setBackground(InspectorPanel.BACKGROUND_COLOR);
        setFocusable(false);
        
        setLayout(layout);
        objectPanel.setLayout(objectLayout);
        objectPanel.setOpaque(false);
        
        button = new CategoryButton(window, column, model);
        
        // The button in row 0 has no weight and fills horizontally; objectPanel in row 1 takes all
        // extra space and is indented 6 pixels.
        GridBagHelper.addComponent(this, layout, button, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, objectPanel, 0, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), GridBagConstraints.NORTHWEST);
    }
    
    private void initAfterBuild() {
    }
    
    public CategoryColumn getCategoryColumn() {
        return column;
    }
    
    @Override
    public Optional<MainTableColumn> getColumn() {
        // Wrapped with ofNullable, so a null column gives an empty Optional instead of throwing.
        return Optional.ofNullable(column);
    }
    
    @Override
    public JComponent getComponent() {
        return button;
    }
    
    @Override
    public Dimension getPreferredSize() {
        // The width is fixed only while the button reports objects; the height always comes from
        // the layout.
        return new Dimension(
            button.hasObjects() ? PREFERRED_WIDTH : super.getPreferredSize().width,
            super.getPreferredSize().height);
    }
    
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(
            button.hasObjects() ? PREFERRED_WIDTH : super.getMinimumSize().width,
            super.getMinimumSize().height);
    }
    
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(
            button.hasObjects() ? PREFERRED_WIDTH : super.getMaximumSize().width,
            super.getMaximumSize().height);
    }
    
    public void updateObjects() {
        FilmObjectStrip strip = model.getStrip();
        List<FilmObject> filmObjects;
        // A null strip is treated like an empty list: the object panel is hidden and the button
        // shows its no-objects state.
        if (strip == null) {
            filmObjects = Lists.newArrayList();
        } else {
            filmObjects = FilmObjectActions.filmObjectsInStripOrder(strip, column.cat);
        }
        
        objectPanel.setVisible(!filmObjects.isEmpty());
        // Set before refresh so the button's icon and text already reflect the new list.
        button.setHasObjects(!filmObjects.isEmpty());
        button.refresh();
        
        // All rows are dropped and recreated on each update; the loop appends one label per
        // object, each at the next grid row.
        objectPanel.removeAll();
        if (!filmObjects.isEmpty()) {
            
            while (objectPanel.getComponentCount() < filmObjects.size()) {
                final CategoryLabel newButton = new CategoryLabel(foPanel);
                
                GridBagHelper.addComponent(objectPanel, objectLayout, newButton,
                    0, objectPanel.getComponentCount(),
                    1, 1, 1, 0,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
            }
            
            while (objectPanel.getComponentCount() > filmObjects.size()) {
                objectPanel.remove(objectPanel.getComponentCount() - 1);
            }
            
            FontMetrics fm = AppFonts.getFontMetrics();
            // Uses the widest prefix in pixels, capped at MAX_PREFIX_WIDTH; e.g. prefix widths 40
            // and 95 give 95, which is capped to 70. Every label then gets that width, so the
            // names line up.
            int maxWidthForPrefix = filmObjects.stream()
                .map((filmObject) -> fm.stringWidth(filmObject.prefix))
                .reduce(0, Integer::max);
            maxWidthForPrefix = Integer.min(maxWidthForPrefix, MAX_PREFIX_WIDTH);
            
            for (int i = 0; i < filmObjects.size(); i++) {
                FilmObject filmObject = filmObjects.get(i);
                
                // conflicts
                MainTable mainTable = FuzWindowController.getFocusedMainTable(window.managedDoc);
                List<Conflict> conflicts;
                // Conflicts are looked up only when a main table has focus for this document;
                // otherwise each row gets an empty list.
                if (mainTable != null) {
                    conflicts = StripCell.findConflicts(mainTable, strip, column, filmObject);
                } else {
                    conflicts = new ArrayList<>();
                }
                
                // For counting columns, each row also shows how often the object occurs in the
                // strip.
                if (column.count) {
                    int count = FilmObjectActions.filmObjectCountInStrip(strip, filmObjects.get(i));
                    ((CategoryLabel) objectPanel.getComponent(i)).updateContentWithCount(column, filmObjects.get(i), conflicts, count);
                } else {
                    ((CategoryLabel) objectPanel.getComponent(i)).updateContent(column, filmObjects.get(i), conflicts);
                }
    
                ((CategoryLabel) objectPanel.getComponent(i)).setPrefixWidth(maxWidthForPrefix);
            }
            objectPanel.revalidate();
        }
        
        // Lays out this panel right away and then queues a revalidation so parents pick up the
        // changed size.
        doLayout();
        revalidate();
    }
    
    @Override
    public void updateTexts() {
    }
    
    
}
