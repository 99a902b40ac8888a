/*
 * Produces the printable text of one main-table column for a strip, a break or a group of items,
 * and is the base class for category content. The static impl_getStringForPhrase is the shared
 * renderer. It drops columns not selected in the print preferences, then dispatches on the
 * print-info type and the column type to compute a value, and adds strike-through or highlight
 * markers where the scene state or a highlight rule calls for them. Finally it prefixes the column
 * name when configured. Category columns are rendered through
 * CContentOfCategory.getCategoryPrintString, which prints their name itself.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.calendar.FilmObjectEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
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
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithPrintableConflicts;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.HighlightActions;
import com.telmelia.actions.CountableFormatter;
import com.telmelia.features.DocumentFeatures;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.itemprintinfo.MultipleItemPrintInfo;
import com.telmelia.rights.Protectable;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.locale.Localizer;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.LayoutUtil;

import java.util.Collection;

public class CContentOfColumn extends FormattedStringContent implements ContentToTransferToNewDocument {

    /**
     * The column whose value is printed; it is replaced by its counterpart when the content is
     * moved to another document.
     */
    public MainTableColumn column;
    public boolean printColumnName = false;
    public boolean underlineColumnName = false;
    public boolean lineBreakAfterColumnName = false;
    /**
     * When true, an empty value still yields the column name (or the category header) instead of
     * null.
     */
    public boolean printNameIfEmpty = false;

    public CContentOfColumn() {
        super();
    }
    
    /**
     * printNameIfEmpty is left at its default false.
     */
    public CContentOfColumn(MainTableColumn column, boolean printColumnName, boolean lineBreakAfter, boolean underlineColumnName) {
        this.column = column;
        this.printColumnName = printColumnName;
        this.underlineColumnName = underlineColumnName;
        this.lineBreakAfterColumnName = lineBreakAfter;
    }
    
    @Override
    public CContentOfColumn copy() {
        CContentOfColumn copy = (CContentOfColumn)super.copy();
        // The column reference is shared, not duplicated, between the original and the copy.
        copy.column = this.column;
        copy.printColumnName = this.printColumnName;
        copy.underlineColumnName = this.underlineColumnName;
        copy.lineBreakAfterColumnName = this.lineBreakAfterColumnName;
        copy.printNameIfEmpty = this.printNameIfEmpty;
        return copy;
    }

    @Override
    public boolean transferToNewDocumentOrRemove(FuzDocument oldDoc, FuzDocument newDoc, SerializationContext context) {
        // Rebinds to the counterpart column in newDoc and returns false when no column is
        // obtained.
        this.column = ColumnOperations.copyToDocument(newDoc, this.column, false);
        return (this.column != null);
    }

    @Override
    public String getDisplayName() {
        // Tag columns are shown by their textual icon rather than by their name.
        if (this.column instanceof TagColumn)
            return ((TagColumn)this.column).textualIcon;
        else {
            String name = this.column.getName();
            return name;
        }
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs printPrefs) {
        // Tag columns get no header text, because their icon already appears in each cell's value.
        if (this.column == null || this.column instanceof TagColumn)
            return null;
        else {
            String name = this.column.getName();
            return name;
        }
    }

    @Override
    public String getStringForPhrase(PdfWriter pdfWriter, FuzDocument doc, PrintPrefs printPrefs, Object printInfo, TemplateLayout layout) {
        // Plain columns never put newlines between items; CContentOfCategory overrides this to
        // pass its own flag.
        return CContentOfColumn.impl_getStringForPhrase(column, printColumnName, false, lineBreakAfterColumnName, underlineColumnName, printNameIfEmpty, pdfWriter, doc, printPrefs, printInfo);
    }
    
    /**
     * Returns null whenever nothing should be printed. printPrefs is dereferenced at once, and doc
     * is dereferenced on the category, countable-free highlight and conflict paths, so neither may
     * be null there.
     */
    static String impl_getStringForPhrase(MainTableColumn column, boolean printColumnName, boolean needNewlineBetweenItems, boolean lineBreakAfterColumnName, boolean underlineColumnName, boolean printNameIfEmpty, PdfWriter pdfWriter, FuzDocument doc, PrintPrefs printPrefs, Object printInfo) {
        if (!printPrefs.printedColumns.contains(column))
            return null;
        
        String text = null;
        if (printInfo instanceof ItemPrintInfo) {
            ItemPrintInfo ipi = (ItemPrintInfo)printInfo;
            // A print info without an item, together with printColumnName, acts as a header cell
            // and returns only the name.
            if (ipi.item == null && printColumnName)    
                return column.getName();
            if (ipi.item instanceof FilmObjectStrip) {
                // Item is a strip: print its value for this column.
                FilmObjectStrip fos = (FilmObjectStrip)ipi.item;
                if (column instanceof CategoryColumn) {
                    CategoryColumn cItem = (CategoryColumn)column;
                    // Comment strips are skipped for categories that are not enabled for comments.
                    if (cItem.useInComments == false && fos instanceof Comment)
                        return null;
                    // Without a matching entry catPrefs stays null, which leaves every category
                    // print flag off.
                    CatColumnPrintPrefs catPrefs = null;
                    if (printPrefs instanceof PrintPrefsWithCategories) {
                        PrintPrefsWithCategories pwc = (PrintPrefsWithCategories)printPrefs;
                        if (pwc.categoryPrefs.containsKey(cItem)) {
                            catPrefs = pwc.categoryPrefs.get(cItem);
                        }
                    }
                    
                    // Prepare timeRange for ConflictChecker
                    FilmObjectEvent timeRange = null;
                    // A time range, and with it the conflict check, is built only on timed boards
                    // whose preferences ask for conflicts; otherwise the null range suppresses the
                    // "(!)" marker.
                    if (ipi.board instanceof TimedBoard && printPrefs instanceof PrintPrefsWithPrintableConflicts) {
                        PrintPrefsWithPrintableConflicts ppwpc = (PrintPrefsWithPrintableConflicts)printPrefs;
                        if (ppwpc.printConflicts()) {
                            TimedBoard board = (TimedBoard) ipi.board;
                            // The static type chooses the FilmObjectEvent constructor, so unit
                            // boards use the overload taking a UnitBoard and other timed boards
                            // the TimedBoard one.
                            if (board instanceof UnitBoard) {
                                UnitBoard ubPlaceholderBoard = (UnitBoard)board;
                                timeRange = new FilmObjectEvent(fos, ubPlaceholderBoard, 
                                        doc.content.prefs.timeZone, doc);
                            } else {
                                timeRange = new FilmObjectEvent(fos, board, 
                                        doc.content.prefs.timeZone, doc);
                            }
                        }
                    }

                    String itemSeparator = (needNewlineBetweenItems ? "\n" : ", ");
                    // Example: with both flags false the separator is ", " and there is no header
                    // newline; with needNewlineBetweenItems true both become "\n".
                    String newline = (lineBreakAfterColumnName || needNewlineBetweenItems) ? "\n" : null;
                    // The single strip is wrapped in a list; contacts are never printed here, and
                    // highlights require both the preference and the document feature.
                    text = CContentOfCategory.getCategoryPrintString(cItem, Lists.newArrayList(fos), 
                            catPrefs, timeRange, 
                            doc.content.prefs.timeZone,
                            itemSeparator, newline, underlineColumnName, printNameIfEmpty, printPrefs.highlightElements && DocumentFeatures.forDocument(doc).allowsHighlights(), false);
                } else if (column instanceof CountableColumn) {
                    CountableColumn cColumn = (CountableColumn)column;
                    // Get the number item to print:
                    int count = fos.getCountableValue(cColumn);  
                    // A zero count leaves text null, which at the final check gives null, or the
                    // bare name when printNameIfEmpty is set.
                    if (count != 0) {
                        text = CountableFormatter.format(count, cColumn.prefs.columnType);
                        if (!Strings.isNullOrEmpty(text)) {
                            // Herausstreichen: Anzahl ist durchgestrichen, wenn Szene gestrichen.
                            if (ipi.item instanceof Scene && ((Scene)ipi.item).isCancelled()) {
                                // Counts of a cancelled scene are wrapped in the strike markers.
                                text = "\u255fs\u2562" + text + "\u255f/s\u2562";
                            }

                        }
                    }
                }
            } else if (printInfo instanceof BreakPrintInfo) {
                // Reached only when the item is not a strip; breaks show the sum of the countable
                // column over their item.
                BreakPrintInfo bpi = (BreakPrintInfo)printInfo;
                if (printPrefs instanceof HorizSchedulePrintPrefs) {
                    // Ignore, if are printing days in horizontal schedules, but want to disable endBreaks.
                    HorizSchedulePrintPrefs hspp = (HorizSchedulePrintPrefs)printPrefs;
                    // End-of-day breaks are suppressed when the horizontal schedule already breaks
                    // before each day.
                    if (hspp.dayBreakBeforeDays && bpi.printWithEndString) {
                        return null;
                    }
                }
                if (column instanceof CountableColumn) {
                    CountableColumn countableColumn = (CountableColumn)column;
                    int countableSum = bpi.item.getCountableSum(countableColumn);
                    // A zero sum yields "" rather than a formatted zero; the final check then
                    // returns null unless printNameIfEmpty is set.
                    if (countableSum == 0) {
                        text = "";
                    } else {
                        text = CountableFormatter.format(countableSum, countableColumn.prefs.columnType);
                    }
                }
            }

            // Reached only when nothing above produced text; enum, tag and text columns are read
            // from the scene's own maps.
            if (text == null && ipi.item instanceof Scene) {
                // It's a scene, so one of the other column types:
                Scene scene = (Scene)ipi.item;
                if (column instanceof EnumColumn) {
                    EnumColumn eColumn = (EnumColumn)column;
                    if (scene.enumColumns.containsKey(eColumn)) {
                        int enumVal = scene.enumColumns.get(eColumn);
                        // The stored int is turned into its display value by the column.
                        text = eColumn.getValue(enumVal);
                    }
                    // Herausstreichen: Enum-Werte sind durchgestrichen, wenn Szene gestrichen.
                    if (!Strings.isNullOrEmpty(text) && scene.isCancelled()) {
                        text = "\u255fs\u2562" + text + "\u255f/s\u2562";
                    }
                } else if (column instanceof TagColumn) {
                    TagColumn tagCol = (TagColumn)column;
                    if (scene.tags.contains(tagCol)) {
                        text = tagCol.textualIcon;
                    } else {
                        // A scene without the tag gets "", so the later empty check decides
                        // between null and the bare name.
                        text = "";
                    }
                } else if (column instanceof MainTableTextColumn) {
                    MainTableTextColumn textCol = (MainTableTextColumn)column;
                    if (scene.textCols.containsKey(textCol)) {
                        text = scene.textCols.get(textCol);
                    } else {
                        text = "";
                    }
                    // Herausstreichen: Textwerte sind durchgestrichen, wenn Szene gestrichen.
                    if (!Strings.isNullOrEmpty(text) && scene.isCancelled()) {
                        text = "\u255fs\u2562" + text + "\u255f/s\u2562";
                    }
                }
                // verify if there is a highlight:
                if (DocumentFeatures.forDocument(doc).allowsHighlights() && printPrefs.highlightElements && !Strings.isNullOrEmpty(text)) {
                    // Highlight markers wrap the whole value, including any strike markers; fg and
                    // bg are written only when the rule sets them.
                    HighlightRule rule = HighlightActions.findHighlightRule(doc, scene, column);
                    if (rule != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("\u255fc");
                        if (rule.fgColor != null) {
                            sb.append(" fg="+LayoutUtil.colorString(rule.fgColor));
                        }
                        if (rule.bgColor != null) {
                            sb.append(" bg="+LayoutUtil.colorString(rule.bgColor));
                        }
                        sb.append("\u2562");
                        sb.append(text);
                        sb.append("\u255f/c\u2562");
                        text = sb.toString();
                    }
                }
            }

            // "text" wurde jetzt befüllt.  Und dann nochmal überlegen, welche Inhalte gedruckt werden sollen:
            if (text == null || text.isEmpty()) {
                // Empty values stop here unless printNameIfEmpty is set, in which case only the
                // name prefix below is printed, or "" for category and tag columns.
                if (!printNameIfEmpty) {
                    return null;
                } 
            }
            StringBuilder sb = new StringBuilder();
            if (printColumnName && !(column instanceof CategoryColumn) && !(column instanceof TagColumn)) {
                // For CategoryColumn, the column name is printed within the ambit of CContentOfCategory
                // For TagColumn, the "column name" is the icon that is already part of the "text" value.
                if (underlineColumnName) sb.append("\u255fu\u2562");
                sb.append(column.getName()).append(":");
                if (underlineColumnName) sb.append("\u255f/u\u2562");
                // The separator after the colon is added only when a value follows. Example:
                // "Location:" + " " + "Studio" gives "Location: Studio"; an empty value with
                // printNameIfEmpty gives just "Location:".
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
        else if (printInfo instanceof MultipleItemPrintInfo) {
            MultipleItemPrintInfo multiItem = (MultipleItemPrintInfo)printInfo;
            // With no items only the column name can be printed; without printColumnName, control
            // falls through to null.
            if (multiItem.items == null || multiItem.items.isEmpty()) {
                if (printColumnName) {
                    // No items: print the column name only.
                    return column.getName();
                }
            } else {
                // Only category columns are summarized over several items; other column types end
                // in null.
                if (column instanceof CategoryColumn) {
                    CategoryColumn cItem = (CategoryColumn)column;
                    CatColumnPrintPrefs catPrefs = null;
                    if (printPrefs instanceof PrintPrefsWithCategories) {
                        PrintPrefsWithCategories pwc = (PrintPrefsWithCategories)printPrefs;
                        if (pwc.categoryPrefs.containsKey(cItem)) {
                            catPrefs = pwc.categoryPrefs.get(cItem);
                        }
                    }

                    String itemSeparator = (needNewlineBetweenItems ? "\n" : ", ");
                    String newline = (lineBreakAfterColumnName || needNewlineBetweenItems) ? "\n" : null;
                    // No time range is passed, so conflict markers never appear in multi-item
                    // output.
                    String categoryString = CContentOfCategory.getCategoryPrintString(cItem, multiItem.items, 
                            catPrefs, null, doc.content.prefs.timeZone,
                            itemSeparator, newline, underlineColumnName, printNameIfEmpty, printPrefs.highlightElements && DocumentFeatures.forDocument(doc).allowsHighlights(), false);
                    return categoryString;
                }
            }
        }
        
        return null;
    }

    @Override
    public String getDescription() {
        // Localized description with the column name as its argument.
        return Localizer.getString("_ContentBeschreibungFuerSpalteX", new Object[]{this.column.getName()});
    }

    @Override
    public CContentType getContentType() {
        return CContentType.COL_CONTENT;
    }

    @Override
    public Collection<Protectable> getConnectedProtectables(FuzDocument doc) {
        // The column is the single protectable this content depends on.
        return Sets.newHashSet(new Protectable[]{this.column});
    }

    @Override
    public boolean isTheSameAs(Content other) {
        // Columns are compared by reference, and the cast runs only after the base comparison
        // succeeds.
        return super.isTheSameAs(other) && (this.column == ((CContentOfColumn)other).column);
    }

}
