/*
 * Builds the text for a layout slot that prints every selected category column not already placed
 * elsewhere in the same layout. getText starts from the document's category columns and keeps
 * those selected in the print prefs. It removes each one that a CContentOfColumn in the asking
 * layout shows and passes the rest, in their original order, to the inherited buildColumnsText.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.settings.Translator;
import com.google.common.collect.Lists;
import com.lowagie.text.pdf.PdfWriter;

import java.util.List;

public class CContentOfRemainingCategoryColumns extends CAbstractContentOfRemainingColumns {

    public CContentOfRemainingCategoryColumns() {
    }

    public CContentOfRemainingCategoryColumns(TemplateLayout entireLayout, boolean argLineBreakBetweenItems, boolean argLineBreakAfterColumnName, boolean argLineBreakAfterColumnContent, boolean underlineColumnName) {
        super(entireLayout, argLineBreakBetweenItems, argLineBreakAfterColumnName, argLineBreakAfterColumnContent, underlineColumnName);
    }

    @Override
    public String getDisplayName() {
        return Translator.translate("RestlicheKategorieSpalten");
    }

    @Override
    public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        // The fresh list keeps the retain and remove steps local to this call.
        List<CategoryColumn> enabledCols = Lists.newArrayList(MainTablePrefs.getCategoryColumns(doc));
        enabledCols.retainAll(prefs.printedColumns);

        // Only contents whose column is a category column are removed, and List.remove drops the
        // first equal entry; unlike CContentOfAllRemainingColumns, no reordering follows.
        for (TemplateRow row : askingLayout.rows) {
            for (TemplateCell cell : row.cells) {
                for (Content content : cell.contents) {
                    if (content instanceof CContentOfColumn) {
                        CContentOfColumn contentofcol = (CContentOfColumn)content;
                        if (contentofcol.column instanceof CategoryColumn) {
                            enabledCols.remove((CategoryColumn)contentofcol.column);
                        }
                    }
                }
            }
        }
        return buildColumnsText(writer, doc, enabledCols, prefs, relatedItem);
    }

    @Override
    public String getDescription() {
        return Translator.translate("ContentBeschreibungFuerRestlicheKategorien");
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        // Returns the same summary key as CContentOfAllRemainingColumns.
        return Translator.translate("Sonstiges");
    }
}
