/*
 * Builds the text for a layout slot that prints every selected main table column not already
 * placed elsewhere in the same layout. getText takes the document's main table columns and keeps
 * those selected in the print prefs. It then drops each column that a CContentOfColumn anywhere in
 * the asking layout already shows, moves category columns to the front and hands the list to the
 * inherited buildColumnsText.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.settings.Translator;
import com.google.common.collect.Lists;
import com.lowagie.text.pdf.PdfWriter;

import java.util.List;
import java.util.stream.Collectors;

public class CContentOfAllRemainingColumns extends CAbstractContentOfRemainingColumns {

    public CContentOfAllRemainingColumns() {
    }

    public CContentOfAllRemainingColumns(TemplateLayout entireLayout, boolean argLineBreakBetweenItems, boolean argLineBreakAfterColumnName, boolean argLineBreakAfterColumnContent, boolean underlineColumnName) {
        super(entireLayout, argLineBreakBetweenItems, argLineBreakAfterColumnName, argLineBreakAfterColumnContent, underlineColumnName);
    }

    @Override
    public String getDisplayName() {
        return Translator.translate("AlleRestlicheSpalten");
    }

    @Override
    public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        // The list is a fresh ArrayList, so the retain, remove and reorder steps below work on a
        // local copy.
        List<MainTableColumn> enabledCols = Lists.newArrayList(MainTablePrefs.getMainTableColumns(doc));
        enabledCols.retainAll(prefs.printedColumns);

        // Scans every row, cell and content of the asking layout passed in, not a stored layout;
        // List.remove drops the first equal entry, so a column already placed in the layout is
        // left out here.
        for (TemplateRow row : askingLayout.rows) {
            for (TemplateCell cell : row.cells) {
                for (Content content : cell.contents) {
                    if (content instanceof CContentOfColumn) {
                        CContentOfColumn contentofcol = (CContentOfColumn)content;
                        enabledCols.remove(contentofcol.column);
                    }
                }
            }
        }
        // Moves category columns ahead of the rest while keeping each group's own order; for
        // example [Text, CatA, Enum, CatB] becomes [CatA, CatB, Text, Enum].
        List<CategoryColumn> onlyCatCols = enabledCols.stream().filter(col -> col instanceof CategoryColumn).map(col -> (CategoryColumn) col).collect(Collectors.toList());
        enabledCols.removeAll(onlyCatCols);
        enabledCols.addAll(0, onlyCatCols);
        return buildColumnsText(writer, doc, enabledCols, prefs, relatedItem);
    }


    @Override
    public String getDescription() {
        return Translator.translate("ContentBeschreibungFuerRestlicheSpalten");
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return Translator.translate("Sonstiges");
    }
}
