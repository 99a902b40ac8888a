/*
 * Prints every printed table column that is not already placed elsewhere in the template by a
 * column content, with category columns moved to the front. It starts from the document's columns,
 * keeps only those in the printed columns, and removes those used by a column content in any
 * template cell. It then reorders the rest and passes them to impl_getStringForColumns.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.CategoryRepository;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.util.List;
import java.util.stream.Collectors;

public class CContentOfAllRemainingColumns extends CAbstractContentOfRemainingColumns {

    public CContentOfAllRemainingColumns() {}

    public CContentOfAllRemainingColumns(TemplateLayout parent, boolean wholeRowContent, boolean columnWidthFixedNoWrap,
            boolean limitRowHeightOfTemplateIfPossible, boolean extendRowHeightToTemplateIfPossible) {
        super(parent, wholeRowContent, columnWidthFixedNoWrap, limitRowHeightOfTemplateIfPossible, extendRowHeightToTemplateIfPossible);
    }

    @Override
    public String getDisplayName() {
        return Localizer.get("AlleRestlicheSpalten");
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo,
                                     TemplateLayout template) {

        // The repository result is put into a new list so the retain and remove steps below change
        // only this local list.
        List<MainTableColumn> columns = Lists.newArrayList( CategoryRepository.getColumns(document) );

        // Keep only printed columns.
        columns.retainAll(prefs.printedColumns);

        // Remove all columns which are already shown elsewhere in the layout.
        for (TemplateRow row : template.rows) {
            for (TemplateCell cell : row.cells) {
                for (Content content : cell.contents) {
                    if (content instanceof CContentOfColumn) {
                        // remove deletes only the first matching column, so a column listed twice
                        // would keep one copy.
                        columns.remove(((CContentOfColumn) content).column);
                    }
                }
            }
        }

        // Put the category columns first and build the string.
        final List<MainTableColumn> categorized = columns.stream()
                .filter(col -> col instanceof CategoryColumn)
                .collect(Collectors.toList());
        // Example: [A, Cat1, B, Cat2] becomes [Cat1, Cat2, A, B]; each group keeps its own order.
        columns.removeAll(categorized);
        columns.addAll(0, categorized);

        return impl_getStringForColumns(writer, document, columns, prefs, printInfo);
    }

    @Override
    public String getDescription() {
        return Localizer.get("ContentBeschreibungFuerRestlicheSpalten");
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) {
        // Unlike the separators, this content gives a header label, the localized "Sonstiges".
        return Localizer.get("Sonstiges");
    }
}
