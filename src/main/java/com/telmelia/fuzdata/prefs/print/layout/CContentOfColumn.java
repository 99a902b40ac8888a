/*
 * Turns one main table column into the printed text for a board entry or a board collection.
 * formatColumn is the shared worker: it checks that the column is selected for printing, picks a
 * value by entry and column type (category, countable, enum, tag or text), adds cancellation and
 * highlight markup, and prefixes the column name when asked. Category columns are delegated to
 * CContentOfCategory.formatCategoryText, which CContentOfCategory also reaches through its own
 * getText. accepts(FuzDocument, FuzDocument, ObjectCopier) rebinds the column to a matching column
 * of the target document, so that check changes the instance.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.HighlightActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.highlights.HighlightRule;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintFlagSource;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.boardentries.BoardCollection;
import com.telmelia.print.boardentries.BoardEntry;
import com.telmelia.print.boardentries.BreakEntry;
import com.telmelia.rights.DocumentRights;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.util.Collection;

public class CContentOfColumn extends FormattedStringContent implements DocumentPredicate {

    /**
     * This column's identity is what accepts(Content) compares and what getRights reports.
     */
    public MainTableColumn column;
    public boolean printColumnName = false;
    public boolean underlineColumnName = false;
    public boolean lineBreakAfterColumnName = false;
    /**
     * Makes formatColumn return the name prefix, or an empty string, even when the value itself is
     * empty.
     */
    public boolean printNameIfEmpty = false;

    public CContentOfColumn() {
    }

    public CContentOfColumn(MainTableColumn argColumn, boolean argPrintColumnName, boolean lineBreakAfterColumnName, boolean underlineColumnName) {
        column = argColumn;
        printColumnName = argPrintColumnName;
        this.underlineColumnName = underlineColumnName;
        this.lineBreakAfterColumnName = lineBreakAfterColumnName;
    }


    public CContentOfColumn copyColumnContent() {
        CContentOfColumn c = (CContentOfColumn)super.copyFormatted();
        c.column = column;
        c.printColumnName = printColumnName;
        c.underlineColumnName = underlineColumnName;
        c.lineBreakAfterColumnName = lineBreakAfterColumnName;
        c.printNameIfEmpty = printNameIfEmpty;
        return c;
    }

    @Override
    public boolean accepts(FuzDocument fromDoc, FuzDocument doc, ObjectCopier dm) {
        // Assigns the match before testing it, so a failed match leaves column null.
        this.column = ColumnActions.findMatchingColumn(doc, column, false);
        return this.column != null;
    }

    @Override
    public String getDisplayName() {
        if (column instanceof TagColumn) {
            TagColumn tc = (TagColumn)column;
            return tc.textualIcon;
        }
        return column.getName();
    }


    @Override
    public String getSummary(PrintPrefs printPrefs) {
        // Tag columns yield no summary, unlike getDisplayName, which shows their textual icon.
        if (column == null || column instanceof TagColumn)
            return null;
        return column.getName();
    }

    @Override
    public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        // Plain column content always passes false for line breaks between items;
        // CContentOfCategory passes its own flag.
        return formatColumn(column, printColumnName, false, lineBreakAfterColumnName, underlineColumnName, printNameIfEmpty, writer, doc, prefs, relatedItem);
    }

    static String formatColumn(MainTableColumn column, boolean printColumnName, boolean lineBreakBetweenItems, boolean lineBreakAfterColumnName, boolean underlineColumnName, boolean printNameIfEmpty, PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem) {
        // A column not selected in the print prefs prints nothing.
        if (!prefs.printedColumns.contains(column)) {
            return null;
        }
        String text = null;

        if (relatedItem instanceof BoardEntry) {
            BoardEntry pinfo = (BoardEntry)relatedItem;
            // An entry without an item returns only the column name when names are printed.
            if (pinfo.item == null && printColumnName)
                return column.getName();


            if (pinfo.item instanceof FilmObjectStrip) {
                FilmObjectStrip fos = (FilmObjectStrip)pinfo.item;

                if (column instanceof CategoryColumn) {
                    CategoryColumn catcol = (CategoryColumn)column;
                    // Category columns skip comment strips unless the column is marked for use in
                    // comments.
                    if (!catcol.useInComments && (fos instanceof Comment)) {
                        return null;
                    }

                    CatColumnPrintPrefs catcolprefs = null;
                    // Category print prefs come only from PrintPrefsWithCategories; otherwise null
                    // is passed and formatCategoryText produces an empty string.
                    if (prefs instanceof PrintPrefsWithCategories) {
                        PrintPrefsWithCategories prefsWithCats = (PrintPrefsWithCategories) prefs;
                        if (prefsWithCats.categoryPrefs.containsKey(catcol)) {
                            catcolprefs = prefsWithCats.categoryPrefs.get(catcol);
                        }
                    }

                    FilmObjectStripEvent vse = null;
                    // A conflict event is built only for calendar boards whose prefs are a flagged
                    // PrintFlagSource; unit boards use the UnitBoard constructor overload. Without
                    // an event no "(!)" markers appear.
                    if (pinfo.board instanceof CalendarBoard && prefs instanceof PrintFlagSource) {
                        PrintFlagSource conflictsPrintable = (PrintFlagSource)prefs;
                        if (conflictsPrintable.isFlagged()) {
                            CalendarBoard tb = (CalendarBoard) pinfo.board;
                            if (tb instanceof UnitBoard) {
                                UnitBoard unitBoard = (UnitBoard) tb;
                                vse = new FilmObjectStripEvent(fos, unitBoard, doc.content.prefs.timeZone, doc);
                            } else {
                                vse = new FilmObjectStripEvent(fos, tb, doc.content.prefs.timeZone, doc);
                            }
                        }
                    }
                    // The single strip is wrapped in a list, and items are joined by a newline or
                    // ", ". A newline follows the header if either line-break flag is set.
                    // Highlighting needs both the prefs flag and a non-standard edition, and
                    // contact names are never added here.
                    text = CContentOfCategory.formatCategoryText(catcol, Lists.newArrayList(fos),
                            catcolprefs, vse, doc.content.prefs.timeZone, lineBreakBetweenItems ? "\n" : ", ", (!lineBreakAfterColumnName && !lineBreakBetweenItems) ? null : "\n", underlineColumnName, printNameIfEmpty, prefs.highlightElements && !LicenseState.getEditionOf(doc).isStandard(), false);
                } else if (column instanceof CountableColumn) {
                    CountableColumn cc = (CountableColumn) column;
                    int value = fos.getCountable(cc);
                    // A zero count leaves text null, so nothing prints unless printNameIfEmpty is
                    // set; a non-empty count on a cancelled scene is wrapped in ╟s╢ markers.
                    if (value != 0) {
                        text = CountableFormat.formatCountable(value, cc.prefs.columnType);
                        if (!Strings.isNullOrEmpty(text) && pinfo.item instanceof Scene && ((Scene)pinfo.item).isCancelled()) {
                            text = "╟s╢"+text+"╟/s╢";
                        }
                    }
                }
            } else if (pinfo instanceof BreakEntry) {
                if (prefs instanceof HorizSchedulePrintPrefs) {
                    HorizSchedulePrintPrefs hspp = (HorizSchedulePrintPrefs)prefs;
                    // Entries printed with an end string are suppressed when the horizontal
                    // schedule prefs have dayBreakBeforeDays set.
                    if (hspp.dayBreakBeforeDays && ((BreakEntry) pinfo).printWithEndString) {
                        return null;
                    }
                }
                BreakEntry bpinfo = (BreakEntry)pinfo;
                if (column instanceof CountableColumn) {
                    CountableColumn cc = (CountableColumn) column;

                    int value = bpinfo.item.countFor(cc);
                    // Here a zero count gives an empty string rather than null.
                    if (value == 0) {
                        text = "";
                    } else {
                        text = CountableFormat.formatCountable(value, cc.prefs.columnType);
                    }
                }
            }
            // Scene values fill in only when no earlier branch produced text. Enum columns can
            // still yield null when the scene has no value, while tag and text columns fall back
            // to empty strings.
            if (text == null && pinfo.item instanceof Scene) {
                Scene scene = (Scene) pinfo.item;
                if (column instanceof EnumColumn) {
                    EnumColumn ec = (EnumColumn) column;
                    if (scene.enumColumns.containsKey(ec)) {
                        text = ec.getValue(scene.enumColumns.get(ec));
                    }
                    if (!Strings.isNullOrEmpty(text) && scene.isCancelled()) {
                        text = "╟s╢"+text+"╟/s╢";
                    }
                }
                else if (column instanceof TagColumn) {
                    TagColumn tc = (TagColumn)column;
                    if (scene.tags.contains(tc)) {
                        text = tc.textualIcon;
                    } else {
                        text = "";
                    }
                } else if (column instanceof MainTableTextColumn) {
                    MainTableTextColumn nc = (MainTableTextColumn) column;
                    if (scene.textCols.containsKey(nc)) {
                        text = scene.textCols.get(nc);
                    } else {
                        text = "";
                    }
                    if (!Strings.isNullOrEmpty(text) && scene.isCancelled()) {
                        text = "╟s╢"+text+"╟/s╢";
                    }
                }
                // Highlight markup is added after the cancellation markers, so it wraps them, and
                // uses the first matching rule's colours; empty text is never highlighted.
                if (!LicenseState.getEditionOf(doc).isStandard() && prefs.highlightElements) {
                    if (!Strings.isNullOrEmpty(text)) {
                        HighlightRule firstMatchingRule = HighlightActions.findHighlightRule(doc, scene, column);
                        if (firstMatchingRule != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("╟c");
                            if (firstMatchingRule.fgColor != null) {
                                sb.append(" fg="+GridBagHelper.toHex(firstMatchingRule.fgColor));
                            }
                            if (firstMatchingRule.bgColor != null) {
                                sb.append(" bg="+GridBagHelper.toHex(firstMatchingRule.bgColor));
                            }
                            sb.append("╢");
                            sb.append(text);
                            sb.append("╟/c╢");
                            text = sb.toString();
                        }

                    }
                }
            }
            // Non-empty text or printNameIfEmpty produces a string here; otherwise the method
            // falls through to the final null.
            if ((text != null && !text.isEmpty()) || printNameIfEmpty) {
                StringBuilder sb = new StringBuilder();
                // Category columns print their own name inside formatCategoryText and tag columns
                // show only their icon, so neither gets this prefix. Example: name Pages with text
                // 3 gives "Pages: 3", or "Pages:" then a newline and "3" with
                // lineBreakAfterColumnName, and just "Pages:" when the text is empty.
                if (printColumnName && !(column instanceof CategoryColumn) && !(column instanceof TagColumn)) {
                    if (underlineColumnName)
                        sb.append("╟u╢");
                    sb.append(column.getName()).append(":");
                    if (underlineColumnName)
                        sb.append("╟/u╢");

                    if (!Strings.isNullOrEmpty(text)) {
                        if (lineBreakAfterColumnName) {
                            sb.append("\n");
                        } else {
                            sb.append(" ");
                        }
                    }
                }
                if (!Strings.isNullOrEmpty(text)) {
                    sb.append(text);
                }
                return sb.toString();
            }
        } else if (relatedItem instanceof BoardCollection) {
            BoardCollection pinfo = (BoardCollection)relatedItem;
            // A null or empty collection returns just the column name when names are printed.
            if ((pinfo.items == null || pinfo.items.isEmpty()) && printColumnName)
                return column.getName();
            // Only category columns print for a collection, with all its strips combined and no
            // conflict event; any other column type returns null.
            if (column instanceof CategoryColumn) {
                CategoryColumn catcol = (CategoryColumn)column;

                CatColumnPrintPrefs catcolprefs = null;
                if (prefs instanceof PrintPrefsWithCategories) {
                    PrintPrefsWithCategories prefsWithCats = (PrintPrefsWithCategories) prefs;
                    if (prefsWithCats.categoryPrefs.containsKey(catcol)) {
                        catcolprefs = prefsWithCats.categoryPrefs.get(catcol);
                    }
                }

                return CContentOfCategory.formatCategoryText(catcol, pinfo.items, catcolprefs, null,
                        doc.content.prefs.timeZone, lineBreakBetweenItems ? "\n" : ", ", (!lineBreakAfterColumnName && !lineBreakBetweenItems) ? null : "\n", underlineColumnName, printNameIfEmpty, prefs.highlightElements && !LicenseState.getEditionOf(doc).isStandard(), false);
            }
        }
        return null;
    }

    @Override
    public String getDescription() {
        return Translator.format("_ContentBeschreibungFuerSpalteX", column.getName());
    }

    @Override
    public CContentType getContentType() {
        return CContentType.COL_CONTENT;
    }

    @Override
    public Collection<DocumentRights> getRights(FuzDocument doc) {
        // Reports a set holding just this column as the rights the content depends on.
        return Sets.newHashSet(column);
    }

    @Override
    public boolean accepts(Content content) {
        // The && skips the cast when super.accepts fails; columns are compared by identity, not by
        // equals.
        return super.accepts(content) && column == ((CContentOfColumn)content).column;
    }


    @Override
    public CFormattedContent copyFormatted() {
        // Both copy overrides return copyColumnContent, so a subclass that overrides
        // copyColumnContent is covered by every copy path.
        return copyColumnContent();
    }
    @Override
    public Content copy() {
        return copyColumnContent();
    }
}
