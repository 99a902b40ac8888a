/*
 * Prints the crew list as up to two category tables: team first, then roles. Each table appears
 * only if its column is selected in `printedColumns` and is readable for the document. A blank
 * paragraph follows the team table. Each call to `buildCategoryTable` is told whether the other
 * column is printed too.
 */
package com.telmelia.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CrewListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.lowagie.text.DocumentException;

/**
 * Druckt die Crewliste (Team- und Rollenspalte)
 */
public class CrewListPrinter extends FilmObjectInfoPrinter {

    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {

        CrewListPrintPrefs prefs = (CrewListPrintPrefs)argPrefs;

        // start by the team column
        CategoryColumn teamCol = ColumnActions.getTeamColumn(fuzDoc);
        CategoryColumn rolesCol = ColumnActions.getRolesColumn(fuzDoc);

        // The team table is added only if the column is both selected and readable.
        if(prefs.printedColumns.contains(teamCol) && teamCol.canReadDoc(fuzDoc)) {
            MagicTable t = buildCategoryTable(fuzDoc, teamCol, prefs, prefs.printedColumns.contains(rolesCol));
            doc.addTable(t);
            // This separator is written only after the team table, whether or not the roles table
            // follows.
            doc.add2(new MagicParagraph("\n", prefs.getNormalFont()));
        }

        if(prefs.printedColumns.contains(rolesCol) && rolesCol.canReadDoc(fuzDoc)) {
            MagicTable t = buildCategoryTable(fuzDoc, rolesCol, prefs, prefs.printedColumns.contains(teamCol));
            doc.addTable(t);
        }

        // The page is flagged as non-empty even when neither table was added.
        pdfWriter.setPageEmpty(false);
        return doc;
    }

}
