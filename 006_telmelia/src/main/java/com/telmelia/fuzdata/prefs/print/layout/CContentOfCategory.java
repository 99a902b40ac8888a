/*
 * Renders a category column as text for printed layouts. The instance method hands its flags to
 * the shared column renderer, and the static getCategoryPrintString builds the string. That
 * builder first gathers the category's film objects that occur in any of the given strips and
 * totals them. It then assembles an optional header (count, category name, underline markers,
 * colon, newline) followed by one entry per film object with count, color markers, prefix or name,
 * contact and conflict flag. Which parts appear is decided by the CatColumnPrintPrefs passed in,
 * and the result can carry inline markup markers.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.ConflictChecker;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.contact.ContactFormat;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.tools.LayoutUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

public class CContentOfCategory extends CContentOfColumn {

    /**
     * Handed to the shared renderer as its needNewlineBetweenItems argument, which switches the
     * item separator from ", " to "\n" and forces a newline after the header.
     */
    public boolean lineBreakBetweenItems = false;

    public CContentOfCategory() {
        super();
    }

    /**
     * printItemsInSep becomes lineBreakBetweenItems, while the other flags go to the base class;
     * printNameIfEmpty is not set here and keeps its default false.
     */
    public CContentOfCategory(CategoryColumn column, boolean printColumnName, boolean printItemsInSep, boolean lineBreakAfter, boolean underlineColumnName) {
        super(column, printColumnName, lineBreakAfter, underlineColumnName);
        this.lineBreakBetweenItems = printItemsInSep;
    }
    
    @Override
    public CContentOfCategory copy() {
        // The base copy carries the shared column fields; only the category-specific flag is added
        // here.
        CContentOfCategory copy = (CContentOfCategory)super.copy();
        copy.lineBreakBetweenItems = this.lineBreakBetweenItems;
        return copy;
    }

    @Override
    public CContentType getContentType() {
        return CContentType.COL_CONTENT;
    }
    
    @Override
    public String getStringForPhrase(PdfWriter pdfWriter, FuzDocument doc, PrintPrefs printPrefs, Object printInfo, TemplateLayout layout) {
        // Same renderer as the base class, except that lineBreakBetweenItems is forwarded in place
        // of the base class's fixed false.
        return CContentOfCategory.impl_getStringForPhrase(this.column, this.printColumnName, this.lineBreakBetweenItems, this.lineBreakAfterColumnName, this.underlineColumnName, this.printNameIfEmpty, pdfWriter, doc, printPrefs, printInfo);
    }
    
    /**
     * Returns null when there is nothing to list, otherwise a string that may be empty. Film
     * objects are listed in the order of the category's cache, not in strip order, and each
     * appears once even if several strips contain it. With catPrefs null every print flag stays
     * false, so the result is "" whenever film objects were found.
     */
    public static String getCategoryPrintString(CategoryColumn column, Collection<FilmObjectStrip> strips, final CatColumnPrintPrefs catPrefs, Event timeRange, TimeZone timeZone, String itemSeparator, String newline, boolean underlineColumnName, boolean printNameIfEmpty, boolean highlights, boolean printContacts) {
        // Aus allen FOs die FOs aufsammeln, die in irgendeinem Strip enthalten sind.
        if (strips == null || strips.isEmpty() || strips.stream().allMatch(strip -> strip.filmobjects.isEmpty())) 
            return null;
        
        List<FilmObject> foList = new ArrayList<>();
        // Anzahl der Elemente in allen Strips:
        int count = 0;  
        
        // Only this category's film objects that occur in at least one strip are kept; all others
        // are skipped.
        for (FilmObject fo : column.cat.getFilmObjectsOnly_fromCache()) {
            if (strips.stream().anyMatch(strip -> strip.filmobjects.contains(fo))) {
                
                // Fall#1: pro Strip steht die Person in der Szene nur 1x drin
                if (column.count == false) {
                    count++;
                } 
                // Fall#2: pro Strip steht die Person in der Szene Nx drin 
                else {
                    // A film object's count is its highest per-strip count, with a missing or zero
                    // entry read as 1. Example: 3 in one strip and absent in another gives max(3,
                    // 1) = 3 added to the total; absent everywhere gives 1.
                    int maxCountForFo = 0;
                    for (FilmObjectStrip strip : strips) {
                        int countForFoInStrip = strip.filmObjectCount.getOrDefault(fo, 0);
                        if (countForFoInStrip == 0)
                            countForFoInStrip = 1;  // Person mindestens einmal pro Strip zählen.
                        if (countForFoInStrip > maxCountForFo) {
                            maxCountForFo = countForFoInStrip;
                        }
                    }
                    count += maxCountForFo;
                }

                foList.add(fo);
            }
        }
        // printNameIfEmpty lets the header still print when no film object matched.
        if (foList.isEmpty() && !printNameIfEmpty) {
            return null;
        }
        
        boolean printItemCount = false;
        boolean printCategoryName = false;
        boolean printPrefix = false;
        boolean printName = false;
        if (catPrefs != null) {
            printCategoryName = catPrefs.printCategoryName;
            printItemCount = catPrefs.printItemCount;
            printPrefix = catPrefs.printPrefix; 
            printName = catPrefs.printName;
        }

        StringBuilder sb = new StringBuilder();
        // Underline markers wrap only the count-and-name header, and only when the name itself is
        // printed.
        if (underlineColumnName && printCategoryName) {
            sb.append("\u255fu\u2562");
        }
        if (printItemCount) {
            sb.append(count);
        }
        if (printCategoryName) {
            // The space is needed only when a count precedes the name, giving e.g. "4 Name".
            if (printItemCount && (sb.length() > 0)) {
                sb.append(" ");
            }
            sb.append(column.getName());
        }
        if (underlineColumnName && printCategoryName) {
            sb.append("\u255f/u\u2562");
        }
        // Doppelpunkt nach dem Namen bei verschiedenen Konfigurationen:
        if ((printItemCount || printCategoryName) && (printPrefix || printName)) {
            sb.append(": ");
        }
        // The newline after the header depends on printCategoryName alone, so a count without a
        // name stays on the same line as the items.
        if (printCategoryName && newline != null) {
            sb.append(newline);
        }

        if (printPrefix || printName) {
            for (int idx = 0; idx < foList.size(); idx++) {
                FilmObject fo = foList.get(idx);
                if (idx > 0) {
                    sb.append(itemSeparator);
                }

                // Zählen:
                if (column.count) {
                    // Unlike the header total, absent entries count as 0 here, so the "Nx" prefix
                    // (e.g. "2x") appears only when at least one strip records a positive count.
                    Optional<Integer> maxOC = strips.stream().map(strip -> strip.filmObjectCount.getOrDefault(fo, 0)).reduce(Integer::max);
                    int maxC = maxOC.orElse(0);
                    if (maxC > 0) { 
                        sb.append(maxC).append("x");
                    }
                }

                // Prefix - first part with optional color tag:
                boolean printingColor = false;
                // Color markers open before the prefix or name and close after the conflict flag,
                // so the contact and "(!)" are colored too.
                if (highlights && (fo.highlightBg != null || fo.highlightFg != null)) {
                    printingColor = true;
                    sb.append("\u255fc");
                    if (fo.highlightFg != null) {
                        sb.append(" fg="+LayoutUtil.colorString(fo.highlightFg));
                    }
                    if (fo.highlightBg != null) {
                        sb.append(" bg="+LayoutUtil.colorString(fo.highlightBg));
                    }
                    sb.append("\u2562");
                }
                
                // Prefix:
                if (printPrefix && !printName) {
                    // Prefix alone when names are off; otherwise the name, preceded by "prefix - "
                    // when prefixes are on. The case with both off cannot reach here because of
                    // the enclosing check.
                    sb.append(fo.prefix);
                } else {
                    if (printPrefix) {
                        sb.append(fo.prefix).append(" - ");
                    }
                    sb.append(fo.name);
                }
                
                // Contact details (if available):
                if (printContacts) {
                    if (fo.contact != null) {
                        // Both calls in CContentOfColumn pass false for printContacts, so this
                        // part is only reached from other callers.
                        sb.append(" ("+ContactFormat.format(fo.contact)+")");
                    }
                }

                // Konflikt (!)
                if (timeRange != null) {
                    // The conflict check runs only when the caller supplied a time range; a hit
                    // appends "(!)" right after the name or contact.
                    if (ConflictChecker.hasConflict(fo, timeRange, timeZone)) {
                        sb.append("(!)");
                    }
                }
                
                // Prefix - last part with color tag:
                if (printingColor) {
                    sb.append("\u255f/c\u2562");
                }
            }
            
            if (itemSeparator.equals("\n")) {
            }
        }

        // With every flag off this returns "", not null.
        return sb.toString();
    }
    
}
