/*
 * Flattens scenes and their placements into table rows: each scene row is followed by the
 * UsageEntry rows that SceneUsage.findSceneLocations returns for it. Scene rows show a description
 * in column 0 only. Entry rows show an arrow icon, the board name, the formatted time and, for
 * multi-unit boards, the unit number. Column 1 takes whatever width the fixed columns leave. The
 * hovered entry is stored on the table, so the arrow icon switches whenever the mouse handler
 * updates it.
 */
package com.telmelia.gui.usage;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.SceneUsage;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.resources.ResourceIcons;
import com.google.common.collect.Multimap;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.util.ArrayList;
import java.util.List;

public class UsageTableModel extends AbstractXTableModel {
    
    private UsageTable table;

    private ManagedDoc<FuzDocument> doc;
    /**
     * Raw list mixing Scene rows and UsageEntry rows, in scene order.
     */
    private List rows = new ArrayList();

    public UsageTableModel(UsageTable table, ManagedDoc<FuzDocument> mDoc) {
        super(table);
        this.table = table;
        doc = mDoc;
    }

    void setScenes(List<Scene> scenes) {
    
        // calculate where the scenes are used in any arrangement
        Multimap<Scene,UsageEntry> scenesWithLocations = SceneUsage.findSceneLocations(doc, scenes);
        // Rows are cleared only after the locations are computed, then rebuilt from scratch.
        rows.clear();

        for (Scene scene : scenes) {
            rows.add(scene);
            // A Guava Multimap returns an empty collection for a scene with no placements, so such
            // a scene appears as a lone row.
            rows.addAll(scenesWithLocations.get(scene));
        }
    }

    @Override
    public int getRowHeight(int rowIndex)
    {
        return UsageTable.ROW_HEIGHT;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    
    public List<Integer> getDefaultSelection() {
        return null;
    }

    public int getColumnWidth(int origColumnIndex)
    {
        switch (origColumnIndex) {
            case 0: return 50;
            case 1: 
                {
                    // Column 1 fills the remaining table width. For example, a 600-pixel table
                    // gives 600 − 50 − 100 − 90 = 360. The recursive calls end because the other
                    // columns return constants.
                    int totalWidth = xTable.getWidth();
                    for (int col = 0; col < getColumnCount(); col++) {
                        if (col != origColumnIndex) totalWidth -= getColumnWidth(col);
                    }

                    return totalWidth;
                } 
            case 2: return 100;    
            case 3: return 90;    
            default: return 40;
        }
    }

    public ManagedDoc getDoc() {
        return doc;
    }

    public Object getValueAt(int modelRow, int modelColumn) {
        if (rows.get(modelRow) instanceof Scene)
        {
            Scene s = (Scene)rows.get(modelRow);
            
            if (modelColumn == 0) return SceneListUtils.describeScene(s, true, true, false, true, false, doc.getDocument());
            else return null;
        }
        else {
            UsageEntry entry = (UsageEntry)rows.get(modelRow);
        
            switch (modelColumn) {
                case 0: 
                    // Compared by identity, so only the exact entry under the mouse gets the
                    // selected icon.
                    if (table.hoveredEntry == entry) return ResourceIcons.arrowInCircleSelected;
                    else return ResourceIcons.arrowInCircle;
                case 1: return entry.board.getName2();
                case 2: return DateUtils.formatTime(entry.time, 3);
                case 3:
                    // The unit is shown one-based and only when the board has more than one unit
                    // board; otherwise the cell is empty.
                    if (entry.board.unitBoards.size()>1) return Translator.format("_UnitX", new Object[]{entry.unitBoard.unit+1});
                    else return "";
                default: return "";
            }
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }

    public boolean isRowEditable(int modelRow, int modelCol) {
        return true;
    }

    @Override
    public boolean isRowSelectable(int index) {
        return true;
    }

    @Override
    public boolean isCellEditable(int viewRow, int viewCol) {
        return false;
    }
    
    public boolean allowsSelection() {
        return true;
    }
    
    public SelectionFocus cellAt(int modelRow, int modelCol) {
        // Column 0 gives no focus cell. Other columns on a scene row focus column 0 of that row,
        // and other columns on an entry row give none.
        if (modelCol == 0) return null;
        else
        {
            if (rows.get(modelRow) instanceof Scene) return new SelectionFocus(modelRow, 0);
            else return null;
        }
    }

    public UsageEntry entryAt(int row) {
        // Returns null for scene rows, which callers use to tell entries apart from scene headers.
        if (rows.get(row) instanceof UsageEntry) return (UsageEntry) rows.get(row);
        else return null;
    }
}
