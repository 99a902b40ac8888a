// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The known places, read from the program's coordinates.txt, and sunrise and sunset for a place
 * and a day.
 * <p>
 * coordinates.txt is UTF-8 text with one place per line: {@code country;city;latitude;longitude},
 * decimal degrees with a dot, north and east positive; empty lines and lines starting with # are
 * skipped. The first place is the default.
 */
public class LocationRegistry {

    public static final List<GeoLocation> locations = new ArrayList<>();
    /** The same list under the names older callers use. */
    public static final List<GeoLocation> orte = locations;
    public static final List<GeoLocation> places = locations;
    public static final List<GeoLocation> all = locations;
    public static final List<GeoLocation> presets = locations;

    /** The first place read; a place at 0°, 0° with no name until the file is read. */
    public static GeoLocation defaultLocation = new GeoLocation();

    /** Reads the places of a coordinates.txt stream; a null stream (missing file) leaves the list empty. */
    public static void load(InputStream in) {
        if (in == null) {
            Logger.getLogger(LocationRegistry.class.getName()).warning("coordinates.txt not found");
            return;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            List<GeoLocation> read = new ArrayList<>();
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] p = line.split(";");
                if (p.length < 4) continue;
                try {
                    read.add(new GeoLocation(p[0].trim(), p[1].trim(), Float.parseFloat(p[2].trim()), Float.parseFloat(p[3].trim())));
                } catch (NumberFormatException ex) {
                    Logger.getLogger(LocationRegistry.class.getName()).log(Level.WARNING, "bad line in coordinates.txt: " + line);
                }
            }
            locations.clear();
            locations.addAll(read);
            if (!read.isEmpty()) defaultLocation = read.get(0);
        } catch (IOException ex) {
            Logger.getLogger(LocationRegistry.class.getName()).log(Level.WARNING, "coordinates.txt could not be read", ex);
        }
    }

    /** Sunrise on the day dateMUTC (midnight UTC of the day) at the place, as local time in tz. */
    public static LocalTime getSunrise(long dateMUTC, float latitude, float longitude, TimeZone tz) {
        return sunTime(dateMUTC, latitude, longitude, tz, true);
    }

    /** Sunset on the day dateMUTC (midnight UTC of the day) at the place, as local time in tz. */
    public static LocalTime getSunset(long dateMUTC, float latitude, float longitude, TimeZone tz) {
        return sunTime(dateMUTC, latitude, longitude, tz, false);
    }

    /**
     * The sunrise/sunset algorithm of the US Naval Observatory's Almanac for Computers (zenith
     * 90°50'). Where the sun does not rise that day 12:00 is given for both; where it does not set,
     * 00:00 and 23:59.
     */
    private static LocalTime sunTime(long dateMUTC, float latitude, float longitude, TimeZone tz, boolean rise) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(dateMUTC);
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        double lngHour = longitude / 15.0;
        double t = dayOfYear + ((rise ? 6 : 18) - lngHour) / 24.0;
        double m = 0.9856 * t - 3.289;
        double l = norm360(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634);
        double ra = norm360(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))));
        ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15.0;
        double sinDec = 0.39782 * sin(l);
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (Math.cos(Math.toRadians(90.833)) - sinDec * sin(latitude)) / (cosDec * Math.cos(Math.toRadians(latitude)));
        if (cosH > 1) return LocalTime.NOON;
        if (cosH < -1) return rise ? LocalTime.MIDNIGHT : LocalTime.of(23, 59);
        double h = (rise ? 360 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH))) / 15.0;
        double localMean = h + ra - 0.06571 * t - 6.622;
        double ut = ((localMean - lngHour) % 24 + 24) % 24;
        long instant = dateMUTC + Math.round(ut * 3600_000.0);
        TimeZone zone = tz == null ? TimeZone.getDefault() : tz;
        return LocalTime.ofInstant(Instant.ofEpochMilli(instant), zone.toZoneId()).withSecond(0).withNano(0);
    }

    private static double sin(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    private static double norm360(double d) {
        return ((d % 360) + 360) % 360;
    }
}
