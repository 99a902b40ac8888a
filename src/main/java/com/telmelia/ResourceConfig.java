/*
 * Holds application-wide static configuration: supported locales, size constants, rating symbols,
 * date formats and a colour palette. Loading the class runs the static block. That block scans
 * every listed resource category for PNG files and fills two insertion-ordered icon maps, line and
 * filled, under the same names, then fills the palette. The date formats stay null until
 * initDateFormats is called. They take the default locale at that moment, so the call belongs
 * after the application's locale has been set.
 */
package com.telmelia;

import com.telmelia.resources.streamline.filled.FilledResources;
import com.telmelia.resources.streamline.line.buildings.LineResourceBuildings;
import com.telmelia.resources.streamline.line.cars.LineResourceCars;
import com.telmelia.resources.streamline.line.film.LineResourceFilm;
import com.telmelia.resources.streamline.line.media.LineResourcMedia;
import com.telmelia.resources.streamline.line.nature.LineResourceNature;
import com.telmelia.resources.streamline.line.people.LineResourcePeople;
import com.telmelia.resources.streamline.line.things.LineResourceThings;
import com.telmelia.resources.streamline.line.zother.LineResourcZOther;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.tools.resources.ResourceLister;

import java.awt.Color;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.collections4.map.LinkedMap;

public class ResourceConfig {

    /**
     * Grouped by language; each entry combines a language and a country, for example en_AU, with
     * no variant.
     */
    public static Locale[] supportedLocales = new Locale[]{
        //English:
        Locale.US,
        Locale.UK,
        Locale.CANADA,
        new Locale("en", "AU"),
        //German:
        Locale.GERMANY,
        new Locale("de", "AT"),
        new Locale("de", "CH"),
        new Locale("de", "LU"),
        //French:
        Locale.FRANCE,
        new Locale("fr", "CH"),
        new Locale("fr", "CA")
    };

    //Force all resources to be loaded upon application startup:
    public static final LinkedMap<String, Icon2> streamlineResources = new LinkedMap<>();

    /**
     * Keyed by the same names as streamlineResources, but each icon is loaded relative to
     * FilledResources using the same file name.
     */
    public static final LinkedMap<String, Icon2> filledResources = new LinkedMap<>();

    public static DateFormat dateFormat;

    public static DateFormat gmtDateFormat;

    public static DateFormat gmtDateTimeFormat;

    public static final String rankArmyStarKey = "rank-army-star-2";

    /**
     * This order is the order in which the static block scans the categories, and therefore the
     * order of the keys in both icon maps.
     */
    public static Class<?>[] resourceCategories = new Class<?>[]{
        LineResourcePeople.class,
        LineResourceBuildings.class,
        LineResourceNature.class,
        LineResourceCars.class,
        LineResourceFilm.class,
        LineResourcMedia.class,
        LineResourceThings.class,
        LineResourcZOther.class
    };

    public static String[] ratingSymbols = new String[]{
        "\u2298",
        "!",
        "\u2713",//"check",
        "\u2715",//"times",
        "\u2605", //"star",       
        "\u2691", //flag        
        "\u2736", //six pointed star        
        "\u2665", //heart   
        "\u2726",
        "\u272a",
        "\u273f",
        "\u2600",
        "\u2602",
        "\u2605",
        "\u271a",
        "1",
        "2",
        "3"
    };

    public static final String resourcePathSeparator = "/";

    public static final int smallIconSize = 16;
    public static final int smallFontSize = 9;

    public static final int thumbnailWidth = 80;
    public static final int thumbnailHeight = 120;

    public static final int listRowHeight = 50;

    public static final int tileWidth = 60;
    public static final int tileHeight = 60;

    public static final int cardHeight = 60;

    public static final int panelWidth = 280;

    public static final int panelHeight = 190;

    public static final int iconWidth = 60;
    public static final int iconHeight = 60;

    public static final int dialogWidth = 90;
    public static final int dialogHeight = 90;

    public static final int borderWidth = 30;
    public static final int gridGap = 9;

    /**
     * Numeric category codes: 0 means no category, and 1 to 8 are named in the same order as
     * resourceCategories.
     */
    public static final int categoryNone = 0;
    public static final int categoryPeople = 1;
    public static final int categoryBuildings = 2;
    public static final int categoryNature = 3;
    public static final int categoryCars = 4;
    public static final int categoryFilm = 5;
    public static final int categoryMedia = 6;
    public static final int categoryThings = 7;
    public static final int categoryOther = 8;

    public static final int maxTextLength = 40;
    public static final int minTextLength = 50;

    public static final int defaultDelayMillis = 200;

    public static final int sliderMaxValue = 120;
    public static final int defaultPadding = 10;

    public static final int dividerWidth = 140;

    /**
     * The platform path separator, unlike resourcePathSeparator, which stays "/" for class-path
     * resources.
     */
    public static final String fileSeparator = System.getProperty("file.separator");

    public static final ColorPalette colorPalette;

    //Init. All resources will be preloaded:
    static {

        for (Class<?> lr : ResourceConfig.resourceCategories) {

            // ResourceLister supplies the PNG names found for each category class.
            List<String> list = ResourceLister.listResources(lr, ".png");

            for (String l : list) {

                // Files ending in _h2.png are skipped, so they never get their own key.
                if (!l.trim().endsWith("_h2.png")) {

                    // The key is the name before the first ".png", so "car.png" becomes "car". A
                    // name seen again in a later category replaces the earlier icon in both maps.
                    String name = l.substring(0, l.indexOf(".png"));

                    ResourceConfig.streamlineResources.put(name, new Icon2(lr, l));

                    // The filled icon reuses the line icon's file name but is looked up relative
                    // to FilledResources.
                    ResourceConfig.filledResources.put(name, new Icon2(FilledResources.class, l));
                }
            }
        }

        // These colours are Telmelia specific:
        colorPalette = new ColorPalette();

        // Keys are plain strings. The conflict entries pair a red background with a white
        // foreground, one pair for normal display and one for mouse-over.
        colorPalette.put("OutOfShootingPeriodBackground", new Color(180, 180, 180));

        colorPalette.put("AutoBoardBackground", new Color(227, 213, 230));

        colorPalette.put("InspectorBackground", new Color(238, 238, 238));

        colorPalette.put("ConflictsFullMouseOverBackground", new Color(255, 0, 0));

        colorPalette.put("ConflictsFullMouseOverForeground", new Color(255, 255, 255));

        colorPalette.put("ConflictsFullBackground", new Color(194, 0, 26));

        colorPalette.put("ConflictsFullForeground", new Color(255, 255, 255));
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private ResourceConfig() {
        //Hidden for static methods
    }

    public static void initDateFormats() {

        // Using compact format for day / month
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        // A second instance is created instead of sharing dateFormat, because setting its time
        // zone next would otherwise change dateFormat too.
        gmtDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        
        // The same in GMT so that the date does not change. 
        gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // GMT-based date/time format.
        gmtDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        // Date and time both use SHORT style and are shown in GMT rather than the local zone.
        gmtDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

}
