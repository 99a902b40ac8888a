/*
 * Prints how many objects of one category's film objects appear on the day that a break starts, as
 * a break-level piece of print content tied to a category column. getStringForPhrase collects the
 * strips of that day from the board, picking the query by item type, board type and series mode.
 * It also reads whether the day is a shooting day. It keeps only film object strips and counts
 * them against the category. An empty count is then suppressed or printed, with or without the
 * column name as prefix.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.actions.CategoryFilmObjectFinder;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.telmelia.rights.Protectable;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CContentCategoryCountThatDay extends CContentOfColumn {

    public CContentCategoryCountThatDay() {

    }

    public CContentCategoryCountThatDay(CategoryColumn column, boolean forceIfEmpty) {
        super(column, forceIfEmpty, false, false);
    }

    @Override
    public String getDisplayName() {
        return MessageFormat.format(Localizer.localize("_AnzahlVonSpalteX"), column.getName());
    }

    @Override
    public CContentType getContentType() {
        return CContentType.BREAK_CONTENT;
    }

    @Override
    public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs prefs,
                                     Object printItemOrObject, TemplateLayout templateLayout) {
        // The caller must pass a BreakPrintInfo, since this content is declared as BREAK_CONTENT;
        // any other object fails here with a ClassCastException.
        BreakPrintInfo info = (BreakPrintInfo) printItemOrObject;
        if (prefs instanceof HorizSchedulePrintPrefs) {
            HorizSchedulePrintPrefs sPrefs = (HorizSchedulePrintPrefs) prefs;
            // With day breaks printed before days, the instance of a break printed with its end
            // string gets no count, so each day shows the number only once.
            if (sPrefs.dayBreakBeforeDays && info.printWithEndString) {
                return null;
            }
        }
        // The column given to the two-argument constructor must be a CategoryColumn, or this cast
        // fails.
        Category cat = ((CategoryColumn) this.column).cat;
        cat.getFilmObjectsOnly_fromCache();
        List<Strip> strips = new ArrayList<>();
        // Defaults to true, so breaks that are none of the three checked kinds, and unknown board
        // types, are treated as shooting days.
        boolean shootingDay = true;
        if (info.item instanceof VirtualUnitBreak) {
            // posInBoard + 1 passes the position just after the break, and the day is looked up
            // from there; a VirtualUnitBreak always uses the plain day query with a NormalBoard
            // cast, whatever the series mode.
            strips.addAll(BoardDayQueries.getStripsOfDay((NormalBoard) info.board, info.posInBoard + 1));
            shootingDay = ((VirtualUnitBreak) info.item).connectedDayBreak.cachedIsShootingDay;
        } else {
            if (info.board instanceof NormalBoard) {
                if (doc.content.prefs.unitPrefs.seriesMode) {
                    strips.addAll(BoardDayQueries.getStripsOfSeriesDay((NormalBoard) info.board, info.posInBoard + 1));
                } else {
                    strips.addAll(BoardDayQueries.getStripsOfDay((NormalBoard) info.board, info.posInBoard + 1));
                }
            } else if (info.board instanceof UnitBoard) {
                // A board that is neither NormalBoard nor UnitBoard adds no strips, which yields a
                // count of 0.
                strips.addAll(BoardDayQueries.getStripsOfUnitDay((UnitBoard) info.board, info.posInBoard + 1));
            }
            if (info.item instanceof VirtualDayBreak) {
                shootingDay = ((VirtualDayBreak) info.item).getFirstUnitDayBreak().cachedIsShootingDay;
            } else if (info.item instanceof DayBreak) {
                shootingDay = ((DayBreak) info.item).cachedIsShootingDay;
            }
        }
        Collection<FilmObjectStrip> filmObjectStrips = new ArrayList<>();
        // Other strip kinds such as breaks or comments are dropped, because only film object
        // strips are passed to the category count.
        for (Strip strip : strips) {
            if (strip instanceof FilmObjectStrip) {
                filmObjectStrips.add((FilmObjectStrip) strip);
            }
        }
        int count = CategoryFilmObjectFinder.countFilmObjects(filmObjectStrips, cat);
        // Example: count 0 with printNameIfEmpty true on a shooting day falls through and prints
        // "Name: 0" or "0"; count 0 on a non-shooting day returns null whatever printNameIfEmpty
        // says.
        if (count == 0 && (!printNameIfEmpty || !shootingDay)) {
            return null;
        } else if (printColumnName) {
            return this.column.getName() + ": " + count;
        } else
            return count + "";
    }

    @Override
    public Collection<Protectable> getConnectedProtectables(FuzDocument doc) {
        // Links this content to its column, so the rights on the column also govern this content.
        return Sets.newHashSet(new Protectable[]{column});
    }

    @Override
    public String getDescription() {
        return Localizer.localizeWithArgs("_ContentBeschreibungFuerAnzahlKategorieX", new Object[]{column.getName()});
    }

}
