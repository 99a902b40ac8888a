/*
 * Holds one template row: its height and its cells in column order. copy deep-copies every cell,
 * and getFuzDataSet gathers each cell together with its contents.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.HasFuzData;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateRow extends AutoSeriFuzData implements HasFuzData {

    /**
     * Passed unchanged as the height of every table cell built from this row.
     */
    public int RowHeight = 15;
    public List<TemplateCell> cells = new ArrayList<TemplateCell>();

    public final TemplateRow copy() {
        TemplateRow r = new TemplateRow();
        r.RowHeight = RowHeight;
        for (TemplateCell cell : cells) {
            r.cells.add(cell.copy());
        }
        return r;
    }

    @Override
    public Set<FuzData> getFuzDataSet() {
        HashSet<FuzData> datas = new HashSet<FuzData>();
        for (TemplateCell cell : cells) {
            datas.addAll(cell.getFuzDataSet());
            datas.add(cell);
        }
        return datas;
    }
}
