/*
 * Holds one set of page, column and header print options and turns it into one or more PrintPrefs
 * objects for a FuzDocument. convertToFuz4Print asks the subclass which PrintPrefs classes to
 * create, builds each with its defaults, and fills it through copyDataToFuz4PrintPrefs. That
 * method maps paper, margins, range, columns and conditional film objects, and assembles a
 * two-cell header template. The settings also round-trip through a JDOM element: margins, paper
 * and the 27 column flags are written by hand, and every field marked with SettingKey is handled
 * by SettingsXmlHelper. Film objects chosen for conditional printing are kept current by
 * reactWhenFilmObjectDeleted.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.data_old.CPaperSize;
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
import com.selrenix.rest.localization.Localization;
import com.selrenix.tools.settings.xml.SettingKey;
import com.selrenix.tools.settings.xml.SettingsXmlHelper;
import com.selrenix.tools.settings.xml.SettingsHolder;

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

/**
 * Subclasses supply only the list of target PrintPrefs classes; everything else is shared. The
 * instance is Java-serializable, and the transient fonts are not restored by deserialization.
 */
public abstract class CPrintSettings implements Serializable, SettingsHolder
{

    /**
     * The seven paper sizes are single shared instances, and copyDataToFuz4PrintPrefs compares
     * against them by reference, not by equals.
     */
    public static final transient CPaperSize A5 = new CPaperSize(PageSize.A5, "A5");
    public static final transient CPaperSize A4 = new CPaperSize(PageSize.A4, "A4");
    public static final transient CPaperSize A3 = new CPaperSize(PageSize.A3, "A3");
    public static final transient CPaperSize A2 = new CPaperSize(PageSize.A2, "A2");
    public static final transient CPaperSize LETTER = new CPaperSize(PageSize.LETTER, "Letter");
    public static final transient CPaperSize LEGAL = new CPaperSize(PageSize.LEGAL, "Legal");
    public static final transient CPaperSize POSTCARD = new CPaperSize(PageSize.POSTCARD, "Postcard");
    
    /**
     * Lists the same seven instances in the order A5, A4, A3, A2, Letter, Legal, Postcard; the
     * list is public and mutable.
     */
    public static transient java.util.ArrayList<CPaperSize> PAPIERFORMATE = new java.util.ArrayList<CPaperSize>();

    static {
        PAPIERFORMATE.add(CPrintSettings.A5);
        PAPIERFORMATE.add(CPrintSettings.A4);
        PAPIERFORMATE.add(CPrintSettings.A3);
        PAPIERFORMATE.add(CPrintSettings.A2);
        PAPIERFORMATE.add(CPrintSettings.LETTER);
        PAPIERFORMATE.add(CPrintSettings.LEGAL);
        PAPIERFORMATE.add(CPrintSettings.POSTCARD);
    }

    /**
     * Has no SettingKey; it is written through speichernAlsXml and read back from the "Paper"
     * child.
     */
    private CPaperSize Papierformat = CPrintSettings.A4;
    /**
     * The default of 8 equals the divisor in copyDataToFuz4PrintPrefs, so the default converts to
     * a font scale of 1.0.
     */
    @SettingKey(name = "FontSize")
    private int FontSize = 8;
    @SettingKey(name = "PortraitOrientation")
    private boolean PortraitOrientation = true;
    /**
     * Margins are stored as top 30, left 45, bottom 25, right 45; they are stored and read by hand
     * in the XML methods, not by SettingKey.
     */
    private Insets Rand = new Insets(30, 45, 25, 45);
    @SettingKey(name = "SaveInk")
    private boolean SaveInk = false;
    @SettingKey(name = "BlackAndWhite")
    private boolean BlackAndWhite = false;
    @SettingKey(name = "PrintPageNumbers")
    private boolean PrintPageNumbers = true;
    @SettingKey(name = "PrintDate")
    private boolean PrintDate = true;
    
    @SettingKey(name = "PrintBoardName")
    private boolean PrintBoardName = false;
    @SettingKey(name = "PrintFileName")
    private boolean PrintFileName = false;
    
    /**
     * One print flag per column identifier, indexed 0 to 26; the constructor sets all of them to
     * true.
     */
    private boolean[] DruckeSpalten = new boolean[27];
    @SettingKey(name = "PageBreak")
    private boolean PageBreak = false;
    /**
     * Holds one of ALLES_BEREICH, DREHZEITRAUM_BEREICH or AUSWAHL_BEREICH; the default is
     * DREHZEITRAUM_BEREICH, which is 1.
     */
    @SettingKey(name = "PrintingRange")
    private int PrintingRange = DREHZEITRAUM_BEREICH;
    /**
     * Neither this flag nor the list below carries a SettingKey or is written in getXmlElement, so
     * both survive only through Java serialization.
     */
    private boolean ConditionalPrint = false;
    private ArrayList<CFilmObject> FilmObjectsConditionalPrint = new ArrayList<>();
    @SettingKey(name = "TruncateContent")
    private boolean TruncateContent = false;
    @SettingKey(name = "ShowCustomHeader")
    private boolean ShowCustomHeader = false;
    @SettingKey(name = "CustomHeader")
    private String CustomHeader = "";

    /**
     * The fonts are transient, so they are null after construction or deserialization until a
     * setter assigns them.
     */
    private transient Font FontNormal;
    private transient Font FontSmall;
    private transient Font FontBig;
    private transient Font FontFett;
    private transient Font FontUnterstrichen;
    private transient Font FontTitel;
    private static transient BaseFont unaccessible_ArialBaseFont;

    /**
     * Every column starts out printed; restoreSettingsFromXmlElement later overwrites all 27
     * flags.
     */
    public CPrintSettings()
    {
        // Alle Spalten sollen standardmäßig angezeigt werden
        for (int i = 0; i < 27; i++) {
            DruckeSpalten[i] = true;
        }
    }

    /**
     * Each returned class yields one PrintPrefs in convertToFuz4Print; a null or empty list gives
     * an empty result. Each class needs an accessible no-argument constructor.
     */
    public abstract List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes();

    /** Wandelt eine CPrintSettings-Instanz in ein oder mehrere PrintPrefs-Instanzen um. */
    public final List<PrintPrefs> convertToFuz4Print(FuzDocument document,
            Map<CMainTableColumn, MainTableColumn> copiedColumns, Map<CFilmObject, FilmObject> copiedFilmObjects)
    {
        // Produces one filled PrintPrefs per class, in the order the subclass lists them.
        List<Class<? extends PrintPrefs>> classes = getCorrespondingFuz4Classes();

        List<PrintPrefs> list = new ArrayList<>();
        if (classes != null) {
            for (Class<? extends PrintPrefs> cls : classes) {
                PrintPrefs prefs;
                try {
                    // Class.newInstance calls the no-argument constructor. If that call fails, the
                    // error is logged and an empty list is returned, so prefs already built for
                    // earlier classes are dropped.
                    prefs = cls.newInstance();
                } catch (InstantiationException | IllegalAccessException ex) {
                    Logger.getLogger(CPrintSettings.class.getName()).log(Level.SEVERE, null, ex);
                    return Lists.newArrayList();
                }

                // Defaults are applied first, so any field that copyDataToFuz4PrintPrefs does not
                // set keeps its default value. Paper size is one such field when Papierformat is
                // not one of the seven constants.
                prefs.setToDefaults(document, null);
                copyDataToFuz4PrintPrefs(document, prefs, copiedColumns, copiedFilmObjects);
                list.add(prefs);
            }
        }

        return list;
    }

    /** Überträgt die Einstellungen auf eine PrintPrefs-Instanz. */
    public void copyDataToFuz4PrintPrefs(FuzDocument document, PrintPrefs prefs,
            Map<CMainTableColumn, MainTableColumn> copiedColumns, Map<CFilmObject, FilmObject> copiedFilmObjects)
    {
        prefs.convertedFromFuz3 = true;

        prefs.blackAndWhite = BlackAndWhite;
        prefs.conditionalPrint = ConditionalPrint;
        // The scale is relative to 8 points. For example, a FontSize of 10 gives 10 / 8 = 1.25,
        // and 6 gives 0.75. The float cast keeps integer division from turning 10 / 8 into 1.
        prefs.fontScaleFactor = (float)FontSize / 8.0f;

        // The checks use reference equality. A CPaperSize that is not one of the seven static
        // instances matches none of them and leaves prefs.paperSize unchanged.
        if (Papierformat == CPrintSettings.A2) {
            prefs.paperSize = PaperSize.A2;
        } else if (Papierformat == CPrintSettings.A3) {
            prefs.paperSize = PaperSize.A3;
        }

        if (Papierformat == CPrintSettings.A4) {
            prefs.paperSize = PaperSize.A4;
        }

        if (Papierformat == CPrintSettings.A5) {
            prefs.paperSize = PaperSize.A5;
        }

        if (Papierformat == CPrintSettings.LETTER) {
            prefs.paperSize = PaperSize.LETTER;
        }

        if (Papierformat == CPrintSettings.LEGAL) {
            prefs.paperSize = PaperSize.LEGAL;
        }

        if (Papierformat == CPrintSettings.POSTCARD) {
            prefs.paperSize = PaperSize.POSTCARD;
        }

        prefs.portraitMode = PortraitOrientation;
        // Copies into a new Insets, so later changes to Rand do not reach the converted prefs, and
        // the reverse holds too.
        prefs.insets = new Insets(Rand.top, Rand.left, Rand.bottom, Rand.right);
        prefs.saveInk = SaveInk;
        prefs.pageBreak = PageBreak;

        // Maps the int range codes as 0 to ALL, 1 to SHOOTING_AREA and 2 to SELECTION. Any other
        // value, such as 5, falls to the default and also becomes SHOOTING_AREA.
        switch (PrintingRange) {
            case ALLES_BEREICH:
                prefs.printingRange = PrintRange.ALL;
                break;
            case DREHZEITRAUM_BEREICH:
                prefs.printingRange = PrintRange.SHOOTING_AREA;
                break;
            case AUSWAHL_BEREICH:
                prefs.printingRange = PrintRange.SELECTION;
                break;
            default:
                prefs.printingRange = PrintRange.SHOOTING_AREA;
                break;
        }

        prefs.conditionalPrint = ConditionalPrint;
        // Each old film object is looked up in the copy map. Those with no copy are skipped, and
        // those with a copy are appended to what conditionalPrintItems already holds.
        for (CFilmObject filmObject : FilmObjectsConditionalPrint) {
            FilmObject filmObjectNeu = copiedFilmObjects.getOrDefault(filmObject, null);
            if (filmObjectNeu != null) {
                prefs.conditionalPrintItems.add(filmObjectNeu);
            }
        }

        prefs.truncateContent = TruncateContent;

        // Only columns that appear as keys in copiedColumns can be printed, in the map's key
        // order. Each key's identifier must lie in 0 to 26, or the array lookup throws.
        prefs.printedColumns.clear();
        for (CMainTableColumn col : copiedColumns.keySet()) {
            if (DruckeSpalten[col.getIdentifier()]) {
                MainTableColumn neu = copiedColumns.get(col);
                if (neu != null) {
                    prefs.printedColumns.add(neu);
                }
            }
        }

        // These header, footer and cover choices are fixed for every converted instance and do not
        // depend on any field.
        prefs.showHeader = true;
        prefs.showFooter = false;
        prefs.coverType = PrintPrefs.CoverType.NONE;

        // Builds one row with two cells at relative widths 80 and 20. Title information goes on
        // the left, and the page number goes on the right.
        HeaderLayoutTemplate template = new HeaderLayoutTemplate();
        template.widths = new float[] {80, 20};
        TemplateRow tableRow = new TemplateRow();
        template.rows.add(tableRow);
        TemplateCell linkeZelle = new TemplateCell();
        TemplateCell rechteZelle = new TemplateCell();
        rechteZelle.hAlign = TextAlignment.RIGHT;
        
        // Die Zellen, in die man Elemente einfügen kann, wurden erstellt
        tableRow.cells.add(linkeZelle);
        tableRow.cells.add(rechteZelle);
        
        // A custom header replaces the whole generated left-cell sequence. Only the date and time
        // can still follow it.
        if (ShowCustomHeader) {
            CContentCustomText content = new CContentCustomText();
            content.text = CustomHeader;
            linkeZelle.contents.add(content);
        } else {
            if (PrintFileName) {
                
            }
            
            // Each item after the first is preceded by a space, a dash and a space. At this point
            // nothing has been added yet, so the project title opens the cell with no separator.
            if (!linkeZelle.contents.isEmpty()) {
                linkeZelle.contents.add(new CContentSpaceLimiter());
                linkeZelle.contents.add(new CContentDashLimiter());
                linkeZelle.contents.add(new CContentSpaceLimiter());
            }
            linkeZelle.contents.add(new CContentProjectTitle());
            
            if (!linkeZelle.contents.isEmpty()) {
                linkeZelle.contents.add(new CContentSpaceLimiter());
                linkeZelle.contents.add(new CContentDashLimiter());
                linkeZelle.contents.add(new CContentSpaceLimiter());
            }
            // The title and the prefs name are always present in the generated header. Board name
            // is optional, and the localized "Version: " label with the project version always
            // closes the block.
            linkeZelle.contents.add(new CContentPrintPrefsName());
            
            
            if (PrintBoardName) {
                if (!linkeZelle.contents.isEmpty()) {
                    linkeZelle.contents.add(new CContentSpaceLimiter());
                    linkeZelle.contents.add(new CContentDashLimiter());
                    linkeZelle.contents.add(new CContentSpaceLimiter());
                }
                linkeZelle.contents.add(new CContentBoardName());
            }
            if (!linkeZelle.contents.isEmpty()) {
                linkeZelle.contents.add(new CContentSpaceLimiter());
                linkeZelle.contents.add(new CContentDashLimiter());
                linkeZelle.contents.add(new CContentSpaceLimiter());
            }
            linkeZelle.contents.add(new CContentCustomText(Localization.getLocalizedString("Version") + ": "));
            linkeZelle.contents.add(new CContentProjectVersion());
        }
        
        // The date block gets a leading separator whenever the left cell already has content. With
        // ShowCustomHeader on, the custom text element always counts as content. Without a custom
        // header and with the board name off, the full left sequence reads: title, separator,
        // prefs name, separator, "Version: ", version, separator, date, space, time.
        if (PrintDate) {
            if (!linkeZelle.contents.isEmpty()) {
                linkeZelle.contents.add(new CContentSpaceLimiter());
                linkeZelle.contents.add(new CContentDashLimiter());
                linkeZelle.contents.add(new CContentSpaceLimiter());
            }
            
            linkeZelle.contents.add(new CContentCurrentDate());
            linkeZelle.contents.add(new CContentSpaceLimiter());
            linkeZelle.contents.add(new CContentCurrentTime());
        }
        
        // The page number sits alone in the right-aligned cell. With PrintPageNumbers off, that
        // cell stays empty but keeps its 20 percent width.
        if (PrintPageNumbers) {
            rechteZelle.contents.add(new CContentPageNumber());
        }
        prefs.header = template;
            
    
    }

    /**
     * Gibt zurück, ob eine bestimmte Spalte mit ausgedruckt werden soll oder
     * nicht.
     *
     * @param Spaltenpos in welcher Position befindet sich die zu prüfende
     * Spalte
     * @return boolean Wenn wahr, wird Spalte ausgedruckt.
     *
     */
    public boolean isDruckeSpalte(int Spaltenpos)
    {
        // Spaltenpos must be in 0 to 26, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return DruckeSpalten[Spaltenpos];
    }

    /**
     * Sagt der Klasse CPrintSettings, ob diese Spalte ausgedruckt werden soll
     * oder nicht.
     *
     * @param Spaltenpos Position die Spalte innerhalb der Tabelle.
     * @param druckeSpalte ob diese Spalte gedruckt werden soll (true) oder
     * nicht (false).
     *
     */
    public void setDruckeSpalte(int Spaltenpos, boolean druckeSpalte)
    {
        // The same 0 to 26 range applies. The flag takes effect at the next conversion or XML
        // write.
        DruckeSpalten[Spaltenpos] = druckeSpalte;
    }

    /**
     * Only the default field reading happens here, so the transient fonts stay null until they are
     * set again.
     */
    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }

    /**
     * Liefert immer null.
     *
     * @param xmlroot Der XML-Eintrag
     * @param Application_Version
     * @return null
     */
    public static CPrintSettings getDruckEinstellungenFromXML(Element xmlroot, int Application_Version)
    {
        return null;
    }

    /**
     * Reads the hand-written parts first and the annotated fields last. Margins write into the
     * existing Rand object instead of replacing it.
     */
    public void restoreSettingsFromXmlElement(Element xml, int Application_Version)
    {
        this.setPapierformat(CPaperSize.erstelleAusXml(xml.getChild("Paper")));
        // Page break is derived from whether a PageBreak child exists. PageBreak is also an
        // annotated field passed to SettingsXmlHelper at the end.
        this.setPageBreak(xml.getChild("PageBreak") != null);
        // A missing PageMargins element causes a NullPointerException on the next line. A
        // non-numeric margin text causes a NumberFormatException.
        Element randne = xml.getChild("PageMargins");
        Rand.top = Integer.parseInt(randne.getChildText("Top"));
        Rand.left = Integer.parseInt(randne.getChildText("Left"));
        Rand.bottom = Integer.parseInt(randne.getChildText("Bottom"));
        Rand.right = Integer.parseInt(randne.getChildText("Right"));

        Arrays.fill(DruckeSpalten, false);
        Element spalten = xml.getChild("PrintedColumns");
        // A missing ColumnN child makes getChildText return null, which parseBoolean turns into
        // false. A missing PrintedColumns element throws a NullPointerException instead.
        for (int i = 0; i < 27; ++i) {
            DruckeSpalten[i] = Boolean.parseBoolean(spalten.getChildText("Column" + i));
        }

        // Befüllt die annotierten Felder aus dem XML
        SettingsXmlHelper.restoreFromXml(xml, this);
    }

    /**
     * Produces the element that restoreSettingsFromXmlElement reads back. Margins are looked up by
     * name, so the Top, Bottom, Left, Right write order does not matter.
     */
    public Element getXmlElement()
    {
        Element druckeinstellungen = new Element("PrintSettings");
        druckeinstellungen.addContent(this.getPapierformat().speichernAlsXml());
        Element rand = new Element("PageMargins");
        rand.addContent(new Element("Top").addContent("" + getRand().top));
        rand.addContent(new Element("Bottom").addContent("" + getRand().bottom));
        rand.addContent(new Element("Left").addContent("" + getRand().left));
        rand.addContent(new Element("Right").addContent("" + getRand().right));
        druckeinstellungen.addContent(rand);

        Element printedColumns = new Element("PrintedColumns");
        for (int i = 0; i < 27; i++) {
            // Writes Column0 through Column26 as the literal text "true" or "false", which
            // parseBoolean reads back unchanged.
            printedColumns.addContent(new Element("Column" + i).addContent(DruckeSpalten[i] ? "true" : "false"));
        }
        druckeinstellungen.addContent(printedColumns);
        
        // Schreibt die annotierten Felder ins XML
        SettingsXmlHelper.writeToXml(druckeinstellungen, this);

        return druckeinstellungen;
    }

    /**
     * Walks the list from the end, so removing index i does not shift entries that have not been
     * visited yet. If neu is null or already in the list, the occurrence of alt is removed so no
     * duplicate appears; otherwise alt is replaced in place. For example, [a, b] with alt a and
     * neu b becomes [b], and with neu c it becomes [c, b].
     */
    public void reactWhenFilmObjectDeleted(CFilmObject alt, CFilmObject neu)
    {
        for (int i = getFilmObjectsConditionalPrint().size() - 1; i >= 0; --i) {
            if (getFilmObjectsConditionalPrint().get(i).equals(alt)) {
                if (neu == null || getFilmObjectsConditionalPrint().contains(neu)) {
                    getFilmObjectsConditionalPrint().remove(i);
                } else {
                    getFilmObjectsConditionalPrint().set(i, neu);
                }
            }
        }
    }

    public int getFontSize()
    {
        return FontSize;
    }

    public void setFontSize(int FontSize)
    {
        this.FontSize = FontSize;
    }

    public Font getFontNormal()
    {
        return FontNormal;
    }

    public void setFontNormal(Font FontNormal)
    {
        this.FontNormal = FontNormal;
    }

    public Font getFontSmall()
    {
        return FontSmall;
    }

    public void setFontSmall(Font FontSmall)
    {
        this.FontSmall = FontSmall;
    }

    public Font getFontBig()
    {
        return FontBig;
    }

    public void setFontBig(Font FontBig)
    {
        this.FontBig = FontBig;
    }

    public Font getFontFett()
    {
        return FontFett;
    }

    public void setFontFett(Font FontFett)
    {
        this.FontFett = FontFett;
    }

    public Font getFontUnterstrichen()
    {
        return FontUnterstrichen;
    }

    public void setFontUnterstrichen(Font FontUnterstrichen)
    {
        this.FontUnterstrichen = FontUnterstrichen;
    }

    public Font getFontTitel()
    {
        return FontTitel;
    }

    public void setFontTitel(Font FontTitel)
    {
        this.FontTitel = FontTitel;
    }

    public CPaperSize getPapierformat()
    {
        return Papierformat;
    }

    public void setPapierformat(CPaperSize Papierformat)
    {
        this.Papierformat = Papierformat;
    }

    public boolean isPortraitOrientation()
    {
        return PortraitOrientation;
    }

    public void setPortraitOrientation(boolean PortraitOrientation)
    {
        this.PortraitOrientation = PortraitOrientation;
    }

    /**
     * Returns the live Insets, so a caller changing it alters the stored margins directly.
     */
    public Insets getRand()
    {
        return Rand;
    }

    public void setRand(Insets Rand)
    {
        this.Rand = Rand;
    }

    public boolean isSaveInk()
    {
        return SaveInk;
    }

    public void setSaveInk(boolean SaveInk)
    {
        this.SaveInk = SaveInk;
    }

    public boolean isBlackAndWhite()
    {
        return BlackAndWhite;
    }

    public void setBlackAndWhite(boolean BlackAndWhite)
    {
        this.BlackAndWhite = BlackAndWhite;
    }

    public boolean isPrintPageNumbers()
    {
        return PrintPageNumbers;
    }

    public void setPrintPageNumbers(boolean PrintPageNumbers)
    {
        this.PrintPageNumbers = PrintPageNumbers;
    }

    public boolean isPrintDate()
    {
        return PrintDate;
    }

    public void setPrintDate(boolean PrintDate)
    {
        this.PrintDate = PrintDate;
    }

    public boolean isPageBreak()
    {
        return PageBreak;
    }

    public void setPageBreak(boolean PageBreak)
    {
        this.PageBreak = PageBreak;
    }

    public int getPrintingRange()
    {
        return PrintingRange;
    }

    /**
     * Any int is accepted here; values other than 0, 1 and 2 convert to SHOOTING_AREA.
     */
    public void setPrintingRange(int PrintingRange)
    {
        this.PrintingRange = PrintingRange;
    }

    public boolean isConditionalPrint()
    {
        return ConditionalPrint;
    }

    public void setConditionalPrint(boolean ConditionalPrint)
    {
        this.ConditionalPrint = ConditionalPrint;
    }

    /**
     * Returns the live list; callers add and remove entries through it, and
     * reactWhenFilmObjectDeleted edits it the same way.
     */
    public ArrayList<CFilmObject> getFilmObjectsConditionalPrint()
    {
        return FilmObjectsConditionalPrint;
    }

    public boolean isTruncateContent()
    {
        return TruncateContent;
    }

    public void setTruncateContent(boolean TruncateContent)
    {
        this.TruncateContent = TruncateContent;
    }

    public boolean isShowCustomHeader()
    {
        return ShowCustomHeader;
    }

    public void setShowCustomHeader(boolean ShowCustomHeader)
    {
        this.ShowCustomHeader = ShowCustomHeader;
    }

    public String getCustomHeader()
    {
        return CustomHeader;
    }

    public void setCustomHeader(String CustomHeader)
    {
        this.CustomHeader = CustomHeader;
    }

    public boolean isPrintBoardName()
    {
        return PrintBoardName;
    }

    public void setPrintBoardName(boolean PrintBoardName)
    {
        this.PrintBoardName = PrintBoardName;
    }

    public boolean isPrintFileName()
    {
        return PrintFileName;
    }

    public void setPrintFileName(boolean PrintFileName)
    {
        this.PrintFileName = PrintFileName;
    }

    /**
     * These codes are the values stored in PrintingRange and the case labels of the switch in
     * copyDataToFuz4PrintPrefs.
     */
    public static final int ALLES_BEREICH = 0;
    public static final int DREHZEITRAUM_BEREICH = 1;
    public static final int AUSWAHL_BEREICH = 2;
}
