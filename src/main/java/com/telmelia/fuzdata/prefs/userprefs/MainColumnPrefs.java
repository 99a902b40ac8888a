/*
 * Per-user main-table column settings: ordered column ids with resolved columns, widths by id with
 * a width map keyed by column, and id sets and counts for category column display options.
 * refreshCache removes every id MainTablePrefs reports unavailable from all of these and rebuilds
 * both transient caches; copy keeps only the column list and widths.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MainColumnPrefs extends AutoSeriFuzData{
    public ArrayList<String> columns = new ArrayList();
    public transient ArrayList<MainTableColumn> cachedColumns = new ArrayList();
    public HashMap<String,Integer> columnWidths = new HashMap();
    public transient HashMap<MainTableColumn,Integer> cachedColumnWidths = new HashMap();
    public Set<String> hidePrefixesForCatCols = new HashSet();
    public Set<String> showNamesForCatCols = new HashSet();
    public Set<String> showInGridForCatCols = new HashSet();
    public Map<String,Integer> numberItemsToShowInGrid = new HashMap();
    
    public MainColumnPrefs copy(){
        MainColumnPrefs newMCP = new MainColumnPrefs();
        newMCP.columns.addAll(columns);
        newMCP.columnWidths.putAll(columnWidths);
        return newMCP;
    }
    
    public void refreshCache(FuzDocument doc){
        cachedColumns.clear();
        cachedColumnWidths.clear();
        
        // Pruning before mapping lets each remaining id resolve through getItem, and cachedColumns
        // keeps the order of columns.
        columns.removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
        columns.stream()
                .map((id)->(MainTableColumn)doc.getItem(id))
                .forEachOrdered(cachedColumns::add);

        columnWidths.keySet().removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
        
        // Widths are rekeyed by column object, each width being looked up again through the
        // column's getId.
        columnWidths.keySet().stream()
                .map((id)->(MainTableColumn)doc.getItem(id))
                     
               .forEachOrdered((col)->{cachedColumnWidths.put(col, columnWidths.get(col.getId()));});
        
        // These option sets and grid counts are pruned but have no cache, and copy does not carry
        // them over.
        hidePrefixesForCatCols.removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
        showNamesForCatCols.removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
        showInGridForCatCols.removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
        numberItemsToShowInGrid.keySet().removeIf((id)->!MainTablePrefs.isItemAvailable(doc, id));
    }
}
