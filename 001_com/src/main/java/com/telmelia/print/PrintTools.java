/*
 * Maps each kind of print preferences to the printer that renders it and offers helpers that adapt
 * colors and fonts to a preferences object. The lookup table is filled once in a static block when
 * the class loads and only read after that. Callers first fetch a printer for their preferences,
 * and printers can use the color and font helpers while laying out pages.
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
import com.selrenix.tools.ColorUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

public class PrintTools {
    /**
     * Keyed by the exact preferences class; several keys share one printer instance, while others
     * each get their own new instance.
     */
    private static final HashMap<Class<? extends PrintPrefs>, Printer> printer = new HashMap<>();

    static {
        printer.put(CrewListPrintPrefs.class, new CrewListPrinter());
        printer.put(FilmObjectInfoPrintPrefs.class, new FilmObjectInfoPrinter());
        printer.put(LegendPrintPrefs.class, new LegendPrinter());
        printer.put(ShootingPeriodsPrintPrefs.class, new ShootingPeriodsPrinter());
        printer.put(ScenesPerElementPrintPrefs.class, new ScenesPerElementPrinter());
        printer.put(VacantElementsPrintPrefs.class, new VacantElementsPrinter());
        printer.put(ScheduleChangesPrintPrefs.class, new ScheduleChangesPrinter());
        printer.put(ExtrasTablePrintPrefs.class, new ExtrasTablePrinter());
        printer.put(ProjectCalendarPrintPrefs.class, new ProjectCalendarPrinter());
        printer.put(CalendarPrintPrefs.class, new CalendarPrinter());
        printer.put(SetListPrintPrefs.class, new SetListPrinter());
        printer.put(PrestopListPrintPrefs.class, new PrestopListPrinter());
        // One instance serves the individual, makeup and wardrobe breakdown preferences, so any
        // state it keeps is shared across those three kinds.
        IndividualBreakdownPrinter individualBreakdownPrinter = new IndividualBreakdownPrinter();
        printer.put(IndividualBreakdownPrintPrefs.class, individualBreakdownPrinter);
        printer.put(MakeupBreakdownPrintPrefs.class, individualBreakdownPrinter);
        printer.put(WardrobeBreakdownPrintPrefs.class, individualBreakdownPrinter);
        printer.put(BreakdownPrintPrefs.class, new BreakdownPrinter());
        printer.put(RectangularBreakdownPrintPrefs.class, new BreakdownPrinter());
        // Shared by all horizontal, grid and big schedule preferences; French schedules get their
        // own printer instead.
        HorizSchedulePrinter horizSchedulePrinter = new HorizSchedulePrinter();
        printer.put(HorizScheduleUnitsOneSidePrintPrefs.class, horizSchedulePrinter);
        printer.put(HorizScheduleUnitsSideBySidePrintPrefs.class, horizSchedulePrinter);
        printer.put(HorizSchedule2PrintPrefs.class, horizSchedulePrinter);
        printer.put(HorizScheduleOneLinePrintPref.class, horizSchedulePrinter);
        printer.put(HorizSchedulePrintPrefs.class, horizSchedulePrinter);
        printer.put(GridSchedulePrintPrefs.class, horizSchedulePrinter);
        printer.put(FrenchSchedulePrintPrefs.class, new FrenchSchedulePrinter());
        printer.put(BigSchedulePrintPrefs.class, horizSchedulePrinter);
        printer.put(ScenesOverviewPrintPrefs.class, new ScenesOverviewPrinter());
        printer.put(CallSheetPrintPrefs.class, new CallSheetPrinter());
        printer.put(FrenchCallSheetPrintPrefs.class, new CallSheetPrinter());
        printer.put(SummedSchedulePrintPrefs.class, new SummedSchedulePrinter());
        printer.put(SummedPropsSchedulePrintPrefs.class, new SummedSchedulePrinter());
    }

    /**
     * Looks up by the runtime class through getClass, so a subclass of a registered preferences
     * type that is not itself registered yields null, as does any unregistered type.
     */
    public static Printer getPrinterForPrefs(PrintPrefs prefs) {
        return printer.get(prefs.getClass());
    }

    /**
     * Background colors are first turned to grayscale when blackAndWhite is set, then blended by
     * 0.15 when saveInk is set; the order matters because the blend acts on the already grey
     * value.
     */
    public static Color convertBGColor(Color c, PrintPrefs prefs) {
        if (prefs.blackAndWhite) {
            c = ColorUtils.toGrayscale(c);
        }
        if (prefs.saveInk) {
            c = ColorUtils.blend(c, 0.15f);
        }
        return c;
    }

    /**
     * Foreground colors only get the grayscale step; saveInk is ignored so that text keeps full
     * strength.
     */
    public static Color convertFGColor(Color c, PrintPrefs prefs) {
        if (prefs.blackAndWhite) {
            c = ColorUtils.toGrayscale(c);
        }
        return c;
    }

    /**
     * Style bits are OR-ed, so a bold italic font gives Font.BOLD | Font.ITALIC; the family
     * defaults to sans serif unless the type is Serif or Mono.
     */
    public static final Font toAWTFont(MagicFont magicFont) {
        int fontStyle = Font.PLAIN;
        if (magicFont.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (magicFont.isItalic()) {
            fontStyle |= Font.ITALIC;
        }
        String fontFamily = Font.SANS_SERIF;
        if (magicFont.getFontType() == FontType.Serif) {
            fontFamily = Font.SERIF;
        } else if (magicFont.getFontType() == FontType.Mono) {
            fontFamily = Font.MONOSPACED;
        }
        // The size is cut to an int, so a size of 10.7 becomes a 10-point font.
        return new Font(fontFamily, fontStyle, (int) magicFont.getSize());
    }
}
