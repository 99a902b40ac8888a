/*
 * Holds legacy print settings (paper, margins, fonts, flags, per-column visibility, conditional
 * items and header options) and converts them into new PrintPrefs objects. createPrefs
 * instantiates each class returned by the subclass's getPrefsClasses, lets that object apply its
 * own defaults, then passes it to applyToPrefs. Subclasses extend applyToPrefs by calling super
 * first and then adding their own fields. The settings persist either through Java serialization
 * or through readXml/toXml. In the XML, paper, margins and the 27 column flags are written by
 * hand, and the @XmlField-annotated fields go through XmlBinder.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.PaperFormat;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.layout.CContentBoardName;
import com.telmelia.fuzdata.prefs.print.layout.CContentCurrentDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentCurrentTime;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.CContentDashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentPageNumber;
import com.telmelia.fuzdata.prefs.print.layout.CContentPrintPrefsName;
import com.telmelia.fuzdata.prefs.print.layout.CContentProjectTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentProjectVersion;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.HeaderLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.google.common.collect.Lists;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;
import com.telmelia.util.XmlSerializable;

import java.awt.Insets;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public abstract class BasePrintPrefs implements XmlSerializable, Serializable {

    /**
     * Shared paper constants. applyToPrefs recognises a format only by reference identity with one
     * of these, so a different instance with equal values does not match.
     */
    public static final transient PaperFormat paperA5 = new PaperFormat(PageSize.A5, "A5");
    public static final transient PaperFormat paperA4 = new PaperFormat(PageSize.A4, "A4");
    public static final transient PaperFormat paperA3 = new PaperFormat(PageSize.A3, "A3");
    public static final transient PaperFormat paperA2 = new PaperFormat(PageSize.A2, "A2");
    public static final transient PaperFormat paperLetter = new PaperFormat(PageSize.LETTER, "Letter");
    public static final transient PaperFormat paperLegal = new PaperFormat(PageSize.LEGAL, "Legal");
    public static final transient PaperFormat paperPostcard = new PaperFormat(PageSize.POSTCARD, "Postcard");
    /**
     * Filled once by the static block in the order A5, A4, A3, A2, Letter, Legal, Postcard. The
     * list is static and mutable, so every instance sees the same list.
     */
    public static transient ArrayList<PaperFormat> allPaperFormats = new ArrayList<PaperFormat>();

    static {
        allPaperFormats.add(BasePrintPrefs.paperA5);
        allPaperFormats.add(BasePrintPrefs.paperA4);
        allPaperFormats.add(BasePrintPrefs.paperA3);
        allPaperFormats.add(BasePrintPrefs.paperA2);
        allPaperFormats.add(BasePrintPrefs.paperLetter);
        allPaperFormats.add(BasePrintPrefs.paperLegal);
        allPaperFormats.add(BasePrintPrefs.paperPostcard);
    }
    private PaperFormat paperFormat = paperA4;
    /**
     * A font size of 8 is the baseline: applyToPrefs turns the size into a scale factor of
     * fontSize / 8, so the default yields 1.0.
     */
    @XmlField(name = "FontSize")
    private int fontSize = 8;
    @XmlField(name = "PortraitOrientation")
    private boolean portraitOrientation = true;
    /**
     * Insets order is top, left, bottom, right, so the default is 30 top, 45 left, 25 bottom and
     * 45 right.
     */
    private Insets pageMargins = new Insets(30, 45, 25, 45);
    @XmlField(name = "SaveInk")
    private boolean saveInk = false;
    @XmlField(name = "BlackAndWhite")
    private boolean blackAndWhite = false;
    @XmlField(name = "PrintPageNumbers")
    private boolean printPageNumbers = true;
    @XmlField(name = "PrintDate")
    private boolean printDate = true;
    @XmlField(name = "PrintBoardName")
    private boolean printBoardName = false;
    @XmlField(name = "PrintFileName")
    private boolean printFileName = false;
    /**
     * One visibility flag per old table column, indexed by TableColumn.getIdentifier(), so
     * identifiers must fall in 0..26. toXml and readXml save and load these by hand as
     * Column0..Column26 rather than through XmlBinder.
     */
    private boolean[] columnPrinted = new boolean[27];
    @XmlField(name = "PageBreak")
    private boolean pageBreak = false;
    /**
     * Integer codes for printingRange, which applyToPrefs translates into PrintRange values.
     */
    public static final int rangeAll = 0;
    public static final int rangeShootingArea = 1;
    public static final int rangeSelection = 2;
    @XmlField(name = "PrintingRange")
    private int printingRange = rangeShootingArea;
    private boolean conditionalPrint = false;
    /**
     * Old crew members that restrict conditional printing. The getter returns this live list, so
     * callers edit it in place.
     */
    private ArrayList<CrewMember> conditionalPrintItems = new ArrayList<CrewMember>();
    @XmlField(name = "TruncateContent")
    private boolean truncateContent = false;
    @XmlField(name = "ShowCustomHeader")
    private boolean showCustomHeader = false;
    @XmlField(name = "CustomHeader")
    private String customHeader = "";

    public BasePrintPrefs()
    {
        // Every column starts out printed; readXml later overwrites all 27 flags.
        for (int i = 0; i < 27; i++) {
            columnPrinted[i] = true;
        }
    }

    /**
     * Subclasses list the new PrintPrefs classes this setting converts into. Each class needs an
     * accessible no-argument constructor because createPrefs calls newInstance, and returning null
     * yields an empty result.
     */
    public abstract List<Class<? extends PrintPrefs>> getPrefsClasses();

    /**
     * Builds one new PrintPrefs per class from getPrefsClasses. applyDefaults runs before
     * applyToPrefs, so the converted legacy values overwrite the defaults. If any class cannot be
     * instantiated, the error is logged and an empty list is returned, which drops any prefs
     * already built in earlier iterations.
     */
    public final List<PrintPrefs> createPrefs(FuzDocument fuzDoc, Map<TableColumn, MainTableColumn> oldAndNewColumns, Map<CrewMember, FilmObject> oldAndNewFilmObjects)
    {
        List<Class<? extends PrintPrefs>> classes = getPrefsClasses();
        List<PrintPrefs> createdPrefs = new ArrayList<>();
        if (classes != null)
        {
            for (Class<? extends PrintPrefs> clazz : classes)
            {
                PrintPrefs newPP;
                try
                {
                    newPP = clazz.newInstance();
                }
                catch (InstantiationException | IllegalAccessException ex)
                {
                    Logger.getLogger(BasePrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
                    return Lists.newArrayList();
                }
                newPP.applyDefaults(fuzDoc);

                applyToPrefs(fuzDoc, newPP, oldAndNewColumns, oldAndNewFilmObjects);
                createdPrefs.add(newPP);
            }
        }
        return createdPrefs;
    }

    /**
     * Copies this setting onto a new PrintPrefs, mapping old columns and crew members through the
     * two maps.
     */
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs, Map<TableColumn, MainTableColumn> oldAndNewColumns, Map<CrewMember, FilmObject> oldAndNewFilmObjects)
    {
        prefs.convertedFromFuz3 = true;

        prefs.blackAndWhite = this.blackAndWhite;
        prefs.conditionalPrint = this.conditionalPrint;

        // Example: fontSize 12 gives 12 / 8.0 = 1.5, and 6 gives 0.75. The float literal keeps the
        // division from truncating to an int.
        prefs.fontScaleFactor = this.fontSize / 8.0f;

        // zugehöriges Papier finden
        if (paperFormat == BasePrintPrefs.paperA2) {
            // This check and the ones below compare by reference. When paperFormat matches none of
            // the seven constants, paperSize keeps whatever value it already had.
            prefs.paperSize = PaperSize.A2;
        }
        else if (paperFormat == BasePrintPrefs.paperA3) {
            prefs.paperSize = PaperSize.A3;
        }
        if (paperFormat == BasePrintPrefs.paperA4) {
            prefs.paperSize = PaperSize.A4;
        }
        if (paperFormat == BasePrintPrefs.paperA5) {
            prefs.paperSize = PaperSize.A5;
        }
        if (paperFormat == BasePrintPrefs.paperLetter) {
            prefs.paperSize = PaperSize.LETTER;
        }
        if (paperFormat == BasePrintPrefs.paperLegal) {
            prefs.paperSize = PaperSize.LEGAL;
        }
        if (paperFormat == BasePrintPrefs.paperPostcard) {
            prefs.paperSize = PaperSize.POSTCARD;
        }

        prefs.portraitMode = this.portraitOrientation;
        // Builds a fresh Insets copy, so later edits to this object's margins do not change the
        // converted prefs. The arguments follow the Insets order top, left, bottom, right.
        prefs.insets = new Insets(this.pageMargins.top, this.pageMargins.left, this.pageMargins.bottom, this.pageMargins.right);

        prefs.saveInk = this.saveInk;
        prefs.pageBreak = this.pageBreak;

        // Codes outside 0..2 fall through to the default and become SHOOTING_AREA, the same as the
        // field's initial value.
        switch (this.printingRange)
        {
            case rangeAll:
                prefs.printingRange = PrintRange.ALL;
                break;
            case rangeSelection:
                prefs.printingRange = PrintRange.SELECTION;
                break;
            case rangeShootingArea:
            default:
                prefs.printingRange = PrintRange.SHOOTING_AREA;
                break;
        }

        prefs.conditionalPrint = this.conditionalPrint;
        // Crew members with no entry in oldAndNewFilmObjects, or mapped to null, are skipped, so
        // the new list can be shorter than the old one. Items are appended to whatever the prefs
        // list already holds.
        for (CrewMember fo : this.conditionalPrintItems)
        {
            FilmObject newFO = oldAndNewFilmObjects.getOrDefault(fo, null);
            if (newFO != null)
            {
                prefs.conditionalPrintItems.add(newFO);
            }
        }

        prefs.truncateContent = this.truncateContent;

        // Discards the column list that was there before. Only old columns flagged in
        // columnPrinted and mapped to a non-null new column are kept, in the key iteration order
        // of oldAndNewColumns. An identifier outside 0..26 throws ArrayIndexOutOfBoundsException.
        prefs.printedColumns.clear();
        for (TableColumn oldCol: oldAndNewColumns.keySet())
        {
            if (columnPrinted[oldCol.getIdentifier()])
            {
                MainTableColumn newCol = oldAndNewColumns.get(oldCol);
                if (newCol != null)
                {
                    prefs.printedColumns.add(newCol);
                }
            }
        }

        // The converted header is always shown, and footer and cover are turned off regardless of
        // the legacy flags.
        prefs.showHeader = true;
        prefs.showFooter = false;
        prefs.coverType = PrintPrefs.CoverType.NONE;

        // Builds a one-row header with a wide left cell (80) for text and a narrow right-aligned
        // cell (20) for the page number.
        HeaderLayoutTemplate headerTemplate = new HeaderLayoutTemplate();
        headerTemplate.widths = new float[] { 80, 20 };
        TemplateRow row = new TemplateRow();
        headerTemplate.rows.add(row);
        TemplateCell cell1 = new TemplateCell();
        TemplateCell cell2 = new TemplateCell();
        cell2.hAlign = TextAlignment.RIGHT;
        row.cells.add(cell1);
        row.cells.add(cell2);

        // A custom header replaces the title, settings name, board name and version items. The
        // date and time below are appended in either case.
        if (this.showCustomHeader)
        {
            CContentCustomText customText = new CContentCustomText();
            customText.text = this.customHeader;
            cell1.contents.add(customText);
        }
        else
        {
            if (this.printFileName)
            {

            }

            // Each space-dash-space group is inserted only when the cell already has content, so
            // items read "A - B - C" without a leading dash.
            if (!cell1.contents.isEmpty())
            {
                cell1.contents.add(new CContentSpaceLimiter());
                cell1.contents.add(new CContentDashLimiter());
                cell1.contents.add(new CContentSpaceLimiter());
            }
            cell1.contents.add(new CContentProjectTitle());

            if (!cell1.contents.isEmpty())
            {
                cell1.contents.add(new CContentSpaceLimiter());
                cell1.contents.add(new CContentDashLimiter());
                cell1.contents.add(new CContentSpaceLimiter());
            }
            cell1.contents.add(new CContentPrintPrefsName());

            // With printBoardName on, the left cell reads title - settings name - board name -
            // version; otherwise the board part is left out.
            if (this.printBoardName)
            {
                if (!cell1.contents.isEmpty())
                {
                    cell1.contents.add(new CContentSpaceLimiter());
                    cell1.contents.add(new CContentDashLimiter());
                    cell1.contents.add(new CContentSpaceLimiter());
                }
                cell1.contents.add(new CContentBoardName());
            }

            if (!cell1.contents.isEmpty())
            {
                cell1.contents.add(new CContentSpaceLimiter());
                cell1.contents.add(new CContentDashLimiter());
                cell1.contents.add(new CContentSpaceLimiter());
            }
            // The translated label and the version value sit side by side with no separator
            // between them.
            cell1.contents.add(new CContentCustomText(Translator.translate("Version") + ": "));
            cell1.contents.add(new CContentProjectVersion());
        }

        // Date and time are joined by a plain space rather than a dash group.
        if (this.printDate)
        {
            if (!cell1.contents.isEmpty())
            {
                cell1.contents.add(new CContentSpaceLimiter());
                cell1.contents.add(new CContentDashLimiter());
                cell1.contents.add(new CContentSpaceLimiter());
            }
            cell1.contents.add(new CContentCurrentDate());
            cell1.contents.add(new CContentSpaceLimiter());
            cell1.contents.add(new CContentCurrentTime());
        }
        // The page number is the only content ever placed in the right cell; without it that cell
        // stays empty.
        if (this.printPageNumbers)
        {
            cell2.contents.add(new CContentPageNumber());
        }
        prefs.header = headerTemplate;
    }

    /**
     * The index is an old column identifier in 0..26; any other value throws.
     */
    public boolean isColumnPrinted(int argSpalte) {
        return columnPrinted[argSpalte];
    }

    public void setColumnPrinted(int argSpalte, boolean value) {
        columnPrinted[argSpalte] = value;
    }

    /**
     * Restores fields through the default mechanism, so the transient font fields are null after
     * deserialization.
     */
    private synchronized void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    public static BasePrintPrefs createFromXml(Element element, int argFileVersion) {
        return null;
    }

    /**
     * Restores settings from an element in the layout toXml writes. The element must contain
     * PageMargins with integer Top, Left, Bottom and Right children and a PrintedColumns child, or
     * parsing throws.
     */
    @Override
    public void readXml(Element element, int argFileVersion) {

        setPaperFormat(PaperFormat.fromXml(element.getChild("Paper")));

        // The presence of a PageBreak child alone turns the flag on. XmlBinder.read at the end
        // then processes the annotated fields, PageBreak included.
        setPageBreak(element.getChild("PageBreak") != null);

        Element rand = element.getChild("PageMargins");
        this.pageMargins.top = Integer.parseInt(rand.getChildText("Top"));
        this.pageMargins.left = Integer.parseInt(rand.getChildText("Left"));
        this.pageMargins.bottom = Integer.parseInt(rand.getChildText("Bottom"));
        this.pageMargins.right = Integer.parseInt(rand.getChildText("Right"));
        // Columns absent from the XML read as false, because Boolean.parseBoolean returns false
        // for null and for any text other than "true" (ignoring case).
        Arrays.fill(columnPrinted, false);
        Element printcategories = element.getChild("PrintedColumns");
        for (int i = 0; i < 27; ++i) {
            columnPrinted[i] = Boolean.parseBoolean(printcategories.getChildText("Column" + i));
        }


        XmlBinder.read(element, this);
    }

    @Override
    public Element toXml() {

        Element printSettings = new Element("PrintSettings");

        printSettings.addContent(getPaperFormat().toXml());

        Element rand = new Element("PageMargins");
        rand.addContent(new Element("Top").addContent(this.getPageMargins().top + ""));
        rand.addContent(new Element("Bottom").addContent(this.getPageMargins().bottom + ""));
        rand.addContent(new Element("Left").addContent(this.getPageMargins().left + ""));
        rand.addContent(new Element("Right").addContent(this.getPageMargins().right + ""));

        printSettings.addContent(rand);

        Element spalten = new Element("PrintedColumns");
        for (int i = 0; i < 27; ++i) {
            spalten.addContent(new Element("Column" + i).addContent(columnPrinted[i] ? "true" : "false"));
        }
        printSettings.addContent(spalten);

        XmlBinder.write(printSettings, this);


        return printSettings;
    }

    /**
     * Swaps one old crew member for another in the conditional list. The loop walks backwards so
     * removing index i does not shift entries not yet visited. A null replacement, or one already
     * in the list, removes the match instead of setting it. Example: in [a, b], replacing a with b
     * gives [b], and replacing a with c gives [c, b].
     */
    public void replaceFilmObject(CrewMember argFilmObjekt, CrewMember argErsatzFilmObjekt) {

        for (int i = getConditionalPrintItems().size() - 1; i >= 0; --i) {
            if (getConditionalPrintItems().get(i).equals(argFilmObjekt)) {
                if (argErsatzFilmObjekt == null || getConditionalPrintItems().contains(argErsatzFilmObjekt)) {
                    getConditionalPrintItems().remove(i);
                }
                else {
                    getConditionalPrintItems().set(i, argErsatzFilmObjekt);
                }
            }
        }
    }
    /**
     * These font fields are transient runtime state: they are neither serialized nor written to
     * XML, so they are null after loading until a setter runs.
     */
    private transient Font fontNormal;
    private transient Font fontSmall;
    private transient Font fontBig;
    private transient Font fontBold;
    private transient Font fontUnderlined;

    public int getFontSize() {
        return fontSize;
    }

    /**
     * No range check is made; applyToPrefs divides this value by 8 to get the new scale factor.
     */
    public void setFontSize(int FontSize) {
        fontSize = FontSize;
    }
    private transient static BaseFont baseFont;

    public Font getFontNormal() {
        return fontNormal;
    }

    public void setFontNormal(Font FontNormal) {
        fontNormal = FontNormal;
    }

    public Font getFontSmall() {
        return fontSmall;
    }

    public void setFontSmall(Font FontSmall) {
        fontSmall = FontSmall;
    }

    public Font getFontBig() {
        return fontBig;
    }

    public void setFontBig(Font FontBig) {
        fontBig = FontBig;
    }

    public Font getFontBold() {
        return fontBold;
    }

    public void setFontBold(Font FontFett) {
        fontBold = FontFett;
    }

    public Font getFontUnderlined() {
        return fontUnderlined;
    }

    public void setFontUnderlined(Font FontUnterstrichen) {
        fontUnderlined = FontUnterstrichen;
    }
    private transient Font fontTitle;

    public Font getFontTitle() {
        return fontTitle;
    }

    public void setFontTitle(Font FontTitel) {
        fontTitle = FontTitel;
    }

    public PaperFormat getPaperFormat() {
        return paperFormat;
    }

    /**
     * Pass one of the static constants, because applyToPrefs matches formats by reference.
     */
    public void setPaperFormat(PaperFormat Papierformat) {
        paperFormat = Papierformat;
    }

    public boolean isPortraitOrientation() {
        return portraitOrientation;
    }

    public void setPortraitOrientation(boolean PortraitOrientation) {
        portraitOrientation = PortraitOrientation;
    }

    /**
     * Returns the live Insets object. readXml writes into this same object, so a caller holding it
     * sees later changes.
     */
    public Insets getPageMargins() {
        return pageMargins;
    }

    /**
     * The argument is kept by reference, so later edits to it change these settings.
     */
    public void setPageMargins(Insets Rand) {
        pageMargins = Rand;
    }

    public boolean isSaveInk() {
        return saveInk;
    }

    public void setSaveInk(boolean SaveInk) {
        saveInk = SaveInk;
    }

    public boolean isBlackAndWhite() {
        return blackAndWhite;
    }

    public void setBlackAndWhite(boolean BlackAndWhite) {
        blackAndWhite = BlackAndWhite;
    }

    public boolean isPrintPageNumbers() {
        return printPageNumbers;
    }

    public void setPrintPageNumbers(boolean PrintPageNumbers) {
        printPageNumbers = PrintPageNumbers;
    }

    public boolean isPrintDate() {
        return printDate;
    }

    public void setPrintDate(boolean PrintDate) {
        printDate = PrintDate;
    }

    public boolean isPageBreak() {
        return pageBreak;
    }

    public void setPageBreak(boolean PageBreak) {
        pageBreak = PageBreak;
    }

    public int getPrintingRange() {
        return printingRange;
    }

    /**
     * Expected values are rangeAll, rangeShootingArea or rangeSelection; any other value converts
     * as the shooting area.
     */
    public void setPrintingRange(int PrintingRange) {
        printingRange = PrintingRange;
    }

    public boolean isConditionalPrint() {
        return conditionalPrint;
    }

    public void setConditionalPrint(boolean ConditionalPrint) {
        conditionalPrint = ConditionalPrint;
    }

    public ArrayList<CrewMember> getConditionalPrintItems() {
        return conditionalPrintItems;
    }

    public boolean isTruncateContent() {
        return truncateContent;
    }

    public void setTruncateContent(boolean truncateContent) {
        this.truncateContent = truncateContent;
    }

    public boolean isShowCustomHeader() {
        return showCustomHeader;
    }

    public void setShowCustomHeader(boolean ShowCustomHeader) {
        showCustomHeader = ShowCustomHeader;
    }

    public String getCustomHeader() {
        return customHeader;
    }

    /**
     * Used in the header only when showCustomHeader is set.
     */
    public void setCustomHeader(String CustomHeader) {
        customHeader = CustomHeader;
    }

    public boolean isPrintBoardName() {
        return printBoardName;
    }

    public void setPrintBoardName(boolean PrintBoardName) {
        printBoardName = PrintBoardName;
    }

    public boolean isPrintFileName() {
        return printFileName;
    }

    public void setPrintFileName(boolean PrintFileName) {
        printFileName = PrintFileName;
    }
}
