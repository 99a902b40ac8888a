/*
 * Prints one category column's film objects for a layout cell and holds the static formatter that
 * CContentOfColumn uses for every category column. getText delegates to
 * CContentOfColumn.formatColumn with this instance's own lineBreakBetweenItems flag, and
 * formatColumn calls back into formatCategoryText. That formatter collects the category's film
 * objects present in the given strips, totals them and writes a marked-up string with header,
 * count, names and colour tags. All three copy overrides route through copyCategoryContent, so the
 * extra flag survives any copy path.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.tools.GridBagHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

public class CContentOfCategory extends CContentOfColumn {

    /**
     * When true, formatColumn joins items with a newline instead of ", " and, if the category name
     * is printed, also puts a newline after the header.
     */
    public boolean lineBreakBetweenItems = false;

    public CContentOfCategory() {
    }

    public CContentOfCategory(CategoryColumn column, boolean printColumnName, boolean argLineBreakBetweenItems, boolean lineBreakAfterColumnName, boolean underlineColumnName) {
        super(column, printColumnName, lineBreakAfterColumnName, underlineColumnName);
        lineBreakBetweenItems = argLineBreakBetweenItems;
    }

    /**
     * The cast relies on the column copy returning a CContentOfCategory; only
     * lineBreakBetweenItems is added on top of the fields CContentOfColumn copies.
     */
    public CContentOfCategory copyCategoryContent() {
        CContentOfCategory c = (CContentOfCategory) super.copyColumnContent();
        c.lineBreakBetweenItems = lineBreakBetweenItems;
        return c;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.COL_CONTENT;
    }

    @Override
    public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        return formatColumn(column, printColumnName, lineBreakBetweenItems, lineBreakAfterColumnName, underlineColumnName, printNameIfEmpty, writer, doc, prefs, relatedItem);
    }

    public static String formatCategoryText(CategoryColumn catColumn,
                                            Collection<FilmObjectStrip> strips,
                                            CatColumnPrintPrefs optCatColPrintPrefs,
                                            CalendarEvent optEventToCreateBlockingConflict,
                                            TimeZone timeZone,
                                            String stringBetweenFilmObjects,
                                            String optStringAfterColumnName,
                                            boolean underlineColumnName,
                                            boolean printNameIfEmpty,
                                            boolean highlightElements,
                                            boolean printC1IfAvailable) {
        // Returns null for null or empty strips, or when every strip holds no film objects, so
        // callers print nothing at all.
        if (strips == null || strips.isEmpty() || strips.stream().allMatch(fos -> fos.filmobjects.isEmpty())) {
            return null;
        }
        List<FilmObject> items = new ArrayList<FilmObject>();
        int count = 0;
        // Walks the category's own film objects, so items appear in category order rather than
        // strip order, and only those found in at least one strip are kept.
        for (FilmObject fo : catColumn.cat.getAllFilmObjects()) {
            if (strips.stream().anyMatch(s -> s.filmobjects.contains(fo))) {
                // In count mode the total adds, per item, the largest count across all strips,
                // where a missing or zero count counts as 1; for strips holding 3 and nothing, the
                // item adds max(3, 1) = 3. Otherwise each item adds 1.
                if (catColumn.count) {
                    int currentMax = 0;
                    for (FilmObjectStrip fos : strips) {
                        int countOfThis = fos.filmObjectCount.getOrDefault(fo, 0);
                        if (countOfThis == 0) {
                            countOfThis = 1;
                        }
                        if (countOfThis > currentMax) {
                            currentMax = countOfThis;
                        }
                    }
                    count += currentMax;
                } else {
                    count++;
                }
                items.add(fo);
            }
        }
        // With no matching items a header can still be returned when printNameIfEmpty is set.
        if (items.isEmpty() && !printNameIfEmpty)
            return null;

        boolean printCountItems = false;
        boolean printCatName = false;
        boolean printPrefix = false;
        boolean printName = false;

        // Without category print prefs every flag stays false and the result is the empty string.
        if (optCatColPrintPrefs != null) {
            printCatName = optCatColPrintPrefs.printCategoryName;
            printCountItems = optCatColPrintPrefs.printItemCount;
            printPrefix = optCatColPrintPrefs.printPrefix;
            printName = optCatColPrintPrefs.printName;
        }
        StringBuilder sb = new StringBuilder();

        // The ╟u╢ markers wrap the count and name together, and only when the name is printed.
        // Example: count 2, name Cast, names printed and no underline gives "2 Cast: A, B".
        if (underlineColumnName && printCatName) {
            sb.append("╟u╢");
        }
        if (printCountItems) {
            sb.append(count);
        }
        if (printCatName) {
            if (printCountItems && sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(catColumn.getName());
        }
        if (underlineColumnName && printCatName) {
            sb.append("╟/u╢");
        }
        if ((printCountItems || printCatName) && (printPrefix || printName)) {
            sb.append(": ");
        }
        // The after-header string, such as the newline formatColumn passes, is added only when the
        // category name is printed.
        if (printCatName && optStringAfterColumnName != null) {
            sb.append(optStringAfterColumnName);
        }
        if (printPrefix || printName) {

            for (int i = 0; i < items.size(); ++i) {
                FilmObject fo = items.get(i);
                if (i > 0) {
                    sb.append(stringBetweenFilmObjects);
                }
                // Per-item counts use the raw maximum with no floor of 1, so an item counted
                // nowhere gets no "Nx" prefix, unlike the total above.
                if (catColumn.count) {
                    int currentMax = strips.stream().map(fos -> fos.filmObjectCount.getOrDefault(fo, 0)).reduce(Integer::max).orElse(0);
                    if (currentMax > 0) {
                        sb.append(currentMax).append("x");
                    }
                }
                boolean closeHighlight = false;
                // Colour markup opens only for objects with a foreground or background colour and
                // is closed after the name, contact and conflict marker.
                if (highlightElements && (fo.highlightBg != null || fo.highlightFg != null)) {
                    sb.append("╟c");
                    if (fo.highlightFg != null) {
                        sb.append(" fg="+GridBagHelper.toHex(fo.highlightFg));
                    }
                    if (fo.highlightBg != null) {
                        sb.append(" bg="+GridBagHelper.toHex(fo.highlightBg));
                    }
                    sb.append("╢");
                    closeHighlight = true;
                }

                // Prefix alone prints just the prefix; otherwise the name follows an optional
                // "prefix - ".
                if (printPrefix && !printName) {
                    sb.append(fo.prefix);
                } else {
                    if (printPrefix) {
                        sb.append(fo.prefix).append(" - ");
                    }
                    sb.append(fo.name);
                }
                if (printC1IfAvailable && fo.contact1 != null) {
                    sb.append(" ("+ContactEditor.formatName(fo.contact1)+")");
                }
                // A "(!)" is added when a conflict event is given and the object is blocked during
                // it in the given time zone.
                if (optEventToCreateBlockingConflict != null && FilmObjectActions.isBlockedDuringEvent(fo, optEventToCreateBlockingConflict, timeZone)) {
                    sb.append("(!)");
                }
                if (closeHighlight) {
                    sb.append("╟/c╢");
                }
            }
            if (stringBetweenFilmObjects.equals("\n")) {

            }
        }
        return sb.toString();
    }

    @Override
    public CContentOfColumn copyColumnContent() {
        return copyCategoryContent();
    }

    @Override
    public CFormattedContent copyFormatted() {
        return copyCategoryContent();
    }

    @Override
    public Content copy() {
        return copyCategoryContent();
    }

}
