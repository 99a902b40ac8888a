/*
 * Holds one print-template cell: an ordered list of contents plus border, alignments, column span
 * and rotation. isEmptyForPrint decides, for given print preferences and the current user's
 * columns, whether the cell would print nothing. The layout's empty-column and header logic relies
 * on that answer. getFuzDataSet exposes the contents as a set.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.HasFuzData;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateCell extends AutoSeriFuzData implements HasFuzData {

    public String Limiter = "; ";
    public ArrayList<Content> contents = new ArrayList<Content>();
    public Insets border = new Insets(0, 0, 0, 0);
    public TextAlignment hAlign = TextAlignment.LEFT;
    public TextAlignment vAlign = TextAlignment.TOP;
    /**
     * Zero means no span; the layout only adjusts spans above zero when it removes columns.
     */
    public int colspan = 0;
    public int rotation = 0;

    /**
     * Each content is copied through its own copy() and the border is cloned, so editing the copy
     * leaves this cell's list and border untouched.
     */
    public TemplateCell copy() {
        TemplateCell c = new TemplateCell();
        c.Limiter = Limiter;
        for (Content cont : contents) {
            c.contents.add(cont.copy());
        }
        c.border = (Insets) border.clone();
        c.hAlign = hAlign;
        c.vAlign = vAlign;
        c.colspan = colspan;
        c.rotation = rotation;
        return c;
    }

    public TemplateCell() {
    }

    public TemplateCell(int colspan) {
        this.colspan = colspan;
    }

    public TemplateCell(int colspan, TextAlignment hAlign, TextAlignment vAlign) {
        this.colspan = colspan;
        this.hAlign = hAlign;
        this.vAlign = vAlign;
    }

    public TemplateCell(TextAlignment hAlign, TextAlignment vAlign) {
        this.hAlign = hAlign;
        this.vAlign = vAlign;
    }

    /**
     * Returns true only if no content would print. Limiters never count, and a column counts only
     * when it is both printed by the prefs and among the user's columns. Custom text counts only
     * when non-blank. Shooting times count only when horizontal-schedule prefs enable scheduled
     * times. Any other content type makes the cell non-empty, as do shooting times under other
     * prefs, and an empty contents list gives true.
     */
    public boolean isEmptyForPrint(PrintPrefs prefs, List<MainTableColumn> columnsOfCurrentUser) {

        for (Content cont : contents) {
            if (cont instanceof CContentLimiter) {
                continue;
            } else if (cont instanceof CContentOfColumn) {
                CContentOfColumn cc = (CContentOfColumn) cont;
                if (!prefs.printedColumns.contains(cc.column)) {
                    continue;
                }

                if (columnsOfCurrentUser.contains(cc.column)) {
                    return false;
                }
            } else if (cont instanceof CContentCustomText) {
                CContentCustomText ct = (CContentCustomText) cont;
                if (ct.text == null || ct.text.trim().isEmpty()) {
                    continue;
                }
                return false;
            } else if ((cont instanceof CContentShootingTime || cont instanceof CContentShootingEndTime) && prefs instanceof HorizSchedulePrintPrefs) {
                HorizSchedulePrintPrefs hspp = (HorizSchedulePrintPrefs) prefs;
                if (!hspp.scheduledTimes) {
                    continue;
                }
                return false; //schedulable Times
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public Set<FuzData> getFuzDataSet() {
        HashSet<FuzData> datas = new HashSet<FuzData>();
        datas.addAll(contents);
        return datas;
    }
}
