/*
 * One row of a TemplateLayout: its height, copied onto every MagicCell built from it, and its
 * cells in column order.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.ReturnAllContainedFuzDatas;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateRow extends AutoSeriFuzData implements
        ReturnAllContainedFuzDatas {
    public int RowHeight = 15;

    public List<TemplateCell> cells = new ArrayList<TemplateCell>();

    public TemplateRow() {
    }

    /**
     * @see TemplateLayout#copy()
     */
    public final TemplateRow copy() {
        // Deep copy: each cell goes through TemplateCell.copy, so the new row shares no cells with
        // this one.
        TemplateRow tr = new TemplateRow();
        tr.RowHeight = RowHeight;
        for (TemplateCell tc : cells) {
            tr.cells.add(tc.copy());
        }
        return tr;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        // Holds the cells and everything they contain, but not this row itself; duplicates
        // collapse in the set.
        HashSet<FuzData> s = new HashSet<>();

        for (TemplateCell cell : cells) {
            s.addAll(cell.returnAllContainedFuzDatas());
            s.add(cell);
        }

        return s;
    }
}
