/*
 * Holds the settings for one kind of printout: page layout, print range, flags for header, footer
 * and cover, their layout templates, printed columns and conditional filters. copyForDocument
 * first applies the target document's defaults to a fresh instance of the same class and then
 * overwrites them with this object's values. adaptToDocument drops or remaps references into
 * another document, and removeDeletedItems prunes references to deleted data through an
 * ObjectCopier. isStripPrintable, isFilmObjectPrintable and isExcludedByCondition decide what gets
 * printed; the selection-based checks read board indices that captureSelectedStrips must store
 * first. Fonts are built lazily from fontScaleFactor and cached in transient fields.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.HasFuzData;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentBlockedElementsInDayBreak;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.CoverLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.DocumentPredicate;
import com.telmelia.fuzdata.prefs.print.layout.FooterLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.HeaderLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.licensing.LicenseMarker;
import com.telmelia.print.PrintDestination;
import com.telmelia.print.magic.FontType;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.DocumentRights;
import com.telmelia.rights.RightsSource;
import com.telmelia.settings.ProgramSettings;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.lowagie.text.FontFactory;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.gui.icons.Icon2;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

/**
 * Abstract base of the concrete print settings; copyForDocument creates copies through
 * getClass().newInstance(), so each concrete subclass needs a no-argument constructor that the
 * reflective call can reach.
 */
public abstract class PrintPrefs extends ProtectableItemAutoSeriFuzData implements HasFuzData, LicenseMarker, RightsSource, ManagedItem {

    /**
     * Base sizes that the size getters multiply by fontScaleFactor; the mono fonts take half a
     * unit less than the normal size.
     */
    public static final float DEFAULT_FONT_SIZE = 9f;
    public static final float DEFAULT_BIGGER_FONT_SIZE = 16f;
    public static final float DEFAULT_BIG_FONT_SIZE = 12f;
    public static final float DEFAULT_SMALL_FONT_SIZE = 8f;

    public static final String SERIF_FONT_NAME = "NotoSerif-Regular.ttf";
    public static final String SANS_SERIF_FONT_NAME = "ArialUnicode.ttf";
    
    public static final int DIST_HEADER_FOOTER = 20;
    public PrintType printType;
    public PrintDestination preferredDestination = PrintDestination.PRINTER;
    public String name = null;
    public String i18nName = null;
    @Deprecated
    public Set<UnitBoard> optUnitBoards = new HashSet<UnitBoard>();
    /**
     * Unit numbers matched against UnitBoard.unit; null or empty means the whole normal board is
     * printed, and every reader checks for null first.
     */
    public Set<Integer> optUnitBoardNrs = new HashSet<Integer>();
    public PaperSize paperSize;
    public boolean portraitMode = true;
    /**
     * Mutable AWT Insets (top, left, bottom, right); copyForDocument clones it so the copy never
     * shares this instance.
     */
    public Insets insets = new Insets(0, 0, 0, 0);
    /**
     * ALL prints every strip, SHOOTING_AREA prints strips strictly between the cached shooting
     * bounds, and any other value prints only the strip indices stored by captureSelectedStrips.
     */
    public PrintRange printingRange = PrintRange.SHOOTING_AREA;
    public boolean saveInk = false;
    public boolean blackAndWhite = false;
    public boolean printPageNumbers = true;
    public boolean printDate = true;
    public boolean printBoardName = false;
    public boolean printProjectTitel = true;
    public boolean printProductionNr = true;
    public boolean printProjectVersion = true;
    public boolean printPrefsName = true;
    public boolean printLogo = true;
    public boolean pageBreak = false;
    /**
     * Takes effect only when conditionalPrintItems is non-empty as well; see
     * isExcludedByCondition.
     */
    public boolean conditionalPrint = false;
    public List<AccessibleItem> conditionalPrintItems = new ArrayList<AccessibleItem>();

    /**
     * If true, the content of table cells that exceeds the cell size will be truncated.
     * If false, the content is wrapped to the next line.
     */
    public boolean truncateContent = false;
    
    /**
     * applyDefaults fills this from the main table's cached columns minus the tag columns;
     * adaptToDocument swaps the entries for matching columns of the target document.
     */
    public Set<MainTableColumn> printedColumns = new HashSet<MainTableColumn>();
    // marker for prefs that were converted from FUZ3-print prefs to FUZ4 templates.
    public boolean convertedFromFuz3 = false;
    /**
     * NONE, COVER_PAGE or TITLE_PARAGRAPH; the field starts at TITLE_PARAGRAPH.
     */
    public CoverType coverType = CoverType.TITLE_PARAGRAPH;
    public boolean showHeader = true;
    public boolean showFooter = false;
    /**
     * The three templates may be null; getFuzDataSet and the content cleanup walk only the ones
     * that are set.
     */
    public HeaderLayoutTemplate header;
    public FooterLayoutTemplate footer;
    public CoverLayoutTemplate cover;
    /** When creating font from ratio, multiply this factor by the default ttf size*/
    public float fontScaleFactor = 1.0f;
    public boolean highlightElements;
    /**
     * Filters for isFilmObjectPrintable; when both are true, the current-board filter wins and the
     * selected-strips filter is never consulted.
     */
    public boolean filterOnlyIfInCurrentBoard = false;
    public boolean filterOnlyIfInSelectedStrips = false;

    static {
        // Makes the OpenPDF/iText FontFactory embed fonts by default; it runs once, when the class
        // is loaded.
        FontFactory.defaultEmbedding = true;
    }

    public PrintPrefs copyForDocument(FuzDocument fuzDoc) {
        PrintPrefs prefs = null;
        try {
            prefs = this.getClass().newInstance();
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(PrintPrefs.class.getName()).log(
                    java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(PrintPrefs.class.getName()).log(
                    java.util.logging.Level.SEVERE, null, ex);
        }
        // Must come before the assignments below, because applyDefaults resets insets, paper size,
        // templates, printed columns and several flags and would otherwise overwrite the copied
        // values.
        prefs.applyDefaults(fuzDoc);
        prefs.printType = printType;
        prefs.preferredDestination = preferredDestination;
        prefs.name = name;
        prefs.i18nName = i18nName;
        // if optUnitBoardNrs is null, use applied defaults for that set
        if (optUnitBoardNrs != null) {
            // Adds into the new instance's own set; applyDefaults leaves that set as created, so a
            // null source set yields an empty selection in the copy.
            prefs.optUnitBoardNrs.addAll(optUnitBoardNrs);
        }
        prefs.paperSize = paperSize;
        prefs.portraitMode = portraitMode;
        prefs.insets = (Insets) insets.clone();
        prefs.printingRange = printingRange;
        prefs.saveInk = saveInk;
        prefs.blackAndWhite = blackAndWhite;
        prefs.printPageNumbers = printPageNumbers;
        prefs.printDate = printDate;
        prefs.printBoardName = printBoardName;
        prefs.printProjectTitel = printProjectTitel;
        prefs.printProductionNr = printProductionNr;
        prefs.printProjectVersion = printProjectVersion;
        prefs.printPrefsName = printPrefsName;
        prefs.printLogo = printLogo;
        prefs.pageBreak = pageBreak;
        prefs.conditionalPrint = conditionalPrint;
        // Clearing first replaces, rather than merges with, the items that applyDefaults set up
        // for the target document; printedColumns below follows the same pattern.
        prefs.conditionalPrintItems.clear();
        prefs.conditionalPrintItems.addAll(conditionalPrintItems);
        prefs.truncateContent = truncateContent;
        prefs.printedColumns.clear();
        prefs.printedColumns.addAll(printedColumns);
        prefs.coverType = coverType;
        prefs.showHeader = showHeader;
        prefs.showFooter = showFooter;
        // Null templates are not copied, so the copy keeps the header, footer or cover that
        // applyDefaults created for fuzDoc.
        if (header != null) {
            prefs.header = (HeaderLayoutTemplate) header.copy();
        }
        if (footer != null) {
            prefs.footer = (FooterLayoutTemplate) footer.copy();
        }
        if (cover != null) {
            prefs.cover = (CoverLayoutTemplate) cover.copy();
        }
        prefs.fontScaleFactor = fontScaleFactor;
        prefs.highlightElements = highlightElements;
        prefs.convertedFromFuz3 = convertedFromFuz3;
        prefs.filterOnlyIfInCurrentBoard = filterOnlyIfInCurrentBoard;
        prefs.filterOnlyIfInSelectedStrips = filterOnlyIfInSelectedStrips;
        prefs.resetFontCache();
        return prefs;
    }

    /**
     * Tries to map items from the copied doc to items of the target doc.
     * Any items not found are added to the 4th parameter.
     * @param fromDoc
     * @param toDoc
     * @param copier
     * @param itemsNotFound
     */
    public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier copier, Set<FuzData> itemsNotFound) {
        // Clears every reference into fromDoc that is not remapped: unit board selections,
        // conditional items and captured strip indices; only printed columns are mapped, and
        // columns without a match are reported in itemsNotFound.
        optUnitBoards.clear();
        // Recreated when null so that the clear below cannot fail.
        if (optUnitBoardNrs == null) {
            optUnitBoardNrs = new HashSet<Integer>();
        }
        optUnitBoardNrs.clear();
        conditionalPrintItems.clear();
        indicesOfSelectedStripsInBoard.clear();
        // Replaces the set with a new one that holds only the matched target columns.
        printedColumns = mapColumnsToDocument(toDoc, printedColumns, itemsNotFound);
        makePublic();
        adaptContents(fromDoc, toDoc, copier);
    }
    
    protected void adaptContents(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier copier) {
        Set<FuzData> allContainedFuzDatas = getFuzDataSet();
        Iterable<TemplateCell> allContainedCells = Iterables.filter(allContainedFuzDatas, TemplateCell.class);
        
        for (TemplateCell cell : allContainedCells) {
            List<DocumentPredicate> itemsToRemove = new ArrayList<DocumentPredicate>();
            Iterable<DocumentPredicate> filteredCells = Iterables.filter(cell.contents, DocumentPredicate.class);
            for (DocumentPredicate cont : filteredCells) {
                boolean success = cont.accepts(fromDoc, toDoc, copier);
                if (!success) {
                    itemsToRemove.add(cont);
                }
            }
            // Rejected contents are collected and removed only after the loop, because the
            // filtered view iterates cell.contents itself.
            cell.contents.removeAll(itemsToRemove);
        }
    }

    protected <T extends MainTableColumn> Set<T> mapColumnsToDocument(FuzDocument toDoc, Set<T> oldColumns, Set<FuzData> itemsNotFound) {
        Set<T> newColumns = new HashSet<T>();
        for (T oldCol : oldColumns) {
            T newCol = ColumnActions.findMatchingColumn(toDoc, oldCol, false);
            if (newCol != null) {
                newColumns.add(newCol);
            } else {
                itemsNotFound.add(oldCol);
            }
        }
        return newColumns;
    }

    /*
     Maps note columns to the target document: the matching category column is looked up
     and the note column is searched there by name.
     */
    protected Set<CategoryTextColumn> mapNoteColumnsToDocument(FuzDocument fromDoc, FuzDocument toDoc, Set<CategoryTextColumn> oldCols, Set<FuzData> itemsNotFound) {
        Set<CategoryTextColumn> newNoteCols = new HashSet<CategoryTextColumn>();
        for (CategoryTextColumn oldNoteCol : oldCols) {
            // Takes the first category column of fromDoc, in stream order, whose notesColumns list
            // holds the old note column, or null if there is none.
            CategoryColumn oldCat = ColumnActions.getCategoryColumns(fromDoc).stream().filter(catcol -> catcol.notesColumns.contains(oldNoteCol)).findFirst().orElse(null);
            if (oldCat != null) {
                CategoryColumn newCat = ColumnActions.findMatchingColumn(toDoc, oldCat, false);
                if (newCat != null) {
                    CategoryTextColumn newNoteCol = NotesColumnActions.findNotesColumnByName(newCat, oldNoteCol.getName2());
                    if (newNoteCol != null) {
                        newNoteCols.add(newNoteCol);
                    } else {
                        itemsNotFound.add(oldNoteCol);
                    }
                } else {
                    itemsNotFound.add(oldCat);
                }
            } else {
                itemsNotFound.add(oldNoteCol);
            }
        }
        return newNoteCols;
    }

    @Override
    public Set<FuzData> getFuzDataSet() {
        // Collects each present template together with the data it reports as nested; the hash set
        // keeps an object that is reachable twice only once.
        HashSet<FuzData> datas = new HashSet<FuzData>();
        if (header != null) {
            datas.add(header);
            datas.addAll(header.getFuzDataSet());
        }
        if (footer != null) {
            datas.add(footer);
            datas.addAll(footer.getFuzDataSet());
        }
        if (cover != null) {
            datas.add(cover);
            datas.addAll(cover.getFuzDataSet());
        }
        return datas;
    }

    /**
     * These capability answers are not final; in this class every one is true except isReadOnly,
     * supportsExcelExport and isLockedFor, which are false.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean isCustomizable() {
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isExportable() {
        return true;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean supportsHtmlExport() {
        return true;
    }

    public boolean supportsExcelExport() {
        return false;
    }

    public boolean supportsPrintToPrinter() {
        return true;
    }

    public boolean supportsPrintToPdf() {
        return true;
    }

    public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
        return false;
    }

    /**
     * Chooses how the cover is printed; see the coverType field for the default.
     */
    public static enum CoverType {

        NONE, COVER_PAGE, TITLE_PARAGRAPH
    };

    /**
     * For a normal board with unit numbers set, only its unit boards with those numbers are
     * returned; for example, numbers {2, 5} on a board with units 1 to 5 give the unit boards 2
     * and 5. An auto board is returned as it is; no board, or another board type, gives an empty
     * set.
     */
    public Set<Board> getPrintableBoards(FuzDocument doc) {
        Set<Board> tbs = new HashSet<Board>();
        ExportableBoard nb = BoardCtrl.getBoard(doc);
        if (nb != null) {
            if (nb instanceof NormalBoard) {
                NormalBoard nobo = (NormalBoard) nb;
                if (optUnitBoardNrs != null && !optUnitBoardNrs.isEmpty()) {
                    for (UnitBoard ub : nobo.unitBoards) {
                        if (optUnitBoardNrs.contains(ub.unit)) {
                            tbs.add(ub);
                        }
                    }
                } else {
                    tbs.add(nobo);
                }
            } else if (nb instanceof AutoBoard) {
                tbs.add((AutoBoard) nb);
            }
        }
        return tbs;
    }

    /**
     * Checks whether the strip should be excluded by conditions.
     * @param strip The Strip to test for inclusion
     * @return true if the strip should be excluded, false if it should be included.
     */
    public boolean isExcludedByCondition(Strip strip) {
        // Only film object strips are tested, and only when conditional printing is on and has
        // items; any other strip is never excluded.
        if (strip instanceof FilmObjectStrip && conditionalPrint && !conditionalPrintItems.isEmpty()) {
            FilmObjectStrip fos = (FilmObjectStrip) strip;
            // The strip is kept at the first matching item: a film object it contains, a folder or
            // category column sharing at least one film object with it, or a contact that is
            // contact1 or contact2 of one of its film objects, compared by identity. Items of
            // other types match nothing.
            for (AccessibleItem it : conditionalPrintItems) {
                if (it instanceof FilmObject) {
                    if (fos.filmobjects.contains((FilmObject) it)) {
                        return false;
                    }
                } else if (it instanceof Folder) {
                    Folder folder = (Folder) it;
                    if (com.selrenix.tools.CollectionUtils2.containsAny(fos.filmobjects, folder.fos)) {
                        return false;
                    }
                } else if (it instanceof CategoryColumn) {
                    CategoryColumn catcol = (CategoryColumn) it;
                    if (com.selrenix.tools.CollectionUtils2.containsAny(fos.filmobjects, catcol.cat.getFilmObjects())) {
                        return false;
                    }
                } else if (it instanceof FuzContact) {
                    for (FilmObject fo : fos.filmobjects) {
                        if (fo.contact1 == it || fo.contact2 == it) {
                            return false;
                        }
                    }
                }
            }
            // we did a conditional print, but the strip was not found in the dlg:
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets layout-related settings for doc and leaves the ink, colour, print-what flags and the
     * unit board selection untouched; templates are created fresh, so earlier template edits are
     * lost.
     */
    public void applyDefaults(FuzDocument doc) {
        insets = new Insets(30, 45, 25, 45);
        try {
            paperSize = ProgramSettings.getPaperSize();
        } catch (IllegalArgumentException ex) {
            java.util.logging.Logger.getLogger(PrintPrefs.class.getName()).log(
                    java.util.logging.Level.SEVERE, "Paper Size not found!", ex);
            // Any IllegalArgumentException from the settings lookup falls back to A4, so paperSize
            // is never left at the value of a failed lookup.
            paperSize = PaperSize.A4;
        }
        conditionalPrintItems.clear();
        header = PrintLayoutCtrl.createHeaderLayout(doc);
        footer = PrintLayoutCtrl.createFooterLayout(doc);
        cover = PrintLayoutCtrl.createCoverLayout(doc);
        printedColumns.clear();
        printedColumns.addAll(MainTablePrefs.getMainColumnPrefs(doc).cachedColumns);
        // Tag columns of doc are never part of the default printed columns.
        printedColumns.removeAll(ColumnActions.getTagColumns(doc));

        pageBreak = false;
        highlightElements = true;
        convertedFromFuz3 = false;
        filterOnlyIfInCurrentBoard = false;
        filterOnlyIfInSelectedStrips = false;

        resetFontCache();
    }
    
    /** Keeps the name as shown now (translated) as the template's own name, for a copy. */
    public void updateI18nName() {
        // getName2 must be read before i18nName is cleared; for example, a null name with a key
        // gives the translated text as the new name, while a set name stays as it is.
        name = getName2();
        i18nName = null;
    }

    @Override
    public String getName2() {
        // An explicit name wins; the key is translated only when name is null or empty and the key
        // is not, and with both empty the raw name (null or empty) is returned.
        if (Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName)) {
            return Translator.translate(i18nName);
        } else {
            return name;
        }
    }
    
    /**
     * Transient cache, so fonts are not saved and are rebuilt on demand after loading or after
     * resetFontCache.
     */
    private transient MagicFont smallFont;
    private transient MagicFont normalFont;
    private transient MagicFont normalSerifFont;
    private transient MagicFont normalMonoFont;
    private transient MagicFont italicMonoFont;
    private transient MagicFont boldFont;
    private transient MagicFont underlinedFont;
    private transient MagicFont italicFont;
    private transient MagicFont bigFont;
    private transient MagicFont biggerFont;

    /**
     * Nulls every cached font so that the next getter call builds a new one.
     */
    public void resetFontCache() {
        smallFont = null;
        normalFont = null;
        normalSerifFont = null;
        normalMonoFont = null;
        italicMonoFont = null;
        italicFont = null;
        boldFont = null;
        underlinedFont = null;
        bigFont = null;
        biggerFont = null;
    }
    /**
     * Each size is the base constant times fontScaleFactor; for example, a factor of 1.25 gives
     * normal 11.25, big 15, bigger 20 and small 10.
     */
    public final float getNormalFontSize() {
        return (fontScaleFactor * DEFAULT_FONT_SIZE);
    }
    public final float getBigFontSize() {
        return (fontScaleFactor * DEFAULT_BIG_FONT_SIZE);
    }
    public final float getBiggerFontSize() {
        return (fontScaleFactor * DEFAULT_BIGGER_FONT_SIZE);
    }
    public final float getSmallFontSize() {
        return (fontScaleFactor * DEFAULT_SMALL_FONT_SIZE);
    }    
    public final MagicFont getNormalFont() {
        // The font is rebuilt whenever the cached size no longer equals the scaled size, so a
        // changed fontScaleFactor takes effect without resetFontCache; the exact float comparison
        // holds because the size is always computed the same way.
        if (normalFont == null || normalFont.getSize() != getNormalFontSize()) {
            /* not bold italic underline) */
            normalFont = new MagicFont(FontType.Sans, getNormalFontSize());
        }
        return normalFont;
    }
    public final MagicFont getNormalSerifFont() {
        if (normalSerifFont == null || normalSerifFont.getSize() != getNormalFontSize()) {
            /* not bold italic underline) */
            normalSerifFont = new MagicFont(FontType.Serif, getNormalFontSize());
        }
        return normalSerifFont;
    }

    public final MagicFont getNormalMonoFont() {
        // the mono font is half a point smaller than the normal font
        float shouldBeSize = getNormalFontSize() - 0.5f;
        if (normalMonoFont == null || normalMonoFont.getSize() != shouldBeSize) {
            /* not bold italic underline) */
            normalMonoFont = new MagicFont(FontType.Mono, shouldBeSize);
        }
        return normalMonoFont;
    }

    public final MagicFont getItalicMonoFont() {
        // the mono font is half a point smaller than the normal font
        float shouldBeSize = getNormalFontSize() - 0.5f;
        if (italicMonoFont == null || italicMonoFont.getSize() != shouldBeSize) {
            // Same size as the normal mono font, with the italic argument set, so the two fonts
            // share one size rule.
            italicMonoFont = new MagicFont(FontType.Mono, shouldBeSize, false, true);
        }
        return italicMonoFont;
    }

    public final MagicFont getBoldFont() {
        if (boldFont == null || boldFont.getSize() != getNormalFontSize()) {
            // The bold, underlined and italic fonts all use the normal size; only their style
            // arguments differ.
            boldFont = new MagicFont(FontType.Sans, getNormalFontSize(), true);
        }
        return boldFont;
    }

    public final MagicFont getUnderlinedFont() {
        if (underlinedFont == null || underlinedFont.getSize() != getNormalFontSize()) {
            underlinedFont = new MagicFont(
                    false, getNormalFontSize(), false, false, true);
        }
        return underlinedFont;
    }

    public final MagicFont getItalicFont() {
        if (italicFont == null || italicFont.getSize() != getNormalFontSize()) {
            italicFont = new MagicFont(false, getNormalFontSize(), false, true);
        }
        return italicFont;
    }

    public final MagicFont getBigFont() {
        if (bigFont == null || bigFont.getSize() != getBigFontSize()) {
            // Built with the size-only constructor and no font type, unlike the normal fonts;
            // biggerFont and smallFont are built the same way.
            bigFont = new MagicFont(getBigFontSize());
        }
        return bigFont;
    }
    
    public final MagicFont getBiggerFont() {
        if (biggerFont == null || biggerFont.getSize() != getBiggerFontSize()) {
            biggerFont = new MagicFont(getBiggerFontSize());
        }
        return biggerFont;
    }

    public final MagicFont getSmallFont() {
        if (smallFont == null || smallFont.getSize() != getSmallFontSize()) {
            smallFont = new MagicFont(getSmallFontSize());
        }
        return smallFont;
    }

    @Override
    public String toString() {
        // Same text as getName2, so it is null when neither name nor key is set.
        return getName2();
    }

    @Override
    public String getTitle() {
        // Puts the display name into the translated pattern under that key.
        return Translator.format("_DerAusdruckX", getName2());
    }

    @Override
    public void saveOnline(ObjectCopier copier, ManagedOnlineDoc<FuzDocument> mdoc) {
        // Hands all the work to PrintPrefsActions.recordPrefsDeletion, passing this object.
        PrintPrefsActions.recordPrefsDeletion(copier, mdoc, this);
    }

    /**
     * Goes through the "tree structure" that gets saved to disk and looks for
     * references to datas - if the data gets removed, this reference is chopped off.
     * We go through all objects savable to disk in this data. If any of those objects
     * needed to be changed because they reference a data that was later removed,
     * the parent object is also added.
     *
     * @param mdoc
     * @param copier
     * @param datasToDel
     * @throws ManagerException
     */
    public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {


        // The edit goes to the copy returned by copier.copy(this), not to this object; the same
        // pattern repeats below for printedColumns and optUnitBoards.
        if (com.selrenix.tools.CollectionUtils2.containsAny(conditionalPrintItems, datasToDel)) {
            // clone the original
            PrintPrefs printPrefs_dup = copier.copy(this);
            CollectionUtils2.removeAll(printPrefs_dup.conditionalPrintItems, datasToDel);
        }

        if (com.selrenix.tools.CollectionUtils2.containsAny(printedColumns, datasToDel)) {
            // clone the original
            PrintPrefs printPrefs_dup = copier.copy(this);
            CollectionUtils2.removeAll(printPrefs_dup.printedColumns, datasToDel);
        }

        // Walks the cells of all three templates; a column content whose column is being deleted,
        // or a day-break content whose category column is being deleted, is removed by id from a
        // copy of its cell and is itself passed to copier.remove.
        for (TemplateCell cell : Iterables.filter(getFuzDataSet(), TemplateCell.class)) {
            for (Content cont : cell.contents) {
                if (cont instanceof CContentOfColumn) {
                    CContentOfColumn colcont = (CContentOfColumn) cont;
                    if (colcont.column != null && datasToDel.contains(colcont.column)) {
                        TemplateCell cell_dup = copier.copy(cell);
                        CollectionUtils2.removeItem(cell_dup.contents, cont.getId());
                        copier.remove(cont);
                    }
                }
                if (cont instanceof CContentBlockedElementsInDayBreak) {
                    CContentBlockedElementsInDayBreak colcont = (CContentBlockedElementsInDayBreak) cont;
                    if (colcont.categoryColumn != null && datasToDel.contains(colcont.categoryColumn)) {
                        TemplateCell cell_dup = copier.copy(cell);
                        CollectionUtils2.removeItem(cell_dup.contents, cont.getId());
                        copier.remove(cont);
                    }
                }
            }
        }

        // The deprecated unit board set is still pruned, so stored references to deleted unit
        // boards are cut as well.
        if (CollectionUtils2.containsAny(optUnitBoards, datasToDel)) {
            // clone the original
            PrintPrefs printPrefs_dup = copier.copy(this);
            CollectionUtils2.removeAll(printPrefs_dup.optUnitBoards, datasToDel);
        }
    }

    @Override
    public Collection<DocumentRights> getRights(FuzDocument doc) {
        // Returns a new empty set on every call.
        return new HashSet<DocumentRights>();
    }

    /**
     * False here, so setSelectionItems always leaves the selection empty unless a subclass returns
     * true.
     */
    public boolean hasSelectionFilter() {
        return false;
    }
    /**
     * Board positions, not strip objects, filled by captureSelectedStrips and read by
     * isStripSelected.
     */
    private final transient List<Integer> indicesOfSelectedStripsInBoard = new ArrayList<Integer>();
    private final transient List<CategoryItem> selectionPrintItems = new ArrayList<CategoryItem>();

    /**
     * Clears the earlier selection first, then resolves each item by id in documentToPrint, so
     * items taken from another copy of the document are replaced by the target's own; ids that are
     * missing there, or that are not a CategoryItem, are dropped.
     */
    public void setSelectionItems(FuzDocument documentToPrint, List<CategoryItem> selectedItems) {
        selectionPrintItems.clear();
        if (hasSelectionFilter()) {
            selectedItems.stream().map(item -> documentToPrint.findById(item.getId())).filter(item -> item != null && item instanceof CategoryItem).map(item -> (CategoryItem) item).forEach(selectionPrintItems::add);
        }
    }

    /**
     * Must be called before printing with a selection range or with filterOnlyIfInSelectedStrips;
     * a null table, or strips not found in the editable board (index -1), leave nothing selected
     * for them.
     */
    public void captureSelectedStrips(MainTable mainTable) {
        indicesOfSelectedStripsInBoard.clear();
        if (mainTable != null) {
            for (Strip s : mainTable.getSelectedStrips()) {
                // Indices come from the main table's editable board; isStripPrintable later looks
                // strips up on the board it is passed, so they match only when the two boards
                // order strips the same way.
                int indexInBoard = mainTable.getModel().getEditableBoard().indexOfStrip(s);
                if (indexInBoard >= 0) {
                    indicesOfSelectedStripsInBoard.add(indexInBoard);
                }
            }
        }
    }
    
    private transient Set<String> idsOfMarkedContent = new HashSet<String>();
    /**
     * Replaces the whole set; the getter returns a read-only live view, so later calls to this
     * setter show through it.
     */
    public void setMarkedContentIds(Collection<String> idsOfMarkedContent) {
        this.idsOfMarkedContent.clear();
        this.idsOfMarkedContent.addAll(idsOfMarkedContent);
    }
    public Collection<String> getMarkedContentIds() {
        return Collections.unmodifiableCollection(idsOfMarkedContent);
    }
    /**
     * Applies three checks in order: the unit board restriction for normal boards, the printable
     * flag of comments, then the print range.
     */
    public boolean isStripPrintable(ExportableBoard nb, Strip strip) {
        if (nb instanceof NormalBoard && strip instanceof SerializableStrip) {
            SerializableStrip ss = (SerializableStrip) strip;
            NormalBoard nobo = (NormalBoard) nb;
            // A serializable strip on a normal board with unit numbers set is printed only if one
            // of the chosen unit boards holds it; other strip types skip this check.
            if (optUnitBoardNrs != null && !optUnitBoardNrs.isEmpty()) {
                boolean stripFound = false;
                for (UnitBoard ub : nobo.unitBoards) {
                    if (optUnitBoardNrs.contains(ub.unit)) {
                        if (ub.strips.contains(ss)) {
                            stripFound = true;
                            break;
                        }
                    }
                }
                if (!stripFound) {
                    return false;
                }
            }
        }
        if (strip instanceof Comment) {
            Comment comment = (Comment) strip;
            if (!comment.printable) {
                return false;
            }
        }
        if (printingRange == PrintRange.ALL) {
            return true;
        } else if (printingRange == PrintRange.SHOOTING_AREA) {
            if (nb instanceof AutoBoard) {
                return true;
            } else if (nb instanceof NormalBoard) {
                NormalBoard nobo = (NormalBoard) nb;
                int index = nobo.indexOfStrip(strip);
                // Both bounds are exclusive; with first 3 and last 10, only indices 4 to 9 print,
                // and a strip not on the board (index -1) never prints.
                return (index > nobo.cachedFirstShootingIndex
                        && index < nobo.cachedLastShootingIndex);
            } else {
                // Under SHOOTING_AREA, any board that is neither an auto board nor a normal board
                // throws here.
                throw new IllegalStateException("Should not reach this point!");
            }
        } else {
            // Any other range prints only the strips whose board index captureSelectedStrips
            // stored.
            int index = nb.indexOfStrip(strip);
            return isStripSelected(index);
        }
    }

    public boolean isFilmObjectPrintable(ExportableBoard namedBoard, FilmObject filmObject) {
        // Returning before the assertion means a null board accepts any film object, even a null
        // one.
        if (namedBoard == null) {
            return true;
        }

        // The JUnit assertion throws an AssertionFailedError when a board is given but the film
        // object is null.
        Assert.assertNotNull(filmObject);

        // Prints the film object only if some film object strip of the board contains it; for
        // example, an object that appears only on another board is filtered out.
        if (filterOnlyIfInCurrentBoard) {
            for (int s = 0; s < namedBoard.stripCount(); s++) {
                if (namedBoard.getStrip(s) instanceof FilmObjectStrip) {
                    FilmObjectStrip filmObjectStrip = (FilmObjectStrip) namedBoard.getStrip(s);
                    if (filmObjectStrip.filmobjects.contains(filmObject)) {
                        return true;
                    }
                }
            }
            return false;
        } else if (filterOnlyIfInSelectedStrips) {
            // Like the branch above, but only strips whose index was captured as selected are
            // searched.
            for (int s = 0; s < namedBoard.stripCount(); s++) {
                if (isStripSelected(s)) {
                    if (namedBoard.getStrip(s) instanceof FilmObjectStrip) {
                        FilmObjectStrip filmObjectStrip = (FilmObjectStrip) namedBoard.getStrip(s);
                        if (filmObjectStrip.filmobjects.contains(filmObject)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    final protected boolean isStripSelected(int index) {
        // Linear search in the captured list; duplicates are harmless because only presence
        // matters.
        return indicesOfSelectedStripsInBoard.contains(index);
    }

    public boolean hasSelectionItems() {
        return !selectionPrintItems.isEmpty();
    }

    public List<CategoryItem> getSelectionItems() {
        // Returns the internal list itself, so changes made by the caller change this selection.
        return selectionPrintItems;
    }

    public Set<TemplateLayout> getTemplateLayouts() {
        // Returns a new empty set on every call.
        return new HashSet<TemplateLayout>();
    }

    public Icon2 getIcon() {
        return ResourceIcons.printoutText;
    }

    public String getDescription() {
        return "";
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
        // Delegates to copyForDocument, so the item copy gets the target document's defaults for
        // every value not copied.
        return copyForDocument(document);
    }
}
