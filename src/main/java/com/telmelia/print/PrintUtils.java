/*
 * Static printing helpers: a lookup from a PrintPrefs class to a BasePrinter, builders for RTF
 * table cells with black borders, colour adjustments for black-and-white and ink-saving output,
 * and conversion of a MagicFont into an AWT Font. The printer map is filled once in the static
 * initializer and only read afterwards. Printer instances are reused for every print with their
 * prefs class, and several prefs classes share one instance, so state kept in a printer, such as
 * BasePrinter's pdfWriter, carries from one call to the next.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.prefs.print.BigSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CrewListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FrenchCallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedule2PrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleOneLinePrintPref;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsOneSidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsSideBySidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.MakeupBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.RectangularBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedPropsSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.fuzdata.prefs.print.WardrobeBreakdownPrintPrefs;
import com.telmelia.print.magic.FontType;
import com.telmelia.print.magic.MagicFont;
import com.lowagie.text.Cell;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.rtf.table.RtfBorderGroup;
import com.lowagie.text.rtf.table.RtfCell;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

public class PrintUtils {

    /**
     * Keys are exact prefs classes and values are raw BasePrinter instances, so the generic prefs
     * type is not checked at lookup.
     */
    private static final HashMap<Class<? extends PrintPrefs>, BasePrinter> printersByPrefs;

    static {
        printersByPrefs = new HashMap<Class<? extends PrintPrefs>, BasePrinter>();
        printersByPrefs.put(CrewListPrintPrefs.class, new CrewListPrinter());
        printersByPrefs.put(FilmObjectInfoPrintPrefs.class, new FilmObjectInfoPrinter());
        printersByPrefs.put(LegendPrintPrefs.class, new LegendPrintTask());
        printersByPrefs.put(ShootingPeriodsPrintPrefs.class, new ShootingPeriodsPrint());
        printersByPrefs.put(ScenesPerElementPrintPrefs.class, new CategoryPrinter());
        printersByPrefs.put(VacantElementsPrintPrefs.class, new VacantElementsPrinter());
        printersByPrefs.put(ScheduleChangesPrintPrefs.class, new ScheduleChangesPrinter());
        printersByPrefs.put(ExtrasTablePrintPrefs.class, new ExtrasTablePrinter());
        printersByPrefs.put(ProjectCalendarPrintPrefs.class, new ProjectCalendarPrinter());
        printersByPrefs.put(CalendarPrintPrefs.class, new CalendarPrinter());
        printersByPrefs.put(SetListPrintPrefs.class, new SetListPrinter());
        printersByPrefs.put(PrestopListPrintPrefs.class, new PrestopListPrintTask());
        // A single IndividualBreakdownPrinter serves individual, makeup and wardrobe breakdown
        // prefs.
        BasePrinter p = new IndividualBreakdownPrinter();
        printersByPrefs.put(IndividualBreakdownPrintPrefs.class, p);
        printersByPrefs.put(MakeupBreakdownPrintPrefs.class, p);
        printersByPrefs.put(WardrobeBreakdownPrintPrefs.class, p);
        // Breakdown and rectangular breakdown prefs each get their own BreakdownPrinter instance.
        printersByPrefs.put(BreakdownPrintPrefs.class, new BreakdownPrinter());
        printersByPrefs.put(RectangularBreakdownPrintPrefs.class, new BreakdownPrinter());
        // This one HorizSchedulePrinter serves seven schedule prefs classes, including grid and
        // big schedules; French schedules get a separate printer below.
        BasePrinter horizPrinter = new HorizSchedulePrinter();
        printersByPrefs.put(HorizScheduleUnitsOneSidePrintPrefs.class, horizPrinter);
        printersByPrefs.put(HorizScheduleUnitsSideBySidePrintPrefs.class, horizPrinter);
        printersByPrefs.put(HorizSchedule2PrintPrefs.class, horizPrinter);
        printersByPrefs.put(HorizScheduleOneLinePrintPref.class, horizPrinter);
        printersByPrefs.put(HorizSchedulePrintPrefs.class, horizPrinter);
        printersByPrefs.put(GridSchedulePrintPrefs.class, horizPrinter);
        printersByPrefs.put(FrenchSchedulePrintPrefs.class, new FrenchSchedulePrinter());
        printersByPrefs.put(BigSchedulePrintPrefs.class, horizPrinter);
        printersByPrefs.put(ScenesOverviewPrintPrefs.class, new ScenesOverviewPrinter());
        // Call sheet and French call sheet prefs each get their own CallSheetPrinter instance, as
        // the two summed schedule prefs do with SummedSchedulePrint.
        printersByPrefs.put(CallSheetPrintPrefs.class, new CallSheetPrinter());
        printersByPrefs.put(FrenchCallSheetPrintPrefs.class, new CallSheetPrinter());
        printersByPrefs.put(SummedSchedulePrintPrefs.class, new SummedSchedulePrint());
        printersByPrefs.put(SummedPropsSchedulePrintPrefs.class, new SummedSchedulePrint());
    }

    public static BasePrinter getPrinter(PrintPrefs printerPrefs) {
        // The match is on the exact runtime class, so a subclass of a mapped prefs class, or any
        // unmapped class, yields null. A null argument throws a NullPointerException.
        return printersByPrefs.get(printerPrefs.getClass());
    }

    /**
     * Each side with a positive argument gets an RTF border of style 1 and width 1 in black,
     * whatever the value. The generic border widths get the raw values, so (1, 0, 2, 0) draws
     * equal RTF top and bottom borders while the generic widths are 1 and 2.
     */
    public static Cell createBorderCell(int top, int left, int bottom, int right) {
        Cell cell = new RtfCell();
        // The cast cannot fail because the cell was just created as an RtfCell.
        RtfCell rtfc = (RtfCell) cell;
        RtfBorderGroup borderGroup = new RtfBorderGroup();
        if (top > 0) {
            borderGroup.addBorder(Rectangle.TOP, 1, 1, Color.black);
        }
        if (bottom > 0) {
            borderGroup.addBorder(Rectangle.BOTTOM, 1, 1, Color.black);
        }
        if (left > 0) {
            borderGroup.addBorder(Rectangle.LEFT, 1, 1, Color.black);
        }
        if (right > 0) {
            borderGroup.addBorder(Rectangle.RIGHT, 1, 1, Color.black);
        }
        rtfc.setBorders(borderGroup);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setBorderWidthBottom(bottom);
        cell.setBorderWidthLeft(left);
        cell.setBorderWidthRight(right);
        cell.setBorderWidthTop(top);
        return cell;
    }

    /**
     * All four sides always get an RTF border whose width is the argument. A side of 0 is painted
     * in the background colour so that it blends in: top 1 with the rest 0 gives a black top line
     * and three bgColor sides of width 0. Text is middle-aligned and truncated with "...".
     */
    public static Cell createShadedCell(int top, int left, int bottom,
                                        int right, Color bgColor) {
        Cell cell = new RtfCell();
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setShowTruncation("...");
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setUseDescender(true);
        cell.setUseAscender(true);
        cell.setBackgroundColor(bgColor);
        // The generic border is cleared first, and the per-side widths set at the end then apply
        // again.
        cell.setBorder(0);
        cell.setBorderWidth(0);
        RtfCell rtfc = (RtfCell) cell;
        RtfBorderGroup borderGroup = new RtfBorderGroup();
        borderGroup.addBorder(Rectangle.TOP, 1, top, top > 0 ? Color.black : bgColor);
        borderGroup.addBorder(Rectangle.BOTTOM, 1, bottom, bottom > 0 ? Color.black : bgColor);
        borderGroup.addBorder(Rectangle.LEFT, 1, left, left > 0 ? Color.black : bgColor);
        borderGroup.addBorder(Rectangle.RIGHT, 1, right, right > 0 ? Color.black : bgColor);
        rtfc.setBackgroundColor(bgColor);
        rtfc.setInTable(true);
        rtfc.setBorders(borderGroup);
        cell.setUseBorderPadding(false);
        cell.setBorderWidthBottom(bottom);
        cell.setBorderWidthLeft(left);
        cell.setBorderWidthRight(right);
        cell.setBorderWidthTop(top);
        return cell;
    }


    public static Color applyPrintColor(Color col,
                                        PrintPrefs prefs) {
        // With both flags set, the colour is turned grey first and that grey is then lightened by
        // 0.15.
        if (prefs.blackAndWhite) {
            col = ColorUtils.toGray(col);
        }
        if (prefs.saveInk) {
            col = ColorUtils.lighten(col, .15f);
        }
        return col;
    }

    public static Color applyBlackAndWhite(Color col, PrintPrefs prefs) {
        // This is the same grey conversion as applyPrintColor, without the ink-saving lightening.
        if (prefs.blackAndWhite) {
            col = ColorUtils.toGray(col);
        }
        return col;
    }

    public static final Font toAwtFont(MagicFont magicFont) {
        // Bold and italic are combined with OR, so a bold italic font gets style BOLD | ITALIC,
        // which is 3.
        int style = 0;
        if (magicFont.isBold()) {
            style |= Font.BOLD;
        }
        if (magicFont.isItalic()) {
            style |= Font.ITALIC;
        }
        // Serif and Mono map to the AWT logical families Serif and Monospaced; any other font type
        // falls back to SansSerif.
        String fontName = "SansSerif";
        if (magicFont.getFontType() == FontType.Serif) {
            fontName = "Serif";
        } else if (magicFont.getFontType() == FontType.Mono) {
            fontName = "Monospaced";
        }
        // The size is truncated toward zero by the int cast, so 9.5 becomes 9.
        return new Font(fontName, style, (int) magicFont.getSize());
    }
}
