/*
 * Abstract base for a saved print setup: page and paper options, which columns and which strips to
 * print, conditional-print filter items, and header, footer and cover layout templates. copy()
 * builds a fresh instance of the same runtime class, resets it through setToDefaults and then
 * copies every setting across, while transferToNewDocument drops or remaps every reference that
 * points into another document. During printing, getBoardsToShow, shouldPrintStrip,
 * eventuallySkipStripConditionalPrint and shouldPrintWithFilterWithBoardSetting decide what is
 * output. Those decisions also read transient state that callers must inject first through
 * injectSelectionStrips, injectSelectionPrintItems and injectMarkedContent. Fonts are built lazily
 * and cached, with sizes scaled by fontScaleFactor.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ReturnAllContainedFuzDatas;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentBlockedElementsInDayBreak;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.ContentToTransferToNewDocument;
import com.telmelia.fuzdata.prefs.print.layout.CoverLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.FooterLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.HeaderLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardUtils;
import com.telmelia.license.NamedItem;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.print.PrintDestination;
import com.telmelia.print.magic.FontType;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.resources.Resources;
import com.telmelia.rights.HasConnectedRights;
import com.telmelia.rights.Protectable;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.lowagie.text.FontFactory;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import junit.framework.Assert;

/**
 * Subclasses refine behaviour by overriding the capability methods (supports...,
 * autoBoardsSelectable, takesCareOnCoverPrintingItself and similar), which here return fixed
 * defaults.
 */
public abstract class PrintPrefs extends ProtectableItemAutoSeriFuzData implements NamedItem, ReturnAllContainedFuzDatas, DeletableDataItem, HasConnectedRights {

    public static enum CoverType {

        NONE, COVER_PAGE, TITLE_PARAGRAPH;
    }
    /**
     * The DEFAULT_*_FONT_SIZE constants are base sizes in points; the calc*FontSize methods
     * multiply them by fontScaleFactor.
     */
    public static final float DEFAULT_FONT_SIZE = 9f;

    public static final float DEFAULT_BIG_FONT_SIZE = 12f;

    public static final float DEFAULT_BIGGER_FONT_SIZE = 16f;

    public static final float DEFAULT_SMALL_FONT_SIZE = 8f;

    public static final String SERIF_FONT_NAME = "NotoSerif-Regular.ttf";

    public static final String SANS_SERIF_FONT_NAME = "ArialUnicode.ttf";

    public static final int DIST_HEADER_FOOTER = 20;

    static {
        // Runs once when the class is loaded and makes iText's FontFactory embed fonts by default,
        // so PDFs carry their fonts with them.
        FontFactory.defaultEmbedding = true;
    }

    public PrintType printType;

    public PrintDestination preferredDestination = PrintDestination.PRINTER;

    /**
     * getName prefers this name; only when it is null or empty is i18nName used, as a message key
     * to translate.
     */
    public String name = null;

    public String i18nName = null;

    /**
     * Still cleared by transferToNewDocument and pruned by datasWillBeDeleted, but board selection
     * in this class reads only optUnitBoardNrs.
     */
    @Deprecated
    public Set<UnitBoard> optUnitBoards = new HashSet<>();

    /**
     * Unit numbers of the unit boards to print. An empty set (or null, which every reader here
     * checks for) means the whole normal board is printed.
     */
    public Set<Integer> optUnitBoardNrs = new HashSet<>();

    public PaperSize paperSize;

    public boolean portraitMode = true;

    /**
     * These zeros only last until setToDefaults, which copy() always calls, sets (30, 45, 25, 45)
     * as top, left, bottom, right.
     */
    public Insets insets = new Insets(0, 0, 0, 0);

    /**
     * shouldPrintStrip treats ALL and SHOOTING_AREA specially; any other value prints only the
     * strips whose indices were injected as selected.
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

    public boolean conditionalPrint = false;

    /**
     * Used only while conditionalPrint is true. A film object strip is kept if it matches any item
     * here (a film object, folder, category column or contact).
     */
    public List<CatColumnOrFolderOrItemOrContact> conditionalPrintItems = new ArrayList<>();

    public boolean truncateContent = false;

    /**
     * setToDefaults fills this set with the document's cached columns minus the default printed
     * columns.
     */
    public Set<MainTableColumn> printedColumns = new HashSet<>();

    public boolean convertedFromFuz3 = false;

    public CoverType coverType = CoverType.TITLE_PARAGRAPH;

    public boolean showHeader = true;

    public boolean showFooter = false;

    public HeaderLayoutTemplate header;

    public FooterLayoutTemplate footer;

    public CoverLayoutTemplate cover;

    /**
     * Multiplies every base font size; the cached fonts are rebuilt on their next request once
     * this value changes.
     */
    public float fontScaleFactor = 1f;

    public boolean highlightElements;

    /**
     * Takes precedence over filterOnlyIfInSelectedStrips in shouldPrintWithFilterWithBoardSetting
     * when both are set.
     */
    public boolean filterOnlyIfInCurrentBoard = false;

    public boolean filterOnlyIfInSelectedStrips = false;

    @Override
    public PrintPrefs copy(FuzDocument targetDoc) {
        PrintPrefs newPrefs = null;
        try {
            // Needs an accessible no-argument constructor on the concrete subclass, since
            // newInstance creates the copy reflectively.
            newPrefs = getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Defaults are applied before copying, so anything not copied below keeps its default
        // value. For example, when this.header is null the copy keeps the header from
        // PrintLayouts.getDefaultHeader rather than null.
        newPrefs.setToDefaults(targetDoc, this);
        newPrefs.printType = this.printType;
        newPrefs.preferredDestination = this.preferredDestination;
        newPrefs.name = this.name;
        newPrefs.i18nName = this.i18nName;
        // Unit numbers are added to the set the new instance already owns, so the two objects
        // never share it.
        if (this.optUnitBoardNrs != null) {
            newPrefs.optUnitBoardNrs.addAll(this.optUnitBoardNrs);
        }
        newPrefs.paperSize = this.paperSize;
        newPrefs.portraitMode = this.portraitMode;
        // Insets is mutable, so it is cloned; otherwise editing the copy's margins would also
        // change this object.
        newPrefs.insets = (Insets) insets.clone();
        newPrefs.printingRange = this.printingRange;
        newPrefs.saveInk = this.saveInk;
        newPrefs.blackAndWhite = this.blackAndWhite;
        newPrefs.printPageNumbers = this.printPageNumbers;
        newPrefs.printDate = this.printDate;
        newPrefs.printBoardName = this.printBoardName;
        newPrefs.printProjectTitel = this.printProjectTitel;
        newPrefs.printProductionNr = this.printProductionNr;
        newPrefs.printProjectVersion = this.printProjectVersion;
        newPrefs.printPrefsName = this.printPrefsName;
        newPrefs.printLogo = this.printLogo;
        newPrefs.pageBreak = pageBreak;
        newPrefs.conditionalPrint = this.conditionalPrint;
        // setToDefaults has already refilled printedColumns with document defaults, so each
        // collection is cleared before the source entries are added. The elements themselves are
        // shared, not copied.
        newPrefs.conditionalPrintItems.clear();
        newPrefs.conditionalPrintItems.addAll(conditionalPrintItems);
        newPrefs.truncateContent = this.truncateContent;
        newPrefs.printedColumns.clear();
        newPrefs.printedColumns.addAll(printedColumns);
        newPrefs.coverType = coverType;
        newPrefs.showHeader = showHeader;
        newPrefs.showFooter = showFooter;
        if (header != null) {
            // Templates are duplicated through their own copy() so that cells can be edited
            // independently. Casting the results relies on copy() returning the same template
            // type.
            newPrefs.header = (HeaderLayoutTemplate) header.copy();
        }
        if (footer != null) {
            newPrefs.footer = (FooterLayoutTemplate) footer.copy();
        }
        if (cover != null) {
            newPrefs.cover = (CoverLayoutTemplate) cover.copy();
        }
        newPrefs.fontScaleFactor = fontScaleFactor;
        newPrefs.highlightElements = highlightElements;
        newPrefs.convertedFromFuz3 = convertedFromFuz3;
        newPrefs.filterOnlyIfInCurrentBoard = filterOnlyIfInCurrentBoard;
        newPrefs.filterOnlyIfInSelectedStrips = filterOnlyIfInSelectedStrips;
        // Dropping cached fonts makes the getters build fresh ones from the copied
        // fontScaleFactor.
        newPrefs.clearFonts();
        return newPrefs;
    }

    /**
     * Everything that identifies objects of the old document is cleared: unit boards, conditional
     * items and selected strip indices. Printed columns are mapped to their counterparts, and old
     * columns with no counterpart are added to notTransferred.
     */
    public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, SerializationContext context, Set<FuzData> notTransferred) {
        optUnitBoards.clear();
        if (optUnitBoardNrs == null) {
            optUnitBoardNrs = new HashSet<>();
        }
        optUnitBoardNrs.clear();
        conditionalPrintItems.clear();
        indicesOfSelectedStripsInBoard.clear();
        // The field is replaced with a new set built against newDoc; it can come out smaller or
        // empty when columns have no match there.
        printedColumns = transferColumnsToNewDoc(newDoc, printedColumns, notTransferred);

        setAccessGlobal();

        // transfer all layout elements to new document
        transferAllLayoutElementsToNewDocument(oldDoc, newDoc, context);

    }

    /**
     * Each template cell found under header, footer and cover lets its transferable contents move
     * themselves to newDoc. Contents that report false are removed afterwards, because they are
     * collected first and removing them while iterating cell.contents would break the iteration.
     */
    protected void transferAllLayoutElementsToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, SerializationContext context) {
        for (TemplateCell cell : Iterables.filter(returnAllContainedFuzDatas(), TemplateCell.class)) {
            List toRemove = new ArrayList();
            for (ContentToTransferToNewDocument content : Iterables.filter(cell.contents, ContentToTransferToNewDocument.class)) {
                boolean transfered = content.transferToNewDocumentOrRemove(oldDoc, newDoc, context);
                if (!transfered) {
                    toRemove.add(content);
                }
            }
            cell.contents.removeAll(toRemove);
        }
    }

    /**
     * ColumnOperations.transferColumn returns the matching column in newDoc, or null when there is
     * none; a null result sends the old column to notTransferred. The raw set lets any
     * MainTableColumn result be returned as Set<T>.
     */
    protected <T extends MainTableColumn> Set<T> transferColumnsToNewDoc(FuzDocument newDoc, Set<T> oldColumns, Set<FuzData> notTransferred) {
        Set transferredColumns = new HashSet();
        for (MainTableColumn oldColumn : oldColumns) {
            MainTableColumn newColumn = ColumnOperations.transferColumn(newDoc, oldColumn, false);
            if (newColumn != null) {
                transferredColumns.add(newColumn);
            } else {
                notTransferred.add(oldColumn);
            }
        }
        return transferredColumns;
    }

    /**
     * A note column is reached through the category column that owns it: find the first category
     * column in oldDoc whose notesColumns holds it, transfer that column, then look up the note
     * column by name inside the result.
     */
    protected Set<CategoryTextColumn> transferNoteColumnsToNewDoc(FuzDocument oldDoc, FuzDocument newDoc, Set<CategoryTextColumn> oldNoteColumns, Set<FuzData> notTransferred) {
        Set<CategoryTextColumn> transferredColumns = new HashSet<CategoryTextColumn>();
        for (CategoryTextColumn oldNoteColumn : oldNoteColumns) {
            CategoryColumn oldCatColumnToTransfer = ColumnOperations.getCategoryColumns(oldDoc).stream().filter(catColumn -> catColumn.notesColumns.contains(oldNoteColumn)).findFirst().orElse(null);
            if (oldCatColumnToTransfer != null) {
                CategoryColumn newCategoryColumn = ColumnOperations.transferColumn(newDoc, oldCatColumnToTransfer, false);
                if (newCategoryColumn != null) {
                    CategoryTextColumn newNoteColumn = NotesColumnActions.transferNoteColumn(newCategoryColumn, oldNoteColumn.getName());
                    if (newNoteColumn != null) {
                        transferredColumns.add(newNoteColumn);
                    } else {
                        notTransferred.add(oldNoteColumn);
                    }
                } else {
                    // When the owning category column cannot be transferred, that category column
                    // is recorded in notTransferred, not the note column.
                    notTransferred.add(oldCatColumnToTransfer);
                }
            } else {
                notTransferred.add(oldNoteColumn);
            }
        }
        return transferredColumns;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        // Null templates are skipped. The set merges duplicates, and
        // transferAllLayoutElementsToNewDocument and datasWillBeDeleted use it to find every
        // TemplateCell.
        HashSet<FuzData> datas = new HashSet<>();
        if (header != null) {
            datas.add(header);
            datas.addAll(header.returnAllContainedFuzDatas());
        }
        if (footer != null) {
            datas.add(footer);
            datas.addAll(footer.returnAllContainedFuzDatas());
        }
        if (cover != null) {
            datas.add(cover);
            datas.addAll(cover.returnAllContainedFuzDatas());
        }
        return datas;
    }

    public boolean autoBoardsSelectable() {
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

    /**
     * The base class never allows printing with the current board selection; subclasses may
     * override this.
     */
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
        return false;
    }

    /**
     * Return all boards which need to be printed.
     *
     * @param targetDoc
     */
    public Set<Board> getBoardsToShow(FuzDocument targetDoc) {
        // Only the current board is considered. For a normal board with unit numbers set, only its
        // matching unit boards are returned: with optUnitBoardNrs {2} and unit boards for units 1,
        // 2 and 3, only unit 2 is returned. With no current board, or a board of another type, the
        // result is empty.
        Set<Board> boardsToShow = new HashSet<>();
        NamedBoard currentBoard = BoardUtils.getCurrentBoard(targetDoc);
        if (currentBoard != null) {
            if (currentBoard instanceof NormalBoard) {
                NormalBoard normalBoard = (NormalBoard) currentBoard;
                if (optUnitBoardNrs != null && !optUnitBoardNrs.isEmpty()) {
                    for (UnitBoard ub : normalBoard.unitBoards) {
                        if (optUnitBoardNrs.contains(ub.unit)) {
                            boardsToShow.add(ub);
                        }
                    }
                } else {
                    boardsToShow.add(normalBoard);
                }
            } else if (currentBoard instanceof AutoBoard) {
                boardsToShow.add((AutoBoard) currentBoard);
            }
        }
        return boardsToShow;
    }

    /**
     * A true result means skip the strip. Only film object strips are tested, and only when
     * conditionalPrint is on with at least one item; every other strip gets false and is printed.
     */
    public boolean eventuallySkipStripConditionalPrint(Strip strip) {
        if (strip instanceof FilmObjectStrip && conditionalPrint && !conditionalPrintItems.isEmpty()) {
            FilmObjectStrip filmStrip = (FilmObjectStrip) strip;
            for (CatColumnOrFolderOrItemOrContact condItem : conditionalPrintItems) {
                if (condItem instanceof FilmObject) {
                    FilmObject filmObjectInCondItem = (FilmObject) condItem;
                    if (filmStrip.filmobjects.contains(filmObjectInCondItem)) {
                        return false;
                    }
                } else if (condItem instanceof Folder) {
                    Folder folderInCondItem = (Folder) condItem;
                    if (CollectionUtils2.containsAny(filmStrip.filmobjects, folderInCondItem.fos)) {
                        return false;
                    }
                } else if (condItem instanceof CategoryColumn) {
                    CategoryColumn catColInCondItem = (CategoryColumn) condItem;
                    // A category column matches when the strip shares any film object with the
                    // category's cached film objects.
                    if (CollectionUtils2.containsAny(filmStrip.filmobjects, catColInCondItem.cat.getFilmObjectsOnly_fromCache())) {
                        return false;
                    }
                } else if (condItem instanceof FuzContact) {
                    for (FilmObject fo : filmStrip.filmobjects) {
                        // Contacts are compared by identity, so the contact must be the same
                        // instance as the film object's c1 or c2.
                        if ((fo.c1 == condItem) || (fo.c2 == condItem)) {
                            return false;
                        }
                    }
                }
            }
            // No conditional item matched any film object of the strip, so the strip is skipped.
            return true;
        }
        return false;
    }

    public void setToDefaults(FuzDocument targetDoc, PrintPrefs templatePrefs) {
        insets = new Insets(30, 45, 25, 45);
        try {
            // The paper size name comes from a localized message. When it does not name a
            // PaperSize constant, valueOf throws and A4 is used after logging.
            paperSize = PaperSize.valueOf(Messages.getMessage("StandardPapierformat"));
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, "Paper Size not found!", ex);
            paperSize = PaperSize.A4;
        }
        conditionalPrintItems.clear();
        header = PrintLayouts.getDefaultHeader(targetDoc);
        footer = PrintLayouts.getDefaultFooter(targetDoc);
        cover = PrintLayouts.getDefaultCover(targetDoc);
        printedColumns.clear();
        // The result is the cached columns minus the default printed ones: cached {A, B, C} and
        // defaults {B} give {A, C}.
        printedColumns.addAll(DocumentPrefsHelper.getDocumentPrefs(targetDoc).cachedColumns);
        printedColumns.removeAll(ColumnOperations.getDefaultPrintedColumns(targetDoc));
        pageBreak = false;
        highlightElements = true;
        convertedFromFuz3 = false;
        filterOnlyIfInSelectedStrips = false;
        filterOnlyIfInCurrentBoard = false;
        clearFonts();
    }

    /**
     * Nulling every cache makes each font getter build a new MagicFont on its next call.
     */
    public void clearFonts() {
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

    @Override
    public String getName() {
        // With name null or empty and i18nName empty too, name itself is returned, so the result
        // can be null or "".
        if (Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName)) {
            return Messages.getMessage(i18nName);
        }
        return name;
    }

    /**
     * Transient caches that are not serialized; the getters below rebuild them lazily.
     */
    private transient MagicFont smallFont, normalFont, normalSerifFont, normalMonoFont, italicMonoFont, boldFont, underlinedFont, italicFont, bigFont, biggerFont;
    /**
     * Board positions of the strips selected in the board panel; injectSelectionStrips fills the
     * list and stripIndexIsSelected reads it.
     */
    private final transient List<Integer> indicesOfSelectedStripsInBoard = new ArrayList<>();
    /**
     * A non-empty list turns on selection print mode (see isSelectionPrintMode).
     */
    private final transient List<CategoryItem> selectionPrintItems = new ArrayList<>();
    private transient Set<String> idsOfMarkedContent = new HashSet<>();

    /**
     * Example: fontScaleFactor 1.5 gives 13.5 here, 18 for the big font, 24 for the bigger font
     * and 12 for the small font.
     */
    public final float calcFontSize() {
        return fontScaleFactor * DEFAULT_FONT_SIZE;
    }

    public final float calcBigFontSize() {
        return fontScaleFactor * DEFAULT_BIG_FONT_SIZE;
    }

    public final float calcBiggerFontSize() {
        return fontScaleFactor * DEFAULT_BIGGER_FONT_SIZE;
    }

    public final float calcSmallFontSize() {
        return fontScaleFactor * DEFAULT_SMALL_FONT_SIZE;
    }

    /**
     * The cache is rebuilt when it is empty or its size no longer matches the current scale, so a
     * changed fontScaleFactor takes effect without calling clearFonts.
     */
    public final MagicFont getNormalFont() {
        if (normalFont == null || normalFont.getSize() != calcFontSize()) {
            normalFont = new MagicFont(FontType.Sans, calcFontSize());
        }
        return normalFont;
    }

    public final MagicFont getNormalSerifFont() {
        if (normalSerifFont == null || normalSerifFont.getSize() != calcFontSize()) {
            normalSerifFont = new MagicFont(FontType.Serif, calcFontSize());
        }
        return normalSerifFont;
    }
    
    public final MagicFont getNormalMonoFont() {
        // With fontScaleFactor 1 this gives 8.5 points.
        float size = calcFontSize() - 0.5f; // mono font is half a point smaller
        if (normalMonoFont == null || normalMonoFont.getSize() != size) {
            normalMonoFont = new MagicFont(FontType.Mono, size);
        }
        return normalMonoFont;
    }
    
    public final MagicFont getItalicMonoFont() {
        float size = calcFontSize() - 0.5f; // mono font is half a point smaller
        if (italicMonoFont == null || italicMonoFont.getSize() != size) {
            italicMonoFont = new MagicFont(FontType.Mono, size, false, true);
        }
        return italicMonoFont;
    }
    
    public final MagicFont getBoldFont() {
        if (boldFont == null || boldFont.getSize() != calcFontSize()) {
            boldFont = new MagicFont(FontType.Sans, calcFontSize(), true);
        }
        return boldFont;
    }

    public final MagicFont getUnderlinedFont() {
        if (underlinedFont == null || underlinedFont.getSize() != calcFontSize()) {
            // Follows the same rebuild-on-size-change pattern as the other getters; the style
            // comes from the constructor arguments.
            underlinedFont = new MagicFont(false, calcFontSize(), false, false, true);
        }
        return underlinedFont;
    }

    public final MagicFont getItalicFont() {
        if (italicFont == null || italicFont.getSize() != calcFontSize()) {
            italicFont = new MagicFont(false, calcFontSize(), false, true);
        }
        return italicFont;
    }

    public final MagicFont getBigFont() {
        if (bigFont == null || bigFont.getSize() != calcBigFontSize()) {
            // With fontScaleFactor 1 the big font is 12 points, and it is rebuilt whenever
            // calcBigFontSize changes.
            bigFont = new MagicFont(calcBigFontSize());
        }
        return bigFont;
    }

    public final MagicFont getBiggerFont() {
        if (biggerFont == null || biggerFont.getSize() != calcBiggerFontSize()) {
            biggerFont = new MagicFont(calcBiggerFontSize());
        }
        return biggerFont;
    }

    public final MagicFont getSmallFont() {
        if (smallFont == null || smallFont.getSize() != calcSmallFontSize()) {
            smallFont = new MagicFont(calcSmallFontSize());
        }
        return smallFont;
    }

    @Override
    public String toString() {
        // Can return null when both name and i18nName are unset (see getName).
        return getName();
    }

    @Override
    public String getDisplayTypeAndName() {
        // The display name is inserted into a localized message pattern using MessageFormat.
        return MessageFormat.format(Messages.getMessage("_DerAusdruckX"), getName());
    }

    @Override
    public void removeFromDocWhenPrivateUserDeleted(SerializationContext context, ManagedOnlineDoc<FuzDocument> doc) {
        // Removal is handed to PrintPrefsActions, using the given context and document.
        PrintPrefsActions.removePrefs(context, doc, this);
    }

    /**
     * Matches are found on this instance's collections and cells, but the edits go to the
     * equivalent objects the context returns. This object is left unchanged, and each content that
     * is dropped is also removed from the context.
     */
    public void datasWillBeDeleted(ManagedDoc doc, SerializationContext context, Collection<? extends Data> datas) throws ManagedDocException {
        // update conditionalPrintItems
        if (CollectionUtils2.containsAny(conditionalPrintItems, datas)) {
            PrintPrefs newPrefs = (PrintPrefs) context.getEquivalent(this);
            ListUtils.removeAll(newPrefs.conditionalPrintItems, datas);
        }
        // update printedColumns
        if (CollectionUtils2.containsAny(printedColumns, datas)) {
            PrintPrefs newPrefs = (PrintPrefs) context.getEquivalent(this);
            ListUtils.removeAll(newPrefs.printedColumns, datas);
        }
        // remove cell contents that refer to deleted columns
        for (TemplateCell cacheTemplateCell : Iterables.filter(returnAllContainedFuzDatas(), TemplateCell.class)) {
            for (Content content : cacheTemplateCell.contents) {
                if (content instanceof CContentOfColumn) {
                    CContentOfColumn ccol = (CContentOfColumn) content;
                    if (ccol.column != null) {
                        if (datas.contains(ccol.column)) {
                            TemplateCell newCell = (TemplateCell) context.getEquivalent(cacheTemplateCell);
                            // Content is removed from the equivalent cell by id, because that cell
                            // holds its own content instances rather than this cell's.
                            ListUtils.removeById(newCell.contents, content.getId());
                            context.remove(content);
                        }
                    }
                }
                if (content instanceof CContentBlockedElementsInDayBreak) {
                    CContentBlockedElementsInDayBreak bcontent = (CContentBlockedElementsInDayBreak) content;
                    if (bcontent.categoryColumn != null) {
                        if (datas.contains(bcontent.categoryColumn)) {
                            TemplateCell newCell = (TemplateCell) context.getEquivalent(cacheTemplateCell);
                            ListUtils.removeById(newCell.contents, content.getId());
                            context.remove(content);
                        }
                    }
                }
            }
        }
        // update optUnitBoards
        if (ListUtils.containsAny(optUnitBoards, datas)) {
            PrintPrefs newPrefs = (PrintPrefs) context.getEquivalent(this);
            ListUtils.removeAll(newPrefs.optUnitBoards, datas);
        }
    }

    @Override
    public Collection<Protectable> getConnectedProtectables(FuzDocument doc) {
        // Returns a new empty set on every call, so callers may modify it.
        return new HashSet<>();
    }

    public boolean supportsSelectionPrintMode() {
        // With this default of false, injectSelectionPrintItems always leaves the list empty and
        // isSelectionPrintMode stays false.
        return false;
    }

    /**
     * Each item is resolved again by id in doc. Ids that resolve to nothing, or to something other
     * than a CategoryItem, are dropped, and the previous list is cleared even when selection mode
     * is not supported.
     */
    public void injectSelectionPrintItems(FuzDocument doc, List<CategoryItem> items) {
        selectionPrintItems.clear();
        if (supportsSelectionPrintMode()) {
            items.stream().map(origItem -> doc.getElementById(origItem.getId()))
                    .filter(item -> item != null && item instanceof CategoryItem)
                    .map(item -> (CategoryItem) item)
                    .forEach(selectionPrintItems::add);
        }
    }

    /**
     * Each strip of the panel is located in the view's synthetic board, and strips not found there
     * (index -1) are ignored. A null panel just clears the selection.
     */
    public void injectSelectionStrips(BoardPanel boardPanel) {
        indicesOfSelectedStripsInBoard.clear();
        
        if (boardPanel != null) {
            for (Strip strip : boardPanel.getStrips()) {
                int idx = boardPanel.getBoard().getView().getSynthBoardIfViewBoard().indexOf(strip);
                if (idx >= 0) {
                    indicesOfSelectedStripsInBoard.add(idx);
                }
            }
        }
    }
    
    /**
     * Replaces the previous ids entirely; getIdOfMarkedContent exposes them as a read-only view.
     */
    public void injectMarkedContent(Collection<String> ids) {
        this.idsOfMarkedContent.clear();
        this.idsOfMarkedContent.addAll(ids);
    }

    public Collection<String> getIdOfMarkedContent() {
        return Collections.unmodifiableCollection(idsOfMarkedContent);
    }
    
    /**
     * The checks run in order: the unit board restriction, then comments marked not printable,
     * then the printing range.
     */
    public boolean shouldPrintStrip(NamedBoard currentBoard, Strip strip) {
        // do not print the strip if none of the selected unit boards contains it
        if (currentBoard instanceof NormalBoard && strip instanceof SerializableStrip) {
            SerializableStrip ssStrip = (SerializableStrip) strip;
            NormalBoard nb = (NormalBoard) currentBoard;
            if (optUnitBoardNrs != null && !optUnitBoardNrs.isEmpty()) {
                boolean found = false;
                for (UnitBoard ub : nb.unitBoards) {
                    if (optUnitBoardNrs.contains(ub.unit) && ub.strips.contains(ssStrip)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        if (strip instanceof Comment && !((Comment) strip).printable) {
            return false;
        }
        if (printingRange == PrintRange.ALL) {
            return true;
        } else if (printingRange == PrintRange.SHOOTING_AREA) {
            if (currentBoard instanceof AutoBoard) {
                return true;
            } else if (currentBoard instanceof NormalBoard) {
                NormalBoard normalBoard = (NormalBoard) currentBoard;
                int stripPos = normalBoard.indexOf(strip);
                // Both bounds are exclusive: with cached first 3 and last 10, positions 4 to 9
                // print. Any other board type reaching the shooting-area branch throws.
                return (stripPos > ((NormalBoard) currentBoard).cachedFirstShootingIndex)
                        && (stripPos < ((NormalBoard) currentBoard).cachedLastShootingIndex);
            } else {
                throw new IllegalStateException("Should not reach this point!");
            }
        } // otherwise only the selected strips are printed
        else {
            // The position is looked up in the current board and checked against the injected
            // selected indices.
            int stripIndex = currentBoard.indexOf(strip);
            return stripIndexIsSelected(stripIndex);
        }
    }

    /**
     * Returns true when there is no current board or neither filter flag is set. Otherwise the
     * film object must appear in a film object strip of the board, or, with
     * filterOnlyIfInSelectedStrips, in one at a selected index.
     */
    public boolean shouldPrintWithFilterWithBoardSetting(NamedBoard currentBoard, FilmObject fo) {
        if (currentBoard == null) {
            return true;
        }
        // A null film object fails this JUnit assertion, which throws an AssertionFailedError.
        Assert.assertNotNull(fo);
        if (filterOnlyIfInCurrentBoard) {
            for (int i = 0; i < currentBoard.stripCount(); i++) {
                if (currentBoard.getStrip(i) instanceof FilmObjectStrip) {
                    if (((FilmObjectStrip) currentBoard.getStrip(i)).filmobjects.contains(fo)) {
                        return true;
                    }
                }
            }
            return false;
        } else if (filterOnlyIfInSelectedStrips) {
            for (int stripIndex = 0; stripIndex < currentBoard.stripCount(); stripIndex++) {
                if (stripIndexIsSelected(stripIndex) && currentBoard.getStrip(stripIndex) instanceof FilmObjectStrip) {
                    if (((FilmObjectStrip) currentBoard.getStrip(stripIndex)).filmobjects.contains(fo)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    protected final boolean stripIndexIsSelected(int stripIndex) {
        // Does a linear search of the injected index list; it returns false for every index until
        // injectSelectionStrips has run.
        return indicesOfSelectedStripsInBoard.contains(stripIndex);
    }

    public boolean isSelectionPrintMode() {
        return !selectionPrintItems.isEmpty();
    }

    public List<CategoryItem> getSelectionPrintItems() {
        // Returns the live internal list, so changes made by the caller affect selection print
        // mode.
        return selectionPrintItems;
    }

    /**
     * Layouts which might rely on the presence of a given selected column
     */
    public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent() {
        // The base class names no layouts; subclasses may return layouts that depend on a selected
        // column.
        return new HashSet<>();
    }

    public Icon2 getIcon() {
        return Resources.PRINT_ICON;
    }

    public String getDescription() {
        return "";
    }

    public boolean takesCareOnCoverPrintingItself() {
        // Defaults to false; subclasses that print their own cover override this.
        return false;
    }

}
