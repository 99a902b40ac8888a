/*
 * Lists the strips scheduled on the same day as the printed item. For an item on a timed board it
 * finds the item's day from its position and collects that day's strips. It then drops comments
 * and any strip the print preferences exclude, and joins the rest into one comma-separated string.
 * Any other print info yields null.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.SceneUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.locale.Localizer;

import java.util.ArrayList;

/**
 * And what pictures are we taking today?
 *
 */
public class CContentScenesAtDay extends FormattedStringContent {

    @Override
    public String getDisplayName() {
        return Localizer.getString("DisponierteSzenen");
    }
    
    @Override
    public String getDescription() {
        return Localizer.getString("ContentBeschreibungBilderAnDiesemTag");
    }

    @Override
    public String getStringForPhrase(PdfWriter pdfWriter, FuzDocument doc, PrintPrefs printPrefs, Object printInfo, TemplateLayout layout) {
        if (printInfo instanceof ItemPrintInfo) {
            ItemPrintInfo ipi = (ItemPrintInfo)printInfo;
            if (ipi.board instanceof TimedBoard) {
                TimedBoard tb = (TimedBoard)ipi.board;
                // The day comes from the item's board position, so items at positions mapping to
                // the same day index print the same list.
                int dayIndex = BoardUtils.getDayOfPosition(tb, ipi.posInBoard);
                ArrayList<FilmObjectStrip> allStripsOfDay = BoardUtils.collectStrips(tb, dayIndex, false);
                allStripsOfDay.removeIf(strip -> strip instanceof Comment);
                // Whether a strip is printed is checked against tb.getNormalBoard() rather than
                // against tb itself.
                allStripsOfDay.removeIf(strip -> !printPrefs.shouldPrintStrip(tb.getNormalBoard(), strip));
                
                return SceneUtils.joinStrips(allStripsOfDay, true, true, false, false, 
                        Integer.MAX_VALUE, ", ", doc);
            }
        }
        return null;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs printPrefs) {
        return Localizer.getString("Bilder");
    }
    
}
